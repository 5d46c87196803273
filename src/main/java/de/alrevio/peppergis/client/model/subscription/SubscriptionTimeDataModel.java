package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;

/**
 * Delivery time data of a subscription: creator, validity start, delivery and active flags, free
 * text information, one flag per weekday, delivery type, and the customer location and contact
 * used.
 */
public interface SubscriptionTimeDataModel extends Model {

  /**
   * Get userCreate
   * 
   * @return userCreate
   */
  UserModel getUserCreate();

  /**
   * Set userCreate
   * 
   * @param userCreate
   *          userCreate
   */
  void setUserCreate(UserModel userCreate);

  /**
   * Get subscription
   * 
   * @return subscription
   */
  SubscriptionModel getSubscription();

  /**
   * Set subscription
   * 
   * @param subscription
   *          subscription
   */
  void setSubscription(SubscriptionModel subscription);

  /**
   * Get validFrom
   * 
   * @return validFrom
   */
  Date getValidFrom();

  /**
   * Set validFrom
   * 
   * @param validFrom
   *          validFrom
   */
  void setValidFrom(Date validFrom);

  /**
   * Get delivered
   * 
   * @return delivered
   */
  Boolean getDelivered();

  /**
   * Set delivered
   * 
   * @param delivered
   *          delivered
   */
  void setDelivered(Boolean delivered);

  /**
   * Get active
   * 
   * @return active
   */
  Boolean getActive();

  /**
   * Set active
   * 
   * @param active
   *          active
   */
  void setActive(Boolean active);

  /**
   * Get information
   * 
   * @return information
   */
  String getInformation();

  /**
   * Set information
   * 
   * @param information
   *          information
   */
  void setInformation(String information);

  /**
   * Get monday
   * 
   * @return monday
   */
  Boolean getMonday();

  /**
   * Set monday
   * 
   * @param monday
   *          monday
   */
  void setMonday(Boolean monday);

  /**
   * Get tuesday
   * 
   * @return tuesday
   */
  Boolean getTuesday();

  /**
   * Set tuesday
   * 
   * @param tuesday
   *          tuesday
   */
  void setTuesday(Boolean tuesday);

  /**
   * Get wednesday
   * 
   * @return wednesday
   */
  Boolean getWednesday();

  /**
   * Set wednesday
   * 
   * @param wednesday
   *          wednesday
   */
  void setWednesday(Boolean wednesday);

  /**
   * Get thursday
   * 
   * @return thursday
   */
  Boolean getThursday();

  /**
   * Set thursday
   * 
   * @param thursday
   *          thursday
   */
  void setThursday(Boolean thursday);

  /**
   * Get friday
   * 
   * @return friday
   */
  Boolean getFriday();

  /**
   * Set friday
   * 
   * @param friday
   *          friday
   */
  void setFriday(Boolean friday);

  /**
   * Get saturday
   * 
   * @return saturday
   */
  Boolean getSaturday();

  /**
   * Set saturday
   * 
   * @param saturday
   *          saturday
   */
  void setSaturday(Boolean saturday);

  /**
   * Get sunday
   * 
   * @return sunday
   */
  Boolean getSunday();

  /**
   * Set sunday
   * 
   * @param sunday
   *          sunday
   */
  void setSunday(Boolean sunday);

  /**
   * Get deliveryType
   * 
   * @return deliveryType
   */
  SubscriptionDeliveryType getDeliveryType();

  /**
   * Set deliveryType
   * 
   * @param deliveryType
   *          deliveryType
   */
  void setDeliveryType(SubscriptionDeliveryType deliveryType);

  /**
   * Get customerLocation
   * 
   * @return customerLocation
   */
  CustomerLocationRelationModel getCustomerLocation();

  /**
   * Set customerLocation
   * 
   * @param customerLocation
   *          customerLocation
   */
  void setCustomerLocation(CustomerLocationRelationModel customerLocation);

  /**
   * Get customerContact
   * 
   * @return customerContact
   */
  CustomerContactModel getCustomerContact();

  /**
   * Set customerContact
   * 
   * @param customerContact
   *          customerContact
   */
  void setCustomerContact(CustomerContactModel customerContact);
}
