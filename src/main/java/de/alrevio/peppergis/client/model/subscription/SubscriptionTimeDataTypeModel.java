/*
 * Declares the contract for a subscription time data type. It covers a name, an information text,
 * a SubscriptionDeliveryType property named changeDeliveryType, and three Boolean flags, each with
 * a getter and setter.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

public interface SubscriptionTimeDataTypeModel extends Model {
    public String getName();
    public void setName(String name);

    public String getInformation();
    public void setInformation(String information);

    public SubscriptionDeliveryType getChangeDeliveryType();
    public void setChangeDeliveryType(SubscriptionDeliveryType changeDeliveryType);

    /**
     * The flags use boxed Boolean, so the contract's types allow null besides true and false.
     */
    public Boolean getIsDelivered();
    public void setIsDelivered(Boolean isDelivered);

    public Boolean getChangeAddress();
    public void setChangeAddress(Boolean changeAddress);

    public Boolean getSetEndDate();
    public void setSetEndDate(Boolean setEndDate);

}
