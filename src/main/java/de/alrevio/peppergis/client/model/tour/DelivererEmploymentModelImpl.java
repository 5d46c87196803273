/*
 * Client-side model of a deliverer employment: an employment radius, two child collections
 * (factors and services), and a single deliverer reference. Each getter or collection method first
 * asks commonCaller to fetch the model while it is still a proxy. Child sets stay null until first
 * use and are then loaded per parent with fetchChildren, or for many parents at once with the
 * static attach methods. Setters and collection changes fire value-change events and keep the
 * back-reference on the other side in step. The updateBy, checkStale and create methods convert
 * between this model and its transfer objects through the model cache.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentFullDto;
import de.alrevio.peppergis.dto.tour.DelivererEmploymentProxyDto;
import de.alrevio.peppergis.dto.tour.DelivererFactorDto;
import de.alrevio.peppergis.dto.tour.DelivererServiceDto;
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

/**
 * Client side model implementation for DelivererEmployment
 */
public class DelivererEmploymentModelImpl extends AbstractModel<DelivererEmploymentFullDto, DelivererEmploymentProxyDto> implements DelivererEmploymentModel
{
    /**
     * All property names of model
     */
    public enum DelivererEmploymentModelEnum
    {
        /**
         * These strings serve three purposes: the property key passed to ChangeSet.startChange,
         * the key sent with fireValueChanged, and the relation name passed to fetchChildren and
         * fetchChildrenByParents.
         */
        EMPLOYMENT_RADIUS("employmentRadius"),
        FACTORS("factors"),
        SERVICES("services"),
        DELIVERER("deliverer");

        private String propertyName;

        private DelivererEmploymentModelEnum(String propertyName)
        {
            this.propertyName = propertyName;
        }

        public String getPropertyName()
        {
            return propertyName;
        }
    }

	/**
	 * default constructor for internal use
	 */
    public DelivererEmploymentModelImpl()
	{
		// For a new, id-less instance, opens and immediately closes a ChangeSet change with a null
		// property name; the constructor that takes an id and a caller does not do this.
		super();

		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DelivererEmploymentModelImpl(Long id, CommonCaller commonCaller)
	{
		super(id, commonCaller);
	}

    /** Start of attribute EmploymentRadius */
	@Override
	public Integer getEmploymentRadius()
	{
		// A proxy holds only identity data, so the field is filled by the fetch before it is read.
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return employmentRadius;
	}

	@Override
	public void setEmploymentRadius(Integer employmentRadius)
	{
		setEmploymentRadius(employmentRadius, true);
	}

	private void setEmploymentRadius(Integer employmentRadius, boolean setDirty)
	{
		// Reading the old value through the getter makes a proxy fetch before the comparison, so
		// the equality check and the event see loaded data, not an unfetched null.
		final Integer oldEmploymentRadius = getEmploymentRadius();

		// EqualsBuilder compares null-safely: null to null, or 5 to 5, counts as equal, so no
		// dirty flag, ChangeSet entry or event is produced.
		if(new EqualsBuilder().append(oldEmploymentRadius, employmentRadius).isEquals())
		{
			return;
		}

		// With setDirty false, the dirty flag and ChangeSet are skipped but the event at the end
		// still fires; the assignment sits between startChange and finishChange so the change is
		// recorded for this property.
		if(setDirty)
		{
		    setDirty(true);
			ChangeSet.startChange(this, DelivererEmploymentModelEnum.EMPLOYMENT_RADIUS.getPropertyName());
		}
		this.employmentRadius = employmentRadius;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(DelivererEmploymentModelEnum.EMPLOYMENT_RADIUS, employmentRadius, oldEmploymentRadius);
	}

    private Integer employmentRadius;

    /** Start of attribute Factors */
    private Set<DelivererFactorModel> factors = null;

    /**
     * Every factor accessor below repeats this lazy load: fetch a proxy, then on first use create
     * the set and fill it from fetchChildren. An id-less model gets an empty set with no server
     * call, since it has no stored children yet.
     */
    @Override
    public int countFactors()
    {
        // send fetch command to db
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        // if no data is available read it by send open command
        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

    	// return size of collection
        return factors.size();
    }

    /**
     * The loaded set is wrapped in an ImmutableIterator, so callers change factors through the
     * add, remove and clear methods, which fire events and fix back-references.
     */
    @Override
    public Iterator<DelivererFactorModel> iterateFactors()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

    	return new ImmutableIterator<DelivererFactorModel>(factors);
    }

