package com.assaabloy.aadcp.sdk.common;

public final class R {

    private R() {
    }
}
