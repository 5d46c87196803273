/*
 * Describes a credit voucher tied to one distribution order. The voucher also holds a set of
 * status objects and date, price, text and index values. Queries, changes and iteration of the
 * status set all go through the named methods, so no collection is handed out for direct change.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;
import java.util.Iterator;

public interface DistributionOrderCreditVoucherModel extends Model {

	DistributionOrderModel getDistributionOrder(); 

	void setDistributionOrder(DistributionOrderModel distributionOrder);

	int countDistributionOrderCreditVoucherStatus();

	Iterator<DistributionOrderCreditVoucherStatusObjectModel> iterateDistributionOrderCreditVoucherStatus();

	Iterable<DistributionOrderCreditVoucherStatusObjectModel> iterableDistributionOrderCreditVoucherStatus();

	void addDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu);
	
	void removeDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu);
	
	void clearDistributionOrderCreditVoucherStatus();
	
	boolean isDistributionOrderCreditVoucherStatusEmpty();
	
	boolean containsDistributionOrderCreditVoucherStatu(DistributionOrderCreditVoucherStatusObjectModel distributionOrderCreditVoucherStatu);

	/**
	 * In the implementation shown, this only reports whether the status set has been loaded.
	 * Unlike the other status queries, it triggers no fetch.
	 */
	boolean isDistributionOrderCreditVoucherStatusInitialized();

	Date getDate(); 

	void setDate(Date date);

	Integer getPrice(); 

	void setPrice(Integer price);

	String getText(); 

	void setText(String text);

	Integer getIndex(); 

	void setIndex(Integer index);

}
