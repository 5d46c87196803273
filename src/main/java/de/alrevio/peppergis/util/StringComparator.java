/*
 * Compares objects by the case-insensitive text from getString, which subclasses may override. In
 * ascending order a null string sorts first; passing false makes factor -1 and reverses every
 * result.
 */
package de.alrevio.peppergis.util;

import java.util.Comparator;

public class StringComparator<O> implements Comparator<O> {
    private int factor = 1;

    public StringComparator(boolean asc) {
        if (!asc) {
            factor = -1;
        }
    }

    @Override
    public int compare(O o1, O o2) {
        int result = 0;
        String s1 = getString(o1);
        String s2 = getString(o2);
        // Two null strings compare as equal (0).
        if (s1 != null && s2 == null) {
            result = 1;
        } else if (s1 == null && s2 != null) {
            result = -1;
        } else if (s1 != null && s2 != null) {
            result = s1.compareToIgnoreCase(s2);
        }
        return result * factor;
    }

    protected String getString(O o) {
        return o.toString();
    }
}
