package app.ble.session;

import com.assaabloy.seos.access.crypto.InvalidSignatureException;
import com.assaabloy.seos.access.domain.AkeCertificate;
import com.assaabloy.seos.access.domain.AkeKeysetObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.domain.WritableSeosObject;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;

import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.ECPointUtil;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;

public interface CertificateSource {
  byte[] certificateBytes();

  byte[] publicPoint() throws InvalidSignatureException, CertificateException;

  void parse() throws CertificateException;

  byte[] certificatePublicPoint();

  void setCertificate(byte[] certificateBytes);

  void verify() throws InvalidSignatureException, CertificateException, InvalidKeyException, NoSuchProviderException, SignatureException;

  static CertificateSource create(boolean transportUsesX509,
                                  AccessApplication keyEntry,
                                  AkeKeysetObject keyset,
                                  byte[] certificateBytes) {
    if (transportUsesX509) {
      return new X509CertificateSource(certificateBytes, keyEntry, keyset);
    }
    return new AkeCertificateSource(certificateBytes, keyset);
  }

  class AkeCertificateSource implements CertificateSource {
    private byte[] certificateBytes;
    private final AkeKeysetObject keyset;
    private AkeCertificate cached = null;

    public AkeCertificateSource(byte[] certificateBytes, AkeKeysetObject keyset) {
      this.certificateBytes = certificateBytes.clone();
      this.keyset = keyset;
    }

    private AkeCertificate parsedCertificate() throws InvalidSignatureException {
      if (cached == null) {
        cached = AkeCertificate.parse(certificateBytes, keyset.ifdRootKey());
      }
      return cached;
    }

    @Override
    public byte[] certificateBytes() {
      return keyset.certificate().encoded();
    }

    @Override
    public byte[] publicPoint() throws InvalidSignatureException {
      return parsedCertificate().publicPoint();
    }

    @Override
    public void parse() {
      // Parses without checking the signature against the root key
      AkeCertificate.parse(certificateBytes);
    }

    @Override
    public byte[] certificatePublicPoint() {
      return keyset.certificate().publicPoint();
    }

    @Override
    public void setCertificate(byte[] certificateBytes) {
      this.certificateBytes = certificateBytes.clone();
    }

    @Override
    public void verify() throws InvalidSignatureException {
      parsedCertificate();
    }
  }

  class X509CertificateSource implements CertificateSource {
    private static final ECNamedCurveParameterSpec curve = ECNamedCurveTable.getParameterSpec(StringDecoder.decodeWith("", (char) (ConstantsB.firstKey() ^ 0x9c93e0ea), (char) (ConstantsB.firstKey() ^ 0x9c93e0dd)));
    private static final ECNamedCurveSpec spec = new ECNamedCurveSpec(curve.getName(), curve.getCurve(), curve.getG(), curve.getN());
    private final AccessApplication entry;
    private final AkeKeysetObject keyset;
    private X509Certificate cached = null;
    private byte[] certificateBytes;
    private static final CertificateFactory certificateFactory;
    private static final KeyFactory keyFactory;

    static {
      try {
        certificateFactory = CertificateFactory.getInstance(StringDecoder.decodeWith("", (char) (CharKeyC.thirdKey() ^ 0xe70f8744), (char) (0x9c93e0dd ^ ConstantsB.firstKey())));
      } catch (CertificateException x) {
        throw ApduErrors.unknown(StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419dbdd), (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
      }

      try {
        keyFactory = KeyFactory.getInstance(StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419dbd3), (char) (CharKeyA.fourthKey() ^ 0x7419db70)));
      } catch (NoSuchAlgorithmException x) {
        throw ApduErrors.unknown(StringDecoder.decodeWith("", (char) (CharKeyD.secondKey() ^ 0xc711b7cf), (char) (CharKeyD.secondKey() ^ 0xc711b705)));
      }
    }

    public X509CertificateSource(byte[] certificateBytes, AccessApplication entry, AkeKeysetObject keyset) {
      this.certificateBytes = certificateBytes.clone();
      this.entry = entry;
      this.keyset = keyset;
    }

