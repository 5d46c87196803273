/*
 * Client-side model of one link between a fine block and a product, built on AbstractModel, which
 * can exist as a lightweight proxy or as a fully loaded object. Both getters load the full state
 * through commonCaller while the instance is still a proxy. Each setter calls
 * removeProductRelation on the old partner, assigns the field inside a ChangeSet bracket after
 * marking the model dirty, fires a change event, and then calls addProductRelation on the new
 * partner. updateByDto resolves references from a DTO through the model cache, while createDto and
 * createProxy turn the model back into DTOs. checkStaleByDto hands stale checks to the cached
 * referenced models.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockProductRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFineBlockProductRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

public class DistributionOrderFineBlockProductRelationModelImpl
        extends
        AbstractModel<DistributionOrderFineBlockProductRelationFullDto, DistributionOrderFineBlockProductRelationProxyDto>
        implements DistributionOrderFineBlockProductRelationModel
{
    /**
     * Maps each reference property to the name string that is passed to ChangeSet.startChange, and
     * provides the key used by fireValueChanged.
     */
    public enum DistributionOrderFineBlockProductRelationModelEnum
    {
        FINE_BLOCK("fineBlock"), PRODUCT("product");

        private String propertyName;

        DistributionOrderFineBlockProductRelationModelEnum(
                String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    // references
    private DistributionOrderFineBlockModel fineBlock;
    private DistributionOrderProductModel product;

    /**
     * A new, unsaved instance opens a change with a null property name and closes it straight
     * away; the id-taking constructor skips this step.
     */
    public DistributionOrderFineBlockProductRelationModelImpl()
    {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Wraps an existing persisted id, and keeps commonCaller so the getters can load the full
     * state later.
     */
    public DistributionOrderFineBlockProductRelationModelImpl(
            Long id,
            CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    @Override
    public DistributionOrderFineBlockModel getFineBlock()
    {
        // Loading first keeps a proxy from returning a reference that is null only because it has
        // not been fetched yet.
        if (isProxy())
        {
            // fetch full model
            commonCaller.fetchModel(this);
        }
        return fineBlock;
    }

    @Override
    public void setFineBlock(DistributionOrderFineBlockModel fineBlock)
    {
        setFineBlock(fineBlock, true);
    }

    /**
     * With setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the event
     * still fires and both partners are still relinked.
     */
    private void setFineBlock(DistributionOrderFineBlockModel fineBlock, boolean setDirty)
    {
        // Reading through the getter makes a proxy load first, so the old value passed to
        // removeProductRelation and to the event is the real one.
        DistributionOrderFineBlockModel oldFineBlock = getFineBlock();
        // This is an identity check, so assigning the same instance again produces no dirty flag,
        // no change entry and no event.
        if (oldFineBlock == fineBlock)
        {
            return;
        }

        if (oldFineBlock != null)
        {
            oldFineBlock.removeProductRelation(this);
        }
        if (setDirty)
        {
            setDirty(true);
            // The change is opened only after the model is marked dirty and is closed right after
            // the assignment, so only the field write falls inside it.
            ChangeSet.startChange(this, DistributionOrderFineBlockProductRelationModelEnum.FINE_BLOCK.getPropertyName());
        }
        this.fineBlock = fineBlock;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        // The event carries the new value first and the old value second, and it fires before the
        // new fine block registers this relation.
        fireValueChanged(DistributionOrderFineBlockProductRelationModelEnum.FINE_BLOCK, fineBlock, oldFineBlock);

        // register this relation with the new fine block
        if (this.fineBlock != null)
        {
            // Assigning null only detaches the relation from the old fine block; there is nothing
            // to register.
            this.fineBlock.addProductRelation(this);
        }
    }

    @Override
    public DistributionOrderProductModel getProduct()
    {
        if (isProxy())
        {
            // fetch full model
            commonCaller.fetchModel(this);
        }
        return product;
    }

    @Override
    public void setProduct(DistributionOrderProductModel product)
    {
        setProduct(product, true);
    }

    private void setProduct(DistributionOrderProductModel product, boolean setDirty)
    {
        // Follows the same sequence as setFineBlock, with the product's relation collection in
        // place of the fine block's.
        DistributionOrderProductModel oldProduct = getProduct();
        if (oldProduct == product)
        {
            return;
        }

        if (oldProduct != null)
        {
            oldProduct.removeProductRelation(this);
        }
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderFineBlockProductRelationModelEnum.PRODUCT.getPropertyName());
        }
        this.product = product;
        if (setDirty)
        {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderFineBlockProductRelationModelEnum.PRODUCT, product, oldProduct);

        // register this relation with the new product
        if (this.product != null)
        {
            this.product.addProductRelation(this);
        }
    }

    /**
     * Writes the fields directly instead of going through the setters, so loading from a DTO marks
     * nothing dirty, records no change, fires no event and calls neither add nor
     * removeProductRelation.
     */
    @Override
    protected void updateByDto(
            DistributionOrderFineBlockProductRelationFullDto distributionOrderFineBlockProductRelationDto)
    {
        // references/models
        fineBlock = (DistributionOrderFineBlockModel) getModelCache().getModel(
                distributionOrderFineBlockProductRelationDto.getFineBlock());
        product = (DistributionOrderProductModel) getModelCache().getModel(
                distributionOrderFineBlockProductRelationDto.getProduct());
    }

    /**
     * This relation type has nothing to refresh here.
     */
    @Override
    protected void updateMasterRelationsByDto(
            DistributionOrderFineBlockProductRelationFullDto distributionOrderFineBlockProductRelationDto)
    {
    }

    /**
     * Only referenced models that already have an id and are present in the cache are checked. The
     * fine block is checked before the product, and a StaleStateException from either one
     * propagates.
     */
    @Override
    protected void checkStaleByDto(
            DistributionOrderFineBlockProductRelationFullDto dto)
            throws StaleStateException
    {
        // fine block
        DistributionOrderFineBlockDto fineBlockDto = dto.getFineBlock();
        if (fineBlockDto != null && fineBlockDto.getId() != null)
        {
            DistributionOrderFineBlockModelImpl fineBlockModel =
                    (DistributionOrderFineBlockModelImpl) getModelCache().getModel(
                            DistributionOrderFineBlockModel.class,
                            fineBlockDto.getId());
            if (fineBlockModel != null)
            {
                fineBlockModel.checkStaleState(fineBlockDto);
            }
        }
        // product
        DistributionOrderProductDto productDto = dto.getProduct();
        if (productDto != null && productDto.getId() != null)
        {
            DistributionOrderProductModelImpl productModel =
                    (DistributionOrderProductModelImpl) getModelCache().getModel(
                            DistributionOrderProductModel.class,
                            productDto.getId());
            if (productModel != null)
            {
                productModel.checkStaleState(productDto);
            }
        }
    }

    /**
     * An unsaved model (id null) is identified by its temporary UUID, a saved one by id and
     * version. References go out as proxy DTOs and are left unset when null, and the getters may
     * trigger a fetch first.
     */
    @Override
    public DistributionOrderFineBlockProductRelationFullDto createDto()
    {
        Long id = getId();
        DistributionOrderFineBlockProductRelationFullDto distributionOrderFineBlockProductRelationDto = null;
        if (id == null)
        {
            distributionOrderFineBlockProductRelationDto = new DistributionOrderFineBlockProductRelationFullDto(
                    getTempUUID());
        }
        else
        {
            distributionOrderFineBlockProductRelationDto = new DistributionOrderFineBlockProductRelationFullDto(
                    id,
                    getVersion());
        }
        // references/models
        DistributionOrderFineBlockModelImpl fineBlock =
                (DistributionOrderFineBlockModelImpl) getFineBlock();
        if (fineBlock != null)
        {
            distributionOrderFineBlockProductRelationDto.setFineBlock(fineBlock.createProxy());
        }
        DistributionOrderProductModelImpl product =
                (DistributionOrderProductModelImpl) getProduct();
        if (product != null)
        {
            distributionOrderFineBlockProductRelationDto.setProduct(product.createProxy());
        }

        return distributionOrderFineBlockProductRelationDto;
    }

    /**
     * Carries the same identity rules as createDto but no references.
     */
    @Override
    public DistributionOrderFineBlockProductRelationProxyDto createProxy()
    {
        Long id = getId();
        DistributionOrderFineBlockProductRelationProxyDto distributionOrderFineBlockProductRelationDto = null;
        if (id == null)
        {
            distributionOrderFineBlockProductRelationDto = new DistributionOrderFineBlockProductRelationProxyDto(
                    getTempUUID());
        }
        else
        {
            distributionOrderFineBlockProductRelationDto = new DistributionOrderFineBlockProductRelationProxyDto(
                    id,
                    getVersion());
        }
        return distributionOrderFineBlockProductRelationDto;
    }

}
