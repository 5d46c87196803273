package de.alrevio.peppergis.client.model.interfaces.invoice;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;

import java.util.Date;

/**
 * this class defines which methods an InvoiceStatusObject needs to supply.
 * 
 */
public interface IncoiveStatusObjectModelInterface extends Model {

	/**
	 * Each object carries exactly one date and one status.
	 */
	public Date getDate();

	public DistributionOrderInvoiceStatus getStatus();
}
