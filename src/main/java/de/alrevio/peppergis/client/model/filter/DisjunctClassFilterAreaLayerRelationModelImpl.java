/*
 * Client-side model for one link between an area layer and a disjunct class filter set, holding a
 * single reference to each end. While the instance is still a proxy, each getter first loads it
 * through commonCaller. Each setter keeps both ends in step. It detaches this link from the old
 * end and brackets the assignment in a ChangeSet change. It then fires a value-changed event and
 * attaches the link to the new end. updateByDto fills the fields from cached models,
 * checkStaleByDto checks referenced models against incoming versions, and createDto/createProxy
 * serialize the link by id and version, or by temporary UUID when unsaved.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.filter.DisjunctClassFilterSetDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class DisjunctClassFilterAreaLayerRelationModelImpl extends
		AbstractModel<DisjunctClassFilterAreaLayerRelationFullDto, DisjunctClassFilterAreaLayerRelationProxyDto> implements
		DisjunctClassFilterAreaLayerRelationModel {
	private AreaLayerModel areaLayer;
	private DisjunctClassFilterSetModel disjunctClassFilterSet;

	/**
	 * Maps each property to the name passed to ChangeSet.startChange; the constant itself is the
	 * key handed to fireValueChanged.
	 */
	public static enum DisjunctClassFilterAreaLayerRelationModelEnum {
		AREA_LAYER("areaLayer"), DISJUNCT_CLASS_FILTER_SET("disjunctClassFilterSet");

		private String propertyName;

		private DisjunctClassFilterAreaLayerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a change with a null property name, so ChangeSet sees the new
	 * instance before any field is set. The id-based constructor below does not do this.
	 */
	public DisjunctClassFilterAreaLayerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds an instance for a known id. The getters call fetchModel on it while isProxy() is
	 * true.
	 */
	public DisjunctClassFilterAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		// Fetching first makes a proxy return the loaded reference instead of the unfilled field.
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * With setDirty false, the dirty flag and ChangeSet bracket are skipped, but the event and the
	 * back-references on both ends are still updated.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		// Reading through the getter rather than the field makes a proxy load first, so the old
		// layer that gets detached is the real one.
		AreaLayerModel oldAreaLayer = getAreaLayer();
		// Identity comparison: passing the same instance returns with no event, while a distinct
		// but equal instance goes through the full update.
		if(oldAreaLayer == areaLayer) {
			return;
		}
		if(oldAreaLayer != null) {
			oldAreaLayer.removeDisjunctClassFilterAreaLayerRelation(this);
		}
		if(setDirty) {
			setDirty(true);
			// startChange comes after setDirty and before the assignment, and finishChange follows
			// it, so exactly the field write sits inside the change.
			ChangeSet.startChange(this, DisjunctClassFilterAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
		}
		this.areaLayer = areaLayer;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterAreaLayerRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
		// Attaching comes last, after the event. Moving from layer A to B runs A.remove(this),
		// assigns B, fires (B, A) and then calls B.add(this); passing null only detaches from A.
		if(this.areaLayer != null) {
			this.areaLayer.addDisjunctClassFilterAreaLayerRelation(this);
		}
	}

	@Override
	public DisjunctClassFilterSetModel getDisjunctClassFilterSet() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return disjunctClassFilterSet;
	}

	@Override
	public void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet) {
		setDisjunctClassFilterSet(disjunctClassFilterSet, true);
	}

	/**
	 * Same order as setAreaLayer, applied to the filter set end, whose add/remove methods belong
	 * to DisjunctClassFilterSetModel.
	 */
	private void setDisjunctClassFilterSet(DisjunctClassFilterSetModel disjunctClassFilterSet, boolean setDirty) {
		DisjunctClassFilterSetModel oldDisjunctClassFilterSet = getDisjunctClassFilterSet();
		if(oldDisjunctClassFilterSet == disjunctClassFilterSet) {
			return;
		}
		if(oldDisjunctClassFilterSet != null) {
			oldDisjunctClassFilterSet.removeDisjunctClassFilterAreaLayerRelation(this);
		}
		if(setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DisjunctClassFilterAreaLayerRelationModelEnum.DISJUNCT_CLASS_FILTER_SET.getPropertyName());
		}
		this.disjunctClassFilterSet = disjunctClassFilterSet;
		if(setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DisjunctClassFilterAreaLayerRelationModelEnum.DISJUNCT_CLASS_FILTER_SET, disjunctClassFilterSet,
				oldDisjunctClassFilterSet);
		if(this.disjunctClassFilterSet != null) {
			this.disjunctClassFilterSet.addDisjunctClassFilterAreaLayerRelation(this);
		}
	}

	/**
	 * Writes the fields directly, bypassing the setters: no dirty flag, no ChangeSet entry, no
	 * event and no add/remove calls on either end. Each DTO reference is turned into the instance
	 * held by the model cache.
	 */
	@Override
	protected void updateByDto(DisjunctClassFilterAreaLayerRelationFullDto disjunctClassFilterAreaLayerRelationDto) {
		areaLayer = (AreaLayerModel) getModelCache().getModel(disjunctClassFilterAreaLayerRelationDto.getAreaLayer());
		disjunctClassFilterSet = (DisjunctClassFilterSetModel) getModelCache().getModel(disjunctClassFilterAreaLayerRelationDto.getDisjunctClassFilterSet());
	}

	@Override
	protected void updateMasterRelationsByDto(DisjunctClassFilterAreaLayerRelationFullDto disjunctClassFilterAreaLayerRelationDto) {
	}

	/**
	 * A referenced model is checked only if its DTO is present, has an id, and is already cached.
	 * A missing DTO, an unsaved end or an uncached model is skipped, and any StaleStateException
	 * from checkStaleState propagates to the caller.
	 */
	@Override
	protected void checkStaleByDto(DisjunctClassFilterAreaLayerRelationFullDto disjunctClassFilterAreaLayerRelationDto)
			throws StaleStateException {
		AreaLayerDto areaLayerDto = disjunctClassFilterAreaLayerRelationDto.getAreaLayer();
		if(areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if(areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		DisjunctClassFilterSetDto disjunctClassFilterSetDto = disjunctClassFilterAreaLayerRelationDto.getDisjunctClassFilterSet();
		if(disjunctClassFilterSetDto != null && disjunctClassFilterSetDto.getId() != null) {
			DisjunctClassFilterSetModelImpl disjunctClassFilterSetModel = (DisjunctClassFilterSetModelImpl) getModelCache().getModel(DisjunctClassFilterSetModel.class, disjunctClassFilterSetDto.getId());
			if(disjunctClassFilterSetModel != null) {
				disjunctClassFilterSetModel.checkStaleState(disjunctClassFilterSetDto);
			}
		}
		
	}

	/**
	 * An unsaved relation (null id) is identified by its temporary UUID, a saved one by id plus
	 * version. Both ends are written as proxy DTOs, so only their identity is sent.
	 */
	@Override
	public DisjunctClassFilterAreaLayerRelationFullDto createDto() {
		Long id = getId();
		DisjunctClassFilterAreaLayerRelationFullDto disjunctClassFilterAreaLayerRelationDto;
		if(id == null) {
			disjunctClassFilterAreaLayerRelationDto = new DisjunctClassFilterAreaLayerRelationFullDto(getTempUUID());
		} else {
			disjunctClassFilterAreaLayerRelationDto = new DisjunctClassFilterAreaLayerRelationFullDto(id,
					getVersion());
		}
		// The getter may trigger a fetch; the cast requires the Impl class, because createProxy is
		// called on it.
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if(areaLayer != null) {
			disjunctClassFilterAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
		}
		DisjunctClassFilterSetModelImpl disjunctClassFilterSet = (DisjunctClassFilterSetModelImpl) getDisjunctClassFilterSet();
		if(disjunctClassFilterSet != null) {
			disjunctClassFilterAreaLayerRelationDto.setDisjunctClassFilterSet(disjunctClassFilterSet.createProxy());
		}
		return disjunctClassFilterAreaLayerRelationDto;
	}

	/**
	 * Carries identity only (UUID or id plus version), without either reference.
	 */
	@Override
	public DisjunctClassFilterAreaLayerRelationProxyDto createProxy() {
		Long id = getId();
		DisjunctClassFilterAreaLayerRelationProxyDto disjunctClassFilterAreaLayerRelationDto;
		if(id == null) {
			disjunctClassFilterAreaLayerRelationDto = new DisjunctClassFilterAreaLayerRelationProxyDto(getTempUUID());
		} else {
			disjunctClassFilterAreaLayerRelationDto = new DisjunctClassFilterAreaLayerRelationProxyDto(id,
					getVersion());
		}
		return disjunctClassFilterAreaLayerRelationDto;
	}

}
