/*
 * Orders postcodes by the natural String order of their names; a null postcode or a null name
 * throws NullPointerException.
 */
package de.alrevio.peppergis.objection.type;

import de.alrevio.peppergis.client.model.map.PostcodeModel;

import java.util.Comparator;

public class PostCodeComparator implements Comparator<PostcodeModel> {
	@Override
	public int compare(final PostcodeModel o1, final PostcodeModel o2) {
		return o1.getName().compareTo(o2.getName());
	}
}
