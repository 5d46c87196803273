/*
 * Writes every char value from 1 to 65535 to the text file /tmp/allchars as UTF-8, each in double
 * quotes and preceded by a comma, with a line break after every 50th value.
 */
package org.ralsarix.util.io.encoding;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class CharSimplifier {

	public static final String[] mapping = new String[0];

	public static void main(final String[] args) throws Exception {
		final FileOutputStream outStream = new FileOutputStream("/tmp/allchars");
		final OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
		writer.write("\"");
		for (int i = 1; i < 65536; i++) {
			writer.write(",\"" + (char) i + "\"");
			if (i % 50 == 0) {
				writer.write("\n");
			}
		}
		writer.close();
	}
}
