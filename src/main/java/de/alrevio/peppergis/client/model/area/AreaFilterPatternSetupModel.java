/*
 * Interface of a pattern setup model: a name, modifiable and distribution-order flags, an ordered
 * list of relation models with index-based access, and a second collection of relation-area-layer
 * relation models that has no index operations.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface AreaFilterPatternSetupModel extends Model {

    String getName();
    void setName(String name);
    
    int countRelations();
    Iterator<AreaFilterPatternRelationModel> iterateRelations();
    Iterable<AreaFilterPatternRelationModel> iterableRelations();
    /**
     * AreaFilterPatternRelationModelImpl.setPatternSetup calls removeRelation on the old setup and
     * addRelation on the new one, so that this list follows each relation's setup.
     */
    void addRelation(AreaFilterPatternRelationModel relation);
    void removeRelation(AreaFilterPatternRelationModel relation);
    AreaFilterPatternRelationModel getRelationAt(int index);    
    void insertRelation(AreaFilterPatternRelationModel relation, int index);
    void removeRelationAt(int index);
    void setRelationAt(AreaFilterPatternRelationModel relation, int index);
    void clearRelations();
    boolean isRelationsEmpty();
    boolean containsRelation(AreaFilterPatternRelationModel relation);
    int indexOfRelation(AreaFilterPatternRelationModel relation);
    boolean isRelationsInitialized();

    /**
     * Unlike the relation list above, this group has no get, insert, remove or set by index.
     */
    int countAreaFilterPatternRelationAreaLayerRelations();
    Iterator<AreaFilterPatternRelationAreaLayerRelationModel> iterateAreaFilterPatternRelationAreaLayerRelations();
    Iterable<AreaFilterPatternRelationAreaLayerRelationModel> iterableAreaFilterPatternRelationAreaLayerRelations();
    void addAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation);
    void removeAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation);
    void clearAreaFilterPatternRelationAreaLayerRelations();
    boolean isAreaFilterPatternRelationAreaLayerRelationsEmpty();
    boolean containsAreaFilterPatternRelationAreaLayerRelation(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelation);
    boolean isAreaFilterPatternRelationAreaLayerRelationsInitialized();

    Boolean getModifiable();
    void setModifiable(Boolean modifiable);

    Boolean getDistributionOrderActive();
    void setDistributionOrderActive(Boolean distributionOrderActive);

}
