/*
 * Records one invoice status entry of a distribution order: when it was set, its status and type,
 * the reference used in the invoice system, and two binary payloads. All fields start null. Each
 * setter stores its argument as given, with no check and no copy, so the object reflects whatever
 * the caller last set.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;

import java.util.Date;

/**
 * Full form of a distribution order invoice status object, with the values and relations its
 * client model reads and writes.
 */
public class DistributionOrderInvoiceStatusObjectFullDto extends AbstractSpecificDto implements DistributionOrderInvoiceStatusObjectDto {
	private static final long serialVersionUID = -8828358184309926759L;

	private DistributionOrderDto distributionOrder;
	/**
	 * java.util.Date is mutable and is stored by reference, so changing the passed Date later also
	 * changes this object's value.
	 */
	private Date date;
	private DistributionOrderInvoiceStatus status;
	private String invoiceSystemReference;
	private DistributionOrderInvoiceType type;
	/**
	 * Both byte arrays are kept as the very array the caller passes. Writing into that array
	 * afterwards alters the stored content, and getPdf hands out the same array rather than a
	 * copy.
	 */
	private byte[] pdf;
	private byte[] invoiceSystemAdditionalData;

	public DistributionOrderInvoiceStatusObjectFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderInvoiceStatusObjectFullDto(Long replaceId) {
		super(replaceId);
	}

	public DistributionOrderDto getDistributionOrder() {
		return distributionOrder;
	}

	public void setDistributionOrder(DistributionOrderDto distributionOrder) {
		this.distributionOrder = distributionOrder;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public DistributionOrderInvoiceStatus getStatus() {
		return status;
	}

	public void setStatus(DistributionOrderInvoiceStatus status) {
		this.status = status;
	}

	public String getInvoiceSystemReference() {
		return invoiceSystemReference;
	}

	public void setInvoiceSystemReference(String invoiceSystemReference) {
		this.invoiceSystemReference = invoiceSystemReference;
	}

	public DistributionOrderInvoiceType getType() {
		return type;
	}

	public void setType(DistributionOrderInvoiceType type) {
		this.type = type;
	}

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}

	public byte[] getInvoiceSystemAdditionalData() {
		return invoiceSystemAdditionalData;
	}

	public void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData) {
		this.invoiceSystemAdditionalData = invoiceSystemAdditionalData;
	}
}
