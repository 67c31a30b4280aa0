/*
 * Converts domain objects to and from CBOR bytes through a Jackson ObjectMapper built on a CBOR
 * factory. IString values are written as a plain array of strings by a nested serializer and
 * deserializer pair, which the constructor attaches through a mix-in. Each instance() or init()
 * call makes a new serializer with its own mapper. toBytes logs write failures and returns an
 * empty array. fromBytes maps null to null and empty bytes to a default-constructed object, and
 * wraps read failures in ThingRpcRuntimeException; convertTo chains the two.
 */
package com.assaabloy.stg.aadcp.thingrpc.common;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CBORSerializer implements ThingRpcDomainSerializer {

    private static final Logger LOGGER = LoggerFactory.getLogger(CBORSerializer.class);
    /**
     * Per-instance mapper; it only handles IString in array form after the constructor has added
     * the mix-in.
     */
    private final ObjectMapper objectMapper = new ObjectMapper(new CBORFactory());

    /**
     * Writes an IString as a CBOR array of the strings from asArray(), in order; for example
     * {"a","b"} becomes a two-element array.
     */
    private static class IStringSerializer extends JsonSerializer<IString> {
        @Override
        public void serialize(IString value, JsonGenerator jsonGen, SerializerProvider provider)
                throws IOException {
            try {
                jsonGen.writeStartArray();
                String[] strings = value.asArray();
                for (String s: strings) {
                    jsonGen.writeString(s);
                }
                jsonGen.writeEndArray();
            } catch (Exception e) {
                LOGGER.error("Exception while serializing IString:", e);
                jsonGen.writeString("");
            }
        }
    }

    private static class IStringDeserializer extends JsonDeserializer<IString> {
        @Override
        public IString deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
                throws IOException {
            List<String> values = new ArrayList<>();
            // The parser is expected to sit on the array's start token, so this first nextToken()
            // moves to the first element.
            JsonToken t = jsonParser.nextToken();
            // Collects text until the first non-scalar token, normally the array's end; a nested
            // array or object also stops the loop there.
            while (t.isScalarValue()) {
                values.add(jsonParser.getText());
                t = jsonParser.nextToken();
            }
            String[] langAndValue = values.toArray(new String[0]);
            return IString.builder().withLangsAndValues(langAndValue).build();
        }
    }

    // Mix-in that routes IString through the custom serializer and deserializer above.
    @JsonDeserialize(using = IStringDeserializer.class)
    @JsonSerialize(using= IStringSerializer.class)
    public interface IStringMixIn { }

    private CBORSerializer() {
        // Without this registration, IString would not be written or read in the array form above.
        objectMapper.addMixIn(IString.class, IStringMixIn.class);
    }

    public static ThingRpcDomainSerializer init() {
        return instance();
    }

    @Override
    public byte[] toBytes(Object object) {
        // The class name only labels the trace lines around the write.
        String clazzName = "null";
        if (object != null) {
            clazzName = object.getClass().getSimpleName();
        }
        try {
            LOGGER.trace(">>>> serialize {}", clazzName);
            return objectMapper.writeValueAsBytes(object);
        } catch (JsonProcessingException e) {
            LOGGER.error("failed to serialize: ",  e);
            return new byte[]{};
        } finally {
            LOGGER.trace("<<<< serialize {}", clazzName);
        }
    }

    @Override
    public <T> T fromBytes(final byte[] content, final Class<T> clazz) {
        if (content != null && content.length > 0) {
            try {
                return objectMapper.readValue(content, clazz);
            } catch (IOException e) {
                LOGGER.trace("failed to deserialize: ", e);
                Throwable cause = e.getCause();
                // If the exception has a cause, the cause is wrapped instead of the IOException,
                // so the runtime exception carries the underlying error.
                if (cause == null) {
                    throw new ThingRpcRuntimeException(e);
                } else {
                    LOGGER.trace("cause: {}", cause.getClass().getSimpleName());
                    throw new ThingRpcRuntimeException(cause);
                }
            }
        } else if (content == null) {
            return null;
        } else {
            // Empty content needs an accessible no-argument constructor on clazz; otherwise the
            // reflection error, or its cause, is wrapped the same way as a decode failure.
            try {
                return clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                LOGGER.trace("failed to deserialize: ", e);
                Throwable cause = e.getCause();
                if (cause == null) {
                    throw new ThingRpcRuntimeException(e);
                } else {
                    LOGGER.trace("cause: {}", cause.getClass().getSimpleName());
                    throw new ThingRpcRuntimeException(cause);
                }
            }
        }
    }

    @Override
    public <T> T convertTo(Object val, Class<T> clazz) {
        // Converts by a full CBOR round trip, so the bytes from val must be readable as clazz; if
        // writing fails, the empty array makes this return a default-constructed clazz.
        return fromBytes(toBytes(val), clazz);
    }

    public static CBORSerializer instance() {
        return new CBORSerializer();
    }

}
