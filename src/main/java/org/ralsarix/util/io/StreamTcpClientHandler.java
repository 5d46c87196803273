/*
 * Byte-stream counterpart of the character handler. A thread reads raw bytes from the socket,
 * appends them to the unconsumed tail of earlier data and passes the whole array to
 * processIncomingContent, whose return value says how many leading bytes were used. The input and
 * output streams default to the socket's own streams, and subclasses can override them.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class StreamTcpClientHandler extends TcpClientHandler implements Runnable {

	private InputStream in;
	private OutputStream out;
	private boolean stopped;
	private int bufferSize = 2048;
	private Thread thread;
	/**
	 * Leading bytes of contents already consumed; the remainder is kept for the next read and is
	 * handed over once more on disconnect.
	 */
	private int contentused;
	private byte[] contents;
	
	public StreamTcpClientHandler(Socket s) throws IOException {
		super(s);
	}

	@Override
	protected void start() throws IOException {
		in = getReaderFromSocket(getSocket());
		out = getWriterFromSocket(getSocket());
		contents = new byte[0];
		contentused = 0;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[bufferSize];
		while (! stopped) {
			try {
				int read = in.read(buffer);
				if (read != -1) {
					int newContentSize = contents.length + read - contentused;
					byte[] newContent = new byte[newContentSize];
					System.arraycopy(contents, contentused, newContent, 0, contents.length - contentused);
					System.arraycopy(buffer, 0, newContent, contents.length - contentused, read);
					contents = newContent;
					contentused = processIncomingContent(contents);
				}
				else {
					// End of stream: disconnect() does not set stopped, so this break is what ends
					// the loop.
					disconnect();
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				disconnect();
				break;
			}
		}
	}

	protected InputStream getReaderFromSocket(Socket s) throws IOException {
		return s.getInputStream();
	}

	protected OutputStream getWriterFromSocket(Socket s) throws IOException {
		return s.getOutputStream();
	}

	protected abstract int processIncomingContent (byte[] content);

	protected void writeOutgoingContent(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	@Override
	protected void informDisconnect() {
	
	}

	@Override
	protected void disconnect() {
		try {
			// Leftover bytes are copied into an array of exact size so the subclass sees only
			// unconsumed data; its return value is ignored here.
			if (contentused < contents.length) {
				byte[] rest = new byte[contents.length - contentused];
				System.arraycopy(contents, contentused, rest, 0, contents.length - contentused);
				processIncomingContent(rest);
			}
			thread.interrupt();
			informDisconnect();
			in.close();
			out.flush();
			out.close();
			super.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
