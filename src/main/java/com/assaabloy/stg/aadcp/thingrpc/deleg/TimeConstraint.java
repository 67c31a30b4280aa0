/*
 * Represents a time window in minutes: a main half-open range [begin, end), optionally narrowed by
 * intervals that repeat weekly, with conversion to and from a fixed binary layout. Callers build
 * instances with create(...), zero or more interval(...) calls and then build(). fromBytes
 * validates a 12-byte header and six-byte interval records, then restores the same fields that
 * toBytes writes. isValid tests one minute against the range and its intervals. The intersect
 * methods combine main ranges only. Interval holds one repeating window and uses the outer class's
 * u1/u2/u3 helpers for its record.
 */
package com.assaabloy.stg.aadcp.thingrpc.deleg;

import com.assaabloy.stg.aadcp.thingrpc.common.cut.Bytes;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.Hex;
import com.assaabloy.stg.aadcp.thingrpc.common.cut.TimeUtil;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

public class TimeConstraint
{
	public static final String MY_INT_NOT_IN_RANGE = "myInt not in range, ";
	/**
	 * Header layout: start byte at 0, second byte at 1, begin at 2..5, end at 6..9, interval count
	 * at 10..11.
	 */
	private static final int HEADER_SIZE = 12;
	private static final int MAX_INTERVAL_START_TIME = 0xff_ffff;
	private static final int INTERVAL_SIZE = 6;
	private static final int HEADER_START_BYTE = 0x50;
	private static final int HEADER_SECOND_BYTE = 0x1;
	private static final int MAX_REPS = 0xff;
	public static final TimeConstraint ALWAYS = createUntil(Integer.MAX_VALUE);
	public static final TimeConstraint NEVER = createNever();
	private static final int MAX_INTERVAL_COUNT = 0xffff;
	/**
	 * 60 * 24 * 7 = 10080 minutes, the repetition period for intervals and the upper limit for an
	 * interval's duration.
	 */
	private static final int WEEK = 3600 / 60 * 24 * 7;

	private int begin;
	private int end;
	/**
	 * An empty array means the whole main range is valid.
	 */
	private Interval[] intervals = new Interval[0];

	private TimeConstraint()
	{
	}

	/**
	 * Checks whether the given time (in minutes) lies within the main interval
	 * and, if intervals are defined, within one of their weekly repetitions.
	 */
	public boolean isValid(int now)
	{
		// The range is half-open, so a constraint with begin == end matches no minute.
		if (now >= begin && now < end)
		{
			if (intervals.length == 0)
				return true;
			for (Interval interval : intervals)
			{
				// Interval start times are offsets from begin, not absolute minutes.
				int start = begin + interval.ibegin;
				int sinceStart = now - start;
				// start < 0 guards against overflow of begin + ibegin
				if (start >= 0 && sinceStart >= 0)
				{
					// Example: begin 1000, ibegin 60, idur 30, reps 2. At now 1070, sinceStart is
					// 10, week 0 and inWeek 10, so the result is true. At now 11180, sinceStart is
					// 10120, week 1 and inWeek 40 >= 30, so this interval does not match.
					int week = sinceStart / WEEK;
					int inWeek = sinceStart % WEEK;
					if (week < interval.reps && inWeek < interval.idur)
						return true;
				}
			}
		}
		return false;
	}

	public int getBegin()
	{
		return begin;
	}

	public int getEnd()
	{
		return end;
	}

	public static TimeConstraint intersectMainInterval(TimeConstraint o1, TimeConstraint o2)
	{
		// Intervals of both inputs are dropped. Example: [10,50) and [30,80) give [30,50).
		// Disjoint inputs give end < begin, which isNever reports as true.
		return createNoChecks(Math.max(o1.begin, o2.begin), Math.min(o1.end, o2.end)).build();
	}

	public static TimeConstraint intersectMainInterval(Collection<TimeConstraint> tcs)
	{
		if (tcs.isEmpty())
			return NEVER;
		// Starting from ALWAYS, [0, Integer.MAX_VALUE), makes the first step return the first
		// element's range unchanged.
		TimeConstraint result = ALWAYS;
		for (TimeConstraint tc : tcs)
		{
			result = intersectMainInterval(result, tc);
		}
		return result;
	}

	@JsonIgnore
	public boolean isNever()
	{
		// True for NEVER and for the end < begin results of a disjoint intersection.
		return end <= begin;
	}

	@JsonIgnore
	public boolean isExpired(int now)
	{
		return now >= end;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder() //
				.append("begin:").append(begin) //
				.append(", end:").append(end) //
				.append(", icount:").append(intervals.length);
		if (intervals.length > 0)
			sb.append(" first ival: ").append(Hex.create(intervals[0].toBytes()));
		return sb.toString();
	}

