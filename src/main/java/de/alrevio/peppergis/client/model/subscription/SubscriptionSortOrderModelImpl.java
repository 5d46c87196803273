package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSortOrderFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionSortOrderProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of one sort order entry: an Integer value, a vehicle type, and links to a delivery
 * round and a subscription. Every getter checks isProxy first, so reading or setting any property
 * of an unloaded instance calls commonCaller.fetchModel before the field is used.
 */
public class SubscriptionSortOrderModelImpl extends AbstractModel<SubscriptionSortOrderFullDto, SubscriptionSortOrderProxyDto> implements SubscriptionSortOrderModel {

  /**
   * These strings are the property names passed to ChangeSet.startChange and fireValueChanged;
   * each one matches the field it reports.
   */
  public enum SubscriptionSortOrderModelEnum {
    VALUE("value"), //
    VEHICLE("vehicle"), //
    DELIVERY_ROUND("deliveryRound"), //
    SUBSCRIPTION("subscription");

    private String propertyName;

    SubscriptionSortOrderModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  private Integer value;

  private RouteVehicleType vehicle;

  private DeliveryRoundModel deliveryRound;

  private SubscriptionModel subscription;

  public SubscriptionSortOrderModelImpl() {
    // The no-arg constructor opens and closes a change with a null property name for the new
    // instance; the id constructor skips this step.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  public SubscriptionSortOrderModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * Get value
   * 
   * @return value
   */
  public Integer getValue() {
    // A proxy carries only its id until fetchModel fills the fields, so this check must stay ahead
    // of the return.
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return value;
  }

  /**
   * Set value
   * 
   * @param value
   *          value
   */
  public void setValue(Integer value) {
    setValue(value, true);
  }

  /**
   * Set the value
   * 
   * @param value
   *          value
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setValue(Integer value, boolean setDirty) {
    // The old value is read through the getter, not the field, so on a proxy the comparison runs
    // against fetched data rather than an unloaded null.
    Integer oldValue = getValue();
    // EqualsBuilder compares null-safely, so an equal value, including null over null, returns
    // here without setting dirty, recording a change or firing an event.
    if (new EqualsBuilder().append(oldValue, value).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      // The assignment sits between startChange and finishChange so the recorded change covers the
      // write; listeners are notified only after the change is closed.
      ChangeSet.startChange(this, SubscriptionSortOrderModelEnum.VALUE.getPropertyName());
    }
    this.value = value;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionSortOrderModelEnum.VALUE, value, oldValue);
  }

  /**
   * Get vehicle
   * 
   * @return vehicle
   */
  public RouteVehicleType getVehicle() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return vehicle;
  }

  /**
   * Set vehicle
   * 
   * @param vehicle
   *          vehicle
   */
  public void setVehicle(RouteVehicleType vehicle) {
    setVehicle(vehicle, true);
  }

  /**
   * Set the vehicle
   * 
   * @param vehicle
   *          vehicle
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setVehicle(RouteVehicleType vehicle, boolean setDirty) {
    RouteVehicleType oldVehicle = getVehicle();
    if (new EqualsBuilder().append(oldVehicle, vehicle).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionSortOrderModelEnum.VEHICLE.getPropertyName());
    }
    this.vehicle = vehicle;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionSortOrderModelEnum.VEHICLE, vehicle, oldVehicle);
  }

  /**
   * Get deliveryRound
   * 
   * @return deliveryRound
   */
  public DeliveryRoundModel getDeliveryRound() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return deliveryRound;
  }

