/*
 * Extends ChartSearchDto with seven distribution criteria: the ids of an order, a project, a
 * format, a product, a customer and an agency, plus a set of order statuses. Each field is written
 * and read only by its own setter and getter. The criteria therefore combine freely and can be set
 * in any order.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Set;

/**
 * Chart search criteria narrowed to distribution orders: by order, project, format, product,
 * customer or agency, and by order status. Each criterion is null until set.
 */
public class DistributionChartSearchDto extends ChartSearchDto {

	/**
	 * Java serialization rejects serialized instances that were written with a different value.
	 */
	private static final long serialVersionUID = 932992814347472581L;

	/**
	 * Boxed, so null can mark an unused criterion separately from every numeric id.
	 */
	private Long distributionOrderId;
	private Long distributionProjectId;
	private Long distributionFormatId;
	private Long distributionProductId;
	private Long customerId;
	private Long agencyId;
	/**
	 * A Set, so each status appears at most once. The setter keeps the caller's set itself, so
	 * later changes to that set show through getStatus. Null and an empty set are stored as they
	 * come, not converted.
	 */
	private Set<DistributionOrderStatus> status;

	public Long getDistributionOrderId() {
		return distributionOrderId;
	}

	public void setDistributionOrderId(Long distributionOrderId) {
		this.distributionOrderId = distributionOrderId;
	}

	public Long getDistributionProjectId() {
		return distributionProjectId;
	}

	public void setDistributionProjectId(Long distributionProjectId) {
		this.distributionProjectId = distributionProjectId;
	}

	public Long getDistributionFormatId() {
		return distributionFormatId;
	}

	public void setDistributionFormatId(Long distributionFormatId) {
		this.distributionFormatId = distributionFormatId;
	}

	public Long getDistributionProductId() {
		return distributionProductId;
	}

	public void setDistributionProductId(Long distributionProductId) {
		this.distributionProductId = distributionProductId;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Long getAgencyId() {
		return agencyId;
	}

	public void setAgencyId(Long agencyId) {
		this.agencyId = agencyId;
	}

	public Set<DistributionOrderStatus> getStatus() {
		return status;
	}

	public void setStatus(Set<DistributionOrderStatus> status) {
		this.status = status;
	}
}
