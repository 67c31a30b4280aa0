/*
 * Receives one command's outcome: either completion, or an error given as text or as an ErrorCode.
 */
package com.ixreno.ethelesdk.gatt;

public interface CommandListener {

	void onCompletionListener();

	void onError(Object message);

}
