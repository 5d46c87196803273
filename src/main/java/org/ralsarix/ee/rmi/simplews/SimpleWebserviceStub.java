/*
 * Client side of the socket protocol: each proxied call opens a new connection to host and port.
 * It writes the session uuid, server class name, method name, parameter types and arguments as
 * serialized objects, then reads a success flag. On success the result is read and returned; on
 * failure the serialized exception is thrown, and the socket is closed in every case.
 */
package org.ralsarix.ee.rmi.simplews;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

public class SimpleWebserviceStub implements InvocationHandler {

	private String host;
	private int port;
	private String className;
	private String uuid;

	public SimpleWebserviceStub(String host, int port, String className, String uuid) {
		this.host = host;
		this.port = port;
		this.className = className;
		this.uuid = uuid;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		Class<?>[] params = method.getParameterTypes();

		Socket socket = new Socket(host, port);
		try {
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();

			ObjectOutputStream oout = new ObjectOutputStream(out);
			oout.writeObject(uuid); // session id
			oout.writeObject(className);
			oout.writeObject(methodName);
			oout.writeObject(params);
			oout.writeObject(args);
			oout.flush();

			ObjectInputStream oin = new ObjectInputStream(in);
			Object result = null;
			boolean ok = oin.readBoolean();
			if (!ok) {
				Exception e = (Exception) oin.readObject();
				// The server sends reflective failures as InvocationTargetException, so unwrapping
				// gives the caller the implementation's exception.
				if (e instanceof InvocationTargetException && e.getCause() != null) {
					throw e.getCause();
				}
				throw e;
			} else {
				if (method.getReturnType() != Void.class) {
					result = oin.readObject();
				}
			}

			return result;
		} finally {
			socket.close();
		}
	}

}
