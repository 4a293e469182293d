/*
 * Runs the "form" flow and checks the form screen against the server's field configuration.
 * Profile data given by the host prefills matching rows. Each change is validated, and accept
 * stays disabled until every row is valid. A second test picks a birth date under the Arabic
 * locale and checks that it reaches the server as year-month-day.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.sdk.getidlib.model.app.auth.Key;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Test
    public void showsTheConfiguredFieldsAndGoesOnOnlyWithValidInput() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            // Must be set before start, because start reads it; the last-name row then shows Doe.
            host.profile = Map.of("last-name", "Doe");
            host.start("form").await(FormFieldsFragment.class);
            RecyclerView rows = host.view(R.id.recyclerView);
            // Five rows: fill covers the first four, and row 4 is the date field.
            assertEquals(5, rows.getChildCount());
            assertEquals("Email", layout(rows, 2).getHint().toString());
            assertEquals("Doe", layout(rows, 1).getEditText().getText().toString());

            // null skips the last-name row so its prefilled value stays.
            host.fill("Jane", null, "not-an-email", "Main St 1");
            assertEquals("Invalid email", layout(rows, 2).getError().toString());
            assertFalse(host.view(R.id.btn_accept).isEnabled());

            host.fill(null, null, "jane@example.com", "");
            // Errors follow each change: the empty address now fails and the corrected email
            // clears its error.
            assertEquals("Empty field", layout(rows, 3).getError().toString());
            assertNull(layout(rows, 2).getError());
            assertFalse(host.view(R.id.btn_accept).isEnabled());

            // Accept is enabled only once every row is valid; click fails the test on a disabled
            // view.
            host.fill(null, null, null, "Main St 1");
            host.click(R.id.btn_accept);
            host.await(ThankYouFragment.class);
        }
    }

    @Test
    public void arabicDatePickedInTheFormGoesOutAsYearMonthDay() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.start(new Key(FlowDriver.KEY, null), "form", "ar", null).await(FormFieldsFragment.class);
            RecyclerView rows = host.view(R.id.recyclerView);
            // The date row opens its picker on touch rather than click, so a press and release is
            // dispatched.
            host.touch(rows.getChildAt(4).findViewById(R.id.eSField));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months are zero-based, so 4 is May, and the server must get
            // 1991-05-17 whatever the locale's digits.
            picker.updateDate(1991, 4, 17);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.fill("Jane", "Doe", "jane@example.com", "Main St 1");
            host.click(R.id.btn_accept);
            host.await(ThankYouFragment.class);
            // The received application is searched as raw JSON; a failure prints the whole body.
            assertTrue(host.server.application(), host.server.application().contains("\"fieldType\":\"date-of-birth\",\"content\":\"1991-05-17\""));
        }
    }

    /**
     * Rows are read through the recycler's children, so the row index only works while all five
     * rows are laid out.
     */
    private static TextInputLayout layout(RecyclerView rows, int row) {
        return rows.getChildAt(row).findViewById(R.id.textInputLayout);
    }
}
