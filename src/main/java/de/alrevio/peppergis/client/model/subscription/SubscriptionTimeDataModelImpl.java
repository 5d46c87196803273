/*
 * Client-side model of one subscription time-data record: a valid-from date, status flags, seven
 * weekday flags, a delivery type, a free-text field and links to a user, a subscription, a
 * customer location relation and a customer contact. Each getter first loads the full state
 * through commonCaller when the instance is still a proxy. Each public setter compares old and new
 * values, marks the model dirty, records the property inside a ChangeSet start/finish bracket,
 * assigns, and fires a value-changed event. updateByDto and checkStaleByDto take incoming DTOs,
 * resolving referenced objects through the shared model cache. createDto and createProxy turn the
 * model back into DTOs keyed by id and version, or by a temporary UUID before an id exists.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerLocationRelationModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.base.CustomerContactDto;
import de.alrevio.peppergis.dto.base.CustomerLocationRelationDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionTimeDataProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Specialises AbstractModel with the full DTO used for complete state and the proxy DTO used for
 * identity-only references; isProxy, setDirty, fireValueChanged, getModelCache, getId, getVersion
 * and getTempUUID all come from that base class.
 */
public class SubscriptionTimeDataModelImpl extends AbstractModel<SubscriptionTimeDataFullDto, SubscriptionTimeDataProxyDto>
        implements SubscriptionTimeDataModel
{

    /**
     * Pairs each tracked property with the string key passed to ChangeSet.startChange;
     * fireValueChanged receives the constant itself, so changing a propertyName string changes
     * only the key recorded in the change set.
     */
    public enum SubscriptionTimeDataModelEnum
    {
        USER_CREATE("userCreate"),
        SUBSCRIPTION("subscription"),
        VALID_FROM("validFrom"),
        DELIVERED("delivered"),
        ACTIVE("active"),
        INFORMATION("information"),
        MONDAY("monday"),
        TUESDAY("tuesday"),
        WEDNESDAY("wednesday"),
        THURSDAY("thursday"),
        FRIDAY("friday"),
        SATURDAY("saturday"),
        SUNDAY("sunday"),
        DELIVERY_TYPE("deliveryType"),
        CUSTOMER_LOCATION("customerLocation"),
        CUSTOMER_CONTACT("customerContact");

        private String propertyName;

        private SubscriptionTimeDataModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    /**
     * Relation fields hold model instances taken from the model cache, not DTOs; the subscription,
     * customer location and customer contact links are mirrored on the other side by the matching
     * setters.
     */
    private UserModel userCreate;
    private SubscriptionModel subscription;
    private Date validFrom;
    /**
     * Wrapper Booleans let null stand apart from false; the setters compare with EqualsBuilder, so
     * null to FALSE counts as a change and fires an event.
     */
    private Boolean delivered;
    private Boolean active;
    private String information;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    private Boolean sunday;
    private SubscriptionDeliveryType deliveryType;
    private CustomerLocationRelationModel customerLocation;
    private CustomerContactModel customerContact;

    /**
     * Opens and at once closes a ChangeSet bracket on this instance with a null property name,
     * unlike the setters, which always pass a property key; no id or commonCaller is set here.
     */
    public SubscriptionTimeDataModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model bound to an existing id; no ChangeSet bracket is opened, and commonCaller is
     * what the getters later use to load state while isProxy() is true.
     */
    public SubscriptionTimeDataModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    /**
     * If the model is a proxy, fetchModel is called before the field is read, so any getter,
     * including those used inside setters, createDto and checks elsewhere, may trigger a load;
     * once loaded the field is returned directly.
     */
    @Override
    public UserModel getUserCreate()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return userCreate;
    }

    @Override
    public void setUserCreate(UserModel userCreate)
    {
        // Public setters always pass true, so every outside change marks the model dirty and is
        // recorded in the change set.
        setUserCreate(userCreate, true);
    }

    /**
     * With setDirty false the value is still assigned and the event still fires, but neither the
     * dirty flag nor a ChangeSet entry is produced.
     */
    private void setUserCreate(UserModel userCreate, boolean setDirty)
    {
        // Reading through the getter rather than the field makes a proxy load first, so the
        // comparison and the event's old value use the loaded state.
        UserModel oldUserCreate = getUserCreate();
        // Identity comparison: two distinct instances standing for the same user count as a
        // change.
        if (oldUserCreate == userCreate) // works for null == null too
        {
            // no change
            return;
        }

        if (setDirty)
        {
            // Dirty flag is set before startChange, and the assignment happens between startChange
            // and finishChange so the change set sees the write inside the bracket.
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.USER_CREATE.getPropertyName());
        }

        this.userCreate = userCreate;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        // The event is fired only after the bracket closes, passing the new value first and the
        // old one second.
        fireValueChanged(SubscriptionTimeDataModelEnum.USER_CREATE, userCreate, oldUserCreate);

    }

    @Override
    public SubscriptionModel getSubscription()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return subscription;
    }

    @Override
    public void setSubscription(SubscriptionModel subscription)
    {
        setSubscription(subscription, true);
    }

    /**
     * Keeps both sides of the link consistent. Example: moving from subscription A to B calls
     * A.removeASubscriptionTimeData(this), assigns B, fires (B, A), then calls
     * B.addASubscriptionTimeData(this); setting null only removes from A.
     */
    private void setSubscription(SubscriptionModel subscription, boolean setDirty)
    {
        SubscriptionModel oldSubscription = getSubscription();
        if (oldSubscription == subscription) // works for null == null too
        {
            // no change
            return;
        }

        // Detaching from the old subscription happens before the dirty flag and ChangeSet bracket,
        // and it runs even when setDirty is false.
        if (oldSubscription != null)
        {
            oldSubscription.removeASubscriptionTimeData(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SUBSCRIPTION.getPropertyName());
        }

        this.subscription = subscription;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.SUBSCRIPTION, subscription, oldSubscription);

        // Re-reads the field instead of the parameter; both hold the same reference here, and a
        // null subscription skips the attach step.
        if (this.subscription != null)
        {
            this.subscription.addASubscriptionTimeData(this);
        }
    }

    @Override
    public Date getValidFrom()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return validFrom;
    }

    @Override
    public void setValidFrom(Date validFrom)
    {
        setValidFrom(validFrom, true);
    }

    private void setValidFrom(Date validFrom, boolean setDirty)
    {
        Date oldValidFrom = getValidFrom();
        // EqualsBuilder compares null-safely with equals, so a different Date object holding the
        // same instant is treated as no change and returns early without any event.
        if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.VALID_FROM.getPropertyName());
        }

        this.validFrom = validFrom;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.VALID_FROM, validFrom, oldValidFrom);

    }

    @Override
    public Boolean getDelivered()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return delivered;
    }

    @Override
    public void setDelivered(Boolean delivered)
    {
        setDelivered(delivered, true);
    }

    private void setDelivered(Boolean delivered, boolean setDirty)
    {
        // Same pattern as the other scalar setters: equal values (including null and null) return
        // at once; otherwise dirty, bracket, assign, event.
        Boolean oldDelivered = getDelivered();
        if (new EqualsBuilder().append(oldDelivered, delivered).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.DELIVERED.getPropertyName());
        }

        this.delivered = delivered;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.DELIVERED, delivered, oldDelivered);

    }

    @Override
    public Boolean getActive()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return active;
    }

    @Override
    public void setActive(Boolean active)
    {
        setActive(active, true);
    }

    private void setActive(Boolean active, boolean setDirty)
    {
        Boolean oldActive = getActive();
        if (new EqualsBuilder().append(oldActive, active).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.ACTIVE.getPropertyName());
        }

        this.active = active;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.ACTIVE, active, oldActive);

    }

    @Override
    public String getInformation()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return information;
    }

    @Override
    public void setInformation(String information)
    {
        setInformation(information, true);
    }

    private void setInformation(String information, boolean setDirty)
    {
        String oldInformation = getInformation();
        // String equality, not identity, decides here; null and any non-null text always differ.
        if (new EqualsBuilder().append(oldInformation, information).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.INFORMATION.getPropertyName());
        }

        this.information = information;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.INFORMATION, information, oldInformation);

    }

    @Override
    public Boolean getMonday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return monday;
    }

    @Override
    public void setMonday(Boolean monday)
    {
        setMonday(monday, true);
    }

    private void setMonday(Boolean monday, boolean setDirty)
    {
        // Each of the seven weekday setters works independently; setting one day never touches
        // another, so a full schedule update produces one ChangeSet entry and one event per
        // changed day.
        Boolean oldMonday = getMonday();
        if (new EqualsBuilder().append(oldMonday, monday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.MONDAY.getPropertyName());
        }

        this.monday = monday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.MONDAY, monday, oldMonday);

    }

    @Override
    public Boolean getTuesday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return tuesday;
    }

    @Override
    public void setTuesday(Boolean tuesday)
    {
        setTuesday(tuesday, true);
    }

    private void setTuesday(Boolean tuesday, boolean setDirty)
    {
        Boolean oldTuesday = getTuesday();
        if (new EqualsBuilder().append(oldTuesday, tuesday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.TUESDAY.getPropertyName());
        }

        this.tuesday = tuesday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.TUESDAY, tuesday, oldTuesday);

    }

    @Override
    public Boolean getWednesday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return wednesday;
    }

    @Override
    public void setWednesday(Boolean wednesday)
    {
        setWednesday(wednesday, true);
    }

    private void setWednesday(Boolean wednesday, boolean setDirty)
    {
        Boolean oldWednesday = getWednesday();
        if (new EqualsBuilder().append(oldWednesday, wednesday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.WEDNESDAY.getPropertyName());
        }

        this.wednesday = wednesday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.WEDNESDAY, wednesday, oldWednesday);

    }

    @Override
    public Boolean getThursday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return thursday;
    }

    @Override
    public void setThursday(Boolean thursday)
    {
        setThursday(thursday, true);
    }

    private void setThursday(Boolean thursday, boolean setDirty)
    {
        Boolean oldThursday = getThursday();
        if (new EqualsBuilder().append(oldThursday, thursday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.THURSDAY.getPropertyName());
        }

        this.thursday = thursday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.THURSDAY, thursday, oldThursday);

    }

    @Override
    public Boolean getFriday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return friday;
    }

    @Override
    public void setFriday(Boolean friday)
    {
        setFriday(friday, true);
    }

    private void setFriday(Boolean friday, boolean setDirty)
    {
        Boolean oldFriday = getFriday();
        if (new EqualsBuilder().append(oldFriday, friday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.FRIDAY.getPropertyName());
        }

        this.friday = friday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.FRIDAY, friday, oldFriday);

    }

    @Override
    public Boolean getSaturday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return saturday;
    }

    @Override
    public void setSaturday(Boolean saturday)
    {
        setSaturday(saturday, true);
    }

    private void setSaturday(Boolean saturday, boolean setDirty)
    {
        Boolean oldSaturday = getSaturday();
        if (new EqualsBuilder().append(oldSaturday, saturday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SATURDAY.getPropertyName());
        }

        this.saturday = saturday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.SATURDAY, saturday, oldSaturday);

    }

    @Override
    public Boolean getSunday()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return sunday;
    }

    @Override
    public void setSunday(Boolean sunday)
    {
        setSunday(sunday, true);
    }

    private void setSunday(Boolean sunday, boolean setDirty)
    {
        Boolean oldSunday = getSunday();
        if (new EqualsBuilder().append(oldSunday, sunday).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.SUNDAY.getPropertyName());
        }

        this.sunday = sunday;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.SUNDAY, sunday, oldSunday);

    }

    @Override
    public SubscriptionDeliveryType getDeliveryType()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return deliveryType;
    }

    @Override
    public void setDeliveryType(SubscriptionDeliveryType deliveryType)
    {
        setDeliveryType(deliveryType, true);
    }

    private void setDeliveryType(SubscriptionDeliveryType deliveryType, boolean setDirty)
    {
        SubscriptionDeliveryType oldDeliveryType = getDeliveryType();
        // Delivery types are compared with equals via EqualsBuilder; for an enum value that
        // matches identity.
        if (new EqualsBuilder().append(oldDeliveryType, deliveryType).isEquals())
        {
            // no change
            return;
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.DELIVERY_TYPE.getPropertyName());
        }

        this.deliveryType = deliveryType;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.DELIVERY_TYPE, deliveryType, oldDeliveryType);

    }

    @Override
    public CustomerLocationRelationModel getCustomerLocation()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return customerLocation;
    }

    @Override
    public void setCustomerLocation(CustomerLocationRelationModel customerLocation)
    {
        setCustomerLocation(customerLocation, true);
    }

    /**
     * Mirrors setSubscription: the old customer location relation drops this record first, and the
     * new one adds it after the event; null on either side skips that step.
     */
    private void setCustomerLocation(CustomerLocationRelationModel customerLocation, boolean setDirty)
    {
        CustomerLocationRelationModel oldCustomerLocation = getCustomerLocation();
        if (oldCustomerLocation == customerLocation) // works for null == null too
        {
            // no change
            return;
        }

        // Removal runs before the dirty flag and bracket and also when setDirty is false.
        if (oldCustomerLocation != null)
        {
            oldCustomerLocation.removeASubscriptionTimeData(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.CUSTOMER_LOCATION.getPropertyName());
        }

        this.customerLocation = customerLocation;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.CUSTOMER_LOCATION, customerLocation, oldCustomerLocation);

        if (this.customerLocation != null)
        {
            this.customerLocation.addASubscriptionTimeData(this);
        }
    }

    @Override
    public CustomerContactModel getCustomerContact()
    {
        if (isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return customerContact;
    }

    @Override
    public void setCustomerContact(CustomerContactModel customerContact)
    {
        setCustomerContact(customerContact, true);
    }

    /**
     * Same two-sided update as the location link, against the customer contact's time-data
     * collection.
     */
    private void setCustomerContact(CustomerContactModel customerContact, boolean setDirty)
    {
        CustomerContactModel oldCustomerContact = getCustomerContact();
        if (oldCustomerContact == customerContact) // works for null == null too
        {
            // no change
            return;
        }

        // A reassignment of the same contact instance never reaches this point because of the
        // identity check above.
        if (oldCustomerContact != null)
        {
            oldCustomerContact.removeASubscriptionTimeData(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionTimeDataModelEnum.CUSTOMER_CONTACT.getPropertyName());
        }

        this.customerContact = customerContact;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionTimeDataModelEnum.CUSTOMER_CONTACT, customerContact, oldCustomerContact);

        if (this.customerContact != null)
        {
            this.customerContact.addASubscriptionTimeData(this);
        }
    }


    /**
     * Writes fields directly rather than through the setters, so loading from a DTO sets no dirty
     * flag, records no ChangeSet entry, fires no events and does not add or remove this record in
     * the related models' collections.
     */
    @Override
    protected void updateByDto(SubscriptionTimeDataFullDto subscriptionTimeDataDto)
    {
        // Referenced DTOs are turned into cached model instances by getModelCache().getModel and
        // cast to the model interface; a cache entry of another type would fail the cast with
        // ClassCastException.
        userCreate = (UserModel) getModelCache().getModel(subscriptionTimeDataDto.getUserCreate());
        subscription = (SubscriptionModel) getModelCache().getModel(subscriptionTimeDataDto.getSubscription());
        validFrom = subscriptionTimeDataDto.getValidFrom();
        delivered = subscriptionTimeDataDto.getDelivered();
        active = subscriptionTimeDataDto.getActive();
        information = subscriptionTimeDataDto.getInformation();
        monday = subscriptionTimeDataDto.getMonday();
        tuesday = subscriptionTimeDataDto.getTuesday();
        wednesday = subscriptionTimeDataDto.getWednesday();
        thursday = subscriptionTimeDataDto.getThursday();
        friday = subscriptionTimeDataDto.getFriday();
        saturday = subscriptionTimeDataDto.getSaturday();
        sunday = subscriptionTimeDataDto.getSunday();
        deliveryType = subscriptionTimeDataDto.getDeliveryType();
        customerLocation = (CustomerLocationRelationModel) getModelCache().getModel(subscriptionTimeDataDto.getCustomerLocation());
        customerContact = (CustomerContactModel) getModelCache().getModel(subscriptionTimeDataDto.getCustomerContact());
    }

    /**
     * Nothing to apply: this model has no relations that the base class treats as master
     * relations.
     */
    @Override
    protected void updateMasterRelationsByDto(SubscriptionTimeDataFullDto subscriptionTimeDataDto)
    {
        //no master relations
    }

    /**
     * Checks only the four referenced objects, not this record's own scalar fields; any
     * StaleStateException thrown by a related model's checkStaleState leaves this method at once,
     * so later references are not checked.
     */
    @Override
    protected void checkStaleByDto(SubscriptionTimeDataFullDto subscriptionTimeDataDto) throws StaleStateException
    {

        UserDto userCreateDto = subscriptionTimeDataDto.getUserCreate();
        // A reference with no DTO or no id is skipped, as is one whose model is not in the cache,
        // so only cached models with a known id are compared.
        if (userCreateDto != null && userCreateDto.getId() != null)
        {
            // Looks up by interface class and id, then casts to the Impl type to reach
            // checkStaleState.
            UserModelImpl userCreateModel = (UserModelImpl) getModelCache().getModel(UserModel.class, userCreateDto.getId());
            if (userCreateModel != null)
            {
                userCreateModel.checkStaleState(userCreateDto);
            }
        }

        SubscriptionDto subscriptionDto = subscriptionTimeDataDto.getSubscription();
        if (subscriptionDto != null && subscriptionDto.getId() != null)
        {
            SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
            if (subscriptionModel != null)
            {
                subscriptionModel.checkStaleState(subscriptionDto);
            }
        }

        CustomerLocationRelationDto customerLocationDto = subscriptionTimeDataDto.getCustomerLocation();
        if (customerLocationDto != null && customerLocationDto.getId() != null)
        {
            CustomerLocationRelationModelImpl customerLocationModel = (CustomerLocationRelationModelImpl) getModelCache().getModel(CustomerLocationRelationModel.class, customerLocationDto.getId());
            if (customerLocationModel != null)
            {
                customerLocationModel.checkStaleState(customerLocationDto);
            }
        }

        CustomerContactDto customerContactDto = subscriptionTimeDataDto.getCustomerContact();
        if (customerContactDto != null && customerContactDto.getId() != null)
        {
            CustomerContactModelImpl customerContactModel = (CustomerContactModelImpl) getModelCache().getModel(CustomerContactModel.class, customerContactDto.getId());
            if (customerContactModel != null)
            {
                customerContactModel.checkStaleState(customerContactDto);
            }
        }

    }

    /**
     * Builds the full outgoing DTO; because every value is read through a getter, a proxy model is
     * loaded before its state is copied.
     */
    @Override
    public SubscriptionTimeDataFullDto createDto()
    {
        Long id = getId();
        SubscriptionTimeDataFullDto subscriptionTimeDataDto;
        // A null id selects the temporary-UUID constructor; otherwise id and version go into the
        // DTO, so an unsaved record is identified by its UUID only.
        if (id == null)
        {
            subscriptionTimeDataDto = new SubscriptionTimeDataFullDto(getTempUUID());
        } else
        {
            subscriptionTimeDataDto = new SubscriptionTimeDataFullDto(id, getVersion());
        }
        // Related models are cast to their Impl classes to call createProxy, so the DTO carries
        // proxy DTOs for them rather than their full state; a null relation leaves the DTO field
        // unset.
        UserModelImpl userCreate = (UserModelImpl) getUserCreate();
        if (userCreate != null)
        {
            subscriptionTimeDataDto.setUserCreate(userCreate.createProxy());
        }
        SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
        if (subscription != null)
        {
            subscriptionTimeDataDto.setSubscription(subscription.createProxy());
        }
        // Scalar values are copied as returned by the getters, including nulls; the Date reference
        // itself is passed on.
        subscriptionTimeDataDto.setValidFrom(getValidFrom());
        subscriptionTimeDataDto.setDelivered(getDelivered());
        subscriptionTimeDataDto.setActive(getActive());
        subscriptionTimeDataDto.setInformation(getInformation());
        subscriptionTimeDataDto.setMonday(getMonday());
        subscriptionTimeDataDto.setTuesday(getTuesday());
        subscriptionTimeDataDto.setWednesday(getWednesday());
        subscriptionTimeDataDto.setThursday(getThursday());
        subscriptionTimeDataDto.setFriday(getFriday());
        subscriptionTimeDataDto.setSaturday(getSaturday());
        subscriptionTimeDataDto.setSunday(getSunday());
        subscriptionTimeDataDto.setDeliveryType(getDeliveryType());
        // Location and contact links follow the same proxy-or-unset rule as the user and
        // subscription links above.
        CustomerLocationRelationModelImpl customerLocation = (CustomerLocationRelationModelImpl) getCustomerLocation();
        if (customerLocation != null)
        {
            subscriptionTimeDataDto.setCustomerLocation(customerLocation.createProxy());
        }
        CustomerContactModelImpl customerContact = (CustomerContactModelImpl) getCustomerContact();
        if (customerContact != null)
        {
            subscriptionTimeDataDto.setCustomerContact(customerContact.createProxy());
        }
        return subscriptionTimeDataDto;
    }

    /**
     * Carries only identity: id plus version, or the temporary UUID when no id exists; no getter
     * is called, so building a proxy never triggers a fetch.
     */
    @Override
    public SubscriptionTimeDataProxyDto createProxy()
    {
        Long id = getId();
        SubscriptionTimeDataProxyDto subscriptionTimeDataDto;
        // Same id-or-UUID choice as createDto, keeping the identity in both DTO forms consistent.
        if (id == null)
        {
            subscriptionTimeDataDto = new SubscriptionTimeDataProxyDto(getTempUUID());
        } else
        {
            subscriptionTimeDataDto = new SubscriptionTimeDataProxyDto(id, getVersion());
        }
        return subscriptionTimeDataDto;
    }

}
