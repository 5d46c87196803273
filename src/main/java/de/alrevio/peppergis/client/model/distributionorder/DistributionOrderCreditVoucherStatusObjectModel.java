/*
 * Declares the client-side model contract for one status entry of a distribution order credit
 * voucher. It covers a link back to the credit voucher, a date, an invoice status and type, an
 * invoice-system reference string, and two byte-array payloads, a PDF and additional
 * invoice-system data. getDate and getStatus override members of the inherited invoice status
 * interface; the other accessors are declared here.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.invoice.IncoiveStatusObjectModelInterface;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;

import java.util.Date;

public interface DistributionOrderCreditVoucherStatusObjectModel extends Model, IncoiveStatusObjectModelInterface {

	public DistributionOrderCreditVoucherModel getDistributionOrderCreditVoucher();

	public void setDistributionOrderCreditVoucher(DistributionOrderCreditVoucherModel distributionOrderCreditVoucher);

	@Override
	public Date getDate();

	public void setDate(Date date);

	@Override
	public DistributionOrderInvoiceStatus getStatus();

	public void setStatus(DistributionOrderInvoiceStatus status);

	public String getInvoiceSystemReference();

	public void setInvoiceSystemReference(String invoiceSystemReference);

	public DistributionOrderInvoiceType getType();

	public void setType(DistributionOrderInvoiceType type);

	public byte[] getPdf();

	public void setPdf(byte[] pdf);

	public byte[] getInvoiceSystemAdditionalData();

	public void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData);

}
