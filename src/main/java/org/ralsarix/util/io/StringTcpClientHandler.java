/*
 * Supplies buffered character streams over the socket in a named charset to the reader-based
 * handler.
 */
package org.ralsarix.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

public abstract class StringTcpClientHandler extends ReaderTcpClientHandler {

	private String encoding;

	public StringTcpClientHandler(Socket s, String encoding) throws IOException {
		super(s);
		// Stored after super(s) but still in time, because the streams are only created when
		// start() runs.
		this.encoding = encoding;
	}

	@Override
	protected Reader getReaderFromSocket(Socket s) throws IOException {
		InputStreamReader reader = new InputStreamReader(s.getInputStream(), encoding);
		return new BufferedReader(reader);
	}

	@Override
	protected Writer getWriterFromSocket(Socket s) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(s.getOutputStream(), encoding);
		// Buffered, so the flush in writeOutgoingContent is what actually sends the data.
		return new BufferedWriter(writer);
	}
	


}
