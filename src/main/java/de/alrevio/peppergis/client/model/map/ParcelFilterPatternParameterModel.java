/*
 * Contract for one parameter of a pattern relation: it holds a relation, a key, a parcel filter, a
 * sort order and a value. ParcelFilterPatternParameterModelImpl implements it, and
 * ParcelFilterPatternRelationModel lists such parameters.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;

public interface ParcelFilterPatternParameterModel extends Model {

    /**
     * Relation of this parameter.
     */
    ParcelFilterPatternRelationModel getRelation();

    void setRelation(ParcelFilterPatternRelationModel value);

    String getParameterKey();

    void setParameterKey(String value);

    ParcelFilterModel getParcelFilter();

    void setParcelFilter(ParcelFilterModel value);

    Integer getSortOrder();

    void setSortOrder(Integer value);

    /**
     * Value for  this parameter.
     */
    String getParameterValue();

    void setParameterValue(String value);

}
