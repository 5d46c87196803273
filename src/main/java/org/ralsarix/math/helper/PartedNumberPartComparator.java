/*
 * Compares one part by its symbol in ascending order and, on a tie, by its integer in descending
 * order, so (a, 5) sorts before (a, 3).
 */
package org.ralsarix.math.helper;

import java.util.Comparator;

import org.ralsarix.math.number.IntegerNumber;
import org.ralsarix.math.number.SymbolNumber;
import org.ralsarix.util.datatypes.Tupel;

public class PartedNumberPartComparator implements Comparator<Tupel<SymbolNumber, IntegerNumber>>
{

    /**
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(Tupel<SymbolNumber, IntegerNumber> o1, Tupel<SymbolNumber, IntegerNumber> o2)
    {
        int c = o1.getElement1().compareTo(o2.getElement1());
        if (c == 0) {
            c = o2.getElement2().compareTo(o1.getElement2());
        }
        return c;
    }
}
