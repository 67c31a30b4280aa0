package com.assaabloy.mobilekeys.api.ble;

/** Opens readers only when the application asks for it. */
public class ManualOpeningTrigger extends OpeningTrigger {
}
