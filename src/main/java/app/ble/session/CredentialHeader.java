/*
 * Parses and holds a credential header with a version, a decimal serial string and a count. parse
 * reads one DER-encoded ASN.1 sequence from the bytes, accepts only version 1, and builds a
 * CredentialHeader from the next two integers. EMPTY is a shared sentinel with a null serial and a
 * count of -1, and isPresent tells it apart from any other instance. TAG is the SeosTag associated
 * with this header.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.domain.SeosTag;

import java.io.IOException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

public class CredentialHeader {
  public static final SeosTag TAG = new SeosTag(65281);
  /**
   * isPresent compares identity, so a parsed header that happens to hold these same values still
   * counts as present.
   */
  public static final CredentialHeader EMPTY = new CredentialHeader(1, (String) null, -1);
  private final int version;
  private final String serial;
  private final int count;

  public CredentialHeader(int version, String serial, int count) {
    this.version = version;
    this.serial = serial;
    this.count = count;
  }

  public static CredentialHeader parse(byte[] bytes) {
    try {
      // The finally block below closes the stream on both paths. If the body already failed, a
      // failure while closing is attached to that error as a suppressed exception rather than
      // replacing it.
      ASN1InputStream ais = new ASN1InputStream(bytes);
      Throwable primaryError = null;

      CredentialHeader header;
      try {
        // ASN.1 sequence of version, serial number and count
        ASN1Sequence derSequence = (ASN1Sequence)ais.readObject();
        Enumeration derSequenceEnumeration = derSequence.getObjects();
        // The elements are read in a fixed order: version, serial, count. Fewer than three
        // elements or a non-integer element ends in an unchecked exception that escapes parse
        // unwrapped, and any elements after the third are ignored.
        int version = ((ASN1Integer)derSequenceEnumeration.nextElement()).getValue().intValue();
        if (version != 1) {
          throw new ApiException(InternalErrorCode.INTERNAL_ERROR, StringDecoder.decodeWords("",
              (char) (MaskSource.mask() ^ 0xc711b708),
              (char) (SaltSource.salt() ^ 0x7419db72)) + version);
        }

        ASN1Integer serialNumber = (ASN1Integer)derSequenceEnumeration.nextElement();
        ASN1Integer count = (ASN1Integer)derSequenceEnumeration.nextElement();
        // For the sequence {1, 1234, 5} this gives version 1, serial "1234" and count 5. intValue
        // keeps only the low 32 bits, so a count above Integer.MAX_VALUE does not come back as the
        // value that was encoded.
        header = new CredentialHeader(version, String.valueOf(serialNumber.getPositiveValue()), count.getPositiveValue().intValue());
      } catch (Throwable error) {
        primaryError = error;
        throw error;
      } finally {
        if (primaryError != null) {
          try {
            ais.close();
          } catch (Throwable closeError) {
            primaryError.addSuppressed(closeError);
          }
        } else {
          ais.close();
        }
      }

      return header;
    } catch (IOException e) {
      throw new ApiException(InternalErrorCode.INTERNAL_ERROR, e, StringDecoder.decodeWords("",
          (char) (SaltSource.salt() ^ 0x7419db31),
          (char) (SaltSource.salt() ^ 0x7419db71)));
    }
  }

  public boolean isPresent() {
    return this != EMPTY;
  }

  public String getSerial() {
    return this.serial;
  }

  public int getVersion() {
    return this.version;
  }

  public int getCount() {
    return this.count;
  }
}