  /**
   * Set deliveryRound
   * 
   * @param deliveryRound
   *          deliveryRound
   */
  public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
    setDeliveryRound(deliveryRound, true);
  }

  /**
   * Set the deliveryRound
   * 
   * @param deliveryRound
   *          deliveryRound
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
    DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
    // Relations are compared by reference, so a different instance with the same content still
    // counts as a change.
    if (oldDeliveryRound == deliveryRound) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionSortOrderModelEnum.DELIVERY_ROUND.getPropertyName());
    }
    this.deliveryRound = deliveryRound;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(SubscriptionSortOrderModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
  }

  /**
   * Get subscription
   * 
   * @return subscription
   */
  public SubscriptionModel getSubscription() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return subscription;
  }

  /**
   * Set subscription
   * 
   * @param subscription
   *          subscription
   */
  public void setSubscription(SubscriptionModel subscription) {
    setSubscription(subscription, true);
  }

  /**
   * Set the subscription
   * 
   * @param subscription
   *          subscription
   * @param setDirty
   *          True if dirty state should be set
   */
  private void setSubscription(SubscriptionModel subscription, boolean setDirty) {
    SubscriptionModel oldSubscription = getSubscription();
    if (oldSubscription == subscription) {
      return;
    }
    // The entry is removed from the old subscription's sort orders before the switch, so it is
    // never listed under two subscriptions.
    if (oldSubscription != null) {
      oldSubscription.removeSortOrder(this);
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this, SubscriptionSortOrderModelEnum.SUBSCRIPTION.getPropertyName());
    }
    this.subscription = subscription;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    // Listeners run after removal from the old subscription but before addSortOrder on the new
    // one.
    fireValueChanged(SubscriptionSortOrderModelEnum.SUBSCRIPTION, subscription, oldSubscription);
    // A null subscription clears the link and registers the entry nowhere.
    if (this.subscription != null) {
      this.subscription.addSortOrder(this);
    }
  }

  /**
   * Update the model by all attributes from DTO
   * 
   * @param subscriptionSortOrderDto
   *          SubscriptionSortOrderDto
   */
  @Override
  protected void updateByDto(SubscriptionSortOrderFullDto subscriptionSortOrderDto) {

    // Loading from a DTO writes the fields directly: no dirty flag, no ChangeSet entry, no events,
    // and no addSortOrder or removeSortOrder on the subscription.
    value = subscriptionSortOrderDto.getValue();

    vehicle = subscriptionSortOrderDto.getVehicle();

    // Relation DTOs are turned into models through the model cache; the DTOs themselves are not
    // kept.
    deliveryRound = (DeliveryRoundModel) getModelCache().getModel(subscriptionSortOrderDto.getDeliveryRound());

    subscription = (SubscriptionModel) getModelCache().getModel(subscriptionSortOrderDto.getSubscription());
  }

  /**
   * Update all master relations from DTO
   * 
   * @param subscriptionSortOrderDto
   *          SubscriptionSortOrderDto
   */
  @Override
  protected void updateMasterRelationsByDto(SubscriptionSortOrderFullDto subscriptionSortOrderDto) {

  }

  /**
   * Check the stale state from DTO for all values
   * 
   * @param subscriptionSortOrderDto
   *          SubscriptionSortOrderDto
   */
  protected void checkStaleByDto(SubscriptionSortOrderFullDto subscriptionSortOrderDto) throws StaleStateException {

    // Only related models that have an id and are already in the cache are checked. A null
    // relation, an unsaved one or an uncached one is skipped. A StaleStateException from the
    // related model passes straight through.
    DeliveryRoundDto deliveryRoundDto = subscriptionSortOrderDto.getDeliveryRound();
    if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
      DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
      if (deliveryRoundModel != null) {
        deliveryRoundModel.checkStaleState(deliveryRoundDto);
      }
    }

    SubscriptionDto subscriptionDto = subscriptionSortOrderDto.getSubscription();
    if (subscriptionDto != null && subscriptionDto.getId() != null) {
      SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
      if (subscriptionModel != null) {
        subscriptionModel.checkStaleState(subscriptionDto);
      }
    }
  }

  /**
   * Create a full DTO from the model
   * 
   * @return DTO
   */
  public SubscriptionSortOrderFullDto createDto() {

    SubscriptionSortOrderFullDto subscriptionSortOrderDto;
    Long id = getId();
    // An unsaved model has no id, so it is identified by its temporary UUID; a saved one is sent
    // with id and version.
    if (id == null) {
      subscriptionSortOrderDto = new SubscriptionSortOrderFullDto(getTempUUID());
    } else {
      subscriptionSortOrderDto = new SubscriptionSortOrderFullDto(id, getVersion());
    }

    subscriptionSortOrderDto.setValue(getValue());

    subscriptionSortOrderDto.setVehicle(getVehicle());

    // Set with proxy DTO, model could be not be dirty so we only add id and version
    DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
    // The cast above needs a DeliveryRoundModelImpl; any other DeliveryRoundModel implementation
    // fails with ClassCastException before this null check.
    if (deliveryRound != null) {
      subscriptionSortOrderDto.setDeliveryRound(deliveryRound.createProxy());
    }

    // Set with proxy DTO, model could be not be dirty so we only add id and version
    SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
    if (subscription != null) {
      subscriptionSortOrderDto.setSubscription(subscription.createProxy());
    }

    return subscriptionSortOrderDto;

  }

  /**
   * Create a proxy DTO with id from the model
   * 
   * @return SubscriptionSortOrderProxyDto
   */
  public SubscriptionSortOrderProxyDto createProxy() {

    SubscriptionSortOrderProxyDto subscriptionSortOrderDto;
    Long id = getId();
    if (id == null) {
      subscriptionSortOrderDto = new SubscriptionSortOrderProxyDto(getTempUUID());
    } else {
      subscriptionSortOrderDto = new SubscriptionSortOrderProxyDto(id, getVersion());
    }

    return subscriptionSortOrderDto;
  }
}
