/*
 * Keeps an ordered list of secure-messaging data objects and converts it to and from TLV bytes.
 * parse reads objects with SeosInputStream and maps each tag through DataType.fromByte. Unknown
 * tags are dropped, or raise SeosException when strict parsing is requested. encode concatenates
 * each entry's own encoding in list order, and encodeWithoutMac leaves out MAC entries.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SecureDataList {
  /**
   * Constructors copy the given entries into this list, and getEntries returns a read-only view of
   * it, so add is the only public way to change it.
   */
  private final List<SecureDataEntry> entries = new ArrayList();

  public SecureDataList(List<SecureDataEntry> entries) {
    this.entries.addAll(entries);
  }

  public SecureDataList(SecureDataEntry... entries) {
    this(Arrays.asList(entries));
  }

  public static SecureDataList parse(byte[] securedDataBytes) {
    // This overload is lenient: entries with unknown tags are skipped silently.
    return parse(securedDataBytes, false);
  }

  private static void addEntry(List<SecureDataEntry> entries, SeosObject seosObject, boolean throwExceptionOnInvalidTag) {
    try {
      // Only the low byte of the tag is compared, so a two-byte tag such as 0x5F85 casts to 0x85
      // and maps to CRYPTOGRAM.
      DataType type = DataType.fromByte((byte) seosObject.seosTag().tag());
      SecureDataEntry entry = new SecureDataEntry(type, seosObject.seosData());

      entries.add(entry);
    } catch (EnumConstantNotPresentException e) {
      if (throwExceptionOnInvalidTag) {
        throw new SeosException("Invalid tag encountered in secure data: " + seosObject.seosTag().tag());
      }
    }
  }

  public static SecureDataList parse(byte[] securedDataBytes, boolean throwExceptionOnInvalidTag) {
    List<SecureDataEntry> entries = readEntries(securedDataBytes, throwExceptionOnInvalidTag);
    return new SecureDataList(entries);
  }

  private static List<SecureDataEntry> readEntries(byte[] secureDataBytes, boolean throwExceptionOnInvalidTag) {
    List<SecureDataEntry> entries = new ArrayList();
    SeosInputStream stream = new SeosInputStream(secureDataBytes);

    try {
      // The loop ends when readObject returns null, which is treated as the end of input.
      for (SeosObject seosObject = stream.readObject(); seosObject != null; seosObject = stream.readObject()) {
        addEntry(entries, seosObject, throwExceptionOnInvalidTag);
      }
    } catch (IOException e) {
      // The exception message includes the whole input as hex.
      throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(secureDataBytes), e);
    }

    return entries;
  }

  public String toString() {
    StringBuilder output = new StringBuilder("{");
    Iterator listIterator = this.entries.iterator();

    while (listIterator.hasNext()) {
      SecureDataEntry entry = (SecureDataEntry) listIterator.next();
      output.append(entry);
      // The separator goes only between entries, giving {a, b}, or {} for an empty list.
      if (listIterator.hasNext()) {
        output.append(", ");
      }
    }

    output.append('}');
    return output.toString();
  }

  public void add(SecureDataEntry entry) {
    this.entries.add(entry);
  }

  public List<SecureDataEntry> getEntries() {
    return Collections.unmodifiableList(this.entries);
  }

  /**
   * A linear scan returns the first entry of the given type, or null if there is none; later
   * entries of the same type cannot be reached through this method.
   */
  public SecureDataEntry find(DataType type) {
    Iterator iterator = this.entries.iterator();

    while (iterator.hasNext()) {
      SecureDataEntry entry = (SecureDataEntry) iterator.next();
      if (entry.getType() == type) {
        return entry;
      }
    }

    return null;
  }

  public byte[] encode() {
    FluentOutputStream output = new FluentOutputStream();
    Iterator iterator = this.entries.iterator();

    while (iterator.hasNext()) {
      SecureDataEntry entry = (SecureDataEntry) iterator.next();
      output.write(entry.encode());
    }

    return output.toByteArray();
  }

  /**
   * Works like encode but skips every MAC entry, keeping the other entries in their order.
   */
  public byte[] encodeWithoutMac() {
    FluentOutputStream output = new FluentOutputStream();
    Iterator iterator = this.entries.iterator();

    while (iterator.hasNext()) {
      SecureDataEntry entry = (SecureDataEntry) iterator.next();
      if (entry.getType() != DataType.MAC) {
        output.write(entry.encode());
      }
    }

    return output.toByteArray();
  }

  /**
   * Maps the one-byte tags of the supported data objects. fromByte searches values() in order and
   * throws EnumConstantNotPresentException, with the byte in hex, when nothing matches.
   */
  public enum DataType {
    CRYPTOGRAM((byte) 0x85),
    LENGTH_EXPECTED((byte) 0x97),
    MAC((byte) 0x8E),
    STATUS_WORD((byte) 0x99),
    ALGORITHM_INFO((byte) 0xCD);

    private final byte value;

    DataType(byte value) {
      this.value = value;
    }

    public static DataType fromByte(byte value) throws EnumConstantNotPresentException {
      DataType[] tags = values();
      int count = tags.length;

      for (int i = 0; i < count; ++i) {
        DataType tag = tags[i];
        if (tag.value == value) {
          return tag;
        }
      }

      throw new EnumConstantNotPresentException(DataType.class, HexUtils.toHex(new byte[]{value}));
    }

    public byte getCode() {
      return this.value;
    }
  }
}
