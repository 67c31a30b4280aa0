/*
 * Marker for RFID reader completions that adds nothing to IRfidCompletion.
 */
package com.ralnevio.documentreader.api.completions.rfid;


public interface IRfidReaderCompletion extends IRfidCompletion {

}
