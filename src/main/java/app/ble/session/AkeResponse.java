package app.ble.session;

public interface AkeResponse {
    ApduResponse open(AkeRequest request, boolean repeated);
}
