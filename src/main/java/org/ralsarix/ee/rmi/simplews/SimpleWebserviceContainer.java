/*
 * getHandlerInstance gives TcpServer a new SimpleWebserviceClientHandler for each socket, and that
 * handler serves one remote call on its own thread; the constructors only pass port, backlog and
 * bind address up.
 */
package org.ralsarix.ee.rmi.simplews;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import org.ralsarix.util.io.TcpClientHandler;
import org.ralsarix.util.io.TcpServer;

public class SimpleWebserviceContainer extends TcpServer {

	public SimpleWebserviceContainer(int port, InetAddress bindaddress) throws IOException {
		super(port, bindaddress);
	}

	public SimpleWebserviceContainer(int port, int backlog, InetAddress bindaddress) throws IOException {
		super(port, backlog, bindaddress);
	}

	public SimpleWebserviceContainer(int port) throws IOException {
		super(port);
	}

	@Override
	protected TcpClientHandler getHandlerInstance(Socket s) throws IOException {
		return new SimpleWebserviceClientHandler(s);
	}

}
