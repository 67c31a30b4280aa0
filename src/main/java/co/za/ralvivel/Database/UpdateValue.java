package co.za.ralvivel.Database;

public class UpdateValue {


	public static int[] Now( int[] k,  int[] v,  int[] date) {
		return Calculate(k, v, date);
	}

	
	private static int[] Calculate( int[] k,  int[] v,  int[] date) {
		int y = v[0];
		int z = v[1];

		// 128-bit round key: each key word mixed with one of the two date words
		int[] stringHash = new int[4];
		for (int i = 0; i < 4; i++)
		{
			stringHash[i] = k[i] ^ date[i % 2];
		}

		// round count (50..70) depends on the input block
		int n = (int) (((v[0] & 0xFFFFFFFFL) ^ (v[1] & 0xFFFFFFFFL)) % 21L + 50L);
		long sum = 0;
		for (int round = 0; round < n; round++) {
			y = (int) (y + (((z << 4 ^ z >>> 5 & 0x07FFFFFF) + z) ^ (stringHash[(int) sum & 3] + sum)));
			sum = sum + 0x9E3779B9L & 0xFFFFFFFFL;
			z = (int) (z + ((stringHash[(int) sum >>> 11 & 3] + sum) ^ ((y << 4 ^ y >>> 5 & 0x07FFFFFF) + y)));
		}
		v[0] = y;
		v[1] = z;
		return v;
	}

	public static int Version()
	{
		return 2;
	}

}
