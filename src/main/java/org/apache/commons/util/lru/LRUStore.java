package org.apache.commons.util.lru;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The classic fast memory Map. Based on the value of max, and the number of
 * items currently in the LRUStore, this class will tell you what to do with
 * older items the first time you put them. It does not do any pairing. It does not
 * implement the map interface.
 *
 * It can be subclassed to actually do something with these obsolites objects. See
 * waterfall method.
 *
 */
public class LRUStore
    implements Serializable
{
    /** Don't change. */
    private static final boolean debugcmd = false;

    /** Don't change. */
    private static final boolean debugR = false;

    /** Marks the first element in the list. */
    private LRUElementDescriptor first;

    /** Marks the last element in the list. */
    private LRUElementDescriptor last;

    /** Where all the elements are stored. */
    protected Map map = new Hashtable();

    /** The maximum number of items we will allow in the map. */
    private int max = 1000;

    /**
     * A String key ending with this delimiter makes remove drop every String key starting with it.
     */
    private static final String NAME_COMPONENT_DELIMITER = ":";

    /** When waterfallling, how many items to we tell the subclass to waterfall */
    private int chunkSize = 1;

    /**
     * Best to always have this constructor for clients which will call
     * the initialize method.
     */
    public LRUStore()
    {
    }

    /**
     * Convenience constructor, it calls the initialize method.
     */
    public LRUStore( int max )
    {
        initialize( max );
    }

    /**
     * Sets the maximum number of items.
     */
    public void initialize( int max )
    {
        this.max = max;
    }

    /**
     * Puts the element first in the list and into the map, waterfalling the
     * least recently used items when the map grows over max.
     */
    public void update( ILRUElement ce )
    {
        // The new descriptor is linked at the front before the map points the key at it.
        addFirst( ce );
        LRUElementDescriptor old = ( LRUElementDescriptor ) map.put( ce.getKey(), first );
        if ( first.equals( old ) )
        {
            removeNode( old );
        }

        // Eviction starts only when the map holds more than max entries. With max 1000, the 1001st
        // distinct key triggers it.
        int size = map.size();
        if ( size <= max )
        {
            return;
        }
        //size was > max, so we have more items then we want.
        try
        {
            // remove up to chunkSize items from the end of the list
            int chunkSizeCorrected = Math.min( size, chunkSize );
            // Each pass takes the current tail. With chunkSize 1, size 1001 and max 1000, one
            // element goes and the size returns to 1000.
            for ( int i = 0; i < chunkSizeCorrected; i++ )
            {
                // The element reaches waterfall before it leaves the map and the list.
                waterfall( last.ce );
                map.remove( last.ce.getKey() );
                removeNode( last );
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            // A failure in waterfall or in unlinking is printed and rethrown carrying only the
            // message.
            throw new IllegalStateException( ex.getMessage() );
        }
    }

    /**
     * The callback method. When this method is called, it means that put
     * has been called and the "maximum" number of objects has been reached.
     *
     * The parameter passed is the least recently used item we are cutting off.
     * We wuold like to put this somewhere, "offline". Maybe put it on disk.
     *
     * Override the method in LRUStore to save the element.
     */
    public void waterfall(Object obj) {

    }

    /**
     * Subclasses override this to store another ILRUElement type.
     */
    public void put( Serializable key, Serializable val )
    {
        ILRUElement le = new LRUElement( key, val );
        update( le );
    }

    public Serializable get( Serializable key )
    {
        return get( key, false );
    }

    /**
     * With container true the element itself is returned instead of its value.
     */
    public Serializable get( Serializable key, boolean container )
    {
        LRUElementDescriptor me = null;
        ILRUElement ce = null;
        boolean found = false;
        try
        {
            // An exception during lookup is swallowed and treated as a miss, returning null.
            me = ( LRUElementDescriptor ) map.get( key );
            if ( me != null )
            {
                found = true;
                ce = me.ce;
            }
        }
        catch ( Exception e )
        {
        }

        if ( found == false )
        {
            return null;
        }

        // item found, so make first.
        try
        {
            // A hit becomes most recently used. If relinking throws, the caller gets null as if
            // the key were absent.
            makeFirst( me );
        }
        catch ( Exception e )
        {
            return null;
        }
        if ( container )
        {
            return ce;
        }
        return ce.getVal();
    }

    public boolean remove( Serializable key )
        throws IOException
    {
        boolean removed = false;

        // a String key ending with the delimiter removes every String key starting with it
        if ( key instanceof String
                && key.toString().endsWith( NAME_COMPONENT_DELIMITER ) )
        {
            // Removal goes through the iterator so the loop can continue after deleting. For
            // example, "a:" removes "a:1" and "a:b:c" but not "b:a:".
            synchronized ( map )
            {
                for ( Iterator itr = map.entrySet().iterator(); itr.hasNext(); )
                {
                    Map.Entry entry = ( Map.Entry ) itr.next();
                    Object k = entry.getKey();

                    if ( k instanceof String
                            && k.toString().startsWith( key.toString() ) )
                    {
                        itr.remove();
                        removeNode( ( LRUElementDescriptor ) entry.getValue() );
                        removed = true;
                    }
                }
                return removed;
            }
        }

        // Any other key removes only an exact match. It returns false when nothing was stored.
        LRUElementDescriptor ce = ( LRUElementDescriptor ) map.remove( key );
        if ( ce != null )
        {
            removeNode( ce );
            removed = true;
        }

        return removed;
    }

    public void removeAll()
        throws IOException
    {
        // The replacement is a HashMap, not a Hashtable. The old descriptors are simply dropped
        // along with the list ends.
        map = new HashMap();
        first = null;
        last = null;
    }

    public void dispose()
        throws IOException
    {
    }

    public String getStats()
    {
        return "";
    }

    public int getSize()
    {
        return map.size();
    }

    public int getStatus()
    {
        return 0;
    }

    public Iterator getIterator()
    {
        return map.entrySet().iterator();
    }

    /**
     * Unlinks the descriptor and moves first or last when it was an end. Four cases: the only
     * node, the tail, the head, or a middle node. It assumes the descriptor is in this list.
     */
    private void removeNode( LRUElementDescriptor me )
    {
        if ( me.next == null )
        {
            if ( me.prev == null )
            {
                last = first = null;
                return;
            }
            last = me.prev;
            last.next = null;
            me.prev = null;
            return;
        }
        else
        if ( me.prev == null )
        {
            first = me.next;
            first.prev = null;
            me.next = null;
            return;
        }
        me.prev.next = me.next;
        me.next.prev = me.prev;
        me.next = me.prev = null;
    }

    /**
     * Appends a new descriptor at the tail without touching the map.
     */
    private void addLast( ILRUElement ce )
    {
        LRUElementDescriptor me = new LRUElementDescriptor( ce );
        if ( first == null )
        {
            first = me;
        }
        else
        {
            last.next = me;
            me.prev = last;
        }
        last = me;
    }

    /**
     * Adds a new descriptor for the element at the front of the list.
     */
    private void addFirst( ILRUElement ce )
    {
        // In an empty list the new descriptor becomes both first and last.
        LRUElementDescriptor me = new LRUElementDescriptor( ce );
        if ( last == null )
        {
            last = me;
        }
        else
        {
            first.prev = me;
            me.next = first;
        }
        first = me;
    }

    public synchronized void makeFirst( ILRUElement ce )
    {
        LRUElementDescriptor me = new LRUElementDescriptor( ce );
        makeFirst( me );
    }

    /**
     * This makes the argument the first element of the list.
     * Nothing changes if it has no previous element.
     */
    public synchronized void makeFirst( LRUElementDescriptor me )
    {
        try
        {
            // A descriptor with no predecessor is already first, or is not linked at all.
            if ( me.prev == null )
            {
                return;
            }

            me.prev.next = me.next;

            // Moving the tail makes its predecessor the new tail.
            if ( me.next == null )
            {
                last = me.prev;
                last.next = null;
            }
            else
            {
                me.next.prev = me.prev;
            }
            first.prev = me;
            me.next = first;

            me.prev = null;
            first = me;
        }
        catch ( Exception e )
        {
        }
    }

    /**
     * Prints in the map's own iteration order. dumpEntries prints from most to least recently
     * used.
     */
    public void dumpMap()
    {
        p( "dumpingMap" );
        for ( Iterator itr = map.entrySet().iterator(); itr.hasNext(); )
        {
            Map.Entry e = ( Map.Entry ) itr.next();
            LRUElementDescriptor me = ( LRUElementDescriptor ) e.getValue();
            p( "dumpMap> key=" + e.getKey() + ", val=" + me.ce.getVal() );
        }
    }

    public void dumpEntries()
    {
        p( "dumpingEntries" );
        for ( LRUElementDescriptor me = first; me != null; me = me.next )
        {
            p( "dumpEntries> key=" + me.ce.getKey() + ", val=" + me.ce.getVal() );
        }
    }

    public static void p( String s )
    {
        System.out.println( "LRUStore: " + s );
    }

}
