package com.assaabloy.seos.access.domain;

/** A data object read from an ADF by its tag. */
public interface DataObject extends WritableSeosObject {
    /** Checks data before it is written. */
    interface Verifier {
        boolean verify(SeosTag tag, byte[] data);

        Verifier AllowEverything = (tag, data) -> true;
    }
}
