/*
 * Orders parcels by house number, then by house-number extension, then by import key. It is
 * generic so that a subclass can sort other element types by overriding getParcel to pull out the
 * parcel.
 */
package de.alrevio.peppergis.client.alias;

import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Comparator;

import org.ralsarix.util.StringUtil;

public class ParcelComparator<O> implements Comparator<O> {

	@Override
	public int compare(O o1, O o2) {
		ParcelModel p1 = getParcel(o1);
		ParcelModel p2 = getParcel(o2);

		String h1 = StringUtil.nullToEmpty(p1.getHouseNumber());
		String h2 = StringUtil.nullToEmpty(p2.getHouseNumber());
		Integer i1 = null;
		Integer i2 = null;
		// Integer.valueOf throws on an empty string or text like "12a", leaving the value null so
		// the number is treated as text.
		try {
			i1 = Integer.valueOf(h1);
		} catch (Exception e) {
			// not a plain number
		}
		try {
			i2 = Integer.valueOf(h2);
		} catch (Exception e) {
			// not a plain number
		}
		int d = compareHousenumber(h1, h2, i1, i2);
		if (d == 0) {
			String e1 = StringUtil.nullToEmpty(p1.getHouseNumberExtension());
			String e2 = StringUtil.nullToEmpty(p2.getHouseNumberExtension());
			d = e1.compareTo(e2);
			if (d == 0) {
				d = StringUtil.getNotNull(p1.getImportKey()).compareTo(
						StringUtil.getNotNull(p2.getImportKey()));
			}
		}
		return d;
	}

	/**
	 * By default the element itself must be a ParcelModel, otherwise the cast throws
	 * ClassCastException.
	 */
	protected ParcelModel getParcel(O o) {
		return (ParcelModel) o;
	}

	private int compareHousenumber(String h1, String h2, Integer i1, Integer i2) {
		// Plain numbers come first in numeric order, all others follow in text order: "9" before "10", and "10" before "9a".
		if (i1 == null && i2 == null)
			return h1.compareTo(h2);
		else if (i1 == null)
			return 1;
		else if (i2 == null)
			return -1;
		else
			return i1.compareTo(i2);

	}
}