    public static X509Certificate parseCertificate(byte[] certificate) throws CertificateException {
      if (certificate.length == 0) {
        throw ApduErrors.wrongData(StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db7e), (char) (CharKeyC.thirdKey() ^ 0xe70f872a)));
      }
      ByteArrayInputStream bais = new ByteArrayInputStream(certificate);
      return (X509Certificate) certificateFactory.generateCertificate(bais);
    }

    private X509Certificate certificate() throws CertificateException {
      if (cached == null) {
        cached = parseCertificate(certificateBytes);
      }
      return cached;
    }

    public static byte[] publicPointOf(byte[] certificate) {
      try {
        return CertificateSource.X509CertificateSource.encodePublicKey(parseCertificate(certificate));
      } catch (CertificateException e) {
        throw ApduErrors.unknown(StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b756), (char) (ConstantsB.firstKey() ^ 0x9c93e046), (char) (CharKeyC.thirdKey() ^ 0xe70f8729)));
      }
    }

    public static byte[] encodePublicKey(Certificate cert) {
      if (!(cert.getPublicKey() instanceof ECPublicKey)) {
        throw ApduErrors.wrongData(StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db5f), (char) (CharKeyA.fourthKey() ^ 0x7419db06), (char) (ConstantsB.firstKey() ^ 0x9c93e0d8)));
      }
      return encodePoint((ECPublicKey) cert.getPublicKey());
    }

    private byte[] readSeosCertificate(AccessApplication keyEntry, SeosTag tag, String errorMessage) {
      return ((WritableSeosObject) keyEntry.getDataForTag(tag)
          .orElseThrow(() -> ApduErrors.wrongData(errorMessage)))
          .seosData();
    }

    // Uncompressed EC point: 0x04 || X || Y
    private static byte[] encodePoint(ECPublicKey key) {
      return TlvWriter.create()
          .writeByte((byte) 0x04)
          .writeBytes(CryptoUtils.toFixedBytes(key.getW().getAffineX()))
          .writeBytes(CryptoUtils.toFixedBytes(key.getW().getAffineY()))
          .toByteArray();
    }

    private byte[] x509CertificateBytes() {
      return readSeosCertificate(entry, keyset.x509CertificateTag(), StringDecoder.decodeText("", (char) (CharKeyD.secondKey() ^ 0xc711b798), (char) (CharKeyD.secondKey() ^ 0xc711b76e), (char) (CharKeyD.secondKey() ^ 0xc711b704)));
    }

    @Override
    public void verify() throws CertificateException, InvalidKeyException, NoSuchProviderException, SignatureException {
      byte[] rootPublicKeyBytes = readSeosCertificate(entry, keyset.rootPublicKeyTag(), StringDecoder.decodeWith("", (char) (CharKeyA.fourthKey() ^ 0x7419db6a), (char) (ConstantsB.firstKey() ^ 0x9c93e0d0)));
      ECPoint point = ECPointUtil.decodePoint(spec.getCurve(), rootPublicKeyBytes);
      ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(point, spec);

      try {
        PublicKey publicKey = keyFactory.generatePublic(ecPublicKeySpec);
        certificate().verify(publicKey);
      } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
        throw ApduErrors.unknown(StringDecoder.decodeText("", (char) (CharKeyA.fourthKey() ^ 0x7419db2b), (char) (ConstantsB.firstKey() ^ 0x9c93e038), (char) (CharKeyC.thirdKey() ^ 0xe70f8729)));
      }
    }

    @Override
    public byte[] certificateBytes() {
      return x509CertificateBytes();
    }

    @Override
    public byte[] publicPoint() throws CertificateException {
      return X509CertificateSource.encodePublicKey(certificate());
    }

    @Override
    public void parse() throws CertificateException {
      certificate();
    }

    @Override
    public byte[] certificatePublicPoint() {
      return X509CertificateSource.publicPointOf(x509CertificateBytes());
    }

    @Override
    public void setCertificate(byte[] certificateBytes) {
      this.certificateBytes = certificateBytes.clone();
    }
  }
}
