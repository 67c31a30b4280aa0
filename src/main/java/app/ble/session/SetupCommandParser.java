/*
 * Turns a JSON setup message into a typed command in two passes. First a type field is read with
 * JsonParser and mapped to a SetupCommandType. Then the whole JSON is deserialized by Gson into
 * the DTO class registered for that type.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Parser for the JSON setup messages
 */
public class SetupCommandParser {

    private static final String KEY_PREFIX = StringDecoder.decodeWithTwoKeys("",
            (char) (StringMaskFirst.value() ^ 0xe70f879c),
            (char) (StringMaskSecond.value() ^ 0x7419db77));

    /**
     * Filled once in the static block with four types. Any other SetupCommandType has no entry,
     * and parse rejects it with IllegalArgumentException.
     */
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandTypes = new HashMap<SetupCommandType, Class<? extends SetupCommand>>();

    public static SetupCommand parse(final String json) {
        final SetupCommandType type = parseType(json);
        final Class<? extends SetupCommand> commandType = commandTypes.get(type);
        if (commandType == null) {
            throw new IllegalArgumentException(StringDecoder.decodeWithThreeKeys("",
                    (char) (StringMaskThird.value() ^ 0x9c93e0ab),
                    (char) (StringMaskFourth.value() ^ 0xc711b708),
                    (char) (StringMaskSecond.value() ^ 0x7419db72)) + type);
        }

        // The entire JSON, including the type field, is bound to the chosen class.
        return new Gson().fromJson(json, commandType);
    }

    static {
        commandTypes.put(SetupCommandType.PERSONALIZE, Personalize.class);
        commandTypes.put(SetupCommandType.CDM, RunCdmSession.class);
        commandTypes.put(SetupCommandType.POLL, PollForMoreData.class);
        commandTypes.put(SetupCommandType.AKE, AkeCommand.class);
    }

    /**
     * Only static methods are offered, so instances cannot be created.
     */
    private SetupCommandParser() {
    }

    private static SetupCommandType parseType(final String json) {
        // If the name is unknown, valueOf throws IllegalArgumentException. If the field is
        // missing, get returns null and getAsString then throws NullPointerException.
        return SetupCommandType.valueOf(new JsonParser().parse(json).getAsJsonObject().get(StringDecoder.decodeWithThreeKeys("",
                (char) (StringMaskFourth.value() ^ 0xc711b7e5),
                (char) (StringMaskSecond.value() ^ 0x7419dbaa),
                (char) (StringMaskThird.value() ^ 0x9c93e0dc))).getAsString());
    }
}