	public String print()
	{
		// Multiplying as long keeps large minute values such as Integer.MAX_VALUE from overflowing
		// when converted to milliseconds.
		long beginMillis = 60000L*begin;
		long endMillis = 60000L*end;
		String ubegin = TimeUtil.toUtcTimeStringMinutes(beginMillis);
		String uend = TimeUtil.toUtcTimeStringMinutes(endMillis);
		StringBuilder sb = new StringBuilder() //
				.append("begin:").append(begin) //
				.append(", end:").append(end) //
				.append(", icount:").append(intervals.length) //
				.append("\nUTC, begin: ").append(ubegin).append(", end: ").append(uend) //
				.append('\n');
		if (intervals.length > 0)
			sb.append(" first ival: ").append(Hex.create(intervals[0].toBytes()));
		return sb.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TimeConstraint that = (TimeConstraint) o;

		if (begin != that.begin) return false;
		if (end != that.end) return false;
		// Interval order matters here, so the same intervals added in a different order are not
		// equal.
		return Arrays.equals(intervals, that.intervals);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(begin, end) * 31 + Arrays.hashCode(intervals);
	}

	public byte[] toBytes()
	{
		int offset = HEADER_SIZE;
		// Example: two intervals need 2 * 6 + 12 = 24 bytes.
		byte[] bytes = new byte[intervals.length * INTERVAL_SIZE + HEADER_SIZE];
		bytes[0] = HEADER_START_BYTE;
		bytes[1] = HEADER_SECOND_BYTE;
		Bytes.intToBytesLE(begin, bytes, 2);
		Bytes.intToBytesLE(end, bytes, 6);
		// The count takes two bytes. Factory.interval refuses more than MAX_INTERVAL_COUNT
		// entries, so a built instance fits.
		Bytes.shortToBytesLE(intervals.length, bytes, 10);
		for (Interval interval : intervals)
		{
			offset = interval.toBytes(bytes, offset);
		}
		return bytes;
	}

	public static TimeConstraint fromBytes(byte[] bytes)
	{
		if (bytes == null)
			throw new IllegalArgumentException("bytes == null not allowed");
		if (bytes.length < HEADER_SIZE)
			throw new IllegalArgumentException("bytes too short");
		if (bytes[0] != HEADER_START_BYTE)
			throw new IllegalArgumentException("missing start byte, " + HEADER_START_BYTE);
		if (bytes[1] != HEADER_SECOND_BYTE)
			throw new IllegalArgumentException("bad format, bad second byte, should be " + HEADER_SECOND_BYTE);

		int begin = Bytes.bytesToIntLE(bytes, 2);
		int end = Bytes.bytesToIntLE(bytes, 6);
		int icount = u2ToInt(bytes, 10);
		if (begin < 0)
			throw new IllegalArgumentException("bad begin, " + begin);
		if (end < begin)
			throw new IllegalArgumentException("bad 'end', not GTE 'begin'");
		if (icount < 0)
			throw new IllegalArgumentException("negative icount not allowed");
		// The length must match exactly. Example: icount 3 requires 30 bytes, and trailing bytes
		// are rejected.
		int expected = icount * INTERVAL_SIZE + HEADER_SIZE;
		if (bytes.length != expected)
			throw new IllegalArgumentException("bytes invalid size, " + bytes.length + ", expected " + expected
					+ ", for " + icount + " intervals");

		TimeConstraint tc = new TimeConstraint();
		tc.begin = begin;
		tc.end = end;
		tc.intervals = new Interval[icount];
		int offset = HEADER_SIZE;
		for (int i = 0; i < icount; i++)
		{
			tc.intervals[i] = Interval.fromBytes(bytes, offset);
			offset += INTERVAL_SIZE;
		}
		return tc;
	}

	public static TimeConstraint createUntil(int end)
	{
		return create(0, end).build();
	}

	private static TimeConstraint createNever()
	{
		Factory f = new Factory();
		// begin == end == 0 makes isValid false for every minute and isNever true.
		f.tc.begin = 0;
		f.tc.end = 0;
		return f.build();
	}

	public static Factory create(int begin, int end)
	{
		if (begin > end)
			throw new IllegalArgumentException("'end' must be greater than or equal to 'begin'");
		if (begin < 0)
			throw new IllegalArgumentException("'begin' cannot be negative");
		return createNoChecks(begin, end);
	}

	/**
	 * Skips the range checks so that intersections can yield end < begin.
	 */
	private static Factory createNoChecks(int begin, int end)
	{
		Factory f = new Factory();
		f.tc.begin = begin;
		f.tc.end = end;
		return f;
	}

	static int u1ToInt(byte[] bytes, int offset)
	{
		return Bytes.unsigned(bytes[offset]);
	}

	static int u2ToInt(byte[] bytes, int offset)
	{
		// Copies the bytes into a zeroed four-byte buffer so the unused high bytes read as zero
		// and the value comes out non-negative. u3ToInt does the same with three bytes.
		byte[] tmp = new byte[4];
		System.arraycopy(bytes, offset, tmp, 0, 2);
		return Bytes.bytesToIntLE(tmp, 0);
	}

	static int u3ToInt(byte[] bytes, int offset)
	{
		byte[] tmp = new byte[4];
		System.arraycopy(bytes, offset, tmp, 0, 3);
		return Bytes.bytesToIntLE(tmp, 0);
	}

