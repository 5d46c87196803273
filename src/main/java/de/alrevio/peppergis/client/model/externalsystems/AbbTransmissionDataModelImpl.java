/*
 * Client-side model of one transmission data record: the time it was sent, a message id, a POI and
 * a distribution order status object. Getters fetch the model through commonCaller while it is a
 * proxy. Setters mark it dirty, wrap the write in a ChangeSet change and fire a value-changed
 * event. Only the status object relation is two-sided, kept in step through addAbbTransmission and
 * removeAbbTransmission, while setPoi changes this side alone. updateByDto, checkStaleByDto,
 * createDto and createProxy move data between the model, the model cache and the DTOs.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.PoiModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModelImpl;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderStatusObjectDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionDataFullDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionDataProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AbbTransmissionDataModelImpl extends AbstractModel<AbbTransmissionDataFullDto, AbbTransmissionDataProxyDto> implements AbbTransmissionDataModel {

	/**
	 * The property name string goes to ChangeSet.startChange, and the constant itself goes to
	 * fireValueChanged.
	 */
	public static enum AbbTransmissionDataModelEnum {
		SENT_TO_ABB_TIME("sentToAbbTime"),
		ABB_MESSAGE_ID("abbMessageId"),
		POI("poi"),
		DISTRIBUTION_ORDER_STATUS_OBJECT("distributionOrderStatusObject")		
;
		private String propertyName;
		
		private AbbTransmissionDataModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		
		public String getPropertyName() {
			return propertyName;
		}
	}		

	/**
	 * Outside code should read these through the getters so that a proxy is loaded first;
	 * updateByDto writes them directly.
	 */
	private Date sentToAbbTime;

	private Long abbMessageId;

	private PoiModel poi;

	private DistributionOrderStatusObjectModel distributionOrderStatusObject;


	
    /**
     * Opens and closes a ChangeSet change with a null property name for the new, still empty
     * instance.
     */
    public AbbTransmissionDataModelImpl() {
        ChangeSet.startChange(this, null);       
        ChangeSet.finishChange();
    }

    public AbbTransmissionDataModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    @Override
    public Date getSentToAbbTime() {
        // While the model is a proxy, it is fetched through commonCaller before the field is
        // returned; every getter here works this way.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        		
		return sentToAbbTime;
	}

	@Override
	public void setSentToAbbTime(Date sentToAbbTime) {
		setSentToAbbTime(sentToAbbTime, true);
	}

	/**
	 * Order: read the old value through the getter, return on no change, mark dirty and open the
	 * change, assign, close the change, fire the event.
	 */
	private void setSentToAbbTime(Date sentToAbbTime, boolean setDirty) {
		Date oldSentToAbbTime = getSentToAbbTime();
		// EqualsBuilder uses Date.equals and handles nulls. Two distinct Date objects holding the
		// same instant count as equal, so no dirty mark and no event follow.
		if (new EqualsBuilder().append(oldSentToAbbTime, sentToAbbTime).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AbbTransmissionDataModelEnum.SENT_TO_ABB_TIME.getPropertyName());            
		}
		
		this.sentToAbbTime = sentToAbbTime;		
		if (setDirty) {
	        ChangeSet.finishChange();
		}
        fireValueChanged(AbbTransmissionDataModelEnum.SENT_TO_ABB_TIME, sentToAbbTime, oldSentToAbbTime);
	}

    @Override
	public Long getAbbMessageId() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        		
		return abbMessageId;
	}

	@Override
	public void setAbbMessageId(Long abbMessageId) {
		setAbbMessageId(abbMessageId, true);
	}

	/**
	 * Same steps as setSentToAbbTime; Long values are compared by equals, so two distinct Long
	 * objects holding 5 count as no change.
	 */
	private void setAbbMessageId(Long abbMessageId, boolean setDirty) {
		Long oldAbbMessageId = getAbbMessageId();
		if (new EqualsBuilder().append(oldAbbMessageId, abbMessageId).isEquals()) {
			return;
		}
		
		if (setDirty) {
			setDirty(true);
	        ChangeSet.startChange(this, AbbTransmissionDataModelEnum.ABB_MESSAGE_ID.getPropertyName());            
		}
		
		this.abbMessageId = abbMessageId;		
		if (setDirty) {
	        ChangeSet.finishChange();
		}
        fireValueChanged(AbbTransmissionDataModelEnum.ABB_MESSAGE_ID, abbMessageId, oldAbbMessageId);
	}


    
    @Override
    public PoiModel getPoi() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        return poi;
    }
    
    @Override
    public void setPoi(PoiModel poi) {
    	setPoi(poi, true);
    }
    
    /**
     * The POI is compared by identity. No back-link on the POI is added or removed, so only this
     * model's field, dirty mark and event change.
     */
    private void setPoi(PoiModel poi, boolean setDirty) {
        PoiModel oldPoi = getPoi();
        if (oldPoi == poi) {
            return;
        }        
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AbbTransmissionDataModelEnum.POI.getPropertyName());                      
        }
        this.poi = poi;
        if (setDirty) {
            ChangeSet.finishChange();
        }                        
        fireValueChanged(AbbTransmissionDataModelEnum.POI, poi, oldPoi);
                
        
    }

    
    
    
    
    @Override
    public DistributionOrderStatusObjectModel getDistributionOrderStatusObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        
        return distributionOrderStatusObject;
    }
    
    @Override
    public void setDistributionOrderStatusObject(DistributionOrderStatusObjectModel distributionOrderStatusObject) {
    	setDistributionOrderStatusObject(distributionOrderStatusObject, true);
    }
    
    /**
     * Same steps as setPoi, plus the relation kept on both sides: the old status object drops this
     * record before the field changes, and the new one adds it after the event.
     */
    private void setDistributionOrderStatusObject(DistributionOrderStatusObjectModel distributionOrderStatusObject, boolean setDirty) {
        DistributionOrderStatusObjectModel oldDistributionOrderStatusObject = getDistributionOrderStatusObject();
        if (oldDistributionOrderStatusObject == distributionOrderStatusObject) {
            return;
        }        

        // Unlinking before the assignment means the old status object never keeps this record once
        // it points elsewhere.
        if (oldDistributionOrderStatusObject != null) {
            // unset oldside
            oldDistributionOrderStatusObject.removeAbbTransmission(this);
        }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AbbTransmissionDataModelEnum.DISTRIBUTION_ORDER_STATUS_OBJECT.getPropertyName());                      
        }
        this.distributionOrderStatusObject = distributionOrderStatusObject;
        if (setDirty) {
            ChangeSet.finishChange();
        }                        
        fireValueChanged(AbbTransmissionDataModelEnum.DISTRIBUTION_ORDER_STATUS_OBJECT, distributionOrderStatusObject, oldDistributionOrderStatusObject);
                
        // With null, no status object is linked, and the record is left without an owner on that
        // side.
        if (this.distributionOrderStatusObject != null) {
            // set other side
            this.distributionOrderStatusObject.addAbbTransmission(this);
        }        
    }


	
	
    

    
    /**
     * Direct field writes, so loading from a DTO sets no dirty mark, records no change, fires no
     * events and does not touch the status object's collection of transmissions.
     */
    @Override
    protected void updateByDto(AbbTransmissionDataFullDto abbTransmissionDataDto) {  
		sentToAbbTime = abbTransmissionDataDto.getSentToAbbTime();

        abbMessageId = abbTransmissionDataDto.getAbbMessageId();

        // References are resolved through the model cache, and a mismatched model type fails at
        // the cast.
        poi = (PoiModel) getModelCache().getModel(abbTransmissionDataDto.getPoi());

        distributionOrderStatusObject = (DistributionOrderStatusObjectModel) getModelCache().getModel(abbTransmissionDataDto.getDistributionOrderStatusObject());

    }
    
    @Override
    protected void updateMasterRelationsByDto(AbbTransmissionDataFullDto abbTransmissionDataDto) {  
    }
    
    /**
     * Checks the cached POI first, then the cached status object, against their DTOs. A null
     * reference, a null id or a model that is not in the cache is skipped, and the first
     * StaleStateException stops the method.
     */
    @Override
    protected void checkStaleByDto(AbbTransmissionDataFullDto abbTransmissionDataDto) throws StaleStateException {
        PoiDto poiDto = abbTransmissionDataDto.getPoi();
        if (poiDto != null && poiDto.getId() != null) {
            PoiModelImpl poiModel = (PoiModelImpl) getModelCache().getModel(PoiModel.class,poiDto.getId());
            if (poiModel != null) {
            	poiModel.checkStaleState(poiDto);
            }
        }
    
        DistributionOrderStatusObjectDto distributionOrderStatusObjectDto = abbTransmissionDataDto.getDistributionOrderStatusObject();
        if (distributionOrderStatusObjectDto != null && distributionOrderStatusObjectDto.getId() != null) {
            DistributionOrderStatusObjectModelImpl distributionOrderStatusObjectModel = (DistributionOrderStatusObjectModelImpl) getModelCache().getModel(DistributionOrderStatusObjectModel.class,distributionOrderStatusObjectDto.getId());
            if (distributionOrderStatusObjectModel != null) {
            	distributionOrderStatusObjectModel.checkStaleState(distributionOrderStatusObjectDto);
            }
        }

    }
     
    
    /**
     * The identity comes from the temporary UUID when there is no id yet, and from the id and
     * version otherwise.
     */
    @Override
    public AbbTransmissionDataFullDto createDto() {
        AbbTransmissionDataFullDto abbTransmissionDataDto;
        Long id = getId();
        if (id == null) {
            abbTransmissionDataDto = new AbbTransmissionDataFullDto(getTempUUID());
        } else {
            abbTransmissionDataDto = new AbbTransmissionDataFullDto(id, getVersion());

        }

		// Plain values are copied through the getters, so a proxy is fetched before copying.
		abbTransmissionDataDto.setSentToAbbTime(getSentToAbbTime());
		abbTransmissionDataDto.setAbbMessageId(getAbbMessageId());

        // Related models are written as proxy DTOs through their Impl classes, and null references
        // are left unset on the DTO.
        PoiModelImpl poi = (PoiModelImpl) getPoi();
        if (poi != null) { 
            abbTransmissionDataDto.setPoi(poi.createProxy());
        }

        DistributionOrderStatusObjectModelImpl distributionOrderStatusObject = (DistributionOrderStatusObjectModelImpl) getDistributionOrderStatusObject();
        if (distributionOrderStatusObject != null) { 
            abbTransmissionDataDto.setDistributionOrderStatusObject(distributionOrderStatusObject.createProxy());
        }

	
        return abbTransmissionDataDto;
    }
    
    /**
     * Identity only: the temporary UUID, or the id and version, with no property values.
     */
    @Override
    public AbbTransmissionDataProxyDto createProxy() {
        AbbTransmissionDataProxyDto abbTransmissionDataDto;
        Long id = getId();
        if (id == null) {
            abbTransmissionDataDto = new AbbTransmissionDataProxyDto(getTempUUID());
        } else {
            abbTransmissionDataDto = new AbbTransmissionDataProxyDto(id, getVersion());
        }
        
        return abbTransmissionDataDto;
    }
}
