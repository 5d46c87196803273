/*
 * Holds one distribution order project: its number, name, free text, validity period, billing time
 * type and sort order, plus arrays of its customer relations and shell settings. Each field starts
 * null, and setters store values as given. Nothing ties validFrom to validTill or requires a
 * project number. The customer relation array may hold proxy or full forms, since both implement
 * DistributionOrderProjectCustomerRelationDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderProjectBillingTimeType;

import java.util.Date;

/**
 * Full form of a distribution order project, with the values and relations its client model reads
 * and writes.
 */
public class DistributionOrderProjectFullDto extends AbstractSpecificDto implements DistributionOrderProjectDto {
	private static final long serialVersionUID = -8041399623208831754L;

	private String projectNumber;
	private String name;
	private String information;
	/**
	 * validFrom and validTill are separate mutable Dates stored by reference. Nothing here keeps
	 * validFrom before validTill, and either may be null.
	 */
	private Date validFrom;
	private Date validTill;
	private DistributionOrderProjectBillingTimeType billingTimeType;
	/**
	 * Integer, so an unset sort order is null rather than 0.
	 */
	private Integer sortOrder;
	/**
	 * Both arrays are kept and returned as the same instance the caller gave, with no copy.
	 * Replacing an element slot afterwards changes this object too, and null or empty arrays pass
	 * through unchanged.
	 */
	private DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations;
	private DistributionOrderShellSettingDto[] distributionOrderShellSettings;

	public DistributionOrderProjectFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderProjectFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public Date getValidTill() {
		return validTill;
	}

	public void setValidTill(Date validTill) {
		this.validTill = validTill;
	}

	public DistributionOrderProjectBillingTimeType getBillingTimeType() {
		return billingTimeType;
	}

	public void setBillingTimeType(DistributionOrderProjectBillingTimeType billingTimeType) {
		this.billingTimeType = billingTimeType;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public DistributionOrderProjectCustomerRelationDto[] getDistributionOrderProjectCustomerRelations() {
		return distributionOrderProjectCustomerRelations;
	}

	public void setDistributionOrderProjectCustomerRelations(DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations) {
		this.distributionOrderProjectCustomerRelations = distributionOrderProjectCustomerRelations;
	}

	public DistributionOrderShellSettingDto[] getDistributionOrderShellSettings() {
		return distributionOrderShellSettings;
	}

	public void setDistributionOrderShellSettings(DistributionOrderShellSettingDto[] distributionOrderShellSettings) {
		this.distributionOrderShellSettings = distributionOrderShellSettings;
	}
}
