package de.alrevio.peppergis.client.frey;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the parts of a request on the request socket.
 */
public class FreyRequestHandlingUtil {

	/**
	 * An XML request is its length in bytes, as four bytes with the lowest first like the counts
	 * of the other requests, followed by the XML itself.
	 * 
	 * @throws EOFException if the stream ends before the whole request is read
	 */
	public static byte[] getXml(InputStream in) throws IOException {
		int length = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new EOFException();
			}
			length += b << (8 * i);
		}
		byte[] xml = new byte[length];
		new DataInputStream(in).readFully(xml);
		return xml;
	}
}
