/*
 * Immutable snapshot of a key's PIN flags, remaining PIN tries and activation end; each with*
 * method returns a changed copy and leaves the original alone, and equality covers all five
 * fields.
 */
package com.assaabloy.cliq.sdk.core.model;

import java.util.Date;
import java.util.Objects;

/**
 * The PIN and activation state of a key. A null activation end means the key is not activated.
 */
public final class KeyStatus {
    private final boolean pinSet;
    private final boolean pinTemporary;
    private final boolean pinBlocked;
    private final int numPinTriesLeft;
    private final Date activationEnd;

    public KeyStatus(boolean pinSet, boolean pinTemporary, boolean pinBlocked, int numPinTriesLeft, Date activationEnd) {
        this.pinSet = pinSet;
        this.pinTemporary = pinTemporary;
        this.pinBlocked = pinBlocked;
        this.numPinTriesLeft = numPinTriesLeft;
        this.activationEnd = activationEnd;
    }

    public boolean isPinSet() {
        return pinSet;
    }

    public boolean isPinTemporary() {
        return pinTemporary;
    }

    public boolean isPinBlocked() {
        return pinBlocked;
    }

    public int getNumPinTriesLeft() {
        return numPinTriesLeft;
    }

    public Date getActivationEnd() {
        return activationEnd;
    }

    public KeyStatus withActivationEnd(Date end) {
        return new KeyStatus(pinSet, pinTemporary, pinBlocked, numPinTriesLeft, end);
    }

    /**
     * Setting a PIN clears the temporary and blocked flags; the try count and activation end carry
     * over.
     */
    public KeyStatus withPinSet() {
        return new KeyStatus(true, false, false, numPinTriesLeft, activationEnd);
    }

    /**
     * Blocking also sets the remaining tries to 0, while the other flags and the activation end
     * stay as they were.
     */
    public KeyStatus withPinBlocked() {
        return new KeyStatus(pinSet, pinTemporary, true, 0, activationEnd);
    }

    /**
     * Only the try count changes; the blocked flag is not derived from it, so a count of 0 here
     * does not mark the PIN blocked.
     */
    public KeyStatus withNumPinTriesLeft(int tries) {
        return new KeyStatus(pinSet, pinTemporary, pinBlocked, tries, activationEnd);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyStatus)) {
            return false;
        }
        KeyStatus other = (KeyStatus) o;
        // activationEnd is compared with Objects.equals, so two statuses that are both not
        // activated, with a null end, compare equal.
        return pinSet == other.pinSet && pinTemporary == other.pinTemporary && pinBlocked == other.pinBlocked
                && numPinTriesLeft == other.numPinTriesLeft && Objects.equals(activationEnd, other.activationEnd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pinSet, pinTemporary, pinBlocked, numPinTriesLeft, activationEnd);
    }

    @Override
    public String toString() {
        return "KeyStatus{pinSet=" + pinSet + ", pinTemporary=" + pinTemporary + ", pinBlocked=" + pinBlocked
                + ", triesLeft=" + numPinTriesLeft + ", activationEnd=" + activationEnd + '}';
    }
}
