// Plain stand-in for MSAL's signed-in account.
package com.microsoft.identity.client;

public interface IAccount {
    String getId();

    String getUsername();

    String getIdToken();
}
