/*
 * Encodes a long array as bytes and back: one flag byte, 0 for null and 1 otherwise, then the
 * length as four bytes lowest first, then each element as eight bytes lowest first. readLongArray
 * reverses writeLongArray, and toByteArray runs the writer into a memory buffer.
 */
package de.alrevio.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongArrayCoder {

	public static void writeLongArray(long[] array, OutputStream os)
			throws IOException {
		if (array == null)
			os.write(0);
		else {
			os.write(1);
			{
				int lMask = 0xFF;
				int length = array.length;
				// The length goes out lowest byte first, so a length of 258 is written as 2, 1, 0,
				// 0.
				for (int j = 0; j < 4; j++) {
					int lMasked = lMask & length;
					os.write(lMasked);
					length = length >>> 8;
				}
			}
			for (int i = 0; i < array.length; i++) {
				long value = array[i];
				long mask = 0xFF;
				for (int j = 0; j < 8; j++) {
					long masked = mask & value;
					os.write((int) masked);
					value = value >>> 8;
				}
			}
		}

	}

	public static long[] readLongArray(InputStream in) throws IOException {
		int c = in.read();
		// Any flag value except 0 goes on to read a length.
		if (c == 0)
			return null;
		int length = 0;
		{
			int shift = 0;
			for (int j = 0; j < 4; j++) {
				int r = in.read();
				r = r << shift;
				length |= r;
				shift += 8;
			}
		}
		long[] array = new long[length];
		for (int i = 0; i < length; i++) {
			long value = 0;
			int shift = 0;
			for (int j = 0; j < 8; j++) {
				long r = in.read();
				r = r << shift;
				value |= r;
				shift += 8;
			}
			array[i] = value;
		}
		return array;
	}

	public static byte[] toByteArray(long[] array) {
		// Sized to the exact output: one flag byte for null, or 5 plus 8 per element, so three
		// elements give 29 bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				array == null ? 1 : 5 + array.length * 8);
		try {
			writeLongArray(array, baos);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return baos.toByteArray();
	}
}
