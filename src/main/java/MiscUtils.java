/**
 * Formatting helpers for fixed point values.
 */
public final class MiscUtils
{
	/**
	 * Fixed point seconds as seconds and hundredths, e.g. "12.34".
	 */
	public static String timeToString(int fp_secs)
	{
		int hundredths = FP.toInt(FP.mul(fp_secs, FP.toFP(100)));
		int frac = hundredths % 100;
		// Pads the fraction: 3.05 s gives 305 hundredths and "3.05".
		return (hundredths / 100) + (frac < 10 ? ".0" : ".") + frac;
	}
	
	private MiscUtils()
	{
	}
}
