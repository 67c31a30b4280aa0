package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.util.Arrays;
import java.util.List;

public abstract class SecureSession {

  private final boolean secured;

  private SecureSession(boolean secured) {
    this.secured = secured;
  }

  public abstract AkeHandler buildStep(ApduCommand command, boolean update, boolean secure);

  public boolean isSecured() {
    return secured;
  }

  public abstract ApduResult processCommand(AkeResponse response, boolean update, int secure);

  public abstract SessionKeys getKeys();

  public static class SmallSession extends SecureSession {

    private static final byte FLAG = 0x41;
    private static final List<Codec<? extends AkeHandler>> steps = Arrays.<Codec<? extends AkeHandler>>asList(new AppletSelectCommand.Step1(), new CommandF.Step9(), new CommandG.Step10(), new CommandH.Step11(), new CommandI.Step12(), new CommandJ.Step13(), new CommandK.Step14(), new CommandA.Step4(), new CommandM.Step16(), new CommandB.Step5(false), new CommandO.Step18(), new CommandP.Step19(), new CommandQ.Step20(), new CommandR.Step21(), new CommandS.Step22(), new CommandT());
    private static final List<Codec<? extends AkeHandler>> fallbackSteps = Arrays.<Codec<? extends AkeHandler>>asList(new CommandC.Step6(), new CommandD.Step7());
    private final SessionKeys keys;
    private final AkeRequest request;
    private final ApduTransceiver transceiver;
    private final SecureApduProcessor processor;

    public SmallSession(boolean isSecured, AkeRequest request) {
      super(isSecured);
      this.keys = new SmallKeys();
      this.request = request;
      this.transceiver = new ApduTransceiver(request, 256);
      this.processor = new SecureApduProcessor(isSecured(), steps, fallbackSteps, FLAG);
    }

    @Override
    public AkeHandler buildStep(ApduCommand command, boolean isRetry, boolean nextStep) {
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
    public SessionKeys getKeys() {
      return keys;
    }

  }

  public static class LargeSession extends SecureSession {

    private static final byte FLAG = 0x00;
    private static final List<Codec<? extends AkeHandler>> steps = Arrays.<Codec<? extends AkeHandler>>asList(new AppletSelectCommand.Step1(), new ApduFrame.Step2(), new ApduStep.Step3(), new CommandA.Step4(), new CommandB.Step5(true));
    private static final List<Codec<? extends AkeHandler>> fallbackSteps = Arrays.<Codec<? extends AkeHandler>>asList(new CommandC.Step6(), new CommandD.Step7());
    private final LargeKeys keys;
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
    public AkeHandler buildStep(ApduCommand command, boolean isRetry, boolean nextStep) {
      return processor.buildStep(command, request, isRetry, nextStep);
    }

    @Override
    public ApduResult processCommand(AkeResponse response, boolean acs, int isRetry) {
      return transceiver.transceive(response, acs, isRetry);
    }

    @Override
    public SessionKeys getKeys() {
      return keys;
    }

  }

}
