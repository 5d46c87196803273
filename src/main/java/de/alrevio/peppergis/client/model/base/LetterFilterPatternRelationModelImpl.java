/*
 * Client-side model of one relation between a pattern setup and an ordered list of parameter
 * models, loaded from the server on demand through commonCaller. Each getter first calls
 * fetchModel when the instance is a proxy, so reading a property can cause a remote call. Setters
 * compare the old and new value, record the write in ChangeSet, fire a value-changed event, and
 * keep the setup's own relation list in step. The parameter list is loaded lazily by every list
 * method, or for many relations at once by attachParameters, and setProxy(true) drops it. DTOs
 * flow in through updateByDto and updateMasterRelationsByDto, and flow out through createDto and
 * createProxy.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.LetterFilterPatternParameterDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.base.LetterFilterPatternSetupDto;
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

public class LetterFilterPatternRelationModelImpl extends
		AbstractModel<LetterFilterPatternRelationFullDto, LetterFilterPatternRelationProxyDto> implements
		LetterFilterPatternRelationModel {

	/**
	 * Owning setup; setPatternSetup also updates that setup's relation list, so assign it only
	 * through the setter outside DTO updates.
	 */
	private LetterFilterPatternSetupModel patternSetup;
	private RendererType rendererType;
	private java.lang.Integer sortOrder;

	/**
	 * Each constant carries the property name given to ChangeSet.startChange and, for PARAMETERS,
	 * to fetchChildren; the constant itself goes to fireValueChanged.
	 */
	public static enum LetterFilterPatternRelationModelEnum {
		PATTERN_SETUP("patternSetup"), RENDERER_TYPE("rendererType"), SORT_ORDER("sortOrder"), PARAMETERS("parameters");

		private String propertyName;

		private LetterFilterPatternRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * A new, unsaved model opens and at once closes a ChangeSet change for this instance with no
	 * property name.
	 */
	public LetterFilterPatternRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public LetterFilterPatternRelationModelImpl(java.lang.Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public LetterFilterPatternSetupModel getPatternSetup() {
		// A proxy is filled by fetchModel before the field is read, so the returned value reflects
		// the server state rather than the empty proxy field.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return patternSetup;
	}

	@Override
	public void setPatternSetup(LetterFilterPatternSetupModel patternSetup) {
		setPatternSetup(patternSetup, true);
	}

	/**
	 * With setDirty false the field still changes and listeners are notified, but the model is not
	 * marked dirty and ChangeSet records nothing.
	 */
	private void setPatternSetup(LetterFilterPatternSetupModel patternSetup, boolean setDirty) {
		// The old value is read through the getter so a proxy is loaded first; equality is by
		// identity, so setting the same instance again does nothing.
		LetterFilterPatternSetupModel oldPatternSetup = getPatternSetup();
		if (oldPatternSetup == patternSetup) {
			return;
		}
		if (oldPatternSetup != null) {
			// The relation is detached from its old setup before the switch, so it is never listed
			// by both setups.
			oldPatternSetup.removeRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			// startChange before the assignment and finishChange after it bracket exactly the
			// field write for ChangeSet.
			ChangeSet.startChange(this, LetterFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		this.patternSetup = patternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are told before the relation is added to the new setup's list, so during the
		// event the new setup may not yet contain it.
		fireValueChanged(LetterFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);
		if (this.patternSetup != null) {
			this.patternSetup.addRelation(this);
		}
	}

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

	private void setRendererType(RendererType rendererType, boolean setDirty) {
		RendererType oldRendererType = getRendererType();
		// EqualsBuilder treats two nulls as equal, so setting null over null, or an equal value,
		// returns without an event or a ChangeSet entry.
		if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
		}
		this.rendererType = rendererType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);
	}

	@Override
	public java.lang.Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(java.lang.Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(java.lang.Integer sortOrder, boolean setDirty) {
		java.lang.Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	/**
	 * Null means not loaded yet, while an empty list means loaded with no parameters; after
	 * reordering, each parameter's sort order equals its index.
	 */
	private List<LetterFilterPatternParameterModel> parameters = null;

	@Override
	@SuppressWarnings("unchecked")
	public int countParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// Lazy load, repeated in each list method below: a model without an id gets an empty list
		// and no server call; once set, the list is not refetched until it is set back to null.
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<LetterFilterPatternParameterModel> iterateParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The iterator walks the cached list directly, after the lazy load has run.
		return new ImmutableIterator<LetterFilterPatternParameterModel>(parameters);
	}

	@Override
	public Iterable<LetterFilterPatternParameterModel> iterableParameters() {
		// The iterable wraps one iterator taken now, so the lazy load happens when this method is
		// called.
		return new IteratorIterable<LetterFilterPatternParameterModel>(this.iterateParameters());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void addParameter(LetterFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// A parameter already present (by equals) is ignored; a new one is appended and gets sort
		// order size-1, so with three entries it becomes the fourth with sort order 3. A null is
		// stored but gets no relation or sort order.
		if (parameters.contains(parameter)) {
			return;
		}
		parameters.add(parameter);
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
			parameter.setSortOrder((java.lang.Integer) (parameters.size() - 1));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removeParameter(LetterFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// A parameter not in the list leaves everything unchanged; a removed one loses its
		// relation and sort order.
		if (!parameters.contains(parameter)) {
			return;
		}
		parameters.remove(parameter);
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		// Renumbering starts at 0; for example, removing b from [a, b, c] leaves a with 0 and c
		// with 1.
		reorderParameters(0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public LetterFilterPatternParameterModel getParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// An index outside 0..size-1 makes ArrayList.get throw IndexOutOfBoundsException.
		return parameters.get(index);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void insertParameter(LetterFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// A parameter already in the list is first removed, which also renumbers the rest, so
		// index refers to the shortened list. For example, inserting a into [a, b, c] at 2 gives
		// [b, c, a], and a gets sort order 2.
		if (parameters.contains(parameter)) {
			removeParameter(parameter);
		}
		parameters.add(index, parameter);
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
		}
		// The inserted parameter gets no sort order directly; renumbering from index assigns it
		// and shifts all later ones by one.
		reorderParameters(index);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void removeParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The get runs before any change, so a bad index throws with the list untouched.
		LetterFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.remove(index);
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		// Entries before index keep their numbers; only the entries that moved up are renumbered.
		reorderParameters(index);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setParameterAt(LetterFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Replacement keeps the list length, so no renumbering is needed and the new parameter
		// takes the index as its sort order.
		LetterFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.set(index, parameter);
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		if (parameter != null) {
			parameter.setRelation(this);
			parameter.setSortOrder((java.lang.Integer) index);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void clearParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The list is copied before clearing so the removed parameters can still be detached
		// afterwards; a single event with null old and new values covers the whole clear.
		ArrayList<LetterFilterPatternParameterModel> oldParameters = new ArrayList<>(parameters);
		parameters.clear();
		fireValueChanged(LetterFilterPatternRelationModelEnum.PARAMETERS, null, null);
		for (LetterFilterPatternParameterModel oldParameter : oldParameters) {
			if (oldParameter != null) {
				oldParameter.setRelation(null);
				oldParameter.setSortOrder(null);
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean isParametersEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean containsParameter(LetterFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.contains(parameter);
	}

	@Override
	@SuppressWarnings("unchecked")
	public int indexOfParameter(LetterFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.indexOf(parameter);
	}

	/**
	 * Reports whether the list has been loaded, without triggering a load.
	 */
	@Override
	public boolean isParametersInitialized() {
		return parameters != null;
	}

	/**
	 * Sets each parameter's sort order to its position, from startIndex to the end; earlier
	 * entries are not touched. For example, startIndex 2 on five entries sets 2, 3 and 4.
	 */
	@SuppressWarnings("unchecked")
	private void reorderParameters(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				Collection parametersCollection = commonCaller.fetchChildren(this,
						LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		ListIterator<LetterFilterPatternParameterModel> listIterator = parameters.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			LetterFilterPatternParameterModel parameter = listIterator.next();
			parameter.setSortOrder(index++);
		}
	}

	/**
	 * Loads only the parent lists that are not yet loaded.
	 */
	public static void attachParameters(Collection<? extends LetterFilterPatternRelationModel> parents) {
		attachParameters(parents, false);
	}

	@SuppressWarnings("unchecked")
	public static void attachParameters(Collection<? extends LetterFilterPatternRelationModel> parents, boolean forced) {
		Set<LetterFilterPatternRelationModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (LetterFilterPatternRelationModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof LetterFilterPatternRelationModelImpl) {
				LetterFilterPatternRelationModelImpl parentImpl = (LetterFilterPatternRelationModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (forced || parentImpl.parameters == null) {
					filteredParents.add(parentImpl);
					if (commonCaller == null) {
						commonCaller = parentImpl.commonCaller;
					} else {
						if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<LetterFilterPatternParameterModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					LetterFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			// Each kept parent gets a fresh empty list first; with forced this discards a list
			// that was already loaded.
			filteredParents.forEach(parent -> parent.parameters = new ArrayList<LetterFilterPatternParameterModel>());
			children.forEach(child -> {
				LetterFilterPatternRelationModelImpl parent = (LetterFilterPatternRelationModelImpl) child.getRelation();
				// Each child is appended to the parent its getRelation returns, in the order the
				// children were fetched, and only if that parent's list exists.
				if (parent != null && parent.parameters != null) {
					parent.parameters.add(child);
				}
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the cached list, so the next list access reloads it.
		if (proxy) {
			parameters = null;
		}
	}

	@Override
	protected void updateByDto(LetterFilterPatternRelationFullDto letterFilterPatternRelationDto) {
		// Fields are written directly, without ChangeSet, dirty flag or events; the setup DTO is
		// resolved to its model through the model cache.
		patternSetup = (LetterFilterPatternSetupModel) getModelCache()
				.getModel(letterFilterPatternRelationDto.getPatternSetup());
		rendererType = letterFilterPatternRelationDto.getRendererType();
		sortOrder = letterFilterPatternRelationDto.getSortOrder();
		LetterFilterPatternParameterDto[] parameters = letterFilterPatternRelationDto.getParameters();
		// A parameter array in the DTO only empties the list here; a null array leaves the current
		// list as it is.
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			} else {
				this.parameters.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(LetterFilterPatternRelationFullDto letterFilterPatternRelationDto) {
		LetterFilterPatternParameterDto[] parameters = letterFilterPatternRelationDto.getParameters();
		// Parameters are resolved through the model cache in DTO order; a null array resets the
		// list to unloaded, so the next access fetches it again.
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			} else {
				this.parameters.clear();
			}
			for (LetterFilterPatternParameterDto parameterDto : parameters) {
				LetterFilterPatternParameterModel parameterModel = (LetterFilterPatternParameterModel) getModelCache()
						.getModel(parameterDto);
				this.parameters.add(parameterModel);
			}
		} else {
			this.parameters = null;
		}
	}

	@Override
	protected void checkStaleByDto(LetterFilterPatternRelationFullDto letterFilterPatternRelationDto)
			throws StaleStateException {
		// Only related models already in the cache are checked; their checkStaleState can throw
		// StaleStateException, which passes through unchanged.
		LetterFilterPatternSetupDto patternSetupDto = letterFilterPatternRelationDto.getPatternSetup();
		if (patternSetupDto != null && patternSetupDto.getId() != null) {
			LetterFilterPatternSetupModelImpl patternSetupModel = (LetterFilterPatternSetupModelImpl) getModelCache()
					.getModel(LetterFilterPatternSetupModel.class, patternSetupDto.getId());
			if (patternSetupModel != null) {
				patternSetupModel.checkStaleState(patternSetupDto);
			}
		}
		LetterFilterPatternParameterDto[] parameterDtos = letterFilterPatternRelationDto.getParameters();
		if (parameterDtos != null) {
			for (LetterFilterPatternParameterDto parameterDto : parameterDtos) {
				LetterFilterPatternParameterModelImpl parameterModel = (LetterFilterPatternParameterModelImpl) getModelCache()
						.getModel(LetterFilterPatternParameterModel.class, parameterDto.getId());
				if (parameterModel != null) {
					parameterModel.checkStaleState(parameterDto);
				}
			}
		}
	}

	@Override
	public LetterFilterPatternRelationFullDto createDto() {
		// An unsaved model is identified by its temporary UUID, a saved one by id and version. The
		// setup goes in only as a proxy DTO, parameters are not included, and the getters load a
		// proxy first.
		java.lang.Long id = getId();
		LetterFilterPatternRelationFullDto letterFilterPatternRelationDto;
		if (id == null) {
			letterFilterPatternRelationDto = new LetterFilterPatternRelationFullDto(getTempUUID());
		} else {
			letterFilterPatternRelationDto = new LetterFilterPatternRelationFullDto(id, getVersion());
		}
		LetterFilterPatternSetupModelImpl patternSetup = (LetterFilterPatternSetupModelImpl) getPatternSetup();
		if (patternSetup != null) {
			letterFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
		}
		letterFilterPatternRelationDto.setRendererType(getRendererType());
		letterFilterPatternRelationDto.setSortOrder(getSortOrder());
		return letterFilterPatternRelationDto;
	}

	@Override
	public LetterFilterPatternRelationProxyDto createProxy() {
		// Carries identity only and reads no property, so it never causes fetchModel.
		java.lang.Long id = getId();
		LetterFilterPatternRelationProxyDto letterFilterPatternRelationDto;
		if (id == null) {
			letterFilterPatternRelationDto = new LetterFilterPatternRelationProxyDto(getTempUUID());
		} else {
			letterFilterPatternRelationDto = new LetterFilterPatternRelationProxyDto(id, getVersion());
		}
		return letterFilterPatternRelationDto;
	}

}
