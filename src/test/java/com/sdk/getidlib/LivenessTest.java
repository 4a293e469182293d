/*
 * Runs liveness flows against the test server's web socket. That socket hands out tasks one at a
 * time, completes a task after three frames, and fails a session whose current task gets no frame
 * within three seconds. Each test first accepts the info dialog, then checks for a task, a passed
 * check, or the failure.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.sdk.getidlib.ui.features.liveness.LivenessFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Liveness: the tasks come over the liveness web socket and are done with camera frames. */
@RunWith(RobolectricTestRunner.class)
public class LivenessTest {

    /**
     * Shared opening: the info dialog appears on the liveness screen, and accepting it is what
     * lets the check start.
     */
    private static void startChecking(FlowDriver host, String flow) {
        host.start(flow).await(LivenessFragment.class);
        host.until(() -> host.shows(R.id.frameLivenessInfoDialog));
        host.click(R.id.ivInfoDialogAccept);
    }

    @Test
    public void tasksAreShownAndDoneUntilTheServerEnds() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            startChecking(host, "liveness");
            host.until(() -> "Smile".contentEquals(((TextView) host.view(R.id.tvTask)).getText()));
            // The server completes each of its two tasks after three frames, so at least six
            // frames must reach it before it reports success and the status dialog shows.
            host.lookIntoCamera(() -> host.shows(R.id.frameLivenessCheckStatusDialog));
            assertEquals("The liveness check is passed.", ((TextView) host.view(R.id.tvDescription)).getText().toString());
            host.click(R.id.ivStatusDialogAccept);
            host.await(ThankYouFragment.class);
            // The application the SDK sent must name a full-face liveness artifact; the server
            // sends artifacts only to a session that asked for them.
            assertTrue(host.server.application(), host.server.application().contains("\"kind\":\"liveness-full-face\""));
        }
    }

    @Test
    public void anUnreachableServerMakesWayForTheNext() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            startChecking(host, "liveness-fallback");
            host.until(() -> "Smile".contentEquals(((TextView) host.view(R.id.tvTask)).getText()));
            // Checks only that a task appears while no status dialog is up.
            assertFalse(host.shows(R.id.frameLivenessCheckStatusDialog));
        }
    }

    @Test
    public void aCheckWithoutFramesFails() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            startChecking(host, "liveness");
            // No frames are sent, so three seconds after the first task the server reports
            // noFrames, and the screen shows that error type as its description.
            host.until(() -> host.shows(R.id.frameLivenessCheckStatusDialog));
            assertEquals("Error", ((TextView) host.view(R.id.tvTitle)).getText().toString());
            assertEquals("noFrames", ((TextView) host.view(R.id.tvDescription)).getText().toString());
        }
    }
}
