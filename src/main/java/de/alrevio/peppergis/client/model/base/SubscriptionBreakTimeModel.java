package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

/**
 * Model for subscription break time
 */
public interface SubscriptionBreakTimeModel extends Model {
	/**
	 * Start date
	 * 
	 * @return Start date
	 */
	public Date getStartDate();

	/**
	 * Set startDate
	 * 
	 * @param startDate
	 *            Value
	 */
	public void setStartDate(Date startDate);

	/**
	 * End date
	 * 
	 * @return End date
	 */
	public Date getEndDate();

	/**
	 * Set endDate
	 * 
	 * @param endDate
	 *            Value
	 */
	public void setEndDate(Date endDate);

	/**
	 * Subscription
	 * 
	 * @return Subscription
	 */
	public SubscriptionModel getSubscription();

	/**
	 * Set subscription
	 * 
	 * @param subscription
	 *            Value
	 */
	public void setSubscription(SubscriptionModel subscription);

	/**
	 * Lend subscription
	 * 
	 * @return Lend subscription
	 */
	public SubscriptionModel getLendSubscription();

	/**
	 * Set lendSubscription
	 * 
	 * @param lendSubscription
	 *            Value
	 */
	public void setLendSubscription(SubscriptionModel lendSubscription);

}
