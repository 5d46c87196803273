/*
 * Client-side model of one service provider's settings: price, reliability, priority, valid-from
 * date and provider type, a customer acting as service provider, and a set of area relation
 * children. A proxy holds only its id until a getter or collection method calls
 * commonCaller.fetchModel. Setters skip equal values, mark the model dirty, record the change in
 * ChangeSet and fire a value-changed event. Children load lazily on first use, or for many parents
 * at once through attachAvailableAreaObjects. Parent and child links are updated on both sides,
 * and DTOs carry state to and from the server.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderServiceProviderSettingsRelationProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * attributes - priority : Integer - price : Integer - reliability : Integer -
 * validFrom : Date - providerType : DistributionOrderAreaRelationProviderType
 *
 * parents - serviceProvider : CustomerModel (MANY_TO_ONE)
 *
 * children - availableAreaObjects : List Of
 * DistributionOrderAreaServiceProviderSettingsRelationModel
 * (MANY_TO_ONE_REVERSED)
 *
 */
public class DistributionOrderServiceProviderSettingsRelationModelImpl extends AbstractModel<DistributionOrderServiceProviderSettingsRelationFullDto, DistributionOrderServiceProviderSettingsRelationProxyDto> implements DistributionOrderServiceProviderSettingsRelationModel {
	/**
	 * Each constant holds the property name passed to ChangeSet.startChange and
	 * commonCaller.fetchChildren; the constant itself is what fireValueChanged receives.
	 */
	public enum DistributionOrderServiceProviderSettingsRelationModelEnum {
		//Attributes
		PRICE("price"),
		RELIABILITY("reliability"),
		PRIORITY("priority"),
		VALID_FROM("validFrom"),

		//Parents
		SERVICE_PROVIDER("serviceProvider"),

		//Childs
		AVAILABLE_AREA_OBJECTS("availableAreaObjects"),

		//Attributes
		PROVIDER_TYPE("providerType"),
		;

		private String propertyName;

		DistributionOrderServiceProviderSettingsRelationModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change with no property name for this new, unsaved
	 * instance; the proxy constructor below registers nothing.
	 */
	public DistributionOrderServiceProviderSettingsRelationModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a proxy for an existing id; every field stays null until the first access fetches the
	 * state through commonCaller.
	 */
	public DistributionOrderServiceProviderSettingsRelationModelImpl(Long proxyId, CommonCaller commonCaller) {
		super(proxyId, commonCaller);
	}

	//Attributes
	private Integer price;

	@Override
	public Integer getPrice() {
		// A proxy holds only its id, so the full state is fetched before the field is read; the
		// other getters follow the same rule.
		if (isProxy())
			commonCaller.fetchModel(this);
		return price;
	}

	@Override
	public void setPrice(Integer price) {
		setPrice(price, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is loaded before comparing. With setDirty
	 * the assignment is wrapped between ChangeSet.startChange and finishChange, while the event
	 * fires in either case, after the change is closed. Only true is passed by the callers shown.
	 */
	private void setPrice(Integer price , boolean setDirty) {
		Integer oldPrice = getPrice();
		// EqualsBuilder compares null-safely: price 5 to 5 or null to null returns here with no
		// event and no dirty flag, while null to 5 goes on.
		if (new EqualsBuilder().append(oldPrice, price).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.PRICE.getPropertyName());
		}
		this.price = price;
		// finishChange runs only when startChange was called above, so the two stay paired.
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.PRICE, price, oldPrice);
	}
	/**
	 * Reliability follows the same proxy-fetch, equality and change-recording rules as price.
	 */
	private Integer reliability;

	@Override
	public Integer getReliability() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return reliability;
	}

	@Override
	public void setReliability(Integer reliability) {
		setReliability(reliability, true);
	}

