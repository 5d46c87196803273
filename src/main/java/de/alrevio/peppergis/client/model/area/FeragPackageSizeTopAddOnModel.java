/*
 * Contract for a client model pairing an area layer with a toPackageSize threshold and an addOn
 * integer, both boxed.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface FeragPackageSizeTopAddOnModel extends Model {
    Integer getToPackageSize();

    void setToPackageSize(Integer toPackageSize);

    Integer getAddOn();

    void setAddOn(Integer addOn);

    AreaLayerModel getAreaLayer();

    void setAreaLayer(AreaLayerModel areaLayer);

}
