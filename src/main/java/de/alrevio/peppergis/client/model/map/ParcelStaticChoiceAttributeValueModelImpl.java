/*
 * Keeps the client-side state of one static choice of a parcel attribute and exchanges it with the
 * server through DTOs. Every getter first loads the model through commonCaller while it is still a
 * proxy. Every public setter runs a private variant that compares with the old value, marks the
 * model dirty, records the property inside a ChangeSet start/finish pair and fires a value-changed
 * event. The descriptor setter also moves this choice from the old descriptor's static choices to
 * the new one's. updateByDto fills the fields from server data, while createDto and createProxy
 * build the outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.map.ParcelStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.map.ParcelStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * Client model of one choice of a parcel attribute with static choices.
 */
public class ParcelStaticChoiceAttributeValueModelImpl extends AbstractModel<ParcelStaticChoiceAttributeValueFullDto, ParcelStaticChoiceAttributeValueProxyDto> implements ParcelStaticChoiceAttributeValueModel {

	/**
	 * Maps each property to the name that is recorded in the ChangeSet when that property changes.
	 */
	public enum ParcelStaticChoiceAttributeValueModelEnum {
		NAME("name"), DESCRIPTION("description"), VALUE("value"), SORT_ORDER("sortOrder"), PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR("parcelAttributeValueDescriptor");

		private String propertyName;

		private ParcelStaticChoiceAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;
	private java.lang.String description;
	private String value;
	private Integer sortOrder;
	private de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor;

	/**
	 * A model built without an id records one ChangeSet change with a null property name; the
	 * id-based constructor leaves the ChangeSet untouched.
	 */
	public ParcelStaticChoiceAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public ParcelStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// A proxy is loaded through commonCaller before its field is read; every getter in this
		// class follows the same pattern.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value is read through getName, so a proxy is fetched first and both the comparison
	 * and the event get loaded values. EqualsBuilder compares without failing on null: null
	 * against null, or "A" against an equal "A", returns early with no dirty flag and no event.
	 * With setDirty false the field still changes and the event still fires, but the model is not
	 * marked dirty and nothing is recorded in the ChangeSet.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange and after the assignment, so listeners already see
		// the new value.
		fireValueChanged(ParcelStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
	}

	@Override
	public java.lang.String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(java.lang.String description) {
		setDescription(description, true);
	}

