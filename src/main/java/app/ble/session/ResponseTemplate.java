/*
 * Parses a response template tagged 7F49 into its child tag entries, which are kept through
 * TagDataMap. parse checks the two leading tag bytes and reads the outer object. It then reads
 * each nested object from that object's value until the stream returns null. IOException is
 * rethrown as SeosException.
 */
package app.ble.session;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResponseTemplate extends TagDataMap {
  public static final SeosTag RESPONSE_TEMPLATE_TAG = new SeosTag(0x7F49);
  public static final SeosTag OID_TAG = new SeosTag(0x06);
  public static final SeosTag PUBLIC_KEY_TAG = new SeosTag(0x86);

  public ResponseTemplate(final List<TagEntry> entries) {
    super(entries);
  }

  public static ResponseTemplate parse(final byte[] templateData) {
    final byte[] templateTagBytes = RESPONSE_TEMPLATE_TAG.toBytes();
    // Checking the first two bytes before any stream reading rejects other input with a clear
    // message; arrays shorter than two bytes also fail here.
    if (templateData.length < 2 || templateData[0] != templateTagBytes[0] || templateData[1] != templateTagBytes[1]) {
      throw new IllegalArgumentException("Expected response template (7F49...)");
    }
    try {
      final SeosInputStream stream = new SeosInputStream(templateData);
      final SeosObject seosObject = stream.readObject();
      final SeosInputStream dataStream = new SeosInputStream(seosObject.seosData());

      final List<TagEntry> entries = new ArrayList<>();
      SeosObject object = dataStream.readObject();

      while (object != null) {
        entries.add(new TagEntry(object.seosTag(), object.seosData()));
        object = dataStream.readObject();
      }

      return new ResponseTemplate(entries);
    } catch (final IOException e) {
      throw new SeosException("Failed to parse response template", e);
    }
  }
}
