/*
 * Base for per-connection handlers: keeps the accepted socket, leaves start to subclasses and
 * closes the socket on disconnect, printing any close failure.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.net.Socket;

public abstract class TcpClientHandler {

	private Socket socket;

	public TcpClientHandler(Socket s) throws IOException {
		this.socket = s;
	}
	
	public Socket getSocket() {
		return socket;
	}
	
	protected abstract void start() throws IOException;

	protected void informDisconnect() {
	}

	protected void disconnect() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
