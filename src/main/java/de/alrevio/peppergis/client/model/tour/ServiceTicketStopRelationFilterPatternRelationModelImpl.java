/*
 * Holds one client-side model object made of a link to a pattern setup model, a renderer type, an
 * integer sort order and an ordered, lazily loaded list of parameter models. Each getter and list
 * method first asks commonCaller to fetch this object's state while it is a proxy. The parameter
 * list is loaded once through fetchChildren and cached until setProxy(true) or a DTO update
 * replaces it. Public setters mark the object dirty, bracket the field write in a ChangeSet change
 * and fire a value-changed event. Setters and list methods also keep the other side of each link
 * in step: the setup's relation list, and each parameter's relation and sort order. The four DTO
 * hooks copy server data in, check staleness, and build full or proxy DTOs to send back.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternParameterDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.tour.ServiceTicketStopRelationFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.RendererType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * The two type arguments are the full DTO built by createDto and read by the update hooks, and the
 * identity-only DTO built by createProxy.
 */
public class ServiceTicketStopRelationFilterPatternRelationModelImpl extends AbstractModel<ServiceTicketStopRelationFilterPatternRelationFullDto, ServiceTicketStopRelationFilterPatternRelationProxyDto> implements ServiceTicketStopRelationFilterPatternRelationModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange and
	 * fireValueChanged; the PARAMETERS name is also the child key given to
	 * commonCaller.fetchChildren.
	 */
	public enum ServiceTicketStopRelationFilterPatternRelationModelEnum {

			PATTERN_SETUP("patternSetup"),RENDERER_TYPE("rendererType"),SORT_ORDER("sortOrder"),PARAMETERS("parameters");

			private String				propertyName;

			private ServiceTicketStopRelationFilterPatternRelationModelEnum(String propertyName) {
					this.propertyName = propertyName;
			}

			public String getPropertyName() {
					return propertyName;
			}

	}

	/**
	 * These three fields are written directly by updateByDto and through the setters. Always read
	 * them through the getters, which fetch a proxy's state first.
	 */
	private ServiceTicketStopRelationFilterPatternSetupModel patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;

	/**
	 * A new unsaved instance opens and at once closes a ChangeSet change with a null property
	 * name. The id constructor below records no such change.
	 */
	public ServiceTicketStopRelationFilterPatternRelationModelImpl() {
			super();
			ChangeSet.startChange(this, null);
			ChangeSet.finishChange();
	}

	/**
	 * An instance built from an id takes its state from commonCaller later, when a getter runs
	 * while isProxy() is true.
	 */
	public ServiceTicketStopRelationFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
			super(id, commonCaller);
	}

	/**
	* Pattern Setup
	*
	* @return the patternSetup
	*/
	@Override
	public ServiceTicketStopRelationFilterPatternSetupModel getPatternSetup() {
			// The fetch comes before the read, so a proxy does not hand out an unset field.
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			return patternSetup;
	}

	/**
	* Pattern Setup
	*
	* @param patternSetup the patternSetup to set
	*/
	@Override
	public void setPatternSetup(ServiceTicketStopRelationFilterPatternSetupModel patternSetup) {
			setPatternSetup(patternSetup, true);
	}

	/**
	 * The public setter always passes true. With false, the field, the event and the setup links
	 * still change, but there is no dirty flag and no ChangeSet entry.
	 */
	private void setPatternSetup(ServiceTicketStopRelationFilterPatternSetupModel patternSetup, boolean setDirty) {
			// The old value comes from the getter, so a proxy is fetched before the comparison.
			ServiceTicketStopRelationFilterPatternSetupModel oldPatternSetup = getPatternSetup();
			// This compares identity, not equals. Setting the same instance again returns here
			// with no event and no relinking, which also ends any call back from addRelation with
			// this same setup.
			if (oldPatternSetup == patternSetup) {
					return;
			}
			// Detaching from the old setup before the new one is assigned keeps this relation from
			// being listed under two setups.
			if (oldPatternSetup != null) {
					oldPatternSetup.removeRelation(this);
			}
			// Dirty marking and startChange come before the field write and finishChange after it,
			// so the change wraps exactly the assignment.
			if (setDirty) {
					setDirty(true);
					ChangeSet.startChange(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
			}
			this.patternSetup = patternSetup;
			if (setDirty) {
					ChangeSet.finishChange();
			}
			// The event fires after the field is written and the old setup is detached, but before
			// the new setup has added this relation.
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);
			// A null setup leaves the relation unlinked. Otherwise the new setup is told to
			// include this relation.
			if (this.patternSetup != null) {
					this.patternSetup.addRelation(this);
			}
	}

	/**
	* Renderer Type
	*
	* @return the rendererType
	*/
	@Override
	public RendererType getRendererType() {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			return rendererType;
	}

	/**
	* Renderer Type
	*
	* @param rendererType the rendererType to set
	*/
	@Override
	public void setRendererType(RendererType rendererType) {
			setRendererType(rendererType, true);
	}

	private void setRendererType(RendererType rendererType, boolean setDirty) {
			RendererType oldRendererType = getRendererType();
			// EqualsBuilder compares with equals and treats two nulls as equal, so null to null,
			// or one renderer type to the same type, returns with no event.
			if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) {
					return;
			}
			if (setDirty) {
					setDirty(true);
					ChangeSet.startChange(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
			}
			this.rendererType = rendererType;
			if (setDirty) {
					ChangeSet.finishChange();
			}
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);
	}

	/**
	* Sort Order
	*
	* @return the sortOrder
	*/
	@Override
	public Integer getSortOrder() {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			return sortOrder;
	}

	/**
	* Sort Order
	*
	* @param sortOrder the sortOrder to set
	*/
	@Override
	public void setSortOrder(Integer sortOrder) {
			setSortOrder(sortOrder, true);
	}

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
			Integer oldSortOrder = getSortOrder();
			// Integers are compared by value. Setting 3 when the field holds a different Integer
			// instance of 3 is a no-op.
			if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
					return;
			}
			if (setDirty) {
					setDirty(true);
					ChangeSet.startChange(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
			}
			this.sortOrder = sortOrder;
			if (setDirty) {
					ChangeSet.finishChange();
			}
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	/**
	 * Null means not yet loaded; a non-null list is the cached, ordered children. setProxy(true)
	 * resets it to null, and so does updateMasterRelationsByDto when the DTO has no parameter
	 * array.
	 */
	private List<ServiceTicketStopRelationFilterPatternParameterModel> parameters = null;

	/**
	* Parameters
	*
	* @return the number of parameters
	*/
	@Override
	public int countParameters() {
			// Every list method repeats this load. It fetches a proxy, then replaces a null list
			// with an empty one, filled from fetchChildren only when the object has an id. An
			// unsaved object starts with an empty list and no server call.
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			return this.parameters.size();
	}

	/**
	* Parameters
	*
	* @return the parameters
	*/
	@Override
	public Iterator<ServiceTicketStopRelationFilterPatternParameterModel> iterateParameters() {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// Callers get an ImmutableIterator over the cached list rather than the list itself,
			// so edits go through the methods of this class.
			return new ImmutableIterator(this.parameters);
	}

	/**
	* Parameters
	*
	* @return the parameters
	*/
	@Override
	@SuppressWarnings({
						 "unchecked",
						 "rawtypes"
	})
	public Iterable<ServiceTicketStopRelationFilterPatternParameterModel> iterableParameters() {
			// The load happens when this method runs, because it calls iterateParameters once, not
			// when the returned Iterable is looped.
			return new IteratorIterable(iterateParameters());
	}

	/**
	* Parameters
	*
	* @param parameter the parameter to add
	*/
	@Override
	public void addParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// A parameter already in the list is ignored, with no event. List edits fire events
			// but, unlike the scalar setters, do not call setDirty or ChangeSet here.
			if (!this.parameters.contains(parameter)) {
					this.parameters.add(parameter);
					fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
					if (parameter != null) {
							parameter.setRelation(this);
							// The new last index is its sort order: adding to a list of two gives
							// size 3 and sort order 2.
							parameter.setSortOrder(this.parameters.size() - 1);
					}
			}
	}

	/**
	* Parameters
	*
	* @param parameter the parameter to remove
	*/
	@Override
	public void removeParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// An absent parameter is ignored. A removed one loses its relation and sort order,
			// then all survivors are renumbered from 0. For example, removing b from a0, b1, c2
			// leaves a0, c1.
			if (this.parameters.contains(parameter)) {
					this.parameters.remove(parameter);
					fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
					if (parameter != null) {
							parameter.setRelation(null);
							parameter.setSortOrder(null);
					}
					reorderParameters(0);
			}
	}

	/**
	* Parameters
	*
	* @param index the index to get
	* @return the parameter with the index
	*/
	@Override
	public ServiceTicketStopRelationFilterPatternParameterModel getParameterAt(int index) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// An index outside 0 to size-1 throws IndexOutOfBoundsException after the load.
			return this.parameters.get(index);
	}

	/**
	* Parameters
	*
	* @param index the index to insert
	* @param parameter the parameter to insert
	*/
	@Override
	public void insertParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter, int index) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// A parameter already present is first removed through removeParameter. That fires its
			// own event, renumbers the rest, and makes index refer to the shortened list.
			// Inserting a at 2 into a, b, c gives b, c, a, with b0, c1 and a2.
			if (this.parameters.contains(parameter)) {
					removeParameter(parameter);
			}
			// The index must lie between 0 and the current size, or add throws before any event or
			// relinking.
			this.parameters.add(index, parameter);
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
			if (parameter != null) {
					parameter.setRelation(this);
			}
			// Only the inserted item and those after it are renumbered. Inserting x at 1 into a0,
			// b1 gives a0, x1, b2.
			reorderParameters(index);
	}

	/**
	* Parameters
	*
	* @param index the index to remove
	*/
	@Override
	public void removeParameterAt(int index) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// The element is read before the removal, so a bad index throws before anything
			// changes.
			ServiceTicketStopRelationFilterPatternParameterModel oldParameter = this.parameters.get(index);
			this.parameters.remove(index);
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
			if (oldParameter != null) {
					oldParameter.setRelation(null);
					oldParameter.setSortOrder(null);
			}
			// Renumbering starts at the removed slot: removing index 0 from a, b, c gives b0, c1
			// and leaves earlier items untouched.
			reorderParameters(index);
	}

	/**
	* Parameters
	*
	* @param parameter the parameter to set
	* @param index the index to set
	*/
	@Override
	public void setParameterAt(ServiceTicketStopRelationFilterPatternParameterModel parameter, int index) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			ServiceTicketStopRelationFilterPatternParameterModel oldParameter = this.parameters.get(index);
			// Positions do not shift, so no renumbering is needed; the new item takes index as its
			// sort order. If the same parameter is set at its own index, it is first detached and
			// then relinked with the same index.
			this.parameters.set(index, parameter);
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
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
	* Parameters
	*
	*/
	@Override
	public void clearParameters() {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// The copy keeps the former items so they can be detached after the clear. One event
			// with null new and old values covers the whole clear, and it fires even when the list
			// was already empty.
			ArrayList<ServiceTicketStopRelationFilterPatternParameterModel> oldParameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>(this.parameters);
			this.parameters.clear();
			fireValueChanged(ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS, null, null);
			for (ServiceTicketStopRelationFilterPatternParameterModel oldParameter : oldParameters) {
					if (oldParameter != null) {
							oldParameter.setRelation(null);
							oldParameter.setSortOrder(null);
					}
			}
	}

	/**
	* Parameters
	*
	* @return the parameters is empty
	*/
	@Override
	public boolean isParametersEmpty() {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			return this.parameters.isEmpty();
	}

	/**
	* Parameters
	*
	* @param parameter the parameter to check
	* @return the parameter is contained
	*/
	@Override
	public boolean containsParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			return this.parameters.contains(parameter);
	}

	/**
	* Parameters
	*
	* @param parameter the parameter to get the index
	* @return the parameter index
	*/
	@Override
	public int indexOfParameter(ServiceTicketStopRelationFilterPatternParameterModel parameter) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			return this.parameters.indexOf(parameter);
	}

	/**
	* Parameters initialized
	*
	* @return whether the collection is initialized or not
	*/
	@Override
	public boolean isParametersInitialized() {
			// This check never loads anything. False means the next list access will fetch
			// children, or start empty if there is no id.
			return this.parameters != null;
	}

	/**
	 * Gives consecutive sort orders from startIndex to the end of the list, so items before
	 * startIndex keep their values.
	 */
	private void reorderParameters(int startIndex) {
			if (isProxy()) {
					commonCaller.fetchModel(this);
			}
			if (this.parameters == null) {
					this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					if (this.getId() != null) {
							Collection parametersCollection = commonCaller.fetchChildren(this, ServiceTicketStopRelationFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
							this.parameters.addAll(parametersCollection);
					}
			}
			// startIndex must be between 0 and size. A value equal to size gives no iterations.
			ListIterator<ServiceTicketStopRelationFilterPatternParameterModel> listIterator = this.parameters.listIterator(startIndex);
			int index = startIndex;
			while (listIterator.hasNext()) {
					ServiceTicketStopRelationFilterPatternParameterModel parameter = listIterator.next();
					parameter.setSortOrder(index++);
			}
	}

	@Override
	public void setProxy(boolean proxy) {
			// Becoming a proxy drops the cached list, so the next access reloads children. Setting
			// false keeps the list.
			super.setProxy(proxy);
			if (proxy) {
					this.parameters = null;
			}
	}

	@Override
	protected void updateByDto(ServiceTicketStopRelationFilterPatternRelationFullDto serviceTicketStopRelationFilterPatternRelationDto) {
			// Fields are written directly, bypassing the setters, so a server update sets no dirty
			// flag, records no ChangeSet entry, fires no event and does not call addRelation on
			// the setup. The setup model is resolved through the model cache from the DTO's
			// reference.
			this.patternSetup = (ServiceTicketStopRelationFilterPatternSetupModel) getModelCache().getModel(serviceTicketStopRelationFilterPatternRelationDto.getPatternSetup());
			this.rendererType = serviceTicketStopRelationFilterPatternRelationDto.getRendererType();
			this.sortOrder = serviceTicketStopRelationFilterPatternRelationDto.getSortOrder();
			// If the DTO carries a parameter array, the list becomes empty and initialized, and
			// count or iterate will not fetch children until updateMasterRelationsByDto fills it.
			// Without an array, the cached list is left as it is.
			ServiceTicketStopRelationFilterPatternParameterDto[] parameters = serviceTicketStopRelationFilterPatternRelationDto.getParameters();
			if (parameters != null) {
					if (this.parameters == null) {
							this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					} else {
							this.parameters.clear();
					}
			}
	}

	@Override
	protected void updateMasterRelationsByDto(ServiceTicketStopRelationFilterPatternRelationFullDto serviceTicketStopRelationFilterPatternRelationDto) {
			// Rebuilds the list from the DTO array in its order, resolving each entry through the
			// model cache. A null array resets the list to null, so the next access lazy-loads,
			// unlike updateByDto, which leaves it alone.
			ServiceTicketStopRelationFilterPatternParameterDto[] parameters = serviceTicketStopRelationFilterPatternRelationDto.getParameters();
			if (parameters != null) {
					if (this.parameters == null) {
							this.parameters = new ArrayList<ServiceTicketStopRelationFilterPatternParameterModel>();
					} else {
							this.parameters.clear();
					}
					for (ServiceTicketStopRelationFilterPatternParameterDto parameterDto : parameters) {
							// The resolved models get neither setRelation nor setSortOrder here;
							// their own DTO data is left as they hold it.
							ServiceTicketStopRelationFilterPatternParameterModel parameterModel = (ServiceTicketStopRelationFilterPatternParameterModel) getModelCache().getModel(parameterDto);
							this.parameters.add(parameterModel);
					}
			} else {
					this.parameters = null;
			}
	}

	@Override
	protected void checkStaleByDto(ServiceTicketStopRelationFilterPatternRelationFullDto serviceTicketStopRelationFilterPatternRelationDto) throws StaleStateException {
			// The setup is checked only when the DTO gives it an id and a model with that id is
			// already cached. Its StaleStateException, like one from any parameter, passes
			// straight to the caller.
			ServiceTicketStopRelationFilterPatternSetupDto patternSetupDto = serviceTicketStopRelationFilterPatternRelationDto.getPatternSetup();
			if (patternSetupDto != null && patternSetupDto.getId() != null) {
					ServiceTicketStopRelationFilterPatternSetupModelImpl patternSetupModel = (ServiceTicketStopRelationFilterPatternSetupModelImpl) getModelCache().getModel(ServiceTicketStopRelationFilterPatternSetupModel.class, patternSetupDto.getId());
					if (patternSetupModel != null) {
							patternSetupModel.checkStaleState(patternSetupDto);
					}
			}
			ServiceTicketStopRelationFilterPatternParameterDto[] parameterDtos = serviceTicketStopRelationFilterPatternRelationDto.getParameters();
			if (parameterDtos != null) {
					for (ServiceTicketStopRelationFilterPatternParameterDto parameterDto : parameterDtos) {
							// Each parameter DTO is looked up by id in the cache, and only
							// parameters already cached are checked against their DTO.
							ServiceTicketStopRelationFilterPatternParameterModelImpl parameterModel = (ServiceTicketStopRelationFilterPatternParameterModelImpl) getModelCache().getModel(ServiceTicketStopRelationFilterPatternParameterModel.class,
																																																					   parameterDto.getId());
							if (parameterModel != null) {
									parameterModel.checkStaleState(parameterDto);
							}
					}
			}
	}

	@Override
	public ServiceTicketStopRelationFilterPatternRelationFullDto createDto() {
			// An unsaved object is identified by its temporary UUID, and a saved one by its id and
			// version.
			Long id = getId();
			ServiceTicketStopRelationFilterPatternRelationFullDto serviceTicketStopRelationFilterPatternRelationDto;
			if (id == null) {
					serviceTicketStopRelationFilterPatternRelationDto = new ServiceTicketStopRelationFilterPatternRelationFullDto(getTempUUID());
			} else {
					serviceTicketStopRelationFilterPatternRelationDto = new ServiceTicketStopRelationFilterPatternRelationFullDto(id, getVersion());
			}
			// The setup is sent as a proxy DTO, a reference only. The cast requires the ModelImpl
			// class, or it throws ClassCastException. The getters used here fetch a proxy first,
			// and the parameter list is not written into this DTO.
			ServiceTicketStopRelationFilterPatternSetupModelImpl patternSetup = (ServiceTicketStopRelationFilterPatternSetupModelImpl) getPatternSetup();
			if (patternSetup != null) {
					serviceTicketStopRelationFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
			}
			serviceTicketStopRelationFilterPatternRelationDto.setRendererType(getRendererType());
			serviceTicketStopRelationFilterPatternRelationDto.setSortOrder(getSortOrder());
			return serviceTicketStopRelationFilterPatternRelationDto;
	}

	@Override
	public ServiceTicketStopRelationFilterPatternRelationProxyDto createProxy() {
			// Only the identity is set here and no getter runs, so building a proxy never triggers
			// a fetch.
			Long id = getId();
			ServiceTicketStopRelationFilterPatternRelationProxyDto serviceTicketStopRelationFilterPatternRelationDto;
			if (id == null) {
					serviceTicketStopRelationFilterPatternRelationDto = new ServiceTicketStopRelationFilterPatternRelationProxyDto(getTempUUID());
			} else {
					serviceTicketStopRelationFilterPatternRelationDto = new ServiceTicketStopRelationFilterPatternRelationProxyDto(id,
																																											getVersion());
			}
			return serviceTicketStopRelationFilterPatternRelationDto;
	}

}
