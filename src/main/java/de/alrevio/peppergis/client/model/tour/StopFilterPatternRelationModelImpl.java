/*
 * Client-side model of one relation that links a pattern setup to an ordered list of parameter
 * models, with a renderer type and a sort order. Getters first call fetchModel while the model is
 * still a proxy. Setters mark the model dirty, wrap the assignment in a ChangeSet change and fire
 * a value-changed event. The parameter list loads lazily through fetchChildren, or in bulk through
 * attachParameters, and is dropped again by setProxy(true). List edits keep each parameter's
 * relation back reference and its sortOrder in step with its list position, and the DTO methods
 * move state between this model and its full or proxy DTO.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.StopFilterPatternParameterDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.tour.StopFilterPatternSetupDto;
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

public class StopFilterPatternRelationModelImpl extends
		AbstractModel<StopFilterPatternRelationFullDto, StopFilterPatternRelationProxyDto> implements
		StopFilterPatternRelationModel {

	/**
	 * Each constant's property name keys the ChangeSet change and the fetchChildren calls, while
	 * the constant itself is passed to fireValueChanged.
	 */
	public static enum StopFilterPatternRelationModelEnum {
		PATTERN_SETUP("patternSetup"),
		RENDERER_TYPE("rendererType"),
		SORT_ORDER("sortOrder"),
		PARAMETERS("parameters"),;

		private String propertyName;

		private StopFilterPatternRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * For an instance built without an id, this opens and closes a ChangeSet change under a null
	 * property name with nothing assigned in between; the id constructor makes no such call.
	 */
	public StopFilterPatternRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	/**
	 * The caller passed here is the one used for every later fetchModel and fetchChildren call on
	 * this model.
	 */
	public StopFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private StopFilterPatternSetupModel patternSetup;
	/**
	 * A proxy is filled by fetchModel before the field is read, so callers never see the empty
	 * fields of an unloaded proxy.
	 */
	public StopFilterPatternSetupModel getPatternSetup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return patternSetup;
	}	
	public void setPatternSetup(StopFilterPatternSetupModel patternSetup) {
		setPatternSetup(patternSetup, true);
	}

	/**
	 * Reading the old value through the getter fetches a proxy before the comparison. The model is
	 * detached from the old setup before the field changes, and the new setup's addRelation runs
	 * only after the field is set. If that call comes back into this setter, the identity check
	 * returns at once. With setDirty false, no dirty flag or ChangeSet entry is written, but the
	 * event still fires.
	 */
	private void setPatternSetup(StopFilterPatternSetupModel patternSetup, boolean setDirty) {
		StopFilterPatternSetupModel oldPatternSetup = getPatternSetup();
		// This compares identity, not equals, so a different instance that is equal still counts
		// as a change.
		if (oldPatternSetup == patternSetup) return;
		if (oldPatternSetup != null) {
			oldPatternSetup.removeRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		this.patternSetup = patternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);

		if (this.patternSetup != null) {
			this.patternSetup.addRelation(this);
		}
	}	

	private RendererType rendererType;
	public RendererType getRendererType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return rendererType;
	}	
	public void setRendererType(RendererType rendererType) {
		setRendererType(rendererType, true);
	}

	private void setRendererType(RendererType rendererType, boolean setDirty) {
		RendererType oldRendererType = getRendererType();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null, or an equal type, returns without an event.
		if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
		}
		this.rendererType = rendererType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);

	}	

	private Integer sortOrder;
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}	
	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Setting Integer 3 when the field already holds an equal Integer 3 returns here, and no dirty
	 * flag or event follows.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);

	}	

	/**
	 * Null means not loaded yet, which differs from an empty list. Each accessor below fills it on
	 * first use. A model without an id gets an empty list without any call to the server.
	 */
	private List<StopFilterPatternParameterModel> parameters = null;

	/**
	 * The size comes from the lazily loaded list, so the first call may trigger fetchModel and
	 * then fetchChildren.
	 */
	public int countParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.size();
	}

	/**
	 * The list is loaded the same way as in countParameters before it is wrapped in an
	 * ImmutableIterator.
	 */
	public Iterator<StopFilterPatternParameterModel> iterateParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return new ImmutableIterator<StopFilterPatternParameterModel>(parameters);
	}

	/**
	 * The wrapped iterator is created at this call, so the load also happens here rather than when
	 * the iterable is used.
	 */
	public Iterable<StopFilterPatternParameterModel> iterableParameters() {
		return new IteratorIterable<StopFilterPatternParameterModel>(iterateParameters());
	}

	/**
	 * Duplicates are found with contains, which uses equals, and are ignored. The event fires
	 * before the back reference is set. The new entry's sortOrder is its last index: adding to a
	 * list of 2 gives size 3 and sortOrder 2. A null entry is added but gets no relation or
	 * sortOrder.
	 */
	public void addParameter(StopFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
							this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if (parameters.contains(parameter)) return;
		parameters.add(parameter);
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
			parameter.setSortOrder(parameters.size() - 1);
		}
	}

	/**
	 * If the parameter is absent, nothing happens. Otherwise the first equal entry is removed, its
	 * relation and sortOrder are cleared, and the whole list is renumbered from 0. For example,
	 * [a0, b1, c2] minus b becomes [a0, c1].
	 */
	public void removeParameter(StopFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller
						.fetchChildren(this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if (!parameters.contains(parameter)) return;
		parameters.remove(parameter);
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, parameter, null);

		if (parameter != null) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		reorderParameters(0);
	}

	// Renumbers the sort order of all parameters from the given index on
	private void reorderParameters(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The iterator starts at index and the counter starts at the same value, so each visited
		// child gets its own position as its sortOrder.
		ListIterator<StopFilterPatternParameterModel> listIterator = parameters.listIterator(index);
		int i = index;
		while (listIterator.hasNext()) {
			StopFilterPatternParameterModel child = listIterator.next();
			child.setSortOrder(i++);
		}
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for any index outside 0 to size minus 1.
	 */
	public StopFilterPatternParameterModel getParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.get(index);
	}

	/**
	 * An entry that is already present is first removed through removeParameter, which renumbers
	 * the list. The index then applies to the shortened list: inserting a at 2 into [a, b, c]
	 * gives [b, c] and then [b, c, a], and renumbering from 2 sets a to 2. The index may equal the
	 * size, but a larger one throws.
	 */
	public void insertParameter(StopFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
							this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if (parameters.contains(parameter)) {
			removeParameter(parameter);
		}
		parameters.add(index, parameter);
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
		}
		reorderParameters(index);
	}

	/**
	 * Entries before the index keep their positions, so renumbering starts at the index. For
	 * example, removing index 0 from [a, b, c] sets b to 0 and c to 1.
	 */
	public void removeParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		StopFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.remove(index);
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		reorderParameters(index);
	}

	/**
	 * Nothing shifts, so only the new entry needs the index as its sortOrder. The old entry is
	 * cleared before the new one is set. If both are the same instance, it therefore ends with
	 * this relation and the index.
	 */
	public void setParameterAt(StopFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		StopFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.set(index, parameter);
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		if (parameter != null) {
			parameter.setRelation(this);
			parameter.setSortOrder(index);
		}
	}

	/**
	 * A copy is taken so the removed entries can still have their relation and sortOrder cleared
	 * after the list is emptied.
	 */
	public void clearParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		ArrayList<StopFilterPatternParameterModel> oldParameters = new ArrayList<StopFilterPatternParameterModel>(
				parameters);
		parameters.clear();
		fireValueChanged(StopFilterPatternRelationModelEnum.PARAMETERS, null, null);
		for (StopFilterPatternParameterModel oldParameter : oldParameters) {
			if (oldParameter != null) {
				oldParameter.setRelation(null);
				oldParameter.setSortOrder(null);
			}
		}
	}

	/**
	 * The list is loaded first, so this reports the loaded content and never false merely because
	 * nothing has been fetched yet.
	 */
	public boolean isParametersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.isEmpty();
	}

	public boolean containsParameter(StopFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.contains(parameter);
	}

	/**
	 * The result is -1 when the parameter is absent. Matching uses equals.
	 */
	public int indexOfParameter(StopFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<StopFilterPatternParameterModel>();
			if (getId() != null) {
				@SuppressWarnings("unchecked")
				Collection<StopFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(
						this, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.indexOf(parameter);
	}

	/**
	 * No load is triggered here. The result is true after any load, even one that found no
	 * parameters.
	 */
	public boolean isParametersInitialized() {
		return parameters != null;
	}

	/**
	 * Parents whose list is already loaded are skipped.
	 */
	public static void attachParameters(Collection<? extends StopFilterPatternRelationModel> parents) {
		attachParameters(parents, false);
	}

	// Loads the parameters of all given parents with a single call; all parents must share one caller
	@SuppressWarnings("unchecked")
	public static void attachParameters(Collection<? extends StopFilterPatternRelationModel> parents, boolean forced) {
		// Parents are collected in a HashSet, so the same parent passed twice is fetched once.
		Set<StopFilterPatternRelationModelImpl> filteredParents = new HashSet<StopFilterPatternRelationModelImpl>();
		CommonCaller commonCaller = null;
		for (StopFilterPatternRelationModel parent : parents) {
			// Null parents, parents without an id and other StopFilterPatternRelationModel
			// implementations are left untouched.
			if (parent == null) continue;
			if (parent.getId() == null) continue;
			if (!(parent instanceof StopFilterPatternRelationModelImpl)) continue;
			StopFilterPatternRelationModelImpl parentImpl = (StopFilterPatternRelationModelImpl)parent;
			if (parent.isProxy()) {
				parentImpl.commonCaller.fetchModel(parentImpl);
			}
			
			// With forced set, lists that are already loaded are fetched again and replaced.
			if (!forced && (parentImpl.parameters != null)) continue;
			filteredParents.add(parentImpl);
			// Callers are compared by identity. A second, different caller raises a
			// RuntimeException before any fetch is made.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) {
				throw new RuntimeException();
			}
		}
		// When no parent qualifies, commonCaller is still null and no request is made.
		if (!filteredParents.isEmpty()) {
			Collection<StopFilterPatternParameterModel> children = 
					commonCaller.fetchChildrenByParents(
					filteredParents, StopFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
	
			// Every selected parent first gets an empty list, so a parent with no children ends up
			// empty rather than unloaded.
			filteredParents.forEach((parent) -> parent.parameters = new ArrayList<StopFilterPatternParameterModel>());
			// Each child is placed through its own relation back reference, in the order
			// fetchChildrenByParents returns them. The check is whether that parent's list is
			// loaded, not whether the parent was selected. Children with no relation are dropped.
			children.forEach((child) -> {
				StopFilterPatternRelationModelImpl parent = (StopFilterPatternRelationModelImpl)child.getRelation();
				if (parent == null) return;
				if (parent.parameters == null) return;
				parent.parameters.add(child);
			});
		}
	}
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			parameters = null;
		}
	}	
	
	@Override
	protected void updateByDto(StopFilterPatternRelationFullDto stopFilterPatternRelationDto) {
		patternSetup = (StopFilterPatternSetupModel)getModelCache().getModel(
				stopFilterPatternRelationDto.getPatternSetup());
		rendererType = stopFilterPatternRelationDto.getRendererType();
		sortOrder = stopFilterPatternRelationDto.getSortOrder();
		StopFilterPatternParameterDto[] parameters = stopFilterPatternRelationDto.getParameters();
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<StopFilterPatternParameterModel>();
			} else {
				this.parameters.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(StopFilterPatternRelationFullDto stopFilterPatternRelationDto) {
		StopFilterPatternParameterDto[] parameters = stopFilterPatternRelationDto.getParameters();
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<StopFilterPatternParameterModel>();
			} else {
				this.parameters.clear();
			}
			for (StopFilterPatternParameterDto parameterDto : parameters) {
				StopFilterPatternParameterModel parameterModel = (StopFilterPatternParameterModel) getModelCache()
						.getModel(parameterDto);
				this.parameters.add(parameterModel);
			}
		} else {
			this.parameters = null;
		}
	}

	@Override
	protected void checkStaleByDto(StopFilterPatternRelationFullDto stopFilterPatternRelationDto) throws StaleStateException {
		StopFilterPatternSetupDto patternSetupDto = stopFilterPatternRelationDto.getPatternSetup();
		if (patternSetupDto != null) {
			if (patternSetupDto.getId() != null) {
				StopFilterPatternSetupModelImpl patternSetupModel = (StopFilterPatternSetupModelImpl)getModelCache().getModel(StopFilterPatternSetupModel.class, patternSetupDto.getId());
				if (patternSetupModel != null) {
					patternSetupModel.checkStaleState(patternSetupDto);
				}
			}
		}
		
		StopFilterPatternParameterDto[] parameterDtos = stopFilterPatternRelationDto.getParameters();
		
		if (parameterDtos != null) {
			for (StopFilterPatternParameterDto parameterDto : parameterDtos) {
				StopFilterPatternParameterModelImpl parameterModel = (StopFilterPatternParameterModelImpl)getModelCache().getModel(StopFilterPatternParameterModel.class, parameterDto.getId());
				if (parameterModel != null) {
					parameterModel.checkStaleState(parameterDto);
				}
			}
		}
		
	}

	@Override
	public StopFilterPatternRelationFullDto createDto() {
		StopFilterPatternRelationFullDto stopFilterPatternRelationDto;
		Long id = getId();
		if (id == null) {
			stopFilterPatternRelationDto = new StopFilterPatternRelationFullDto(getTempUUID());
		} else {
			stopFilterPatternRelationDto = new StopFilterPatternRelationFullDto(id, getVersion());
		}

		StopFilterPatternSetupModelImpl patternSetup = (StopFilterPatternSetupModelImpl)getPatternSetup();
		if (patternSetup != null) {
			stopFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
		}

		stopFilterPatternRelationDto.setRendererType(getRendererType());
		
		stopFilterPatternRelationDto.setSortOrder(getSortOrder());

		return stopFilterPatternRelationDto;
	}
	
	@Override
	public StopFilterPatternRelationProxyDto createProxy() {
		StopFilterPatternRelationProxyDto stopFilterPatternRelationDto;
		Long id = getId();
		if (id == null) {
			stopFilterPatternRelationDto = new StopFilterPatternRelationProxyDto(getTempUUID());
		} else {
			stopFilterPatternRelationDto = new StopFilterPatternRelationProxyDto(id, getVersion());
		}
		return stopFilterPatternRelationDto;
	}

}
