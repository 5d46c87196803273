/*
 * Models a link between a branch-layer relation and an area object, and keeps both sides of each
 * link in step. Setting either reference removes this object from the old partner's collection,
 * records the change in ChangeSet, fires an event and then adds this object to the new partner.
 * Proxies built from an id load their data on first read through the CommonCaller. DTO handling
 * resolves related DTOs through the model cache, checks cached partners for stale state and sends
 * partners only as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaFullDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaProxyDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class BranchLayerRelationAreaModelImpl
		extends AbstractModel<BranchLayerRelationAreaFullDto, BranchLayerRelationAreaProxyDto>
		implements BranchLayerRelationAreaModel{

	/**
	 * Property names for the two references, used both for ChangeSet entries and value-changed
	 * events.
	 */
	public static enum BranchLayerRelationAreaModelEnum {
		BRANCH_LAYER_RELATION("branchLayerRelation"),
		AREA("area"),
		;
		
		private String propertyName;
		
		BranchLayerRelationAreaModelEnum(String propertyName){
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}


	private BranchLayerRelationModel branchLayerRelation;
	private AreaObjectModel area;

	/**
	 * Use this constructor to create a new entity.
	 */
	public BranchLayerRelationAreaModelImpl(){
		// Opens and closes a ChangeSet change with a null property name and no field written in
		// between.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * This constructor is called to create a proxy model instance.
	 */
	public BranchLayerRelationAreaModelImpl(Long id, CommonCaller commonCaller){
		super(id, commonCaller);
	}



	/**
	 * Getter of Field 'branchLayerRelation' of type 'BranchLayerRelationModel'.
	 */
	public BranchLayerRelationModel getBranchLayerRelation(){
		// A proxy is fetched before the reference is returned, so callers see the loaded relation
		// rather than null.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return branchLayerRelation;
	}
	
	/**
	 * Setter of Field 'branchLayerRelation' of type 'BranchLayerRelationModel'.
	 */
	public void setBranchLayerRelation(final BranchLayerRelationModel branchLayerRelation) {
		setBranchLayerRelation(branchLayerRelation, true);
	}

	private void setBranchLayerRelation(final BranchLayerRelationModel branchLayerRelation, boolean setDirty){
		BranchLayerRelationModel oldBranchLayerRelation = getBranchLayerRelation();
		// Compares by reference, not equals, so only the same instance counts as unchanged.
		// Reassigning the current partner, for example from a callback inside addArea, returns
		// immediately.
		if(oldBranchLayerRelation==branchLayerRelation){
			return;
		}
		
		// The old partner drops this object before the field changes. Moving from relation A to B
		// runs A.removeArea(this), sets the field to B, fires the event, then runs
		// B.addArea(this).
		if(oldBranchLayerRelation != null){
			oldBranchLayerRelation.removeArea(this);
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchLayerRelationAreaModelEnum.BRANCH_LAYER_RELATION.getPropertyName());
		}
		
		this.branchLayerRelation = branchLayerRelation;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(BranchLayerRelationAreaModelEnum.BRANCH_LAYER_RELATION, branchLayerRelation, oldBranchLayerRelation);
		// Linking to the new partner happens last, after the event; setting null just detaches
		// from the old partner.
		if(this.branchLayerRelation != null){
			this.branchLayerRelation.addArea(this);
		}
	}


	/**
	 * Getter of Field 'area' of type 'AreaObjectModel'.
	 */
	public AreaObjectModel getArea(){
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}

		return area;
	}
	
	/**
	 * Setter of Field 'area' of type 'AreaObjectModel'.
	 */
	public void setArea(final AreaObjectModel area) {
		setArea(area, true);
	}

	private void setArea(final AreaObjectModel area, boolean setDirty){
		// Same ordering as the relation setter: identity check, removal from the old area,
		// ChangeSet-bracketed assignment, event, then registration with the new area.
		AreaObjectModel oldArea = getArea();
		if(oldArea==area){
			return;
		}
		
		if(oldArea != null){
			oldArea.removeBranchLayerRelationArea(this);
		}
		
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, BranchLayerRelationAreaModelEnum.AREA.getPropertyName());
		}
		
		this.area = area;
		
		if(setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(BranchLayerRelationAreaModelEnum.AREA, area, oldArea);
		if(this.area != null){
			this.area.addBranchLayerRelationArea(this);
		}
	}


	@Override
	protected void updateByDto(BranchLayerRelationAreaFullDto branchLayerRelationAreaDto){
		// Related DTOs are turned into models by the model cache and assigned directly, bypassing
		// the setters, so neither partner's collection is updated and no events fire.
		this.branchLayerRelation = (BranchLayerRelationModel) getModelCache().getModel(branchLayerRelationAreaDto.getBranchLayerRelation());
		this.area = (AreaObjectModel) getModelCache().getModel(branchLayerRelationAreaDto.getArea());
	}

	@Override
	protected void updateMasterRelationsByDto(BranchLayerRelationAreaFullDto branchLayerRelationAreaDto){
	}

	@Override
	protected void checkStaleByDto(BranchLayerRelationAreaFullDto branchLayerRelationAreaDto) throws StaleStateException {
		{
			// Each related DTO is checked only if it is non-null, carries an id and its model is
			// already cached; otherwise nothing is compared. Any StaleStateException from
			// checkStaleState propagates to the caller.
			BranchLayerRelationDto realDto = branchLayerRelationAreaDto.getBranchLayerRelation();
			if(realDto != null && realDto.getId() != null){
				BranchLayerRelationModelImpl model = (BranchLayerRelationModelImpl) getModelCache().getModel(BranchLayerRelationModel.class, realDto.getId());
				if(model != null){
					model.checkStaleState(realDto);
				}
			}
		}
		{
			AreaObjectDto realDto = branchLayerRelationAreaDto.getArea();
			if(realDto != null && realDto.getId() != null){
				AreaObjectModelImpl model = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, realDto.getId());
				if(model != null){
					model.checkStaleState(realDto);
				}
			}
		}
	}

	@Override
	public BranchLayerRelationAreaFullDto createDto(){
		Long id = getId();
		BranchLayerRelationAreaFullDto branchLayerRelationAreaDto;
		if(id == null){
			branchLayerRelationAreaDto = new BranchLayerRelationAreaFullDto(getTempUUID());
		}else{
			branchLayerRelationAreaDto = new BranchLayerRelationAreaFullDto(id, getVersion());
		}

		{
			// Partners must be the Impl classes for these casts to succeed. They are embedded as
			// proxy DTOs holding only their identity, not their full data.
			BranchLayerRelationModelImpl branchLayerRelationModelImpl = (BranchLayerRelationModelImpl) getBranchLayerRelation();
			if(branchLayerRelationModelImpl != null){
				branchLayerRelationAreaDto.setBranchLayerRelation(branchLayerRelationModelImpl.createProxy());
			}
		}
		{
			AreaObjectModelImpl areaModelImpl = (AreaObjectModelImpl) getArea();
			if(areaModelImpl != null){
				branchLayerRelationAreaDto.setArea(areaModelImpl.createProxy());
			}
		}
		
		
		return branchLayerRelationAreaDto;
	}

	@Override
	public BranchLayerRelationAreaProxyDto createProxy(){
		// Identity only, without either reference.
		Long id = getId();
		BranchLayerRelationAreaProxyDto branchLayerRelationAreaDto;
		if(id == null){
			branchLayerRelationAreaDto = new BranchLayerRelationAreaProxyDto(getTempUUID());
		}else{
			branchLayerRelationAreaDto = new BranchLayerRelationAreaProxyDto(id, getVersion());
		}

		
		return branchLayerRelationAreaDto;
	}
}
