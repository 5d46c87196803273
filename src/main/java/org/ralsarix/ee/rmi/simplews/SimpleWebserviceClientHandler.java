/*
 * Server side of the socket protocol spoken by SimpleWebserviceStub; each connection is served
 * once on its own thread. run reads the session uuid, class name, method name, parameter types and
 * arguments in that order. It invokes the method on an instance made with the no-argument
 * constructor, then writes true plus the result, or false plus the exception, before flushing and
 * disconnecting. The object map belongs to this handler, so each connection gets a fresh instance.
 */
package org.ralsarix.ee.rmi.simplews;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.io.TcpClientHandler;
import org.ralsarix.util.session.DefaultGenericSessionAccessor;
import org.ralsarix.util.session.GenericSession;

public class SimpleWebserviceClientHandler extends TcpClientHandler implements Runnable {

	private Thread thread;
	private Map<Class<?>, Object> objectMap = new HashMap<Class<?>, Object>();

	public SimpleWebserviceClientHandler(Socket s) throws IOException {
		super(s);
	}

	@Override
	protected void start() throws IOException {
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		try {
			OutputStream out = getSocket().getOutputStream();
			// Built before the input stream because ObjectOutputStream writes its header
			// immediately, and the peer's ObjectInputStream constructor waits for it.
			ObjectOutputStream oout = new ObjectOutputStream(out);

			try {
				InputStream in = getSocket().getInputStream();
				ObjectInputStream oin = new ObjectInputStream(in);

				String uuid = (String) oin.readObject();
				GenericSession.generateSession(new DefaultGenericSessionAccessor(uuid));
				String performerClass = (String) oin.readObject();
				String performerMethod = (String) oin.readObject();
				Class<?>[] performerParams = (Class<?>[]) oin.readObject();
				Object[] performerArgs = (Object[]) oin.readObject();

				Class<?> c = Class.forName(performerClass);
				Method m = c.getMethod(performerMethod, performerParams);
				Object instance = objectMap.get(c);
				if (instance == null) {
					instance = c.getConstructor().newInstance();
					objectMap.put(c, instance);
				}
				if (m.getReturnType() != Void.class) {
					Object result = m.invoke(instance, performerArgs);
					oout.writeBoolean(true);
					oout.writeObject(result);
				} else {
					m.invoke(instance, performerArgs);
					oout.writeBoolean(true);
				}
			} catch (Exception e) {
				// Any failure, including an InvocationTargetException from the call, is sent back
				// as the exception object, which the stub unwraps.
				oout.writeBoolean(false);
				oout.writeObject(e);
			}

			out.flush();

			Thread.sleep(200);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		disconnect();
	}

}