	/**
	 * Same sequence as setPrice: compare with the old value, record the change when setDirty is
	 * true, assign, then fire the event with new and old values.
	 */
	private void setReliability(Integer reliability , boolean setDirty) {
		Integer oldReliability = getReliability();
		if (new EqualsBuilder().append(oldReliability, reliability).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.RELIABILITY.getPropertyName());
		}
		this.reliability = reliability;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.RELIABILITY, reliability, oldReliability);
	}
	/**
	 * Priority uses the same access pattern as the other attributes.
	 */
	private Integer priority;

	@Override
	public Integer getPriority() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return priority;
	}

	@Override
	public void setPriority(Integer priority) {
		setPriority(priority, true);
	}

	/**
	 * Same sequence as setPrice, tracked under the priority property name.
	 */
	private void setPriority(Integer priority , boolean setDirty) {
		Integer oldPriority = getPriority();
		if (new EqualsBuilder().append(oldPriority, priority).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.PRIORITY.getPropertyName());
		}
		this.priority = priority;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.PRIORITY, priority, oldPriority);
	}
	/**
	 * The valid-from date is kept as given, like the other attributes.
	 */
	private Date validFrom;

	@Override
	public Date getValidFrom() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return validFrom;
	}

	@Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	private void setValidFrom(Date validFrom , boolean setDirty) {
		Date oldValidFrom = getValidFrom();
		// Dates are compared with equals, so two Date objects for the same instant count as equal
		// and cause no change.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.VALID_FROM.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

	//Parents
	private CustomerModel serviceProvider;

	@Override
	public CustomerModel getServiceProvider() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return serviceProvider;
	}

	@Override
	public void setServiceProvider(CustomerModel serviceProvider) {
		setServiceProvider(serviceProvider, true);
	}

	/**
	 * Unlike the attribute setters, this compares by identity, so a different but equal
	 * CustomerModel still counts as a change. The old provider is detached before the field
	 * changes, and the new one is attached only afterwards.
	 */
	private void setServiceProvider(CustomerModel serviceProvider, boolean setDirty) {
		CustomerModel oldServiceProvider = getServiceProvider();
		if (oldServiceProvider == serviceProvider) return;
		//detach from the old service provider
		if (oldServiceProvider != null) {
			oldServiceProvider.removeDistributionOrderServiceProviderSettingsRelation(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.SERVICE_PROVIDER.getPropertyName());
		}
		// The field is assigned before the new provider is attached, so getServiceProvider already
		// returns the new provider while addDistributionOrderServiceProviderSettingsRelation runs.
		this.serviceProvider = serviceProvider;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.SERVICE_PROVIDER, serviceProvider, oldServiceProvider);
		//attach to the new service provider
		if (this.serviceProvider != null) {
			this.serviceProvider.addDistributionOrderServiceProviderSettingsRelation(this);
		}
	}


	//Childs

	private Set<DistributionOrderAreaServiceProviderSettingsRelationModel> availableAreaObjects = null;

	/**
	 * Each child accessor repeats this lazy load: a null set means not yet loaded. A model without
	 * an id starts with an empty set and no server call. Otherwise the children are fetched once,
	 * and the LinkedHashSet keeps them in fetch order with duplicates dropped.
	 */
	@Override
	public int countAvailableAreaObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			// An unsaved model has no id, so the server cannot have children for it.
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		return availableAreaObjects.size();
	}

	@Override
	public Iterator<DistributionOrderAreaServiceProviderSettingsRelationModel> iterateAvailableAreaObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderAreaServiceProviderSettingsRelationModel>(availableAreaObjects);
	}

	@Override
	public Iterable<DistributionOrderAreaServiceProviderSettingsRelationModel> iterableAvailableAreaObjects() {
		// Each call loads the set if needed and wraps a fresh iterator from
		// iterateAvailableAreaObjects.
		return new IteratorIterable<DistributionOrderAreaServiceProviderSettingsRelationModel>(iterateAvailableAreaObjects());
	}

	/**
	 * Adding a child already in the set does nothing. Otherwise it is stored, an event fires with
	 * the child as new value and null as old value, and then the child's back-reference is pointed
	 * at this model. A null argument is stored, but gets no back-reference.
	 */
	@Override
	public void addAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObject) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		// Prevent duplicates
		if (availableAreaObjects.contains(availableAreaObject))
			return;

		availableAreaObjects.add(availableAreaObject);
		// The event fires before the child's back-reference is set, so listeners run while the
		// child still points to its previous relation.
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS, availableAreaObject, null);

		if (availableAreaObject != null)
			availableAreaObject.setDistributionOrderServiceProviderSettingsRelation(this);
	}

	/**
	 * Removing a child that is not in the set returns without an event. A removed child gets its
	 * back-reference cleared to null.
	 */
	@Override
	public void removeAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObject) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}

		if (availableAreaObjects.contains(availableAreaObject) == false)
			return;
		availableAreaObjects.remove(availableAreaObject);
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS, availableAreaObject, null);


		if (availableAreaObject != null)
			availableAreaObject.setDistributionOrderServiceProviderSettingsRelation(null);
	}

	/**
	 * The old children are copied before clearing, because their back-references are cleared
	 * afterwards. With three children this fires one event with null values, then makes three
	 * calls setting the back-reference to null.
	 */
	@Override
	public void clearAvailableAreaObjects() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		ArrayList<DistributionOrderAreaServiceProviderSettingsRelationModel> oldAvailableAreaObjects = new ArrayList<DistributionOrderAreaServiceProviderSettingsRelationModel>(availableAreaObjects);
		availableAreaObjects.clear();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS, null, null);


		for (DistributionOrderAreaServiceProviderSettingsRelationModel oldAvailableAreaObject : oldAvailableAreaObjects) {
			if (oldAvailableAreaObject != null)
				oldAvailableAreaObject.setDistributionOrderServiceProviderSettingsRelation(null);
		}
	}


	/**
	 * Calling this loads the set from the server when needed, just like the count and contains
	 * methods.
	 */
	@Override
	public boolean isAvailableAreaObjectsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		return availableAreaObjects.isEmpty();
	}

	@Override
	public boolean containsAvailableAreaObject(DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObject) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (availableAreaObjects == null) {
			availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			if (getId() != null) {
				Collection availableAreaObjectsCollection = commonCaller.fetchChildren(this, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
				availableAreaObjects.addAll(availableAreaObjectsCollection);
			}
		}
		return availableAreaObjects.contains(availableAreaObject);
	}

	/**
	 * Never loads anything: false for a new proxy or one reset by setProxy(true), true once any
	 * accessor, attach call or DTO update has created the set.
	 */
	@Override
	public boolean isAvailableAreaObjectsInitialized() {
		return availableAreaObjects != null;
	}

	/**
	 * This attaches the availableAreaObjects collection to each parent from parents collection
	 * The parents are filtered: only the parents with no availableAreaObjects collection are used
	 * Does not make sense in a loop, but does if you collect some "parent" objects in a List and then load this part of the tree here
	 */
	public static void attachAvailableAreaObjects(Collection<? extends DistributionOrderServiceProviderSettingsRelationModel> parents) {
		// Forwards with forced set to false, so parents whose children are already loaded are left
		// untouched.
		attachAvailableAreaObjects(parents, false);
	}

	/**
	 * This attaches the availableAreaObjects collection to each parent from parents collection
	 * when forced is false The parents without availableAreaObjects collection are used
	 * when forced is true The parents with or without availableAreaObjects are used, the children are attached again to the parent from parents list
	 * Does not make sense in a loop, but does if you collect some "parent" objects in a List and then load this part of the tree here
	 */
	public static void attachAvailableAreaObjects(Collection<? extends DistributionOrderServiceProviderSettingsRelationModel> parents, boolean forced) {
		// Keeps only non-null Impl parents that have an id, fetching proxies first. Without
		// forced, parents with loaded children are skipped. Example: A loaded, B not loaded, C
		// without id gives {B} unforced and {A, B} forced; C is always skipped. Every kept parent
		// must share one commonCaller instance, or a RuntimeException is thrown. One batch call
		// then fetches the children of all kept parents.
		Set<DistributionOrderServiceProviderSettingsRelationModelImpl> filteredParents = new HashSet<DistributionOrderServiceProviderSettingsRelationModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderServiceProviderSettingsRelationModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DistributionOrderServiceProviderSettingsRelationModelImpl) {
				DistributionOrderServiceProviderSettingsRelationModelImpl parentImpl = (DistributionOrderServiceProviderSettingsRelationModelImpl) parent;
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (forced == false && parentImpl.availableAreaObjects != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else {
					if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			// commonCaller is non-null here, since adding any parent to filteredParents also set
			// it.
			Collection<DistributionOrderAreaServiceProviderSettingsRelationModel> children = commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderServiceProviderSettingsRelationModelEnum.AVAILABLE_AREA_OBJECTS.getPropertyName());
			// Every kept parent gets a new empty set before the children are sorted in. A forced
			// reload therefore drops the old contents, and a parent without children ends up with
			// an empty set rather than null.
			filteredParents.forEach(parent -> parent.availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>());
			children.forEach(child -> {
				// Each child is placed by its own back-reference, cast to the Impl class; a child
				// whose parent is null or has no loaded set is left out.
				DistributionOrderServiceProviderSettingsRelationModelImpl parent = (DistributionOrderServiceProviderSettingsRelationModelImpl) child.getDistributionOrderServiceProviderSettingsRelation();
				if (parent != null && parent.availableAreaObjects != null) {
					parent.availableAreaObjects.add(child);
				}
			});
		}
	}
	//Attributes
	private DistributionOrderAreaRelationProviderType providerType;

	@Override
	public DistributionOrderAreaRelationProviderType getProviderType() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return providerType;
	}

	@Override
	public void setProviderType(DistributionOrderAreaRelationProviderType providerType) {
		setProviderType(providerType, true);
	}

	private void setProviderType(DistributionOrderAreaRelationProviderType providerType , boolean setDirty) {
		DistributionOrderAreaRelationProviderType oldProviderType = getProviderType();
		if (new EqualsBuilder().append(oldProviderType, providerType).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderServiceProviderSettingsRelationModelEnum.PROVIDER_TYPE.getPropertyName());
		}
		this.providerType = providerType;
		if (setDirty) ChangeSet.finishChange();
		fireValueChanged(DistributionOrderServiceProviderSettingsRelationModelEnum.PROVIDER_TYPE, providerType, oldProviderType);
	}


	/**
	 * Turning back into a proxy drops the loaded children, so the next child access fetches them
	 * again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			//clear availableAreaObjects
			availableAreaObjects = null;
		}

	}



	/**
	 * Fields are assigned directly, so no dirty flag, ChangeSet entry or event results. The parent
	 * is resolved through the model cache. For children this only empties the set when the DTO
	 * carries an array, and leaves it as is when it does not; the filling happens in
	 * updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(DistributionOrderServiceProviderSettingsRelationFullDto distributionOrderServiceProviderSettingsRelationDto) {
		//Attributes
		price = distributionOrderServiceProviderSettingsRelationDto.getPrice();
		reliability = distributionOrderServiceProviderSettingsRelationDto.getReliability();
		priority = distributionOrderServiceProviderSettingsRelationDto.getPriority();
		validFrom = distributionOrderServiceProviderSettingsRelationDto.getValidFrom();

		//Parents
		serviceProvider = (CustomerModel) getModelCache().getModel(distributionOrderServiceProviderSettingsRelationDto.getServiceProvider());

		//Children
		DistributionOrderAreaServiceProviderSettingsRelationDto[] availableAreaObjectDtos = distributionOrderServiceProviderSettingsRelationDto.getAvailableAreaObjects();
		if (availableAreaObjectDtos != null) {
			if (availableAreaObjects == null)
				availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			else
				availableAreaObjects.clear();
		}
		//Attributes
		providerType = distributionOrderServiceProviderSettingsRelationDto.getProviderType();

	}

	/**
	 * Rebuilds the children from the DTO in array order, resolving each through the model cache. A
	 * null array sets the field to null, so the next access loads the children lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(DistributionOrderServiceProviderSettingsRelationFullDto distributionOrderServiceProviderSettingsRelationDto) {
		DistributionOrderAreaServiceProviderSettingsRelationDto[] availableAreaObjectDtos = distributionOrderServiceProviderSettingsRelationDto.getAvailableAreaObjects();
		if (availableAreaObjectDtos != null) {
			if (availableAreaObjects == null)
				availableAreaObjects = new LinkedHashSet<DistributionOrderAreaServiceProviderSettingsRelationModel>();
			else
				availableAreaObjects.clear();
			for (DistributionOrderAreaServiceProviderSettingsRelationDto availableAreaObjectDto : availableAreaObjectDtos) {
				DistributionOrderAreaServiceProviderSettingsRelationModel availableAreaObjectModel = (DistributionOrderAreaServiceProviderSettingsRelationModel) getModelCache().getModel(availableAreaObjectDto);
				availableAreaObjects.add(availableAreaObjectModel);
			}
		} else {
			availableAreaObjects = null;
		}
	}

	/**
	 * Passes the stale check on to the cached models of the service provider and of each child
	 * DTO; ones not in the cache are skipped, and this method compares nothing of this model's own
	 * state.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderServiceProviderSettingsRelationFullDto distributionOrderServiceProviderSettingsRelationDto) throws StaleStateException {
		//Parents
		CustomerDto serviceProviderDto = distributionOrderServiceProviderSettingsRelationDto.getServiceProvider();
		if (serviceProviderDto != null && serviceProviderDto.getId() != null) {
			CustomerModelImpl serviceProviderModel = (CustomerModelImpl)getModelCache().getModel(CustomerModel.class, serviceProviderDto.getId());
			if (serviceProviderModel != null) {
				serviceProviderModel.checkStaleState(serviceProviderDto);
			}
		}

		//Children
		DistributionOrderAreaServiceProviderSettingsRelationDto[] availableAreaObjectDtos = distributionOrderServiceProviderSettingsRelationDto.getAvailableAreaObjects();
		if (availableAreaObjectDtos != null) {
			for (DistributionOrderAreaServiceProviderSettingsRelationDto availableAreaObjectDto : availableAreaObjectDtos) {
				DistributionOrderAreaServiceProviderSettingsRelationModelImpl availableAreaObjectModel = (DistributionOrderAreaServiceProviderSettingsRelationModelImpl)getModelCache().getModel(DistributionOrderAreaServiceProviderSettingsRelationModel.class, availableAreaObjectDto.getId());
				if (availableAreaObjectModel != null)
					availableAreaObjectModel.checkStaleState(availableAreaObjectDto);
			}
		}

	}

	/**
	 * An unsaved model is sent with its temporary UUID, and a saved one with id and version.
	 * Getters are used, so a proxy is fetched first. The service provider goes as a proxy DTO, and
	 * no children are included.
	 */
	@Override
	public DistributionOrderServiceProviderSettingsRelationFullDto createDto() {
		DistributionOrderServiceProviderSettingsRelationFullDto distributionOrderServiceProviderSettingsRelationDto;
		Long id = getId();
		if (id == null)
			distributionOrderServiceProviderSettingsRelationDto = new DistributionOrderServiceProviderSettingsRelationFullDto(getTempUUID());
		else
			distributionOrderServiceProviderSettingsRelationDto = new DistributionOrderServiceProviderSettingsRelationFullDto(id, getVersion());

		//Attributes
		distributionOrderServiceProviderSettingsRelationDto.setPrice(getPrice());
		distributionOrderServiceProviderSettingsRelationDto.setReliability(getReliability());
		distributionOrderServiceProviderSettingsRelationDto.setPriority(getPriority());
		distributionOrderServiceProviderSettingsRelationDto.setValidFrom(getValidFrom());

		//Parents
		CustomerModelImpl serviceProvider = (CustomerModelImpl) getServiceProvider();
		if (serviceProvider != null)
			distributionOrderServiceProviderSettingsRelationDto.setServiceProvider(serviceProvider.createProxy());

		//Attributes
		distributionOrderServiceProviderSettingsRelationDto.setProviderType(getProviderType());

		return distributionOrderServiceProviderSettingsRelationDto;
	}

	/**
	 * Carries only identity: the temporary UUID, or id and version, with no attribute values.
	 */
	@Override
	public DistributionOrderServiceProviderSettingsRelationProxyDto createProxy() {
		DistributionOrderServiceProviderSettingsRelationProxyDto distributionOrderServiceProviderSettingsRelationDto;
		Long id = getId();
		if (id == null)
			distributionOrderServiceProviderSettingsRelationDto = new DistributionOrderServiceProviderSettingsRelationProxyDto(getTempUUID());
		else
			distributionOrderServiceProviderSettingsRelationDto = new DistributionOrderServiceProviderSettingsRelationProxyDto(id, getVersion());

		return distributionOrderServiceProviderSettingsRelationDto;
	}
}
