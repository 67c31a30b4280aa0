/*
 * Holds an ordered list of CBOR items and converts it to and from a CBOR sequence, which is the
 * items' encodings joined end to end with no surrounding array or length.
 */
package com.assaabloy.miot.services.dcf.edhoc.cbor;

import com.upokecenter.cbor.CBORObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CBORSequence {
    private final List<CBORObject> objs;

    public CBORSequence() {
        objs = new ArrayList<>();
    }

    public static CBORSequence decodeSequenceFromBytes(byte[] data) {
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);
        CBORSequence sequence = new CBORSequence();

        // Items are read one after another until the stream is exhausted; empty input yields an
        // empty sequence, and bytes that end partway through an item make CBORObject.Read fail.
        while (inStream.available() > 0) {
            CBORObject obj = CBORObject.Read(inStream);
            sequence.objs.add(obj);
        }

        return sequence;
    }

    public void add(CBORObject obj) {
        objs.add(obj);
    }

    public CBORObject get(int i) {
        return objs.get(i);
    }

    public int size() {
        return objs.size();
    }

    public byte[] encodeSequenceToBytes() throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        for (CBORObject obj : objs) {
            outStream.write(obj.EncodeToBytes());
        }

        return outStream.toByteArray();
    }

    /**
     * Does the same joining as the instance method, for callers that already have the items; no
     * separators are written, and decodeSequenceFromBytes splits the result back into items.
     */
    public static byte[] encodeSequenceToBytes(CBORObject... objs) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();

        for (CBORObject obj : objs) {
            outStream.write(obj.EncodeToBytes());
        }

        return outStream.toByteArray();
    }
}
