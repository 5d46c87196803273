package org.apache.commons.util.lru;

import java.io.Serializable;

/**
 * A key, value element definition.
 */

public class LRUElement implements ILRUElement, Serializable
{
    /**
     * Equality is not overridden, but hashCode is keyed on this field alone.
     */
    public final Serializable key;
    public final Serializable val;

    /**
     * Constructor for the LRUElement object
     *
     * @param key
     * @param val
     */
    public LRUElement( Serializable key, Serializable val )
    {
        this.key = key;
        this.val = val;
    }

    /**
     * The cast fails with ClassCastException when the value is not Serializable.
     */
    public LRUElement( Serializable key, Object val )
    {
        this( key, ( Serializable ) val );
    }

    public Serializable getKey()
    {
        return key;
    }

    public Serializable getVal()
    {
        return val;
    }

    /**
     * Gets the hashCode attribute of the LRUElement object
     *
     * @return    The hashCode value
     */
    public int hashCode()
    {
        // Hashes on the key only; a null key makes this throw NullPointerException.
        return key.hashCode();
    }

    public String toString()
    {
        return new StringBuffer().append( "[key=" ).append( key ).append( ", val=" ).append( val ).append( "]" ).toString();
    }
}
