/*
 * Callback receiving an API result tagged with its NEOCOMBLEManager.APIType, or an error object.
 */
package co.za.ralvivel.interfaces;

import co.za.ralvivel.neocom.NEOCOMBLEManager;

public interface NCSAPIListener {
    public void onAPICompletionListener(Object object, NEOCOMBLEManager.APIType apiType);
    public void onAPIError(Object object);
}
