package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

/**
 * A relation model that links one distribution order product to one area layer.
 */
public interface DistributionOrderProductAreaLayerRelationModel extends Model {

    
    /**
     * Gets the product.
     * 
     * @return the product
     */
    DistributionOrderProductModel getProduct();

    /**
     * Sets the product.
     * 
     * @param product the product
     */
    void setProduct(DistributionOrderProductModel product);

    
    /**
     * Gets the areaLayer.
     * 
     * @return the areaLayer
     */
    AreaLayerModel getAreaLayer();

    /**
     * Sets the areaLayer.
     * 
     * @param areaLayer the areaLayer
     */
    void setAreaLayer(AreaLayerModel areaLayer);

    
}
