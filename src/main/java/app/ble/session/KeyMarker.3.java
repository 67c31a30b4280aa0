package app.ble.session;

public interface KeyMarker { /* marker */ }
