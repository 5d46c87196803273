/*
 * Client-side model of a distribution order text brick that holds a name, title and text, plus a
 * lazily loaded set of area-layer text-brick relations. The getters load the full state through
 * commonCaller when the model is a proxy. The setters compare against the old value, mark the
 * model dirty, record the property in ChangeSet and then fire a value-changed event. The relation
 * set stays null until first use, when it is filled from commonCaller.fetchChildren if the model
 * has an id, and attachAreaLayerTextBrickRelations fills many models with one batched call. The
 * DTO hooks rebuild state from server data and produce full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerTextBrickRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderTextBrickFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderTextBrickProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class DistributionOrderTextBrickModelImpl extends AbstractModel<DistributionOrderTextBrickFullDto, DistributionOrderTextBrickProxyDto> implements DistributionOrderTextBrickModel {

    private String name;
    private String title;
    private String text;

    /**
     * Maps each tracked property to the string name passed to ChangeSet and fetchChildren;
     * fireValueChanged receives the constant itself.
     */
    public static enum DistributionOrderTextBrickModelEnum {
        NAME("name"),
        TITLE("title"),
        TEXT("text"),
        AREA_LAYER_TEXT_BRICK_RELATIONS("areaLayerTextBrickRelations");

        private String propertyName;

        private DistributionOrderTextBrickModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Builds a model with no id and no caller; the start/finish pair records a ChangeSet entry for
     * this instance with a null property name instead of a named one.
     */
    public DistributionOrderTextBrickModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Builds a model backed by the server, identified by id and loaded through the given caller.
     */
    public DistributionOrderTextBrickModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    @Override
    public String getName() {
        // A proxy holds only its identity, so the full state is fetched before the field is read.
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    public void setName(String name) {
        setName(name, true);
    }

    /**
     * The public setter always passes true; with false the value still changes and the event still
     * fires, but the model is not marked dirty and nothing is recorded in ChangeSet.
     */
    private void setName(String name, final boolean setDirty) {
        // Reads through getName rather than the field so that a proxy is fetched first and the
        // comparison sees the real old value.
        String oldName = getName();
        // EqualsBuilder treats two nulls as equal, so setting null over null, or "a" over "a",
        // returns early with no dirty flag and no event.
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);

            // The change is opened before the assignment and closed after it, so the field write
            // falls inside the recorded change.
            ChangeSet.startChange(this, DistributionOrderTextBrickModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        // Listeners receive the new value first and the old value second.
        fireValueChanged(DistributionOrderTextBrickModelEnum.NAME, name, oldName);
    }

    @Override
    public String getTitle() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return title;
    }

    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * Same steps as setName: the old value is read through the getter, an equal value returns
     * early, and ChangeSet wraps the write only when setDirty is true.
     */
    private void setTitle(String title, final boolean setDirty) {
        String oldTitle = getTitle();
        if (new EqualsBuilder().append(oldTitle, title).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);

            ChangeSet.startChange(this, DistributionOrderTextBrickModelEnum.TITLE.getPropertyName());
        }
        this.title = title;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderTextBrickModelEnum.TITLE, title, oldTitle);
    }

    @Override
    public String getText() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return text;
    }

    public void setText(String text) {
        setText(text, true);
    }

    /**
     * Same steps as setName, applied to the text property.
     */
    private void setText(String text, final boolean setDirty) {
        String oldText = getText();
        if (new EqualsBuilder().append(oldText, text).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);

            ChangeSet.startChange(this, DistributionOrderTextBrickModelEnum.TEXT.getPropertyName());
        }
        this.text = text;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(DistributionOrderTextBrickModelEnum.TEXT, text, oldText);
    }

    /**
     * A null value means not loaded yet. LinkedHashSet keeps fetch and insertion order and drops
     * duplicates. setProxy(true) and a DTO without relations both reset this field to null.
     */
    private Set<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelations = null;

    @Override
    public int countAreaLayerTextBrickRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        // Lazy load, repeated in every relation accessor: a model without an id has not been saved
        // yet, so it starts empty and the server is not asked for children.
        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        return areaLayerTextBrickRelations.size();
    }

    @Override
    public Iterator<AreaLayerTextBrickRelationModel> iterateAreaLayerTextBrickRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        return new ImmutableIterator<>(areaLayerTextBrickRelations);
    }

    @Override
    public Iterable<AreaLayerTextBrickRelationModel> iterableAreaLayerTextBrickRelations() {
        // Wraps one iterator created at this call, so the relations are loaded here and not when
        // the iterable is first used.
        return new IteratorIterable<>(iterateAreaLayerTextBrickRelations());
    }

    @Override
    public void addAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        // Adding a relation that is already present fires no event and does not set the
        // back-reference a second time.
        if (areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation)) {
            //Item already exists - no operation required!
            return;
        }

        areaLayerTextBrickRelations.add(areaLayerTextBrickRelation);
        // The added relation is passed as the new value and null as the old value.
        fireValueChanged(DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);

        //Set the dual-side relation
        if (areaLayerTextBrickRelation != null) {
            // Keeps both sides consistent by pointing the relation at this brick; a null argument
            // is stored in the set but gets no back-reference.
            areaLayerTextBrickRelation.setTextBrick(this);
        }
    }

    @Override
    public void removeAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        // Removing an absent relation, for example one that belongs to another brick, does nothing
        // and fires no event.
        if (!areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation)) {
            //Item does not exist - no operation required!
            return;
        }

        areaLayerTextBrickRelations.remove(areaLayerTextBrickRelation);
        // The removed relation goes in the new-value slot with null as the old value, the same
        // argument shape as in add.
        fireValueChanged(DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, areaLayerTextBrickRelation, null);

        if (areaLayerTextBrickRelation != null) {
            // Clears the relation's back-reference after it has left the set.
            areaLayerTextBrickRelation.setTextBrick(null);
        }
    }

    @Override
    public void clearAreaLayerTextBrickRelations() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        // Copied before clearing so that the back-references can still be cut once the set is
        // empty.
        ArrayList<AreaLayerTextBrickRelationModel> oldAreaLayerTextBrickRelations = new ArrayList<>(areaLayerTextBrickRelations);
        areaLayerTextBrickRelations.clear();

        // One event with null for both values covers the whole clear, and it fires even when the
        // set was already empty.
        fireValueChanged(DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS, null, null);

        for (AreaLayerTextBrickRelationModel oldAreaLayerTextBrickRelation : oldAreaLayerTextBrickRelations) {
            if (oldAreaLayerTextBrickRelation != null) {
                oldAreaLayerTextBrickRelation.setTextBrick(null);
            }
        }
    }

    @Override
    public boolean isAreaLayerTextBrickRelationsEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        return areaLayerTextBrickRelations.isEmpty();
    }

    @Override
    public boolean containsAreaLayerTextBrickRelation(AreaLayerTextBrickRelationModel areaLayerTextBrickRelation) {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }

        if (areaLayerTextBrickRelations == null) {
            areaLayerTextBrickRelations = new LinkedHashSet<>();
            if (getId() != null) {
                Collection<AreaLayerTextBrickRelationModel> areaLayerTextBrickRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());
                areaLayerTextBrickRelations.addAll(areaLayerTextBrickRelationsCollection);
            }
        }

        return areaLayerTextBrickRelations.contains(areaLayerTextBrickRelation);
    }

    @Override
    public boolean isAreaLayerTextBrickRelationsInitialized() {
        // Does not trigger loading. Returns true after any lazy load, batch attach or DTO that
        // carried relations, and false again after setProxy(true).
        return areaLayerTextBrickRelations != null;
    }

    public static void attachAreaLayerTextBrickRelations(Collection<? extends DistributionOrderTextBrickModel> parents) {
        attachAreaLayerTextBrickRelations(parents, false);
    }

    /**
     * Collects every non-null model that is this implementation, has an id and is not yet loaded
     * (or all such models when forced). It fetches their relations in one call and distributes the
     * children by getTextBrick. Example: A already loaded, B not loaded, C without id, with forced
     * false: only B is fetched, A keeps its set and C is skipped.
     */
    public static void attachAreaLayerTextBrickRelations(Collection<? extends DistributionOrderTextBrickModel> parents, boolean forced) {
        Set<DistributionOrderTextBrickModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;

        for (DistributionOrderTextBrickModel parent : parents) {
            if (parent != null && parent.getId() != null && parent instanceof DistributionOrderTextBrickModelImpl) {
                DistributionOrderTextBrickModelImpl parentImpl = (DistributionOrderTextBrickModelImpl) parent;

                if (parent.isProxy()) {
                    // Proxies are fetched first, and their relation field is then tested for null
                    // as it is after that fetch.
                    parentImpl.commonCaller.fetchModel(parentImpl);
                }

                if (forced || parentImpl.areaLayerTextBrickRelations == null) {
                    filteredParents.add(parentImpl);
                    if (commonCaller == null) {
                        commonCaller = parentImpl.commonCaller;
                    } else if (commonCaller != parentImpl.commonCaller) {
                        // One batch call can use only one caller, so parents from different
                        // callers are rejected.
                        throw new RuntimeException();
                    }
                }
            }
        }

        // When nothing qualifies, no server call is made.
        if (!filteredParents.isEmpty()) {
            Collection<AreaLayerTextBrickRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderTextBrickModelEnum.AREA_LAYER_TEXT_BRICK_RELATIONS.getPropertyName());

            filteredParents.forEach(filteredParent -> {
                // Each filtered parent gets a fresh empty set before the children are added. With
                // forced, this replaces any set that was already loaded, so a parent with no
                // children ends up empty.
                filteredParent.areaLayerTextBrickRelations = new LinkedHashSet<>();
            });

            children.forEach(child -> {
                // The cast assumes each child's text brick is this implementation.
                DistributionOrderTextBrickModelImpl textBrick = (DistributionOrderTextBrickModelImpl) child.getTextBrick();
                // Children whose brick has no loaded set are skipped. A brick that was already
                // loaded but not filtered would have the child appended to its existing set.
                if (textBrick != null && textBrick.areaLayerTextBrickRelations != null) {
                    textBrick.areaLayerTextBrickRelations.add(child);
                }
            });
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);

        if (proxy) {
            // Turning back into a proxy discards the loaded relations so that the next access
            // fetches them again; setting false keeps them.
            areaLayerTextBrickRelations = null;
        }
    }

    @Override
    protected void updateByDto(DistributionOrderTextBrickFullDto distributionOrderTextBrickDto) {
        name = distributionOrderTextBrickDto.getName();
        title = distributionOrderTextBrickDto.getTitle();
        text = distributionOrderTextBrickDto.getText();

        AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations = distributionOrderTextBrickDto.getAreaLayerTextBrickRelations();
        if (areaLayerTextBrickRelations != null) {
            if (this.areaLayerTextBrickRelations == null) {
                this.areaLayerTextBrickRelations = new LinkedHashSet<>();
            } else {
                this.areaLayerTextBrickRelations.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(DistributionOrderTextBrickFullDto distributionOrderTextBrickDto) {
        AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelations = distributionOrderTextBrickDto.getAreaLayerTextBrickRelations();

        if (areaLayerTextBrickRelations != null) {
            if (this.areaLayerTextBrickRelations == null) {
                this.areaLayerTextBrickRelations = new LinkedHashSet<>();
            } else {
                this.areaLayerTextBrickRelations.clear();
            }

            for (AreaLayerTextBrickRelationDto areaLayerTextBrickRelationDto : areaLayerTextBrickRelations) {
                AreaLayerTextBrickRelationModel areaLayerTextBrickRelationModel = (AreaLayerTextBrickRelationModel) getModelCache().getModel(areaLayerTextBrickRelationDto);

                this.areaLayerTextBrickRelations.add(areaLayerTextBrickRelationModel);
            }
        } else {
            this.areaLayerTextBrickRelations = null;
        }

    }

    @Override
    protected void checkStaleByDto(DistributionOrderTextBrickFullDto distributionOrderTextBrickDto) throws StaleStateException {

        AreaLayerTextBrickRelationDto[] areaLayerTextBrickRelationDtos = distributionOrderTextBrickDto.getAreaLayerTextBrickRelations();
        if (areaLayerTextBrickRelationDtos != null) {
            for (AreaLayerTextBrickRelationDto areaLayerTextBrickRelationDto : areaLayerTextBrickRelationDtos) {
                AreaLayerTextBrickRelationModelImpl areaLayerTextBrickRelationModel = (AreaLayerTextBrickRelationModelImpl) getModelCache().getModel(AreaLayerTextBrickRelationModel.class, areaLayerTextBrickRelationDto.getId());
                if (areaLayerTextBrickRelationModel != null) {
                    //Check the cached model for a stale state
                    areaLayerTextBrickRelationModel.checkStaleState(areaLayerTextBrickRelationDto);
                }
            }
        }
    }

    @Override
    public DistributionOrderTextBrickFullDto createDto() {
        Long id = getId();

        DistributionOrderTextBrickFullDto distributionOrderTextBrickDto;
        if (id == null) {
            distributionOrderTextBrickDto = new DistributionOrderTextBrickFullDto(getTempUUID());
        } else {
            distributionOrderTextBrickDto = new DistributionOrderTextBrickFullDto(id, getVersion());
        }

        distributionOrderTextBrickDto.setName(getName());
        distributionOrderTextBrickDto.setTitle(getTitle());
        distributionOrderTextBrickDto.setText(getText());

        return distributionOrderTextBrickDto;
    }

    @Override
    public DistributionOrderTextBrickProxyDto createProxy() {
        Long id = getId();

        DistributionOrderTextBrickProxyDto distributionOrderTextBrickDto;
        if (id == null) {
            distributionOrderTextBrickDto = new DistributionOrderTextBrickProxyDto(getTempUUID());
        } else {
            distributionOrderTextBrickDto = new DistributionOrderTextBrickProxyDto(id, getVersion());
        }

        return distributionOrderTextBrickDto;
    }

}
