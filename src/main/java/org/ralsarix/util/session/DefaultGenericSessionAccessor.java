/*
 * Hands out one shared in-memory session per key string: every accessor built with the same key
 * gets the same GenericSessionImpl from a static table that outlives the accessors. Each session
 * keeps its properties in its own Hashtable, and getProperties returns that live table.
 */
package org.ralsarix.util.session;

import java.util.Hashtable;
import java.util.Map;

public class DefaultGenericSessionAccessor implements
        GenericSessionAccessor {

    /**
     * Shared by all accessor instances; this class never removes entries from it.
     */
    private static Hashtable<String, GenericSessionImpl> sessions;

    static
    {
        sessions = new Hashtable<String, GenericSessionImpl>();
    }

    private String key;

    public DefaultGenericSessionAccessor(final String key)
    {
        this.key = key;
    }

    @Override
    public synchronized GenericSession createSession()
    {
        // The instance lock alone would not stop two accessors with the same key from both missing
        // and creating separate sessions; locking the shared table makes lookup and insert one
        // step.
        synchronized (sessions)
        {
            GenericSessionImpl session = sessions.get(key);

            if (session == null)
            {
                session = new GenericSessionImpl();
                sessions.put(key, session);
            }

            return session;
        }
    }

    public class GenericSessionImpl extends GenericSession
    {

        private Hashtable<String, Object> values;

        public GenericSessionImpl()
        {
            values = new Hashtable<String, Object>();
        }

        @Override
        public synchronized Object getProperty(final String name)
        {
            return values.get(name);
        }

        @Override
        public synchronized void removeProperty(final String name)
        {
            values.remove(name);
        }

        @Override
        public synchronized void setProperty(final String name, final Object value)
        {
            // Hashtable rejects a null name or value with NullPointerException.
            values.put(name, value);
        }

        @Override
        public void validateSession()
        {
        }

        @Override
        public Map<String, Object> getProperties()
        {
            return values;
        }

        @Override
        public void setAllProperties(final Map<String, Object> properties)
        {
            values.putAll(properties);
        }

    }

}
