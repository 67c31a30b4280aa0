package app.ble.session;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TagDecoder implements Codec<AkeHandler> {
  @Override
  public AkeHandler parse(ApduCommand2 command, byte[] keyHandle) {
    throw ApduErrors.fromByteAlone(command.ins());
  }

  @Override
  public boolean matches(ApduCommand2 command) {
    byte cla = command.cla();
    List<Byte> firstFlagClasses = Arrays.asList(new Byte[]{(byte) 21, (byte) -91});
    List<Byte> secondFlagClasses = Collections.singletonList((byte) -121);
    return ((command.hasIsoCla() && firstFlagClasses.contains(cla)) || (command.hasCla() && secondFlagClasses.contains(cla)));
  }
}
