/*
 * Client-side model for a group that links two area attribute value descriptors, one at level 1
 * and one at level 2. The public setters mark the model dirty and record the property in a
 * ChangeSet. They also fire a value-changed event and keep each descriptor's matching group
 * collection (group 1 or group 2) in step with the reference. The getters fetch the model through
 * the CommonCaller while it is still a proxy, so every read and set works on loaded data. The DTO
 * methods fill the fields from the server, check the referenced descriptors for staleness, and
 * serialise the model with the descriptors reduced to proxies.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupFullDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDistributionOrderGroupProxyDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class AreaAttributeValueDescriptorDistributionOrderGroupModelImpl 
         extends AbstractModel<AreaAttributeValueDescriptorDistributionOrderGroupFullDto, AreaAttributeValueDescriptorDistributionOrderGroupProxyDto> 
         implements AreaAttributeValueDescriptorDistributionOrderGroupModel {
	
	/**
	 * The enum constants are passed to fireValueChanged, and their property names label the
	 * ChangeSet entry opened by each setter.
	 */
	public static enum AreaAttributeValueDescriptorDistributionOrderGroupModelEnum {
		DESCRIPTOR_LEVEL1("descriptorLevel1"),
		DESCRIPTOR_LEVEL2("descriptorLevel2");

		private String propertyName;
		
		private AreaAttributeValueDescriptorDistributionOrderGroupModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName(){
			return propertyName;
		}
	}

	private AreaAttributeValueDescriptorModel descriptorLevel1;
	private AreaAttributeValueDescriptorModel descriptorLevel2;
	
	/**
	 * Opens and closes a ChangeSet for the new instance with a null property name, whereas the
	 * setters pass a specific property.
	 */
	public AreaAttributeValueDescriptorDistributionOrderGroupModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds a model for an existing id, which the getters load through commonCaller.fetchModel
	 * while it is a proxy.
	 */
	public AreaAttributeValueDescriptorDistributionOrderGroupModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel#getDescriptorLevel1()
	 */
	@Override
	public AreaAttributeValueDescriptorModel getDescriptorLevel1() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return descriptorLevel1;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel#setDescriptorLevel1(de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel)
	 */
	@Override
	public void setDescriptorLevel1(AreaAttributeValueDescriptorModel descriptorLevel1) {
		setDescriptorLevel1(descriptorLevel1, true);
	}
	
	/**
	 * With setDirty false, neither the dirty flag nor a ChangeSet entry is recorded, but the event
	 * still fires and the back-references are still updated.
	 */
	private void setDescriptorLevel1(AreaAttributeValueDescriptorModel descriptorLevel1, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the old value is the real reference
		// rather than an unloaded field.
		AreaAttributeValueDescriptorModel oldDescriptorLevel1 = this.getDescriptorLevel1();
		// Compares by identity: setting the same instance, or null when the field is already null,
		// returns with no dirty flag, event or collection change, while a distinct but equal
		// descriptor goes through.
		if (oldDescriptorLevel1 == descriptorLevel1) {
			return;
		}
		// Detaches this group from the old descriptor's group 1 collection before the field
		// changes, so the old descriptor no longer lists it.
		if (oldDescriptorLevel1 != null) {
			oldDescriptorLevel1.removeADistributionOrderGroup1(this);
		}
		if (setDirty) {
			setDirty(true);
			// Only the assignment sits between startChange and finishChange, so the recorded
			// change covers just this property.
			ChangeSet.startChange(this, AreaAttributeValueDescriptorDistributionOrderGroupModelEnum.DESCRIPTOR_LEVEL1.getPropertyName());
		}
		this.descriptorLevel1 = descriptorLevel1;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fires after the ChangeSet is closed, passing the new value first and the old value
		// second.
		fireValueChanged(AreaAttributeValueDescriptorDistributionOrderGroupModelEnum.DESCRIPTOR_LEVEL1, descriptorLevel1, oldDescriptorLevel1);
		// The new descriptor adds this group to its group 1 collection only after the field points
		// to it, which keeps the two sides consistent.
		if (this.descriptorLevel1 != null) {
			this.descriptorLevel1.addADistributionOrderGroup1(this);
		}
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel#getDescriptorLevel2()
	 */
	@Override
	public AreaAttributeValueDescriptorModel getDescriptorLevel2() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return descriptorLevel2;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorDistributionOrderGroupModel#setDescriptorLevel2(de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel)
	 */
	@Override
	public void setDescriptorLevel2(AreaAttributeValueDescriptorModel descriptorLevel2) {
		setDescriptorLevel2(descriptorLevel2, true);
	}
	
	/**
	 * Mirrors the level 1 setter step for step, but uses the group 2 collection on the descriptors
	 * and the DESCRIPTOR_LEVEL2 property.
	 */
	private void setDescriptorLevel2(AreaAttributeValueDescriptorModel descriptorLevel2, boolean setDirty) {
		AreaAttributeValueDescriptorModel oldDescriptorLevel2 = this.getDescriptorLevel2();
		if (oldDescriptorLevel2 == descriptorLevel2) {
			return;
		}
		if (oldDescriptorLevel2 != null) {
			oldDescriptorLevel2.removeADistributionOrderGroup2(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaAttributeValueDescriptorDistributionOrderGroupModelEnum.DESCRIPTOR_LEVEL2.getPropertyName());
		}
		this.descriptorLevel2 = descriptorLevel2;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaAttributeValueDescriptorDistributionOrderGroupModelEnum.DESCRIPTOR_LEVEL2, descriptorLevel2, oldDescriptorLevel2);
		if (this.descriptorLevel2 != null) {
			this.descriptorLevel2.addADistributionOrderGroup2(this);
		}
	}

	

	@Override
	protected void updateByDto(AreaAttributeValueDescriptorDistributionOrderGroupFullDto areaAttributeValueDescriptorDistributionOrderGroupDto) {
		// Assigns the fields directly from the model cache, bypassing the setters, so loading from
		// a DTO marks nothing dirty, fires no events and does not touch the descriptors' group
		// collections.
		this.descriptorLevel1 = (AreaAttributeValueDescriptorModel) getModelCache().getModel(areaAttributeValueDescriptorDistributionOrderGroupDto.getDescriptorLevel1());
		this.descriptorLevel2 = (AreaAttributeValueDescriptorModel) getModelCache().getModel(areaAttributeValueDescriptorDistributionOrderGroupDto.getDescriptorLevel2());
	}

	/**
	 * The group has no master relations to refresh, so this method is left empty.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaAttributeValueDescriptorDistributionOrderGroupFullDto areaAttributeValueDescriptorDistributionOrderGroupDto) {
		
	}
	
	@Override
	protected void checkStaleByDto(AreaAttributeValueDescriptorDistributionOrderGroupFullDto areaAttributeValueDescriptorDistributionOrderGroupDto) throws StaleStateException {
		
		//Check props
		{
		AreaAttributeValueDescriptorDto descriptorLevel1Dto = areaAttributeValueDescriptorDistributionOrderGroupDto.getDescriptorLevel1();
		// Descriptors without an id, which are still unsaved, are skipped, as are descriptors not
		// found in the cache below; only cached descriptors are compared against the DTO and may
		// throw StaleStateException.
		if (descriptorLevel1Dto != null && descriptorLevel1Dto.getId() != null) {
			AreaAttributeValueDescriptorModelImpl descriptorLevel1Model = (AreaAttributeValueDescriptorModelImpl) getModelCache().getModel(AreaAttributeValueDescriptorModel.class, descriptorLevel1Dto.getId());
			if (descriptorLevel1Model != null) {
				descriptorLevel1Model.checkStaleState(descriptorLevel1Dto);
			}
		}
		}
		{
		AreaAttributeValueDescriptorDto descriptorLevel2Dto = areaAttributeValueDescriptorDistributionOrderGroupDto.getDescriptorLevel2();
		if (descriptorLevel2Dto != null && descriptorLevel2Dto.getId() != null) {
			AreaAttributeValueDescriptorModelImpl descriptorLevel2Model = (AreaAttributeValueDescriptorModelImpl) getModelCache().getModel(AreaAttributeValueDescriptorModel.class, descriptorLevel2Dto.getId());
			if (descriptorLevel2Model != null) {
				descriptorLevel2Model.checkStaleState(descriptorLevel2Dto);
			}
		}
		}
		
	}
	
	@Override
	public AreaAttributeValueDescriptorDistributionOrderGroupFullDto createDto() {
		Long id = getId();
		AreaAttributeValueDescriptorDistributionOrderGroupFullDto areaAttributeValueDescriptorDistributionOrderGroupDto;
		// A model that has not been saved has no id, so the DTO is keyed by the temporary UUID;
		// otherwise the id and version are used.
		if (id == null) {
			areaAttributeValueDescriptorDistributionOrderGroupDto = new AreaAttributeValueDescriptorDistributionOrderGroupFullDto(getTempUUID());
		} else {
			areaAttributeValueDescriptorDistributionOrderGroupDto = new AreaAttributeValueDescriptorDistributionOrderGroupFullDto(id, getVersion());
		}

		{
		// The getter may trigger a fetch if this model is still a proxy, and the cast assumes the
		// descriptor is the Impl class.
		AreaAttributeValueDescriptorModelImpl descriptorLevel1 = (AreaAttributeValueDescriptorModelImpl) getDescriptorLevel1();
		if (descriptorLevel1 != null) {
			// Embeds only a proxy of each descriptor, so the DTO carries references and not the
			// descriptors' full state.
			areaAttributeValueDescriptorDistributionOrderGroupDto.setDescriptorLevel1(descriptorLevel1.createProxy());
		}
		}
		{
		AreaAttributeValueDescriptorModelImpl descriptorLevel2 = (AreaAttributeValueDescriptorModelImpl) getDescriptorLevel2();
		if (descriptorLevel2 != null) {
			areaAttributeValueDescriptorDistributionOrderGroupDto.setDescriptorLevel2(descriptorLevel2.createProxy());
		}
		}
		
		return areaAttributeValueDescriptorDistributionOrderGroupDto;
	}
	
	/**
	 * Builds the same identity as createDto, a temporary UUID or an id plus version, but without
	 * the descriptor references.
	 */
	@Override
	public AreaAttributeValueDescriptorDistributionOrderGroupProxyDto createProxy() {
		Long id = getId();
		AreaAttributeValueDescriptorDistributionOrderGroupProxyDto areaAttributeValueDescriptorDistributionOrderGroupDto;
		if (id == null) {
			areaAttributeValueDescriptorDistributionOrderGroupDto = new AreaAttributeValueDescriptorDistributionOrderGroupProxyDto(getTempUUID());
		} else {
			areaAttributeValueDescriptorDistributionOrderGroupDto = new AreaAttributeValueDescriptorDistributionOrderGroupProxyDto(id, getVersion());
		}
		return areaAttributeValueDescriptorDistributionOrderGroupDto;
	}


}
