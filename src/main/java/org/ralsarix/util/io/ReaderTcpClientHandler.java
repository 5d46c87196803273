/*
 * Reads characters from a client socket on its own thread and hands them to a subclass as a
 * growing buffer. start() opens the reader and writer and launches the thread. run() appends each
 * chunk to whatever the subclass left unconsumed, then calls processIncomingContent, which returns
 * how many leading characters it used. disconnect() passes the leftover characters to the subclass
 * once more, then stops the loop and closes the streams and the socket.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;

public abstract class ReaderTcpClientHandler extends TcpClientHandler implements Runnable {

	private Reader reader;
	private Writer writer;
	private boolean stopped;
	private int bufferSize = 2048;
	private Thread thread;
	private char[] contents;
	/**
	 * Count of leading characters in contents already consumed; contents from this index on is
	 * carried over to the next read.
	 */
	private int contentused;
	private boolean disconnect;
	
	public ReaderTcpClientHandler(Socket s) throws IOException {
		super(s);
	}

	@Override
	protected void start() throws IOException {
		reader = getReaderFromSocket(getSocket());
		writer = getWriterFromSocket(getSocket());
		contents = new char[0];
		contentused = 0;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		char[] buffer = new char[bufferSize];
		while (! stopped) {
			try {
				int read = reader.read(buffer);
				if (read != -1) {
					// Example: contents of length 10 with contentused 7 and a read of 5 keeps 3
					// old characters plus 5 new ones, so the new array holds 8.
					int newContentSize = contents.length + read - contentused;
					char[] newContent = new char[newContentSize];
					System.arraycopy(contents, contentused, newContent, 0, contents.length - contentused);
					System.arraycopy(buffer, 0, newContent, contents.length - contentused, read);
					contents = newContent;
					contentused = processIncomingContent(contents);
					// Set by initDisconnect; disconnect() sets stopped, so the loop ends at its
					// next check without a break.
					if (disconnect) {
						disconnect();
					}
				}
				else {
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

	protected abstract Reader getReaderFromSocket(Socket s) throws IOException;

	protected abstract Writer getWriterFromSocket(Socket s) throws IOException;

	protected abstract int processIncomingContent (char[] content);

	protected void writeOutgoingContent(char[] chars) throws IOException {
		writer.write(chars);
		writer.flush();
	}

	protected void writeOutgoingContent(String string) throws IOException {
		writeOutgoingContent(string.toCharArray());
	}

	@Override
	protected void informDisconnect() {
		
	}

	public void initDisconnect() {
		disconnect = true;
	}

	public boolean isDisconnect() {
		return disconnect;
	}

	@Override
	protected void disconnect() {
		try {
			if (contentused < contents.length) {
				char[] rest = new char[contents.length - contentused];
				System.arraycopy(contents, contentused, rest, 0, contents.length - contentused);
				processIncomingContent(rest);
			}
			stopped = true;
			thread.interrupt();
			informDisconnect();
			reader.close();
			writer.flush();
			writer.close();
			super.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
