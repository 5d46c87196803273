/*
 * Orders parted numbers part by part. Parts at the same position are compared with
 * PartedNumberPartComparator, and the first difference decides. When one part list is a prefix of
 * the other, the shorter one sorts first.
 */
package org.ralsarix.math.helper;

import java.util.Comparator;
import java.util.Vector;

import org.ralsarix.math.number.IntegerNumber;
import org.ralsarix.math.number.PartedNumber;
import org.ralsarix.math.number.SymbolNumber;
import org.ralsarix.util.datatypes.Tupel;

public class PartedNumberComparator implements Comparator<PartedNumber>
{

    private Vector<String> within;

    private PartedNumberPartComparator pc;

    /**
     * c'tor
     */
    public PartedNumberComparator() {
        pc = new PartedNumberPartComparator();
        this.within = null;

    }

    public PartedNumberComparator(Vector<String> within) {
        pc = new PartedNumberPartComparator();
        this.within = within;
    }

    /**
     * @see java.util.Comparator#compare(Object, Object)
     */
    public int compare(PartedNumber o1, PartedNumber o2)
    {
        Vector<Tupel<SymbolNumber, IntegerNumber>> p1 = o1.getParts();
        Vector<Tupel<SymbolNumber, IntegerNumber>> p2 = o2.getParts();

        if (this.within != null) {
            throw new RuntimeException("not yet");
        }
        else {
            // Only positions present in both lists are compared pairwise.
            int m = Math.min(p1.size(), p2.size());
            int c = 0;
            for (int i = 0; i < m; i++) {

                Tupel<SymbolNumber, IntegerNumber> c1 = p1.elementAt(i);
                Tupel<SymbolNumber, IntegerNumber> c2 = p2.elementAt(i);
                c = pc.compare(c1, c2);
                if (c != 0) {
                    break;
                }
            }
            // For example, [(a,1)] against [(a,1),(b,2)] ties at the shared position, so the size
            // difference -1 puts the shorter one first.
            return (c != 0) ? c : p1.size() - p2.size();
        }
    }
}
