public final class FP
{
	/**
	 * 16.16 fixed point: ONE is 65536, so 1.5 is stored as 98304.
	 */
	public static final int SHIFT = 16;
	public static final int ZERO  = 0 << SHIFT;
	public static final int ONE   = 1 << SHIFT;
	public static final int PI    = (int)(Math.PI * ONE);
	public static final int PI2   = 2 * PI;
	public static final int PI_HALF = PI/2;
	private static final int[] SIN_TABLE;
	
	static
	{
		// Quarter sine wave, 64 samples, in 16.16 fixed point
		SIN_TABLE = new int[] {
			0, 1608, 3215, 4821, 6423, 8022, 9616, 11204,
			12785, 14359, 15923, 17479, 19024, 20557, 22078, 23586,
			25079, 26557, 28020, 29465, 30893, 32302, 33692, 35061,
			36409, 37736, 39039, 40319, 41575, 42806, 44011, 45189,
			46340, 47464, 48558, 49624, 50660, 51665, 52639, 53581,
			54491, 55368, 56212, 57022, 57797, 58538, 59243, 59913,
			60547, 61144, 61705, 62228, 62714, 63162, 63571, 63943,
			64276, 64571, 64826, 65043, 65220, 65358, 65457, 65516
		};
	}

	public static final int toFP(int val) {return val << SHIFT;}
	public static final int toFP(float val) {return (int)(val * FP.ONE);}
	/**
	 * Arithmetic shift floors, so -1.5 gives -2, not -1.
	 */
	public static final int toInt(int fp) {return fp >> SHIFT;}
	/**
	 * Rounds up: 1.5 (98304) plus 65535 shifts to 2; whole values stay as they are.
	 */
	public static final int toCeilInt(int fp) {return (fp + FP.ONE - 1) >> SHIFT;}
	public static final float toFloat(int fp) {return fp / (float)ONE;}
	public static final String toString(int fp) {return String.valueOf(toFloat(fp));}
	public static final int mul(int a, int b)
	{
		// The long product avoids overflow before shifting; 1.5*2.0 gives 3.0 (196608).
		return (int)(((long)a * b) >> SHIFT);
	}
	public static final int div(int a, int b)
	{
		// A zero divisor throws ArithmeticException.
		return (int)((((long)a) << SHIFT) / b);
	}

	public static final int cos(int ang)
	{
		return sin(ang + PI_HALF);
	}
	
	public static final int sin(int ang)
	{
		// Clamp the angle to [0, PI*2)
		while (ang < 0) ang += PI2;
		while (ang >= PI2) ang -= PI2;
		boolean neg = ang >= PI;
		if (neg) ang -= PI;
		
		final int val;
		if (ang < PI/2)
		{
			// 0-90
			val = SIN_TABLE[div(ang*(SIN_TABLE.length - 1), PI/2) >> SHIFT];
		}
		else
		{
			// 90-180
			val = SIN_TABLE[SIN_TABLE.length - 1 - (div((ang - PI/2) * (SIN_TABLE.length-1), PI/2) >> SHIFT)];
		}
		
		return neg ? -val : val;
	}
	
	/**
	 * Fixed point square root implementation.
	 */
	public static final int sqrt(int x)
	{
		// Zero and negative numbers don't have square roots
		if (x <= 0) return 0;
		
		// Find out how much we can shift x and get a number < 2^17
		// (to compensate .16 fixed point, and 16 bits to reach a number < 2^17)
		int x_shift;
		for (x_shift = 0; (x >> x_shift) > 0x1FFFF; x_shift += 2) {/* Do nothing */}

		// From now on, make the number relative to 2^31
		x <<= 14-x_shift;
		
		// Take the square root of the shifted number
		x_shift >>= 1;
		// Bitwise root: each pass brings down two radicand bits and settles one root bit.
		int root = 0;
		int remHi = 0;
		int remLo = x;
		int count = 30;
		do
		{
			remHi = (remHi << 2) | ((remLo >> 30)&3);
			remLo <<= 2;
			root <<= 1;
			int testDiv = (root << 1) + 1;
			if (remHi >= testDiv)
			{
				remHi -= testDiv;
				root++;
			}
		} while (count-- != 0);
		
		// Unshift the result
		return root >> (14-x_shift);
	}
	
	/**
	 * No one's supposed to create instances of this
	 *
	 */
	private FP()
	{
	}
}
