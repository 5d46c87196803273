/*
 * Yields the constructor's value on the first read() and -1, end of stream, on every call after
 * that.
 */
package de.alrevio.util.io;

import java.io.IOException;
import java.io.InputStream;

public class SingleValueInputStream extends InputStream {

	private int value;
	private boolean read = false;
	
	public SingleValueInputStream(int value) {
		super();
		this.value = value;
	}

	@Override
	public int read() throws IOException {
		if (read)
			return -1;
		else {
			read = true;
			return value;
		}
	}

}
