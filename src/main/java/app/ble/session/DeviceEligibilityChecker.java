/*
 * Decides which unlocking modes a device can use by combining local BLE and NFC hardware support
 * with per-device statistics fetched from a configuration server. create builds a request URL from
 * the device's manufacturer, model and OS release, performs a GET through an EndpointApi, and
 * parses a successful body into ThunderhoofStatistics. createDefault skips the network and uses a
 * fixed statistics object built from an empty map. Every query method then reads the two hardware
 * flags and the statistics.
 */
package app.ble.session;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.hce.NfcSupportHelper;
import com.assaabloy.mobilekeys.api.internal.statistics.ThunderhoofStatistics;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceEligibilityChecker implements DeviceEligibility {

  private static final String LABEL = StringDecoder.decodeWords("",
      (char) (SeedSource.seed() ^ 0x9c93e04b),
      (char) (MaskSource.mask() ^ 0xc711b702));
  private static final int TIMEOUT = 1000;

  private final ThunderhoofStatistics statistics;
  private final boolean bleSupported;
  private final boolean nfcSupported;

  private DeviceEligibilityChecker(
      ThunderhoofStatistics statistics, boolean bleSupported, boolean nfcSupported) {
    this.statistics = statistics;
    this.bleSupported = bleSupported;
    this.nfcSupported = nfcSupported;
  }

  public static DeviceEligibility create(Context context) throws DeviceEligibilityException {
    // All three EligibilityConfig arguments are the same TIMEOUT value, and the configuration URL
    // comes from ContextKeys for this context.
    return create(context, new EligibilityConfig(TIMEOUT, TIMEOUT, TIMEOUT),
        ContextKeys.keyFor(context));
  }

  public static DeviceEligibility create(
      Context context, EndpointApi ServerResult, String proximityConfigurationUrl)
      throws DeviceEligibilityException {
    boolean bleSupported = BleSupportHelper.supportsBle(context);
    boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
    HttpResult configResponse;
    try {
      URL baseUrl = new URL(proximityConfigurationUrl);
      // Only the protocol, host, port and path of the base URL are kept, so any query or fragment
      // it carries is dropped. The device string is appended directly to the path, so a base path
      // of "/cfg" becomes "/cfg" followed by that string. The multi-argument URI constructor
      // quotes characters that are illegal in a path, such as spaces in a model name. A missing
      // port arrives as -1, which the URI treats as undefined.
      URI configUri = new URI(baseUrl.getProtocol(), null, baseUrl.getHost(),
          baseUrl.getPort(), baseUrl.getPath() + deviceInfo(), null, null);
      URL configUrl = configUri.toURL();
      configResponse = ServerResult.request(configUrl.toExternalForm(),StringDecoder.decodeWordsExtended("",
          (char) (KeySource.key() ^ 0xe70f87fa),
          (char) (SeedSource.seed() ^ 0x9c93e0ea),
          (char) (SaltSource.salt() ^ 0x7419db73)),null, EndpointApi.HttpMethod.GET,null);
    } catch (Exception e) {
      throw new DeviceEligibilityException(StringDecoder.decodeWordsExtended("",
          (char) (KeySource.key() ^ 0xe70f87a7),
          (char) (KeySource.key() ^ 0xe70f87c1),
          (char) (KeySource.key() ^ 0xe70f872e)), e);
    }
    if(!configResponse.isSuccess()) {
      String s=StringDecoder.decodeWordsExtended("",
          (char) (SeedSource.seed() ^ 0x9c93e0c9),
          (char) (KeySource.key() ^ 0xe70f87f6),
          (char) (MaskSource.mask() ^ 0xc711b705));
      // The error message carries both the HTTP status code and the response body for diagnosis.
      throw new DeviceEligibilityException(s+configResponse.getStatusCode()+StringDecoder.decodeWords("",
          (char) (SeedSource.seed() ^ 0x9c93e0c1),
          (char) (KeySource.key() ^ 0xe70f872c))+ configResponse.getBody()
      );
    }
    ThunderhoofStatistics config = ThunderhoofStatistics.fromJson(configResponse.getBody());
    return new DeviceEligibilityChecker(config, bleSupported, nfcSupported);
  }

  private static String deviceInfo() {
    // The parts are joined with no separator, so the result depends on the exact manufacturer,
    // model and release strings the platform reports.
    return Build.MANUFACTURER + "" + Build.MODEL + ""
        + Build.VERSION.RELEASE + ""
        + StringDecoder.decodeWords("",
            (char) (SaltSource.salt() ^ 0x7419db99),
            (char) (SeedSource.seed() ^ 0x9c93e0dc)) + "";
  }

  public static DeviceEligibility createDefault(Context context) {
    boolean bleSupported = BleSupportHelper.supportsBle(context);
    boolean nfcSupported = NfcSupportHelper.supportsNfc(context);
    return new DeviceEligibilityChecker(EMPTY_STATISTICS, bleSupported, nfcSupported);
  }

  @Override
  public boolean bleVerified() {
    // This is true only when every OpeningType was verified. When BLE is unsupported, the verified
    // set is empty, so this is false for any non-empty OpeningType enum.
    return this.verifiedBleOpeningTypes().size() == OpeningType.values().length;
  }

  @Override
  public boolean nfcVerified() {
    // NFC needs both hardware support and a positive answer from the fetched statistics.
    return this.nfcSupported && this.statistics.supportsNfc();
  }

  @Override
  public RssiSensitivity recommendedRssiSensitivity() {
    return this.statistics.rssiCompensation();
  }

  @Override
  public boolean supportsSeamless() {
    return this.verifiedBleOpeningTypes().contains(OpeningType.SEAMLESS);
  }

  @Override
  public boolean supportsTap() {
    // Tap is offered either through NFC or through BLE with the PROXIMITY opening type.
    return this.nfcVerified() || this.verifiedBleOpeningTypes().contains(OpeningType.PROXIMITY);
  }

  @Override
  public boolean supportsTwistAndGo() {
    return this.verifiedBleOpeningTypes().contains(OpeningType.MOTION);
  }

  @Override
  public Set<OpeningType> verifiedBleOpeningTypes() {
    // A device without BLE reports no opening types, whatever the statistics say. In that case the
    // immutable empty set is returned.
    if (!this.bleSupported) {
      return Collections.emptySet();
    } else {
      // A new set is built on each call, so callers get their own copy and every query method
      // redoes this loop.
      Set<OpeningType> openingTypes = new HashSet<>();
      OpeningType[] allTypes = OpeningType.values();
      int typeCount = allTypes.length;

      for (int i = 0; i < typeCount; ++i) {
        OpeningType openingType = allTypes[i];
        if (this.statistics.supportsOpeningType(openingType)) {
          openingTypes.add(openingType);
        }
      }

      return openingTypes;
    }
  }

  /**
   * The sensitivity is given by name, NORMAL, so createDefault can build a checker without a
   * server response.
   */
  private static final ThunderhoofStatistics EMPTY_STATISTICS = new ThunderhoofStatistics(Collections.emptyMap(),RssiSensitivity.NORMAL.name());
}
