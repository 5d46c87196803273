/*
 * Result of computing one date of a recurring distribution order, holding the original date, an
 * optional shifted date and filtered area ids. The shorter constructors chain into the
 * three-argument one, and there are no setters.
 */
package de.alrevio.peppergis.dto.distributionorder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class RecurringDistributionOrderDateResultDto implements Serializable {
	private static final long serialVersionUID = 674301848165590707L;

	private Date origDate;
	private Date shiftDate;

	private Collection<Long> filteredAreaIds;

	public RecurringDistributionOrderDateResultDto(Date origDate) {
		// Leaves both the area collection and the shift date null.
		this(origDate, null, null);
	}

	/**
	 * The area collection comes before the shift date in the argument order, so a call with two
	 * arguments never sets shiftDate.
	 */
	public RecurringDistributionOrderDateResultDto(Date origDate, Collection<Long> filteredAreas) {
		this(origDate, filteredAreas, null);
	}

	public RecurringDistributionOrderDateResultDto(Date origDate, Collection<Long> filteredAreas, Date shiftDate) {
		this.origDate = origDate;
		// Kept by reference, so later changes to the caller's collection show through
		// getFilteredAreas().
		this.filteredAreaIds = filteredAreas;
		this.shiftDate = shiftDate;
	}

	public Date getOrigDate() {
		return origDate;
	}

	public Date getShiftDate() {
		return shiftDate;
	}

	public Collection<Long> getFilteredAreas() {
		return filteredAreaIds;
	}
}
