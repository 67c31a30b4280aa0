package app.ble.session;

import com.assaabloy.seos.access.crypto.EccKeyPair;
import com.assaabloy.seos.access.crypto.EccPrivateKey;
import com.assaabloy.seos.access.crypto.EccPublicKey;
import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.AuthenticationKeysetFlags;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.KeyPermission;
import com.assaabloy.seos.access.domain.KeysetObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.Arrays;
import java.util.Map;

public final class AkeHandler2 implements AkeHandler {

	public static final byte MODE_ZERO = 0;
	public static final byte MODE_ONE = 1;
	public static final byte MODE_TWO = 2;

	private static final SeosTag PRIMARY_TAG = new SeosTag(0xA0);
	public static final SeosTag KEY_TAG = new SeosTag(0x80);
	public static final SeosTag SECONDARY_TAG = new SeosTag(0x81);
	public static final byte[] LABEL = new byte[] {0x09, 0x09};

	private static final int DEFAULT_TAG = 0x80, CONTROL_TAG = 0x81, COORD_LENGTH = 8;

	private final KeyNumber keyNumber;
	private final boolean isGlobal, hasFlagBit;
	private final TlvTemplate template;

	public AkeHandler2(KeyNumber keyNumber, boolean isGlobal, TlvTemplate template, boolean hasFlagBit) {
		this.keyNumber = keyNumber;
		this.isGlobal = isGlobal;
		this.template = template;
		this.hasFlagBit = hasFlagBit;
	}

	/**
	 * Selects the keyset and hands the derived keys to the session handler.
	 */
	public static void applyKeys(AkeRequest request, AccessApplication application,
			KeysetObject<AuthenticationKeysetFlags> keySet, boolean isGlobal, boolean hasKeyPairSupport, SymmetricKey kEnc, SymmetricKey kMac,
			ValueHolder<SymmetricKey> rApdu, ValueHolder<SymmetricKey> cApdu, byte[] sessionMac) {
			SessionResult version = request.getCardVersion();
			KeysetFactory.appendKeyInfo(request, version, application, keySet, isGlobal, hasKeyPairSupport);
			request.select(version);
			KeyPermission permission = new KeyPermission(keySet.getKeyNumber(), isGlobal, keySet.getKeyFlags()
					.isOptional());
			SessionKeys2 session = new SessionKeys2(permission, keySet.getKeyFlags());
			request.getHandler().applySession(hasKeyPairSupport ? ValueHolder.of(session) : ValueHolder.empty(), kEnc,
					kMac, rApdu, cApdu, sessionMac);
			}

	public static byte[] kekFlagBytes(AkeKeysetObject keySet) {
		return keySet.getKeyFlags().isDynamicKekRequired() ? new byte[] {} : new byte[] { 0x04, 0x06 };
	}

	public static byte[] stripTag(byte[] point) {
		return Arrays.copyOfRange(point, 1, 9);
	}

	public static byte[] publicKeyPrefix(EccPublicKey pk) {
		return Arrays.copyOfRange(pk.getX(), 0, 8);
	}

	public static AkeResponse computeSession(AkeRequest request, AccessApplication application,
			AkeKeysetObject ifdKeyset, AkeKeysetObject cardKeyset,
			EccKeyPair keyPair, boolean isGlobal, byte[] ifdPublicPoint, SessionKeyUtil keys, boolean hasKeyPairSupport) {

		byte[] rawPoint;
		boolean isPointValid;
		try {
			keys.verifyPoint();
			rawPoint = keys.getPoint();
			isPointValid = true;
		} catch (Exception e) {
			rawPoint = cardKeyset.ifdRootKey().uncompressedPoint();
			isPointValid = false;
		}
		EccPublicKey cardPoint;
		try {
			cardPoint = request.getCardAdapter().parsePublicKey(ifdPublicPoint);
		} catch (Exception e) {
			cardPoint = cardKeyset.ifdRootKey();
			isPointValid = false;
		}
		byte[][] macInput = new byte[5][];
		byte[][] kdfInfo = new byte[5][];
		byte[][] sharedInfo = new byte[3][];
		byte[] stripped = stripTag(rawPoint);
		byte[] prefix = publicKeyPrefix(keyPair.getPublicKey());
		sharedInfo[0] = LABEL;
		sharedInfo[1] = stripped;
		sharedInfo[2] = prefix;
		kdfInfo[0] = LABEL;
		kdfInfo[1] = stripped;
		kdfInfo[2] = prefix;

		Map<Byte, SymmetricKey> finalKeys = keyPair.deriveKeys(rawPoint, ByteUtils.concat(sharedInfo), MODE_ONE, MODE_TWO);

		SymmetricKey kDecryption = finalKeys.get(MODE_TWO);

		byte[] h2 = kDecryption.cmac(new byte[] { MODE_ZERO });

		byte[] iv = new byte[16];
		byte[] nonce = keys.getNonce();

		SymmetricKey kEncrypt = finalKeys.get(MODE_ONE);

		byte[] transKey = kEncrypt.encrypt(nonce, iv, true);

		byte[] flagBits = kekFlagBytes(ifdKeyset);
		EccPrivateKey privateCardKey = KeysetParsing.createPrivateKey(request.getCardAdapter(),
				request.getCardAdapter2().getKeyRef(), ifdKeyset.privateKey());

		byte[] cardPrefix = kdfInfo[3] = publicKeyPrefix(cardPoint);
		kdfInfo[4] = h2;
		macInput[0] = LABEL;
		macInput[1] = stripped;
		macInput[2] = prefix;
		macInput[3] = cardPrefix;

		Map<Byte, SymmetricKey> sessionKeys = privateCardKey.deriveKeys(ifdPublicPoint, ByteUtils.concat(kdfInfo),
				flagBits);
		SymmetricKey m3 = sessionKeys.get((byte) 6);

		macInput[4] = SeosConstants.getSeosRootOid();
		byte[] H3 = m3.cmac(ByteUtils.concat(macInput));

		// send response data
		TlvBuilder b1 = TlvBuilder.create();
		b1.appendTlv(DEFAULT_TAG, transKey);
		if(hasKeyPairSupport)
			b1.appendTlv(CONTROL_TAG, keyPair.getPublicKey().uncompressedPoint());
		byte[] keyMat = TlvBuilder.create().appendTemplate(TlvTemplate.keyDataTag.tag(), b1).toByteArray();

		AkeHandler2.applyKeys(request, application, ifdKeyset, isGlobal, isPointValid, sessionKeys.get((byte) 4),
				sessionKeys.get((byte) 6), ValueHolder.ofKey(sessionKeys.get((byte) 5)),
				ValueHolder.ofKey(sessionKeys.get((byte) 7)), H3);

		request.getHandler().setKeyMaterial(ValueHolder.of(new KeyMaterial(keys.getKeyId(), rawPoint)));
		return new ApduResponse(keyMat);
	}

