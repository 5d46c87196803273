/*
 * Wraps an output stream and XORs each written byte with the next byte of a repeating phrase
 * before passing it on. The phrase position persists across write calls, so how a byte is
 * scrambled depends on how many bytes were written before it.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * stream wrapper that xor's its content.
 *
 */
public class ScrambledOutputStream extends OutputStream {

	private OutputStream delegate;
	private int[] phrase;
	private int phrasePosition;

	/**
	 * 
	 * @param delegate the stream to wrap
	 * @param phrase a scrambler phrase to encrypt the output
	 */
	public ScrambledOutputStream(OutputStream delegate, byte[] phrase) {
		this.delegate = delegate;
		if (phrase == null || phrase.length == 0) {
			// A one-element phrase keeps the modulo in scramble from dividing by zero; the String
			// constructor also lands here with null when UTF-8 is unavailable.
			this.phrase = new int[] { 0 };
		}
		else {
			this.phrase = new int[phrase.length];
			for (int i = 0; i < phrase.length; i++) {
				this.phrase[i] = byteToInt(phrase[i]);
			}
		}
		this.phrasePosition = 0;
	}
	
	/**
	 * 
	 * @param delegate the stream to wrap
	 * @param phrase a scrambler phrase to encrypt the output
	 */
	public ScrambledOutputStream(OutputStream delegate, String phrase) {
		this(delegate, decodeUtf8WithoutWarning(phrase));
	}

	private static byte[] decodeUtf8WithoutWarning(String phrase) {
		try {
			return phrase.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	private byte scramble(byte b) {
		int i = byteToInt(b);
		int c = phrase[phrasePosition];
		// Cycles through the phrase: with a phrase of length 3 the positions run 0, 1, 2, 0, and
		// so on.
		phrasePosition =  (phrasePosition + 1) % phrase.length;
		int r = i ^ c;
		return intToByte(r);
	}

	private static byte intToByte(int i) {
		byte b = 0;
		// Maps 0..255 back to a signed byte, for example 200 becomes -56; byteToInt reverses it.
		if (i < 128) {
			b = (byte)i;
		}else {
			b = (byte)(i - 256);
		}
		return b;
	}

	private static int byteToInt(byte b) {
		int i = b;
		if (i < 0) {
			i = i + 256;
		}
		return i;
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public void flush() throws IOException {
		delegate.flush();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		byte[] bytes = new byte[len];
		for (int i = 0; i < len; i++) {
			bytes[i] = scramble(b[off + i]);
		}
		delegate.write(bytes, 0, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		byte scrambled = scramble(intToByte(b));
		// Converted back to 0..255 because OutputStream.write(int) uses only the low eight bits.
		b = byteToInt(scrambled);
		delegate.write(b);
	}

	
	
}
