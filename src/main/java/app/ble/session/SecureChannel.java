package app.ble.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.KekProtected;
import com.assaabloy.seos.access.crypto.SessionEstablishmentResult;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;

/**
 * A symmetric secure communication channel.
 */

public interface SecureChannel {

	/**
	 * Sends using the Secure Channel
	 * @param keCommand command data wrapped as Key Encryption Key Protected
	 */
	void sendKekProtected(KekProtected keCommand);


	void checkStatus(SecureDataList response, StatusWord statusWord);

	/**
	 * cla is a boxed Byte, so callers can pass null; what null means is left to the
	 * implementation.
	 */
	SecureDataList wrapCommand(ApduCommand apdu, byte[] data, Byte cla);
	byte[] encryptData(byte[] data);


	void setKeyPair(SymmetricKeyPair keyPair);

	byte[] computeMac(byte[] data, byte[] iv);

	byte[] unwrapResponse(byte[] apduResponse);

	SessionEstablishmentResult getSessionResult();

	/**
	 * The counter is set as two separate bytes.
	 */
	void setCounter(byte i, byte i1);

	byte[] padData(byte[] data);

	byte[] unpadData(byte[] data);

	void reset();
}
