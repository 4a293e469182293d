/*
 * Checks how the flow ends, using the one-photo "selfie" flow. After done on thank you, the
 * listener must see exactly a start and a completion, and the activity finishes; a later start on
 * the same driver is reported again. When the server fails the application, loading shows its
 * error and reports a failure. Try again then sends the application once more.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import com.sdk.getidlib.ui.features.loading.LoadingFragment;
import com.sdk.getidlib.ui.features.selfie.SelfieFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading sends the application; Thank you ends the flow. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    /**
     * Starts the selfie flow and uses a single camera photo, which leads on to loading.
     */
    private static void useSelfie(FlowDriver host) {
        host.start("selfie").await(SelfieFragment.class);
        host.usePhoto();
    }

    @Test
    public void thankYouCompletesWithTheApplicationAndClosesTheSdk() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            useSelfie(host);
            host.await(ThankYouFragment.class);
            host.click(R.id.btn_done);
            host.until(() -> host.activity.isFinishing());
            // Exactly these two events: closing after done adds no cancel or other event.
            assertEquals(List.of("start", "complete application-1"), host.events);

            host.start("full").await(ConsentFragment.class);
            // Starting again on the same driver must reach the listener as a third, fresh start.
            host.until(() -> host.events.size() == 3);
            assertEquals("start", host.events.get(2));
        }
    }

    @Test
    public void failingApplicationFailsAndIsSentAgainOnTryAgain() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // With uploads not kept, the application fails to send, so loading shows its error.
            host.server.keepUploads(false);
            useSelfie(host);
            host.await(LoadingFragment.class);
            host.until(() -> host.shows(R.id.clLoadingError));
            assertTrue(host.events.contains("fail FAILED_TO_SEND_APPLICATION"));

            host.click(R.id.btn_tryAgain);
            // Try again must send a second verify request, and the error shows again because the
            // server still fails.
            host.until(() -> Collections.frequency(host.server.requests(), "verify") == 2
                && host.shows(R.id.clLoadingError));
        }
    }
}
