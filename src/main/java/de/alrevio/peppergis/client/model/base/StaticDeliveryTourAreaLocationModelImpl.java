/*
 * Holds one location priority on the client and links it to a parcel, an area object, a delivery
 * round, an area deliverer, a date and a source. Each getter first asks commonCaller to fetch the
 * model while it is still a proxy. Each public setter goes to a private setter that skips
 * unchanged values, marks the model dirty, wraps the write in a ChangeSet bracket and then fires a
 * value-changed event. updateByDto fills the fields from a full DTO, resolving related DTOs
 * through the model cache. checkStaleByDto lets cached related models check their own state, and
 * createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.base.StaticDeliveryTourAreaLocationFullDto;
import de.alrevio.peppergis.dto.base.StaticDeliveryTourAreaLocationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * A location priority in an area.
 */
public class StaticDeliveryTourAreaLocationModelImpl 
    extends AbstractModel<StaticDeliveryTourAreaLocationFullDto, StaticDeliveryTourAreaLocationProxyDto>
    implements StaticDeliveryTourAreaLocationModel
{
    /**
     * Gives each property the string name passed to ChangeSet.startChange; the constant itself is
     * passed to fireValueChanged.
     */
    public enum StaticDeliveryTourAreaLocationModelEnum 
    {
        PARCEL("parcel"),
        AREA_OBJECT("areaObject"),
        DELIVERY_ROUND("deliveryRound"),
        DATE("date"),
        SOURCE("source"),
        AREA_DELIVERER("areaDeliverer");
        
        private String propertyName;
        
        private StaticDeliveryTourAreaLocationModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }
        
    /**
     * The location
     */
    private ParcelModel parcel;
    /**
     * The location
     */
    private AreaObjectModel areaObject;
    private DeliveryRoundModel deliveryRound;
    private Date date;
    /**
     * Source of the prio.
     */
    private PriorityLocation source;
    /**
     * The area deliverer.
     */
    private AreaDelivererModel areaDeliverer;
    
    public StaticDeliveryTourAreaLocationModelImpl()
    {
        // create empty changeset
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds the model for a known id; commonCaller is what the getters use to fetch full state
     * while the instance is a proxy.
     */
    public StaticDeliveryTourAreaLocationModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }
    
    @Override
    public ParcelModel getParcel()
    {
        // check proxy state
        if(isProxy())
        {
            // While isProxy() is true, fetchModel is called on this instance before the field is
            // returned; every getter in this class has the same guard.
            commonCaller.fetchModel(this);
        }
        return parcel;
    }
    
    @Override
    public void setParcel(ParcelModel parcel)
    {
    	setParcel(parcel, true);
    }
    
    /**
     * Reads the old value through getParcel(), so a proxy is fetched first and the comparison is
     * made against loaded state. The check uses identity (==), so a different instance standing
     * for the same parcel still counts as a change and fires an event.
     */
    private void setParcel(ParcelModel parcel, boolean setDirty)
    {
    	ParcelModel oldParcel = getParcel();
    	if(oldParcel == parcel)
    	{
    		// same value, do not set dirty
    		return;
    	}
    	// Dirty marking and the ChangeSet entry happen only when setDirty is true; with false the
    	// field is still written and the event is still fired.
    	if(setDirty)
    	{
    		setDirty(true);
    		// startChange is called before the field is assigned and finishChange after it, so the
    		// bracket encloses exactly this one write under the property name "parcel".
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.PARCEL.getPropertyName());
    	}
    	this.parcel = parcel;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        // The event is fired after the change set is closed and passes the new value first, then
        // the old one.
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.PARCEL, parcel, oldParcel);
    }
        
    @Override
    public AreaObjectModel getAreaObject()
    {
        // check proxy state
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return areaObject;
    }
    
    @Override
    public void setAreaObject(AreaObjectModel areaObject)
    {
    	setAreaObject(areaObject, true);
    }
    
    private void setAreaObject(AreaObjectModel areaObject, boolean setDirty)
    {
    	// Same identity check and bracket as setParcel, keyed by "areaObject".
    	AreaObjectModel oldAreaObject = getAreaObject();
    	if(oldAreaObject == areaObject)
    	{
    		// same value, do not set dirty
    		return;
    	}
    	if(setDirty)
    	{
    		setDirty(true);
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.AREA_OBJECT.getPropertyName());
    	}
    	this.areaObject = areaObject;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
    }
        
    @Override
    public DeliveryRoundModel getDeliveryRound()
    {
        // check proxy state
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return deliveryRound;
    }
    
    @Override
    public void setDeliveryRound(DeliveryRoundModel deliveryRound)
    {
    	setDeliveryRound(deliveryRound, true);
    }
    
    private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty)
    {
    	// Same identity check and bracket as setParcel, keyed by "deliveryRound".
    	DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
    	if(oldDeliveryRound == deliveryRound)
    	{
    		// same value, do not set dirty
    		return;
    	}
    	if(setDirty)
    	{
    		setDirty(true);
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.DELIVERY_ROUND.getPropertyName());
    	}
    	this.deliveryRound = deliveryRound;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
    }
        
    @Override
    public Date getDate()
    {
        // check proxy state
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return date;
    }
    
    @Override
    public void setDate(Date date)
    {
    	setDate(date, true);
    }
    
    private void setDate(Date date, boolean setDirty)
    {
    	Date oldDate = getDate();
    	// Dates are compared by value through EqualsBuilder, which also copes with null. Two
    	// distinct Date objects with the same millisecond value count as unchanged and return
    	// early, and null against null also counts as unchanged.
    	if(new EqualsBuilder().append(oldDate, date).isEquals())
    	{
    		// same value, do not set dirty
    		return;
    	}
    	if(setDirty)
    	{
    		setDirty(true);
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.DATE.getPropertyName());
    	}
    	this.date = date;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.DATE, date, oldDate);
    }
        
    @Override
    public PriorityLocation getSource()
    {
        // check proxy state
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return source;
    }
    
    @Override
    public void setSource(PriorityLocation source)
    {
    	setSource(source, true);
    }
    
    private void setSource(PriorityLocation source, boolean setDirty)
    {
    	PriorityLocation oldSource = getSource();
    	// Compared by value like the date, so assigning an equal source, or null when it is
    	// already null, leaves the dirty flag, the change set and listeners untouched.
    	if(new EqualsBuilder().append(oldSource, source).isEquals())
    	{
    		// same value, do not set dirty
    		return;
    	}
    	if(setDirty)
    	{
    		setDirty(true);
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.SOURCE.getPropertyName());
    	}
    	this.source = source;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.SOURCE, source, oldSource);
    }
        
    @Override
    public AreaDelivererModel getAreaDeliverer()
    {
        // check proxy state
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }
        return areaDeliverer;
    }
    
    @Override
    public void setAreaDeliverer(AreaDelivererModel areaDeliverer)
    {
    	setAreaDeliverer(areaDeliverer, true);
    }
    
    private void setAreaDeliverer(AreaDelivererModel areaDeliverer, boolean setDirty)
    {
    	AreaDelivererModel oldAreaDeliverer = getAreaDeliverer();
    	// Identity comparison as in setParcel, keyed by "areaDeliverer".
    	if(oldAreaDeliverer == areaDeliverer)
    	{
    		// same value, do not set dirty
    		return;
    	}
    	if(setDirty)
    	{
    		setDirty(true);
    		ChangeSet.startChange(this, StaticDeliveryTourAreaLocationModelEnum.AREA_DELIVERER.getPropertyName());
    	}
    	this.areaDeliverer = areaDeliverer;
    	if(setDirty)
    	{
    		ChangeSet.finishChange();
    	}
        fireValueChanged(StaticDeliveryTourAreaLocationModelEnum.AREA_DELIVERER, areaDeliverer, oldAreaDeliverer);
    }
  
    
    @Override
    protected void updateByDto(StaticDeliveryTourAreaLocationFullDto staticDeliveryTourAreaLocationDto)
    {
    	// Assigns the fields directly instead of going through the setters, so loading from a DTO
    	// marks nothing dirty, records no change and fires no events. Each related DTO is turned
    	// into the model instance that the model cache returns for it.
    	this.parcel = (ParcelModel) getModelCache().getModel(staticDeliveryTourAreaLocationDto.getParcel());
    	this.areaObject = (AreaObjectModel) getModelCache().getModel(staticDeliveryTourAreaLocationDto.getAreaObject());
    	this.deliveryRound = (DeliveryRoundModel) getModelCache().getModel(staticDeliveryTourAreaLocationDto.getDeliveryRound());
    	// Date and source are scalar values and are copied straight from the DTO without a cache
    	// lookup.
    	this.date = staticDeliveryTourAreaLocationDto.getDate();
    	this.source = staticDeliveryTourAreaLocationDto.getSource();
    	this.areaDeliverer = (AreaDelivererModel) getModelCache().getModel(staticDeliveryTourAreaLocationDto.getAreaDeliverer());
    }
    
    /**
     * Empty, so a DTO passed here changes no master relations of this model.
     */
    @Override
    protected void updateMasterRelationsByDto(StaticDeliveryTourAreaLocationFullDto staticDeliveryTourAreaLocationDto)
    {
    }
    
    @Override
    protected void checkStaleByDto(StaticDeliveryTourAreaLocationFullDto staticDeliveryTourAreaLocationDto) throws StaleStateException
    {
		// A related DTO is checked only when it is present and carries an id. The matching model
		// is looked up in the cache by interface type and id, and only a cached model runs
		// checkStaleState, which can throw StaleStateException. DTOs without an id, or whose model
		// is not cached, are skipped.
		ParcelDto parcelDto = staticDeliveryTourAreaLocationDto.getParcel();
		if (parcelDto != null && parcelDto.getId() != null)
		{
			ParcelModelImpl parcelModel = (ParcelModelImpl)getModelCache().getModel(ParcelModel.class, parcelDto.getId()); 
			if (parcelModel != null)
			{
				parcelModel.checkStaleState(parcelDto);
			}
		}
		// Same pattern as the parcel, for the area object.
		AreaObjectDto areaObjectDto = staticDeliveryTourAreaLocationDto.getAreaObject();
		if (areaObjectDto != null && areaObjectDto.getId() != null)
		{
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl)getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId()); 
			if (areaObjectModel != null)
			{
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
		// Same pattern as the parcel, for the delivery round.
		DeliveryRoundDto deliveryRoundDto = staticDeliveryTourAreaLocationDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null)
		{
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl)getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId()); 
			if (deliveryRoundModel != null)
			{
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
		// Same pattern as the parcel, for the area deliverer; date and source get no staleness
		// check.
		AreaDelivererDto areaDelivererDto = staticDeliveryTourAreaLocationDto.getAreaDeliverer();
		if (areaDelivererDto != null && areaDelivererDto.getId() != null)
		{
			AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl)getModelCache().getModel(AreaDelivererModel.class, areaDelivererDto.getId()); 
			if (areaDelivererModel != null)
			{
				areaDelivererModel.checkStaleState(areaDelivererDto);
			}
		}
    }

	@Override
	public StaticDeliveryTourAreaLocationFullDto createDto()
	{
		// A model that has no id yet is identified in the DTO by its temporary UUID; otherwise id
		// and version are sent.
		Long id = getId();
		StaticDeliveryTourAreaLocationFullDto staticDeliveryTourAreaLocationDto;
		if (id == null)
		{
			staticDeliveryTourAreaLocationDto = new StaticDeliveryTourAreaLocationFullDto(getTempUUID());
		}
		else
		{
			staticDeliveryTourAreaLocationDto = new StaticDeliveryTourAreaLocationFullDto(id, getVersion());
		}
    	// Reads through the getter, so a proxy is fetched before serialising. The cast to the Impl
    	// type gives access to createProxy, which sends only the related model's identity. A null
    	// relation is left unset on the DTO.
    	ParcelModelImpl parcel = (ParcelModelImpl) getParcel();
    	if(parcel != null)
	    {
	    	staticDeliveryTourAreaLocationDto.setParcel(parcel.createProxy());
	    }
    	AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
    	if(areaObject != null)
	    {
	    	staticDeliveryTourAreaLocationDto.setAreaObject(areaObject.createProxy());
	    }
    	DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
    	if(deliveryRound != null)
	    {
	    	staticDeliveryTourAreaLocationDto.setDeliveryRound(deliveryRound.createProxy());
	    }
    	// Date and source are set unconditionally, null included.
    	staticDeliveryTourAreaLocationDto.setDate(getDate());
    	staticDeliveryTourAreaLocationDto.setSource(getSource());
    	AreaDelivererModelImpl areaDeliverer = (AreaDelivererModelImpl) getAreaDeliverer();
    	if(areaDeliverer != null)
	    {
	    	staticDeliveryTourAreaLocationDto.setAreaDeliverer(areaDeliverer.createProxy());
	    }
	    return staticDeliveryTourAreaLocationDto;
	}

	@Override
	public StaticDeliveryTourAreaLocationProxyDto createProxy()
	{
		// Carries identity only (the temporary UUID, or id plus version) and reads no field, so
		// building it never triggers a fetch.
		Long id = getId();
		StaticDeliveryTourAreaLocationProxyDto staticDeliveryTourAreaLocationDto;
		if (id == null)
		{
			staticDeliveryTourAreaLocationDto = new StaticDeliveryTourAreaLocationProxyDto(getTempUUID());
		}
		else
		{
			staticDeliveryTourAreaLocationDto = new StaticDeliveryTourAreaLocationProxyDto(id, getVersion());
		}
	    return staticDeliveryTourAreaLocationDto;
	}
}
