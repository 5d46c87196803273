/*
 * Declares the client-side view of one invoice status entry of a distribution order: the owning
 * order, a date, a status and a type from the distribution order enums, a text reference into the
 * invoice system, and two binary payloads held as byte arrays.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;

import java.util.Date;

/**
 * Client model of an invoice status entry of a distribution order.
 */
public interface DistributionOrderInvoiceStatusObjectModel extends Model {

	DistributionOrderModel getDistributionOrder();

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	Date getDate();

	void setDate(Date date);

	DistributionOrderInvoiceStatus getStatus();

	void setStatus(DistributionOrderInvoiceStatus status);

	String getInvoiceSystemReference();

	void setInvoiceSystemReference(String invoiceSystemReference);

	DistributionOrderInvoiceType getType();

	void setType(DistributionOrderInvoiceType type);

	byte[] getPdf();

	void setPdf(byte[] pdf);

	byte[] getInvoiceSystemAdditionalData();

	void setInvoiceSystemAdditionalData(byte[] invoiceSystemAdditionalData);

}
