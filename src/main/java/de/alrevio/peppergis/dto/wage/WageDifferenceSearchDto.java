/*
 * Entry search over a date range, restricted to at most one area deliverer id.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.search.EntrySearchDto;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collections;
import java.util.Date;

public class WageDifferenceSearchDto extends EntrySearchDto
{

	/**
	 * @param areaDelivererId
	 * @param entryFrom
	 * @param entryTill
	 */
	public WageDifferenceSearchDto(Long areaDelivererId, Date entryFrom, Date entryTill)
	{
		super(entryFrom, entryTill);
		// A null id gives an empty set instead of a set containing null.
		super.setAreaDelivererIds(areaDelivererId == null ? Collections.emptySet() : CollectionUtil.buildHashSet(areaDelivererId));
	}
}
