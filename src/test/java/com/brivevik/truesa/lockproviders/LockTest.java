/*
 * Checks that a Lock sets isSharedSite from the work-order data given to setWorkOrderData. The
 * flag is true only when the synopsis says both that a shared user created the request and that it
 * was created for a shared site.
 */
package com.brivevik.truesa.lockproviders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivevik.truesa.lockproviders.nolock.NoLock;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.WorkOrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request counts as a shared site only when it was made by a shared user for a shared site. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Builds a request that carries only the two shared flags in its synopsis. The site access ID
     * is the same fixed value in every request, so only the flags differ between calls.
     */
    private static WorkOrderData request(boolean bySharedUser, boolean forSharedSite) {
        SynopsisFields synopsis = new SynopsisFields();
        synopsis.setCreatedBySharedUser(bySharedUser);
        synopsis.setCreatedForSharedSite(forSharedSite);
        WorkOrderData data = new WorkOrderData();
        data.setSiteAccessId("SAR-9");
        data.setSynopsisFields(synopsis);
        return data;
    }

    @Test
    public void sharedSiteNeedsBothFlags() {
        // NoLock serves as a concrete Lock. One instance is fed three requests in turn, so the
        // last assertion shows the flag is worked out again on each call rather than kept from
        // earlier data.
        Lock lock = new NoLock("other", "other");
        lock.setWorkOrderData(request(true, false));
        assertFalse(lock.isSharedSite);
        lock.setWorkOrderData(request(false, true));
        assertFalse(lock.isSharedSite);
        lock.setWorkOrderData(request(true, true));
        assertTrue(lock.isSharedSite);
    }
}
