/*
 * Exposes a ByteContainer as a read-only List<Byte>. Size, emptiness and get come from the
 * container, while the searches scan its backing array from getStart up to, but not including,
 * getEnd.
 */
package app.ble.session;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class ByteListView extends AbstractList<Byte> implements RandomAccess {

	public final ByteContainer bytes;

	public ByteListView(ByteContainer byteContainer) {
			this.bytes = byteContainer;
	}

	/**
	 * Only a Byte argument can match. An Integer with the same value gives false here, and -1 from
	 * indexOf and lastIndexOf.
	 */
	@Override public final boolean contains(Object element) {
		return element instanceof Byte && containsByte(((Number) element).byteValue());
	}

	@Override public int getSize() {
		return bytes.getSize();
	}

	@Override public final int indexOf(Object element) {
		return element instanceof Byte ? indexOfByte(((Number) element).byteValue()) : -1;
	}

	@Override public boolean isEmpty() {
		return bytes.isEmpty();
	}

	@Override public final int lastIndexOf(Object element) {
		return element instanceof Byte ? lastIndexOfByte(((Number) element).byteValue()) : -1;
	}

	public int lastIndexOfByte(byte element) {
		ByteContainer byteContainer = this.bytes;
		// x counts down from getSize()-1 in step with y, so the result is relative to getStart.
		// When end <= start the array is never read and -1 is returned.
		int x = byteContainer.getSize() - 1;
		int y = byteContainer.getEnd() - 1;
		int z = byteContainer.getStart();
		if (y >= z) {
			while (true) {
				if (byteContainer.getBytes()[y] == element) {
					return x;
				}
				if (y == z) {
					break;
				}
				y--;
				x--;
			}
		}
		return -1;
	}

	@Override public Byte get(int index) {
		return this.bytes.get(index);
	}

	public int indexOfByte(byte element) {
		ByteContainer byteContainer = this.bytes;
		int y = byteContainer.getStart();
		int z = byteContainer.getEnd();
		// x tracks the view-relative index, so with start 3 a match at array position 5 returns 2.
		int x = 0;
		while (y < z) {
			if (byteContainer.getBytes()[y] != element) {
				x++;
				y++;
			} else {
				return x;
			}
		}
		return -1;
	}

	public boolean containsByte(byte element) {
		ByteContainer byteContainer = this.bytes;
		int y = byteContainer.getStart();
		int x = byteContainer.getEnd();
		// ch is set only when a match breaks the loop, so null means not found.
		Byte ch = null;
		while (y < x) {
			byte ch2 = byteContainer.getBytes()[y];
			if (ch2 != element) {
				y++;
			} else {
				ch = ch2;
				break;
			}
		}
		return ch != null;
	}
}
