/*
 * Checks that integerToByteArrayLittleEndian puts the least significant byte first: 0x01020304
 * becomes 04 03 02 01.
 */
package de.alrevio.util.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PrimitiveUtilTest {

	@Test
	public void integerToByteArrayLittleEndianPutsTheLowestByteFirst() {
		assertArrayEquals(new byte[] { 0x04, 0x03, 0x02, 0x01 }, PrimitiveUtil.integerToByteArrayLittleEndian(0x01020304));
	}
}
