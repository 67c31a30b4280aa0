// Stand-in for the interface Realm's annotation processor generates for BrivevikUser.
package io.realm;


public interface com_brivevik_truesa_model_VodacomUserRealmProxyInterface {
    String realmGet$dateJoined();
    String realmGet$familyName();
    String realmGet$givenName();
    String realmGet$icryptoUid();
    String realmGet$idImage();
    String realmGet$name();
    String realmGet$roles();
    String realmGet$selfieImg();
    int realmGet$state();
    String realmGet$telephoneNumber();
    String realmGet$upn();
    void realmSet$dateJoined(String dateJoined);
    void realmSet$familyName(String familyName);
    void realmSet$givenName(String givenName);
    void realmSet$icryptoUid(String icryptoUid);
    void realmSet$idImage(String idImage);
    void realmSet$name(String name);
    void realmSet$roles(String roles);
    void realmSet$selfieImg(String selfieImg);
    void realmSet$state(int state);
    void realmSet$telephoneNumber(String telephoneNumber);
    void realmSet$upn(String upn);
}
