// Stand-in for FastBle (com.clj.fastble, not served by Maven Central): scanner state.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
