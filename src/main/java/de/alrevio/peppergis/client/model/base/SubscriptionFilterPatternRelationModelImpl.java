package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.SubscriptionFilterPatternParameterDto;
import de.alrevio.peppergis.dto.base.SubscriptionFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.base.SubscriptionFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.base.SubscriptionFilterPatternSetupDto;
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
 * Implementation of {@link SubscriptionFilterPatternRelationModel}.
*/
public class SubscriptionFilterPatternRelationModelImpl extends AbstractModel<de.alrevio.peppergis.dto.base.SubscriptionFilterPatternRelationFullDto, de.alrevio.peppergis.dto.base.SubscriptionFilterPatternRelationProxyDto> implements SubscriptionFilterPatternRelationModel {

	/**
	 * Each constant holds the property name passed to ChangeSet.startChange and, for PARAMETERS,
	 * to fetchChildren when the list is loaded.
	 */
	public enum SubscriptionFilterPatternRelationModelEnum {
		PATTERN_SETUP("patternSetup"),
		RENDERER_TYPE("rendererType"),
		SORT_ORDER("sortOrder"),
		PARAMETERS("parameters");

		private String propertyName;

		SubscriptionFilterPatternRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private SubscriptionFilterPatternSetupModel patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	/**
	 * Creates new instance.
	 */
	public SubscriptionFilterPatternRelationModelImpl() {
		// Construction is bracketed as one change with a null property name, unlike the setters,
		// which always pass one.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Creates new proxy instance.
	 *
	 * @param id {@link Long} of the object.
	 */
	public SubscriptionFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
		// This constructor does not touch ChangeSet. Fields stay unset until a getter calls
		// fetchModel while isProxy() is true.
		super(id, commonCaller);
	}


	@Override
	public SubscriptionFilterPatternSetupModel getPatternSetup() {
		// Every accessor resolves a proxy first, so a proxy's fields are never read before
		// fetchModel has been called.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return patternSetup;
	}

	@Override
	public void setPatternSetup(SubscriptionFilterPatternSetupModel patternSetup) {
		setPatternSetup(patternSetup, true);
	}

