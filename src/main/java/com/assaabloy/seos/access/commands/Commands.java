package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.TlvReader;

/** The commands a session executes. */
public final class Commands {
    private Commands() {
    }

    /** GET DATA of one object; the response holds the object as TLV, parsed by the request. */
    public static <T> Command<T> getSeosObject(SeosObjectRequest<T> request) {
        return new Command<T>() {
            private final ApduCommand apdu = SeosApduFactory.getDataCommand(request.tag().toBytes());

            @Override
            public byte[] getHeader() {
                return apdu.getHeader();
            }

            @Override
            public byte[] getPayload() {
                return apdu.getData();
            }

            @Override
            public ApduCommand createCommand(Object context) {
                return apdu;
            }

            @Override
            public T parseResponse(ApduResult result) {
                if (!result.hasData()) {
                    return null;
                }
                TlvReader reader = new TlvReader(result.data());
                while (reader.hasNext()) {
                    TlvReader.Element element = reader.next();
                    if (element.tag().equals(request.tag())) {
                        return request.parse(element.value());
                    }
                }
                return null;
            }
        };
    }

}
