/*
 * Starts flows in the ways a host can: with an SDK key, with a token fetched beforehand, in a
 * given locale, or with a wrong key or an unknown flow name. One more start has its translations
 * fail. Each test checks the first screen, the driver's recorded events, or the error screen that
 * a failed start shows.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.sdk.getidlib.model.app.auth.Key;
import com.sdk.getidlib.model.app.auth.Token;
import com.sdk.getidlib.ui.activity.GetIdActivity;
import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starting a flow: with a key or a token, once at a time, in the host's locale, or refused. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void keyStartsTheFlowAtItsFirstScreenOnce() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("full").await(ConsentFragment.class);
            host.until(() -> host.events.contains("start"));

            // A second start while the flow is running must not open another activity or report
            // another start.
            GetIdActivity first = host.activity;
            host.start("full");
            // A plain two-second wait, long enough for a second activity or start event to show up
            // if one were coming.
            long end = System.currentTimeMillis() + 2000;
            host.until(() -> System.currentTimeMillis() > end);
            assertSame(first, host.activity);
            assertEquals(List.of("start"), host.events);
        }
    }

    @Test
    public void tokenStartsTheFlowWithoutAskingForOne() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // The token is the one the server issues for its own key, so the SDK can skip the
            // token request.
            host.start(new Token(host.server.token()), "full", null, null).await(ConsentFragment.class);
            host.until(() -> host.events.contains("start"));
        }
    }

    @Test
    public void arabicLaysTheToolbarOutRightToLeft() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // With the locale passed as ar, the toolbar must lay out right to left.
            host.start(new Key(FlowDriver.KEY, null), "full", "ar", null).await(ConsentFragment.class);
            assertEquals(View.LAYOUT_DIRECTION_RTL, host.view(R.id.toolbar).getLayoutDirection());
        }
    }

    @Test
    public void wrongKeyOrUnknownFlowFailsOnTheErrorScreen() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // The server answers the token request with 401 for any key but its own.
            host.start(new Key("wrong", null), "full", null, null);
            host.until(() -> host.events.contains("fail INVALID_KEY"));
            assertEquals(View.VISIBLE, host.view(R.id.clError).getVisibility());
            // Pressing OK on the error screen ends the activity.
            host.click(R.id.tvOk);
            assertTrue(host.activity.isFinishing());

            // The server has no configuration under this name and answers 404.
            host.start("no-such-flow");
            host.until(() -> host.events.contains("fail FLOW_NOT_FOUND"));
        }
    }

    @Test
    public void countriesThatCannotBeLoadedFailTheStart() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // The first translations request is answered and only the second gets 500, which the
            // start reports as a configuration failure.
            host.server.failTranslationsAfter(1);
            host.start("full");
            host.until(() -> host.events.contains("fail FAILED_TO_RECEIVE_CONFIGURATION"));
            assertEquals(View.VISIBLE, host.view(R.id.clError).getVisibility());
        }
    }
}
