/*
 * Tests the flow repository on its own, without the UI. It loads a flow in which two Form items
 * differ only by title. It then checks which index comes next as the current screen and form title
 * change.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.getidlib.model.app.navigation.ScreenFlowItem;
import com.sdk.getidlib.model.data.cache.runtime.FlowState;
import com.sdk.getidlib.model.data.repository.flow.FlowRepositoryImpl;
import java.util.List;
import org.junit.Test;

public class FlowRepositoryTest {

    @Test
    public void nextScreenFollowsTheCurrentOneAndFormsAreToldApartByTitle() {
        FlowRepositoryImpl flow = new FlowRepositoryImpl(new FlowState());
        flow.onUpdateFlows(List.of(new ScreenFlowItem("Form", false, false, "first"),
            new ScreenFlowItem("Selfie", false, false, null), new ScreenFlowItem("Form", false, false, "second")));
        assertTrue(flow.isInitFlow());
        // Before any screen is current the repository counts as initial and there is no next
        // screen.
        assertEquals(-1, flow.getIndexNextScreen());

        flow.updateCurrentFlowScreen("Form");
        flow.updateCurrentFormTitle("second");
        assertFalse(flow.isInitFlow());
        // The current form titled "second" matches the Form at index 2, so next is 3, one past the
        // last item.
        assertEquals(3, flow.getIndexNextScreen());

        flow.updateCurrentFormTitle(null);
        // Without a title the Form at index 0 matches and next is 1; from Selfie at 1, next is 2.
        assertEquals(1, flow.getIndexNextScreen());
        flow.updateCurrentFlowScreen("Selfie");
        assertEquals(2, flow.getIndexNextScreen());
    }
}
