/*
 * Holds the client-side state of an attribute group (name, description, group type) and turns it
 * into DTOs for transfer. A proxy instance built from an id and a CommonCaller loads its data on
 * first read, because every getter asks the caller to fetch the model while isProxy() is true.
 * Each public setter records the change in ChangeSet, marks the model dirty and fires a
 * value-changed event. updateByDto fills the fields from a full DTO, while createDto and
 * createProxy build full and identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.AttributeGroupFullDto;
import de.alrevio.peppergis.dto.base.AttributeGroupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.AttributeGroupType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AttributeGroupModelImpl
		extends AbstractModel<AttributeGroupFullDto, AttributeGroupProxyDto>
		implements AttributeGroupModel{

	/**
	 * Maps each editable field to the property name passed to ChangeSet.startChange and used as
	 * the key of fired value-changed events.
	 */
	public static enum AttributeGroupModelEnum {
		NAME("name"),
		DESCRIPTION("description"),
		GROUP_TYPE("groupType"),
		;
		
		private String propertyName;
		
		AttributeGroupModelEnum(String propertyName){
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}


	private String name;
	private String description;
	private AttributeGroupType groupType;

	/**
	 * Use this constructor to create a new entity.
	 */
	public AttributeGroupModelImpl(){
		// Opens and at once closes a ChangeSet change for this instance with a null property name
		// and no field assigned in between, unlike the setters, which always name a property.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * This constructor is called to create a proxy model instance.
	 */
	public AttributeGroupModelImpl(Long id, CommonCaller commonCaller){
		// Fields stay null here; they are filled only when a getter triggers a fetch through
		// commonCaller.
		super(id, commonCaller);
	}



	/**
	 * Getter of Field 'name' of type 'String'.
	 */
	public String getName(){
		// While this is a proxy, the model is fetched through commonCaller before the field is
		// read, so the caller sees loaded data rather than the initial null.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return name;
	}
	
	/**
	 * Setter of Field 'name' of type 'String'.
	 */
	public void setName(final String name) {
		setName(name, true);
	}

	private void setName(final String name, boolean setDirty){
		// Reading the old value through the getter fetches a proxy first. EqualsBuilder treats two
		// nulls as equal, so setting an unchanged value, including null over null, returns without
		// dirtying, recording or firing anything.
		String oldName = getName();
		if(new EqualsBuilder().append(oldName, name).isEquals()){
			return;
		}
		// The dirty flag and startChange come before the assignment and finishChange after it, so
		// the ChangeSet change covers the write.
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AttributeGroupModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if(setDirty) {
			ChangeSet.finishChange();
		}

		// Fired whether or not setDirty was requested, passing the new value first and the old
		// value second.
		fireValueChanged(AttributeGroupModelEnum.NAME, name, oldName);
	}


	/**
	 * Getter of Field 'description' of type 'String'.
	 */
	public String getDescription(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return description;
	}
	
	/**
	 * Setter of Field 'description' of type 'String'.
	 */
	public void setDescription(final String description) {
		setDescription(description, true);
	}

	private void setDescription(final String description, boolean setDirty){
		String oldDescription = getDescription();
		if(new EqualsBuilder().append(oldDescription, description).isEquals()){
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AttributeGroupModelEnum.DESCRIPTION.getPropertyName());
		}
		this.description = description;
		if(setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AttributeGroupModelEnum.DESCRIPTION, description, oldDescription);
	}


	/**
	 * Getter of Field 'groupType' of type 'AttributeGroupType'.
	 */
	public AttributeGroupType getGroupType(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return groupType;
	}
	
	/**
	 * Setter of Field 'groupType' of type 'AttributeGroupType'.
	 */
	public void setGroupType(final AttributeGroupType groupType) {
		setGroupType(groupType, true);
	}

	private void setGroupType(final AttributeGroupType groupType, boolean setDirty){
		AttributeGroupType oldGroupType = getGroupType();
		if(new EqualsBuilder().append(oldGroupType, groupType).isEquals()){
			return;
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AttributeGroupModelEnum.GROUP_TYPE.getPropertyName());
		}
		this.groupType = groupType;
		if(setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AttributeGroupModelEnum.GROUP_TYPE, groupType, oldGroupType);
	}


	@Override
	protected void updateByDto(AttributeGroupFullDto attributeGroupDto){
		// Assigns fields directly instead of calling the setters, so a DTO update neither dirties
		// the model, records a ChangeSet change nor fires events.
		this.name = attributeGroupDto.getName();
		this.description = attributeGroupDto.getDescription();
		this.groupType = attributeGroupDto.getGroupType();
	}

	@Override
	protected void updateMasterRelationsByDto(AttributeGroupFullDto attributeGroupDto){
	}

	@Override
	protected void checkStaleByDto(AttributeGroupFullDto attributeGroupDto) throws StaleStateException {
	}

	@Override
	public AttributeGroupFullDto createDto(){
		Long id = getId();
		AttributeGroupFullDto attributeGroupDto;
		// Without an id the DTO is identified by the temporary UUID; with one, by the id and the
		// current version.
		if(id == null){
			attributeGroupDto = new AttributeGroupFullDto(getTempUUID());
		}else{
			attributeGroupDto = new AttributeGroupFullDto(id, getVersion());
		}

		// Values are read through the getters, so a proxy is fetched before its fields are copied.
		attributeGroupDto.setName(getName());
		attributeGroupDto.setDescription(getDescription());
		attributeGroupDto.setGroupType(getGroupType());
		
		
		return attributeGroupDto;
	}

	@Override
	public AttributeGroupProxyDto createProxy(){
		// Carries only identity, the id and version or the temporary UUID, and none of the field
		// values.
		Long id = getId();
		AttributeGroupProxyDto attributeGroupDto;
		if(id == null){
			attributeGroupDto = new AttributeGroupProxyDto(getTempUUID());
		}else{
			attributeGroupDto = new AttributeGroupProxyDto(id, getVersion());
		}

		
		return attributeGroupDto;
	}
}
