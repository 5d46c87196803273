/*
 * Client-side model of a link between an area layer and a POI filter pattern setup. Both getters
 * fetch the model through commonCaller while it is a proxy. Both setters follow one pattern:
 * compare by identity, remove this link from the old end's collection, mark dirty inside a
 * ChangeSet change named by the enum, fire a value-changed event, then add this link to the new
 * end. updateByDto loads both references from the model cache without those side effects,
 * checkStaleByDto hands stale checks to cached end models, and createDto and createProxy send the
 * link with both ends as proxies.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.base.PoiFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class PoiFilterPatternRelationAreaLayerRelationModelImpl extends
		AbstractModel<PoiFilterPatternRelationAreaLayerRelationFullDto, PoiFilterPatternRelationAreaLayerRelationProxyDto> implements PoiFilterPatternRelationAreaLayerRelationModel {
	private AreaLayerModel areaLayer;
	private PoiFilterPatternSetupModel poiFilterPatternSetup;

	/**
	 * Supplies the property name each setter passes to ChangeSet.startChange; fireValueChanged
	 * receives the constant itself.
	 */
	public enum PoiFilterPatternRelationAreaLayerRelationModelEnum {
		AREA_LAYER("areaLayer"),
		POI_FILTER_PATTERN_SETUP("poiFilterPatternSetup")
		;

		private String propertyName;

		private PoiFilterPatternRelationAreaLayerRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * For links created on the client: with no id, createDto and createProxy identify the link by
	 * getTempUUID(). An empty change with a null property name is opened and closed at once.
	 */
	public PoiFilterPatternRelationAreaLayerRelationModelImpl() {
		super();
		ChangeSet.startChange(this,null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a link for an existing id whose fields are loaded later, through the getters' fetch
	 * while isProxy() is true.
	 */
	public PoiFilterPatternRelationAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * Reading the old value through getAreaLayer fetches a proxy first. The == check returns early
	 * for the same instance, null to null included, so no dirty flag, change or event results.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if (oldAreaLayer == areaLayer) {
			return;
		}

		if(oldAreaLayer != null) {
			// The old area layer drops this link before the field changes, so it does not keep
			// listing a link that now points elsewhere.
			oldAreaLayer.removePoiFilterPatternRelationAreaLayerRelation(this);
		}

		// With setDirty false the field still changes and the event still fires, but neither the
		// dirty flag nor a ChangeSet change is recorded.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
		}

		this.areaLayer = areaLayer;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		// Fired after assignment with the new value first, then the old one.
		fireValueChanged(PoiFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER,areaLayer,oldAreaLayer);

		if(this.areaLayer != null) {
			// The new area layer is told only after the field holds it, so both sides name each
			// other once the call returns.
			this.areaLayer.addPoiFilterPatternRelationAreaLayerRelation(this);
		}
	}

	@Override
	public PoiFilterPatternSetupModel getPoiFilterPatternSetup() {
		if(isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.poiFilterPatternSetup;
	}

	@Override
	public void setPoiFilterPatternSetup(PoiFilterPatternSetupModel poiFilterPatternSetup) {
		setPoiFilterPatternSetup(poiFilterPatternSetup, true);
	}

	/**
	 * Same steps as setAreaLayer for the other end; changing the setup leaves the area layer and
	 * its collection untouched.
	 */
	private void setPoiFilterPatternSetup(PoiFilterPatternSetupModel poiFilterPatternSetup, boolean setDirty) {
		PoiFilterPatternSetupModel oldPoiFilterPatternSetup = getPoiFilterPatternSetup();
		if (oldPoiFilterPatternSetup == poiFilterPatternSetup) {
			return;
		}

		if(oldPoiFilterPatternSetup != null) {
			oldPoiFilterPatternSetup.removePoiFilterPatternRelationAreaLayerRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, PoiFilterPatternRelationAreaLayerRelationModelEnum.POI_FILTER_PATTERN_SETUP.getPropertyName());
		}

		this.poiFilterPatternSetup = poiFilterPatternSetup;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(PoiFilterPatternRelationAreaLayerRelationModelEnum.POI_FILTER_PATTERN_SETUP,poiFilterPatternSetup,oldPoiFilterPatternSetup);

		if(this.poiFilterPatternSetup != null) {
			this.poiFilterPatternSetup.addPoiFilterPatternRelationAreaLayerRelation(this);
		}
	}

	@Override
	protected void updateByDto(PoiFilterPatternRelationAreaLayerRelationFullDto poiFilterPatternRelationAreaLayerRelationDto) {
		// Direct assignment from cached models: loading from the server marks nothing dirty, fires
		// no event and updates neither end's collection.
		this.areaLayer = (AreaLayerModel) getModelCache().getModel(poiFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
		this.poiFilterPatternSetup = (PoiFilterPatternSetupModel) getModelCache().getModel(poiFilterPatternRelationAreaLayerRelationDto.getPoiFilterPatternSetup());
	}

	@Override
	protected void updateMasterRelationsByDto(PoiFilterPatternRelationAreaLayerRelationFullDto poiFilterPatternRelationAreaLayerRelationDto) {

	}

	@Override
	protected void checkStaleByDto(PoiFilterPatternRelationAreaLayerRelationFullDto poiFilterPatternRelationAreaLayerRelationDto) throws StaleStateException {
		// Each end is checked only if its DTO has an id and a model for that id is cached; the
		// cached model may throw StaleStateException.
		AreaLayerDto areaLayerDto = poiFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
		if(areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache()
				.getModel(AreaLayerModel.class,areaLayerDto.getId());
			if(areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		PoiFilterPatternSetupDto poiFilterPatternSetupDto = poiFilterPatternRelationAreaLayerRelationDto.getPoiFilterPatternSetup();
		if(poiFilterPatternSetupDto != null && poiFilterPatternSetupDto.getId() != null) {
			PoiFilterPatternSetupModelImpl poiFilterPatternSetupModel = (PoiFilterPatternSetupModelImpl) getModelCache()
				.getModel(PoiFilterPatternSetupModel.class,poiFilterPatternSetupDto.getId());
			if(poiFilterPatternSetupModel != null) {
				poiFilterPatternSetupModel.checkStaleState(poiFilterPatternSetupDto);
			}
		}
	}

	@Override
	public PoiFilterPatternRelationAreaLayerRelationFullDto createDto() {
		PoiFilterPatternRelationAreaLayerRelationFullDto poiFilterPatternRelationAreaLayerRelationDto;
		Long id = getId();
		// An unsaved link has no id and is identified by its temporary UUID; a saved one sends id
		// and version.
		if(id == null) {
			poiFilterPatternRelationAreaLayerRelationDto = new PoiFilterPatternRelationAreaLayerRelationFullDto(getTempUUID());
		} else {
			poiFilterPatternRelationAreaLayerRelationDto = new PoiFilterPatternRelationAreaLayerRelationFullDto(id,getVersion());
		}
		// Both ends are sent as proxy DTOs holding only identity; the casts require the Impl
		// classes, otherwise ClassCastException is thrown.
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if(areaLayer != null) {
			poiFilterPatternRelationAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
		}
		PoiFilterPatternSetupModelImpl poiFilterPatternSetup = (PoiFilterPatternSetupModelImpl) getPoiFilterPatternSetup();
		if(poiFilterPatternSetup != null) {
			poiFilterPatternRelationAreaLayerRelationDto.setPoiFilterPatternSetup(poiFilterPatternSetup.createProxy());
		}
		return poiFilterPatternRelationAreaLayerRelationDto;
	}

	@Override
	public PoiFilterPatternRelationAreaLayerRelationProxyDto createProxy(){
		PoiFilterPatternRelationAreaLayerRelationProxyDto poiFilterPatternRelationAreaLayerRelationDto;
		Long id = getId();
		if( id == null ) {
			poiFilterPatternRelationAreaLayerRelationDto = new PoiFilterPatternRelationAreaLayerRelationProxyDto(getTempUUID());
		} else {
			poiFilterPatternRelationAreaLayerRelationDto = new PoiFilterPatternRelationAreaLayerRelationProxyDto(id,getVersion());
		}
		return poiFilterPatternRelationAreaLayerRelationDto;
	}
}
