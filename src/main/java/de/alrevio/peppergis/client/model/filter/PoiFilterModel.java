package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.PoiType;

/**
 * Model for entity PoiFilter.
 *
 */
public interface PoiFilterModel extends Model {

    /**
     * @return property value: name
     */
    String getName();

    /**
     * @param name new property value: name
     */
    void setName(String name);

    /**
     * @return property value: poiNumber
     */
    String getPoiNumber();

    /**
     * @param poiNumber new property value: poiNumber
     */
    void setPoiNumber(String poiNumber);

    /**
     * @return property value: poiType
     */
    PoiType getPoiType();

    /**
     * @param poiType new property value: poiType
     */
    void setPoiType(PoiType poiType);

    /**
     * @return property value: attributeValueFilter
     */
    AttributeValueFilterModel getAttributeValueFilter();

    /**
     * @param attributeValueFilter new property value: attributeValueFilter
     */
    void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

    /**
     * @return property value: modifiable
     */
    Boolean getModifiable();

    /**
     * @param modifiable new property value: modifiable
     */
    void setModifiable(Boolean modifiable);

}
