/*
 * Converts primitive values to and from fixed-size byte arrays, most significant byte first by
 * default. Each toByte shifts the value right one byte at a time to fill the array, then
 * optionally reverses it with reverse_order for little-endian output. Each reader reverses its
 * input first if asked, then builds the value by OR and left shift. Float and double travel as
 * their raw bit patterns through the int and long paths.
 */
package net.ixrerix.Encryption;

public class ConverterLocal
{
	/**
	 * Converts an value of type int to a byte array.
	 * 
	 * @param src
	 *            This is the variable that is to be converted to a byte array.
	 * @param little_endian
	 *            Indicates whether or not to reverse the order of the elements
	 *            of the resulting array. If true, it reverses the order, else
	 *            order is unchanged.
	 * @return A byte array representing the value, most significant byte
	 *         first unless reversed.
	 */
	final public static byte[] toByte(int src, boolean little_endian)
	{
		// The byte cast keeps only the low 8 bits of each shift, so 0x12345678 gives {0x12, 0x34,
		// 0x56, 0x78}.
		byte[] dest = new byte[4];

		for (byte i = 0; i <= 3; i++)
			dest[i] = (byte) (src >>> ((3 - i) * 8));

		// reverse_order builds a new array, so with true the result is {0x78, 0x56, 0x34, 0x12}.
		return little_endian ? reverse_order(dest, 4) : dest;
	}

	final public static byte[] toByte(int src)
	{
		return toByte(src, false);
	}


	final public static byte[] toByte(short src, boolean little_endian)
	{
		byte[] dest = new byte[2];

		for (byte i = 0; i <= 1; i++)
		{
			// The shift promotes src to int with sign extension, but the byte cast keeps only the
			// low 8 bits, so -2 still encodes as {0xFF, 0xFE}.
			dest[i] = (byte) (src >>> ((1 - i) * 8));
		}

		return little_endian ? reverse_order(dest, 2) : dest;
	}

	final public static byte[] toByte(short src)
	{
		return toByte(src, false);
	}

	final public static byte[] toByte(long src, boolean little_endian)
	{
		byte[] dest = new byte[8];

		for (byte i = 0; i <= 7; i++)
		{
			dest[i] = (byte) (src >>> ((7 - i) * 8));
		}

		return little_endian ? reverse_order(dest, 8) : dest;
	}

	final public static byte[] toByte(long src)
	{
		return toByte(src, false);
	}

	final public static byte[] toByte(char src, boolean little_endian)
	{
		byte[] dest = new byte[2];

		for (byte i = 0; i <= 1; i++)
		{
			// char is unsigned, so 'A' (0x0041) gives {0x00, 0x41}.
			dest[i] = (byte) (src >>> ((1 - i) * 8));
		}

		return little_endian ? reverse_order(dest, 2) : dest;
	}

	final public static byte[] toByte(char src)
	{
		return toByte(src, false);
	}

	final public static byte[] toByte(float src, boolean little_endian)
	{
		// floatToIntBits maps every NaN to one canonical bit pattern before encoding.
		int src_int = Float.floatToIntBits(src);

		return toByte(src_int, little_endian);
	}

	final public static byte[] toByte(float src)
	{
		return toByte(src, false);
	}

	final public static byte[] toByte(double src, boolean little_endian)
	{
		long src_long = Double.doubleToLongBits(src);

		return toByte(src_long, little_endian);
	}

	final public static byte[] toByte(double src)
	{
		return toByte(src, false);
	}

	final public static int toInt(byte[] src, boolean little_endian)
	{
		int dest = 0x0;

		// For a negative byte such as 0xFE (-2), (0xFE & 0x7f) | 0x80 gives 0xFE = 254, the same
		// as masking with 0xff.
		int const0 = 0x7f;
		int const1 = 0x80;

		// src must hold at least four elements and only the first four are read; the reversal
		// works on a copy, leaving the caller's array unchanged.
		if ( little_endian ) src = reverse_order(src, 4);

		for (byte i = 0; i <= 3; i++)
		{
			// negative bytes are taken as their unsigned value (no sign extension)
			dest |= src[i] < 0 ? (((src[i] & const0) | const1)) : (src[i]);
			// Shifting only between bytes puts the first byte in the top 8 bits, so {0x12, 0x34,
			// 0x56, 0x78} yields 0x12345678.
			if (i < 3) dest <<= 8;
		}

		return dest;
	}

	final public static int toInt(byte[] src)
	{
		return toInt(src, false);
	}

	final public static short toShort(byte[] src, boolean little_endian)
	{
		short dest = 0;

		short const0 = 0x7f;
		short const1 = 0x80;

		if ( little_endian ) src = reverse_order(src, 2);

		for (byte i = 0; i <= 1; i++)
		{
			// The compound |= narrows the int result back to short without an explicit cast; src
			// needs at least two elements.
			dest |= src[i] < 0 ? (((src[i] & const0) | const1)) : (src[i]);
			if (i < 1) dest <<= 8;
		}

		return dest;
	}

	final public static short toShort(byte[] src)
	{
		return toShort(src, false);
	}

	final public static long toLong(byte[] src, boolean little_endian)
	{
		long dest = 0;

		int const0 = 0x7f;
		int const1 = 0x80;

		if (little_endian) src = reverse_order(src, 8);

		for (byte i = 0; i <= 7; i++)
		{
            if(src[i]<0)
            {
              // The masked value lies in 0..255, so widening it to long adds no high bits.
              dest |= (src[i] & const0) | const1 ;
            }
            else
                dest |=src[i];
			if (i < 7) dest <<= 8;
		}

		return dest;
	}

	final public static long toLong(byte[] src)
	{
		return toLong(src, false);
	}

	final public static char toChar(byte[] src, boolean little_endian)
	{
		int dest = 0x0;

		if ( little_endian ) src = reverse_order(src, 2);

		// Masking with 0xff keeps each byte unsigned, so {0x00, 0x41} gives 'A'.
		dest |= src[0] & 0xff;
		dest <<= 8;

		dest |= src[1] & 0xff;

		return (char) dest;
	}

	final public static char toChar(byte[] src)
	{
		return toChar(src, false);
	}

	final public static float toFloat(byte[] src, boolean little_endian)
	{
		// Reads four bytes as raw IEEE 754 bits, matching toByte(float) with the same byte order.
		int src_int = toInt(src, little_endian);

		return Float.intBitsToFloat(src_int);
	}

	final public static float toFloat(byte[] src)
	{
		return toFloat(src, false);
	}

	final public static double toDouble(byte[] src, boolean little_endian)
	{
		long src_long = toLong(src, little_endian);

		return Double.longBitsToDouble(src_long);
	}

	final public static double toDouble(byte[] src)
	{
		return toDouble(src, false);
	}

	final private static byte[] reverse_order(byte[] src, int len)
	{
		byte[] dest = new byte[len];

		// Called only with len 2, 4 or 8, which the byte counter covers; src needs at least len
		// elements.
		for (byte i = 0; i <= len - 1; i++)
		 dest[i] = src[len - 1 - i];

		return dest;
	}

}
