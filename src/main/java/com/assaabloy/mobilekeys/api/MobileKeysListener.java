package com.assaabloy.mobilekeys.api;

public interface MobileKeysListener {
}