	private void setDescription(java.lang.String description, boolean setDirty) {
		java.lang.String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelStaticChoiceAttributeValueModelEnum.DESCRIPTION, description, oldDescription);
	}

	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		setValue(value, true);
	}

	private void setValue(String value, boolean setDirty) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Follows the same pattern as setName; Integer sort orders compare by value, so setting 3 when
	 * 3 is stored does nothing.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	public de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel getParcelAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcelAttributeValueDescriptor;
	}

	@Override
	public void setParcelAttributeValueDescriptor(de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor) {
		setParcelAttributeValueDescriptor(parcelAttributeValueDescriptor, true);
	}

	/**
	 * Unlike the text setters, this setter compares the descriptor by reference, so only the very
	 * same instance counts as no change.
	 */
	private void setParcelAttributeValueDescriptor(de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptor, boolean setDirty) {
		de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel oldParcelAttributeValueDescriptor = getParcelAttributeValueDescriptor();
		if (oldParcelAttributeValueDescriptor == parcelAttributeValueDescriptor) {
			return;
		}
		// This choice is removed from the old descriptor before the field changes and added to the
		// new one after the event, so each descriptor's static choices match this reference. A
		// null old or new descriptor skips its side.
		if (oldParcelAttributeValueDescriptor != null) {
			oldParcelAttributeValueDescriptor.removeStaticChoiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelStaticChoiceAttributeValueModelEnum.PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.parcelAttributeValueDescriptor = parcelAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelStaticChoiceAttributeValueModelEnum.PARCEL_ATTRIBUTE_VALUE_DESCRIPTOR, parcelAttributeValueDescriptor, oldParcelAttributeValueDescriptor);
		if (this.parcelAttributeValueDescriptor != null) {
			this.parcelAttributeValueDescriptor.addStaticChoiceValue(this);
		}
	}

	@Override
	protected void updateByDto(ParcelStaticChoiceAttributeValueFullDto parcelStaticChoiceAttributeValueDto) {
		// Fields are assigned directly instead of through the setters. Loading server data
		// therefore sets no dirty flag, records no change, fires no events and leaves the
		// descriptor's static choices untouched.
		name = parcelStaticChoiceAttributeValueDto.getName();
		description = parcelStaticChoiceAttributeValueDto.getDescription();
		value = parcelStaticChoiceAttributeValueDto.getValue();
		sortOrder = parcelStaticChoiceAttributeValueDto.getSortOrder();
		// The descriptor DTO is resolved to the model instance that the cache holds for it.
		parcelAttributeValueDescriptor = (de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel) getModelCache().getModel(parcelStaticChoiceAttributeValueDto.getParcelAttributeValueDescriptor());
	}

	@Override
	protected void updateMasterRelationsByDto(ParcelStaticChoiceAttributeValueFullDto parcelStaticChoiceAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(ParcelStaticChoiceAttributeValueFullDto parcelStaticChoiceAttributeValueDto) throws StaleStateException {
		{
			// A referenced descriptor is checked for staleness only when it has an id and is
			// already in the model cache; otherwise the check is skipped.
			ParcelAttributeValueDescriptorDto parcelAttributeValueDescriptorDto = parcelStaticChoiceAttributeValueDto.getParcelAttributeValueDescriptor();
			if (parcelAttributeValueDescriptorDto != null && parcelAttributeValueDescriptorDto.getId() != null) {
				ParcelAttributeValueDescriptorModelImpl model = (ParcelAttributeValueDescriptorModelImpl) getModelCache().getModel(ParcelAttributeValueDescriptorModel.class, parcelAttributeValueDescriptorDto.getId());
				if (model != null) {
					model.checkStaleState(parcelAttributeValueDescriptorDto);
				}
			}
		}
	}

	@Override
	public ParcelStaticChoiceAttributeValueFullDto createDto() {
		Long id = getId();
		ParcelStaticChoiceAttributeValueFullDto parcelStaticChoiceAttributeValueDto;
		// A model that has not been saved has no id and is identified by its temporary UUID; a
		// saved model sends its id and version.
		if (id == null) {
			parcelStaticChoiceAttributeValueDto = new ParcelStaticChoiceAttributeValueFullDto(getTempUUID());
		} else {
			parcelStaticChoiceAttributeValueDto = new ParcelStaticChoiceAttributeValueFullDto(id, getVersion());
		}
		parcelStaticChoiceAttributeValueDto.setName(getName());
		parcelStaticChoiceAttributeValueDto.setDescription(getDescription());
		parcelStaticChoiceAttributeValueDto.setValue(getValue());
		parcelStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());
		// The descriptor is sent as its proxy DTO rather than as a full DTO.
		ParcelAttributeValueDescriptorModelImpl parcelAttributeValueDescriptor = (ParcelAttributeValueDescriptorModelImpl) getParcelAttributeValueDescriptor();
		if (parcelAttributeValueDescriptor != null) {
			parcelStaticChoiceAttributeValueDto.setParcelAttributeValueDescriptor(parcelAttributeValueDescriptor.createProxy());
		}
		return parcelStaticChoiceAttributeValueDto;
	}

	@Override
	public ParcelStaticChoiceAttributeValueProxyDto createProxy() {
		Long id = getId();
		ParcelStaticChoiceAttributeValueProxyDto parcelStaticChoiceAttributeValueDto;
		// Carries only identity, built with the same id-or-UUID rule as createDto.
		if (id == null) {
			parcelStaticChoiceAttributeValueDto = new ParcelStaticChoiceAttributeValueProxyDto(getTempUUID());
		} else {
			parcelStaticChoiceAttributeValueDto = new ParcelStaticChoiceAttributeValueProxyDto(id, getVersion());
		}
		return parcelStaticChoiceAttributeValueDto;
	}

}