	/**
	 * Checks the range before writing so that dropping the fourth byte loses no bits. intToU2 and
	 * intToU1 apply the same rule to 65535 and 255.
	 */
	static void intToU3(int myInt, byte[] bytes, int offset)
	{
		if (myInt < 0 || myInt > MAX_INTERVAL_START_TIME)
			throw new IllegalArgumentException(MY_INT_NOT_IN_RANGE + myInt);
		byte[] tmp = new byte[4];
		Bytes.intToBytesLE(myInt, tmp, 0);
		System.arraycopy(tmp, 0, bytes, offset, 3);
	}

	static void intToU2(int myInt, byte[] bytes, int offset)
	{
		if (myInt < 0 || myInt > 65535)
			throw new IllegalArgumentException(MY_INT_NOT_IN_RANGE + myInt);
		byte[] tmp = new byte[4];
		Bytes.intToBytesLE(myInt, tmp, 0);
		System.arraycopy(tmp, 0, bytes, offset, 2);
	}

	static void intToU1(int myInt, byte[] bytes, int offset)
	{
		if (myInt < 0 || myInt > MAX_REPS)
			throw new IllegalArgumentException(MY_INT_NOT_IN_RANGE + myInt);
		bytes[offset] = (byte) myInt;
	}

	public static class Factory
	{
		/**
		 * Intervals gather here and reach tc only in build(). build returns this same tc each
		 * time, so calling it again replaces its intervals with the current list.
		 */
		ArrayList<Interval> tmpIntervals = new ArrayList<>();
		TimeConstraint tc = new TimeConstraint();

		private Factory()
		{
		}

		public Factory interval(int ibegin, int idur, int reps)
		{
			// These are the same limits intervalVerification applies when decoding, so any
			// interval added here can be encoded.
			if (ibegin < 0 || ibegin > MAX_INTERVAL_START_TIME)
				throw new IllegalArgumentException("ibegin out of range: " + ibegin);
			if (idur < 0 || idur > WEEK)
				throw new IllegalArgumentException("idur outof range, was " + idur);
			if (reps < 1 || reps > MAX_REPS)
				throw new IllegalArgumentException("bad reps value, " + reps);
			if (tmpIntervals.size() == MAX_INTERVAL_COUNT)
				throw new IllegalArgumentException("too many intervals");

			Interval interval = new Interval();
			interval.ibegin = ibegin;
			interval.idur = idur;
			interval.reps = reps;
			tmpIntervals.add(interval);
			return this;
		}

		public TimeConstraint build()
		{
			// tc.intervals starts as an empty array, so toArray allocates a new array sized to the
			// list whenever any interval was added.
			tc.intervals = tmpIntervals.toArray(tc.intervals);
			return tc;
		}

	}

	/**
	 * One window of idur minutes. It starts ibegin minutes after the constraint's begin and
	 * repeats every WEEK minutes, reps times in all.
	 */
	static class Interval
	{
		int ibegin;
		int idur;
		int reps;

		@Override
		public boolean equals(Object o)
		{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Interval interval = (Interval) o;

			if (ibegin != interval.ibegin) return false;
			if (idur != interval.idur) return false;
			return reps == interval.reps;
		}

		@Override
		public int hashCode()
		{
			return Objects.hash(ibegin, idur, reps);
		}

		/**
		 * Write this interval as 6 bytes into the passed byte array, at the
		 * specified offset.
		 * 
		 * @return the offset following the written bytes
		 */
		int toBytes(byte[] in, int offset)
		{
			// Record layout: ibegin in bytes 0..2, idur in bytes 3..4, reps in byte 5.
			intToU3(ibegin, in, offset);
			intToU2(idur, in, offset + 3);
			intToU1(reps, in, offset + 5);
			intervalVerification(ibegin, idur, reps);
			return offset + 6;
		}

		byte[] toBytes()
		{
			byte[] res = new byte[6];
			toBytes(res, 0);
			return res;
		}

		static Interval fromBytes(byte[] in, int offset)
		{
			Interval interval = new Interval();
			interval.ibegin = u3ToInt(in, offset);
			interval.idur = u2ToInt(in, offset + 3);
			interval.reps = u1ToInt(in, offset + 5);
			// Rejects decoded records that Factory.interval would not accept, such as reps 0 or
			// idur above WEEK.
			intervalVerification(interval.ibegin, interval.idur, interval.reps);
			return interval;
		}

		private static void intervalVerification(int ibegin, int idur, int reps)
		{
			if (ibegin < 0 || ibegin > MAX_INTERVAL_START_TIME)
				throw new IllegalArgumentException("ibegin out of range: " + ibegin);
			if (idur < 0 || idur > WEEK)
				throw new IllegalArgumentException("idur outof range, was " + idur);
			if (reps < 1 || reps > MAX_REPS)
				throw new IllegalArgumentException("bad reps count, " + reps);
		}
	}
}
