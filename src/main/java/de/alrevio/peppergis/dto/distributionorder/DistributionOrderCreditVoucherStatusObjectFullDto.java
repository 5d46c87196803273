/*
 * Full data form of a credit voucher status object, written as a mutable bean on top of
 * AbstractSpecificDto. Its identity goes to the superclass as an id with a version or as a
 * replaceId. Its state sits in seven fields, each read and written only through its own getter and
 * setter pair with no checks or conversion. The voucher link is typed by the
 * DistributionOrderCreditVoucherDto interface, so any implementation of it can be assigned, such
 * as DistributionOrderCreditVoucherProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderCreditVoucherStatusObjectFullDto extends AbstractSpecificDto
implements DistributionOrderCreditVoucherStatusObjectDto {

	private static final long serialVersionUID = 2954312512549981805L;
	
	private DistributionOrderCreditVoucherDto distributionOrderCreditVoucher;
	/**
	 * Date is mutable and is kept by reference, so a caller that changes the object passed to
	 * setDate, or the one getDate returns, also changes this DTO.
	 */
	private java.util.Date date;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus status;
	private java.lang.String invoiceSystemReference;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType type;
	/**
	 * Both byte arrays are stored and returned as they are, without copying, so writes to the
	 * array after setPdf, or to the one getPdf hands out, change this object's content.
	 */
	private byte[] pdf;
	private byte[] invoiceSystemAdditionalData;
	
	public DistributionOrderCreditVoucherStatusObjectFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCreditVoucherStatusObjectFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public DistributionOrderCreditVoucherDto getDistributionOrderCreditVoucher() {
		return distributionOrderCreditVoucher;
	}

	public void setDistributionOrderCreditVoucher(
			DistributionOrderCreditVoucherDto distributionOrderCreditVoucher) {
		this.distributionOrderCreditVoucher = distributionOrderCreditVoucher;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus getStatus() {
		return status;
	}

	public void setStatus(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus status) {
		this.status = status;
	}

	public java.lang.String getInvoiceSystemReference() {
		return invoiceSystemReference;
	}

	public void setInvoiceSystemReference(java.lang.String invoiceSystemReference) {
		this.invoiceSystemReference = invoiceSystemReference;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType getType() {
		return type;
	}

	public void setType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType type) {
		this.type = type;
	}

	public byte[] getPdf() {
		return pdf;
	}

	/**
	 * No length or null check is made, so a null or empty array is stored as given.
	 */
	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public byte[] getInvoiceSystemAdditionalData() {
		return invoiceSystemAdditionalData;
	}

	public void setInvoiceSystemAdditionalData(
			byte[] invoiceSystemAdditionalData) {
		this.invoiceSystemAdditionalData = invoiceSystemAdditionalData;
	}
		
}
