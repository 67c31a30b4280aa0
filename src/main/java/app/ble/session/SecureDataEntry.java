/*
 * Holds one typed value for SecureDataList and serializes it as type code, length and value bytes.
 * Copies are taken on construction and in getValue, so no caller can change the stored bytes.
 */
package app.ble.session;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

public class SecureDataEntry {

  private final SecureDataList.DataType type;
  private final byte[] value;

  public SecureDataEntry(SecureDataList.DataType type, byte[] value) {
    this.type = type;
    // The copy means later changes to the caller's array do not reach this entry.
    this.value = ArrayUtils.copy(value);
  }

  public static SecureDataEntry empty(SecureDataList.DataType type) {
    // An empty entry still encodes its type code and a zero length.
    return new SecureDataEntry(type, new byte[0]);
  }

  public static SecureDataEntry of(SecureDataList.DataType type, byte[] value) {
    return new SecureDataEntry(type, value);
  }

  @Override
  public String toString() {
    return type.name() + " " + HexUtils.toHex(value);
  }

  public int getLength() {
    return value.length;
  }

  // Type code, then length, then the value bytes
  public byte[] encode() {
    return new FluentOutputStream()
        .write(type.getCode())
        .writeLength(value.length)
        .write(value)
        .toByteArray();
  }

  public SecureDataList.DataType getType() {
    return type;
  }

  public int getEncodedLength() {
    // This builds the whole encoding on each call, so the count includes the type code and length
    // header that getLength leaves out.
    return encode().length;
  }

  public byte[] getValue() {
    return ArrayUtils.copy(value);
  }

}
