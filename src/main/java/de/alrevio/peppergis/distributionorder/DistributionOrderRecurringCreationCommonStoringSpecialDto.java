/*
 * Bundles, as one CommonStoringSpecialDto, a list of per-order entries, a set of ids under
 * clearings and a recurring id. The list and the set have no setters or add methods, so callers
 * fill them through the getters. Only recurringId has a setter. Each entry is a serializable value
 * whose fields are fixed by its constructor. It carries a master id or master replace id with a
 * delivery date, order number, name, area ids, status and status date.
 */
package de.alrevio.peppergis.distributionorder;

import de.alrevio.peppergis.dto.common.CommonStoringSpecialDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DistributionOrderRecurringCreationCommonStoringSpecialDto implements
		CommonStoringSpecialDto {
	private static final long serialVersionUID = -1998065353609826088L;

	public static class SingleDistributionOrderRecurringCreationCommonStoringSpecialDto
			implements Serializable {
		/**
		 * Returns the nested class's own serialVersionUID declared below. Inside this nested class
		 * that name shadows the outer class's constant of the same name, so the outer value is
		 * never returned here.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}

		private static final long serialVersionUID = 6300485670921185309L;
		private Long masterId;
		private Long masterReplaceId;
		private Date deliveryDate;
		private String orderNumber;
		private String name;
		private Set<Long> areaIds;
		private DistributionOrderStatus status;
		private Date statusDate;

		/**
		 * masterReplaceId is the second parameter although it is assigned later. Because masterId
		 * is also a Long, swapping the two at a call site still compiles. areaIds and both dates
		 * are kept by reference.
		 */
		public SingleDistributionOrderRecurringCreationCommonStoringSpecialDto(
				Long masterId, Long masterReplaceId, Date deliveryDate,
				String orderNumber, String name, Set<Long> areaIds, DistributionOrderStatus status, Date statusDate) {
			this.masterId = masterId;
			this.deliveryDate = deliveryDate;
			this.orderNumber = orderNumber;
			this.name = name;
			this.areaIds = areaIds;
			this.status = status;
			this.masterReplaceId = masterReplaceId;
			
			this.statusDate = statusDate;
		}

		public Long getMasterId() {
			return masterId;
		}

		public Date getDeliveryDate() {
			return deliveryDate;
		}

		public String getOrderNumber() {
			return orderNumber;
		}

		public String getName() {
			return name;
		}

		public Set<Long> getAreaIds() {
			return areaIds;
		}

		public DistributionOrderStatus getStatus() {
			return status;
		}

		public Long getMasterReplaceId() {
			return masterReplaceId;
		}

		public Date getStatusDate() {
			return statusDate;
		}
	}

	/**
	 * Created eagerly so getRecurrings never returns null and callers can add entries to it
	 * directly.
	 */
	private List<SingleDistributionOrderRecurringCreationCommonStoringSpecialDto> recurrings = new LinkedList<DistributionOrderRecurringCreationCommonStoringSpecialDto.SingleDistributionOrderRecurringCreationCommonStoringSpecialDto>();
	/**
	 * Created eagerly like the list. Because it is a HashSet, adding the same id twice leaves one
	 * entry.
	 */
	private Set<Long> clearings = new HashSet<Long>();
	/**
	 * Stays null until setRecurringId is called.
	 */
	private Long recurringId;

	public List<SingleDistributionOrderRecurringCreationCommonStoringSpecialDto> getRecurrings() {
		return recurrings;
	}

	public Set<Long> getClearings() {
		return clearings;
	}

	public void setRecurringId(Long recurringId) {
		this.recurringId = recurringId;
	}

	public Long getRecurringId() {
		return recurringId;
	}
}
