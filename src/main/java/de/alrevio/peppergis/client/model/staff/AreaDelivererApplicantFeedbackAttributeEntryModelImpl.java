/*
 * Client-side model of one attribute entry of an applicant feedback, holding a descriptor
 * reference, a string value and the owning feedback, exchanged with the server as full and proxy
 * DTOs. Getters let commonCaller fetch a proxy first. Public setters go through private variants
 * that ignore unchanged values, mark the model dirty, wrap the write in a named ChangeSet change
 * and fire a value-changed event. setFeedback also keeps the feedback's entry collection in step
 * by removing this entry from the old owner and adding it to the new one. The DTO methods load
 * state, check both relations for staleness and build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.staff;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackAttributeEntryFullDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackAttributeEntryProxyDto;
import de.alrevio.peppergis.dto.staff.AreaDelivererApplicantFeedbackDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererApplicantFeedbackAttributeEntryModelImpl extends AbstractModel<AreaDelivererApplicantFeedbackAttributeEntryFullDto, AreaDelivererApplicantFeedbackAttributeEntryProxyDto>
        implements AreaDelivererApplicantFeedbackAttributeEntryModel {

    /**
     * Compared by reference in its setter; updateByDto fills it from the model cache.
     */
    private AreaDelivererAttributeValueDescriptorModel attributeDescriptor;

    private String value;

    /**
     * When changed through setFeedback, the owner's entry collection is updated as well, but
     * updateByDto assigns it without touching either side's collection.
     */
    private AreaDelivererApplicantFeedbackModel feedback;

    /**
     * Property names passed to ChangeSet.startChange; fireValueChanged receives the constant
     * itself.
     */
    public enum AreaDelivererApplicantFeedbackAttributeEntryModelEnum {
        ATTRIBUTE_DESCRIPTOR("attributeDescriptor"),

        VALUE("value"),

        FEEDBACK("feedback");
        private String propertyName;

        AreaDelivererApplicantFeedbackAttributeEntryModelEnum(final String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    // Constructors
    public AreaDelivererApplicantFeedbackAttributeEntryModelImpl() {
        // An instance created without an id opens and closes a ChangeSet change with a null
        // property name, with nothing in between.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaDelivererApplicantFeedbackAttributeEntryModelImpl(final Long id, final CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    // Getter and setter

    @Override
    public AreaDelivererAttributeValueDescriptorModel getAttributeDescriptor() {
        // A proxy is fetched through commonCaller before the field is read, so the first access
        // may call out.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return attributeDescriptor;
    }

    @Override
    public void setAttributeDescriptor(final AreaDelivererAttributeValueDescriptorModel attributeDescriptor) {
        setAttributeDescriptor(attributeDescriptor, true);
    }

    private void setAttributeDescriptor(final AreaDelivererAttributeValueDescriptorModel attributeDescriptor, final boolean setDirty) {
        final AreaDelivererAttributeValueDescriptorModel oldAttributeDescriptor = getAttributeDescriptor();
        // Compared by reference, so only a different instance counts as a change; setting the same
        // instance again does nothing.
        if (oldAttributeDescriptor == attributeDescriptor) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererApplicantFeedbackAttributeEntryModelEnum.ATTRIBUTE_DESCRIPTOR
                    .getPropertyName());
        }
        this.attributeDescriptor = attributeDescriptor;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererApplicantFeedbackAttributeEntryModelEnum.ATTRIBUTE_DESCRIPTOR, attributeDescriptor,
                oldAttributeDescriptor);
    }

    @Override
    public String getValue() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return value;
    }

    @Override
    public void setValue(final String value) {
        setValue(value, true);
    }

    private void setValue(final String value, final boolean setDirty) {
        final String oldValue = getValue();
        // Null-safe comparison: null against null returns early, while null against "" counts as a
        // change and fires an event.
        if (new EqualsBuilder().append(oldValue, value).isEquals()) {
            return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererApplicantFeedbackAttributeEntryModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererApplicantFeedbackAttributeEntryModelEnum.VALUE, value, oldValue);
    }

    @Override
    public AreaDelivererApplicantFeedbackModel getFeedback() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return feedback;
    }

    @Override
    public void setFeedback(final AreaDelivererApplicantFeedbackModel feedback) {
        setFeedback(feedback, true);
    }

    /**
     * Order matters here: the entry leaves the old owner, then the field changes inside the
     * ChangeSet bracket, then the event fires, and only then is the entry added to the new owner.
     */
    private void setFeedback(final AreaDelivererApplicantFeedbackModel feedback, final boolean setDirty) {
        final AreaDelivererApplicantFeedbackModel oldFeedback = getFeedback();
        if (oldFeedback == feedback) {
            return;
        }

        // Detaching from the old owner first keeps this entry from sitting in two feedbacks'
        // collections once the field points elsewhere.
        if (oldFeedback != null) {
            oldFeedback.removeAttributeEntrie(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererApplicantFeedbackAttributeEntryModelEnum.FEEDBACK.getPropertyName());
        }
        this.feedback = feedback;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(AreaDelivererApplicantFeedbackAttributeEntryModelEnum.FEEDBACK, feedback, oldFeedback);

        // Uses the field just written; if addAttributeEntrie calls back into setFeedback with the
        // same object, the identity check above ends that call at once.
        if (this.feedback != null) {
            this.feedback.addAttributeEntrie(this);
        }
    }

    /**
     * Loads server state into the fields without the setters, so no dirty flag, ChangeSet change
     * or event results, and neither feedback's collection is changed.
     */
    @Override
    protected void updateByDto(final AreaDelivererApplicantFeedbackAttributeEntryFullDto areaDelivererApplicantFeedbackAttributeEntryDto) {
        // Without Id and Version
        attributeDescriptor = (AreaDelivererAttributeValueDescriptorModel) getModelCache().getModel(areaDelivererApplicantFeedbackAttributeEntryDto.getAttributeDescriptor());
        value = areaDelivererApplicantFeedbackAttributeEntryDto.getValue();
        // Both relations are resolved into models through the model cache rather than kept as
        // DTOs.
        feedback = (AreaDelivererApplicantFeedbackModel) getModelCache().getModel(areaDelivererApplicantFeedbackAttributeEntryDto.getFeedback());
    }

    @Override
    protected void updateMasterRelationsByDto(final AreaDelivererApplicantFeedbackAttributeEntryFullDto areaDelivererApplicantFeedbackAttributeEntryDto) {
        // Nothing to update
    }

    /**
     * Checks both related models in turn, the descriptor first and then the feedback; a
     * StaleStateException from the descriptor stops the method before the feedback is checked.
     */
    @Override
    protected void checkStaleByDto(final AreaDelivererApplicantFeedbackAttributeEntryFullDto areaDelivererApplicantFeedbackAttributeEntryDto) throws StaleStateException {
        // Just ask the relations
        final AreaDelivererAttributeValueDescriptorDto attributeDescriptorDto = areaDelivererApplicantFeedbackAttributeEntryDto.getAttributeDescriptor();
        // A relation is skipped when its DTO is null, has no id, or has no model in the cache
        // under that id.
        if (attributeDescriptorDto != null && attributeDescriptorDto.getId() != null) {
            final AreaDelivererAttributeValueDescriptorModelImpl attributeDescriptorModel = (AreaDelivererAttributeValueDescriptorModelImpl) getModelCache().getModel(
                    AreaDelivererAttributeValueDescriptorModel.class, attributeDescriptorDto.getId());
            if (attributeDescriptorModel != null) {
                attributeDescriptorModel.checkStaleState(attributeDescriptorDto);
            }
        }
        // Same lookup and check for the owning feedback.
        final AreaDelivererApplicantFeedbackDto feedbackDto = areaDelivererApplicantFeedbackAttributeEntryDto.getFeedback();
        if (feedbackDto != null && feedbackDto.getId() != null) {
            final AreaDelivererApplicantFeedbackModelImpl feedbackModel = (AreaDelivererApplicantFeedbackModelImpl) getModelCache().getModel(
                    AreaDelivererApplicantFeedbackModel.class, feedbackDto.getId());
            if (feedbackModel != null) {
                feedbackModel.checkStaleState(feedbackDto);
            }
        }
    }

    /**
     * Uses the temporary UUID when there is no id, otherwise the id and version; the getters fetch
     * a proxy before the values are read.
     */
    @Override
    public AreaDelivererApplicantFeedbackAttributeEntryFullDto createDto() {
        final Long id = getId();
        final AreaDelivererApplicantFeedbackAttributeEntryFullDto areaDelivererApplicantFeedbackAttributeEntryDto;
        if (id == null) {
            areaDelivererApplicantFeedbackAttributeEntryDto = new AreaDelivererApplicantFeedbackAttributeEntryFullDto(getTempUUID());
        } else {
            areaDelivererApplicantFeedbackAttributeEntryDto = new AreaDelivererApplicantFeedbackAttributeEntryFullDto(id, getVersion());
        }

        // Without Id and Version
        final AreaDelivererAttributeValueDescriptorModelImpl attributeDescriptor = (AreaDelivererAttributeValueDescriptorModelImpl) getAttributeDescriptor();
        // Relations go out only as their proxy DTOs, and a null relation leaves that DTO field
        // unset.
        if (attributeDescriptor != null) {
            areaDelivererApplicantFeedbackAttributeEntryDto.setAttributeDescriptor(attributeDescriptor.createProxy());
        }
        areaDelivererApplicantFeedbackAttributeEntryDto.setValue(getValue());
        // The feedback is sent as its createProxy result, so the feedback's own values and entries
        // are not included.
        final AreaDelivererApplicantFeedbackModelImpl feedback = (AreaDelivererApplicantFeedbackModelImpl) getFeedback();
        if (feedback != null) {
            areaDelivererApplicantFeedbackAttributeEntryDto.setFeedback(feedback.createProxy());
        }

        return areaDelivererApplicantFeedbackAttributeEntryDto;
    }

    /**
     * Carries only identity and calls no getter, so unlike createDto it never triggers a fetch.
     */
    @Override
    public AreaDelivererApplicantFeedbackAttributeEntryProxyDto createProxy() {
        final Long id = getId();
        final AreaDelivererApplicantFeedbackAttributeEntryProxyDto areaDelivererApplicantFeedbackAttributeEntryDto;
        if (id == null) {
            areaDelivererApplicantFeedbackAttributeEntryDto = new AreaDelivererApplicantFeedbackAttributeEntryProxyDto(getTempUUID());
        } else {
            areaDelivererApplicantFeedbackAttributeEntryDto = new AreaDelivererApplicantFeedbackAttributeEntryProxyDto(id, getVersion());
        }

        return areaDelivererApplicantFeedbackAttributeEntryDto;
    }
}
