/*
 * Wraps a WorkOrderData record and turns the lock names in its synopsis fields into Lock provider
 * objects. setWorkOrderData rebuilds the lockTypes array with one entry per listed lock type, and
 * gives each recognised entry the same WorkOrderData. The constructor taking data only stores it,
 * so lockTypes stays null until the setter runs. isIs_access_enabled reads the synopsis status on
 * its own and does not use the lock array.
 */
package com.brivevik.truesa.model;

import android.util.Log;

import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.lockproviders.beatlock.BeatLock;
import com.brivevik.truesa.lockproviders.bluelock.BlueLock;
import com.brivevik.truesa.lockproviders.cliq.CliqLock;
import com.brivevik.truesa.lockproviders.cyberlock.CyberLock;
import com.brivevik.truesa.lockproviders.grablock.GrabLock;
import com.brivevik.truesa.lockproviders.nolock.NoLock;
import com.brivevik.truesa.lockproviders.prism.PrismLock;
import com.brivevik.truesa.lockproviders.taulock.TauLockVams;

import java.io.Serializable;

public class WorkOrder implements Serializable {
    final String TAG = "WorkOrder";
    /**
     * Filled only by setWorkOrderData. It is null before that call or after null data, and empty
     * when there is no lock list or an exception occurs.
     */
    Lock[] lockTypes;
    WorkOrderData workOrderData;


    public WorkOrder() {
    }

    public WorkOrder(WorkOrderData wProvider) {
        workOrderData = wProvider;
    }

    public Lock[] getLockTypes() {
        return lockTypes;
    }

    /**
     * True only when the status equals "enabled" exactly, with case counted. Any null along the
     * data, synopsis, status chain yields false.
     */
    public boolean isIs_access_enabled() {
        if (workOrderData != null && workOrderData.getSynopsisFields() != null && workOrderData.getSynopsisFields().getStatus() != null)
            return workOrderData.getSynopsisFields().getStatus().equals("enabled");
        else
            return false;
    }

    public WorkOrderData getWorkOrderData() {
        return workOrderData;
    }

    public void setWorkOrderData(WorkOrderData workOrderData) {
        this.workOrderData = workOrderData;
        // Null data sets lockTypes to null rather than an empty array, so callers of getLockTypes
        // must handle null.
        if (workOrderData == null) {
            lockTypes = null;
            return;
        }
        if (workOrderData.getSynopsisFields() == null || workOrderData.getSynopsisFields().getLockTypes() == null) {
            lockTypes = new Lock[0];
        } else {
            try {
                int size = workOrderData.getSynopsisFields().getLockTypes().size();
                lockTypes = new Lock[size];
                LockType type;
                for (int i = 0; i < size; i++) {
                    type = workOrderData.getSynopsisFields().getLockTypes().get(i);
                    // A null entry still gets a placeholder NoLock named "unknown", so array
                    // indexes stay aligned with the source list. These placeholders are not given
                    // the work order data.
                    if (type == null || type.getLock() == null) {
                        lockTypes[i] = new NoLock("unknown", "other");
                    } else {
                        // Lower-casing and trimming make the case match ignore letter case and
                        // surrounding whitespace in the incoming name.
                        String lockName = type.getLock().toLowerCase().trim();
                        switch (lockName) {
                            case WorkOrderOptions.NOLOCK:
                                lockTypes[i] = new NoLock(lockName, "other");
                                break;
                            case WorkOrderOptions.BEATLOCK:
                                lockTypes[i] = new BeatLock(lockName, "beat");
                                break;
                            case WorkOrderOptions.CLIQ:
                                lockTypes[i] = new CliqLock(lockName, "cliq");
                                break;
                            case WorkOrderOptions.CYBERLOCK:
                                // CyberLock is the only provider built from the name alone, with
                                // no second argument.
                                lockTypes[i] = new CyberLock(lockName);
                                break;
                            case WorkOrderOptions.BLUELOCK:
                                lockTypes[i] = new BlueLock(lockName, "bluelock");
                                break;
                            case WorkOrderOptions.GRABLOCK:
                                lockTypes[i] = new GrabLock(lockName, "grablock");
                                break;
                            case WorkOrderOptions.PRISMLOCK:
                                lockTypes[i] = new PrismLock(lockName, "ethele");
                                break;
                            case WorkOrderOptions.TAULOCK:
                                lockTypes[i] = new TauLockVams(lockName, "taulock");
                                break;
                            // Unrecognised names fall back to NoLock but keep their normalised
                            // name.
                            default:
                                lockTypes[i] = new NoLock(lockName, "other");
                                break;
                        }
                        if (lockTypes[i] != null)
                            lockTypes[i].setWorkOrderData(workOrderData);
                    }

                }
            } catch (Exception e) {
                // The partly filled array is discarded for an empty one, while workOrderData stays
                // assigned to the new value.
                Log.e(TAG, "Error setting work order data: " + e.getMessage());
                lockTypes = new Lock[0];
            }
        }
    }


}