	@Override
	public AkeResponse handle(AkeRequest request) {
		AkeKeysetObject remoteKeyset = KeysetObjects.createAkeKeyset(request.getCardAdapter(), keyNumber);
		KeysetFactory.SelectedKeyset selectedKeys = KeysetFactory.selectKey(request, keyNumber, isGlobal,
				AccessApplication::akeKey, remoteKeyset);
		AkeKeysetObject ifdKeySet = (AkeKeysetObject) selectedKeys.keysetObject;
		if (template.hasTag(PRIMARY_TAG) && template.hasTag(SECONDARY_TAG)) {
			byte[] primaryData = template.getData(PRIMARY_TAG);
			byte[] ifdPublicPoint = template.getData(SECONDARY_TAG);
			SessionKeyUtil keys = SessionKeyUtil.create(hasFlagBit, selectedKeys.application, ifdKeySet, primaryData);
			try {
				keys.verifyKeyset();
			} catch (Exception e) {
				throw CryptoErrors.wrongData(StringDecoder.decode("",
						(char) (StringMaskSource.mask() ^ 0x7419db8f),
						(char) (StringKeySource.key() ^ 0xe70f8751),
						(char) (StringKeySource.key() ^ 0xe70f872b)));
			}
			return computeSession(request, selectedKeys.application, ifdKeySet, remoteKeyset,
					request.getRecords().getKeyPair(), isGlobal, ifdPublicPoint, keys, true);
		} else {
			throw CryptoErrors.wrongData(StringDecoder.decode("",
					(char) (StringMaskSource.mask() ^ 0x7419db8e),
					(char) (StringKeySource.key() ^ 0xe70f8764),
					(char) (StringMaskSource.mask() ^ 0x7419db72)));
		}
	}

	public static class AkeFactory implements Codec<AkeHandler> {

		private static final byte FLAG_MASK = ~0x40;
		private static final byte MODE_SECURE = -126;
		private static final byte MODE_ONE = 1;
		private static final byte MODE_TWO = 2;

		@Override
		public AkeHandler parse(ApduCommand2 apdu, byte[] data) {
			final KeyNumber keyNumber;
			byte keyRef = apdu.getKeyRef();
			try {
				keyNumber = KeyNumber.fromKeyRef(keyRef);
			} catch (EnumConstantNotPresentException e) {
				throw CryptoErrors.wrongData(StringDecoder.decodeShort("",
						(char) (StringMaskSource.mask() ^ 0x7419dbc1),
						(char) (StringSaltSource.salt() ^ 0xc711b706)) + HexUtils.toHex(keyRef));
			}
			TlvTemplate keyData;
			try {
				keyData = TlvTemplate.parse(data);
			} catch (IllegalArgumentException e) {
				throw CryptoErrors.wrongData(StringDecoder.decodeShort("",
						(char) (StringSeedSource.seed() ^ 0x9c93e08b),
						(char) (StringSaltSource.salt() ^ 0xc711b705)) + e.getMessage());
			}
			boolean global = keyNumber == KeyNumber.KEY_GENESIS_AKE || KeyNumber.isGlobalKeyRef(apdu.getKeyRef());
			byte hook = (byte) (apdu.getP1() & FLAG_MASK);
			boolean hasFlagBit = apdu.getP1() != hook;
			switch (hook) {
			case MODE_SECURE:
				return new AkeHandler4(keyNumber, global, keyData, hasFlagBit);
			case MODE_ONE:
				return new AkeHandler2(keyNumber, global, keyData, hasFlagBit);
			case MODE_TWO:
				return new AkeHandler3(keyNumber, global, keyData, hasFlagBit);
			default:
				throw CryptoErrors.unknown(StringDecoder.decode("",
						(char) (StringSaltSource.salt() ^ 0xc711b74f),
						(char) (StringSaltSource.salt() ^ 0xc711b78e),
						(char) (StringSeedSource.seed() ^ 0x9c93e0d9)));
			}
		}

		@Override
		public boolean matches(ApduCommand2 apdu) {
			byte b1 = (byte) (apdu.getP1() & FLAG_MASK);
			// instruction byte 0x87
			return !(!apdu.hasData() || apdu.getIns() != -121 || (b1 != AkeHandler2.MODE_ONE
					&& b1 != AkeHandler2.MODE_TWO && b1 != MODE_SECURE));
		}

		@Override
		public boolean allowsPlain() {
			return true;
		}

	}

}
