/*
 * Narrows the entry search to at most one area deliverer and adds a status filter.
 */
package de.alrevio.peppergis.dto.staff;

import de.alrevio.peppergis.dto.search.EntrySearchDto;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collections;
import java.util.Date;

public class AreaDelivererEntrySearchDto extends EntrySearchDto {

	private DelivererStatus		status;

	public AreaDelivererEntrySearchDto(Long areaDelivererId, Date entryFrom, Date entryTill) {
		super(entryFrom, entryTill);
		// A null id stores the immutable Collections.emptySet(), so a later
		// getAreaDelivererIds().add(...) throws UnsupportedOperationException; the field is never
		// null here, so the base getter's lazy creation never applies.
		super.setAreaDelivererIds(areaDelivererId == null ? Collections.<Long> emptySet() : CollectionUtil
				.buildHashSet(areaDelivererId));
	}

	public DelivererStatus getStatus() {
		return this.status;
	}

	public void setStatus(DelivererStatus status) {
		this.status = status;
	}

}
