package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client-side area layer model whose child collections start as null and are loaded from the
 * server on first use.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto,AreaLayerProxyDto> implements AreaLayerModel  {
    
    private Set<LetterFilterPatternRelationAreaLayerRelationModel> letterFilterPatternRelationAreaLayerRelations = null;
    
    @Override
    public void clearLetterFilterPatternRelationAreaLayerRelations(){
        // A proxy carries only its identity. Its full state is fetched before the collection is
        // read or changed.
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            // An empty set is assigned before fetching, so a layer without an id counts as loaded
            // with no children and is never queried. The LinkedHashSet keeps server order and
            // drops duplicates.
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The old members are copied first because the set is emptied before their back-references
        // are cleared.
        ArrayList<LetterFilterPatternRelationAreaLayerRelationModel> oldLetterFilterPatternRelationAreaLayerRelations = new ArrayList<>(letterFilterPatternRelationAreaLayerRelations);
        letterFilterPatternRelationAreaLayerRelations.clear();
        // A whole clear fires one event with both values null, not one event per removed element.
        // It fires even when the set was already empty.
        fireValueChanged(AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null, null);
        for(LetterFilterPatternRelationAreaLayerRelationModel oldLetterFilterPatternRelationAreaLayerRelation:oldLetterFilterPatternRelationAreaLayerRelations){
            // Null members can sit in the set, since add accepts null. They are skipped when
            // detaching.
            if(oldLetterFilterPatternRelationAreaLayerRelation!=null) oldLetterFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public boolean isLetterFilterPatternRelationAreaLayerRelationsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return letterFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsLetterFilterPatternRelationAreaLayerRelation(LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelation) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(letterFilterPatternRelationAreaLayerRelations == null){
            letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection letterFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                letterFilterPatternRelationAreaLayerRelations.addAll(letterFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
    	return letterFilterPatternRelationAreaLayerRelations.contains(letterFilterPatternRelationAreaLayerRelation);
    }
    
    @Override
    public boolean isLetterFilterPatternRelationAreaLayerRelationsInitialized() {
        // Reports whether the set is loaded, without triggering a fetch. It is true even for a
        // loaded empty set.
        return letterFilterPatternRelationAreaLayerRelations != null;
    }
    
    /**
     * Batch-loads the letter relations of many layers in one call, loading only layers not yet
     * initialized.
     */
    public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents){
        attachLetterFilterPatternRelationAreaLayerRelations(parents, false);
    }
    
    /**
     * Loads the letter relations for all given layers with a single fetchChildrenByParents call
     * instead of one fetchChildren per layer.
     */
    public static void attachLetterFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced){
        // A HashSet, so a layer listed twice in the input is fetched and reset only once.
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent:parents){
            // Only saved layers of this implementation take part. Null entries, layers without an
            // id and other AreaLayerModel implementations are skipped and keep whatever state they
            // have.
            if(parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl){
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                // Without forced, layers whose set is already loaded are left alone, so local
                // unsaved changes survive. With forced, they are reloaded and any such changes are
                // dropped.
                if(forced || parentImpl.letterFilterPatternRelationAreaLayerRelations == null){
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) commonCaller = parentImpl.commonCaller;
                    else if (commonCaller!=parentImpl.commonCaller) throw new RuntimeException();
                }
            }            
        }
        // Nothing to load when no layer was selected. This also keeps the still-null caller from
        // being used.
        if(!filteredParents.isEmpty()){
            Collection<LetterFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.LETTER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            // Every selected layer gets a fresh empty set before distribution, so a layer with no
            // children ends up initialized and empty rather than still null.
            filteredParents.forEach(parent->((AreaLayerModelImpl)parent).letterFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
            children.forEach(child->{
                // Children are routed by their own back-reference. A child whose layer is null or
                // not yet initialized is dropped. A child pointing at an already loaded layer
                // outside the selection is also added there.
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent!=null && parent.letterFilterPatternRelationAreaLayerRelations!=null) parent.letterFilterPatternRelationAreaLayerRelations.add(child);
            });
        }
    }    
    
    private Set<CustomerFilterPatternRelationAreaLayerRelationModel> customerFilterPatternRelationAreaLayerRelations = null;
    
    @Override
    public int countCustomerFilterPatternRelationAreaLayerRelations(){
        // Counting loads the full collection. There is no separate count query.
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return customerFilterPatternRelationAreaLayerRelations.size();
    }

    @Override
    public Iterator<CustomerFilterPatternRelationAreaLayerRelationModel> iterateCustomerFilterPatternRelationAreaLayerRelations() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The iterator runs over the live set, so it reflects this layer's current members.
        return new ImmutableIterator<>(customerFilterPatternRelationAreaLayerRelations);
    }

    @Override
    public Iterable<CustomerFilterPatternRelationAreaLayerRelationModel> iterableCustomerFilterPatternRelationAreaLayerRelations() {
        // This wraps one iterator, built when the method is called.
        return new IteratorIterable<>(iterateCustomerFilterPatternRelationAreaLayerRelations());
    }

    @Override
    public void addCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // A repeated add returns here without firing an event or touching the child again.
        if(customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) return;
        customerFilterPatternRelationAreaLayerRelations.add(customerFilterPatternRelationAreaLayerRelation);
        // The event fires before the child's back-reference is set, so listeners run while the
        // child still points at its previous layer.
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
        // A null element is stored and announced, but there is no back-reference to set.
        if(customerFilterPatternRelationAreaLayerRelation!=null) customerFilterPatternRelationAreaLayerRelation.setAreaLayer(this);
    }

    @Override
    public void removeCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // Removing an element that is not in the set does nothing and fires no event.
        if(!customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation)) return;
        customerFilterPatternRelationAreaLayerRelations.remove(customerFilterPatternRelationAreaLayerRelation);
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS, customerFilterPatternRelationAreaLayerRelation, null);
        // The back-reference is cleared only after the event, mirroring the order in add.
        if(customerFilterPatternRelationAreaLayerRelation!=null) customerFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
    }

    @Override
    public void clearCustomerFilterPatternRelationAreaLayerRelations(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        // The members are copied before clearing, since the loop below must still reach every
        // former child.
        ArrayList<CustomerFilterPatternRelationAreaLayerRelationModel> oldCustomerFilterPatternRelationAreaLayerRelations = new ArrayList<>(customerFilterPatternRelationAreaLayerRelations);
        customerFilterPatternRelationAreaLayerRelations.clear();
        // A single event with null values stands for the whole clear.
        fireValueChanged(AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS,null, null);
        for(CustomerFilterPatternRelationAreaLayerRelationModel oldCustomerFilterPatternRelationAreaLayerRelation:oldCustomerFilterPatternRelationAreaLayerRelations){
            if(oldCustomerFilterPatternRelationAreaLayerRelation!=null) oldCustomerFilterPatternRelationAreaLayerRelation.setAreaLayer(null);
        }
    }

    @Override
    public boolean isCustomerFilterPatternRelationAreaLayerRelationsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
        return customerFilterPatternRelationAreaLayerRelations.isEmpty();
    }

    @Override
    public boolean containsCustomerFilterPatternRelationAreaLayerRelation(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelation) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(customerFilterPatternRelationAreaLayerRelations == null){
            customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>();
            if(getId() != null){
                Collection customerFilterPatternRelationAreaLayerRelationsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
                customerFilterPatternRelationAreaLayerRelations.addAll(customerFilterPatternRelationAreaLayerRelationsCollection);
            }
        }
    	return customerFilterPatternRelationAreaLayerRelations.contains(customerFilterPatternRelationAreaLayerRelation);
    }
    
    @Override
    public boolean isCustomerFilterPatternRelationAreaLayerRelationsInitialized() {
        return customerFilterPatternRelationAreaLayerRelations != null;
    }
    
    /**
     * Batch-loads the customer relations of layers not yet initialized. The rules match the letter
     * relation variant.
     */
    public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents){
        attachCustomerFilterPatternRelationAreaLayerRelations(parents, false);
    }
    
    /**
     * Same batch loading as attachLetterFilterPatternRelationAreaLayerRelations, applied to the
     * customer relations.
     */
    public static void attachCustomerFilterPatternRelationAreaLayerRelations(Collection<? extends AreaLayerModel> parents, boolean forced){
        Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for(AreaLayerModel parent:parents){
            if(parent!=null && parent.getId()!=null && parent instanceof AreaLayerModelImpl){
                AreaLayerModelImpl parentImpl = (AreaLayerModelImpl)parent;
                if(parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
                if(forced || parentImpl.customerFilterPatternRelationAreaLayerRelations == null){
                    filteredParents.add(parentImpl);
                    if (commonCaller==null) commonCaller = parentImpl.commonCaller;
                    else if (commonCaller!=parentImpl.commonCaller) throw new RuntimeException();
                }
            }            
        }
        if(!filteredParents.isEmpty()){
            Collection<CustomerFilterPatternRelationAreaLayerRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.CUSTOMER_FILTER_PATTERN_RELATION_AREA_LAYER_RELATIONS.getPropertyName());
            filteredParents.forEach(parent->((AreaLayerModelImpl)parent).customerFilterPatternRelationAreaLayerRelations = new LinkedHashSet<>());
            children.forEach(child->{
                AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getAreaLayer();
                if (parent!=null && parent.customerFilterPatternRelationAreaLayerRelations!=null) parent.customerFilterPatternRelationAreaLayerRelations.add(child);
            });
        }
    }    
    
    /**
     * Loaded lazily, like the relation sets above. A null value means not fetched yet.
     */
    private Set<DetaillessLevelModel> detaillessLevels = null;
    private String printInfo;
    private ImageModel logo;
    
    @Override
    public int countDetaillessLevels(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return detaillessLevels.size();
    }

    @Override
    public Iterator<DetaillessLevelModel> iterateDetaillessLevels() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return new ImmutableIterator<>(detaillessLevels);
    }

    @Override
    public Iterable<DetaillessLevelModel> iterableDetaillessLevels() {
        return new IteratorIterable<>(iterateDetaillessLevels());
    }

    @Override
    public void addDetaillessLevel(DetaillessLevelModel detaillessLevel){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // A duplicate add returns early, so no event fires and setAreaLayer is not called twice.
        if(detaillessLevels.contains(detaillessLevel)) return;
        detaillessLevels.add(detaillessLevel);
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS, detaillessLevel, null);
        // The back-reference is set after the event. A null level is stored without one.
        if(detaillessLevel!=null) detaillessLevel.setAreaLayer(this);
    }

    @Override
    public void removeDetaillessLevel(DetaillessLevelModel detaillessLevel){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // Removing a level that is not present does nothing.
        if(!detaillessLevels.contains(detaillessLevel)) return;
        detaillessLevels.remove(detaillessLevel);
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS, detaillessLevel, null);
        // The level is detached from this layer only after listeners have been told.
        if(detaillessLevel!=null) detaillessLevel.setAreaLayer(null);
    }

    @Override
    public void clearDetaillessLevels(){
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        // The copy keeps the former levels reachable after the set is emptied, so each one can be
        // detached.
        ArrayList<DetaillessLevelModel> oldDetaillessLevels = new ArrayList<>(detaillessLevels);
        detaillessLevels.clear();
        // One event with null values covers all removed levels.
        fireValueChanged(AreaLayerModelEnum.DETAILLESS_LEVELS,null, null);
        for(DetaillessLevelModel oldDetaillessLevel:oldDetaillessLevels){
            if(oldDetaillessLevel!=null) oldDetaillessLevel.setAreaLayer(null);
        }
    }

    @Override
    public boolean isDetaillessLevelsEmpty() {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
        return detaillessLevels.isEmpty();
    }

    @Override
    public boolean containsDetaillessLevel(DetaillessLevelModel detaillessLevel) {
        if(isProxy()) commonCaller.fetchModel(this);
        if(detaillessLevels == null){
            detaillessLevels = new LinkedHashSet<>();
            if(getId() != null){
                Collection detaillessLevelsCollection = commonCaller.fetchChildren(this,AreaLayerModelEnum.DETAILLESS_LEVELS.getPropertyName());
                detaillessLevels.addAll(detaillessLevelsCollection);
            }
        }
    	return detaillessLevels.contains(detaillessLevel);
    }
    
    @Override
    public boolean isDetaillessLevelsInitialized() {
        // Does not fetch, so it can be used to avoid a server call.
        return detaillessLevels != null;
    }
    
    /**
     * Batch-loads the detailless levels of layers not yet initialized, with forced set to false.
     */
    public static void attachDetaillessLevels(Collection<? extends AreaLayerModel> parents){
        attachDetaillessLevels(parents, false);
    }
    
}
