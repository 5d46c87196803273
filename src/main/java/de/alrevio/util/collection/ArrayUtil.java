/*
 * Static byte-array helpers: widening bytes to ints, and joining byte arrays into one after empty
 * ones are dropped.
 */
package de.alrevio.util.collection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ArrayUtil {

	private ArrayUtil() {
	}

	public static int[] transform(byte[] array) {
		if (array == null) {
			return null;
		}
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			// Sign-extends, so byte 0xFF becomes -1, not 255.
			result[i] = array[i];
		}
		return result;
	}

	public static byte[] concatArray(Collection<byte[]> collection) {
		List<byte[]> list = filterEmpty(collection);
		switch (list.size()) {
			case 0:
				return new byte[0];
			case 1:
				// A lone non-empty array is returned itself, not copied, so writes to it show in
				// the input.
				return list.get(0);
			default:
				int count = 0;
				for (byte[] b : list) {
					count += b.length;
				}
				// Presized to the total, e.g. lengths 3 and 2 give 5, so the buffer never grows.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(count);
				for (byte[] b : list) {
					try {
						baos.write(b);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				return baos.toByteArray();
		}
	}

	private static List<byte[]> filterEmpty(Collection<byte[]> collection) {
		List<byte[]> list = new ArrayList<>(collection.size());
		for (byte[] b : collection) {
			// A null element makes b.length throw NullPointerException.
			if (b.length != 0) {
				list.add(b);
			}
		}
		return list;
	}

}
