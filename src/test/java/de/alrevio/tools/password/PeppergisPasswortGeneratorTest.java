/*
 * Captures what the generator's main prints for the password "geheim" and checks both lines: the
 * salt has 32 characters in the range '!' to '}', and the printed hash equals StringUtil's MD5 of
 * the salt followed by the password.
 */
package de.alrevio.tools.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.ralsarix.util.StringUtil;

public class PeppergisPasswortGeneratorTest {

	@Test
	public void printsTheMd5OfTheNewSaltAndThePassword() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer and restored in finally, so a failing
		// main does not leave later output going into the buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			PeppergisPasswortGenerator.main(new String[] { "geheim" });
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the split works with either platform separator.
		String[] lines = buffer.toString(StandardCharsets.UTF_8).split("\\R");
		String hash = lines[0].substring("Encrypted password: ".length());
		String salt = lines[1].substring("Salt: ".length());
		assertEquals(32, salt.length());
		assertTrue(salt.chars().allMatch(c -> c >= 33 && c < 126));
		assertEquals(StringUtil.getMd5String(salt + "geheim"), hash);
	}
}
