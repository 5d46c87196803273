/*
 * Client-side model of a relation entry that links a transmission config, an area layer and a
 * delivery POI, and holds three text values: source supplier, source application and account name.
 * Each getter first asks commonCaller to fetch the model while it is still a proxy. Each setter
 * marks the model dirty, wraps the write in a ChangeSet change and fires a value-changed event.
 * For the three model references, the setter also updates the relation collection on the other
 * side. updateByDto and checkStaleByDto read a full DTO through the shared model cache. createDto
 * and createProxy build DTOs again, and related models appear in them only as proxy DTOs.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationFullDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AbbTransmissionConfigRelationModelImpl extends AbstractModel<AbbTransmissionConfigRelationFullDto, AbbTransmissionConfigRelationProxyDto> implements AbbTransmissionConfigRelationModel {

	/**
	 * Each constant carries the property name string passed to ChangeSet.startChange, while the
	 * constant itself is passed to fireValueChanged, so both refer to the same property.
	 */
	public static enum AbbTransmissionConfigRelationModelEnum {
		CONFIG("config"),
		LAYER("layer"),
		DISTRIBUTION_ORDER_DELIVERY_POI("distributionOrderDeliveryPoi"),
		SOURCE_SUPPLIER("sourceSupplier"),
		SOURCE_APPLICATION("sourceApplication"),
		ACCOUNT_NAME("accountName")		
;
		private String propertyName;
		
		private AbbTransmissionConfigRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}		

	/**
	 * Outside code should read these fields through the getters so that a proxy is fetched first;
	 * inside this class they are written only by the private setters and by updateByDto.
	 */
	private AbbTransmissionConfigModel config;

	private AreaLayerModel layer;

	private PoiModel distributionOrderDeliveryPoi;

	private String sourceSupplier;

	private String sourceApplication;

	private String accountName;


	
    /**
     * Opens and at once closes a ChangeSet change for this new instance with a null property name,
     * before any field has a value; no id or commonCaller is set here.
     */
    public AbbTransmissionConfigRelationModelImpl() {
        ChangeSet.startChange(this, null);       
        ChangeSet.finishChange();
    }

    /**
     * The id and commonCaller go to AbstractModel and no ChangeSet change is opened, unlike the
     * no-argument constructor.
     */
    public AbbTransmissionConfigRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    @Override
    public AbbTransmissionConfigModel getConfig() {
        // While isProxy() is true, the model is fetched through commonCaller before the field is
        // read; every getter in this class follows this pattern, so any getter, and every setter
        // through it, may trigger a fetch.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        return config;
    }
    
    @Override
    public void setConfig(AbbTransmissionConfigModel config) {
    	// The public setter always takes the dirty-tracking path; the private overload's flag only
    	// decides whether the dirty mark and the ChangeSet bracket happen.
    	setConfig(config, true);
    }
    
    /**
     * Order of steps: read the old value, return if nothing changed, unlink the old side, mark
     * dirty and open the change, assign, close the change, fire the event, then link the new side.
     */
    private void setConfig(AbbTransmissionConfigModel config, boolean setDirty) {
        // The old value is read through the getter rather than the field, so a proxy is loaded
        // before the comparison and the old side to unlink is the real one.
        AbbTransmissionConfigModel oldConfig = getConfig();
        // Models are compared by identity, not equals: passing a second instance that stands for
        // the same config still counts as a change. If the other side calls back with the value
        // already set, this check returns at once.
        if (oldConfig == config) {
            return;
        }        

        // The old config drops this relation before the field changes, so it never keeps a link to
        // a relation that no longer points at it.
        if (oldConfig != null) {
            // unset oldside
            oldConfig.removeConfigRel(this);
        }
        
        // With setDirty false, the field still changes and listeners are still told, but no dirty
        // mark is set and no ChangeSet change is recorded.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.CONFIG.getPropertyName());                      
        }
        this.config = config;
        if (setDirty) {
            ChangeSet.finishChange();
        }                        
        // The event goes out after the ChangeSet change is closed. Listeners see the new value in
        // the field before the new config has this relation added.
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.CONFIG, config, oldConfig);
                
        // Clearing the config to null skips this step, so the relation then has no back-link on
        // any config.
        if (this.config != null) {
            // set other side
            this.config.addConfigRel(this);
        }        
    }



    
    @Override
    public AreaLayerModel getLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        return layer;
    }
    
    @Override
    public void setLayer(AreaLayerModel layer) {
    	setLayer(layer, true);
    }
    
    /**
     * Same steps as setConfig. The other side is kept in step through
     * removeAbbTransmissionConfigRel and addAbbTransmissionConfigRel on the area layer, and layers
     * are compared by identity.
     */
    private void setLayer(AreaLayerModel layer, boolean setDirty) {
        AreaLayerModel oldLayer = getLayer();
        if (oldLayer == layer) {
            return;
        }        

        if (oldLayer != null) {
            // unset oldside
            oldLayer.removeAbbTransmissionConfigRel(this);
        }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.LAYER.getPropertyName());                      
        }
        this.layer = layer;
        if (setDirty) {
            ChangeSet.finishChange();
        }                        
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.LAYER, layer, oldLayer);
                
        if (this.layer != null) {
            // set other side
            this.layer.addAbbTransmissionConfigRel(this);
        }        
    }



    
    @Override
    public PoiModel getDistributionOrderDeliveryPoi() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        return distributionOrderDeliveryPoi;
    }
    
    @Override
    public void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi) {
    	setDistributionOrderDeliveryPoi(distributionOrderDeliveryPoi, true);
    }
    
    /**
     * Same steps as setConfig. The POI's removeAbbTransmissionConfigRel and
     * addAbbTransmissionConfigRel keep the POI side in step, and POIs are compared by identity.
     */
    private void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi, boolean setDirty) {
        PoiModel oldDistributionOrderDeliveryPoi = getDistributionOrderDeliveryPoi();
        if (oldDistributionOrderDeliveryPoi == distributionOrderDeliveryPoi) {
            return;
        }        

        if (oldDistributionOrderDeliveryPoi != null) {
            // unset oldside
            oldDistributionOrderDeliveryPoi.removeAbbTransmissionConfigRel(this);
        }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.DISTRIBUTION_ORDER_DELIVERY_POI.getPropertyName());                      
        }
        this.distributionOrderDeliveryPoi = distributionOrderDeliveryPoi;
        if (setDirty) {
            ChangeSet.finishChange();
        }                        
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.DISTRIBUTION_ORDER_DELIVERY_POI, distributionOrderDeliveryPoi, oldDistributionOrderDeliveryPoi);
                
        if (this.distributionOrderDeliveryPoi != null) {
            // set other side
            this.distributionOrderDeliveryPoi.addAbbTransmissionConfigRel(this);
        }        
    }



    @Override
	public String getSourceSupplier() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        		
		return sourceSupplier;
	}

	@Override
	public void setSourceSupplier(String sourceSupplier) {
		setSourceSupplier(sourceSupplier, true);
	}

	/**
	 * Text properties have no other side to keep in step, so after the equality check this only
	 * marks dirty, assigns and fires the event.
	 */
	private void setSourceSupplier(String sourceSupplier, boolean setDirty) {
		String oldSourceSupplier = getSourceSupplier();
		// EqualsBuilder compares null-safely and by equals. For example, null against null, or "A"
		// against a different String holding "A", both return here without a dirty mark or an
		// event, while null against "A" goes on.
		if (new EqualsBuilder().append(oldSourceSupplier, sourceSupplier).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.SOURCE_SUPPLIER.getPropertyName());            
		}
		
		this.sourceSupplier = sourceSupplier;		
		if (setDirty) {
	        ChangeSet.finishChange();
		}
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.SOURCE_SUPPLIER, sourceSupplier, oldSourceSupplier);
	}

    @Override
	public String getSourceApplication() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        		
		return sourceApplication;
	}

	@Override
	public void setSourceApplication(String sourceApplication) {
		setSourceApplication(sourceApplication, true);
	}

	/**
	 * Same steps as setSourceSupplier, using the SOURCE_APPLICATION property.
	 */
	private void setSourceApplication(String sourceApplication, boolean setDirty) {
		String oldSourceApplication = getSourceApplication();
		if (new EqualsBuilder().append(oldSourceApplication, sourceApplication).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.SOURCE_APPLICATION.getPropertyName());            
		}
		
		this.sourceApplication = sourceApplication;		
		if (setDirty) {
	        ChangeSet.finishChange();
		}
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.SOURCE_APPLICATION, sourceApplication, oldSourceApplication);
	}

    @Override
	public String getAccountName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        		
		return accountName;
	}

	@Override
	public void setAccountName(String accountName) {
		setAccountName(accountName, true);
	}

	/**
	 * Same steps as setSourceSupplier, using the ACCOUNT_NAME property.
	 */
	private void setAccountName(String accountName, boolean setDirty) {
		String oldAccountName = getAccountName();
		if (new EqualsBuilder().append(oldAccountName, accountName).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AbbTransmissionConfigRelationModelEnum.ACCOUNT_NAME.getPropertyName());            
		}
		
		this.accountName = accountName;		
		if (setDirty) {
	        ChangeSet.finishChange();
		}
        fireValueChanged(AbbTransmissionConfigRelationModelEnum.ACCOUNT_NAME, accountName, oldAccountName);
	}


    

    
    /**
     * Fields are assigned directly, bypassing the setters, so loading from a DTO sets no dirty
     * mark, records no ChangeSet change, fires no events and leaves the related models' relation
     * collections untouched.
     */
    @Override
    protected void updateByDto(AbbTransmissionConfigRelationFullDto abbTransmissionConfigRelationDto) {  
        // Each reference DTO is turned into a model through the model cache, and the cast fails
        // with a ClassCastException if the cache returns another model type.
        config = (AbbTransmissionConfigModel) getModelCache().getModel(abbTransmissionConfigRelationDto.getConfig());

        layer = (AreaLayerModel) getModelCache().getModel(abbTransmissionConfigRelationDto.getLayer());

        distributionOrderDeliveryPoi = (PoiModel) getModelCache().getModel(abbTransmissionConfigRelationDto.getDistributionOrderDeliveryPoi());

        sourceSupplier = abbTransmissionConfigRelationDto.getSourceSupplier();

        sourceApplication = abbTransmissionConfigRelationDto.getSourceApplication();

        accountName = abbTransmissionConfigRelationDto.getAccountName();

    }
    
    /**
     * This model has no master relations to refresh from the DTO, so the hook is left empty.
     */
    @Override
    protected void updateMasterRelationsByDto(AbbTransmissionConfigRelationFullDto abbTransmissionConfigRelationDto) {  
    }
    
    /**
     * Checks each related model that is already in the cache against its DTO, in the order config,
     * layer, POI. A reference that is null, has a null id or has no cached model is skipped. A
     * StaleStateException from any check stops the method and the later checks are not made.
     */
    @Override
    protected void checkStaleByDto(AbbTransmissionConfigRelationFullDto abbTransmissionConfigRelationDto) throws StaleStateException {
        AbbTransmissionConfigDto configDto = abbTransmissionConfigRelationDto.getConfig();
        if (configDto != null && configDto.getId() != null) {
            // The cache is looked up by interface class and id, and the result is cast to the Impl
            // class so that checkStaleState can be called on it.
            AbbTransmissionConfigModelImpl configModel = (AbbTransmissionConfigModelImpl) getModelCache().getModel(AbbTransmissionConfigModel.class,configDto.getId());
            if (configModel != null) {
            	configModel.checkStaleState(configDto);
            }
        }
    
        AreaLayerDto layerDto = abbTransmissionConfigRelationDto.getLayer();
        if (layerDto != null && layerDto.getId() != null) {
            AreaLayerModelImpl layerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class,layerDto.getId());
            if (layerModel != null) {
            	layerModel.checkStaleState(layerDto);
            }
        }
    
        PoiDto distributionOrderDeliveryPoiDto = abbTransmissionConfigRelationDto.getDistributionOrderDeliveryPoi();
        if (distributionOrderDeliveryPoiDto != null && distributionOrderDeliveryPoiDto.getId() != null) {
            PoiModelImpl distributionOrderDeliveryPoiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class,distributionOrderDeliveryPoiDto.getId());
            if (distributionOrderDeliveryPoiModel != null) {
            	distributionOrderDeliveryPoiModel.checkStaleState(distributionOrderDeliveryPoiDto);
            }
        }

    }
     
    
    /**
     * Builds a full DTO from the current values, and related models appear in it only as their
     * proxy DTOs.
     */
    @Override
    public AbbTransmissionConfigRelationFullDto createDto() {
        AbbTransmissionConfigRelationFullDto abbTransmissionConfigRelationDto;
        Long id = getId();
        // A model that has never been saved has no id, so the DTO is built from the temporary
        // UUID; once an id exists, the id and version are used instead.
        if (id == null) {
            abbTransmissionConfigRelationDto = new AbbTransmissionConfigRelationFullDto(getTempUUID());
        } else {
            abbTransmissionConfigRelationDto = new AbbTransmissionConfigRelationFullDto(id, getVersion());

        }

        // The cast to the Impl type needs createProxy; another implementation of the interface
        // would cause a ClassCastException here. A null reference is left unset on the DTO.
        AbbTransmissionConfigModelImpl config = (AbbTransmissionConfigModelImpl) getConfig();
        if (config != null) { 
            abbTransmissionConfigRelationDto.setConfig(config.createProxy());
        }

        AreaLayerModelImpl layer = (AreaLayerModelImpl) getLayer();
        if (layer != null) { 
            abbTransmissionConfigRelationDto.setLayer(layer.createProxy());
        }

        PoiModelImpl distributionOrderDeliveryPoi = (PoiModelImpl) getDistributionOrderDeliveryPoi();
        if (distributionOrderDeliveryPoi != null) { 
            abbTransmissionConfigRelationDto.setDistributionOrderDeliveryPoi(distributionOrderDeliveryPoi.createProxy());
        }

		// Going through the getters means a proxy model is fetched before its values are copied
		// into the DTO.
		abbTransmissionConfigRelationDto.setSourceSupplier(getSourceSupplier());
		abbTransmissionConfigRelationDto.setSourceApplication(getSourceApplication());
		abbTransmissionConfigRelationDto.setAccountName(getAccountName());
	
        return abbTransmissionConfigRelationDto;
    }
    
    /**
     * The proxy DTO carries only identity: the temporary UUID before an id exists, otherwise the
     * id and version, and none of the property values.
     */
    @Override
    public AbbTransmissionConfigRelationProxyDto createProxy() {
        AbbTransmissionConfigRelationProxyDto abbTransmissionConfigRelationDto;
        Long id = getId();
        if (id == null) {
            abbTransmissionConfigRelationDto = new AbbTransmissionConfigRelationProxyDto(getTempUUID());
        } else {
            abbTransmissionConfigRelationDto = new AbbTransmissionConfigRelationProxyDto(id, getVersion());
        }
        
        return abbTransmissionConfigRelationDto;
    }
}
