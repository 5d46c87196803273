/*
 * Client-side model of the link between a parcel filter pattern setup and its renderer type, sort
 * order and ordered list of parameter models. While the instance is a proxy, each read first asks
 * the shared CommonCaller to fetch the full model. The parameter list is fetched separately on
 * first use and dropped again when the instance turns back into a proxy. Setters record changes
 * through ChangeSet and fireValueChanged and keep both ends of each link in step: the setup's
 * relation list, and each parameter's relation and sort order. The DTO methods send state to the
 * server in full or identity-only form, and take it back in.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternParameterDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.map.ParcelFilterPatternSetupDto;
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

public class ParcelFilterPatternRelationModelImpl extends
		AbstractModel<ParcelFilterPatternRelationFullDto, ParcelFilterPatternRelationProxyDto> implements
		ParcelFilterPatternRelationModel {

	/**
	 * Property keys shared by ChangeSet entries, change events and child fetches; getPropertyName
	 * gives the string passed to ChangeSet and CommonCaller.
	 */
	public enum ParcelFilterPatternRelationModelEnum {
		PATTERN_SETUP("patternSetup"), RENDERER_TYPE("rendererType"), SORT_ORDER(
				"sortOrder"), PARAMETERS("parameters");

		private String propertyName;

		private ParcelFilterPatternRelationModelEnum(final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and closes a ChangeSet change for this instance with no property name; unlike the
	 * other constructor it hands no id or caller to the superclass.
	 */
	public ParcelFilterPatternRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model for a known server id and keeps the CommonCaller that every later lazy fetch
	 * goes through.
	 */
	public ParcelFilterPatternRelationModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Cached values are only current once the instance is no longer a proxy, so read them through
	 * the getters, which fetch first.
	 */
	private ParcelFilterPatternSetupModel patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	@Override
	public ParcelFilterPatternSetupModel getPatternSetup() {
		// A proxy carries identity only (see createProxy), so the full state is fetched before the
		// field is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return patternSetup;
	}
	
	@Override
	public void setPatternSetup(final ParcelFilterPatternSetupModel patternSetup) {
		setPatternSetup(patternSetup, true);
	}
	
	/**
	 * Compares by reference, so an equal but distinct setup still counts as a change. The old
	 * setup drops this relation before the field changes, and the new one gets it after the event,
	 * so both setups' relation lists match the field. With setDirty false the change is neither
	 * marked dirty nor recorded in ChangeSet, but listeners are still notified.
	 */
	private void setPatternSetup(final ParcelFilterPatternSetupModel patternSetup, final boolean setDirty) {
		final ParcelFilterPatternSetupModel oldPatternSetup = getPatternSetup();
		if (oldPatternSetup == patternSetup) return;
		
		if (oldPatternSetup != null) {
			oldPatternSetup.removeRelation(this);
		}
		
		// The assignment is bracketed by startChange and finishChange so ChangeSet records it
		// under the patternSetup property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		this.patternSetup = patternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);
		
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
	public void setRendererType(final RendererType rendererType) {
		setRendererType(rendererType, true);
	}
	
	private void setRendererType(final RendererType rendererType, final boolean setDirty) {
		final RendererType oldRendererType = getRendererType();
		// EqualsBuilder treats two nulls as equal and compares other values with equals, so
		// setting the same value, or null over null, returns before any dirty flag or event.
		if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) return;
		
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
		}
		this.rendererType = rendererType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);
	}
	
	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}
	@Override
	public void setSortOrder(final Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}
	
	/**
	 * Same pattern as setRendererType: no-op on an equal value, otherwise mark dirty, record under
	 * sortOrder in ChangeSet, assign, then fire with new and old values.
	 */
	private void setSortOrder(final Integer sortOrder, final boolean setDirty) {
		final Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) return;
		
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, ParcelFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(ParcelFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	/**
	 * Null means not loaded yet. Every accessor below creates the list on first use; an instance
	 * with a server id fills it from CommonCaller.fetchChildren, while an unsaved one starts
	 * empty. setProxy(true) resets it to null.
	 */
	private List<ParcelFilterPatternParameterModel> parameters = null;
	
		@Override
	public int countParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());

				parameters.addAll(parametersCollection);

			}
		}
		return parameters.size();
	}
	
	@Override
	public Iterator<ParcelFilterPatternParameterModel> iterateParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());

				parameters.addAll(parametersCollection);

			}
		}
		return new ImmutableIterator<ParcelFilterPatternParameterModel>(parameters);
	}

	@Override
	public Iterable<ParcelFilterPatternParameterModel> iterableParameters() {
		return new IteratorIterable<ParcelFilterPatternParameterModel>(iterateParameters());
	}
	
	@Override
	public void addParameter(final ParcelFilterPatternParameterModel parameter)  {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Duplicates are ignored. The new parameter is appended, pointed back at this relation and
		// given the last index as its sort order, e.g. adding to a list of two gives size 3 and
		// sort order 2.
		if (parameters.contains(parameter)) return;
		parameters.add(parameter);
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
			parameter.setSortOrder(parameters.size()-1);
		}
	}
	@Override
	public void removeParameter(final ParcelFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Parameters not in the list are ignored. The removed one loses its relation and sort
		// order, and the remaining ones are renumbered from 0, e.g. removing b from [a, b, c]
		// gives a 0 and c 1.
		if (!parameters.contains(parameter)) return;
		parameters.remove(parameter);
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		reorderParameters(0);
	}
	@Override
	public ParcelFilterPatternParameterModel getParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.get(index);
	}
	
	@Override
	public void insertParameter(final ParcelFilterPatternParameterModel parameter, final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// An existing entry is removed first, which renumbers the list, so index applies to the
		// list without it: moving a in [a, b, c] to 2 gives [b, c, a], and a gets 2. Renumbering
		// then starts at index; earlier entries keep their sort orders.
		if (parameters.contains(parameter)) removeParameter(parameter);
		parameters.add(index, parameter);
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
		}
		reorderParameters(index);
	}
	
	@Override
	public void removeParameterAt(final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// get throws IndexOutOfBoundsException outside 0..size-1 before anything changes. Only
		// entries from index onward shift, so renumbering starts there: removing at 1 from [a, b,
		// c] gives c sort order 1.
		final ParcelFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.remove(index);
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		reorderParameters(index);
	}
	@Override
	public void setParameterAt(final ParcelFilterPatternParameterModel parameter, final int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Replaces in place, so the new parameter takes index as its sort order and the others
		// need no renumbering; the replaced one is detached.
		final ParcelFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.set(index, parameter);
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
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
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			parameters.addAll(parametersCollection);
			}
		}
		// A copy is taken so the old parameters can still be detached after the list is emptied
		// and the change event, with null new and old values, has fired.
		final ArrayList<ParcelFilterPatternParameterModel> oldParameters = new ArrayList<>(parameters);
		parameters.clear();
		fireValueChanged(ParcelFilterPatternRelationModelEnum.PARAMETERS, null, null);
		for(ParcelFilterPatternParameterModel oldParameter : oldParameters){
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
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.isEmpty();
	}
	
	@Override
	public boolean containsParameter(final ParcelFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			parameters.addAll(parametersCollection);
			}
		}
		return parameters.contains(parameter);
	}
	
	@Override
	public int indexOfParameter(final ParcelFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			parameters.addAll(parametersCollection);
			}
		}
		return parameters.indexOf(parameter);
	}
	
	@Override
	public boolean isParametersInitialized()
	{
		// Lets callers test whether the list is loaded without triggering a fetch.
		return parameters != null;
	}
	
	/**
	 * Gives each parameter from startIndex to the end its position as sort order; entries before
	 * startIndex are left as they are.
	 */
	private void reorderParameters(int startIndex)
	{
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			if (getId() != null) {
				final Collection parametersCollection = commonCaller.fetchChildren(this, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		final ListIterator<ParcelFilterPatternParameterModel> listIterator = parameters.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext())
		{
			final ParcelFilterPatternParameterModel parameter = listIterator.next();
			parameter.setSortOrder(index++);
		}
	}

	/**
	 * Loads parameter lists for many relations with a single server call instead of one per
	 * relation; this overload leaves lists that are already loaded alone.
	 */
	public static void attachParameters(final Collection<? extends ParcelFilterPatternRelationModel> parents) {
		attachParameters(parents, false);
	}
	
	@SuppressWarnings("unchecked")
	public static void attachParameters(final Collection<? extends ParcelFilterPatternRelationModel> parents, final boolean forced) {
		// Skips null parents, parents without an id and other Model implementations, and fetches
		// proxies first. Without forced, parents whose list is already loaded are skipped too. All
		// chosen parents must share one CommonCaller, because a single fetchChildrenByParents call
		// serves them all; otherwise a RuntimeException is thrown.
		final Set<ParcelFilterPatternRelationModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for(ParcelFilterPatternRelationModel parent : parents){
			if (parent != null) {
				if (parent.getId() != null) {
					if (parent instanceof ParcelFilterPatternRelationModelImpl) {
						ParcelFilterPatternRelationModelImpl parentImpl = (ParcelFilterPatternRelationModelImpl)parent;
						if (parent.isProxy()) {
							parentImpl.commonCaller.fetchModel(parentImpl);
						}
						if (!forced && parentImpl.parameters != null) continue;
						filteredParents.add(parentImpl);
						if (commonCaller == null) {
							commonCaller = parentImpl.commonCaller;
						} else if (commonCaller != parentImpl.commonCaller) {
							throw new RuntimeException();
						}
					}

				}

			}

		}
		if (!filteredParents.isEmpty()) {
			final Collection<ParcelFilterPatternParameterModel> children = commonCaller.fetchChildrenByParents(filteredParents, ParcelFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			// Each chosen parent gets a fresh empty list first, so a parent with no children still
			// ends up loaded, and with forced the old content is replaced. Each child is then
			// appended to the list of the relation its getRelation returns, in the order the
			// caller delivered them.
			filteredParents.forEach(parent -> {
				parent.parameters = new ArrayList<>();

			});
			children.forEach(child -> {
				ParcelFilterPatternRelationModelImpl parentImpl = (ParcelFilterPatternRelationModelImpl)child.getRelation();
				if (parentImpl != null && parentImpl.parameters != null) {
					parentImpl.parameters.add(child);
				}
			});
		}



	}

	
	
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the parameter list as well, so the next access loads it
		// again along with the rest of the state.
		if (proxy) {
			this.parameters = null;
		}
	}

	@Override
	protected void updateByDto(final ParcelFilterPatternRelationFullDto parcelFilterPatternRelationDto) {
		this.patternSetup = (ParcelFilterPatternSetupModel)getModelCache().getModel(parcelFilterPatternRelationDto.getPatternSetup());
		this.rendererType = parcelFilterPatternRelationDto.getRendererType();
		this.sortOrder = parcelFilterPatternRelationDto.getSortOrder();
		final ParcelFilterPatternParameterDto[] parameters = parcelFilterPatternRelationDto.getParameters();
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			
			} else {
				this.parameters.clear();
			}
			
		}
		
	}

	@Override
	protected void updateMasterRelationsByDto(final ParcelFilterPatternRelationFullDto parcelFilterPatternRelationDto) {
		// Rebuilds the list from the DTO's parameter array, mapping each DTO to its cached model
		// in array order. A DTO without the array sets the list to null, so the next access loads
		// it lazily.
		final ParcelFilterPatternParameterDto[] parameters = parcelFilterPatternRelationDto.getParameters();
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			
			} else {
				this.parameters.clear();
			}
			for(ParcelFilterPatternParameterDto parameterDto : parameters) {
				final ParcelFilterPatternParameterModel parameterModel = (ParcelFilterPatternParameterModel)getModelCache().getModel(parameterDto);
				this.parameters.add(parameterModel);
			}
		} else {
			this.parameters = null;
		}

		
	}
	@Override
	protected void checkStaleByDto(final ParcelFilterPatternRelationFullDto parcelFilterPatternRelationDto) throws StaleStateException {	
		final ParcelFilterPatternSetupDto patternSetupDto = parcelFilterPatternRelationDto.getPatternSetup();
		if (patternSetupDto != null) {
			if (patternSetupDto.getId() != null) {
				final ParcelFilterPatternSetupModelImpl patternSetupModel = (ParcelFilterPatternSetupModelImpl)getModelCache().getModel(ParcelFilterPatternSetupModel.class, patternSetupDto.getId());
				if (patternSetupModel != null) {
					patternSetupModel.checkStaleState(patternSetupDto);
				}
			}
		}
		final ParcelFilterPatternParameterDto[] parameterDtos = parcelFilterPatternRelationDto.getParameters();
		if (parameterDtos != null) {
			for(ParcelFilterPatternParameterDto parameterDto : parameterDtos) {
				final ParcelFilterPatternParameterModelImpl parameterModel = (ParcelFilterPatternParameterModelImpl)getModelCache().getModel(ParcelFilterPatternParameterModel.class, parameterDto.getId());
				if (parameterModel != null) {
					parameterModel.checkStaleState(parameterDto);
				}
			}
		}
	}
	
	@Override
	public ParcelFilterPatternRelationFullDto createDto() {
		
		// Unsaved models are identified by their temporary UUID, saved ones by id plus version.
		final Long id = getId();
		ParcelFilterPatternRelationFullDto parcelFilterPatternRelationDto;
		
		if (id == null) {
			parcelFilterPatternRelationDto = new ParcelFilterPatternRelationFullDto(getTempUUID());
			
		} else {
			parcelFilterPatternRelationDto = new ParcelFilterPatternRelationFullDto(id, getVersion());
		}
		
		
		// The setup is sent as an identity-only proxy DTO, and parameters are left out of this
		// DTO. The getters fetch the full state first if this is a proxy.
		final ParcelFilterPatternSetupModelImpl patternSetup = (ParcelFilterPatternSetupModelImpl)getPatternSetup();
		if (patternSetup != null) {
			parcelFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
		}
		parcelFilterPatternRelationDto.setRendererType(getRendererType());
		parcelFilterPatternRelationDto.setSortOrder(getSortOrder());
		
		return parcelFilterPatternRelationDto;
	}

	@Override
	public ParcelFilterPatternRelationProxyDto createProxy() {
		
		// Only identity is set, using the same choice as createDto between the UUID and id plus
		// version.
		final Long id = getId();
		ParcelFilterPatternRelationProxyDto parcelFilterPatternRelationDto;
		
		if (id == null) {
			parcelFilterPatternRelationDto = new ParcelFilterPatternRelationProxyDto(getTempUUID());
			
		} else {
			parcelFilterPatternRelationDto = new ParcelFilterPatternRelationProxyDto(id, getVersion());
		}
		
		
		
		
		return parcelFilterPatternRelationDto;
	}
}
