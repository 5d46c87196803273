/*
 * Client-side model of a relation between a pattern setup and an ordered list of parameter models,
 * with a renderer type and a sort order. Every getter and list method first calls
 * commonCaller.fetchModel while the instance is still a proxy. The parameter list loads lazily
 * through fetchChildren on first use, or through attachParameters for many relations in one call.
 * Scalar setters mark the model dirty, record a ChangeSet entry and then fire a value-changed
 * event, and the setup setter also keeps the setup's relation list in step. The updateBy and
 * checkStale methods apply or check server DTOs, while createDto and createProxy build DTOs to
 * send.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaFilterPatternParameterDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.area.AreaFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.RendererType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class AreaFilterPatternRelationModelImpl extends AbstractModel<AreaFilterPatternRelationFullDto, AreaFilterPatternRelationProxyDto> implements AreaFilterPatternRelationModel {

    /**
     * Names each property for ChangeSet entries, fireValueChanged events and the PARAMETERS
     * children fetch.
     */
    public enum AreaFilterPatternRelationModelEnum {
        PATTERN_SETUP("patternSetup"), RENDERER_TYPE("rendererType"), SORT_ORDER("sortOrder"), PARAMETERS("parameters");

        private String propertyName;

        AreaFilterPatternRelationModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }

    /**
     * Opens and at once closes a ChangeSet change on this model with a null property name, and
     * sets nothing in between.
     */
    public AreaFilterPatternRelationModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Binds the model to an id and to the caller used for lazy fetching; unlike the no-arg
     * constructor it records no ChangeSet entry.
     */
    public AreaFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }
    
    private AreaFilterPatternSetupModel patternSetup;

    @Override
    public AreaFilterPatternSetupModel getPatternSetup() {
        // A proxy loads its full state first, so the field read below reflects fetched data.
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        return patternSetup;
    }

    @Override
    public void setPatternSetup(AreaFilterPatternSetupModel patternSetup) {
        setPatternSetup(patternSetup, true);
    }
    
    /**
     * With setDirty false the field changes without a dirty flag or ChangeSet entry, but the event
     * and the setup back-references still happen; with true the ChangeSet change wraps only the
     * field assignment. The no-op check compares by identity, not equals.
     */
    private void setPatternSetup(AreaFilterPatternSetupModel patternSetup, boolean setDirty) {
        // Reading through the getter fetches a proxy first, so the old value compared and detached
        // is the loaded one.
        AreaFilterPatternSetupModel oldPatternSetup = getPatternSetup();
        if (oldPatternSetup == patternSetup) { return; }

        // The old setup drops this relation before the switch, so it stops listing it.
        if (oldPatternSetup != null) { oldPatternSetup.removeRelation(this); }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
        }
        this.patternSetup = patternSetup;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        // The event fires after the ChangeSet change is finished and carries the new value first,
        // then the old one.
        fireValueChanged(AreaFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);

        // Attaching to the new setup comes last, after the field is set and the event fired; a
        // null setup leaves the relation detached.
        if (this.patternSetup != null) { this.patternSetup.addRelation(this); }
    }
    private RendererType rendererType;

    @Override
    public RendererType getRendererType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        return rendererType;
    }

    @Override
    public void setRendererType(RendererType rendererType) {
        setRendererType(rendererType, true);
    }
    
    /**
     * Same steps as the setup setter, but EqualsBuilder compares by value and two nulls count as
     * equal, so setting null over null is a no-op.
     */
    private void setRendererType(RendererType rendererType, boolean setDirty) {
        RendererType oldRendererType = getRendererType();
        if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) { return; }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
        }
        this.rendererType = rendererType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);

    }
    private Integer sortOrder;

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        return sortOrder;
    }

    @Override
    public void setSortOrder(Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }
    
    /**
     * Compared by value, so a distinct Integer holding the same number, say 3 over 3, skips the
     * change and the event.
     */
    private void setSortOrder(Integer sortOrder, boolean setDirty) {
        Integer oldSortOrder = getSortOrder();
        if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) { return; }
        
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);

    }
    /**
     * Null means not loaded yet; each accessor below fills it on first use, and setProxy(true)
     * resets it to null to force a reload.
     */
    private List<AreaFilterPatternParameterModel> parameters = null;

    @Override
    public int countParameters() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        // On first access an unsaved model (no id) starts with an empty list, while a saved one
        // loads its children by the PARAMETERS property name.
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        return parameters.size();    
    }

    @Override
    public Iterator<AreaFilterPatternParameterModel> iterateParameters() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }
        return new ImmutableIterator<AreaFilterPatternParameterModel>(parameters);
    }

    @Override
    public Iterable<AreaFilterPatternParameterModel> iterableParameters() {
        return new IteratorIterable<AreaFilterPatternParameterModel>(iterateParameters());
    }

    @Override
    public void addParameter(AreaFilterPatternParameterModel parameter) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // Duplicates are ignored without an event, so a parameter is listed at most once and keeps
        // its sort order.
        if (parameters.contains(parameter)) { return; }

        parameters.add(parameter);
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, parameter, null);

        if (parameter != null) { 
            parameter.setRelation(this);
            // Appended at the end, so its sort order is the last index: with two existing
            // parameters the new one gets 3 - 1 = 2.
            parameter.setSortOrder(parameters.size() - 1);
        }

    }

    @Override
    public void removeParameter(AreaFilterPatternParameterModel parameter) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // Removing a parameter that is not listed is a no-op with no event.
        if (!parameters.contains(parameter)) { return; }

        parameters.remove(parameter);
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, parameter, null);

        if (parameter != null) { 
            // The removed parameter loses its back-reference and its sort order.
            parameter.setRelation(null);
            parameter.setSortOrder(null);
        }

        // Renumbers the whole list from 0; removing b from [a0, b1, c2] leaves a0, c1.
        reorderParameters(0);
    }

    @Override
    public AreaFilterPatternParameterModel getParameterAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }
        // Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
        return parameters.get(index);
    }
    @Override
    public void insertParameter(AreaFilterPatternParameterModel parameter, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // A parameter already listed is removed first, with its own event and renumbering, so the
        // index refers to the list after that removal: moving a to index 2 in [a, b, c] gives [b,
        // c] and then [b, c, a].
        if (parameters.contains(parameter)) { removeParameter(parameter); }

        parameters.add(index, parameter);
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, parameter, null);

        // No setSortOrder here, because reorderParameters below sets it along with every later
        // element.
        if (parameter != null) { parameter.setRelation(this); }

        // Renumbers from the insert position on, and earlier elements keep their orders; inserting
        // x at 1 in [a0, b1] gives a0, x1, b2.
        reorderParameters(index);
    }

    @Override
    public void removeParameterAt(int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // get throws for an invalid index before anything is changed.
        AreaFilterPatternParameterModel oldParameter = parameters.get(index);
        parameters.remove(index);
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);

        if (oldParameter != null) {
            oldParameter.setRelation(null);
            oldParameter.setSortOrder(null);
        }

        // Later elements shift down one place and are renumbered from the removed index.
        reorderParameters(index);

    }

    @Override
    public void setParameterAt(AreaFilterPatternParameterModel parameter, int index) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // Replaces in place, so the size stays the same; only the two affected elements change,
        // and no renumbering is needed.
        AreaFilterPatternParameterModel oldParameter = parameters.get(index);
        parameters.set(index, parameter);
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);

        // The old element is detached before the new one is attached, so if both are the same
        // object it ends attached again with this index.
        if (oldParameter != null) {
            oldParameter.setRelation(null);
            oldParameter.setSortOrder(null);
        }
        if (parameter != null) {
            parameter.setRelation(this);
            parameter.setSortOrder(index);
        }
    }
    @Override
    public void clearParameters() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // The copy is taken before clearing so that the removed parameters can still be detached
        // afterwards.
        ArrayList<AreaFilterPatternParameterModel> oldParameters = new ArrayList<AreaFilterPatternParameterModel>(parameters);

        parameters.clear();
        // A single event with null new and old values stands for the whole clear.
        fireValueChanged(AreaFilterPatternRelationModelEnum.PARAMETERS, null, null);

        for (AreaFilterPatternParameterModel oldParameter : oldParameters) {
            if (oldParameter != null) {
                oldParameter.setRelation(null);
                oldParameter.setSortOrder(null);
            }
        }
    }

    @Override
    public boolean isParametersEmpty() {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        return parameters.isEmpty();
    }
    @Override
    public boolean containsParameter(AreaFilterPatternParameterModel parameter) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        return parameters.contains(parameter);
    }
    @Override
    public int indexOfParameter(AreaFilterPatternParameterModel parameter) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        return parameters.indexOf(parameter);
    }

    @Override
    public boolean isParametersInitialized() {
        // Reports whether the list is loaded, without fetching anything.
        return parameters != null;
    }

    /**
     * Sets each element's sort order to its list position from startIndex to the end; earlier
     * elements are left alone, so callers pass the first position that changed.
     */
    private void reorderParameters(int startIndex) {
        if (isProxy()) {
            commonCaller.fetchModel(this);			
        }
        if (parameters == null) {
            parameters = new ArrayList<AreaFilterPatternParameterModel>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                parameters.addAll(parametersCollection);
            }
        }

        // listIterator accepts startIndex equal to the size, and then nothing is renumbered.
        ListIterator<AreaFilterPatternParameterModel> listIterator = parameters.listIterator(startIndex);
        int index = startIndex;
        while (listIterator.hasNext()) {
            AreaFilterPatternParameterModel parameter = listIterator.next();
            parameter.setSortOrder(index++);
        }

    }

    /**
     * Loads parameters only for relations whose list is still null.
     */
    public static void attachParameters(Collection<? extends AreaFilterPatternRelationModel> parents) {
        attachParameters(parents, false);
    }

    @SuppressWarnings({ "unchecked" })
    public static void attachParameters(Collection<? extends AreaFilterPatternRelationModel> parents, boolean forced) {
        Set<AreaFilterPatternRelationModelImpl> filteredParents = new HashSet<AreaFilterPatternRelationModelImpl>();
        CommonCaller commonCaller = null;
        for (AreaFilterPatternRelationModel parent : parents) {
            // Skips null entries, unsaved relations without an id and other implementations,
            // because the private list can only be reached after the cast to this class.
            if ((parent == null) || (parent.getId() == null) || (!(parent instanceof AreaFilterPatternRelationModelImpl))) {
                continue;
            }
            AreaFilterPatternRelationModelImpl parentImpl = (AreaFilterPatternRelationModelImpl)parent;
            // Proxies are fetched first, before their list is checked or reset.
            if (parent.isProxy()) {
                parentImpl.commonCaller.fetchModel(parentImpl);
            }
            if (forced || (parentImpl.parameters == null)) {
                filteredParents.add(parentImpl);
                // All selected parents must share one CommonCaller, because the batch goes through
                // a single call; a second, distinct caller throws a RuntimeException.
                if (commonCaller == null) {
                    commonCaller = parentImpl.commonCaller;
                } else if (commonCaller != parentImpl.commonCaller) {
                    throw new RuntimeException(); // TODO special exception(?)
                }
            }
        }
        // commonCaller is set here, because the first parent that was selected assigned it.
        if (!filteredParents.isEmpty()) {
            Collection<AreaFilterPatternParameterModel> children = commonCaller.fetchChildrenByParents(
                filteredParents,
                AreaFilterPatternRelationModelEnum.PARAMETERS.getPropertyName()
            );
            // Every list is reset to empty before the children are handed out, so a parent without
            // children ends up loaded and empty rather than null.
            filteredParents.forEach(p -> { 
                p.parameters = new ArrayList<AreaFilterPatternParameterModel>(); 
            });
            children.forEach(c -> {
                // Each child goes to the parent its getRelation returns; a child whose relation is
                // null, or whose relation's list is still null, is skipped.
                AreaFilterPatternRelationModelImpl parent = (AreaFilterPatternRelationModelImpl)(c.getRelation());
                if ((parent != null) && (parent.parameters != null)) {
                    parent.parameters.add(c);
                }
            });
        }
    }

    @Override
    public void setProxy(boolean proxy) {
        super.setProxy(proxy);
        if (proxy) {
            //clear children
            this.parameters = null;
        }
    }

    @Override
    protected void updateByDto(AreaFilterPatternRelationFullDto areaFilterPatternRelationDto) {
        // Fields are written directly, so there is no ChangeSet entry, dirty flag or event, and
        // the setup's relation list is left untouched; the setup is resolved through the model
        // cache.
        this.patternSetup = (AreaFilterPatternSetupModel)getModelCache().getModel(areaFilterPatternRelationDto.getPatternSetup());
        this.rendererType = areaFilterPatternRelationDto.getRendererType();
        this.sortOrder = areaFilterPatternRelationDto.getSortOrder();
        AreaFilterPatternParameterDto[] parameters = areaFilterPatternRelationDto.getParameters();
        // When the DTO carries a parameter array, the list is only emptied here;
        // updateMasterRelationsByDto adds the entries.
        if (parameters != null) { // normally you should set the value
            if (this.parameters == null) {
                this.parameters = new ArrayList<AreaFilterPatternParameterModel>();
            } else {
                this.parameters.clear();
            }
        }
    }

    @Override
    protected void updateMasterRelationsByDto(AreaFilterPatternRelationFullDto areaFilterPatternRelationDto) {
        AreaFilterPatternParameterDto[] parameters = areaFilterPatternRelationDto.getParameters();
        if (parameters != null) {
            if (this.parameters == null) {
                this.parameters = new ArrayList<AreaFilterPatternParameterModel>();
            } else {
                this.parameters.clear();
            }
            for (AreaFilterPatternParameterDto parameterDto : parameters) {
                AreaFilterPatternParameterModel parameterModel = (AreaFilterPatternParameterModel)getModelCache()
                    .getModel(parameterDto);
                this.parameters.add(parameterModel);
            }
        } else { // CHECK: no proxy?
            this.parameters = null;
        }
    }

    @Override
    protected void checkStaleByDto(AreaFilterPatternRelationFullDto areaFilterPatternRelationDto) throws StaleStateException {
        AreaFilterPatternSetupDto patternSetupDto = areaFilterPatternRelationDto.getPatternSetup();
        // A setup DTO without an id has no cached model to compare.
        if ((patternSetupDto != null) && (patternSetupDto.getId() != null)) {
            AreaFilterPatternSetupModelImpl patternSetupModel = (AreaFilterPatternSetupModelImpl)getModelCache()
                .getModel(AreaFilterPatternSetupModel.class, patternSetupDto.getId());
            if (patternSetupModel != null) { // <-- maybe not necessary
                patternSetupModel.checkStaleState(patternSetupDto);
            }
        }

        AreaFilterPatternParameterDto[] parameterDtos = areaFilterPatternRelationDto.getParameters();
        if (parameterDtos != null) {
            for (AreaFilterPatternParameterDto parameterDto : parameterDtos) {
                AreaFilterPatternParameterModelImpl parameterModel = (AreaFilterPatternParameterModelImpl)getModelCache()
                    .getModel(AreaFilterPatternParameterModel.class, parameterDto.getId());
                if (parameterModel != null) { // <-- maybe not necessary
                    parameterModel.checkStaleState(parameterDto);
                }
            }
        }
    }

    @Override
    public AreaFilterPatternRelationFullDto createDto() {
        Long id = getId();
        AreaFilterPatternRelationFullDto areaFilterPatternRelationDto;
        if (id == null) {
            areaFilterPatternRelationDto = new AreaFilterPatternRelationFullDto(getTempUUID());			
        } else {
            areaFilterPatternRelationDto = new AreaFilterPatternRelationFullDto(id, getVersion());
        }
        AreaFilterPatternSetupModelImpl patternSetup = (AreaFilterPatternSetupModelImpl)getPatternSetup();
        if (patternSetup != null) {
            areaFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
        }
        areaFilterPatternRelationDto.setRendererType(getRendererType());
        areaFilterPatternRelationDto.setSortOrder(getSortOrder());
        return areaFilterPatternRelationDto;
    }

    @Override
    public AreaFilterPatternRelationProxyDto createProxy() {
        Long id = getId();
        AreaFilterPatternRelationProxyDto areaFilterPatternRelationDto;
        if (id == null) {
            areaFilterPatternRelationDto = new AreaFilterPatternRelationProxyDto(getTempUUID());			
        } else {
            areaFilterPatternRelationDto = new AreaFilterPatternRelationProxyDto(id, getVersion());
        }
        return areaFilterPatternRelationDto;
    }
    
}
