/*
 * Listens on a server socket from a thread started in the constructor. For each accepted
 * connection it creates a handler through getHandlerInstance, starts it and records it. shutdown()
 * stops the loop, disconnects every recorded handler and closes the listening socket.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public abstract class TcpServer {

	private ServerSocket socket;
	private Thread acceptListener;
	protected boolean stopped;
	private List<TcpClientHandler> handlers;

	public TcpServer(int port) throws IOException {
		this(new ServerSocket(port));
	}

	public TcpServer(int port, InetAddress bindaddress) throws IOException {
		// A backlog of 0 leaves ServerSocket to pick its default.
		this(new ServerSocket(port, 0, bindaddress));
	}

	public TcpServer(int port, int backlog, InetAddress bindaddress) throws IOException {
		this(new ServerSocket(port, backlog, bindaddress));
	}

	private TcpServer(ServerSocket socket) {
		this.handlers = new ArrayList<>();
		this.socket = socket;
		acceptListener = new Thread() {
			public void run() {
				while (! stopped) {
					try {
						Socket s = TcpServer.this.socket.accept();
						System.out.println("Accepted from " + s.getInetAddress() + ":" + s.getPort());
						acceptClient(s);
					} catch (IOException e) {
						// Failures in accept or in setting up a handler are printed and the loop
						// goes on; after shutdown closes the socket, accept fails and the stopped
						// check ends the loop.
						e.printStackTrace();
					}
				}
				System.err.println("Accept Listener stopped");
			};
		};
		acceptListener.start();
	}
	
	protected abstract TcpClientHandler getHandlerInstance(Socket socket) throws IOException;
	
	protected void acceptClient(Socket s) throws IOException {
		TcpClientHandler handlerInstance = getHandlerInstance(s);
		handlerInstance.start();
		handlers.add(handlerInstance);
	}

	public void shutdown() {
		stopped = true;
		acceptListener.interrupt();
		for (TcpClientHandler handler : handlers) {
			handler.disconnect();
		}
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
