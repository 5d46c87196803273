/*
 * Client-side model of a stop filter pattern setup: a name, a modifiable flag and an ordered list
 * of relation models. A proxy instance loads its full state through commonCaller before any
 * property is read, and the relation list is fetched lazily on first access. Setters skip equal
 * values, mark the model dirty, wrap the assignment in a ChangeSet change and fire a value-changed
 * event. List operations keep each relation's back-reference and sortOrder equal to its list
 * position. The update*ByDto methods fill state from a full DTO; createDto and createProxy build
 * DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.StopFilterPatternRelationDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternSetupFullDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternSetupProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class StopFilterPatternSetupModelImpl
        extends
            AbstractModel<StopFilterPatternSetupFullDto, StopFilterPatternSetupProxyDto>
        implements
            StopFilterPatternSetupModel
{
    /**
     * 
     * Verwaltet alle Properties vom Modell StopFilterPatternSetupModel als
     * Enumeration.
     * 
     */
    public static enum StopFilterPatternSetupModelEnum
    {
        /**
         * These strings are passed to ChangeSet.startChange and, for RELATIONS, to fetchChildren
         * and fetchChildrenByParents to name the child collection.
         */
        NAME("name"),
        RELATIONS("relations"),
        MODIFIABLE("modifiable");

        private String propertyName;

        private StopFilterPatternSetupModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

    // Konstruktoren
    public StopFilterPatternSetupModelImpl()
    {
        // Leeres Modell soll auch ein Change auslösen
        ChangeSet.startChange(this, null);
        // Calling startChange with a null property and finishing at once records the new, empty
        // model as one change without naming a property.
        ChangeSet.finishChange();
    }

    /**
     * Unlike the no-argument constructor, this records no ChangeSet entry.
     */
    public StopFilterPatternSetupModelImpl(Long id, CommonCaller commonCaller)
    {
        super(id, commonCaller);
    }

    // Interface aus Model.StopFilterPatternSetupModel

    // Name
    private String name;

    /**
     * A proxy is fetched first, so the field is read only after the full state has been loaded.
     */
    public String getName()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        return name;
    }

    public void setName(String name)
    {
        setName(name, true);
    }

    /**
     * With setDirty false, the value changes and listeners are notified, but there is no dirty
     * flag and no ChangeSet entry; the only caller in this class passes true.
     */
    private void setName(String name, boolean setDirty)
    {
        // This reads through getName so that a proxy is loaded before comparing; otherwise oldName
        // would be the unloaded field.
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal, so setting null over null returns without an
        // event.
        if (new EqualsBuilder().append(oldName, name).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet.startChange(this,
                    StopFilterPatternSetupModelEnum.NAME.getPropertyName());
        }
        // The assignment sits between startChange and finishChange so that the ChangeSet brackets
        // exactly this modification.
        this.name = name;
        if (setDirty)
            ChangeSet.finishChange();
        // The event is fired after finishChange, and it is fired even when setDirty is false.
        fireValueChanged(StopFilterPatternSetupModelEnum.NAME, name, oldName);
    }

    // Beziehungen

    private List<StopFilterPatternRelationModel> relations = null;

    /**
     * Every relations method repeats this lazy load: null means not loaded yet; an unsaved model
     * (id null) keeps the empty list without a server call; otherwise the children are fetched
     * once and cached until setProxy(true) or updateMasterRelationsByDto with null relations
     * resets the field.
     */
    public int countRelations()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                // fetchChildren returns a raw Collection, which is added to the typed list without
                // a check.
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return (relations.size());
    }

    public Iterator<StopFilterPatternRelationModel> iterateRelations()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // The iterator wraps the cached list itself, not a copy taken here.
        return new ImmutableIterator<StopFilterPatternRelationModel>(relations);
    }

    public Iterable<StopFilterPatternRelationModel> iterableRelations()
    {
        // iterateRelations runs now, so loading happens when this method is called, not when the
        // Iterable is first looped over.
        return new IteratorIterable<StopFilterPatternRelationModel>(
                iterateRelations());
    }

    /**
     * This appends at the end. A relation that is already present (by equals) is ignored. A null
     * relation can be added once and fires an event, but it gets no back-reference.
     */
    public void addRelation(StopFilterPatternRelationModel relation)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        if (relations.contains(relation))
            return;
        relations.add(relation);
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, relation,
                null);
        if (relation != null)
        {
            relation.setPatternSetup(this);
            // The position after appending is size minus one; for example, with three existing
            // relations the new one gets sortOrder 3.
            relation.setSortOrder((relations.size() - 1));
        }
    }

    /**
     * An absent relation causes no change. A present one is detached (setup and sortOrder set to
     * null) and the remaining list is renumbered from 0; for example, removing b from [a0, b1, c2]
     * leaves a0, c1.
     */
    public void removeRelation(StopFilterPatternRelationModel relation)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        if (!relations.contains(relation))
            return;
        relations.remove(relation);
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, relation,
                null);
        if (relation != null)
        {
            relation.setPatternSetup(null);
            relation.setSortOrder(null);
        }
        // Renumbering starts at 0 because this method does not know the removed index.
        reorderRelations(0);
    }

    // List-Interface

    public StopFilterPatternRelationModel getRelationAt(int index)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // An index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.
        return relations.get(index);
    }

    /**
     * The index refers to the list after any earlier removal of the same relation, so its valid
     * range is 0..size of that list.
     */
    public void insertRelation(StopFilterPatternRelationModel relation,
            int index)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        if (relations.contains(relation))
            removeRelation(relation);
        relations.add(index, relation);
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, relation,
                null);
        if (relation != null)
            relation.setPatternSetup(this);
        // Positions before index are unchanged, so numbering starts at index; later entries each
        // move up by one.
        reorderRelations(index);
    }

    public void removeRelationAt(int index)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // An invalid index throws here, before the list or any relation is changed.
        StopFilterPatternRelationModel oldRelation = relations.get(index);
        relations.remove(index);
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, oldRelation,
                null);
        if (oldRelation != null)
        {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        // Entries after the removed position shift down by one; for example, removing index 1 from
        // [a0, b1, c2] leaves c with 1.
        reorderRelations(index);
    }

    public void setRelationAt(StopFilterPatternRelationModel relation,
            int index)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // The replacement keeps positions unchanged, so sortOrder is set directly to index instead
        // of renumbering. If relation equals oldRelation, it is first detached and then attached
        // again with the same index.
        StopFilterPatternRelationModel oldRelation = relations.get(index);
        relations.set(index, relation);
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, relation,
                oldRelation);
        if (oldRelation != null)
        {
            oldRelation.setPatternSetup(null);
            oldRelation.setSortOrder(null);
        }
        if (relation != null)
        {
            relation.setPatternSetup(this);
            relation.setSortOrder(index);
        }
    }

    public void clearRelations()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // A snapshot is taken so that the former entries can still be detached after the live list
        // has been emptied.
        ArrayList<StopFilterPatternRelationModel> oldRelations = new ArrayList<StopFilterPatternRelationModel>(
                relations);
        relations.clear();
        // The event carries no old or new value, because many entries are removed at once.
        fireValueChanged(StopFilterPatternSetupModelEnum.RELATIONS, null, null);
        for (StopFilterPatternRelationModel oldRelation : oldRelations)
        {
            if (oldRelation != null)
            {
                oldRelation.setPatternSetup(null);
                oldRelation.setSortOrder(null);
            }
        }
    }

    public boolean isRelationsEmpty()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        return (relations.isEmpty());
    }

    public boolean containsRelation(StopFilterPatternRelationModel relation)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Membership uses the relation models' equals.
        return (relations.contains(relation));
    }

    public int indexOfRelation(StopFilterPatternRelationModel relation)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // Returns -1 when the relation is not in the list.
        return (relations.indexOf(relation));
    }

    /**
     * This neither fetches a proxy nor loads children, so it reports only whether a list is
     * cached; an unsaved model's empty list counts as initialized.
     */
    public boolean isRelationsInitialized()
    {
        return (relations != null);
    }

    // Helfer um Sortierung zu berechnen
    private void reorderRelations(int startIndex)
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        if (relations == null)
        {
            // Leere Liste anlegen für Inverse Calls
            relations = new ArrayList<StopFilterPatternRelationModel>();
            // Falls Master noch nicht selbst gespeichert ist, kann keine
            // Relation vorliegen
            if (getId() != null)
            {
                Collection relationsCollection = commonCaller
                        .fetchChildren(
                                this,
                                StopFilterPatternSetupModelEnum.RELATIONS
                                        .getPropertyName());
                relations.addAll(relationsCollection);
            }
        }
        // When startIndex equals the list size, for example after removing the last entry, the
        // loop does nothing.
        ListIterator<StopFilterPatternRelationModel> listIterator = relations
                .listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext())
        {
            StopFilterPatternRelationModel relation = listIterator.next();
            // Entries must be non-null here; a null entry throws NullPointerException.
            relation.setSortOrder(index++);
        }
    }

    // Groß-Nachzieher, um Nachladen für ganze Listen zu beschleunigen

    public static void attachRelations(
            Collection<StopFilterPatternSetupModelImpl> parents)
    {
        // Bei parents nur noch unfertige verwenden und bei child nur nach
        // hängen
        Set<StopFilterPatternSetupModelImpl> filteredParents = new HashSet<StopFilterPatternSetupModelImpl>();
        // All parents that need loading must share the same commonCaller instance (compared by
        // identity), otherwise a RuntimeException is thrown.
        CommonCaller commonCaller = null;
        for (StopFilterPatternSetupModelImpl parent : parents)
        {
            if (parent.isProxy())
                parent.commonCaller.fetchModel(parent);
            // Only loaded-nothing parents with an id are kept. The HashSet collapses duplicates
            // passed in parents.
            if (parent.relations == null && parent.getId() != null)
            {
                filteredParents.add(parent);
                if (commonCaller == null)
                    commonCaller = parent.commonCaller;
                else if (commonCaller != parent.commonCaller)
                    throw new RuntimeException();
            }
        }
        if (!filteredParents.isEmpty())
        {
            // A single request fetches the children of all selected parents together.
            Collection<StopFilterPatternRelationModel> children = commonCaller
                    .fetchChildrenByParents(
                            filteredParents,
                            StopFilterPatternSetupModelEnum.RELATIONS
                                    .getPropertyName());
            Map<StopFilterPatternSetupModel, List<StopFilterPatternRelationModel>> childMap = new HashMap<StopFilterPatternSetupModel, List<StopFilterPatternRelationModel>>();
            for (StopFilterPatternRelationModel child : children)
            {
                // Children are grouped by their own back-reference, so each child must already
                // point to its setup model.
                StopFilterPatternSetupModel parent = child.getPatternSetup();
                List<StopFilterPatternRelationModel> col = childMap.get(parent);
                if (col == null)
                {
                    col = new LinkedList<StopFilterPatternRelationModel>();
                    childMap.put(parent, col);
                }
                col.add(child);
            }
            for (StopFilterPatternSetupModelImpl parent : filteredParents)
            {
                List<StopFilterPatternRelationModel> col = childMap.get(parent);
                List<StopFilterPatternRelationModel> list;
                // A parent without children still receives an empty list, so it counts as
                // initialized and will not fetch again.
                if (col == null)
                {
                    list = new ArrayList<StopFilterPatternRelationModel>();
                }
                else
                {
                    // The LinkedList groups are copied into ArrayLists for indexed access; the
                    // order is that of fetchChildrenByParents, and no sortOrder is assigned here.
                    list = new ArrayList<StopFilterPatternRelationModel>(col);
                }
                parent.relations = list;
            }
        }
    }

    // Modifiable
    private Boolean modifiable;

    /**
     * The proxy fetch works as in getName.
     */
    public Boolean getModifiable()
    {
        if (isProxy())
            commonCaller.fetchModel(this);
        return modifiable;
    }

    public void setModifiable(Boolean modifiable)
    {
        setModifiable(modifiable, true);
    }

    /**
     * This follows the same steps as setName(String, boolean): compare via EqualsBuilder, optional
     * dirty flag and ChangeSet entry, then an event.
     */
    private void setModifiable(Boolean modifiable, boolean setDirty)
    {
        Boolean oldModifiable = getModifiable();
        if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals())
            return;
        if (setDirty)
        {
            setDirty(true);
            ChangeSet
                    .startChange(
                            this,
                            StopFilterPatternSetupModelEnum.MODIFIABLE
                                    .getPropertyName());
        }
        this.modifiable = modifiable;
        if (setDirty)
            ChangeSet.finishChange();
        fireValueChanged(StopFilterPatternSetupModelEnum.MODIFIABLE,
                modifiable, oldModifiable);
    }

    // Allgemeine Modell-Methoden
    @Override
    public void setProxy(boolean proxy)
    {
        super.setProxy(proxy);
        // Turning into a proxy drops the cached relations so that the next access reloads them;
        // setting proxy to false keeps the list.
        if (proxy)
        {
            // Relations
            relations = null;

        }
    }

    
    /**
     * Fields are assigned directly, bypassing the setters, so there is no dirty flag, no ChangeSet
     * entry and no event. The relations are only prepared here; updateMasterRelationsByDto fills
     * them.
     */
    protected void updateByDto(
            StopFilterPatternSetupFullDto stopFilterPatternSetupDto)
    {
        // Eigene Eigenschaften
        name = stopFilterPatternSetupDto.getName();
        // Master-Properties
        StopFilterPatternRelationDto[] relations = stopFilterPatternSetupDto
                .getRelations();
        // When the DTO carries no relation array, an existing cached list is left untouched by
        // this method.
        if (relations != null)
        {
            if (this.relations == null)
                this.relations = new ArrayList<StopFilterPatternRelationModel>();
            else
                this.relations.clear();
        }
        // Eigene Eigenschaften
        modifiable = stopFilterPatternSetupDto.getModifiable();
    }

    /**
     * Each relation DTO is resolved through the model cache and added in DTO order; no
     * back-reference or sortOrder is set. A null array resets the field to null, so the next
     * access loads lazily.
     */
    protected void updateMasterRelationsByDto(
            StopFilterPatternSetupFullDto stopFilterPatternSetupDto)
    {
        // Beziehungen aufbauen
        // Relations
        StopFilterPatternRelationDto[] relations = stopFilterPatternSetupDto
                .getRelations();
        if (relations != null)
        {
            if (this.relations == null)
                this.relations = new ArrayList<StopFilterPatternRelationModel>();
            else
                this.relations.clear();
            for (StopFilterPatternRelationDto relationDto : relations)
            {
                StopFilterPatternRelationModel relationModel = (StopFilterPatternRelationModel) getModelCache()
                        .getModel(relationDto);
                this.relations.add(relationModel);
            }
        }
        else
        {
            this.relations = null;
        }

    }

    /**
     * The first relation whose checkStaleState throws ends the loop, and the StaleStateException
     * propagates to the caller.
     */
    protected void checkStaleByDto(
            StopFilterPatternSetupFullDto stopFilterPatternSetupDto)
            throws StaleStateException
    {
        // Sub-Child von Child nur dann auf Stale prüfen, wenn wir den Child
        // auch besitzen. In dem anderen Fall, sind die Kinder nicht geladen
        // und haben dementsprechend auch keine Stale
        // Relations
        StopFilterPatternRelationDto[] relationDtos = stopFilterPatternSetupDto
                .getRelations();
        if (relationDtos != null)
            for (StopFilterPatternRelationDto relationDto : relationDtos)
            {
                StopFilterPatternRelationModelImpl relationModel = (StopFilterPatternRelationModelImpl) getModelCache()
                        .getModel(StopFilterPatternRelationModel.class,
                                relationDto.getId());
                // A relation not in the cache returns null and is skipped.
                if (relationModel != null)
                    relationModel.checkStaleState(relationDto);
            }
    }

    /**
     * An unsaved model is identified by its temporary UUID, a saved one by id and version.
     * Relations are not written into the DTO. The getters may fetch a proxy first.
     */
    public StopFilterPatternSetupFullDto createDto()
    {
        StopFilterPatternSetupFullDto stopFilterPatternSetupDto;
        Long id = getId();
        if (id == null)
            stopFilterPatternSetupDto = new StopFilterPatternSetupFullDto(
                    getTempUUID());
        else
            stopFilterPatternSetupDto = new StopFilterPatternSetupFullDto(id,
                    getVersion());
        // Eigenschaften
        stopFilterPatternSetupDto.setName(getName());
        stopFilterPatternSetupDto.setModifiable(getModifiable());
        return stopFilterPatternSetupDto;
    }

    /**
     * Only identity is set, using the same UUID or id/version choice as createDto.
     */
    public StopFilterPatternSetupProxyDto createProxy()
    {
        StopFilterPatternSetupProxyDto stopFilterPatternSetupDto;
        Long id = getId();
        if (id == null)
            stopFilterPatternSetupDto = new StopFilterPatternSetupProxyDto(
                    getTempUUID());
        else
            stopFilterPatternSetupDto = new StopFilterPatternSetupProxyDto(id,
                    getVersion());
        return stopFilterPatternSetupDto;
    }

}
