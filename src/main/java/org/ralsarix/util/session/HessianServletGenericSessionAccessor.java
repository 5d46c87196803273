/*
 * Acts as both accessor and session over an HTTP servlet session, so createSession returns the
 * object itself and every property call reads or writes servlet session attributes. On
 * construction it pins the session to the client host: the first request stores the host under
 * "remoteHost", and later requests compare against it.
 */
package org.ralsarix.util.session;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HessianServletGenericSessionAccessor extends GenericSession implements
        GenericSessionAccessor {

    private HttpSession servletSession;
    private boolean valid;

    public HessianServletGenericSessionAccessor(final ServletRequest request)
    {
        // The request must be an HttpServletRequest or the cast throws; passing true creates the
        // servlet session if none exists, which getProperty on the next line needs.
        servletSession = ((HttpServletRequest) request).getSession(true);

        String testRemoteHost = (String) getProperty("remoteHost");
        // The forwarded-for header takes precedence over the connection's host; a first request
        // from host A stores A, and a later one from host B sets valid to false.
        String remoteHost = ((HttpServletRequest) request).getHeader("x-forwarded-for");

        if (remoteHost == null)
        {
            remoteHost = request.getRemoteHost();
        }

        if (testRemoteHost == null)
        {
            setProperty("remoteHost", remoteHost);
            valid = true;
        }
        else
        {
            valid = testRemoteHost.equals(remoteHost);
        }
    }

    @Override
    public synchronized GenericSession createSession()
    {
        return this;
    }

    @Override
    public synchronized Object getProperty(final String name)
    {
        return servletSession.getAttribute(name);
    }

    @Override
    public synchronized void removeProperty(final String name)
    {
        servletSession.removeAttribute(name);
    }

    @Override
    public synchronized void setProperty(final String name, final Object value)
    {
        servletSession.setAttribute(name, value);
    }

    @Override
    public void validateSession() throws SessionNotValidException
    {
    }

    @Override
    public Map<String, Object> getProperties()
    {
        Enumeration<String> names = servletSession.getAttributeNames();
        // Copies attributes into a new map, so changes to the returned map do not reach the
        // session.
        Map<String, Object> props = new HashMap<String, Object>();

        while (names.hasMoreElements())
        {
            String key = names.nextElement();
            Object attribute = servletSession.getAttribute(key);
            props.put(key, attribute);
        }

        return props;
    }

    @Override
    public void setAllProperties(final Map<String, Object> properties)
    {
        // Only adds or overwrites; attributes missing from the map stay.
        for (Map.Entry<String, Object> entry : properties.entrySet())
        {
            servletSession.setAttribute(entry.getKey(), entry.getValue());
        }
    }
}
