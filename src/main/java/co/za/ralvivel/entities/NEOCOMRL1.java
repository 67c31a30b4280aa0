/*
 * Extends Device with nested enums: DataType names four operations, while ErrorType and
 * TokenErrorType list numbered error kinds whose constants each carry a text label.
 */
package co.za.ralvivel.entities;

public class NEOCOMRL1 extends Device {

    public enum DataType {
        OPENLOCK,
        CLOSELOCK,
        GETSECRETKEY,
        UPDATEKEY
    }

    public enum ErrorType {
        CMD_ERROR_NON_COMMAND ("CMD_ERROR_NON_COMMAND",1),
        CMD_ERROR_FLASH_WRITE_TIMEOUT ("CMD_ERROR_FLASH_WRITE_TIMEOUT",2),
        CMD_ERROR_USERID ("CMD_ERROR_USERID",3),
        CMD_ERROR_DATA_LENGTH ("CMD_ERROR_DATA_LENGTH",4),
        CMD_ERROR_ZERO_ACCELEROMETER ("CMD_ERROR_ZERO_ACCELEROMETER",5),
        CMD_ERROR_SECRET_KEY_UPDATE ("CMD_ERROR_SECRET_KEY_UPDATE",6),
        CMD_ERROR_INPUT_STATE ("CMD_ERROR_INPUT_STATE",7);

        private int value;
        private String key;

        /**
         * Constants pass their label and a number counting up from 1 in declaration order.
         */
        ErrorType(String _key, int _value) {
            this.key = _key;
        }

        /**
         * Returns the label instead of the constant name, so string concatenation and logging show
         * the label.
         */
        @Override
        public String toString() {
            return this.key;
        }
    }


    public enum TokenErrorType {
        ET_CMD_ERROR_SIZE ("CMD_ERROR_NON_COMMAND",1),
        ET_CMD_FLASH_WRITE_TIMEOUT ("CMD_ERROR_FLASH_WRITE_TIMEOUT",2),
        ET_CMD_ERROR_ETOKEN_DECRYPT ("CMD_ERROR_USERID",3),
        ET_CMD_ERROR_ETOKEN_CRC ("CMD_ERROR_DATA_LENGTH",4),
        ET_CMD_ERROR_ETOKEN_SPENT ("CMD_ERROR_ZERO_ACCELEROMETER",5),
        ET_CMD_ERROR_ETOKEN_DEVICE_ID ("CMD_ERROR_ZERO_ACCELEROMETER",6),
        ET_CMD_ERROR_ETOKEN_CREATION_DATE ("CMD_ERROR_ZERO_ACCELEROMETER",7),
        ET_CMD_ERROR_ETOKEN_WORK_ORDER_EXPIRED ("CMD_ERROR_ZERO_ACCELEROMETER",8);

        private int value;
        private String key;

        /**
         * Same pattern as ErrorType: the label passed here is what toString returns.
         */
        TokenErrorType(String _key, int _value) {
            this.key = _key;
        }

        @Override
        public String toString() {
            return this.key;
        }
    }
}
