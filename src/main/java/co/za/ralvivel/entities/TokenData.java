/*
 * One token record; every field, the IV included, is held as a string.
 */
package co.za.ralvivel.entities;

public class TokenData {

    public TokenData() {

    }

    public String LockType;
    public String IV;
    public String Data;
    public String Error;
    public String DeviceID;
}
