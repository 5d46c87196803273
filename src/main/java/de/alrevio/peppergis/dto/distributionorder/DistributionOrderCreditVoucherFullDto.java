/*
 * Records one credit voucher of a distribution order: the order it belongs to, its statuses, a
 * date, a price, a text and an index. Every field is set and read through its own accessor with no
 * checks, so a voucher may carry any combination of null values.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a distribution order credit voucher, with the values and relations its client model
 * reads and writes.
 */
public class DistributionOrderCreditVoucherFullDto extends AbstractSpecificDto implements DistributionOrderCreditVoucherDto {
	/**
	 * Java serialization matches this value against serialized instances, and a different one
	 * makes them unreadable.
	 */
	private static final long serialVersionUID = -897274774205245635L;

	private DistributionOrderDto distributionOrder;
	/**
	 * The getter and setter hand the same array back and forth, so edits to its elements reach
	 * this object.
	 */
	private DistributionOrderCreditVoucherStatusObjectDto[] distributionOrderCreditVoucherStatus;
	/**
	 * java.util.Date is mutable and is stored by reference, so changing the passed Date later also
	 * changes this voucher's date.
	 */
	private Date date;
	private Integer price;
	private String text;
	private Integer index;

	public DistributionOrderCreditVoucherFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderCreditVoucherFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public DistributionOrderCreditVoucherStatusObjectDto[] getDistributionOrderCreditVoucherStatus() {
		return distributionOrderCreditVoucherStatus;
	}

	public void setDistributionOrderCreditVoucherStatus(DistributionOrderCreditVoucherStatusObjectDto[] distributionOrderCreditVoucherStatus) {
		this.distributionOrderCreditVoucherStatus = distributionOrderCreditVoucherStatus;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}
}
