package com.brivevik.truesa.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import io.realm.DynamicRealm;
import io.realm.RealmList;
import io.realm.RealmSchema;

import com.brivevik.truesa.model.LockType;
import com.brivevik.truesa.model.PhysicalLock;
import com.brivevik.truesa.model.SynopsisFields;
import com.brivevik.truesa.model.WorkOrder;
import com.brivevik.truesa.model.WorkOrderData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

    @Before
    public void setUp() {
        LocalDb.init(RuntimeEnvironment.getApplication());
        LocalDb.clearSharedPrefs();
        LocalDb.clearRealm();
    }

    private static WorkOrderData request(String id, String status) {
        WorkOrderData data = new WorkOrderData();
        data.setSiteAccessId(id);
        SynopsisFields synopsis = new SynopsisFields();
        synopsis.setStatus(status);
        data.setSynopsisFields(synopsis);
        return data;
    }

    @Test
    public void aStoreFromVersionOneIsMigratedThroughEveryLaterStep() {
        RealmSchema schema = new RealmSchema();
        for (String name : new String[]{"DetailedFields", "WorkOrderData", "SynopsisFields", "LockType", "Location"}) {
            schema.create(name);
        }
        new RealmMigrations().migrate(new DynamicRealm(schema), 1, LocalDb.SCHEMA_VERSION);
        assertTrue(schema.contains("TauLockTokensData") && schema.contains("BeatLockDeviceTokensData") && schema.contains("TeamRealmData"));
        assertTrue(schema.get("LockType").hasField("physicalLocks") && schema.get("SynopsisFields").hasField("matelineTaskID"));
    }

    @Test
    public void syncKeepsTheFetchedRequestsAndDropsTheOthers() {
        LocalDb.updateWorkOrderRecords(Arrays.asList(request("SAR-1", "new"), request("SAR-2", "approved")), false);
        assertEquals(1, LocalDb.getAcceptedWoFromLocalDb().size());

        LocalDb.markFirstAllAsNotToBeDeleted();
        LocalDb.updateWorkOrderRecords(Collections.singletonList(request("SAR-1", "new")), true);
        LocalDb.deleteDeletedWorkOrders();

        assertEquals(1, LocalDb.getAssignedWoFromLocalDb().size());
        assertEquals("SAR-1", LocalDb.getAssignedWoFromLocalDb().get(0).getWorkOrderData().getSiteAccessId());
        assertTrue(LocalDb.getAcceptedWoFromLocalDb().isEmpty());
    }

    @Test
    public void aListWhoseFetchFailedIsKept() {
        LocalDb.updateWorkOrderRecords(Collections.singletonList(request("SAR-2", "enabled")), false);

        LocalDb.markFirstAllAsNotToBeDeleted();
        LocalDb.markFirstAllAsNotToBeDeletedByCategory("approved");
        LocalDb.deleteDeletedWorkOrders();

        WorkOrder kept = LocalDb.getWorkOrderData("SAR-2", "approved");
        assertNotNull(kept);
        assertEquals("approved", kept.getWorkOrderData().getWo_category());
    }

    @Test
    public void aRefetchedRequestKeepsItsLocalFlags() {
        WorkOrderData first = request("SAR-3", "approved");
        LocalDb.updateWorkOrderRecords(Collections.singletonList(first), false);
        LocalDb.updateIsKeyUpdationDone(first, true);

        LocalDb.updateWorkOrderRecords(Collections.singletonList(request("SAR-3", "enabled")), false);

        assertTrue(LocalDb.getWorkOrderData("SAR-3", "approved").getWorkOrderData().getIsKeyUpdationDone());
        assertEquals(1, LocalDb.getAcceptedWoFromLocalDb().size());
    }

    @Test
    public void aPhysicalLockStatusChangesOnlyTheLockNamed() {
        WorkOrderData data = request("SAR-4", "enabled");
        LockType type = new LockType();
        type.setLock("beat");
        PhysicalLock gate = new PhysicalLock();
        gate.setLockId("gate");
        PhysicalLock door = new PhysicalLock();
        door.setLockId("door");
        type.setPhysicalLockStatus(new RealmList<>(gate, door));
        data.getSynopsisFields().setLockTypes(new RealmList<>(type));
        LocalDb.updateWorkOrderRecords(Collections.singletonList(data), false);

        LocalDb.updateLockStatus(data, "beat", "gate", "opened");
        LocalDb.updateLockPhysicalStatus(data, "beat", "opened", "gate");

        LockType stored = LocalDb.getWorkOrderData("SAR-4", "approved").getWorkOrderData().getSynopsisFields().getLockTypes().get(0);
        assertEquals("opened", stored.getStatus());
        assertEquals("opened", stored.getPhysicalLockStatus().get(0).getLockStatus());
        assertNull(stored.getPhysicalLockStatus().get(1).getLockStatus());
    }

    @Test
    public void theUserIdComesFromTheSavedActivationLink() {
        assertEquals("", LocalDb.getUid());
        LocalDb.saveDynamicLink("https://links.example/enrol?icryptoUid=user-42&wfid=7&event=enrol");
        assertEquals("user-42", LocalDb.getUid());
        assertNull(LocalDb.getUserDetailsObj());
    }
}
