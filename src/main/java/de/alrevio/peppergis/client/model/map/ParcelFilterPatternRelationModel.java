/*
 * Contract for a pattern relation: a pattern setup, a renderer type, a sort order, and an ordered
 * list of parameters with iterator and index-based access.
 * ParcelFilterPatternParameterModelImpl.setRelation calls removeParameter on its old relation and
 * addParameter on its new one, so the parameter side drives changes to this list.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.RendererType;

import java.util.Iterator;

public interface ParcelFilterPatternRelationModel extends Model {

    /**
     * Pattern setup of this relation.
     */
    ParcelFilterPatternSetupModel getPatternSetup();

    void setPatternSetup(ParcelFilterPatternSetupModel value);

    RendererType getRendererType();

    void setRendererType(RendererType value);

    Integer getSortOrder();

    void setSortOrder(Integer value);

    /**
     * Number of parameters in parameters.
     */
    int countParameters();

    /**
     * Iterate all parameters in parameters.
     */
    Iterator<ParcelFilterPatternParameterModel> iterateParameters();

    /**
     * Get all parameters in parameters
     */
    Iterable<ParcelFilterPatternParameterModel> iterableParameters();

    /**
     * Called by a parameter's setRelation after it has stored this relation and fired its event;
     * removeParameter is called on the previous relation before that.
     */
    void addParameter(ParcelFilterPatternParameterModel item);

    void removeParameter(ParcelFilterPatternParameterModel item);

    ParcelFilterPatternParameterModel getParameterAt(int idx);

    void insertParameter(ParcelFilterPatternParameterModel item, int idx);

    void removeParameterAt(int idx);

    void setParameterAt(ParcelFilterPatternParameterModel item, int idx);

    void clearParameters();

    boolean isParametersEmpty();

    boolean containsParameter(ParcelFilterPatternParameterModel item);

    int indexOfParameter(ParcelFilterPatternParameterModel item);

    boolean isParametersInitialized();

}
