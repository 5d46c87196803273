package org.ralsarix.util.session;

/**
 * Gives the session of the current caller, creating it on first use.
 */
public interface GenericSessionAccessor
{
    GenericSession createSession();
}
