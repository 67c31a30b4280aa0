/*
 * Callback contract for Beacon responses, request errors and other beacon events.
 */
package app.ble.session;

public interface ResponseListener {
    void onResponseReceived(Beacon response);

    void onErrorOccurred(Beacon request);

    void onBeaconEvent(Beacon beacon);
}
