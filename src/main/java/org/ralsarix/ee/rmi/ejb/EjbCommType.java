package org.ralsarix.ee.rmi.ejb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.ralsarix.ee.rmi.CommType;
import org.ralsarix.ee.rmi.ServerStub;

public class EjbCommType implements CommType {
    private InitialContext initialContext;

    @Override
    public Object createInstance(ServerStub serverStub, Class<?> c,
            String url) {
        String jndiName;
        try {
            if (!url.startsWith("ejb://")) throw new IllegalArgumentException(
                    "url must start with \"ejb://\": " + url);

            URL urlObject = new URL("http" + url.substring(3));
            // Drops the leading slash, so "/a/B" is looked up as "java:a/B".
            jndiName = urlObject.getPath().substring(1);
            if (initialContext == null) {
                Hashtable<String, String> environment = new Hashtable<String, String>();
                environment.put("org.omg.CORBA.ORBInitialHost",
                        urlObject.getHost());
                // With no port in the URL, getPort returns -1, so "-1" is stored here.
                environment.put("org.omg.CORBA.ORBInitialPort",
                        Integer.toString(urlObject.getPort()));
                initialContext = new InitialContext(environment);
            }
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }

        try {
            return initialContext.lookup("java:" + jndiName);
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean needsUrl() {
        return true;
    }
}
