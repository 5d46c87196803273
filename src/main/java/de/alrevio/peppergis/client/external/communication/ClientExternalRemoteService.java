/*
 * Runs a background thread that accepts TCP connections on a configured port and hands each
 * connection's streams to registered handlers. The constructor reads the active flag and port from
 * the properties, opens the server socket and starts the thread. getInstance keeps one shared
 * instance until close clears it. Each accepted socket whose address starts with "127." is passed
 * to every handler in turn, then flushed; every socket is closed afterwards.
 */
package de.alrevio.peppergis.client.external.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralsarix.util.StringUtil;

public class ClientExternalRemoteService extends Thread {
	
	private static ClientExternalRemoteService instance;
	private boolean keepRunning = true;
	private Integer port;
	private ServerSocket serverSocket;
	/**
	 * A copy-on-write list lets handlers be added or removed while the accept thread iterates it.
	 */
	private List<ClientMessageHandler> clientMessageHandlers = new CopyOnWriteArrayList<ClientMessageHandler>();
	
	public ClientExternalRemoteService(Properties properties) throws IOException {
		boolean run = StringUtil.isTrue(properties.getProperty("external.remoteservice.active"));
		if (run) {
			try {
				port = Integer.valueOf(properties.getProperty("external.remoteservice.port"));
			} catch (RuntimeException ex) {
				// A missing or non-numeric port falls back to 60000, since Integer.valueOf on null
				// or bad text throws NumberFormatException.
				port = 60000;
			}
			serverSocket = new ServerSocket(port);
			start();
		}
	}

	@Override
	public void run() {
		while(keepRunning) {
			try {
				Socket socket = serverSocket.accept();
				InetAddress inetAdress = socket.getInetAddress();
				if (inetAdress.getHostAddress().startsWith("127.")) {
					InputStream in = socket.getInputStream();
					OutputStream out = socket.getOutputStream();
					for(ClientMessageHandler clientMessageHandler : clientMessageHandlers) {
						try {
							// All handlers share one input stream, so data one handler reads is
							// gone for later handlers; UnknownMessageException is ignored and the
							// loop moves on.
							clientMessageHandler.handleClientMessage(in, out);
						} catch (UnknownMessageException e) {
						}
					}
					out.flush();
				}
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addClientMessageHandler(ClientMessageHandler clientMessageHandler) {
		clientMessageHandlers.add(clientMessageHandler);
	}
	
	public void removeClientMessageHandler(ClientMessageHandler clientMessageHandler) {
		clientMessageHandlers.remove(clientMessageHandler);
	}
	
	/**
	 * Closing the socket makes a blocked accept throw; with keepRunning false, the loop then ends.
	 */
	public void close() throws IOException {
		keepRunning = false;
		if (serverSocket != null) {
			serverSocket.close();
		}
		instance = null;
	}

	/**
	 * If the service is inactive, the stored instance has no socket and no thread.
	 */
	public static ClientExternalRemoteService getInstance(Properties properties) throws IOException {
		if (instance == null) {
			instance = new ClientExternalRemoteService(properties);
		}
		return instance;
	}
	
	public static ClientExternalRemoteService getInstance() {
		return instance;
	}
}
