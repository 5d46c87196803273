/*
 * Orders attribute value descriptors by print sort order ascending, placing those without one
 * after those with one. When both lack it, they are ordered by key, and if either key is null they
 * count as equal.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;

import java.util.Comparator;

public class AttributeValueDescriptorComparator<T extends AttributeValueDescriptorModel<?, ?>> implements
        Comparator<T> {

    @Override
    public int compare(T d1, T d2) {

        if (d1.getPrintSortOrder() == null && d2.getPrintSortOrder() == null) {
            if (d1.getKey() != null && d2.getKey() != null) {
                return d1.getKey().compareTo(d2.getKey());
            } else {
                return 0;
            }
        }

        if (d1.getPrintSortOrder() == null) {
            return 1;
        }

        if (d2.getPrintSortOrder() == null) {
            return -1;
        }

        return d1.getPrintSortOrder().compareTo(d2.getPrintSortOrder());
    }

}
