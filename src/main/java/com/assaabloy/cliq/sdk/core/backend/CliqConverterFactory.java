/*
 * Tells Retrofit how to turn three model types into request strings: padded MKS names keep their
 * padding, plain MKS names are trimmed, and function codes become the hex text of their single
 * byte.
 */
package com.assaabloy.cliq.sdk.core.backend;

import com.assaabloy.cliq.sdk.core.model.CliqFunctionCode;
import com.assaabloy.cliq.sdk.core.model.MksName;
import com.assaabloy.cliq.sdk.core.model.PaddedMksName;
import com.assaabloy.stg.android.util.ByteUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CliqConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type.equals(PaddedMksName.class)) {
            return (Converter<PaddedMksName, String>) PaddedMksName::toPaddedString;
        }
        if (type.equals(MksName.class)) {
            return (Converter<MksName, String>) MksName::toTrimmedString;
        }
        if (type.equals(CliqFunctionCode.class)) {
            return (Converter<CliqFunctionCode, String>) fc -> ByteUtil.bytesToHexString(fc.toByte());
        }
        // Other types get the base factory's null, which leaves Retrofit to use another converter.
        return super.stringConverter(type, annotations, retrofit);
    }
}
