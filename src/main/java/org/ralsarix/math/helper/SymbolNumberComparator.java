/*
 * Orders symbol numbers by their string form using String.compareTo, so "B" sorts before "a".
 */
package org.ralsarix.math.helper;

import java.util.Comparator;

import org.ralsarix.math.number.SymbolNumber;

public class SymbolNumberComparator implements Comparator<SymbolNumber>
{

    /**
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(SymbolNumber o1, SymbolNumber o2)
    {
        return o1.toString().compareTo(o2.toString());

    }

}
