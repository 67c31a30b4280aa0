/*
 * Holds two session variants over one AkeRequest. Each pairs a KeyAgreementContext, an
 * ApduTransceiver and a SecureApduProcessor built from the same three step parsers and an empty
 * fallback list. buildStep hands a command to the processor to get an AkeHandler, and
 * processCommand passes a response to the transceiver. SmallSession passes 256 to its transceiver
 * and flag 0x41, and it rejects commands that require a secure channel. LargeSession passes 65535
 * and flag 0x00 and does no such check.
 */
package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.Arrays;
import java.util.List;

public abstract class SecureSession {

  /**
   * This is fixed at construction, and each subclass passes it to its processor through
   * isSecured().
   */
  private final boolean secured;

  /**
   * Because the constructor is private, only the nested classes here can extend SecureSession.
   */
  private SecureSession(boolean secured) {
    this.secured = secured;
  }

  public abstract AkeHandler buildStep(ApduCommand2 command, boolean update, boolean secure);

  public boolean isSecured() {
    return secured;
  }

  public abstract ApduResult processCommand(AkeResponse response, boolean update, int secure);

  public abstract KeyAgreementContext getKeys();

  public static class SmallSession extends SecureSession {

    private static final byte FLAG = 0x41;
    /**
     * These parser lists are static, so every SmallSession shares them; fallbackSteps holds no
     * entries.
     */
    private static final List<Codec<? extends AkeHandler>> steps = Arrays.<Codec<? extends AkeHandler>>asList(new SelectAidCommand.Parser(), new NoOpCommand.Parser(), new AppletSelectCommand.Handler());
    private static final List<Codec<? extends AkeHandler>> fallbackSteps = Arrays.<Codec<? extends AkeHandler>>asList();
    private final KeyAgreementContext keys;
    private final AkeRequest request;
    private final ApduTransceiver transceiver;
    private final SecureApduProcessor processor;

    public SmallSession(boolean isSecured, AkeRequest request) {
      super(isSecured);
      this.keys = new SmallKeys();
      this.request = request;
      // The second argument is the one value that differs from LargeSession's transceiver, which
      // gets 65535.
      this.transceiver = new ApduTransceiver(request, 256);
      // This runs after super(), so isSecured() already returns the value passed in.
      this.processor = new SecureApduProcessor(isSecured(), steps, fallbackSteps, FLAG);
    }

    @Override
    public AkeHandler buildStep(ApduCommand2 command, boolean isRetry, boolean nextStep) {
      // Commands that need a secure channel never reach the processor;
      // CryptoErrors.commandNotAllowed builds the exception that is thrown.
      if (command.requiresSecureChannel()) {
        throw CryptoErrors.commandNotAllowed(StringDecoder.decodeWithTwoChars("", (char) (FirstKeySource.firstKey() ^ 0x9c93e0f9), (char) (ThirdKeySource.thirdKey() ^ 0xe70f8728)));
      } else {
        return processor.buildStep(command, request, isRetry, nextStep);
      }
    }

    @Override
    public ApduResult processCommand(AkeResponse response, boolean acs, int isRetry) {
      return transceiver.transceive(response, acs, isRetry);
    }

    @Override
    public KeyAgreementContext getKeys() {
      return keys;
    }

  }

  public static class LargeSession extends SecureSession {

    private static final byte FLAG = 0x00;
    private static final List<Codec<? extends AkeHandler>> steps = Arrays.<Codec<? extends AkeHandler>>asList(new SelectAidCommand.Parser(), new NoOpCommand.Parser(), new AppletSelectCommand.Handler());
    private static final List<Codec<? extends AkeHandler>> fallbackSteps = Arrays.<Codec<? extends AkeHandler>>asList();
    private final KeyAgreementContext keys;
    private final AkeRequest request;
    private final ApduTransceiver transceiver;
    private final SecureApduProcessor processor;

    public LargeSession(boolean isSecured, AkeRequest request) {
      super(isSecured);
      this.keys = new LargeKeys();
      this.request = request;
      this.transceiver = new ApduTransceiver(request, 65535);
      this.processor = new SecureApduProcessor(isSecured(), steps, fallbackSteps, FLAG);
    }

    @Override
    public AkeHandler buildStep(ApduCommand2 command, boolean isRetry, boolean nextStep) {
      // Every command goes straight to the processor, with no secure-channel check.
      return processor.buildStep(command, request, isRetry, nextStep);
    }

    @Override
    public ApduResult processCommand(AkeResponse response, boolean acs, int isRetry) {
      return transceiver.transceive(response, acs, isRetry);
    }

    @Override
    public KeyAgreementContext getKeys() {
      return keys;
    }

  }

}
