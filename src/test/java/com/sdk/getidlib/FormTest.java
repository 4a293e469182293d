package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputLayout;
import com.sdk.getidlib.ui.features.form.FormFieldsFragment;
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormTest {

    @Test
    public void showsTheConfiguredFieldsAndGoesOnOnlyWithValidInput() throws Exception {
        try (FlowDriver host = new FlowDriver()) {
            host.profile = Map.of("last-name", "Doe");
            host.start("form").await(FormFieldsFragment.class);
            RecyclerView rows = host.view(R.id.recyclerView);
            assertEquals(5, rows.getChildCount());
            assertEquals("Email", layout(rows, 2).getHint().toString());
            assertEquals("Doe", layout(rows, 1).getEditText().getText().toString());

            host.fill("Jane", null, "not-an-email", "Main St 1");
            assertEquals("Invalid email", layout(rows, 2).getError().toString());
            assertFalse(host.view(R.id.btn_accept).isEnabled());

            host.fill(null, null, "jane@example.com", "");
            assertEquals("Empty field", layout(rows, 3).getError().toString());
            assertNull(layout(rows, 2).getError());
            assertFalse(host.view(R.id.btn_accept).isEnabled());

            host.fill(null, null, null, "Main St 1");
            host.click(R.id.btn_accept);
            host.await(ThankYouFragment.class);
        }
    }

    private static TextInputLayout layout(RecyclerView rows, int row) {
        return rows.getChildAt(row).findViewById(R.id.textInputLayout);
    }
}
