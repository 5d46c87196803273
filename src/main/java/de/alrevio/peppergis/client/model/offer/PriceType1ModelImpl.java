/*
 * Implements the client-side price type, holding a single name field. While the model is a proxy,
 * getName fetches it through commonCaller first. setName skips equal values, then marks the model
 * dirty, records the change in ChangeSet and fires an event. updateByDto copies the name from a
 * full DTO. With no references to other models, the master-relation and stale checks have nothing
 * to do.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.offer.PriceType1FullDto;
import de.alrevio.peppergis.dto.offer.PriceType1ProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PriceType1ModelImpl extends AbstractModel<PriceType1FullDto, PriceType1ProxyDto> implements PriceType1Model {

    public enum PriceType1ModelEnum {

        NAME("name");

        private String propertyName;

        private PriceType1ModelEnum(String propertyName){
            this.propertyName = propertyName;
        }

        public String getPropertyName(){
            return propertyName;
        }
    }

    private String name;

    /**
     * A locally created instance opens a ChangeSet change with a null property name and finishes
     * it at once; the id-based constructor skips this.
     */
    public PriceType1ModelImpl(){
        super();
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public PriceType1ModelImpl(Long id, CommonCaller commonCaller){
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        if(isProxy())
            commonCaller.fetchModel(this);
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        String oldValue = getName();
        // Equal names, including two nulls, return early with no dirty flag or event; null versus
        // "Net" counts as a change.
        if(new EqualsBuilder().append(oldValue, name).isEquals())
            return;
        if(setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, PriceType1ModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if(setDirty)
            ChangeSet.finishChange();
        fireValueChanged(PriceType1ModelEnum.NAME, name, oldValue);
    }

    @Override
    protected void updateByDto(PriceType1FullDto priceType1Dto) {
        // Assigns the field directly, so no dirty flag, ChangeSet entry or event results from a
        // server update.
        name = priceType1Dto.getName();
    }

    @Override
    protected void updateMasterRelationsByDto(PriceType1FullDto priceType1Dto) {

    }

    @Override
    protected void checkStaleByDto(PriceType1FullDto priceType1Dto) throws StaleStateException {

    }

    @Override
    public PriceType1FullDto createDto() {
        Long id = getId();
        PriceType1FullDto priceType1Dto;
        if(id == null)
            priceType1Dto = new PriceType1FullDto(getTempUUID());
        else
            priceType1Dto = new PriceType1FullDto(id, getVersion());
        priceType1Dto.setName(getName());
        return priceType1Dto;
    }

    @Override
    public PriceType1ProxyDto createProxy() {
        Long id = getId();
        PriceType1ProxyDto priceType1Dto;
        if(id == null)
            priceType1Dto = new PriceType1ProxyDto(getTempUUID());
        else
            priceType1Dto = new PriceType1ProxyDto(id, getVersion());
        return priceType1Dto;
    }
}
