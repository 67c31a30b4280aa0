/*
 * Extracts a certificate's public key as the raw X and Y coordinates of its elliptic-curve point.
 * rawPublicKey rejects keys that are not EC keys. raw checks the key's encoding against DER_PREFIX
 * before reading the point, and each coordinate is normalised to exactly 32 bytes, giving a
 * 64-byte result.
 */
package com.assaabloy.stg.aadcp.thingrpc.client.dcf;

import com.assaabloy.stg.aadcp.thingrpc.common.cut.ByteArrays;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Hex;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public final class CertificateUtils {
	private static final int COORDINATE_SIZE_BYTES = 32;

	private CertificateUtils() {
	}

	public static byte[] rawPublicKey(X509Certificate certificate) {
		PublicKey publicKey = certificate.getPublicKey();
		if (publicKey instanceof ECPublicKey) {
			return raw((ECPublicKey) publicKey);
		} else {
			throw new IllegalArgumentException("Unsupported key type: " + publicKey.getAlgorithm());
		}
	}

	private static byte[] raw(ECPublicKey publicKey) {
		verifyP256(publicKey);
		ECPoint point = publicKey.getW();
		// X comes first, then Y, each exactly 32 bytes.
		return ArrayUtils.addAll(coordinateToByteArray(point.getAffineX()),
			coordinateToByteArray(point.getAffineY()));
	}

	private static void verifyP256(ECPublicKey publicKey) {
		// The key's encoded form must begin with exactly these prefix bytes; a key with any other
		// encoding layout is rejected.
		if (!ByteArrays.isPrefix(DER_PREFIX, publicKey.getEncoded())) {
			throw new IllegalArgumentException("Only P256 is supported");
		}
	}

	/*
	  0:d=0  hl=2 l=  89 cons: SEQUENCE
	  2:d=1  hl=2 l=  19 cons:  SEQUENCE
	  4:d=2  hl=2 l=   7 prim:   OBJECT            :1.2.840.10045.2.1
	 13:d=2  hl=2 l=   8 prim:   OBJECT            :1.2.840.10045.3.1.7
	 23:d=2  hl=2 l=   3 prim:  BIT STRING
	 0 66 4
	 */
	private static final byte[] DER_PREFIX = new byte[] {
		0x30, 0x59, // Complete SEQUENCE with extra space for the public point
		0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0xCE, 0x3D,
		0x02, 0x01, 0x06, 0x08, 0x2A, (byte) 0x86, (byte) 0x48, (byte) 0xCE, 0x3D,
		0x03, 0x01, 0x07, 0x03, 0x42, 0x00, 0x04};

	/**
	 * BigInteger.toByteArray gives a minimal signed encoding. A coordinate with its top bit set
	 * gains a leading zero byte, giving 33 bytes, and that byte is stripped here. A small
	 * coordinate comes out shorter and is left-padded with zeros; for example, a 30-byte value
	 * gets 2 zero bytes in front. Anything longer than 33 bytes, or 33 bytes not starting with
	 * zero, cannot fit in 32 bytes and is rejected.
	 */
	private static byte[] coordinateToByteArray(BigInteger coordinate) {
		byte[] coordinateBytes = coordinate.toByteArray();
		if (coordinateBytes.length == COORDINATE_SIZE_BYTES) {
			return coordinateBytes;
		} else if (coordinateBytes.length == COORDINATE_SIZE_BYTES + 1 && coordinateBytes[0] == 0) {
			return Arrays.copyOfRange(coordinateBytes, 1, coordinateBytes.length);
		} else if (coordinateBytes.length < COORDINATE_SIZE_BYTES) {
			byte[] padding = new byte[COORDINATE_SIZE_BYTES - coordinateBytes.length];
			return ArrayUtils.addAll(padding, coordinateBytes);
		} else {
			throw new IllegalArgumentException("Invalid coordinate: " + Hex.create(coordinateBytes));
		}
	}
}
