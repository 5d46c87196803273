/*
 * Builds a random 32-character salt, then prints StringUtil.getMd5String of the salt followed by
 * the first argument, and the salt itself.
 */
package de.alrevio.tools.password;

import java.security.SecureRandom;
import java.util.Random;

import org.ralsarix.util.StringUtil;

public class PeppergisPasswortGenerator {

	public static void main(String[] args) {
		Random random = new SecureRandom();
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 32; i++) {
			// 33 plus nextInt(93) gives codes 33 to 125, the printable ASCII range from '!' to
			// '}', without space.
			char c = (char) (33 + random.nextInt(93));
			sb.append(c);
		}

		String salt = sb.toString();
		String password = StringUtil.getMd5String(salt + args[0]);
		System.out.println("Encrypted password: " + password);
		System.out.println("Salt: " + salt);

	}

}
