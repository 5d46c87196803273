/*
 * Client-side model of a relation joining one distribution order product to one area layer. Each
 * getter asks commonCaller to fetch the model while it is still a proxy. Each setter checks the
 * old value by identity and detaches this relation from the old product or layer. It then assigns
 * the field inside a ChangeSet change, fires a value-changed event and attaches to the new model.
 * updateByDto resolves both references from the model cache without going through the setters.
 * checkStaleByDto, createDto and createProxy handle the server-side direction.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProductDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

/**
 * The full DTO carries both references and the proxy DTO carries only identity.
 */
public class DistributionOrderProductAreaLayerRelationModelImpl extends AbstractModel<DistributionOrderProductAreaLayerRelationFullDto,DistributionOrderProductAreaLayerRelationProxyDto> implements DistributionOrderProductAreaLayerRelationModel {

    // attributes
    
    private DistributionOrderProductModel product;

    /**
     * Linked back through the area layer's add/removeDistributionOrderProductAreaLayerRelation
     * calls in setAreaLayer.
     */
    private AreaLayerModel areaLayer;

    /**
     * The property names of this model.
     */
    public enum DistributionOrderProductAreaLayerRelationModelEnum {

        PRODUCT("product"),

        /**
         * Each property name is the key given to ChangeSet and the constant is the key given to
         * fireValueChanged.
         */
        AREA_LAYER("areaLayer");
        
        private String propertyName;

        DistributionOrderProductAreaLayerRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }
        
