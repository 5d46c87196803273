/*
 * A client-side model for a set of parcel inclusion/exclusion entries, linked to a wage parameter,
 * a week day and a prefer-exclusion flag, and loaded lazily through a CommonCaller. Each getter
 * and collection method first calls fetchModel while the object is a proxy. The child set is
 * fetched on first use, and only when the object has an id. Scalar and parent setters mark the
 * object dirty, record a ChangeSet entry and fire value-change events. Parent and child links are
 * kept on both sides by calling the other side's add, remove or set methods. DTO hooks refresh
 * fields from server data, check related objects for stale versions, and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionSetFullDto;
import de.alrevio.peppergis.dto.wage.WageParcelInclusionExclusionSetProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.WeekDay;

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

public class WageParcelInclusionExclusionSetModelImpl extends AbstractModel<WageParcelInclusionExclusionSetFullDto, WageParcelInclusionExclusionSetProxyDto> implements WageParcelInclusionExclusionSetModel {

	/**
	 * Property names used as keys for ChangeSet entries, fetchChildren requests and value-change
	 * events.
	 */
	public static enum WageParcelInclusionExclusionSetModelEnum {
		WAGE_PARAMETER("wageParameter"), WAGE_PARCEL_INCLUSION_EXCLUSIONS("wageParcelInclusionExclusions"), WEEK_DAY("weekDay"), PREFER_EXCLUSION(
				"preferExclusion");

		private String propertyName;

		private WageParcelInclusionExclusionSetModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return this.propertyName;
		}
	};

	/**
	 * Opens and at once finishes a ChangeSet change for this object with a null property name;
	 * unlike the id constructor, it hands no CommonCaller to the superclass.
	 */
	public WageParcelInclusionExclusionSetModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Binds the model to a stored id and to the caller used later by fetchModel and fetchChildren.
	 */
	public WageParcelInclusionExclusionSetModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private WageParameterModel wageParameter;

	@Override
	public WageParameterModel getWageParameter() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.wageParameter;
	}

	@Override
	public void setWageParameter(WageParameterModel wageParameter) {
		setWageParameter(wageParameter, true);
	}

	/**
	 * The old value is read through getWageParameter, so a proxy is fetched before comparing. The
	 * comparison is by identity, so an equal but distinct instance still counts as a change.
	 */
	private void setWageParameter(WageParameterModel wageParameter, boolean setDirty) {
		final WageParameterModel oldWageParameter = getWageParameter();
		if (oldWageParameter == wageParameter)
			return;
		// The set is detached from the old parent before the field changes.
		if (oldWageParameter != null)
			oldWageParameter.removeAWageParcelInclusionExclusionSet(this);
		// With setDirty false, the value still changes and the event still fires, but no dirty
		// flag or ChangeSet entry is made; otherwise the assignment sits between startChange and
		// finishChange.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageParcelInclusionExclusionSetModelEnum.WAGE_PARAMETER.getPropertyName());
		}
		this.wageParameter = wageParameter;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.WAGE_PARAMETER, wageParameter, oldWageParameter);
		// The new parent is told about this set only after listeners have seen the change.
		if (this.wageParameter != null)
			this.wageParameter.addAWageParcelInclusionExclusionSet(this);
	}

	/**
	 * Null means not loaded yet, which isWageParcelInclusionExclusionsInitialized reports and
	 * setProxy(true) restores. LinkedHashSet keeps the order in which children were fetched or
	 * added.
	 */
	private Set<WageParcelInclusionExclusionModel> wageParcelInclusionExclusions = null;
	private WeekDay weekDay;
	private Boolean preferExclusion;

	@Override
	public int countWageParcelInclusionExclusions() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		// Lazy load, repeated in each collection method: an object without an id (not yet saved)
		// gets an empty set and fetches nothing.
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				// The raw Collection from fetchChildren is added unchecked, so its elements are
				// trusted to be child models.
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		return this.wageParcelInclusionExclusions.size();
	}

	@Override
	public Iterator<WageParcelInclusionExclusionModel> iterateWageParcelInclusionExclusions() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		// Callers get an ImmutableIterator over the set, not the set's own iterator.
		return new ImmutableIterator<>(this.wageParcelInclusionExclusions);
	}

	@Override
	public Iterable<WageParcelInclusionExclusionModel> iterableWageParcelInclusionExclusions() {
		// The Iterable wraps the single iterator created by this call.
		return new IteratorIterable<>(iterateWageParcelInclusionExclusions());
	}

	@Override
	public void addWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion) {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		// Adding a child that is already present returns with no event and no back-link. A null
		// child is added and fires an event, but no back-link is set. No dirty flag or ChangeSet
		// entry is made here.
		if (this.wageParcelInclusionExclusions.contains(wageParcelInclusionExclusion))
			return;
		this.wageParcelInclusionExclusions.add(wageParcelInclusionExclusion);
		// Listeners get the added child as the new value and null as the old value.
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS, wageParcelInclusionExclusion, null);
		if (wageParcelInclusionExclusion != null)
			wageParcelInclusionExclusion.setWageParcelInclusionExclusionSet(this);
	}

	@Override
	public void removeWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion) {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		// Removing a child that is not in the set does nothing.
		if (!this.wageParcelInclusionExclusions.contains(wageParcelInclusionExclusion))
			return;
		this.wageParcelInclusionExclusions.remove(wageParcelInclusionExclusion);
		// Listeners get the removed child in the old-value position and null as the new value.
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS, null, wageParcelInclusionExclusion);
		if (wageParcelInclusionExclusion != null)
			wageParcelInclusionExclusion.setWageParcelInclusionExclusionSet(null);
	}

	@Override
	public void clearWageParcelInclusionExclusions() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		// Members are copied before clearing so their back-links can be reset afterwards. For
		// example, clearing three children fires one event with both values null, then makes three
		// setWageParcelInclusionExclusionSet(null) calls.
		final ArrayList<WageParcelInclusionExclusionModel> oldWageParcelInclusionExclusions = new ArrayList<>(this.wageParcelInclusionExclusions);
		this.wageParcelInclusionExclusions.clear();
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS, null, null);
		for (WageParcelInclusionExclusionModel oldWageParcelInclusionExclusion : oldWageParcelInclusionExclusions)
			if (oldWageParcelInclusionExclusion != null)
				oldWageParcelInclusionExclusion.setWageParcelInclusionExclusionSet(null);
	}

	@Override
	public boolean isWageParcelInclusionExclusionsEmpty() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		return this.wageParcelInclusionExclusions.isEmpty();
	}

	@Override
	public boolean containsWageParcelInclusionExclusion(WageParcelInclusionExclusionModel wageParcelInclusionExclusion) {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		if (this.wageParcelInclusionExclusions == null) {
			this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			if (getId() != null) {
				final @SuppressWarnings("rawtypes") Collection wageParcelInclusionExclusionsCollection = this.commonCaller.fetchChildren(this,
						WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
				this.wageParcelInclusionExclusions.addAll(wageParcelInclusionExclusionsCollection);
			}
		}
		return this.wageParcelInclusionExclusions.contains(wageParcelInclusionExclusion);
	}

	@Override
	public boolean isWageParcelInclusionExclusionsInitialized() {
		// Does not fetch anything. It returns true after any load, even one that found no
		// children.
		return this.wageParcelInclusionExclusions != null;
	}

	/**
	 * Loads only parents whose child set is not loaded yet.
	 */
	public static void attachWageParcelInclusionExclusions(Collection<? extends WageParcelInclusionExclusionSetModel> parents) {
		attachWageParcelInclusionExclusions(parents, false);
	}

	@SuppressWarnings("unchecked")
	public static void attachWageParcelInclusionExclusions(Collection<? extends WageParcelInclusionExclusionSetModel> parents, boolean forced) {
		final Set<WageParcelInclusionExclusionSetModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (WageParcelInclusionExclusionSetModel parent : parents) {
			if (parent == null)
				continue;
			if (parent.getId() == null)
				continue;
			if (!(parent instanceof WageParcelInclusionExclusionSetModelImpl))
				continue;
			final WageParcelInclusionExclusionSetModelImpl parentImpl = (WageParcelInclusionExclusionSetModelImpl) parent;
			// Proxy parents are fetched one at a time before the loaded check.
			if (parent.isProxy())
				parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.wageParcelInclusionExclusions != null)
				continue;
			filteredParents.add(parentImpl);
			if (commonCaller == null)
				commonCaller = parentImpl.commonCaller;
			else if (commonCaller != parentImpl.commonCaller)
				throw new RuntimeException();
		}
		if (!filteredParents.isEmpty()) {
			final Collection<WageParcelInclusionExclusionModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					WageParcelInclusionExclusionSetModelEnum.WAGE_PARCEL_INCLUSION_EXCLUSIONS.getPropertyName());
			// Each selected parent gets a fresh empty set first. A parent with no children
			// therefore ends up loaded and empty, and a forced parent loses its old content.
			filteredParents.forEach(parent -> parent.wageParcelInclusionExclusions = new LinkedHashSet<>());
			children.forEach(child -> {
				// Each child goes to the parent its own back-link names, provided that parent's
				// set is loaded. This can include a loaded parent that was not selected.
				final WageParcelInclusionExclusionSetModelImpl parent = (WageParcelInclusionExclusionSetModelImpl) child.getWageParcelInclusionExclusionSet();
				if (parent != null && parent.wageParcelInclusionExclusions != null)
					parent.wageParcelInclusionExclusions.add(child);
			});
		}
	}

	@Override
	public WeekDay getWeekDay() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.weekDay;
	}

	@Override
	public void setWeekDay(WeekDay weekDay) {
		setWeekDay(weekDay, true);
	}

	private void setWeekDay(WeekDay weekDay, boolean setDirty) {
		final WeekDay oldWeekDay = getWeekDay();
		// EqualsBuilder compares with equals and treats two nulls as equal, so setting null over
		// null does nothing.
		if (new EqualsBuilder().append(oldWeekDay, weekDay).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageParcelInclusionExclusionSetModelEnum.WEEK_DAY.getPropertyName());
		}
		this.weekDay = weekDay;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.WEEK_DAY, weekDay, oldWeekDay);
	}

	@Override
	public Boolean getPreferExclusion() {
		if (isProxy())
			this.commonCaller.fetchModel(this);
		return this.preferExclusion;
	}

	@Override
	public void setPreferExclusion(Boolean preferExclusion) {
		setPreferExclusion(preferExclusion, true);
	}

	private void setPreferExclusion(Boolean preferExclusion, boolean setDirty) {
		final Boolean oldPreferExclusion = getPreferExclusion();
		// The comparison is by value, so two distinct Boolean objects holding true count as no
		// change.
		if (new EqualsBuilder().append(oldPreferExclusion, preferExclusion).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, WageParcelInclusionExclusionSetModelEnum.PREFER_EXCLUSION.getPropertyName());
		}
		this.preferExclusion = preferExclusion;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(WageParcelInclusionExclusionSetModelEnum.PREFER_EXCLUSION, preferExclusion, oldPreferExclusion);
	}

	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.wageParcelInclusionExclusions = null;
		}
	}

	@Override
	protected void updateByDto(WageParcelInclusionExclusionSetFullDto wageParcelInclusionExclusionSetDto) {
		// Fields are written directly, bypassing the setters: no dirty flag, ChangeSet entry,
		// event or back-link. The wage parameter is resolved through the model cache.
		this.wageParameter = (WageParameterModel) getModelCache().getModel(wageParcelInclusionExclusionSetDto.getWageParameter());
		final WageParcelInclusionExclusionDto[] wageParcelInclusionExclusions = wageParcelInclusionExclusionSetDto.getWageParcelInclusionExclusions();
		// When the DTO carries a child array, the set is only reset to empty here;
		// updateMasterRelationsByDto fills it. Without an array, the current set is kept at this
		// step.
		if (wageParcelInclusionExclusions != null) {
			if (this.wageParcelInclusionExclusions == null) {
				this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			} else {
				this.wageParcelInclusionExclusions.clear();
			}
		}
		this.weekDay = wageParcelInclusionExclusionSetDto.getWeekDay();
		this.preferExclusion = wageParcelInclusionExclusionSetDto.getPreferExclusion();
	}

	@Override
	protected void updateMasterRelationsByDto(WageParcelInclusionExclusionSetFullDto wageParcelInclusionExclusionSetDto) {
		final WageParcelInclusionExclusionDto[] wageParcelInclusionExclusions = wageParcelInclusionExclusionSetDto.getWageParcelInclusionExclusions();
		if (wageParcelInclusionExclusions != null) {
			if (this.wageParcelInclusionExclusions == null) {
				this.wageParcelInclusionExclusions = new LinkedHashSet<>();
			} else {
				this.wageParcelInclusionExclusions.clear();
			}
			for (WageParcelInclusionExclusionDto wageParcelInclusionExclusionDto : wageParcelInclusionExclusions) {
				// Each child DTO is resolved to its model through the model cache.
				WageParcelInclusionExclusionModel wageParcelInclusionExclusionModel = (WageParcelInclusionExclusionModel) getModelCache().getModel(wageParcelInclusionExclusionDto);
				this.wageParcelInclusionExclusions.add(wageParcelInclusionExclusionModel);
			}
		} else {
			// A DTO without a child array marks the children as unloaded, so the next access
			// fetches them.
			this.wageParcelInclusionExclusions = null;
		}
	}

	@Override
	protected void checkStaleByDto(WageParcelInclusionExclusionSetFullDto wageParcelInclusionExclusionSetDto) throws StaleStateException {
		final WageParameterDto wageParameterDto = wageParcelInclusionExclusionSetDto.getWageParameter();
		if (wageParameterDto != null && wageParameterDto.getId() != null) {
			final WageParameterModelImpl wageParameterModel = (WageParameterModelImpl) getModelCache().getModel(WageParameterModel.class,
					wageParameterDto.getId());
			if (wageParameterModel != null)
				wageParameterModel.checkStaleState(wageParameterDto);
		}
		final WageParcelInclusionExclusionDto[] wageParcelInclusionExclusionDtos = wageParcelInclusionExclusionSetDto.getWageParcelInclusionExclusions();
		if (wageParcelInclusionExclusionDtos != null) {
			for (WageParcelInclusionExclusionDto wageParcelInclusionExclusionDto : wageParcelInclusionExclusionDtos) {
				final WageParcelInclusionExclusionModelImpl wageParcelInclusionExclusionModel = (WageParcelInclusionExclusionModelImpl) getModelCache().getModel(WageParcelInclusionExclusionModel.class,
						wageParcelInclusionExclusionDto.getId());
				if (wageParcelInclusionExclusionModel != null)
					wageParcelInclusionExclusionModel.checkStaleState(wageParcelInclusionExclusionDto);
			}
		}
	}

	@Override
	public WageParcelInclusionExclusionSetFullDto createDto() {
		final Long id = getId();
		final WageParcelInclusionExclusionSetFullDto wageParcelInclusionExclusionSetDto;
		if (id == null) {
			wageParcelInclusionExclusionSetDto = new WageParcelInclusionExclusionSetFullDto(getTempUUID());
		} else {
			wageParcelInclusionExclusionSetDto = new WageParcelInclusionExclusionSetFullDto(id, getVersion());
		}
		final WageParameterModelImpl wageParameter = (WageParameterModelImpl) getWageParameter();
		if (wageParameter != null)
			wageParcelInclusionExclusionSetDto.setWageParameter(wageParameter.createProxy());
		wageParcelInclusionExclusionSetDto.setWeekDay(getWeekDay());
		wageParcelInclusionExclusionSetDto.setPreferExclusion(getPreferExclusion());
		return wageParcelInclusionExclusionSetDto;
	}

	@Override
	public WageParcelInclusionExclusionSetProxyDto createProxy() {
		final Long id = getId();
		final WageParcelInclusionExclusionSetProxyDto wageParcelInclusionExclusionSetDto;
		if (id == null) {
			wageParcelInclusionExclusionSetDto = new WageParcelInclusionExclusionSetProxyDto(getTempUUID());
		} else {
			wageParcelInclusionExclusionSetDto = new WageParcelInclusionExclusionSetProxyDto(id, getVersion());
		}
		return wageParcelInclusionExclusionSetDto;
	}

}
