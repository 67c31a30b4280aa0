/*
 * Implements the lock operations for this lock type so that each one writes a single info log line
 * under the CyberLock tag and does nothing else.
 */
package com.brivevik.truesa.lockproviders.cyberlock;

import android.content.Intent;

import com.brivevik.truesa.lockproviders.Lock;
import com.brivevik.truesa.logging.LoggerImpl;

public class CyberLock extends Lock {

    public CyberLock(String bluetoothSerialNumber) {
        super(bluetoothSerialNumber);
    }

    final String TAG = "CyberLock";
    
    @Override
    public void enableAccess() {
        LoggerImpl.getInstance().i(TAG, "Inside enableAccess");
    }

    @Override
    public void requestAccess() {
        LoggerImpl.getInstance().i(TAG, "Inside requestAccess");
    }

    @Override
    public void standDown() {
        LoggerImpl.getInstance().i(TAG, "Inside standDown");
    }

    /**
     * Activity results are ignored because none of the operations above start an activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
