/*
 * Client-side model with two references, an AreaLayerModel and an AreaFilterPatternSetupModel,
 * both kept mirrored on the referenced objects. Each getter lets commonCaller fetch the model
 * while it is a proxy. Each setter detaches this object from the old target, records the change in
 * ChangeSet, fires an event and then attaches the object to the new target. Server DTOs refresh
 * the fields through updateByDto without that bookkeeping, while createDto sends both references
 * back as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class AreaFilterPatternRelationAreaLayerRelationModelImpl
    extends AbstractModel<AreaFilterPatternRelationAreaLayerRelationFullDto, AreaFilterPatternRelationAreaLayerRelationProxyDto> 
    implements AreaFilterPatternRelationAreaLayerRelationModel {

	/**
	 * Both fields are mirrored: the referenced layer and setup each keep this object through their
	 * add and remove methods, which the setters call.
	 */
	private AreaLayerModel areaLayer;
	private AreaFilterPatternSetupModel areaFilterPatternSetup;

    // ###################################### PUBLIC ENUM ######################################
    //
    public enum AreaFilterPatternRelationAreaLayerRelationModelEnum {
    
       /**
        * Property names passed to ChangeSet.startChange; the constants themselves are passed to
        * fireValueChanged.
        */
       AREA_LAYER("areaLayer"),
       AREA_FILTER_PATTERN_SETUP("areaFilterPatternSetup");

        private String propertyName;

        private AreaFilterPatternRelationAreaLayerRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    // ###################################### CONSTRUCTORS ######################################
    //
    public AreaFilterPatternRelationAreaLayerRelationModelImpl() {
        // Opens and closes a ChangeSet change with a null property name for a new instance; the
        // id-based constructor skips this.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public AreaFilterPatternRelationAreaLayerRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    // ###################################### PUBLIC GETTER & SETTER ######################################
    //
	@Override
    public AreaLayerModel getAreaLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaLayer;
    }

    @Override
    public void setAreaLayer(AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

    /**
     * The identity guard ends any call back into this setter once the layer is stored. The old
     * layer drops this object before the field changes, and the new layer adds it after the event,
     * so listeners see the new value before the new layer does. A false setDirty skips only the
     * dirty flag and the ChangeSet record.
     */
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = getAreaLayer();
        if (oldAreaLayer == areaLayer) {
            return;
        }
        if (oldAreaLayer != null) {
            oldAreaLayer.removeAreaFilterPatternRelationAreaLayerRelation(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
        }
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);

        // Reading this.areaLayer means a null argument leaves the object attached to no layer.
        if (this.areaLayer != null) {
            this.areaLayer.addAreaFilterPatternRelationAreaLayerRelation(this);
        }
    }

	@Override
    public AreaFilterPatternSetupModel getAreaFilterPatternSetup() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return areaFilterPatternSetup;
    }

    @Override
    public void setAreaFilterPatternSetup(AreaFilterPatternSetupModel areaFilterPatternSetup) {
        setAreaFilterPatternSetup(areaFilterPatternSetup, true);
    }

    /**
     * Same order as setAreaLayer: detach from the old setup, record and assign, fire, then attach
     * to the new setup.
     */
    private void setAreaFilterPatternSetup(AreaFilterPatternSetupModel areaFilterPatternSetup, boolean setDirty) {
        AreaFilterPatternSetupModel oldAreaFilterPatternSetup = getAreaFilterPatternSetup();
        if (oldAreaFilterPatternSetup == areaFilterPatternSetup) {
            return;
        }
        if (oldAreaFilterPatternSetup != null) {
            oldAreaFilterPatternSetup.removeAreaFilterPatternRelationAreaLayerRelation(this);
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternRelationAreaLayerRelationModelEnum.AREA_FILTER_PATTERN_SETUP.getPropertyName());
        }
        this.areaFilterPatternSetup = areaFilterPatternSetup;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternRelationAreaLayerRelationModelEnum.AREA_FILTER_PATTERN_SETUP, areaFilterPatternSetup, oldAreaFilterPatternSetup);

        if (this.areaFilterPatternSetup != null) {
            this.areaFilterPatternSetup.addAreaFilterPatternRelationAreaLayerRelation(this);
        }
    }

    /**
     * Assigns the cached models directly, so neither the old nor the new layer or setup is told
     * about the change and no event fires.
     */
    @Override
    protected void updateByDto(AreaFilterPatternRelationAreaLayerRelationFullDto areaFilterPatternRelationAreaLayerRelationDto) {
        areaLayer = (AreaLayerModel) getModelCache().getModel(areaFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
		areaFilterPatternSetup = (AreaFilterPatternSetupModel) getModelCache().getModel(areaFilterPatternRelationAreaLayerRelationDto.getAreaFilterPatternSetup());
    }

    /**
     * Left empty, so this call changes nothing on this model.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaFilterPatternRelationAreaLayerRelationFullDto areaFilterPatternRelationAreaLayerRelationDto) {
    }

    /**
     * The layer is checked before the setup, and each is checked only if its DTO has an id and the
     * cache holds that model. A StaleStateException from the layer stops the setup check.
     */
    @Override
    protected void checkStaleByDto(AreaFilterPatternRelationAreaLayerRelationFullDto areaFilterPatternRelationAreaLayerRelationDto) 
        throws StaleStateException {
        AreaLayerDto areaLayerDto = areaFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = 
				(AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		
		AreaFilterPatternSetupDto areaFilterPatternSetupDto = areaFilterPatternRelationAreaLayerRelationDto.getAreaFilterPatternSetup();
        if (areaFilterPatternSetupDto != null && areaFilterPatternSetupDto.getId() != null) {
			AreaFilterPatternSetupModelImpl areaFilterPatternSetupModel = 
				(AreaFilterPatternSetupModelImpl) getModelCache().getModel(AreaFilterPatternSetupModel.class, areaFilterPatternSetupDto.getId());
			if (areaFilterPatternSetupModel != null) {
				areaFilterPatternSetupModel.checkStaleState(areaFilterPatternSetupDto);
			}
		}
    }
    
    /**
     * Getters are used, so a proxy is fetched first. The casts require the Impl classes, and each
     * reference is sent only as its proxy DTO.
     */
    @Override
    public AreaFilterPatternRelationAreaLayerRelationFullDto createDto() {
        final Long id = getId();
        AreaFilterPatternRelationAreaLayerRelationFullDto areaFilterPatternRelationAreaLayerRelationDto;
        if (id == null) {
            areaFilterPatternRelationAreaLayerRelationDto = new AreaFilterPatternRelationAreaLayerRelationFullDto(getTempUUID());
        } else {
            areaFilterPatternRelationAreaLayerRelationDto = new AreaFilterPatternRelationAreaLayerRelationFullDto(id, getVersion());
        }

		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			areaFilterPatternRelationAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
		}
						
		AreaFilterPatternSetupModelImpl areaFilterPatternSetup = (AreaFilterPatternSetupModelImpl) getAreaFilterPatternSetup();
		if (areaFilterPatternSetup != null) {
			areaFilterPatternRelationAreaLayerRelationDto.setAreaFilterPatternSetup(areaFilterPatternSetup.createProxy());
		}
						
        return areaFilterPatternRelationAreaLayerRelationDto;
    }

    /**
     * Identity only: a temporary UUID before an id exists, then id and version.
     */
    @Override
    public AreaFilterPatternRelationAreaLayerRelationProxyDto createProxy() {
        final Long id = getId();
        AreaFilterPatternRelationAreaLayerRelationProxyDto areaFilterPatternRelationAreaLayerRelationDto;
        if (id == null) {
            areaFilterPatternRelationAreaLayerRelationDto = new AreaFilterPatternRelationAreaLayerRelationProxyDto(getTempUUID());
        } else {
            areaFilterPatternRelationAreaLayerRelationDto = new AreaFilterPatternRelationAreaLayerRelationProxyDto(id, getVersion());
        }
        return areaFilterPatternRelationAreaLayerRelationDto;
    }
}
