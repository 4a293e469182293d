package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.sdk.getidlib.ui.features.consent.ConsentFragment;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void goesOnOnlyOnceTickedAndOpensItsLinksOutside() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start("full").await(ConsentFragment.class);
            assertFalse(host.view(R.id.btn_agree).isEnabled());

            TextView consent = host.view(R.id.tvConsent);
            ClickableSpan[] links = ((Spanned) consent.getText()).getSpans(0, consent.length(), ClickableSpan.class);
            // The terms link is taken to be the first clickable span, so reordering the links in
            // the consent text changes which page this opens.
            links[0].onClick(consent);
            // The span is clicked directly rather than through FlowDriver.click, so the looper is
            // advanced by hand before the started activity is read.
            host.run(50);
            Intent terms = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, terms.getAction());
            assertEquals(host.server.url() + "/terms-of-use", terms.getDataString());

            host.click(R.id.ivConsent);
            host.click(R.id.btn_agree);
            host.await(FormFieldsFragment.class);
            // The events reach the server asynchronously, so the check waits rather than asserting
            // once.
            host.until(() -> host.server.events().containsAll(List.of("consent:started", "consent:completed")));
        }
    }
}
