/*
 * Holds ready-made requests for the fixed data objects under tags DF10 to DF13, each with a parser
 * that wraps the raw value in its domain type. It also provides a factory for raw objects under
 * any tag. The requests feed Commands.getSeosObject, which finds the tag in the GET DATA response.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.DataObjectRaw;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;
import com.assaabloy.seos.access.domain.SeosTag;

/** The data objects sessions read, by tag. */
public final class SeosObjects {
    /**
     * These parsers ignore the tag argument and use only the value.
     */
    public static final SeosObjectRequest<EndpointParameters> ENDPOINT_PARAMETERS =
            new SeosObjectRequest<>(new SeosTag(0xDF10), (tag, value) -> new EndpointParameters(value));
    public static final SeosObjectRequest<AuthenticationInfo> LAST_AUTHENTICATION_INFO =
            new SeosObjectRequest<>(new SeosTag(0xDF11), (tag, value) -> new AuthenticationInfo(value));
    public static final SeosObjectRequest<OtpValue> OTP_VALUE =
            new SeosObjectRequest<>(new SeosTag(0xDF12), (tag, value) -> new OtpValue(value));
    public static final SeosObjectRequest<OtpCounter> OTP_COUNTER_VALUE =
            new SeosObjectRequest<>(new SeosTag(0xDF13), (tag, value) -> new OtpCounter(value));

    private SeosObjects() {
    }

    public static SeosObjectRequest<DataObject> dataObject(SeosTag tag) {
        // DataObjectRaw::new receives both the tag and the value, so the raw object keeps its tag.
        return new SeosObjectRequest<>(tag, DataObjectRaw::new);
    }
}
