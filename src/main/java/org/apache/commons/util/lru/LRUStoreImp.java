/*
 * A subclass of LRUStore whose put wraps each pair in an LRUElementImp, which records when it was
 * created, and whose waterfall callback counts and prints each element the store evicts.
 * LRUStore.update puts the element at the front of the list, and once the map holds more than max
 * entries it hands the least recently used element to waterfall and then drops it. main is a
 * timing harness that fills and reads the store in repeated cycles.
 */
package org.apache.commons.util.lru;

import java.io.Serializable;

public class LRUStoreImp extends LRUStore
{
    /**
     * Counts waterfall calls over the life of this instance, so the printed number keeps rising
     * across all cycles of main.
     */
    int numWaterfalled = 0;

    public LRUStoreImp()
    {
    }

    public LRUStoreImp( int max )
    {
        super( max );
    }

    /**
     * Overrides the base put only to build an LRUElementImp instead of an LRUElement, so evicted
     * elements printed by waterfall also show their createTime.
     */
    public void put( Serializable key, Serializable val )
    {
        ILRUElement le = new LRUElementImp( key, val );
        update( le );
    }

    /**
     * LRUStore.update calls this with the evicted element before removing it from the map and the
     * list; obj is the element itself, so toString prints its key, value and creation time.
     * Nothing is stored, so the value is gone afterwards.
     */
    public void waterfall( Object obj )
    {
        numWaterfalled++;
        System.out.println( numWaterfalled + " -- They are killing me! [" + obj.toString() + "]" );
        System.out.println( "The LRUStore said that I was the least recently used item." );
        System.out.println( "Put me on disk if you still want me." );
    }

    public static void main( String[] args )
    {

        // The arguments are size, cycles, over and dump, in that order; an argument that fails to
        // parse prints a message and keeps the default given here.
        int size = 1000;
        if ( args.length > 0 )
        {
            try
            {
                size = Integer.parseInt( args[0] );
            }
            catch ( NumberFormatException e )
            {
                System.out.println( "arg 1 (size) should be a number" );
            }
        }

        int cycles = 2;
        if ( args.length > 1 )
        {
            try
            {
                cycles = Integer.parseInt( args[1] );
            }
            catch ( NumberFormatException e )
            {
                System.out.println( "arg 2 (cycles) should be a number" );
            }
        }

        int over = 0;
        if ( args.length > 2 )
        {
            try
            {
                over = Integer.parseInt( args[2] );
            }
            catch ( NumberFormatException e )
            {
                System.out.println( "arg 3 (number to put over the size) should be a number" );
            }
        }

        boolean dump = false;
        if ( args.length > 3 )
        {
            try
            {
                // Boolean.valueOf yields true only for the text true, in any case, and false for
                // any other text.
                dump = Boolean.valueOf( args[3] );
            }
            catch ( NumberFormatException e )
            {
                System.out.println( "arg 3 (dump) should be a boolean" );
            }
        }

        System.out.println( "Size = " + size );
        System.out.println( "cycles = " + cycles );
        System.out.println( "over = " + over );

        // The store's max is size, so each put past size entries evicts one element: with size
        // 1000 and over 5, the first cycle puts key0 to key1004, and the puts of key1000 to
        // key1004 waterfall key0 to key4.
        LRUStoreImp map = new LRUStoreImp( size );
        boolean show = false;

        if ( args.length > 2 )
        {
            try
            {
                show = Boolean.valueOf( args[2] );
            }
            catch ( Exception e )
            {
                System.out.println( "arg 3 (show) should be true or false" );
            }
        }

        for ( int i = 0; ; i++ )
        {
            if ( i >= cycles )
            {
                break;
            }
            long startP = System.currentTimeMillis();
            for ( int j = 0; ; j++ )
            {
                if ( j >= ( size + over ) )
                {
                    break;
                }
                // Keys are new String objects on each cycle, but the map matches them by equals,
                // so later cycles find the same entries.
                map.put( "key" + j, "value" + j );
            }
            long endP = System.currentTimeMillis();
            long deltaP = endP - startP;
            // The put timing includes the console output written by waterfall for every eviction.
            System.out.println( "took " + deltaP + " ms. to put " + String.valueOf( size + over ) );
            System.out.println( "\n" );
            long startG = System.currentTimeMillis();
            for ( int j = 0; ; j++ )
            {
                if ( j >= ( size + over ) )
                {
                    break;
                }
                // A hit moves that entry to the front of the list; a key already evicted returns
                // null, so in the example above the first five gets of the first cycle return
                // null.
                String val = ( String ) map.get( "key" + j );
                if ( show )
                {
                    System.out.println( val );
                }
            }
            long endG = System.currentTimeMillis();
            long deltaG = endG - startG;
            System.out.println( "took " + deltaG + " ms. to get " + String.valueOf( size + over ) );
            System.out.println( "\n" );
        }

        System.out.println( "Size = " + size );
        System.out.println( "cycles = " + cycles );
        System.out.println( "over = " + over );
        System.out.println( "\n" );

        // dumpMap prints in the map's hash order, while dumpEntries walks the list from the most
        // to the least recently used element.
        if ( dump )
        {
            map.dumpMap();
            System.out.println( "\n" );
            map.dumpEntries();
        }
    }
}
