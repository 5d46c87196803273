package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;

import java.io.Serializable;
import java.util.Date;

/**
 * What a circle search needs to know of the distribution order it plans for: its format, product,
 * delivery date, counting type and the filter value chosen. The ids may be null.
 */
public class DistributionOrderCircleSearchParameterDto implements Serializable {

	private static final long serialVersionUID = -9175498172651605885L;

	private final Long formatId;
	private final Long productId;
	private final Date deliveryDate;
	private final DistributionOrderCountingType countingType;
	private final Long areaStaticChoiceAttributeValueId;

	public DistributionOrderCircleSearchParameterDto(Long formatId, Long productId, Date deliveryDate,
			DistributionOrderCountingType countingType, Long areaStaticChoiceAttributeValueId) {
		this.formatId = formatId;
		this.productId = productId;
		this.deliveryDate = deliveryDate;
		this.countingType = countingType;
		this.areaStaticChoiceAttributeValueId = areaStaticChoiceAttributeValueId;
	}

	public Long getFormatId() {
		return formatId;
	}

	public Long getProductId() {
		return productId;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public DistributionOrderCountingType getCountingType() {
		return countingType;
	}

	public Long getAreaStaticChoiceAttributeValueId() {
		return areaStaticChoiceAttributeValueId;
	}
}