	/**
	 * iterateFactors runs once, when this method is called, so any lazy load happens here rather
	 * than when the Iterable is later used.
	 */
	@Override
    public Iterable<DelivererFactorModel> iterableFactors()
	{
        return new IteratorIterable<DelivererFactorModel>(iterateFactors());
	}

    /**
     * A factor already in the set returns early with no event. Otherwise the event carries the
     * factor as new value and null as old, and the factor's back-reference is then pointed at this
     * employment. No dirty flag or ChangeSet entry is recorded here.
     */
    @Override
    public void addFactor(DelivererFactorModel factor)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

        if(factors.contains(factor))
        {
            return;
        }

        factors.add(factor);
        fireValueChanged(DelivererEmploymentModelEnum.FACTORS, factor, null);

        // A null factor can be stored and reported, but it has no back-reference to set.
        if(factor != null)
        {
            factor.setDelivererEmployment(this);
        }
    }

    /**
     * Removing a factor that is absent does nothing. The event uses the same argument shape as
     * addFactor (factor, null), and the factor's back-reference is then cleared.
     */
    @Override
    public void removeFactor(DelivererFactorModel factor)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

        if(!factors.contains(factor))
        {
            return;
        }

        factors.remove(factor);
        fireValueChanged(DelivererEmploymentModelEnum.FACTORS, factor, null);

        if(factor != null)
        {
            factor.setDelivererEmployment(null);
        }
    }

    /**
     * The set is copied before clearing so back-references can still be cleared for each former
     * member afterwards. One event with null values is fired even when the set was already empty.
     */
    @Override
    public void clearFactors()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

        ArrayList<DelivererFactorModel> oldFactors = new ArrayList<DelivererFactorModel>(factors);

        factors.clear();
        fireValueChanged(DelivererEmploymentModelEnum.FACTORS, null, null);

        for(DelivererFactorModel oldFactor : oldFactors)
        {
            if(oldFactor != null)
            {
                oldFactor.setDelivererEmployment(null);
            }
        }
    }

    @Override
    public boolean isFactorsEmpty()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

        return factors.isEmpty();
    }

    @Override
    public boolean containsFactor(DelivererFactorModel factor)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(factors == null)
        {
            factors = new LinkedHashSet<DelivererFactorModel>();
            if(getId() != null)
            {
                Collection<DelivererFactorModel> factorsCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.FACTORS.getPropertyName());
                factors.addAll(factorsCollection);
            }
        }

    	return factors.contains(factor);
    }

    /**
     * Only inspects the field; it neither fetches a proxy nor loads children.
     */
    @Override
    public boolean isFactorsInitialized()
	{
		return factors != null;
	}

    /**
     * Initializes factors for multiple instances of {@link DelivererEmploymentModel} with a single fetch.
     *
     * @param parents parent models to be initialized
     */
	public static void attachFactors(Collection<? extends DelivererEmploymentModel> parents)
	{
		attachFactors(parents, false);
	}

	/**
	 * Initializes factors for multiple instances of {@link DelivererEmploymentModel} with a single fetch.
	 *
	 * @param parents parent models to be initialized
	 * @param forced force update even if already in initialized state
	 */
	public static void attachFactors(Collection<? extends DelivererEmploymentModel> parents, boolean forced)
	{

		Set<DelivererEmploymentModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;

		for(DelivererEmploymentModel parent : parents)
		{
			if(parent != null && parent.getId() != null && parent instanceof DelivererEmploymentModelImpl)
			{
				DelivererEmploymentModelImpl parentImpl = ((DelivererEmploymentModelImpl) parent);

				if(parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				// Fetching a proxy can set factors through updateMasterRelationsByDto, so this
				// null check is made after the fetch.
				if(forced || parentImpl.factors == null)
				{
					filteredParents.add(parentImpl);

					// determine commoncaller
					if(commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else if(commonCaller != parentImpl.commonCaller)
					{
						throw new RuntimeException();
					}
				}
			}
		}

		// commonCaller is non-null here because it is set whenever a parent is added to
		// filteredParents.
		if(!filteredParents.isEmpty())
		{
			Collection<DelivererFactorModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererEmploymentModelEnum.FACTORS.getPropertyName());

			// Each selected parent gets a fresh empty set first, so a parent with no children
			// still ends up initialized rather than null.
			filteredParents.forEach(parent -> {
				parent.factors = new LinkedHashSet<>();
			});

			// Children are sorted to their parent through each child's getDelivererEmployment. A
			// child whose parent is null, or whose parent's set is still null, is dropped.
			children.forEach(child -> {
				DelivererEmploymentModelImpl parent = (DelivererEmploymentModelImpl) child.getDelivererEmployment();
				if(parent != null && parent.factors != null)
				{
					parent.factors.add(child);
				}
			});
		}
	}


    /** Start of attribute Services */
    private Set<DelivererServiceModel> services = null;

    /**
     * Lazy load as for factors, using the services relation name.
     */
    @Override
    public int countServices()
    {
        // send fetch command to db
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        // if no data is available read it by send open command
        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

    	// return size of collection
        return services.size();
    }

    /**
     * As with factors, changes go through add, remove and clear, not through this iterator.
     */
    @Override
    public Iterator<DelivererServiceModel> iterateServices()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

    	return new ImmutableIterator<DelivererServiceModel>(services);
    }

	@Override
    public Iterable<DelivererServiceModel> iterableServices()
	{
        return new IteratorIterable<DelivererServiceModel>(iterateServices());
	}

    /**
     * Mirrors addFactor: duplicates return with no event, and a non-null service gets this
     * employment as its back-reference.
     */
    @Override
    public void addService(DelivererServiceModel service)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

        if(services.contains(service))
        {
            return;
        }

        services.add(service);
        fireValueChanged(DelivererEmploymentModelEnum.SERVICES, service, null);

        if(service != null)
        {
            service.setDelivererEmployment(this);
        }
    }

    /**
     * Mirrors removeFactor: an absent service is ignored and a removed service loses its
     * back-reference.
     */
    @Override
    public void removeService(DelivererServiceModel service)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

        if(!services.contains(service))
        {
            return;
        }

        services.remove(service);
        fireValueChanged(DelivererEmploymentModelEnum.SERVICES, service, null);

        if(service != null)
        {
            service.setDelivererEmployment(null);
        }
    }

    /**
     * The copy is taken before clear so every former service can have its back-reference cleared;
     * a single null event fires even when the set was empty.
     */
    @Override
    public void clearServices()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

        ArrayList<DelivererServiceModel> oldServices = new ArrayList<DelivererServiceModel>(services);

        services.clear();
        fireValueChanged(DelivererEmploymentModelEnum.SERVICES, null, null);

        for(DelivererServiceModel oldService : oldServices)
        {
            if(oldService != null)
            {
                oldService.setDelivererEmployment(null);
            }
        }
    }

    @Override
    public boolean isServicesEmpty()
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

        return services.isEmpty();
    }

    @Override
    public boolean containsService(DelivererServiceModel service)
    {
        if(isProxy())
        {
            commonCaller.fetchModel(this);
        }

        if(services == null)
        {
            services = new LinkedHashSet<DelivererServiceModel>();
            if(getId() != null)
            {
                Collection<DelivererServiceModel> servicesCollection = commonCaller.fetchChildren(this, DelivererEmploymentModelEnum.SERVICES.getPropertyName());
                services.addAll(servicesCollection);
            }
        }

    	return services.contains(service);
    }

    /**
     * Only inspects the field, with no fetch.
     */
    @Override
    public boolean isServicesInitialized()
	{
		return services != null;
	}

    /**
     * Initializes services for multiple instances of {@link DelivererEmploymentModel} with a single fetch.
     *
     * @param parents parent models to be initialized
     */
	public static void attachServices(Collection<? extends DelivererEmploymentModel> parents)
	{
		attachServices(parents, false);
	}

	/**
	 * Initializes services for multiple instances of {@link DelivererEmploymentModel} with a single fetch.
	 *
	 * @param parents parent models to be initialized
	 * @param forced force update even if already in initialized state
	 */
	public static void attachServices(Collection<? extends DelivererEmploymentModel> parents, boolean forced)
	{

		Set<DelivererEmploymentModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;

		for(DelivererEmploymentModel parent : parents)
		{
			if(parent != null && parent.getId() != null && parent instanceof DelivererEmploymentModelImpl)
			{
				DelivererEmploymentModelImpl parentImpl = ((DelivererEmploymentModelImpl) parent);

				if(parent.isProxy())
				{
					parentImpl.commonCaller.fetchModel(parentImpl);
				}

				if(forced || parentImpl.services == null)
				{
					filteredParents.add(parentImpl);

					// determine commoncaller
					if(commonCaller == null)
					{
						commonCaller = parentImpl.commonCaller;
					}
					else if(commonCaller != parentImpl.commonCaller)
					{
						throw new RuntimeException();
					}
				}
			}
		}

		if(!filteredParents.isEmpty())
		{
			Collection<DelivererServiceModel> children = commonCaller.fetchChildrenByParents(filteredParents, DelivererEmploymentModelEnum.SERVICES.getPropertyName());

			filteredParents.forEach(parent -> {
				parent.services = new LinkedHashSet<>();
			});

			children.forEach(child -> {
				DelivererEmploymentModelImpl parent = (DelivererEmploymentModelImpl) child.getDelivererEmployment();
				if(parent != null && parent.services != null)
				{
					parent.services.add(child);
				}
			});
		}
	}


    /** Start of attribute Deliverer */
	@Override
	public DelivererModel getDeliverer()
	{
		// A proxy is fetched first so the deliverer field is filled before it is returned.
		if(isProxy())
		{
			commonCaller.fetchModel(this);
		}

		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer)
	{
		setDeliverer(deliverer, true);
	}

	/**
	 * Compares by identity, not equals. The old deliverer is detached before the field changes,
	 * and the new one is linked only after assignment and the event. A callback into this setter
	 * with the same deliverer therefore stops at the identity check.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty)
	{
		final DelivererModel oldDeliverer = getDeliverer();

		if(oldDeliverer == deliverer)
		{
			return;
		}

		// detach old deliverer if existent
		if(oldDeliverer != null)
		{
			// Clears the old deliverer's link back to this employment so it is not left pointing
			// here.
			oldDeliverer.setEmployment(null);
		}

		if(setDirty)
		{
		    setDirty(true);
			ChangeSet.startChange(this, DelivererEmploymentModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if(setDirty)
		{
			ChangeSet.finishChange();
		}

		fireValueChanged(DelivererEmploymentModelEnum.DELIVERER, deliverer, oldDeliverer);

		if(this.deliverer != null)
		{
			this.deliverer.setEmployment(this);
		}
	}

    private DelivererModel deliverer;

	/**
	 * Switching to proxy drops both child sets, so the next collection access loads them again
	 * after the model is fetched.
	 */
	@Override
	public void setProxy(boolean proxy)
	{
		super.setProxy(proxy);

		if(proxy)
		{
			factors = null;
			services = null;
		}
    }

	/**
     * Updates model by its transfer object
     *
     * @param delivererEmploymentDto transfer object containing the data
     */
	@Override
    protected void updateByDto(final DelivererEmploymentFullDto delivererEmploymentDto)
	{
		employmentRadius = delivererEmploymentDto.getEmploymentRadius();

		// reset factors
		DelivererFactorDto[] factors = delivererEmploymentDto.getFactors();
		if(factors != null)
		{
		    if(this.factors == null)
		    {
		        this.factors = new LinkedHashSet<DelivererFactorModel>();
		    }
		    else
		    {
		        this.factors.clear();
		    }
		}

		// reset services
		DelivererServiceDto[] services = delivererEmploymentDto.getServices();
		if(services != null)
		{
		    if(this.services == null)
		    {
		        this.services = new LinkedHashSet<DelivererServiceModel>();
		    }
		    else
		    {
		        this.services.clear();
		    }
		}
		// The deliverer is resolved through the model cache, so this field holds the cached model
		// instance for that DTO.
		this.deliverer = (DelivererModel) getModelCache().getModel(delivererEmploymentDto.getDeliverer());
    }

	/**
     * Update connection to master models by transfer object
     *
     * @param delivererEmploymentDto transfer object containing the data
     */
	@Override
    protected void updateMasterRelationsByDto(final DelivererEmploymentFullDto delivererEmploymentDto)
	{
		DelivererFactorDto[] factors = delivererEmploymentDto.getFactors();
		if(factors != null)
		{
		    if(this.factors == null)
		    {
		        this.factors = new LinkedHashSet<DelivererFactorModel>();
		    }
            else
		    {
		        this.factors.clear();
		    }

		    for(DelivererFactorDto factorDto : factors)
		    {
		    	DelivererFactorModel factorModel = (DelivererFactorModel) getModelCache().getModel(factorDto);
		        this.factors.add(factorModel);
		    }
		}
		else
		{
			// needs to be initialized
			this.factors = null;
		}

		DelivererServiceDto[] services = delivererEmploymentDto.getServices();
		if(services != null)
		{
		    if(this.services == null)
		    {
		        this.services = new LinkedHashSet<DelivererServiceModel>();
		    }
            else
		    {
		        this.services.clear();
		    }

		    for(DelivererServiceDto serviceDto : services)
		    {
		    	DelivererServiceModel serviceModel = (DelivererServiceModel) getModelCache().getModel(serviceDto);
		        this.services.add(serviceModel);
		    }
		}
		else
		{
			// needs to be initialized
			this.services = null;
		}
	}

	/**
     * Check stale state of connected entities.
     *
     * @param delivererEmploymentDto transfer object containing the data
     * @exception StaleStateException model has invalid state, transaction needs to redo
     */
	@Override
    protected void checkStaleByDto(DelivererEmploymentFullDto delivererEmploymentDto) throws StaleStateException
	{
		DelivererFactorDto[] factorDtos = delivererEmploymentDto.getFactors();
		if(factorDtos != null)
		{
			for(DelivererFactorDto factorDto : factorDtos)
			{
				DelivererFactorModelImpl factorModel = (DelivererFactorModelImpl) getModelCache().getModel(DelivererFactorModel.class, factorDto.getId());
				if(factorModel != null)
				{
					factorModel.checkStaleState(factorDto);
				}
			}
		}

		DelivererServiceDto[] serviceDtos = delivererEmploymentDto.getServices();
		if(serviceDtos != null)
		{
			for(DelivererServiceDto serviceDto : serviceDtos)
			{
				DelivererServiceModelImpl serviceModel = (DelivererServiceModelImpl) getModelCache().getModel(DelivererServiceModel.class, serviceDto.getId());
				if(serviceModel != null)
				{
					serviceModel.checkStaleState(serviceDto);
				}
			}
		}

		DelivererDto delivererDto = delivererEmploymentDto.getDeliverer();
		if(delivererDto != null && delivererDto.getId() != null)
		{
			DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if(delivererModel != null)
			{
				delivererModel.checkStaleState(delivererDto);
			}
		}
    }

	/**
     * Creates transfer object by updated model
     *
     * @return transfer object containing the data
     */
	@Override
	public DelivererEmploymentFullDto createDto()
    {
		// An unsaved model is identified by its temporary UUID, a saved one by id plus version.
		// The same choice appears in createProxy.
		final Long id = getId();
		final DelivererEmploymentFullDto delivererEmploymentDto;
		if(id == null)
        {
			delivererEmploymentDto = new DelivererEmploymentFullDto(getTempUUID());
        }
		else
        {
			delivererEmploymentDto = new DelivererEmploymentFullDto(id, getVersion());
        }

		// The getters fetch a proxy first. Only the radius and a deliverer proxy are written;
		// factors and services are not put into this DTO.
		delivererEmploymentDto.setEmploymentRadius(getEmploymentRadius());

		final DelivererModelImpl deliverer = (DelivererModelImpl) getDeliverer();
        if(deliverer != null)
        {
	        delivererEmploymentDto.setDeliverer(deliverer.createProxy());
        }

        return delivererEmploymentDto;
    }

	/**
     * Creates proxy transfer object identifying the model
     *
     * @return proxy transfer object
     */
    @Override
    public DelivererEmploymentProxyDto createProxy()
    {
        // Carries identity only, either the temporary UUID or id plus version, with no attribute
        // data.
        final Long id = getId();
        final DelivererEmploymentProxyDto delivererEmploymentDto;
        if(id == null)
        {
        	delivererEmploymentDto = new DelivererEmploymentProxyDto(getTempUUID());
        }
        else
        {
        	delivererEmploymentDto = new DelivererEmploymentProxyDto(id, getVersion());
        }

        return delivererEmploymentDto;
    }
}
