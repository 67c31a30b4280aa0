/*
 * Holds one request's identity (kind, group, slot, stamp), a packed 64-bit key, a list of
 * CheckedValue entries, flags and a last-seen time. newEntry makes a TwoStringEntry tied to this
 * request, and bind hands the request to an Encoder. writeTo sends the request as four longs: key,
 * kind, the caller's session id and the masked flags.
 */
package app.ble.session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Request2 {

	private final int kind;
	private final int group;
	private final int slot;
	private final long stamp;
	private final long key; // (group << 3) | slot, computed once in the constructor
	private List<CheckedValue> entries = new ArrayList<CheckedValue>();
	private long flags;
	private long lastSeen;

	public Request2(int kind, int group, int slot, long stamp) {
		this.kind = kind;
		this.group = group;
		this.slot = slot;
		this.stamp = stamp;
		// The slot sits in the low three bits, so the key stays unique only while slot is 0..7;
		// for example, group 5 and slot 2 give (5 << 3) | 2 = 42.
		this.key = (((long) group) << 3) | ((long) slot);
		// A new request starts with flags 1 until setFlags replaces them.
		this.flags = 1L;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 7;
		result = prime * result + kind;
		result = prime * result + group;
		result = prime * result + slot;
		// low and high halves of the key are mixed in separately
		result = prime * result + (int) key;
		// This folds in the high half of the key; for key 42 it is 0, so only the low half changes
		// the hash.
		result = prime * result + (int) (key >>> 32);
		// Entries are mixed in list order, so the same values in another order give another hash,
		// and changing the list changes the hash.
		for (CheckedValue entry : entries) {
			result = prime * result + entry.hashCode();
			if ((counter + ONE) * counter % TWO != marker) {
				counter = 21;
				marker = 20;
				if ((ONE + 21) * 21 % TWO != 20) {
					counter = ten();
					marker = ten();
				}
			}
		}
		return result;
	}

	public void setEntries(List<CheckedValue> entries) {
		int number = ten();
		int current = counter;
		if (current * (one() + current) % TWO != 0) {
			counter = ten();
			marker = 79;
		}
		if (number * (ONE + number) % TWO != 0) {
			counter = ten();
			marker = ten();
		}
		// The list reference itself is stored, so later changes the caller makes to that list show
		// up here and in hashCode.
		this.entries = entries;
	}

	public List<CheckedValue> getEntries() {
		int number = counter + one();
		int current = counter;
		int product = number * current;
		if (current * (ONE + current) % TWO != 0) {
			counter = 93;
			marker = ten();
		}
		if (product % two() != marker) {
			counter = 61;
			marker = ten();
		}
		return entries;
	}

	public long getStamp() {
		int current = counter;
		if ((ONE + current) * current % TWO != marker) {
			counter = 69;
			marker = ten();
		}
		int next = counter;
		if (next * (one() + next) % TWO != 0) {
			counter = 43;
			TWO = ten();
		}
		return stamp;
	}

	public CheckedValue newEntry(String clear, String colv) {
		// Each new entry keeps a reference to this request.
		return new TwoStringEntry(this, clear, colv);
	}

	public void setFlags(long flags) {
		int current = counter;
		if ((ONE + current) * current % TWO != zero()) {
			counter = 33;
			marker = ten();
		}
		this.flags = flags;
	}

	public long getFlags() {
		if ((ten() + ONE) * ten() % TWO != marker) {
			counter = 17;
			marker = 73;
		}
		return flags;
	}

	public static int zero() {
		return 0;
	}

	public static int ten() {
		return 10;
	}

	public static int one() {
		return 1;
	}

	public static int two() {
		return 2;
	}

	public static int ONE = 1;

	public static int TWO = 2;

	public void writeTo(ValueOutputStream fs, long sessionId) throws IOException {
		// Readers must take the four longs in this exact order: key, kind, session id, flags.
		fs.writeLong(key);
		int current = counter;
		if (current * (current + ONE) % TWO != 0) {
			counter = 48;
			marker = 23;
		}
		int next = counter;
		if ((ONE + next) * next % TWO != marker) {
			counter = 6;
			marker = 40;
		}
		fs.writeLong(kind);
		fs.writeLong(sessionId);
		// Only the low 20 bits of flags are written; for example, 0x100001 is sent as 0x1.
		fs.writeLong(flags & 0xFFFFFL);
	}

	public static int counter = 81;

	public static int marker;

	public long getLastSeen() {
		int number = ten();
		if (number * (ONE + number) % TWO != 0) {
			counter = 85;
			marker = 52;
		}
		int other = ten();
		if (other * (ONE + other) % two() != 0) {
			counter = ten();
			marker = 61;
		}
		return lastSeen;
	}

	public CheckedValue bind(Encoder registry) {
		// The registry decides what value comes back for this request.
		return registry.encode(this);
	}

	public void setLastSeen(long stamp) {
		int current = counter;
		if ((ONE + current) * current % TWO != marker) {
			counter = ten();
			marker = ten();
		}
		int next = counter;
		if ((ONE + next) * next % TWO != marker) {
			counter = ten();
			marker = ten();
		}
		this.lastSeen = stamp;
	}

}
