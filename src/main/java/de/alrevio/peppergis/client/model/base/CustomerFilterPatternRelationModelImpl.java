/*
 * Client model of one customer filter pattern relation: a pattern setup, a renderer type, a sort
 * order and an ordered list of parameters. Each getter and list operation first calls
 * commonCaller.fetchModel while the model is a proxy, so fields are read only after the full state
 * has arrived. The parameter list is loaded lazily from the server on first use, or for many
 * relations at once through attachParameters, and is dropped again when the model becomes a proxy.
 * Setters record changes in the ChangeSet and fire value events, while updateByDto and
 * updateMasterRelationsByDto refill the state from a full DTO.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternParameterDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.base.CustomerFilterPatternSetupDto;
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

public class CustomerFilterPatternRelationModelImpl extends AbstractModel<CustomerFilterPatternRelationFullDto, CustomerFilterPatternRelationProxyDto> implements CustomerFilterPatternRelationModel {

	/**
	 * Property names of this model; they are the keys passed to ChangeSet.startChange,
	 * fetchChildren and fetchChildrenByParents, so renaming one changes what the server is asked
	 * for.
	 */
	public static enum CustomerFilterPatternRelationModelEnum {
		PATTERN_SETUP("patternSetup"),
		RENDERER_TYPE("rendererType"),
		SORT_ORDER("sortOrder"),
		PARAMETERS("parameters"),
		;

		private String propertyName;

		private CustomerFilterPatternRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	};

	/**
	 * Opens and at once closes a ChangeSet change for this new instance with a null property name,
	 * so the instance as a whole, not a single property, is noted before any setter runs.
	 */
	public CustomerFilterPatternRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Built for an existing id; the fields stay empty until the state is loaded through
	 * commonCaller.
	 */
	public CustomerFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private CustomerFilterPatternSetupModel patternSetup;

	public CustomerFilterPatternSetupModel getPatternSetup() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		return patternSetup;
	}

	public void setPatternSetup(CustomerFilterPatternSetupModel patternSetup) {
		setPatternSetup(patternSetup, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched first and the comparison sees
	 * the real value, not a null field. Comparison is by identity, so a different instance equal
	 * to the old one still counts as a change.
	 */
	private void setPatternSetup(CustomerFilterPatternSetupModel patternSetup, boolean setDirty) {
		CustomerFilterPatternSetupModel oldPatternSetup = getPatternSetup();

		// don't trigger an update if the old and new relation are equal
		if( oldPatternSetup == patternSetup )
			return;

		// remove relation in old model
		if( oldPatternSetup != null ) {
			// Detaches from the old setup before the field changes, so the old setup no longer
			// lists this relation.
			oldPatternSetup.removeRelation(this);
		}

		// With setDirty false the model is neither marked dirty nor recorded in the ChangeSet, but
		// listeners are still told about the new value.
		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		this.patternSetup = patternSetup;
		if( setDirty )
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);

		// add relation in new model
		if( this.patternSetup != null ) {
			// Registered with the new setup only after the field holds it, so the setup sees this
			// relation already pointing at it.
			this.patternSetup.addRelation(this);
		}
	}

	private RendererType rendererType;

	public RendererType getRendererType() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		return rendererType;
	}

	public void setRendererType(RendererType rendererType) {
		setRendererType(rendererType, true);
	}

	/**
	 * EqualsBuilder compares null safely: two nulls count as equal and return early, while null
	 * against a value counts as a change.
	 */
	private void setRendererType(RendererType rendererType, boolean setDirty) {
		RendererType oldRendererType = getRendererType();

		// don't trigger an update if the old and new value are equal
		if( new EqualsBuilder().append(oldRendererType, rendererType).isEquals() )
			return;

		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
		}
		this.rendererType = rendererType;
		if( setDirty )
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);

	}

	private Integer sortOrder;

	public Integer getSortOrder() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Same pattern as setRendererType: null-safe equality check, dirty flag and ChangeSet bracket
	 * around the assignment, then the event.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();

		// don't trigger an update if the old and new value are equal
		if( new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals() )
			return;

		if( setDirty ) {
			setDirty(true);
			ChangeSet.startChange(this, CustomerFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if( setDirty )
			ChangeSet.finishChange();
		fireValueChanged(CustomerFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);

	}

	/**
	 * Null means not loaded yet, not empty; every list method below loads it first, and
	 * setProxy(true) resets it to null.
	 */
	private List<CustomerFilterPatternParameterModel> parameters = null;

	public int countParameters() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		// A model without an id has not been saved, so it starts with an empty list instead of
		// asking the server for its children.
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.size();
	}

	public Iterator<CustomerFilterPatternParameterModel> iterateParameters() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The iterator is built over the live list, so it reflects the list as it is when it runs.
		return new ImmutableIterator<CustomerFilterPatternParameterModel>(parameters);
	}

	public Iterable<CustomerFilterPatternParameterModel> iterableParameters() {
		return new IteratorIterable<CustomerFilterPatternParameterModel>(iterateParameters());
	}

	/**
	 * A parameter already in the list is ignored. A new one goes to the end and gets its position
	 * as its sort order: with two parameters, the third one gets sort order 2.
	 */
	public void addParameter(CustomerFilterPatternParameterModel parameter) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if( parameters.contains(parameter) ) {
			return;
		}
		parameters.add(parameter);
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if( parameter != null ) {
			parameter.setRelation(this);
			parameter.setSortOrder(parameters.size() - 1);
		}
	}

	/**
	 * Removing a parameter that is not in the list does nothing. Otherwise the removed one loses
	 * its relation and sort order, and the whole list is renumbered from 0.
	 */
	public void removeParameter(CustomerFilterPatternParameterModel parameter) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if( !(parameters.contains(parameter)) ) {
			return;
		}
		parameters.remove(parameter);
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if( parameter != null ) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		reorderParameters(0);
	}

	public CustomerFilterPatternParameterModel getParameterAt(int index) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.get(index);
	}

	/**
	 * A parameter already in the list is removed first, so the index refers to the list without
	 * it. With [A, B, C], inserting A at 2 gives [B, C] and then [B, C, A], and A gets sort order
	 * 2.
	 */
	public void insertParameter(CustomerFilterPatternParameterModel parameter, int index) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		if( parameters.contains(parameter) ) {
			removeParameter(parameter);
		}
		parameters.add(index, parameter);
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if( parameter != null ) {
			parameter.setRelation(this);
		}
		// Only the inserted position and the ones after it shift, so renumbering starts at index.
		reorderParameters(index);
	}

	/**
	 * An index outside the list makes parameters.get throw IndexOutOfBoundsException before
	 * anything changes. With [A, B, C], removing at 0 leaves B with sort order 0 and C with 1.
	 */
	public void removeParameterAt(int index) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		CustomerFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.remove(index);
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if( oldParameter != null ) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		reorderParameters(index);
	}

	/**
	 * Replaces in place, so no other position moves and no renumbering is needed; the old
	 * parameter is detached and the new one takes index as its sort order.
	 */
	public void setParameterAt(CustomerFilterPatternParameterModel parameter, int index) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		CustomerFilterPatternParameterModel oldParameter = parameters.get(index);
		parameters.set(index, parameter);
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
		if( oldParameter != null ) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		if( parameter != null ) {
			parameter.setRelation(this);
			parameter.setSortOrder(index);
		}
	}

	public void clearParameters() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Copied before clearing, so the old parameters can still be detached after the list is
		// empty; the single event carries null for both values.
		ArrayList<CustomerFilterPatternParameterModel> oldParameters = new ArrayList<CustomerFilterPatternParameterModel>(parameters);
		parameters.clear();
		fireValueChanged(CustomerFilterPatternRelationModelEnum.PARAMETERS, null, null);
		for(CustomerFilterPatternParameterModel oldParameter:oldParameters) {
			if( oldParameter != null ) {
				oldParameter.setRelation(null);
				oldParameter.setSortOrder(null);
			}
		}
	}

	public boolean isParametersEmpty() {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.isEmpty();
	}

	public boolean containsParameter(CustomerFilterPatternParameterModel parameter) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.contains(parameter);
	}

	public int indexOfParameter(CustomerFilterPatternParameterModel parameter) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.indexOf(parameter);
	}

	/**
	 * Does not load anything, so callers can check whether the list is present without causing a
	 * fetch.
	 */
	public boolean isParametersInitialized() {
		return parameters != null;
	}

	/**
	 * Sets each parameter's sort order to its position, from startIndex to the end of the list.
	 */
	private void reorderParameters(int startIndex) {
		if( isProxy() )
			commonCaller.fetchModel(this);
		if( parameters == null ) {
			parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			if( getId() != null ) {
				Collection<CustomerFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		ListIterator<CustomerFilterPatternParameterModel> listIterator = parameters.listIterator(startIndex);
		int index = startIndex;
		while(listIterator.hasNext()) {
			CustomerFilterPatternParameterModel parameter = listIterator.next();
			parameter.setSortOrder(index++);
		}
	}

	public static void attachParameters(Collection<? extends CustomerFilterPatternRelationModel> parents) {
		attachParameters(parents, false);
	}

	/**
	 * Loads the parameter lists of many relations with one fetchChildrenByParents call. Only
	 * implementation instances with an id are used; proxies are fetched first, and with forced
	 * false a relation whose list is already loaded is skipped.
	 */
	public static void attachParameters(Collection<? extends CustomerFilterPatternRelationModel> parents, boolean forced) {
		Set<CustomerFilterPatternRelationModelImpl> filteredParents = new HashSet<CustomerFilterPatternRelationModelImpl>();
		CommonCaller commonCaller = null;

		for (CustomerFilterPatternRelationModel parent : parents) {
			if( ( parent != null ) && ( parent.getId() != null ) && ( parent instanceof CustomerFilterPatternRelationModelImpl ) ) {
				CustomerFilterPatternRelationModelImpl parentImpl = (CustomerFilterPatternRelationModelImpl)parent;

				if( parent.isProxy() )
					parentImpl.commonCaller.fetchModel(parentImpl);

				// All parents that are loaded together must share one CommonCaller, since a single
				// call serves them all; a second caller throws a RuntimeException.
				if( forced || ( parentImpl.parameters == null ) ) {
					filteredParents.add(parentImpl);
					if( commonCaller == null ) {
						commonCaller = parentImpl.commonCaller;
					}
					else if( commonCaller != parentImpl.commonCaller )
						throw new RuntimeException();

				}
			}
		}
		if( !filteredParents.isEmpty() ) {
			Collection<CustomerFilterPatternParameterModel> children = commonCaller.fetchChildrenByParents(filteredParents, CustomerFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
			// Each selected parent gets an empty list before the children are handed out, so a
			// forced reload replaces the old content instead of adding to it.
			filteredParents.forEach(parentModel -> parentModel.parameters = new ArrayList<CustomerFilterPatternParameterModel>());
			children.forEach(child -> {
				// Each child goes to the relation it points back to, in the order the fetch
				// returned it, and only if that relation's list is loaded.
				CustomerFilterPatternRelationModelImpl parentModel = (CustomerFilterPatternRelationModelImpl)child.getRelation();
				if( ( parentModel != null ) && ( parentModel.parameters != null ) )
					parentModel.parameters.add(child);
			});
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);

		// Turning the model back into a proxy discards the list, so the next access loads it
		// again.
		if( proxy ) {
			parameters = null;
		}
	}

	@Override
	protected void updateByDto(CustomerFilterPatternRelationFullDto customerFilterPatternRelationDto) {
		// The pattern setup is resolved through the model cache, so this relation shares the same
		// setup instance as other models.
		patternSetup = (CustomerFilterPatternSetupModel)getModelCache().getModel(customerFilterPatternRelationDto.getPatternSetup());
		rendererType = customerFilterPatternRelationDto.getRendererType();
		sortOrder = customerFilterPatternRelationDto.getSortOrder();

		CustomerFilterPatternParameterDto[] parameters = customerFilterPatternRelationDto.getParameters();
		// When the DTO carries a parameter array the list is only emptied here;
		// updateMasterRelationsByDto fills it with the cached parameter models.
		if( parameters != null ) {
			if( this.parameters == null )
				this.parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			else
				this.parameters.clear();
		}
	}

	@Override
	protected void updateMasterRelationsByDto(CustomerFilterPatternRelationFullDto customerFilterPatternRelationDto) {
		CustomerFilterPatternParameterDto[] parameters = customerFilterPatternRelationDto.getParameters();
		if( parameters != null ) {
			if( this.parameters == null )
				this.parameters = new ArrayList<CustomerFilterPatternParameterModel>();
			else
				this.parameters.clear();
			for(CustomerFilterPatternParameterDto parameterDto : parameters) {
				CustomerFilterPatternParameterModel parameterModel = (CustomerFilterPatternParameterModel)getModelCache().getModel(parameterDto);
				this.parameters.add(parameterModel);
			}
		}
		else {
			this.parameters = null;
		}
	}

	/**
	 * Checks the setup and each parameter that the model cache already holds against the DTO;
	 * checkStaleState on any of them can throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(CustomerFilterPatternRelationFullDto customerFilterPatternRelationDto) throws StaleStateException {

		CustomerFilterPatternSetupDto patternSetupDto = customerFilterPatternRelationDto.getPatternSetup();
		if( ( patternSetupDto != null ) && ( patternSetupDto.getId() != null ) ) {
			CustomerFilterPatternSetupModelImpl patternSetupModel = (CustomerFilterPatternSetupModelImpl)getModelCache().getModel(CustomerFilterPatternSetupModel.class, patternSetupDto.getId());
			if( patternSetupModel != null ) {
				patternSetupModel.checkStaleState(patternSetupDto);
			}
		}

		CustomerFilterPatternParameterDto[] parameterDtos = customerFilterPatternRelationDto.getParameters();
		if( parameterDtos != null ) {
			for(CustomerFilterPatternParameterDto parameterDto : parameterDtos) {
				CustomerFilterPatternParameterModelImpl parameterModel = (CustomerFilterPatternParameterModelImpl)getModelCache().getModel(CustomerFilterPatternParameterModel.class, parameterDto.getId());
				if( parameterModel != null ) {
					parameterModel.checkStaleState(parameterDto);
				}
			}
		}
	}

	/**
	 * A model without an id is identified by its temporary UUID, a saved one by id and version.
	 * The pattern setup goes out as a proxy DTO holding only its identity, and the parameter list
	 * is not written into the DTO.
	 */
	@Override
	public CustomerFilterPatternRelationFullDto createDto() {
		Long id = getId();

		CustomerFilterPatternRelationFullDto customerFilterPatternRelationDto;
		if( id == null )
			customerFilterPatternRelationDto = new CustomerFilterPatternRelationFullDto(getTempUUID());
		else
			customerFilterPatternRelationDto = new CustomerFilterPatternRelationFullDto(id, getVersion());

		CustomerFilterPatternSetupModelImpl patternSetup = (CustomerFilterPatternSetupModelImpl)getPatternSetup();
		if( patternSetup != null ) {
			customerFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
		}
		customerFilterPatternRelationDto.setRendererType(getRendererType());
		customerFilterPatternRelationDto.setSortOrder(getSortOrder());

		return customerFilterPatternRelationDto;
	}

	/**
	 * Holds only the identity, chosen the same way as in createDto, without any property values.
	 */
	@Override
	public CustomerFilterPatternRelationProxyDto createProxy() {
		Long id = getId();

		CustomerFilterPatternRelationProxyDto customerFilterPatternRelationDto;
		if( id == null )
			customerFilterPatternRelationDto = new CustomerFilterPatternRelationProxyDto(getTempUUID());
		else
			customerFilterPatternRelationDto = new CustomerFilterPatternRelationProxyDto(id, getVersion());

		return customerFilterPatternRelationDto;
	}

}
