// Stand-in for the interface Realm's annotation processor generates for TeamRealmData.
package io.realm;


public interface com_brivevik_truesa_model_TeamRealmDataRealmProxyInterface {
    boolean realmGet$deleted();
    String realmGet$documentId();
    String realmGet$firstName();
    String realmGet$icryptoUid();
    String realmGet$id();
    String realmGet$lastName();
    String realmGet$phone();
    String realmGet$pictureUrl();
    String realmGet$resposibilityConfirmationDateTime();
    boolean realmGet$resposibilityNeeded();
    String realmGet$trueidDateOfBirth();
    String realmGet$trueidLastName();
    String realmGet$trueidName();
    String realmGet$verificationDateTime();
    boolean realmGet$verified();
    boolean realmGet$vetted();
    void realmSet$deleted(boolean deleted);
    void realmSet$documentId(String documentId);
    void realmSet$firstName(String firstName);
    void realmSet$icryptoUid(String icryptoUid);
    void realmSet$id(String id);
    void realmSet$lastName(String lastName);
    void realmSet$phone(String phone);
    void realmSet$pictureUrl(String pictureUrl);
    void realmSet$resposibilityConfirmationDateTime(String resposibilityConfirmationDateTime);
    void realmSet$resposibilityNeeded(boolean resposibilityNeeded);
    void realmSet$trueidDateOfBirth(String trueidDateOfBirth);
    void realmSet$trueidLastName(String trueidLastName);
    void realmSet$trueidName(String trueidName);
    void realmSet$verificationDateTime(String verificationDateTime);
    void realmSet$verified(boolean verified);
    void realmSet$vetted(boolean vetted);
}
