/*
 * Stand-in for the MicroFloat library's MicroDouble, which no package registry serves. It holds
 * only the members that this project calls, each working on the IEEE-754 bits of a double kept in
 * a long (0L is 0.0).
 */
package net.dclausen.microfloat;

public final class MicroDouble {

	private static double d(long bits) { return Double.longBitsToDouble(bits); }

	private static long bits(double d) { return Double.doubleToLongBits(d); }

	/** Throws NumberFormatException when s is not a number. */
	public static long parseDouble(String s) { return bits(Double.parseDouble(s)); }

	public static String toString(long x) { return Double.toString(d(x)); }

	public static int intValue(long x) { return (int) d(x); }

	public static long add(long x, long y) { return bits(d(x) + d(y)); }

	public static long sub(long x, long y) { return bits(d(x) - d(y)); }

	public static long mul(long x, long y) { return bits(d(x) * d(y)); }

	public static long div(long x, long y) { return bits(d(x) / d(y)); }

	public static long pow(long x, long y) { return bits(Math.pow(d(x), d(y))); }

	public static long negate(long x) { return bits(-d(x)); }

	public static long abs(long x) { return bits(Math.abs(d(x))); }

	public static boolean eq(long x, long y) { return d(x) == d(y); }

	public static boolean lt(long x, long y) { return d(x) < d(y); }

	public static boolean le(long x, long y) { return d(x) <= d(y); }

	public static boolean gt(long x, long y) { return d(x) > d(y); }

	public static boolean ge(long x, long y) { return d(x) >= d(y); }

	/** n! for a whole n of 0 or more; NaN for any other number. */
	public static long factorial(long x) {
		double n = d(x), f = 1;
		if (n < 0 || n != Math.floor(n)) return bits(Double.NaN);
		for (int i = 2; i <= n && f < Double.POSITIVE_INFINITY; i++) f *= i;
		return bits(f);
	}

}
