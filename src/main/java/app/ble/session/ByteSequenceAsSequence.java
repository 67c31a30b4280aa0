/*
 * Adapts a ByteContainer to a Kotlin Sequence of bytes; every iterator() call delegates to the
 * container's byteIterator().
 */
package app.ble.session;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class ByteSequenceAsSequence implements Sequence<Byte> {
  public final ByteContainer reader;

  public ByteSequenceAsSequence(final ByteContainer reader) {
    this.reader = reader;
  }

  @Override
  public Iterator<Byte> iterator() {
    return reader.byteIterator();
  }
}
