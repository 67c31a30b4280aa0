/*
 * Error that carries two integers. They go to the base class as named pairs under the KEYS code,
 * and are also kept as fields for direct reading.
 */
package app.ble.session;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class IntPair extends BaseApiError {
	private final int minValue;
	public final int getMinValue() {
		return this.minValue;
	}

	private final int maxValue;
	public final int getMaxValue() {
		return this.maxValue;
	}

	public IntPair(int min, int max) {
		// Each pair's name is decoded at construction. The first name is paired with min and the
		// second with max.
		super(ErrorKeys.Callback2.KEYS,
				new Pair[] {TuplesKt.to(DecoderRegistry.decodeWith("",
						(char) (CharKeyA.fourthKey() ^ 0x7419db73),
						(char) (CharKeyC.thirdKey() ^ 0xe70f872e)), min),
						TuplesKt.to(DecoderRegistry.decodeText("",
								(char) (CharKeyC.thirdKey() ^ 0xe70f8716),
								(char) (CharKeyC.thirdKey() ^ 0xe70f875a),
								(char) (CharKeyC.thirdKey() ^ 0xe70f872d)), max)});
		this.minValue = min;
		this.maxValue = max;
	}
}
