/*
 * Client-side model of one fine select entry, with a name, fine value, sort order, per value, fine
 * type and the fine block it belongs to. Each getter first asks commonCaller to fetch the model
 * while it is still a proxy. Each public setter changes state only when the value really differs:
 * it marks the model dirty, records the change with ChangeSet and fires a value-changed event.
 * DTOs come in through updateByDto and checkStaleByDto, and createDto and createProxy turn the
 * model back into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineSelectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineSelectProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderFineType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderFineSelectModelImpl extends AbstractModel<DistributionOrderFineSelectFullDto, DistributionOrderFineSelectProxyDto> implements DistributionOrderFineSelectModel
{

    /**
     * Each constant carries the property name string passed to ChangeSet.startChange, while
     * fireValueChanged receives the constant itself.
     */
    public static enum DistributionOrderFineSelectModelEnum
    {
        NAME("name"),
        FINE_VALUE("fineValue"),
        SORT_ORDER("sortOrder"),
        FINE_BLOCK("fineBlock"),
        FINE_TYPE("fineType"),
        PER("per"),;

        private String propertyName;

        private DistributionOrderFineSelectModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    private String name;

    private Integer fineValue;

    private Integer sortOrder;

    private DistributionOrderFineBlockModel fineBlock;

    private DistributionOrderFineType fineType;

    private Integer per;

    /**
     * A new instance opens and at once closes a change with a null property name, so a change is
     * recorded before any field is set.
     */
    public DistributionOrderFineSelectModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public DistributionOrderFineSelectModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    @Override
    public String getName()
    {
        // While the model is only a proxy, commonCaller.fetchModel runs before the field is read;
        // every getter below repeats this.
        if (isProxy())
            commonCaller.fetchModel(this);

        return name;
    }

    @Override
    public void setName(String name)
    {
        setName(name, true);
    }

    /**
     * Shared setter body. If setDirty is false, the dirty flag and the ChangeSet bracket are
     * skipped but the event still fires. The old value is read through getName, so a proxy is
     * fetched before the comparison. EqualsBuilder treats two nulls as equal: setting "A" over "A"
     * or null over null returns with no event, while "A" to "B" marks the model dirty, records
     * NAME and fires with new "B" and old "A".
     */
    private void setName(String name, boolean setDirty)
    {
        String oldName = getName();

        if (new EqualsBuilder().append(oldName, name).isEquals())
            return;

        if (setDirty)
        {
            setDirty(true);
            // The assignment sits between startChange and finishChange so it falls inside the
            // change recorded for this property.
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.NAME.getPropertyName());
        }

        this.name = name;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.NAME, name, oldName);
    }

    @Override
    public Integer getFineValue()
    {
        if (isProxy())
            commonCaller.fetchModel(this);

        return fineValue;
    }

    @Override
    public void setFineValue(Integer fineValue)
    {
        setFineValue(fineValue, true);
    }

    /**
     * Same pattern as setName; EqualsBuilder compares with equals, so two distinct Integer objects
     * holding 5 count as unchanged.
     */
    private void setFineValue(Integer fineValue, boolean setDirty)
    {
        Integer oldFineValue = getFineValue();

        if (new EqualsBuilder().append(oldFineValue, fineValue).isEquals())
            return;

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.FINE_VALUE.getPropertyName());
        }

        this.fineValue = fineValue;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.FINE_VALUE, fineValue, oldFineValue);
    }

    @Override
    public Integer getSortOrder()
    {
        if (isProxy())
            commonCaller.fetchModel(this);

        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder)
    {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(Integer sortOrder, boolean setDirty)
    {
        Integer oldSortOrder = getSortOrder();

        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals())
            return;

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.SORT_ORDER.getPropertyName());
        }

        this.sortOrder = sortOrder;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
    }

    @Override
    public DistributionOrderFineBlockModel getFineBlock()
    {
        if (isProxy())
            commonCaller.fetchModel(this);

        return fineBlock;
    }

    @Override
    public void setFineBlock(DistributionOrderFineBlockModel fineBlock)
    {
        setFineBlock(fineBlock, true);
    }

    private void setFineBlock(DistributionOrderFineBlockModel fineBlock, boolean setDirty)
    {
        DistributionOrderFineBlockModel oldFineBlock = getFineBlock();

        // Compared by reference, not equals, so only the very same block object counts as
        // unchanged.
        if (oldFineBlock == fineBlock)
            return;

        // The entry is detached from the old block before the change is recorded, so the old
        // block's select collection stops holding it.
        if (oldFineBlock != null)
        {
            oldFineBlock.removeSelect(this);
        }

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.FINE_BLOCK.getPropertyName());
        }

        this.fineBlock = fineBlock;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.FINE_BLOCK, fineBlock, oldFineBlock);

        // The new block gets this entry only after the field is set and the event has fired;
        // passing null leaves the entry in no block.
        if (this.fineBlock != null)
        {
            this.fineBlock.addSelect(this);
        }
    }

    @Override
    public DistributionOrderFineType getFineType()
    {
        if (isProxy())
            commonCaller.fetchModel(this);

        return fineType;
    }

    @Override
    public void setFineType(DistributionOrderFineType fineType)
    {
        setFineType(fineType, true);
    }

    private void setFineType(DistributionOrderFineType fineType, boolean setDirty)
    {
        DistributionOrderFineType oldFineType = getFineType();

        if (new EqualsBuilder().append(oldFineType, fineType).isEquals())
            return;

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.FINE_TYPE.getPropertyName());
        }

        this.fineType = fineType;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.FINE_TYPE, fineType, oldFineType);
    }

    @Override
    public Integer getPer()
    {
        if (isProxy())
            commonCaller.fetchModel(this);

        return per;
    }

    @Override
    public void setPer(Integer per)
    {
        setPer(per, true);
    }

    /**
     * Same pattern as the other setters: null to 3 counts as a change, null to null does not.
     */
    private void setPer(Integer per, boolean setDirty)
    {
        Integer oldPer = getPer();

        if (new EqualsBuilder().append(oldPer, per).isEquals())
            return;

        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineSelectModelEnum.PER.getPropertyName());
        }

        this.per = per;

        if (setDirty)
        {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderFineSelectModelEnum.PER, per, oldPer);
    }

    /**
     * DTO values go straight into the fields, bypassing the setters: no dirty flag, no ChangeSet
     * entry, no event and no addSelect or removeSelect on any fine block.
     */
    @Override
    protected void updateByDto(DistributionOrderFineSelectFullDto distributionOrderFineSelectDto)
    {
        this.name = distributionOrderFineSelectDto.getName();

        this.fineValue = distributionOrderFineSelectDto.getFineValue();

        this.sortOrder = distributionOrderFineSelectDto.getSortOrder();

        // The fine block DTO is resolved to a model instance through the model cache and cast to
        // the block model type.
        this.fineBlock = (DistributionOrderFineBlockModel)getModelCache().getModel(distributionOrderFineSelectDto.getFineBlock());

        this.fineType = distributionOrderFineSelectDto.getFineType();

        this.per = distributionOrderFineSelectDto.getPer();

    }

    @Override
    protected void updateMasterRelationsByDto(DistributionOrderFineSelectFullDto distributionOrderFineSelectDto)
    {
    }

    /**
     * Only the referenced fine block is checked. When the DTO names a block with an id and that
     * block is cached, its checkStaleState decides, and any StaleStateException passes on to the
     * caller. A block with no id, or one not in the cache, is skipped.
     */
    @Override
    protected void checkStaleByDto(DistributionOrderFineSelectFullDto distributionOrderFineSelectDto) throws StaleStateException
    {
        DistributionOrderFineBlockDto fineBlockDto = distributionOrderFineSelectDto.getFineBlock();
        if (fineBlockDto != null && fineBlockDto.getId() != null)
        {
            DistributionOrderFineBlockModelImpl fineBlockModel = (DistributionOrderFineBlockModelImpl)getModelCache().getModel(DistributionOrderFineBlockModel.class, fineBlockDto.getId());
            if (fineBlockModel != null)
                fineBlockModel.checkStaleState(fineBlockDto);
        }
    }

    @Override
    public DistributionOrderFineSelectFullDto createDto()
    {
        DistributionOrderFineSelectFullDto distributionOrderFineSelectDto;
        Long id = getId();
        // With no id yet, the DTO is keyed by the temporary UUID; otherwise it is keyed by id and
        // version.
        if (id == null)
            distributionOrderFineSelectDto = new DistributionOrderFineSelectFullDto(getTempUUID());
        else
            distributionOrderFineSelectDto = new DistributionOrderFineSelectFullDto(id, getVersion());

        // Values are read through the getters, so a proxy is fetched before its fields are copied.
        distributionOrderFineSelectDto.setName(getName());

        distributionOrderFineSelectDto.setFineValue(getFineValue());

        distributionOrderFineSelectDto.setSortOrder(getSortOrder());

        // The fine block is sent only as a proxy DTO; a null block leaves the DTO's block unset.
        DistributionOrderFineBlockModelImpl fineBlock = (DistributionOrderFineBlockModelImpl)getFineBlock();
        if (fineBlock != null)
            distributionOrderFineSelectDto.setFineBlock(fineBlock.createProxy());

        distributionOrderFineSelectDto.setFineType(getFineType());

        distributionOrderFineSelectDto.setPer(getPer());

        return distributionOrderFineSelectDto;
    }

    /**
     * Identity-only DTO: the same id or UUID choice as createDto, but no field values.
     */
    @Override
    public DistributionOrderFineSelectProxyDto createProxy()
    {
        DistributionOrderFineSelectProxyDto distributionOrderFineSelectDto;
        Long id = getId();
        if (id == null)
            distributionOrderFineSelectDto = new DistributionOrderFineSelectProxyDto(getTempUUID());
        else
            distributionOrderFineSelectDto = new DistributionOrderFineSelectProxyDto(id, getVersion());

        return distributionOrderFineSelectDto;
    }
}