        /**
         * Gets the property name.
         *
         * @return the property name.
         */
        public String getPropertyName() {
            return propertyName;
        }

    }
    

    /**
     * Creates a new model.
     */
    public DistributionOrderProductAreaLayerRelationModelImpl() {
        // A null-property change is opened and closed at once for a model created without an id;
        // the id-and-caller constructor does not do this.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Creates a new model.
     *
     * @param id     the models id.
     * @param caller the server caller.
     */
    public DistributionOrderProductAreaLayerRelationModelImpl(Long id, CommonCaller caller) {
        super(id, caller);
    }

    
    /**
     * {@inheritDoc}
     */
    public DistributionOrderProductModel getProduct() {
        // A proxy is fetched first, so the returned reference reflects loaded state.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.product;
    }

    /**
     * {@inheritDoc}
     */
    public void setProduct(DistributionOrderProductModel product) {
        // Always passes true, so each public change dirties the model and is recorded.
        setProduct(product, true);
    }

    /**
     * Sets the product.
     * 
     * @param product the product.
     * @param setDirty true if set dirty.
     */    
    private void setProduct(DistributionOrderProductModel product, boolean setDirty) {
        // Reading through the getter fetches a proxy before comparing. The identity check makes
        // reassigning the same product, or null over null, a no-op.
        DistributionOrderProductModel oldProduct = getProduct();
        if (oldProduct == product) {
            return;
        }
        if (oldProduct != null) {
            // For example, moving from product P to Q calls
            // P.removeDistributionOrderProductAreaLayerRelation(this) here and
            // Q.addDistributionOrderProductAreaLayerRelation(this) at the end.
            oldProduct.removeDistributionOrderProductAreaLayerRelation(this);
        }
        if (setDirty) {
            setDirty(true);
            // The ChangeSet bracket encloses only the field write below.
            ChangeSet.startChange(this, DistributionOrderProductAreaLayerRelationModelEnum.PRODUCT.getPropertyName());
            
        }        
        this.product = product;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // Listeners get the new value first and the old value second, after the change is finished
        // and before the new product links back.
        fireValueChanged(DistributionOrderProductAreaLayerRelationModelEnum.PRODUCT, product, oldProduct);
        if (this.product != null) {
            this.product.addDistributionOrderProductAreaLayerRelation(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public AreaLayerModel getAreaLayer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return  this.areaLayer;
    }

    /**
     * {@inheritDoc}
     */
    public void setAreaLayer(AreaLayerModel areaLayer) {
        setAreaLayer(areaLayer, true);
    }

    /**
     * Sets the areaLayer.
     * 
     * @param areaLayer the areaLayer.
     * @param setDirty true if set dirty.
     */    
    private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
        AreaLayerModel oldAreaLayer = getAreaLayer();
        // Identity comparison, as for the product.
        if (oldAreaLayer == areaLayer) {
            return;
        }
        if (oldAreaLayer != null) {
            // The old layer drops this relation before the field changes.
            oldAreaLayer.removeDistributionOrderProductAreaLayerRelation(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, DistributionOrderProductAreaLayerRelationModelEnum.AREA_LAYER.getPropertyName());
            
        }        
        this.areaLayer = areaLayer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(DistributionOrderProductAreaLayerRelationModelEnum.AREA_LAYER, areaLayer, oldAreaLayer);
        if (this.areaLayer != null) {
            this.areaLayer.addDistributionOrderProductAreaLayerRelation(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void updateByDto(DistributionOrderProductAreaLayerRelationFullDto dto) {
        // Direct field writes: loading from the server does not dirty the model, record changes,
        // fire events or relink the product and area layer.
        this.product = (DistributionOrderProductModel) getModelCache().getModel(dto.getProduct());
        this.areaLayer = (AreaLayerModel) getModelCache().getModel(dto.getAreaLayer());
        
    }

    /**
     * {@inheritDoc}
     */
    protected void updateMasterRelationsByDto(DistributionOrderProductAreaLayerRelationFullDto dto) {
        
    }
    
    /**
     * {@inheritDoc}
     */
    protected void checkStaleByDto(DistributionOrderProductAreaLayerRelationFullDto distributionOrderProductAreaLayerRelationDto) throws StaleStateException {
        // Only related DTOs with an id whose model is already cached get checkStaleState, and a
        // StaleStateException from either check reaches the caller.
        DistributionOrderProductDto productDto = distributionOrderProductAreaLayerRelationDto.getProduct();
        if (productDto != null && productDto.getId() != null) {
            DistributionOrderProductModelImpl productModel = (DistributionOrderProductModelImpl) getModelCache().getModel(DistributionOrderProductModel.class, productDto.getId());
            if (productModel != null) {
                productModel.checkStaleState(productDto);
            }   
        }
        AreaLayerDto areaLayerDto = distributionOrderProductAreaLayerRelationDto.getAreaLayer();
        if (areaLayerDto != null && areaLayerDto.getId() != null) {
            AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache().getModel(AreaLayerModel.class, areaLayerDto.getId());
            if (areaLayerModel != null) {
                areaLayerModel.checkStaleState(areaLayerDto);
            }   
        }
        
    }

    /**
     * {@inheritDoc}
     */
    public DistributionOrderProductAreaLayerRelationFullDto createDto() {
        DistributionOrderProductAreaLayerRelationFullDto distributionOrderProductAreaLayerRelationDto;
        Long id = getId();
        if (id == null) {
            // The temporary UUID identifies a model without an id; otherwise id and version are
            // sent.
            distributionOrderProductAreaLayerRelationDto = new DistributionOrderProductAreaLayerRelationFullDto(getTempUUID());
        } else {
            distributionOrderProductAreaLayerRelationDto = new DistributionOrderProductAreaLayerRelationFullDto(id, getVersion());
        }
        DistributionOrderProductModelImpl product = (DistributionOrderProductModelImpl) getProduct();
        if (product != null) {
            // Related models are sent as identity-only proxy DTOs.
            distributionOrderProductAreaLayerRelationDto.setProduct(product.createProxy());
        }
        AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
        if (areaLayer != null) {
            distributionOrderProductAreaLayerRelationDto.setAreaLayer(areaLayer.createProxy());
        }
        return distributionOrderProductAreaLayerRelationDto;
    }

    /**
     * {@inheritDoc}
     */
    public DistributionOrderProductAreaLayerRelationProxyDto createProxy() {
        DistributionOrderProductAreaLayerRelationProxyDto distributionOrderProductAreaLayerRelationDto;
        Long id = getId();
        if (id == null) {
            // Carries identity only, either the temporary UUID or id and version.
            distributionOrderProductAreaLayerRelationDto = new DistributionOrderProductAreaLayerRelationProxyDto(getTempUUID());
        } else {
            distributionOrderProductAreaLayerRelationDto = new DistributionOrderProductAreaLayerRelationProxyDto(id, getVersion());
        }
        return distributionOrderProductAreaLayerRelationDto;
    }

}
