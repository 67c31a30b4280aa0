package app.ble.session;

public interface AkeResponse {
    ApduResponse resolve(AkeRequest request, boolean repeated);
}
