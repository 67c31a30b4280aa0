/*
 * Callback that is handed a request string through onRequest.
 */
package com.ralnevio.documentreader.api.completions.rfid;


public interface IRfidReaderRequest {
    void onRequest(String request);
}
