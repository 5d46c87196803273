/*
 * Holds one difficulty level of a tour on the client: a value, lower and upper bounds, a type and
 * the area layer it belongs to. While the model is a proxy, each getter first calls
 * commonCaller.fetchModel. Each public setter goes through a private overload that returns on an
 * equal value, marks the model dirty, wraps the write in a ChangeSet change and then fires a
 * change event. updateByDto fills the fields from a DTO without any of these steps, and createDto
 * and createProxy build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.tour.AreaTourDifficultyLevelFullDto;
import de.alrevio.peppergis.dto.tour.AreaTourDifficultyLevelProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaTourDifficultyLevelModelImpl extends
	AbstractModel<AreaTourDifficultyLevelFullDto, AreaTourDifficultyLevelProxyDto>
	implements AreaTourDifficultyLevelModel {

    /**
     * These property names are the keys passed to ChangeSet.startChange and to fireValueChanged.
     */
    public static enum AreaTourDifficultyLevelModelEnum {
	VALUE("value"), LOWER("lower"), UPPER("upper"), TYPE("type"), AREA_LAYER("areaLayer");
	private String propertyName;

	private AreaTourDifficultyLevelModelEnum(String propertyName) {
	    this.propertyName = propertyName;
	}

	public String getPropertyName() {
	    return propertyName;
	}

    }

    private Double value;
    private Double lower;
    private Double upper;
    private TourDifficultyLevelType type;
    private AreaLayerModel areaLayer;

    /**
     * Wraps construction in a ChangeSet change with a null property name, with nothing set in
     * between; all fields start null.
     */
    public AreaTourDifficultyLevelModelImpl() {
	ChangeSet.startChange(this, null);
	ChangeSet.finishChange();
    }

    public AreaTourDifficultyLevelModelImpl(Long id, CommonCaller commonCaller) {
	super(id, commonCaller);
    }

    @Override
    public Double getValue() {
	// Each read on a proxy calls fetchModel before the field is returned, so even a plain getter
	// can do caller work.
	if (isProxy())
	    commonCaller.fetchModel(this);
	return value;
    }

    @Override
    public void setValue(Double value) {
	setValue(value, true);
    }

    /**
     * The old value is read through getValue, so a proxy is fetched before the comparison.
     * EqualsBuilder uses Double.equals and treats two nulls as equal: 2.0 over 2.0 or null over
     * null returns with no dirty mark and no event, but null over 2.0 goes through. With setDirty
     * false the field still changes and the event still fires, but there is no dirty mark and no
     * ChangeSet change.
     */
    private void setValue(Double value, boolean setDirty) {
	Double oldValue = getValue();
	if (new EqualsBuilder().append(oldValue, value).isEquals()) {
	    return;
	}
	if (setDirty) {
	    setDirty(true);
	    // The change is opened before the assignment and closed after it, so the field write falls
	    // inside it.
	    ChangeSet.startChange(this, AreaTourDifficultyLevelModelEnum.VALUE.getPropertyName());
	}
	this.value = value;
	if (setDirty) {
	    ChangeSet.finishChange();
	}
	// The event fires after finishChange, with the new value before the old one.
	fireValueChanged(AreaTourDifficultyLevelModelEnum.VALUE, value, oldValue);
    }

    @Override
    public Double getLower() {
	if (isProxy())
	    commonCaller.fetchModel(this);
	return lower;
    }

    @Override
    public void setLower(Double lower) {
	setLower(lower, true);
    }

    /**
     * Same steps as setValue, applied to the lower bound.
     */
    private void setLower(Double lower, boolean setDirty) {
	Double oldLower = getLower();
	if (new EqualsBuilder().append(oldLower, lower).isEquals()) {
	    return;
	}
	if (setDirty) {
	    setDirty(true);
	    ChangeSet.startChange(this, AreaTourDifficultyLevelModelEnum.LOWER.getPropertyName());
	}
	this.lower = lower;
	if (setDirty) {
	    ChangeSet.finishChange();
	}
	fireValueChanged(AreaTourDifficultyLevelModelEnum.LOWER, lower, oldLower);
    }

    @Override
    public Double getUpper() {
	if (isProxy())
	    commonCaller.fetchModel(this);
	return upper;
    }

    @Override
    public void setUpper(Double upper) {
	setUpper(upper, true);
    }

    private void setUpper(Double upper, boolean setDirty) {
	Double oldUpper = getUpper();
	if (new EqualsBuilder().append(oldUpper, upper).isEquals()) {
	    return;
	}
	if (setDirty) {
	    setDirty(true);
	    ChangeSet.startChange(this, AreaTourDifficultyLevelModelEnum.UPPER.getPropertyName());
	}
	this.upper = upper;
	if (setDirty) {
	    ChangeSet.finishChange();
	}
	fireValueChanged(AreaTourDifficultyLevelModelEnum.UPPER, upper, oldUpper);
    }

    @Override
    public TourDifficultyLevelType getType() {
	if (isProxy())
	    commonCaller.fetchModel(this);
	return type;
    }

    @Override
    public void setType(TourDifficultyLevelType type) {
	setType(type, true);
    }

    private void setType(TourDifficultyLevelType type, boolean setDirty) {
	TourDifficultyLevelType oldType = getType();
	if (new EqualsBuilder().append(oldType, type).isEquals()) {
	    return;
	}
	if (setDirty) {
	    setDirty(true);
	    ChangeSet.startChange(this, AreaTourDifficultyLevelModelEnum.TYPE.getPropertyName());
	}
	this.type = type;
	if (setDirty) {
	    ChangeSet.finishChange();
	}
	fireValueChanged(AreaTourDifficultyLevelModelEnum.TYPE, type, oldType);
    }

    @Override
    public AreaLayerModel getAreaLayer() {
	if (isProxy())
	    commonCaller.fetchModel(this);
	return areaLayer;
    }

    @Override
    public void setAreaLayer(AreaLayerModel areaLayer) {
	setAreaLayer(areaLayer, true);
    }

    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
	AreaLayerModel oldAreaLayer = getAreaLayer();
	// Compared by reference, not with EqualsBuilder, so only the same instance counts as
	// unchanged.
	if (oldAreaLayer == areaLayer) {
	    return;
	}
	if (oldAreaLayer != null) {
	    // The old layer drops this level before the field changes, whether or not setDirty is set.
	    oldAreaLayer.removeTourDifficultyLevel(this);
	}
	if (setDirty) {
	    setDirty(true);
	    ChangeSet.startChange(this, AreaTourDifficultyLevelModelEnum.AREA_LAYER.getPropertyName());
	}
	this.areaLayer = areaLayer;
	if (setDirty) {
	    ChangeSet.finishChange();
	}
	fireValueChanged(AreaTourDifficultyLevelModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
	// The new layer is told only after the field is set and the event has fired, so
	// addTourDifficultyLevel already finds this.areaLayer pointing at it. Setting null only
	// detaches.
	if (this.areaLayer != null) {
	    this.areaLayer.addTourDifficultyLevel(this);
	}
    }

    @Override
    protected void updateByDto(AreaTourDifficultyLevelFullDto areaTourDifficultyLevelDto) {
	// Fields are written directly, so there is no dirty mark, ChangeSet change, event, or layer
	// add or remove.
	value = areaTourDifficultyLevelDto.getValue();
	lower = areaTourDifficultyLevelDto.getLower();
	upper = areaTourDifficultyLevelDto.getUpper();
	type = areaTourDifficultyLevelDto.getType();
	areaLayer = (AreaLayerModel) getModelCache().getModel(areaTourDifficultyLevelDto.getAreaLayer());
    }

    @Override
    protected void updateMasterRelationsByDto(
	    AreaTourDifficultyLevelFullDto areaTourDifficultyLevelDto) {
    }

    @Override
    protected void checkStaleByDto(AreaTourDifficultyLevelFullDto areaTourDifficultyLevelDto)
	    throws StaleStateException {
	AreaLayerDto areaLayerDto = areaTourDifficultyLevelDto.getAreaLayer();
	// Only a layer that has an id and is already in the model cache is checked. A null layer, a
	// layer with no id, or one not in the cache passes, while a StaleStateException from
	// checkStaleState propagates.
	if (areaLayerDto != null && areaLayerDto.getId() != null) {
	    AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(
		    AreaLayerModel.class, areaLayerDto.getId());
	    if (areaLayerModel != null) {
		areaLayerModel.checkStaleState(areaLayerDto);
	    }
	}
    }

    @Override
    public AreaTourDifficultyLevelFullDto createDto() {
	Long id = getId();
	AreaTourDifficultyLevelFullDto areaTourDifficultyLevelDto;
	// An unsaved model with a null id is identified by its temporary UUID, and a saved one by its
	// id and version.
	if (id == null) {
	    areaTourDifficultyLevelDto = new AreaTourDifficultyLevelFullDto(getTempUUID());
	} else {
	    areaTourDifficultyLevelDto = new AreaTourDifficultyLevelFullDto(id, getVersion());
	}
	// Getters are used rather than fields, so a proxy is fetched before its values are copied.
	areaTourDifficultyLevelDto.setValue(getValue());
	areaTourDifficultyLevelDto.setLower(getLower());
	areaTourDifficultyLevelDto.setUpper(getUpper());
	areaTourDifficultyLevelDto.setType(getType());
	AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
	if (areaLayer != null) {
	    // The layer travels only as a proxy DTO. With no layer, the DTO's area layer stays unset.
	    areaTourDifficultyLevelDto.setAreaLayer(areaLayer.createProxy());
	}
	return areaTourDifficultyLevelDto;
    }

    @Override
    public AreaTourDifficultyLevelProxyDto createProxy() {
	// Carries identity only, either a temp UUID or an id and version, with none of the fields.
	Long id = getId();
	AreaTourDifficultyLevelProxyDto areaTourDifficultyLevelDto;
	if (id == null) {
	    areaTourDifficultyLevelDto = new AreaTourDifficultyLevelProxyDto(getTempUUID());
	} else {
	    areaTourDifficultyLevelDto = new AreaTourDifficultyLevelProxyDto(id, getVersion());
	}
	return areaTourDifficultyLevelDto;
    }

}
