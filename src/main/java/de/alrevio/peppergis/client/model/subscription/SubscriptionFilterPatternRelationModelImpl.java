/*
 * Client-side model of one relation that ties a pattern setup to a renderer type, a sort order and
 * an ordered list of parameter models. When the model is still a proxy, each getter first has
 * commonCaller fetch the full model. The parameter list is loaded lazily, either per instance
 * through fetchChildren or for many instances at once through attachParameters. Public setters
 * mark the model dirty, record the change in ChangeSet and fire a value-changed event. updateByDto
 * and updateMasterRelationsByDto fill the fields from a full DTO, and createDto and createProxy
 * build DTOs from the model.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternParameterDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupDto;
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

/**
 * Model Implementation for {@link SubscriptionFilterPatternRelationModel}
 */
public class SubscriptionFilterPatternRelationModelImpl extends AbstractModel<SubscriptionFilterPatternRelationFullDto, SubscriptionFilterPatternRelationProxyDto> implements SubscriptionFilterPatternRelationModel {

    /**
     * Each constant supplies the property name passed to ChangeSet.startChange, fetchChildren and
     * fetchChildrenByParents, and the constant itself is the key passed to fireValueChanged.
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
            return this.propertyName;
        }
    }

	private SubscriptionFilterPatternSetupModel patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	
	/**
	 * Opens and at once finishes a ChangeSet change with a null property name, so a newly built
	 * instance is bracketed in ChangeSet, while the setters pass a property name.
	 */
	public SubscriptionFilterPatternRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Builds an instance for a known id with no ChangeSet entry; its state comes later through
	 * commonCaller.
	 */
	public SubscriptionFilterPatternRelationModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	@Override
	public SubscriptionFilterPatternSetupModel getPatternSetup() {
		// While the model is a proxy the field is not filled, so it is read only after
		// commonCaller.fetchModel has run.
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
	 * The old value is read through getPatternSetup rather than the field, so a proxy is fetched
	 * first and the compared and reported old value is the real one. The order is: unlink from the
	 * old setup, assign inside the ChangeSet change, fire the event, then link to the new setup.
	 */
	private void setPatternSetup(SubscriptionFilterPatternSetupModel patternSetup, boolean setDirty) {
		final SubscriptionFilterPatternSetupModel oldPatternSetup = getPatternSetup();
		// Compares by identity, so an equal but distinct setup object still counts as a change;
		// the same object returns early with no dirty flag, change entry or event.
		if (oldPatternSetup == patternSetup) {
			return;
		}
		if (oldPatternSetup != null) {
			oldPatternSetup.removeRelation(this);
		}
		// With setDirty the change is opened before the assignment and finished right after it, so
		// only the field write falls inside the ChangeSet change named "patternSetup".
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, SubscriptionFilterPatternRelationModelEnum.PATTERN_SETUP.getPropertyName());
		}
		this.patternSetup = patternSetup;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PATTERN_SETUP, patternSetup, oldPatternSetup);
		// Registering with the new setup only after the event keeps the setup's relation list in
		// step with this model's field.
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
		final RendererType oldRendererType = getRendererType();
		// EqualsBuilder compares null-safely, so two nulls count as equal and return early, and a
		// null on only one side counts as a change.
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

	/**
	 * Compares with equals through EqualsBuilder, so two distinct Integer objects both holding 5
	 * count as unchanged and fire nothing.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		final Integer oldSortOrder = getSortOrder();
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
	 * Null means not yet loaded; isParametersInitialized reports this, and setProxy(true) resets
	 * it to null so the next access loads it again.
	 */
	private List<SubscriptionFilterPatternParameterModel> parameters = null;

	@Override
	public int countParameters() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        // The empty list is created before the fetch, so an unsaved model (id null) ends with an
        // empty loaded list and makes no remote call, and a saved one is filled from fetchChildren
        // with the "parameters" property.
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        return this.parameters.size();
	}

	@Override
	public Iterator<SubscriptionFilterPatternParameterModel> iterateParameters() {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // Wraps the cached list in ImmutableIterator rather than handing out the list's own
        // iterator.
        return new ImmutableIterator<>(this.parameters);
	}
	
	@Override
	public Iterable<SubscriptionFilterPatternParameterModel> iterableParameters() {
		// Goes through iterateParameters, so the same proxy fetch and lazy load apply.
		return new IteratorIterable<>(iterateParameters());
	}
	
	@Override
	public void addParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // Adding a parameter already in the list does nothing and fires no event.
        if (this.parameters.contains(parameter)) {
            return;
        }
		this.parameters.add(parameter);
		// The event carries the added parameter as the new value and null as the old value.
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
			// The appended parameter's sort order is its new index: with two entries already
			// present, the list grows to three and the new one gets 2. A null parameter is stored
			// but gets no relation or sort order.
			parameter.setSortOrder(this.parameters.size()-1);
		}
	}

	@Override
	public void removeParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // Removing a parameter not in the list does nothing and fires no event.
        if (!this.parameters.contains(parameter)) {
            return;
        }
		this.parameters.remove(parameter);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(null);
			parameter.setSortOrder(null);
		}
		// Renumbers the whole list from 0: removing b from a(0), b(1), c(2) leaves a(0), c(1).
		reorderParameters(0);
	}

	@Override
	public SubscriptionFilterPatternParameterModel getParameterAt(int index) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // An index out of range makes List.get throw IndexOutOfBoundsException.
        return this.parameters.get(index);
	}

	@Override
	public void insertParameter(SubscriptionFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // A parameter already present is removed first, which renumbers the rest; the index then
        // applies to the shorter list. For a, b, c, inserting a at 2 gives b, c, a.
        if (this.parameters.contains(parameter)) {
            removeParameter(parameter);
        }

		this.parameters.add(index, parameter);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, parameter, null);
		if (parameter != null) {
			parameter.setRelation(this);
		}
		// Renumbers from the insert point onward, since every later entry shifts up by one:
		// inserting x at 1 into a(0), b(1) gives a(0), x(1), b(2).
		reorderParameters(index);
	}

	@Override
	public void removeParameterAt(int index) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // The entry is read before removal, so an index out of range throws before the list or any
        // parameter changes.
        final SubscriptionFilterPatternParameterModel oldParameter = this.parameters.get(index);

        this.parameters.remove(index);
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, oldParameter, null);
		if (oldParameter != null) {
			oldParameter.setRelation(null);
			oldParameter.setSortOrder(null);
		}
		// Entries after the removed slot move down by one, so only they are renumbered: removing
		// index 1 from a, b, c gives a(0), c(1).
		reorderParameters(index);
	}

	@Override
	public void setParameterAt(SubscriptionFilterPatternParameterModel parameter, int index) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // Replacing in place keeps every other position, so no renumbering is needed and only the
        // new parameter gets sort order index.
        final SubscriptionFilterPatternParameterModel oldParameter = this.parameters.get(index);

        this.parameters.set(index, parameter);
		// Unlike add and remove, this event reports the replaced parameter as the old value.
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
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        // The copy is taken before clearing so that each former parameter can still be unlinked
        // after the list is emptied; the event carries null for both values.
        final ArrayList<SubscriptionFilterPatternParameterModel> oldParameters = new ArrayList<>(this.parameters);

        this.parameters.clear();
		fireValueChanged(SubscriptionFilterPatternRelationModelEnum.PARAMETERS, null, null);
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
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        return this.parameters.isEmpty();
	}

	@Override
	public boolean containsParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        return this.parameters.contains(parameter);
	}

	@Override
	public int indexOfParameter(SubscriptionFilterPatternParameterModel parameter) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        return this.parameters.indexOf(parameter);
	}

	@Override
	public boolean isParametersInitialized() {
		return this.parameters != null;
	}

	/**
	 * Sets each parameter's sort order to its list position, from startIndex to the end; entries
	 * before startIndex are taken to be numbered already.
	 */
	private void reorderParameters(int startIndex) {
		if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
            if (getId() != null) {
                Collection parametersCollection = commonCaller.fetchChildren(this, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
                this.parameters.addAll(parametersCollection);
            }
        }
        int index = startIndex;
		ListIterator<SubscriptionFilterPatternParameterModel> listIterator = this.parameters.listIterator(startIndex);
		while (listIterator.hasNext()) {
			SubscriptionFilterPatternParameterModel parameter = listIterator.next();
			parameter.setSortOrder(index++);
		}
	}

    /**
     * Loads only parents whose parameter list is not yet loaded.
     */
    public static void attachParameters(Collection<? extends SubscriptionFilterPatternRelationModel> parents) {
        attachParameters(parents, false);
    }

    /**
     * Loads the parameters of many relations with one fetchChildrenByParents call. Null parents,
     * parents without an id and other model implementations are skipped, proxies are fetched
     * first, and a parent is selected only if forced is true or its list is not loaded yet. All
     * selected parents must share one CommonCaller.
     */
    public static void attachParameters(Collection<? extends SubscriptionFilterPatternRelationModel> parents, boolean forced) {
        Set<SubscriptionFilterPatternRelationModelImpl> filteredParents = new HashSet<>();
        CommonCaller commonCaller = null;
        for (SubscriptionFilterPatternRelationModel parent : parents) {
            if (parent != null && parent.getId() != null) {
                if (parent instanceof SubscriptionFilterPatternRelationModelImpl) {
                    SubscriptionFilterPatternRelationModelImpl parentImpl = (SubscriptionFilterPatternRelationModelImpl) parent;
                    if (parent.isProxy()) {
                        parentImpl.commonCaller.fetchModel(parentImpl);
                    }
                    if (forced || parentImpl.parameters == null) {
                        filteredParents.add(parentImpl);
                        if (commonCaller == null) {
                            commonCaller = parentImpl.commonCaller;
                        } else if (commonCaller != parentImpl.commonCaller) {
                            // Parents using different CommonCaller instances cannot be served by
                            // one batch call and make this throw.
                            throw new RuntimeException();
                        }
                    }
                }
            }
        }
        // With nothing selected no remote call is made, so commonCaller, which may still be null,
        // is never used.
        if (!filteredParents.isEmpty()) {
            Collection<SubscriptionFilterPatternParameterModel> children = commonCaller.fetchChildrenByParents(filteredParents, SubscriptionFilterPatternRelationModelEnum.PARAMETERS.getPropertyName());
            // Every selected parent gets a fresh empty list before children are handed out, so a
            // parent with no children ends as loaded and empty rather than null, and with forced
            // its old list is replaced.
            filteredParents.forEach((parent) -> {
                parent.parameters = new ArrayList<>();
            });
            children.forEach((child) -> {
                // Each child goes to the parent returned by its getRelation, in the order
                // fetchChildrenByParents returned them; sort orders are not touched.
                final SubscriptionFilterPatternRelationModelImpl parent = (SubscriptionFilterPatternRelationModelImpl) child.getRelation();
                if (parent != null && parent.parameters != null) {
                    parent.parameters.add(child);
                }
            });
        }
    }

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.parameters = null;
		}
	}

	@Override
	protected void updateByDto(SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto) {
		// Writes the field directly instead of calling setPatternSetup, so no dirty flag,
		// ChangeSet entry or event is produced and the setup's addRelation is not called.
		this.patternSetup = (SubscriptionFilterPatternSetupModel) getModelCache().getModel(subscriptionFilterPatternRelationDto.getPatternSetup());
		this.rendererType = subscriptionFilterPatternRelationDto.getRendererType();
		this.sortOrder = subscriptionFilterPatternRelationDto.getSortOrder();
		SubscriptionFilterPatternParameterDto[] parameters = subscriptionFilterPatternRelationDto.getParameters();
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
		// Rebuilds the list from the DTO array in its order, mapping each DTO to a model through
		// the model cache, without setting sort orders. A null array resets the list to unloaded
		// so the next access fetches it, whereas updateByDto leaves it unchanged.
		SubscriptionFilterPatternParameterDto[] parameters = subscriptionFilterPatternRelationDto.getParameters();
        if (parameters != null) {
			if (this.parameters == null) {
				this.parameters = new ArrayList<>();
			} else {
				this.parameters.clear();
			}
            for (SubscriptionFilterPatternParameterDto parameterDto : parameters) {
                SubscriptionFilterPatternParameterModel parameterModel = (SubscriptionFilterPatternParameterModel) getModelCache().getModel(parameterDto);
				this.parameters.add(parameterModel);
            }
        } else {
			this.parameters = null;
		}
	}

	@Override
	protected void checkStaleByDto(SubscriptionFilterPatternRelationFullDto subscriptionFilterPatternRelationDto) throws StaleStateException {
		final SubscriptionFilterPatternSetupDto patternSetupDto = subscriptionFilterPatternRelationDto.getPatternSetup();
        if (patternSetupDto != null && patternSetupDto.getId() != null) {
            final SubscriptionFilterPatternSetupModelImpl patternSetupModel = (SubscriptionFilterPatternSetupModelImpl) getModelCache().getModel(SubscriptionFilterPatternSetupModel.class, patternSetupDto.getId());
            if (patternSetupModel != null) {
				patternSetupModel.checkStaleState(patternSetupDto);
			}
        }
		final SubscriptionFilterPatternParameterDto[] parameterDtos = subscriptionFilterPatternRelationDto.getParameters();
        if (parameterDtos != null) {
            for (SubscriptionFilterPatternParameterDto parameterDto : parameterDtos) {
                final SubscriptionFilterPatternParameterModelImpl parameterModel = (SubscriptionFilterPatternParameterModelImpl) getModelCache().getModel(SubscriptionFilterPatternParameterModel.class, parameterDto.getId());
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
        if (id == null) {
            subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationFullDto(getTempUUID());
        } else {
            subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationFullDto(id, getVersion());
        }
        final SubscriptionFilterPatternSetupModelImpl patternSetup = (SubscriptionFilterPatternSetupModelImpl) getPatternSetup();
        if (patternSetup != null) {
            subscriptionFilterPatternRelationDto.setPatternSetup(patternSetup.createProxy());
        }
        subscriptionFilterPatternRelationDto.setRendererType(getRendererType());
        subscriptionFilterPatternRelationDto.setSortOrder(getSortOrder());
        return subscriptionFilterPatternRelationDto;
	}

	@Override
	public SubscriptionFilterPatternRelationProxyDto createProxy() {
		Long id = getId();
        SubscriptionFilterPatternRelationProxyDto subscriptionFilterPatternRelationDto;
        if (id == null) {
            subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationProxyDto(getTempUUID());
        } else {
            subscriptionFilterPatternRelationDto = new SubscriptionFilterPatternRelationProxyDto(id, getVersion());
        }
        return subscriptionFilterPatternRelationDto;
	}
}
