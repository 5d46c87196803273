/*
 * Implements the weight-based pricing entry on the client, with a name, minimum weight and price
 * as values, and a delivery type and price type as model references. While the model is a proxy,
 * each getter first fetches the full model through commonCaller. Each public setter delegates to a
 * private overload that skips unchanged values, marks the model dirty, brackets the write with a
 * ChangeSet change, and fires a value-changed event. updateByDto refreshes the fields from a full
 * DTO, resolving both type references through the model cache. createDto sends the values plus
 * proxy DTOs for the two types.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.DeliveryType1Dto;
import de.alrevio.peppergis.dto.offer.OfferWeightExtension1FullDto;
import de.alrevio.peppergis.dto.offer.OfferWeightExtension1ProxyDto;
import de.alrevio.peppergis.dto.offer.PriceType1Dto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class OfferWeightExtension1ModelImpl extends AbstractModel<OfferWeightExtension1FullDto, OfferWeightExtension1ProxyDto> implements OfferWeightExtension1Model {

    /**
     * Its property names are the strings used in ChangeSet.startChange, one constant per setter.
     */
    public enum OfferWeightExtension1ModelEnum {

        NAME("name"),
        DELIVERY_TYPE("deliveryType"),
        MIN_WEIGHT("minWeight"),
        PRICE_TYPE("priceType"),
        PRICE("price");

        private String propertyName;

        private OfferWeightExtension1ModelEnum(String propertyName){
            this.propertyName = propertyName;
        }

        public String getPropertyName(){
            return propertyName;
        }
    }

    private String name;
    private DeliveryType1Model deliveryType;
    /**
     * Nullable wrapper types: null is a distinct value from 0 in the equality checks below.
     */
    private Double minWeight;
    private PriceType1Model priceType;
    private Integer price;

    /**
     * A locally created instance opens a ChangeSet change with a null property name and finishes
     * it at once; the (id, commonCaller) constructor does not.
     */
    public OfferWeightExtension1ModelImpl(){
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public OfferWeightExtension1ModelImpl(Long id, CommonCaller commonCaller){
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        // Each getter follows the same pattern: a proxy is fetched before the field is returned,
        // so the setters' old-value reads also trigger the fetch.
        if(isProxy())
            commonCaller.fetchModel(this);
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    /**
     * Every private setter's setDirty flag gates only the dirty flag and the ChangeSet bracket;
     * the field write and the event always happen once the value has changed.
     */
    private void setName(String name, boolean setDirty) {
        String oldValue = getName();
        // EqualsBuilder treats two nulls as equal and otherwise compares with equals. So setting
        // "A" when "A" is held does nothing, while setting null when "A" is held counts as a
        // change.
        if(new EqualsBuilder().append(oldValue, name).isEquals())
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, OfferWeightExtension1ModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferWeightExtension1ModelEnum.NAME, name, oldValue);
    }

    @Override
    public DeliveryType1Model getDeliveryType() {
        if(isProxy())
            commonCaller.fetchModel(this);
        return deliveryType;
    }

    @Override
    public void setDeliveryType(DeliveryType1Model deliveryType) {
        setDeliveryType(deliveryType, true);
    }

    private void setDeliveryType(DeliveryType1Model deliveryType, boolean setDirty) {
        DeliveryType1Model oldValue = getDeliveryType();
        // Model references are compared by identity, not equals, so a different instance
        // representing the same type still counts as a change.
        if(oldValue == deliveryType)
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, OfferWeightExtension1ModelEnum.DELIVERY_TYPE.getPropertyName());
        }
        this.deliveryType = deliveryType;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferWeightExtension1ModelEnum.DELIVERY_TYPE, deliveryType, oldValue);
    }

    @Override
    public Double getMinWeight() {
        if(isProxy())
            commonCaller.fetchModel(this);
        return minWeight;
    }

    @Override
    public void setMinWeight(Double minWeight) {
        setMinWeight(minWeight, true);
    }

    private void setMinWeight(Double minWeight, boolean setDirty) {
        Double oldValue = getMinWeight();
        // Compared with Double.equals. Setting 2.5 when 2.5 is held is a no-op, but 0.0 and -0.0
        // compare unequal and so count as a change.
        if(new EqualsBuilder().append(oldValue, minWeight).isEquals())
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, OfferWeightExtension1ModelEnum.MIN_WEIGHT.getPropertyName());
        }
        this.minWeight = minWeight;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferWeightExtension1ModelEnum.MIN_WEIGHT, minWeight, oldValue);
    }

    @Override
    public PriceType1Model getPriceType() {
        if(isProxy())
            commonCaller.fetchModel(this);
        return priceType;
    }

    @Override
    public void setPriceType(PriceType1Model priceType) {
        setPriceType(priceType, true);
    }

    private void setPriceType(PriceType1Model priceType, boolean setDirty) {
        PriceType1Model oldValue = getPriceType();
        if(oldValue == priceType)
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, OfferWeightExtension1ModelEnum.PRICE_TYPE.getPropertyName());
        }
        this.priceType = priceType;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferWeightExtension1ModelEnum.PRICE_TYPE, priceType, oldValue);
    }

    @Override
    public Integer getPrice() {
        if(isProxy())
            commonCaller.fetchModel(this);
        return price;
    }

    @Override
    public void setPrice(Integer price) {
        setPrice(price, true);
    }

    private void setPrice(Integer price, boolean setDirty) {
        Integer oldValue = getPrice();
        // Compared by value, so two different Integer instances holding 1000 are equal and no
        // event fires; a reference check would treat them as a change.
        if(new EqualsBuilder().append(oldValue, price).isEquals())
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, OfferWeightExtension1ModelEnum.PRICE.getPropertyName());
        }
        this.price = price;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(OfferWeightExtension1ModelEnum.PRICE, price, oldValue);
    }

    @Override
    protected void updateByDto(OfferWeightExtension1FullDto offerWeightExtension1Dto) {
        // Direct field writes bypass the setters, so there is no dirty flag, ChangeSet entry or
        // event. Null DTO values overwrite existing values.
        name = offerWeightExtension1Dto.getName();
        deliveryType = (DeliveryType1Model) getModelCache().getModel(offerWeightExtension1Dto.getDeliveryType());
        minWeight = offerWeightExtension1Dto.getMinWeight();
        priceType = (PriceType1Model) getModelCache().getModel(offerWeightExtension1Dto.getPriceType());
        price = offerWeightExtension1Dto.getPrice();
    }

    @Override
    protected void updateMasterRelationsByDto(OfferWeightExtension1FullDto offerWeightExtension1Dto) {

    }

    @Override
    protected void checkStaleByDto(OfferWeightExtension1FullDto offerWeightExtension1Dto) throws StaleStateException {
        DeliveryType1Dto deliveryTypeDto = offerWeightExtension1Dto.getDeliveryType();
        if(deliveryTypeDto != null && deliveryTypeDto.getId() != null){
            DeliveryType1ModelImpl deliveryTypeModel = (DeliveryType1ModelImpl) getModelCache().getModel(DeliveryType1Model.class, deliveryTypeDto.getId());
            if(deliveryTypeModel != null){
                deliveryTypeModel.checkStaleState(deliveryTypeDto);
            }
        }
        PriceType1Dto priceTypeDto = offerWeightExtension1Dto.getPriceType();
        if(priceTypeDto != null && priceTypeDto.getId() != null){
            PriceType1ModelImpl priceTypeModel = (PriceType1ModelImpl) getModelCache().getModel(PriceType1Model.class, priceTypeDto.getId());
            if(priceTypeModel != null){
                priceTypeModel.checkStaleState(priceTypeDto);
            }
        }
    }

    /**
     * Getters are used rather than fields, so a proxy is fetched before serializing. A null id
     * means the DTO is keyed by the temporary UUID.
     */
    @Override
    public OfferWeightExtension1FullDto createDto() {
        Long id = getId();
        OfferWeightExtension1FullDto offerWeightExtension1Dto;
        if(id == null)
            offerWeightExtension1Dto = new OfferWeightExtension1FullDto(getTempUUID());
        else
            offerWeightExtension1Dto = new OfferWeightExtension1FullDto(id, getVersion());
        offerWeightExtension1Dto.setName(getName());
        DeliveryType1ModelImpl deliveryType = (DeliveryType1ModelImpl) getDeliveryType();
        // Only non-null references are set, so the DTO's delivery type stays at its default when
        // none is assigned.
        if(deliveryType != null)
            offerWeightExtension1Dto.setDeliveryType(deliveryType.createProxy());
        offerWeightExtension1Dto.setMinWeight(getMinWeight());
        PriceType1ModelImpl priceType = (PriceType1ModelImpl) getPriceType();
        if(priceType != null)
            offerWeightExtension1Dto.setPriceType(priceType.createProxy());
        offerWeightExtension1Dto.setPrice(getPrice());
        return offerWeightExtension1Dto;
    }

    @Override
    public OfferWeightExtension1ProxyDto createProxy() {
        Long id = getId();
        OfferWeightExtension1ProxyDto offerWeightExtension1Dto;
        if(id == null)
            offerWeightExtension1Dto = new OfferWeightExtension1ProxyDto(getTempUUID());
        else
            offerWeightExtension1Dto = new OfferWeightExtension1ProxyDto(id, getVersion());
        return offerWeightExtension1Dto;
    }
}
