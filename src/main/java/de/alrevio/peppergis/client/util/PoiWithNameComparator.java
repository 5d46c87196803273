/*
 * Orders POIs by name using String.compareTo, so case-sensitively; a null first argument always
 * returns 1, so null POIs sort after the others.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.base.PoiModel;

import java.util.Comparator;

public class PoiWithNameComparator implements Comparator<PoiModel> {

    @Override
    public int compare(PoiModel poi1, PoiModel poi2) {
        if (poi1 == null) {
            return 1;
        } else if (poi2 == null) {
            return -1;
        }
        String name1 = poi1.getName();
        String name2 = poi2.getName();

        return name1.compareTo(name2);
    }

}
