/*
 * Carries token records plus a validity window as strings, and user and site ids.
 */
package co.za.ralvivel.entities;

import java.util.List;

public class AccessResponce {

    public AccessResponce() {

    }

    public List<TokenData> lstTokenData;
    public String NotBefore;
    public String NotAfter;
    public int UserID;
    public int SiteID;
}
