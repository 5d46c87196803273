package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterAreaRelationFullDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterAreaRelationProxyDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * Client Model Implementation for SubscriptionFilterAreaRelation
 */
public class SubscriptionFilterAreaRelationModelImpl extends AbstractModel<SubscriptionFilterAreaRelationFullDto, SubscriptionFilterAreaRelationProxyDto> implements SubscriptionFilterAreaRelationModel {

        // Properties
    private AreaObjectModel areaObject;
    private SubscriptionFilterModel subscriptionFilter;

    /**
     * SubscriptionFilterAreaRelationProperty - Enum (use for property changed events)
     */
    public enum SubscriptionFilterAreaRelationModelEnum {

        AREA_OBJECT("areaObject"),
        SUBSCRIPTION_FILTER("subscriptionFilter"),;
        private String propertyName;

        private SubscriptionFilterAreaRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * constructor : create new (not proxy model and not from server)
     */
    public SubscriptionFilterAreaRelationModelImpl() {
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * constructor : create proxy model
     */
    public SubscriptionFilterAreaRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /*
     * Property getter / setter
     */

    /**
     * {@inheritDoc}
     */
    @Override
    public AreaObjectModel getAreaObject() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return areaObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAreaObject(AreaObjectModel areaObject) {
        setAreaObject(areaObject, true);
    }

    /**
     * setter which allows to set areaObject without marking the model as dirty
     */
    private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
        AreaObjectModel oldValue = this.getAreaObject();
        // This compares by identity, so only the very same area object instance counts as
        // unchanged.
        if (oldValue == areaObject) {
            return;
        }

        // set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionFilterAreaRelationModelEnum.AREA_OBJECT.getPropertyName());
        }

        this.areaObject = areaObject;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(SubscriptionFilterAreaRelationModelEnum.AREA_OBJECT, areaObject, oldValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SubscriptionFilterModel getSubscriptionFilter() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        return subscriptionFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter) {
        setSubscriptionFilter(subscriptionFilter, true);
    }

    /**
     * setter which allows to set subscriptionFilter without marking the model as dirty
     */
    private void setSubscriptionFilter(SubscriptionFilterModel subscriptionFilter, boolean setDirty) {
        SubscriptionFilterModel oldValue = this.getSubscriptionFilter();
        // This identity check also keeps the relation from being removed from and re-added to the
        // same filter.
        if (oldValue == subscriptionFilter) {
            return;
        }

        // remove me from oldValue collection
        if (oldValue != null) {
            oldValue.removeASubscriptionFilterAreaRelation(this);
        }

        // set
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, SubscriptionFilterAreaRelationModelEnum.SUBSCRIPTION_FILTER.getPropertyName());
        }

        this.subscriptionFilter = subscriptionFilter;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires before the relation is added to the new filter's collection, so
        // listeners may briefly see the relation in neither collection.
        fireValueChanged(SubscriptionFilterAreaRelationModelEnum.SUBSCRIPTION_FILTER, subscriptionFilter, oldValue);

        // add me to collection
        if (this.subscriptionFilter != null) {
            this.subscriptionFilter.addASubscriptionFilterAreaRelation(this);
        }
    }

    /**
     * convert DTO to model
     *
     * @param subscriptionFilterAreaRelationDto the dto to update from
     */
    @Override
    protected void updateByDto(SubscriptionFilterAreaRelationFullDto subscriptionFilterAreaRelationDto) {
        // map properties from dto to model
        this.areaObject = (AreaObjectModel) getModelCache().getModel(subscriptionFilterAreaRelationDto.getAreaObject());
        // Both references are written directly, without touching the filter's relation collection,
        // dirty flag or events.
        this.subscriptionFilter = (SubscriptionFilterModel) getModelCache().getModel(subscriptionFilterAreaRelationDto.getSubscriptionFilter());
    }

    /**
     * after updates are processed; SubscriptionFilterAreaRelation has no master relations to restore
     *
     * @param subscriptionFilterAreaRelationDto the dto the model was updated from
     */
    @Override
    protected void updateMasterRelationsByDto(SubscriptionFilterAreaRelationFullDto subscriptionFilterAreaRelationDto) {
    }

    /*
     * check stale state (child level)
     * throws StaleStateException
     */
    @Override
    protected void checkStaleByDto(SubscriptionFilterAreaRelationFullDto subscriptionFilterAreaRelationDto) throws StaleStateException {
        // check stale state for subscriptionFilterAreaRelation (manyToOne) : areaObject
        AreaObjectDto areaObjectDto = subscriptionFilterAreaRelationDto.getAreaObject();
        // Each reference is checked only when it has an id and its model is cached. The area
        // object is checked before the subscription filter.
        if (areaObjectDto != null && areaObjectDto.getId() != null) {
            AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache().getModel(AreaObjectModel.class, areaObjectDto.getId());
            if (areaObjectModel != null) {
                areaObjectModel.checkStaleState(areaObjectDto);
            }
        }
        // check stale state for subscriptionFilterAreaRelation (manyToOne) : subscriptionFilter
        SubscriptionFilterDto subscriptionFilterDto = subscriptionFilterAreaRelationDto.getSubscriptionFilter();
        if (subscriptionFilterDto != null && subscriptionFilterDto.getId() != null) {
            SubscriptionFilterModelImpl subscriptionFilterModel = (SubscriptionFilterModelImpl) getModelCache().getModel(SubscriptionFilterModel.class, subscriptionFilterDto.getId());
            if (subscriptionFilterModel != null) {
                subscriptionFilterModel.checkStaleState(subscriptionFilterDto);
            }
        }
    }

    /**
     * create a new FULL DTO for data synchronizing with server<br/>
     * data is always created from model to server<br/>
     *
     * @return the created dto
     */
    @Override
    public SubscriptionFilterAreaRelationFullDto createDto() {
        SubscriptionFilterAreaRelationFullDto subscriptionFilterAreaRelationDto;
        Long id = getId();
        // Unsaved relations go out with the temporary UUID; saved ones carry id and version.
        if (id == null) {
            subscriptionFilterAreaRelationDto = new SubscriptionFilterAreaRelationFullDto(getTempUUID());
        } else {
            subscriptionFilterAreaRelationDto = new SubscriptionFilterAreaRelationFullDto(id, getVersion());
        }
        // set areaObject
        AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
        if (areaObject != null) {
            // create unidirectional childProxyDTo
            subscriptionFilterAreaRelationDto.setAreaObject(areaObject.createProxy());
        }
        // set subscriptionFilter
        SubscriptionFilterModelImpl subscriptionFilter = (SubscriptionFilterModelImpl) getSubscriptionFilter();
        // Both references are sent as proxies only and left unset when null. The casts fail for
        // other implementations.
        if (subscriptionFilter != null) {
            // create unidirectional childProxyDTo
            subscriptionFilterAreaRelationDto.setSubscriptionFilter(subscriptionFilter.createProxy());
        }
        return subscriptionFilterAreaRelationDto;
    }

    /**
     * create a minimal proxy Dto with id and version ONLY
     *
     * @return the minimal proxy Dto
     */
    @Override
    public SubscriptionFilterAreaRelationProxyDto createProxy() {
        SubscriptionFilterAreaRelationProxyDto subscriptionFilterAreaRelationDto;
        Long id = getId();
        if (id == null) {
            subscriptionFilterAreaRelationDto = new SubscriptionFilterAreaRelationProxyDto(getTempUUID());
        } else {
            subscriptionFilterAreaRelationDto = new SubscriptionFilterAreaRelationProxyDto(id, getVersion());
        }
        return subscriptionFilterAreaRelationDto;
    }

}
