/*
 * Holds one client-side record that links to a DelivererModel and carries seven plain properties,
 * and keeps it in step with server DTOs. Getters first call commonCaller.fetchModel while the
 * instance is a proxy, so reads always see loaded data. Each public setter goes through a private
 * setter that ignores equal values, marks the model dirty, brackets the write in a ChangeSet
 * change and then fires a value-changed event. updateByDto fills the fields straight from a full
 * DTO, and createDto and createProxy build DTOs keyed by id and version, or by a temporary UUID
 * before an id exists.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererRelativeCommunicationFullDto;
import de.alrevio.peppergis.dto.tour.DelivererRelativeCommunicationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Salutation;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererRelativeCommunicationModelImpl extends
        AbstractModel<DelivererRelativeCommunicationFullDto, DelivererRelativeCommunicationProxyDto> implements
        DelivererRelativeCommunicationModel {

    /**
     * Maps each property to the string used both as the ChangeSet property key and as the event
     * identifier in fireValueChanged, so renaming a string changes what both receive.
     */
    public static enum DelivererRelativeCommunicationModelEnum {
        DELIVERER("deliverer"),
                VALUE("value"),
                PROFESSION("profession"),
                SALUTATION("salutation"),
                FIRST_NAME("firstName"),
                LAST_NAME("lastName"),
                PHONE_NUMBER("phoneNumber"),
                EMAIL("email");

        /**
         * Set once by the constructor and never reassigned.
         */
        private String propertyName;

        /**
         * @return the propertyName
         */
        public String getPropertyName() {
            return propertyName;
        }

        private DelivererRelativeCommunicationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * This side of a two-way link; setDeliverer also updates the deliverer's own collection via
     * add/removeDelivererRelativeCommunication.
     */
    private DelivererModel deliverer;
    private String value;
    private String profession;
    private Salutation salutation;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String email;

    /**
     * Opens and at once closes a change with a null property name, so the ChangeSet is told about
     * this new instance before any property is set.
     */
    public DelivererRelativeCommunicationModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * The id and caller go to AbstractModel; the getters later use commonCaller to load the data
     * while isProxy() holds.
     */
    public DelivererRelativeCommunicationModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * getter for deliverer
     */
    @Override
    public DelivererModel getDeliverer() {
        // Fetching before the read means a proxy never hands out its still-unset null field.
        if (isProxy())
            commonCaller.fetchModel(this);
        return deliverer;
    }

    /**
     * setter for deliverer
     */
    @Override
    public void setDeliverer(DelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * setter for deliverer
     * 
     * @InternalUse
     */
    private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
        // Reading through the getter may trigger a fetch, so the comparison is against the loaded
        // value rather than a proxy's empty field.
        DelivererModel old = getDeliverer();
        // Identity comparison, not equals: only the very same instance counts as unchanged and
        // returns without an event.
        if (old == deliverer)
            return;
        // Detaching from the old deliverer first keeps it from still listing this record after the
        // switch.
        if (old != null)
            old.removeDelivererRelativeCommunication(this);
        // With setDirty false, neither the dirty flag nor a ChangeSet entry is made, yet the
        // field, the event and both link updates still happen.
        if (setDirty) {
            setDirty(true);
            // startChange is paired with finishChange below so that the single assignment sits
            // inside the bracket.
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty)
            ChangeSet.finishChange();
        // The event fires before the new deliverer adds this record, so listeners see the new
        // value while that deliverer's collection does not yet contain it.
        fireValueChanged(DelivererRelativeCommunicationModelEnum.DELIVERER, deliverer, old);
        if (this.deliverer != null)
            this.deliverer.addDelivererRelativeCommunication(this);
    }

    /**
     * getter for value
     */
    @Override
    public String getValue() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return value;
    }

    /**
     * setter for value
     */
    @Override
    public void setValue(String value) {
        setValue(value, true);
    }

    /**
     * setter for value
     * 
     * @InternalUse
     */
    private void setValue(String value, boolean setDirty) {
        String old = getValue();
        // EqualsBuilder compares null-safely: old null and new null are equal, so nothing happens;
        // old null and new "x" differ, so the change is recorded and fired.
        if (new EqualsBuilder().append(old, value).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.VALUE, value, old);
    }

    /**
     * getter for profession
     */
    @Override
    public String getProfession() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return profession;
    }

    /**
     * setter for profession
     */
    @Override
    public void setProfession(String profession) {
        setProfession(profession, true);
    }

    /**
     * setter for profession
     * 
     * @InternalUse
     */
    private void setProfession(String profession, boolean setDirty) {
        String old = getProfession();
        // Same guard as setValue: an equal profession, including null to null, returns before any
        // dirty flag, change or event.
        if (new EqualsBuilder().append(old, profession).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.PROFESSION.getPropertyName());
        }
        this.profession = profession;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.PROFESSION, profession, old);
    }

    /**
     * getter for salutation
     */
    @Override
    public Salutation getSalutation() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return salutation;
    }

    /**
     * setter for salutation
     */
    @Override
    public void setSalutation(Salutation salutation) {
        setSalutation(salutation, true);
    }

    /**
     * setter for salutation
     * 
     * @InternalUse
     */
    private void setSalutation(Salutation salutation, boolean setDirty) {
        Salutation old = getSalutation();
        // Salutation values are compared with equals through EqualsBuilder; setting the current
        // value again is a no-op.
        if (new EqualsBuilder().append(old, salutation).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.SALUTATION.getPropertyName());
        }
        this.salutation = salutation;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.SALUTATION, salutation, old);
    }

    /**
     * getter for firstName
     */
    @Override
    public String getFirstName() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return firstName;
    }

    /**
     * setter for firstName
     */
    @Override
    public void setFirstName(String firstName) {
        setFirstName(firstName, true);
    }

    /**
     * setter for firstName
     * 
     * @InternalUse
     */
    private void setFirstName(String firstName, boolean setDirty) {
        String old = getFirstName();
        // The old value comes from getFirstName, so a proxy is loaded before the comparison.
        if (new EqualsBuilder().append(old, firstName).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.FIRST_NAME.getPropertyName());
        }
        this.firstName = firstName;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.FIRST_NAME, firstName, old);
    }

    /**
     * getter for lastName
     */
    @Override
    public String getLastName() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return lastName;
    }

    /**
     * setter for lastName
     */
    @Override
    public void setLastName(String lastName) {
        setLastName(lastName, true);
    }

    /**
     * setter for lastName
     * 
     * @InternalUse
     */
    private void setLastName(String lastName, boolean setDirty) {
        String old = getLastName();
        // Unchanged last names stop here, so listeners only hear real changes.
        if (new EqualsBuilder().append(old, lastName).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.LAST_NAME.getPropertyName());
        }
        this.lastName = lastName;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.LAST_NAME, lastName, old);
    }

    /**
     * getter for phoneNumber
     */
    @Override
    public String getPhoneNumber() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return phoneNumber;
    }

    /**
     * setter for phoneNumber
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        setPhoneNumber(phoneNumber, true);
    }

    /**
     * setter for phoneNumber
     * 
     * @InternalUse
     */
    private void setPhoneNumber(String phoneNumber, boolean setDirty) {
        String old = getPhoneNumber();
        // The ChangeSet bracket and dirty flag below apply only when the value actually differs.
        if (new EqualsBuilder().append(old, phoneNumber).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.PHONE_NUMBER.getPropertyName());
        }
        this.phoneNumber = phoneNumber;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.PHONE_NUMBER, phoneNumber, old);
    }

    /**
     * getter for email
     */
    @Override
    public String getEmail() {
        if (isProxy())
            commonCaller.fetchModel(this);
        return email;
    }

    /**
     * setter for email
     */
    @Override
    public void setEmail(String email) {
        setEmail(email, true);
    }

    /**
     * setter for email
     * 
     * @InternalUse
     */
    private void setEmail(String email, boolean setDirty) {
        String old = getEmail();
        // Mirrors the other scalar setters; the event carries the new value first and the old
        // value second.
        if (new EqualsBuilder().append(old, email).isEquals())
            return;
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DelivererRelativeCommunicationModelEnum.EMAIL.getPropertyName());
        }
        this.email = email;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(DelivererRelativeCommunicationModelEnum.EMAIL, email, old);
    }

    @Override
    protected void updateByDto(final DelivererRelativeCommunicationFullDto delivererRelativeCommunicationDto) {
        // Fields are assigned directly, bypassing the setters, so loading from a DTO makes no
        // dirty flag, no ChangeSet entry, no events and no link updates on either deliverer. The
        // nested deliverer DTO is resolved to its model instance through the model cache.
        deliverer = (DelivererModel) getModelCache().getModel(delivererRelativeCommunicationDto.getDeliverer());
        value = delivererRelativeCommunicationDto.getValue();
        profession = delivererRelativeCommunicationDto.getProfession();
        salutation = delivererRelativeCommunicationDto.getSalutation();
        firstName = delivererRelativeCommunicationDto.getFirstName();
        lastName = delivererRelativeCommunicationDto.getLastName();
        phoneNumber = delivererRelativeCommunicationDto.getPhoneNumber();
        email = delivererRelativeCommunicationDto.getEmail();
    }

    /**
     * No master relations are taken from the DTO for this type, so the body is empty.
     */
    @Override
    protected void updateMasterRelationsByDto(final DelivererRelativeCommunicationFullDto delivererRelativeCommunicationDto) {
    }

    @Override
    protected void checkStaleByDto(final DelivererRelativeCommunicationFullDto delivererRelativeCommunicationDto)
            throws StaleStateException {
        // Only a nested deliverer that has an id and is already in the model cache is checked; the
        // check is handed to that deliverer, whose checkStaleState may throw StaleStateException.
        DelivererDto delivererDto = delivererRelativeCommunicationDto.getDeliverer();
        if (delivererDto != null && delivererDto.getId() != null) {
            DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class,
                    delivererDto.getId());
            if (delivererModel != null) {
                delivererModel.checkStaleState(delivererDto);
            }
        }
    }

    @Override
    public DelivererRelativeCommunicationFullDto createDto() {
        Long id = getId();
        DelivererRelativeCommunicationFullDto delivererRelativeCommunicationDto;
        // A null id means the record has no server id yet, so the DTO is keyed by the temporary
        // UUID instead of id and version.
        if (id == null)
            delivererRelativeCommunicationDto = new DelivererRelativeCommunicationFullDto(getTempUUID());
        else
            delivererRelativeCommunicationDto = new DelivererRelativeCommunicationFullDto(id, getVersion());
        // The deliverer goes out as a proxy DTO built by createProxy, carrying only its id and
        // version or its UUID rather than all its fields.
        DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
        if (deliverer != null)
            delivererRelativeCommunicationDto.setDeliverer(deliverer.createProxy());
        // Getters are used rather than fields, so a proxy is fetched before its values are copied.
        delivererRelativeCommunicationDto.setValue(getValue());
        delivererRelativeCommunicationDto.setProfession(getProfession());
        delivererRelativeCommunicationDto.setSalutation(getSalutation());
        delivererRelativeCommunicationDto.setFirstName(getFirstName());
        delivererRelativeCommunicationDto.setLastName(getLastName());
        delivererRelativeCommunicationDto.setPhoneNumber(getPhoneNumber());
        delivererRelativeCommunicationDto.setEmail(getEmail());
        return delivererRelativeCommunicationDto;
    }

    /**
     * Builds an identity-only DTO with the same id-or-UUID choice as createDto and no property
     * values.
     */
    @Override
    public DelivererRelativeCommunicationProxyDto createProxy() {
        Long id = getId();
        DelivererRelativeCommunicationProxyDto delivererRelativeCommunicationDto;
        if (id == null)
            delivererRelativeCommunicationDto = new DelivererRelativeCommunicationProxyDto(getTempUUID());
        else
            delivererRelativeCommunicationDto = new DelivererRelativeCommunicationProxyDto(id, getVersion());
        return delivererRelativeCommunicationDto;
    }
}