	/**
	 * Passing setDirty as false skips the dirty flag and the ChangeSet bracket. Listeners are
	 * still notified and the back relation is still kept in step.
	 */
	private void setPatternSetup(SubscriptionFilterPatternSetupModel patternSetup, boolean setDirty) {
		// Reading through the getter rather than the field fetches a proxy first, so the old value
		// and its removeRelation call reflect the fetched state.
		SubscriptionFilterPatternSetupModel oldPatternSetup = getPatternSetup();
		// This is a reference comparison, so an equal but distinct setup model still counts as a
		// change.
		if (oldPatternSetup == patternSetup) {
			return;
		}
		// Call removeRelation on the old related object, if the new one is not the same.
		if (oldPatternSetup != null) {
			oldPatternSetup.removeRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		// The field is assigned between startChange and finishChange, inside the change for this
		// property.
		this.patternSetup = patternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event passes the new value before the old one and fires after finishChange. The
		// order is: detach from the old setup, assign, notify, then attach to the new setup.
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);
		// Call addRelation on the new related object, if the new one is not the same.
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
		// EqualsBuilder compares with equals and treats null and null as equal. Setting the same
		// value, or null over null, sets no dirty flag and fires no event.
		if (new EqualsBuilder().append(oldRendererType, rendererType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternRelationModelEnum.RENDERER_TYPE.getPropertyName());
		}
		this.rendererType = rendererType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.RENDERER_TYPE, rendererType, oldRendererType);
	}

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

	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		// Same rule as for the renderer type: an equal Integer or null over null is a no-op.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternRelationModelEnum.SORT_ORDER.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.SORT_ORDER, sortOrder, oldSortOrder);
	}

	/**
	 * The list is loaded lazily, and null means not loaded yet. Every accessor first fills it,
	 * from fetchChildren when an id exists, otherwise as an empty list. setProxy(true) resets it
	 * to null.
	 */
	private List<SubscriptionFilterPatternParameterModel> parameters = null;

	@Override
	public int countParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.size();
	}

	@Override
	public Iterator<SubscriptionFilterPatternParameterModel> iterateParameters() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Callers get an ImmutableIterator over the list, not the list itself. Changes go through
		// the add, insert, remove and set methods.
		return new ImmutableIterator<SubscriptionFilterPatternParameterModel>(parameters);
	}

	@Override
	public Iterable<SubscriptionFilterPatternParameterModel> iterableParameters() {
		// iterateParameters() runs once, when this method is called, not each time the Iterable is
		// used.
		return new IteratorIterable<SubscriptionFilterPatternParameterModel>(iterateParameters());
	}

	@Override
	public void addParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// A parameter already in the list is ignored: nothing changes and no event fires.
		if (parameters.contains(parameter)) {
			return;
		}
		parameters.add(parameter);
		// The added parameter is passed as the new value and null as the old one.
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		// Call set(Reverse)Relation on the related object, if the new one is not the same.
		if (parameter != null) {
			parameter.setRelation(this);
			// The sort order is the index after appending. With two parameters present, the third
			// gets 2.
			parameter.setSortOrder(parameters.size() - 1);
		}
	}

	@Override
	public void removeParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Removing a parameter that is not in the list is a no-op.
		if (!parameters.contains(parameter)) {
			return;
		}
		// Call set(Reverse)Relation on the related object, if the new one is not the same.
		parameters.remove(parameter);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		// Renumbering starts from 0 because the removed index is not kept. Removing B from A0, B1,
		// C2 leaves A0, C1.
		reorderParameters(0);
	}

	@Override
	public SubscriptionFilterPatternParameterModel getParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// index must be in range, otherwise get throws IndexOutOfBoundsException.
		return parameters.get(index);
	}

	@Override
	public void insertParameter(SubscriptionFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// A parameter already present is removed first, which clears its relation and renumbers
		// the list. index then refers to the list after that removal.
		if (parameters.contains(parameter)) {
			removeParameter(parameter);
		}
		// Call set(Reverse)Relation on the related object, if the new one is not the same.
		parameters.add(index, parameter);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
		}
		// Only entries from index on are renumbered. Inserting X at 1 into A0, B1 gives A0, X1,
		// B2.
		reorderParameters(index);
	}

	@Override
	public void removeParameterAt(int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Call set(Reverse)Relation on the related object, if the new one is not the same.
		SubscriptionFilterPatternParameterModel oldParameter = parameters.get(index);
		// An out-of-range index already throws at the get above, before the list changes.
		parameters.remove(index);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		// Later entries shift down by one and are renumbered; earlier ones keep their sort order.
		reorderParameters(index);
	}

	@Override
	public void setParameterAt(SubscriptionFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// Call set(Reverse)Relation on the related object, if the new one is not the same.
		SubscriptionFilterPatternParameterModel oldParameter = parameters.get(index);
		// The entry is replaced in place, so no renumbering is needed. The old parameter loses its
		// relation and sort order before the new one takes them, with index as its sort order.
		parameters.set(index, parameter);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, oldParameter);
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
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// The copy is taken before clearing so the detached parameters can still be reached to
		// clear their relation and sort order.
		ArrayList<SubscriptionFilterPatternParameterModel> oldParameters = new ArrayList<>(parameters);
		parameters.clear();
		// A single event covers the whole clear, with null as both the new and the old value.
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, null, null);
		// Call set(Reverse)Relation on the related objects, if the new ones are not the same.
		for (SubscriptionFilterPatternParameterModel oldParameter : oldParameters) {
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
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.isEmpty();
	}

	@Override
	public boolean containsParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.contains(parameter);
	}

	@Override
	public int indexOfParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		return parameters.indexOf(parameter);
	}

	@Override
	public boolean isParametersInitialized() {
		// This never fetches. It only tells whether the list is loaded.
		return parameters != null;
	}

	private void reorderParameters(int startIndex) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (parameters == null) {
			parameters = new ArrayList<>();
			// If the object is not saved yet, it doesn't have children that could be fetched.
			if (getId() != null) {
				Collection<SubscriptionFilterPatternParameterModel> parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
				parameters.addAll(parametersCollection);
			}
		}
		// startIndex must lie between 0 and the size; at the size the loop does nothing. Each
		// entry from startIndex gets its position as its sort order.
		ListIterator<SubscriptionFilterPatternParameterModel> listIterator = parameters.listIterator(startIndex);
		int index = startIndex;
		while (listIterator.hasNext()) {
			SubscriptionFilterPatternParameterModel parameter = listIterator.next();
			parameter.setSortOrder(index++);
		}
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning back into a proxy drops the loaded parameters, so the next access fetches them
		// again.
		if (proxy) {
			parameters = null;
		}
	}


	@Override
	protected void updateByDto(
			SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto) {
		// Fields are assigned directly, bypassing the setters: no dirty flag, no ChangeSet change,
		// no events and no relation updates.
		patternSetup = (SubscriptionFilterPatternSetupModel) getModelCache().getModel(subscriptionFilterPatternRelationDto.getPatternSetup());
		
		rendererType = subscriptionFilterPatternRelationDto.getRendererType();
		
		sortOrder = subscriptionFilterPatternRelationDto.getSortOrder();
		
		SubscriptionFilterPatternParameterDto[] parameters = subscriptionFilterPatternRelationDto.getParameters();
		// A DTO without parameters leaves the loaded list unchanged. A DTO with parameters only
		// empties the list here; updateMasterRelationsByDto adds the entries.
		if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			} else {
				this.parameters.clear();
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto) {
		SubscriptionFilterPatternParameterDto[] parameters = subscriptionFilterPatternRelationDto.getParameters();
		// Null parameters in the DTO unload the list, so the next access fetches the children. An
		// empty array gives a loaded, empty list.
		if (parameters != null) {
			// Reset the collection.
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			} else {
				this.parameters.clear();
			}
			// Reconstruct the collection.
			for (SubscriptionFilterPatternParameterDto parameterDto : parameters) {
				// Models are taken from the model cache in DTO order. Their sort orders are not
				// rewritten here.
				SubscriptionFilterPatternParameterModel parameterModel = (SubscriptionFilterPatternParameterModel) getModelCache().getModel(parameterDto);
				this.parameters.add(parameterModel);
			}
		} else {
			this.parameters = null;
		}
	}

	@Override
	protected void checkStaleByDto(
			SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto) throws StaleStateException {
		SubscriptionFilterPatternSetupDto patternSetupDto = subscriptionFilterPatternRelationDto.getPatternSetup();
		// Only a setup with an id that is already in the model cache is checked; others are
		// skipped.
		if (patternSetupDto != null) {
			if (patternSetupDto.getId() != null) {
				SubscriptionFilterPatternSetupModelImpl patternSetupModel = (SubscriptionFilterPatternSetupModelImpl) getModelCache().getModel(SubscriptionFilterPatternSetupModel.class, patternSetupDto.getId());
				if (patternSetupModel != null) {
					patternSetupModel.checkStaleState(patternSetupDto);
				}
			}
		}
		SubscriptionFilterPatternParameterDto[] parameterDtos = subscriptionFilterPatternRelationDto.getParameters();
		if (parameterDtos != null) {
			for (SubscriptionFilterPatternParameterDto parameterDto : parameterDtos) {
				SubscriptionFilterPatternParameterModelImpl parameterModel = (SubscriptionFilterPatternParameterModelImpl) getModelCache().getModel(SubscriptionFilterPatternParameterModel.class, parameterDto.getId());
				if (parameterModel != null) {
					parameterModel.checkStaleState(parameterDto);
				}
			}
		}
	}

	@Override
	public SubscriptionFilterPatternRelationFullDto createDto() {
		Long id = getId();
		SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto;

		// Null id means, that an object has been newly created and not saved yet => set tempId.
		if (id == null) {
			subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationFullDto(getTempUUID());
		} else {
			subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationFullDto(id, getVersion());
		}

		SubscriptionFilterPatternSetupModelImpl patternSetup = (SubscriptionFilterPatternSetupModelImpl) getPatternSetup();
		if (patternSetup != null) {
			// The setup is sent as its proxy DTO, not as a full DTO.
			subscriptionFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
		}
		// The getters fetch a proxy before its values are copied. Parameters are not put into this
		// DTO.
		subscriptionFilterPatternRelationDto.setRendererType(getRendererType());
		subscriptionFilterPatternRelationDto.setSortOrder(getSortOrder());
		return subscriptionFilterPatternRelationDto;
	}

	@Override
	public SubscriptionFilterPatternRelationProxyDto createProxy() {
		Long id = getId();
		SubscriptionFilterPatternRelationProxyDto subscriptionFilterPatternRelationDto;

		// Null id means, that an object has been newly created and not saved yet => set tempId.
		if (id == null) {
			subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationProxyDto(getTempUUID());
		} else {
			subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationProxyDto(id, getVersion());
		}
		return subscriptionFilterPatternRelationDto;
	}
}
