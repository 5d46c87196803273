/*
 * Client-side model of a prioritized location: a PriorityLocation, an Integer sort order and a
 * back-linked area layer. Each getter first lets commonCaller load the state while the instance is
 * a proxy. Each setter skips unchanged values, marks the model dirty, brackets the write in a
 * ChangeSet change and fires a value-changed event. The area-layer setter also moves this entry
 * from the old layer's collection to the new one. DTOs come in through updateByDto and
 * checkStaleByDto, and go out through createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaPoiPriorityLocationFullDto;
import de.alrevio.peppergis.dto.area.AreaPoiPriorityLocationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.PriorityLocation;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaPoiPriorityLocationModelImpl extends AbstractModel<AreaPoiPriorityLocationFullDto, AreaPoiPriorityLocationProxyDto> implements AreaPoiPriorityLocationModel {

	/**
	 * Maps each property to the name string passed to ChangeSet.startChange.
	 */
	public enum AreaPoiPriorityLocationModelEnum {
		LOCATION("location"),
		SORT_ORDER("sortOrder"),
		AREA_LAYER("areaLayer");
			
		private String propertyName;
		
		AreaPoiPriorityLocationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	// CONSTRUCTORS:
	
	public AreaPoiPriorityLocationModelImpl() {
		super();
		// Opens and at once finishes a change with a null property name, so creating this unsaved
		// instance reaches ChangeSet; the id-based constructor records nothing.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaPoiPriorityLocationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	
	
	// getter and setter for properties:
	
	// ### location ###
	
    private PriorityLocation location;
	
	public PriorityLocation getLocation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return location;
	}
	
	public void setLocation(PriorityLocation location) {
		setLocation(location, true);
	}

	/**
	 * Compares with EqualsBuilder, so two nulls or two equal location objects count as unchanged,
	 * whereas the area layer is compared by identity.
	 */
	private void setLocation(PriorityLocation location, boolean setDirty) {
		PriorityLocation oldLocation = getLocation();

		// Check dirty:
		if (new EqualsBuilder().append(oldLocation, location).isEquals()) {
        	return;
        }

        	// set dirty:
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaPoiPriorityLocationModelEnum.LOCATION.getPropertyName());
		}

		// set member:
		this.location = location;
		
		if (setDirty) {
    		ChangeSet.finishChange();
		}

		fireValueChanged(AreaPoiPriorityLocationModelEnum.LOCATION, location, oldLocation);
	}
	
	// ### sortOrder ###
	
    private Integer sortOrder;
	
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}
	
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Compares by equals rather than identity: replacing 200 with another Integer object holding
	 * 200 returns early, with no dirty flag, change or event.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();

		// Check dirty:
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
        	return;
        }

        	// set dirty:
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaPoiPriorityLocationModelEnum.SORT_ORDER.getPropertyName());
		}

		// set member:
		this.sortOrder = sortOrder;
		
		if (setDirty) {
    		ChangeSet.finishChange();
		}

		fireValueChanged(AreaPoiPriorityLocationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}
	
	// ### areaLayer ###
	
    private AreaLayerModel areaLayer;
	
	public AreaLayerModel getAreaLayer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}
	
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Compares by reference. Removes this entry from the old layer, records and fires the change,
	 * then adds it to the new layer; if the layer calls back with the same object, the identity
	 * check ends the loop.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();

		// Check dirty:
        if (oldAreaLayer == areaLayer) {
        	return;
        }

        // Bidirectional check:
    	if (oldAreaLayer != null) {
    		oldAreaLayer.removePoiPrioLocation(this);
    	}
        
    	// set dirty:
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AreaPoiPriorityLocationModelEnum.AREA_LAYER.getPropertyName());
		}

		// set member:
		this.areaLayer = areaLayer;
		
		if (setDirty) {
    		ChangeSet.finishChange();
		}

		fireValueChanged(AreaPoiPriorityLocationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

		// Bidirectional update:
    	if (this.areaLayer != null) {
    		this.areaLayer.addPoiPrioLocation(this);
    	}
	}
	
	/**
	 * Copies the DTO's values straight into the fields and skips the setters, so the model is not
	 * marked dirty, and no ChangeSet entry, event or layer-collection update happens.
	 */
	@Override
	protected void updateByDto(AreaPoiPriorityLocationFullDto areaPoiPriorityLocationDto) {
		location = areaPoiPriorityLocationDto.getLocation();
		sortOrder = areaPoiPriorityLocationDto.getSortOrder();
		areaLayer = (AreaLayerModel) getModelCache().getModel(areaPoiPriorityLocationDto.getAreaLayer());
	}

	/**
	 * Left empty because this model holds no child collection to rebuild from the DTO.
	 */
	@Override
	protected void updateMasterRelationsByDto(AreaPoiPriorityLocationFullDto areaPoiPriorityLocationDto) {
	}

	/**
	 * Only the area layer is checked, and only when its DTO has an id and a matching model is in
	 * the cache.
	 */
	@Override
	protected void checkStaleByDto(AreaPoiPriorityLocationFullDto areaPoiPriorityLocationDto) throws StaleStateException {
		AreaLayerDto areaLayerDto = areaPoiPriorityLocationDto.getAreaLayer();
		if ( (areaLayerDto != null) && (areaLayerDto.getId() != null) ) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
	}
	
	/**
	 * Plain values go into the DTO directly, and only the area layer is reduced to a proxy. Each
	 * getter may first trigger a fetch while the instance is a proxy.
	 */
	@Override
	public AreaPoiPriorityLocationFullDto createDto() {
		Long id = getId();
		AreaPoiPriorityLocationFullDto areaPoiPriorityLocationDto;
		if (id == null) {
			areaPoiPriorityLocationDto = new AreaPoiPriorityLocationFullDto(getTempUUID());
		} else {
			areaPoiPriorityLocationDto = new AreaPoiPriorityLocationFullDto(id, getVersion());
		}
		areaPoiPriorityLocationDto.setLocation(getLocation());
		areaPoiPriorityLocationDto.setSortOrder(getSortOrder());
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			areaPoiPriorityLocationDto.setAreaLayer(areaLayer.createProxy());
		}
		return areaPoiPriorityLocationDto;
	}
	
	/**
	 * Uses the same id-or-temporary-UUID keying as createDto, with no property values.
	 */
	@Override
	public AreaPoiPriorityLocationProxyDto createProxy() {
		Long id = getId();
		AreaPoiPriorityLocationProxyDto areaPoiPriorityLocationDto;
		if (id == null) {
			areaPoiPriorityLocationDto = new AreaPoiPriorityLocationProxyDto(getTempUUID());
		} else {
			areaPoiPriorityLocationDto = new AreaPoiPriorityLocationProxyDto(id, getVersion());
		}
		return areaPoiPriorityLocationDto;
	}

}
