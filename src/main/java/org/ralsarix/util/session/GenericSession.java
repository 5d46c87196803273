/*
 * Base for a session whose instance is bound to the calling thread: generateSession asks an
 * accessor for a session, binds it to the thread, then validates it, and getCurrentSession returns
 * that binding until removeCurrentSession clears it.
 */
package org.ralsarix.util.session;

import java.util.Map;

public abstract class GenericSession {

    public static final String INCOMING_HOST_KEY = "INCOMING_HOST_KEY";

    private static ThreadLocal<GenericSession> session;

    static
    {
        session = new ThreadLocal<>();
    }

    public GenericSession()
    {
    }

    public static GenericSession getCurrentSession()
    {
        return session.get();
    }

    public static void removeCurrentSession()
    {
        session.remove();
    }

    public abstract Object getProperty(String name);

    public abstract void setProperty(String name, Object value);

    public abstract void removeProperty(String name);

    public abstract void validateSession() throws SessionNotValidException;

    public static void generateSession(final GenericSessionAccessor accessor) throws SessionNotValidException
    {
        GenericSession currentSession = accessor.createSession();
        // Bound before validation, so a session that fails validateSession stays bound to the
        // thread.
        session.set(currentSession);
        currentSession.validateSession();
    }

    public abstract Map<String, Object> getProperties();

    public abstract void setAllProperties(Map<String, Object> properties);

}
