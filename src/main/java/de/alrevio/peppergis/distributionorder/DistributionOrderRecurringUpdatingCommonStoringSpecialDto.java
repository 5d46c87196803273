/*
 * Carries a list of update entries as a CommonStoringSpecialDto. Each entry pairs an id and a
 * reference id with a new name and a set of area ids. The list starts empty and is filled through
 * getRecurrings, since no setter exists.
 */
package de.alrevio.peppergis.distributionorder;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DistributionOrderRecurringUpdatingCommonStoringSpecialDto implements
		CommonStoringSpecialDto {
	private static final long serialVersionUID = -1088717332296467189L;

	public static class SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto
			implements Serializable {
		private static final long serialVersionUID = -7779830262137603993L;
		private Long id;
		private Long refId;
		private String newName;
		private Set<Long> areaIds;

		/**
		 * All four values are fixed here, and there are no setters. areaIds is stored by
		 * reference, not copied.
		 */
		public SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto(
				Long id, Long refId, String newName, Set<Long> areaIds) {
			this.id = id;
			this.refId = refId;
			this.newName = newName;
			this.areaIds = areaIds;
		}

		public Long getId() {
			return id;
		}

		public Long getRefId() {
			return refId;
		}

		public String getNewName() {
			return newName;
		}

		public Set<Long> getAreaIds() {
			return areaIds;
		}
	}

	/**
	 * Initialised here so the getter never yields null. A LinkedList keeps entries in the order
	 * they were added.
	 */
	private List<SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto> recurrings = new LinkedList<SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto>();

	public List<SingleDistributionOrderRecurringUpdatingCommonStoringSpecialDto> getRecurrings() {
		return recurrings;
	}
}
