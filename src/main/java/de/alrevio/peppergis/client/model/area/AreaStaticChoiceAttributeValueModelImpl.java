/*
 * Client-side model of one static choice that belongs to an area attribute value descriptor. It
 * holds a name, description, value, sort order and a link to the owning descriptor. Each getter
 * first fills a proxy through commonCaller.fetchModel. Each public setter delegates to a private
 * overload that skips equal values, marks the model dirty, records the property between
 * ChangeSet.startChange and finishChange, and then fires a change event. updateByDto loads server
 * data without any of that bookkeeping, and createDto and createProxy build outgoing DTOs keyed by
 * id and version, or by a temporary UUID while there is no id.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaStaticChoiceAttributeValueModelImpl extends AbstractModel<AreaStaticChoiceAttributeValueFullDto, AreaStaticChoiceAttributeValueProxyDto> implements AreaStaticChoiceAttributeValueModel {

	/**
	 * Each constant's property name is the string passed to ChangeSet.startChange, and the
	 * constant itself is passed to fireValueChanged.
	 */
	public enum AreaStaticChoiceAttributeValueModelEnum {
		NAME("name"),
		DESCRIPTION("description"),
		VALUE("value"),
		SORT_ORDER("sortOrder"),
		AREA_ATTRIBUTE_VALUE_DESCRIPTOR("areaAttributeValueDescriptor")
		;

		private String propertyName;

		private AreaStaticChoiceAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;

	private String description;

	private String value;

	private Integer sortOrder;

	private AreaAttributeValueDescriptorModel areaAttributeValueDescriptor;

	/**
	 * A new model has no id, and this constructor opens and closes a ChangeSet change with a null
	 * property name before any setter can run.
	 */
	public AreaStaticChoiceAttributeValueModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Sets no fields, so they stay empty until fetchModel or updateByDto fills them, as the
	 * isProxy checks in the getters expect.
	 */
	public AreaStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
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
	 * With setDirty false, the dirty flag and the ChangeSet recording are skipped, but the field
	 * is still assigned and the event still fires. The old value comes from the getter, so a proxy
	 * is fetched before the comparison. EqualsBuilder counts null and null as equal, so setting
	 * null on a null name returns with no event.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The assignment sits between startChange and finishChange, so the change is recorded
			// under the "name" property.
			ChangeSet.startChange(this, AreaStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event fires only after the field holds the new value, and it passes the new value
		// before the old one.
		fireValueChanged(AreaStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
	}

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(String description) {
		setDescription(description, true);
	}

	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaStaticChoiceAttributeValueModelEnum.DESCRIPTION, description, oldDescription);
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
			ChangeSet.startChange(this, AreaStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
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

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		// EqualsBuilder compares with equals, not identity, so two separate Integer objects both
		// holding 7 count as equal and no event fires.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	public AreaAttributeValueDescriptorModel getAreaAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaAttributeValueDescriptor;
	}

	@Override
	public void setAreaAttributeValueDescriptor(AreaAttributeValueDescriptorModel areaAttributeValueDescriptor) {
		setAreaAttributeValueDescriptor(areaAttributeValueDescriptor, true);
	}

	/**
	 * Unlike the other setters, this compares by reference. It also keeps the descriptor's list of
	 * static choices in step with this link.
	 */
	private void setAreaAttributeValueDescriptor(AreaAttributeValueDescriptorModel areaAttributeValueDescriptor, boolean setDirty) {
		AreaAttributeValueDescriptorModel oldAreaAttributeValueDescriptor = getAreaAttributeValueDescriptor();
		if (oldAreaAttributeValueDescriptor == areaAttributeValueDescriptor) {
			return;
		}
		if (oldAreaAttributeValueDescriptor != null) {
			// The model is taken off the old descriptor before the dirty flag is set, and this
			// happens even when setDirty is false.
			oldAreaAttributeValueDescriptor.removeStaticChoiceValue( this );
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaStaticChoiceAttributeValueModelEnum.AREA_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.areaAttributeValueDescriptor = areaAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaStaticChoiceAttributeValueModelEnum.AREA_ATTRIBUTE_VALUE_DESCRIPTOR, areaAttributeValueDescriptor, oldAreaAttributeValueDescriptor);

		// The add runs after the field is assigned and the event fires. If addStaticChoiceValue
		// calls this setter back with the same descriptor, the reference check ends that call at
		// once.
		if (this.areaAttributeValueDescriptor != null) {
			this.areaAttributeValueDescriptor.addStaticChoiceValue( this );
		}
	}

	@Override
	protected void updateByDto(AreaStaticChoiceAttributeValueFullDto areaStaticChoiceAttributeValueDto) {
		name = areaStaticChoiceAttributeValueDto.getName();
		description = areaStaticChoiceAttributeValueDto.getDescription();
		value = areaStaticChoiceAttributeValueDto.getValue();
		sortOrder = areaStaticChoiceAttributeValueDto.getSortOrder();
		areaAttributeValueDescriptor = (AreaAttributeValueDescriptorModel) getModelCache().getModel(areaStaticChoiceAttributeValueDto.getAreaAttributeValueDescriptor());
	}

	@Override
	protected void updateMasterRelationsByDto(AreaStaticChoiceAttributeValueFullDto areaStaticChoiceAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(AreaStaticChoiceAttributeValueFullDto areaStaticChoiceAttributeValueDto) throws StaleStateException {
		AreaAttributeValueDescriptorDto areaAttributeValueDescriptorDto = areaStaticChoiceAttributeValueDto.getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptorDto != null && areaAttributeValueDescriptorDto.getId() != null) {
			AreaAttributeValueDescriptorModelImpl areaAttributeValueDescriptorModel = (AreaAttributeValueDescriptorModelImpl) getModelCache().getModel(AreaAttributeValueDescriptorModel.class, areaAttributeValueDescriptorDto.getId());
			if (areaAttributeValueDescriptorModel != null) {
				areaAttributeValueDescriptorModel.checkStaleState(areaAttributeValueDescriptorDto);
			}
		}
	}

	@Override
	public AreaStaticChoiceAttributeValueFullDto createDto() {
		Long id = getId();
		AreaStaticChoiceAttributeValueFullDto areaStaticChoiceAttributeValueDto;
		if (id == null) {
			areaStaticChoiceAttributeValueDto = new AreaStaticChoiceAttributeValueFullDto(getTempUUID());
		} else {
			areaStaticChoiceAttributeValueDto = new AreaStaticChoiceAttributeValueFullDto(id, getVersion());
		}

		areaStaticChoiceAttributeValueDto.setName(getName());
		areaStaticChoiceAttributeValueDto.setDescription(getDescription());
		areaStaticChoiceAttributeValueDto.setValue(getValue());
		areaStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());
		AreaAttributeValueDescriptorModelImpl areaAttributeValueDescriptor = (AreaAttributeValueDescriptorModelImpl) getAreaAttributeValueDescriptor();
		if (areaAttributeValueDescriptor != null) {
			areaStaticChoiceAttributeValueDto.setAreaAttributeValueDescriptor(areaAttributeValueDescriptor.createProxy());
		}

		return areaStaticChoiceAttributeValueDto;
	}

	@Override
	public AreaStaticChoiceAttributeValueProxyDto createProxy() {
		Long id = getId();
		AreaStaticChoiceAttributeValueProxyDto areaStaticChoiceAttributeValueDto;
		if (id == null) {
			areaStaticChoiceAttributeValueDto = new AreaStaticChoiceAttributeValueProxyDto(getTempUUID());
		} else {
			areaStaticChoiceAttributeValueDto = new AreaStaticChoiceAttributeValueProxyDto(id, getVersion());
		}

		return areaStaticChoiceAttributeValueDto;
	}

}
