/*
 * Pairs a connected device with the error codes that a lock reply can map to. Each ErrorCode
 * prints as its label through toString. A listener that turns the received object into text
 * therefore shows, for example, "Invalid Token" rather than the constant name.
 */
package com.ixreno.ethelesdk.gatt;

public class DeviceConnection extends DeviceHolder {


    public enum ErrorCode {
        ET_CMD_ERROR("Error", 1),
        ET_CMD_PACKET_TOO_LONG("Packet Too Long", 2),
        ET_CMD_ERROR_INVALID_CRC("Invalid CRC", 3),
        ET_CMD_ERROR_VALID_CRC("Valid CRC", 4),
        ET_CMD_ERROR_INVALID_TOKEN("Invalid Token", 5),
        ET_CMD_ERROR_VALID_TOKEN("Valid Token", 6),
        ET_CMD_ERROR_FUTURE_TOKEN("Future Token", 7),
        ET_CMD_ERROR_INVALID_SITE_ID("Invalid Site ID", 8),
        ET_CMD_ERROR_OVER_CURRENT("Over Current", 9),
        ET_CMD_ERROR_DOOR_OPEN("Door Open", 10),
        ET_CMD_ERROR_CHECK_POWER("Check Power", 11),
        ET_CMD_ERROR_CHECK_SOLENOID_ACTUATOR("Check Solenoid/Actuator", 12),
        ET_CMD_ERROR_STANDDOWN_SUCCESSFUL("Standdown Successful", 13),
        ET_CMD_ERROR_DOOR_FAULT("Door fault", 14);

        private String label;

        private ErrorCode(String label, int i) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

    }
}
