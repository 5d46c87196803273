package org.apache.commons.util.lru;

import java.io.Serializable;

/**
 * A link of the LRUStore's usage list around one element. Two descriptors are equal when their
 * elements have equal keys, so a new descriptor equals the one it replaces.
 */
public class LRUElementDescriptor implements Serializable
{
    public LRUElementDescriptor prev;
    public LRUElementDescriptor next;
    public ILRUElement ce;

    public LRUElementDescriptor( ILRUElement ce )
    {
        this.ce = ce;
    }

    public boolean equals( Object obj )
    {
        return obj instanceof LRUElementDescriptor
                && ce.getKey().equals( ( ( LRUElementDescriptor ) obj ).ce.getKey() );
    }

    public int hashCode()
    {
        return ce.getKey().hashCode();
    }
}
