package org.apache.commons.util.lru;

import java.io.Serializable;

/**
 * A key, value element definition.
 *
 * This also keep track of when it was created.
 */

public class LRUElementImp implements ILRUElement, Serializable
{
    public final Serializable key;
    public final Serializable val;
    public final long createTime;

    /**
     * Constructor for the LRUElementImp object
     *
     * @param key
     * @param val
     */
    public LRUElementImp( Serializable key, Serializable val )
    {
        this.key = key;
        this.val = val;
        // Set once at construction, in milliseconds since the epoch; the final field never changes
        // afterwards.
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The cast fails with ClassCastException when the value is not Serializable.
     */
    public LRUElementImp( Serializable key, Object val )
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

    public long getCreateTime()
    {
        return createTime;
    }

    /**
     * Gets the hashCode attribute of the LRUElementImp object
     *
     * @return    The hashCode value
     */
    public int hashCode()
    {
        // Hashes on the key only, so two elements with the same key but different creation times
        // hash alike.
        return key.hashCode();
    }

    public String toString()
    {
        return new StringBuffer().append( "[key=" ).append( key ).append( ", val=" ).append( val ).append( " createTime " ).append( createTime ).append( "]" ).toString();
    }
}
