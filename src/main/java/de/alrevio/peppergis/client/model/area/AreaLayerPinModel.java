/*
 * Interface of a pin on an area layer: a name, references to its layer, area object, user and
 * point of interest, an icon with width and height, a text size and a point geometry.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.type.AreaLayerPinIcon;
import de.alrevio.util.geo.ImmutablePoint;

public interface AreaLayerPinModel extends Model {

    String getName();
    void setName(String name);
    
    AreaLayerModel getAreaLayer();
    void setAreaLayer(AreaLayerModel areaLayer);
    
    AreaObjectModel getAreaObject();
    void setAreaObject(AreaObjectModel areaObject);

    UserModel getUser();
    void setUser(UserModel user);
    
    PoiModel getPoi();
    void setPoi(PoiModel poi);

    AreaLayerPinIcon getIcon();
    void setIcon(AreaLayerPinIcon icon);
    
    Integer getIconWidth();
    void setIconWidth(Integer iconWidth);

    Integer getIconHeight();
    void setIconHeight(Integer iconHeight);

    Integer getTextSize();
    void setTextSize(Integer textSize);

    ImmutablePoint getGeom();
    void setGeom(ImmutablePoint geom);
    
}
