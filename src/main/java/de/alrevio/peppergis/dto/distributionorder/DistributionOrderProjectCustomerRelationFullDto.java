package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;

/**
 * Full form of a distribution order project customer relation, with the values and relations its
 * client model reads and writes.
 */
public class DistributionOrderProjectCustomerRelationFullDto extends AbstractSpecificDto implements DistributionOrderProjectCustomerRelationDto {
	private static final long serialVersionUID = 7949110369090585101L;

	private DistributionOrderProjectDto project;
	private CustomerDto customer;

	public DistributionOrderProjectCustomerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProjectCustomerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderProjectDto getProject() {
		return project;
	}

	public void setProject(DistributionOrderProjectDto project) {
		this.project = project;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}
}
