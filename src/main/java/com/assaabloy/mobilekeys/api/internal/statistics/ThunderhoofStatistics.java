/*
 * Holds capability flags and an RSSI compensation setting read from JSON by Gson. Feature checks
 * look up a string key in the performance map and report support unless the stored value equals
 * one marker string, so an absent key counts as supported. Opening types become map keys by enum
 * ordinal, and an unknown RSSI value falls back to NORMAL.
 */
package com.assaabloy.mobilekeys.api.internal.statistics;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.google.gson.Gson;

import java.util.Map;

import app.ble.session.CharKeyA;
import app.ble.session.CharKeyC;
import app.ble.session.CharKeyD;
import app.ble.session.ConstantsB;
import app.ble.session.DecoderRegistry;

/** Client-side holder of statistics information parsed from JSON. */
public class ThunderhoofStatistics {
  private final Map<String, String> performance;
  private final String rssiCompensation;

  public ThunderhoofStatistics(Map<String, String> performance, String rssi) {
    this.performance = performance;
    this.rssiCompensation = rssi;
  }

  /**
   * A default Gson matches JSON property names to the field names performance and
   * rssiCompensation; with no no-argument constructor, fields whose properties are absent in the
   * JSON stay null.
   */
  public static ThunderhoofStatistics fromJson(String json) {
    return new Gson().fromJson(json, ThunderhoofStatistics.class);
  }

  /**
   * Returns false only for a non-null value equal to the marker string; null and every other value
   * return true.
   */
  private boolean isSupportedValue(String state) {
    return state == null
        || !state.equals(
        DecoderRegistry.decodeText(
            "",
            (char) (CharKeyD.secondKey() ^ 0xc711b73a),
            (char) (CharKeyC.thirdKey() ^ 0xe70f8732),
            (char) (CharKeyC.thirdKey() ^ 0xe70f872f)));
  }

  /**
   * Relies on OpeningType constant order: ordinals 0 to 4 each get their own key, and any other
   * ordinal throws IllegalArgumentException whose message ends with the opening type.
   */
  private String openingTypeToServerType(OpeningType openingType) {
    switch (openingType.ordinal()) {
      case 0:
        return DecoderRegistry.decodeWith(
            "",
            (char) (CharKeyD.secondKey() ^ 0xc711b767),
            (char) (CharKeyA.fourthKey() ^ 0x7419db75));
      case 1:
        return DecoderRegistry.decodeWith(
            "",
            (char) (CharKeyC.thirdKey() ^ 0xe70f874a),
            (char) (ConstantsB.firstKey() ^ 0x9c93e0df));
      case 2:
        return DecoderRegistry.decodeText(
            "",
            (char) (CharKeyA.fourthKey() ^ 0x7419db46),
            (char) (CharKeyD.secondKey() ^ 0xc711b724),
            (char) (CharKeyC.thirdKey() ^ 0xe70f872a));
      case 3:
        return DecoderRegistry.decodeText(
            "",
            (char) (CharKeyA.fourthKey() ^ 0x7419db55),
            (char) (ConstantsB.firstKey() ^ 0x9c93e0be),
            (char) (CharKeyD.secondKey() ^ 0xc711b706));
      case 4:
        return DecoderRegistry.decodeText(
            "",
            (char) (CharKeyC.thirdKey() ^ 0xe70f87dd),
            (char) (CharKeyD.secondKey() ^ 0xc711b778),
            (char) (CharKeyC.thirdKey() ^ 0xe70f8729));
      default:
        throw new IllegalArgumentException(
            DecoderRegistry.decodeWith(
                "",
                (char) (CharKeyA.fourthKey() ^ 0x7419db2a),
                (char) (CharKeyA.fourthKey() ^ 0x7419db71))
            + openingType);
    }
  }

  public RssiSensitivity rssiCompensation() {
    try {
      // valueOf is case-sensitive and throws for both a null and an unmatched name; both are
      // caught, so a missing or misspelled value returns NORMAL.
      return RssiSensitivity.valueOf(rssiCompensation);
    } catch (Exception e) {
      return RssiSensitivity.NORMAL;
    }
  }

  public boolean supportsNfc() {
    return isSupportedValue(
        performance.get(
            DecoderRegistry.decodeText(
                "",
                (char) (CharKeyA.fourthKey() ^ 0x7419db9b),
                (char) (CharKeyA.fourthKey() ^ 0x7419db65),
                (char) (CharKeyC.thirdKey() ^ 0xe70f8728))));
  }

  /**
   * Indicates whether the given opening type is supported.
   *
   * @param type Opening type to check.
   * @return true if the opening type is not marked as unsupported.
   */
  public boolean supportsOpeningType(OpeningType type) {
    // An opening type with no mapped key throws IllegalArgumentException from
    // openingTypeToServerType before any map lookup, rather than returning false.
    return isSupportedValue(performance.get(openingTypeToServerType(type)));
  }
}
