/*
 * Groups the configured opening triggers, so binding the group binds every member to the same
 * scanner.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.List;

/** Binds every configured opening trigger to the scanner at once. */
public class RootOpeningTrigger extends OpeningTrigger {
    private final List<OpeningTrigger> triggers;

    public RootOpeningTrigger(List<? extends OpeningTrigger> triggers) {
        // Copied, so later changes to the caller's list do not reach the group; triggers() returns
        // this copy.
        this.triggers = new ArrayList<>(triggers);
    }

    @Override
    public void create(BleScanner scanner) {
        super.create(scanner);
        for (OpeningTrigger trigger : triggers) {
            trigger.create(scanner);
        }
    }

    public List<OpeningTrigger> triggers() {
        return triggers;
    }
}
