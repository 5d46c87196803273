/*
 * Client-side model of one static choice of a letter attribute, kept in step with its full and
 * proxy DTOs. While the model is still a proxy, each getter fetches it through commonCaller before
 * reading its field. Public setters skip unchanged values, mark the model dirty, wrap the field
 * write in a ChangeSet change named by the enum, and then fire a change event. Setting the
 * descriptor also removes this choice from the old descriptor's static choice values and adds it
 * to the new one. updateByDto copies DTO state straight into the fields, checkStaleByDto delegates
 * to the cached descriptor, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.LetterStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.LetterStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class LetterStaticChoiceAttributeValueModelImpl extends AbstractModel<LetterStaticChoiceAttributeValueFullDto, LetterStaticChoiceAttributeValueProxyDto> implements LetterStaticChoiceAttributeValueModel {
	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private LetterAttributeValueDescriptorModel letterAttributeValueDescriptor;

	/**
	 * Property keys for change events; getPropertyName gives the string passed to
	 * ChangeSet.startChange, which equals the field name.
	 */
	public static enum LetterStaticChoiceAttributeValueModelEnum {
		NAME("name"), DESCRIPTION("description"), VALUE("value"), SORT_ORDER("sortOrder"), LETTER_ATTRIBUTE_VALUE_DESCRIPTOR("letterAttributeValueDescriptor");

		private String propertyName;

		private LetterStaticChoiceAttributeValueModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * For a model created on the client: a ChangeSet change with a null property is opened and
	 * closed at once, before any field is set.
	 */
	public LetterStaticChoiceAttributeValueModelImpl() {
		// empty model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * For an object known only by its id; the getters fetch its data through commonCaller while
	 * isProxy() is true.
	 */
	public LetterStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		// Same lazy-load guard as every getter here: fetch first while this is a proxy, then read
		// the field.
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
	 * The boolean decides whether the write is tracked: true marks the model dirty and records a
	 * ChangeSet change, while false only assigns the field and fires the event.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		// Null-safe equality: "A" over an equal "A", or null over null, stops here with no dirty
		// flag and no event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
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

	/**
	 * Follows the same pattern as setName: compare, optionally track, assign, then notify with the
	 * new and old description.
	 */
	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterStaticChoiceAttributeValueModelEnum.DESCRIPTION, description, oldDescription);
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
		// Reading via getValue() rather than the field fetches a proxy first, so the old value in
		// the event is the loaded one.
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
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
		// Integer equality is by value, so 3 set over 3 returns early even for distinct Integer
		// objects; 3 over 4 goes on and fires with new 3, old 4.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	@Override
	public LetterAttributeValueDescriptorModel getLetterAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letterAttributeValueDescriptor;
	}

	@Override
	public void setLetterAttributeValueDescriptor(LetterAttributeValueDescriptorModel letterAttributeValueDescriptor) {
		setLetterAttributeValueDescriptor(letterAttributeValueDescriptor, true);
	}

	private void setLetterAttributeValueDescriptor(LetterAttributeValueDescriptorModel letterAttributeValueDescriptor, boolean setDirty) {
		LetterAttributeValueDescriptorModel oldLetterAttributeValueDescriptor = getLetterAttributeValueDescriptor();
		// Identity comparison: only the same descriptor instance counts as unchanged.
		if (oldLetterAttributeValueDescriptor == letterAttributeValueDescriptor) {
			return;
		}
		// Leave the old descriptor's static choice values first, while
		// getLetterAttributeValueDescriptor() still returns it.
		if (oldLetterAttributeValueDescriptor != null) {
			oldLetterAttributeValueDescriptor.removeStaticChoiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterStaticChoiceAttributeValueModelEnum.LETTER_ATTRIBUTE_VALUE_DESCRIPTOR.getPropertyName());
		}
		this.letterAttributeValueDescriptor = letterAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterStaticChoiceAttributeValueModelEnum.LETTER_ATTRIBUTE_VALUE_DESCRIPTOR, letterAttributeValueDescriptor, oldLetterAttributeValueDescriptor);
		// Join the new descriptor only after the field is set and the event fired; with null the
		// choice is added to no descriptor.
		if (this.letterAttributeValueDescriptor != null) {
			this.letterAttributeValueDescriptor.addStaticChoiceValue(this);
		}
	}

	@Override
	protected void updateByDto(LetterStaticChoiceAttributeValueFullDto letterStaticChoiceAttributeValueDto) {
		// Plain field writes from the DTO: no dirty flag, no ChangeSet change, no events and no
		// add or remove on the descriptor's static choice values.
		name = letterStaticChoiceAttributeValueDto.getName();
		description = letterStaticChoiceAttributeValueDto.getDescription();
		value = letterStaticChoiceAttributeValueDto.getValue();
		sortOrder = letterStaticChoiceAttributeValueDto.getSortOrder();
		// The descriptor reference is replaced by the model cache's instance for that DTO.
		letterAttributeValueDescriptor = (LetterAttributeValueDescriptorModel) getModelCache().getModel(letterStaticChoiceAttributeValueDto.getLetterAttributeValueDescriptor());
	}

	/**
	 * Left empty for this model; updateByDto alone applies the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(LetterStaticChoiceAttributeValueFullDto letterStaticChoiceAttributeValueDto) {
	}

	@Override
	protected void checkStaleByDto(LetterStaticChoiceAttributeValueFullDto letterStaticChoiceAttributeValueDto) throws StaleStateException {
		// Only a descriptor reference that has an id and whose model is already cached is checked;
		// its checkStaleState may throw StaleStateException, which propagates to the caller.
		LetterAttributeValueDescriptorDto letterAttributeValueDescriptorDto = letterStaticChoiceAttributeValueDto.getLetterAttributeValueDescriptor();
		if (letterAttributeValueDescriptorDto != null && letterAttributeValueDescriptorDto.getId() != null) {
			LetterAttributeValueDescriptorModelImpl letterAttributeValueDescriptorModel = (LetterAttributeValueDescriptorModelImpl) getModelCache().getModel(LetterAttributeValueDescriptorModel.class, letterAttributeValueDescriptorDto.getId());
			if (letterAttributeValueDescriptorModel != null) {
				letterAttributeValueDescriptorModel.checkStaleState(letterAttributeValueDescriptorDto);
			}
		}
	}

	@Override
	public LetterStaticChoiceAttributeValueFullDto createDto() {
		Long id = getId();
		LetterStaticChoiceAttributeValueFullDto letterStaticChoiceAttributeValueDto;
		// A model without an id is sent with its temporary UUID; one with an id carries its id and
		// version.
		if (id == null) {
			letterStaticChoiceAttributeValueDto = new LetterStaticChoiceAttributeValueFullDto(getTempUUID());
		} else {
			letterStaticChoiceAttributeValueDto = new LetterStaticChoiceAttributeValueFullDto(id, getVersion());
		}
		letterStaticChoiceAttributeValueDto.setName(getName());
		letterStaticChoiceAttributeValueDto.setDescription(getDescription());
		letterStaticChoiceAttributeValueDto.setValue(getValue());
		letterStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());
		// The descriptor goes out as a proxy DTO with identity only; if none is set, the DTO field
		// stays unset.
		LetterAttributeValueDescriptorModelImpl letterAttributeValueDescriptor = (LetterAttributeValueDescriptorModelImpl) getLetterAttributeValueDescriptor();
		if (letterAttributeValueDescriptor != null) {
			letterStaticChoiceAttributeValueDto.setLetterAttributeValueDescriptor(letterAttributeValueDescriptor.createProxy());
		}
		return letterStaticChoiceAttributeValueDto;
	}
	
	@Override
	public LetterStaticChoiceAttributeValueProxyDto createProxy() {
		Long id = getId();
		LetterStaticChoiceAttributeValueProxyDto letterStaticChoiceAttributeValueDto;
		if (id == null) {
			letterStaticChoiceAttributeValueDto = new LetterStaticChoiceAttributeValueProxyDto(getTempUUID());
		} else {
			letterStaticChoiceAttributeValueDto = new LetterStaticChoiceAttributeValueProxyDto(id, getVersion());
		}
		return letterStaticChoiceAttributeValueDto;
	}

}
