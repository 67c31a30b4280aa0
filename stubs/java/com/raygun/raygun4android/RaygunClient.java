// Plain stand-in for Raygun's client (crash-reporting service, not served): keeps the user, sends nothing.
package com.raygun.raygun4android;

import com.raygun.raygun4android.messages.shared.RaygunUserInfo;

public class RaygunClient {

    private static RaygunUserInfo user;

    public static void setUser(RaygunUserInfo userInfo) {
        user = userInfo;
    }

    public static RaygunUserInfo getUser() {
        return user;
    }
}
