/*
 * Fills the local database with located and unlocated requests of two statuses, then opens the map
 * view. It counts the marker cards in cardview_llayout as the history and accepted boxes are
 * ticked and unticked.
 */
package com.brivevik.truesa.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brivevik.truesa.R;
import com.brivevik.truesa.db.LocalDb;
import com.brivevik.truesa.model.WorkOrderData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Map view: one marker per located request of the ticked sections; history is off at first. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderMapViewActivityTest {

    private static WorkOrderData request(String id, String status, boolean located) {
        // Only located requests get a loc object; B lacks one, so it never gets a marker.
        String loc = located ? ",\"loc\":{\"lat\":-26.1,\"long\":28.0}" : "";
        return new Gson().fromJson("{\"siteAccessRequestId\":\"" + id + "\",\"synopsisFields\":{\"status\":\"" + status
                + "\",\"siteName\":\"Site " + id + "\"" + loc + "}}", WorkOrderData.class);
    }

    @Test
    public void markersFollowTheTickedSections() {
        LocalDb.init(RuntimeEnvironment.getApplication());
        LocalDb.clearRealm();
        // A and B are approved and H is completed. The second call adds H without dropping A, as
        // the counts below rely on.
        LocalDb.updateWorkOrderRecords(Arrays.asList(request("A", "approved", true), request("B", "approved", false)), false);
        LocalDb.updateWorkOrderRecords(Arrays.asList(request("H", "completed", true)), false);

        WorkOrderMapViewActivity activity = Robolectric.buildActivity(WorkOrderMapViewActivity.class).setup().get();
        LinearLayout markers = activity.findViewById(R.id.cardview_llayout);
        // Only A shows at first: B has no location, and H, being history, is hidden while that box
        // is unticked.
        assertEquals(1, markers.getChildCount());

        ((CheckBox) activity.findViewById(R.id.historyCheckBox)).setChecked(true);
        // Ticking history adds H, giving 2; unticking accepted then removes A, leaving only H.
        assertEquals(2, markers.getChildCount());
        ((CheckBox) activity.findViewById(R.id.acceptedCheckBox)).setChecked(false);
        assertEquals(1, markers.getChildCount());
    }
}
