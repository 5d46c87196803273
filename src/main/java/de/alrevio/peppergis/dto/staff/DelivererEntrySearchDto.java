/*
 * Narrows an entry search to a date range and to the deliverer with the given id, with an optional
 * deliverer status filter.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.search.EntrySearchDto;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Date;

public class DelivererEntrySearchDto extends EntrySearchDto {

	private DelivererStatus status;
	
	public DelivererEntrySearchDto(Long delivererId, Date entryFrom, Date entryTill) {
		super(entryFrom, entryTill);
		// A null id leaves the deliverer filter null instead of building a set from it.
		super.setDelivererIds(delivererId == null ? null : CollectionUtil.buildHashSet(delivererId));
	}

	public DelivererStatus getStatus() {
		return status;
	}

	public void setStatus(DelivererStatus status) {
		this.status = status;
	}

}
