/*
 * Tests FreyRequestHandlingUtil.getXml, which reads a four-byte length prefix, lowest byte first,
 * and returns exactly that many following bytes. A stream that ends before the declared length
 * must fail with EOFException.
 */
package de.alrevio.peppergis.client.frey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;

public class FreyRequestHandlingUtilTest {

	@Test
	public void readsTheXmlOfTheGivenLengthAndNoMore() throws Exception {
		byte[] body = new byte[300];
		body[299] = 'x';
		byte[] request = new byte[4 + body.length + 1];
		// 300 = 44 + 1 * 256, lowest byte first
		request[0] = 44;
		request[1] = 1;
		System.arraycopy(body, 0, request, 4, body.length);
		// One byte past the body, so the later read shows that getXml consumed no more than the
		// 300 declared bytes.
		request[request.length - 1] = 'R';
		ByteArrayInputStream in = new ByteArrayInputStream(request);

		assertArrayEquals(body, FreyRequestHandlingUtil.getXml(in));
		assertEquals('R', in.read());
	}

	@Test(expected = EOFException.class)
	public void aCutRequestIsAnError() throws Exception {
		// Declares five bytes but supplies only two.
		FreyRequestHandlingUtil.getXml(new ByteArrayInputStream(new byte[] { 5, 0, 0, 0, 'a', 'b' }));
	}
}
