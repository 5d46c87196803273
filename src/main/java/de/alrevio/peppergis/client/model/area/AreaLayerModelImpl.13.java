package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.type.ferag.FeragMonitoringType;
import de.alrevio.peppergis.type.ferag.FeragOverlapType;

import java.util.Collection;
import java.util.Set;

/**
 * Client model of an area layer. A proxy is loaded in full on first access to any field. Each
 * child set is fetched separately on its first use and then kept. Public setters mark the model
 * dirty and record the change in ChangeSet before firing a value-change event.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	/** Creating Model for AreaTourDifficultyLevel */

	private java.util.Set<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> tourDifficultyLevels = null;

	@Override
	public int countTourDifficultyLevels() {
		// A proxy is loaded in full before the child set is read.
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		// The set is loaded at most once, and later calls reuse it without asking the server
		// again. Without an id nothing is fetched and the set starts empty.
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return tourDifficultyLevels.size();
	}

	@Override
	public java.util.Iterator<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> iterateTourDifficultyLevels() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return new org.ralsarix.util.conversions.ImmutableIterator<>(tourDifficultyLevels);
	}

	@Override
	public Iterable<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> iterableTourDifficultyLevels() {
		// Each call takes a new iterator from iterateTourDifficultyLevels, so the same lazy
		// loading applies.
		return new org.ralsarix.util.conversions.IteratorIterable<>(iterateTourDifficultyLevels());
	}

	@Override
	public void addTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		// A duplicate is ignored, with no event and no back-reference update. A null element is
		// accepted and fires the event, but has no back-reference to set.
		if (tourDifficultyLevels.contains(tourDifficultyLevel)) {
			return;
		}
		tourDifficultyLevels.add(tourDifficultyLevel);
		// The event fires before the child's back-reference is set, so a listener sees the child
		// in this set while its getAreaLayer may still return the old value.
		this.fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, tourDifficultyLevel, null);
		if (null != tourDifficultyLevel) {
			tourDifficultyLevel.setAreaLayer(this);
		}

	}


	@Override
	public void removeTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		if (!tourDifficultyLevels.contains(tourDifficultyLevel)) {
			return;
		}
		tourDifficultyLevels.remove(tourDifficultyLevel);
		// As in add, the element is passed as the first value and the old value is null. Removal
		// and addition reach listeners with the same argument shape.
		this.fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, tourDifficultyLevel, null);
		if (null != tourDifficultyLevel) {
			tourDifficultyLevel.setAreaLayer(null);
		}

	}

	@Override
	public void clearTourDifficultyLevels() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		// The set is loaded first so that children that were never fetched are unlinked as well.
		if (null == this.tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		// The set is copied before clearing so every former child can be unlinked afterwards. One
		// event with null values stands for the whole clear, with none per element.
		java.util.ArrayList<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> oldTourDifficultyLevels = new java.util.ArrayList<>(this.tourDifficultyLevels);
		this.tourDifficultyLevels.clear();
		fireValueChanged(AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS, null, null);
		for (final de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel oldTourDifficultyLevel : oldTourDifficultyLevels) {
			if (oldTourDifficultyLevel != null) {
				oldTourDifficultyLevel.setAreaLayer(null);
			}
		}

	}


	@Override
	public boolean isTourDifficultyLevelsEmpty() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return this.tourDifficultyLevels.isEmpty();
	}

	@Override
	public boolean containsTourDifficultyLevel(de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel tourDifficultyLevel) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == tourDifficultyLevels) {
			this.tourDifficultyLevels = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection tourDifficultyLevelsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());
				tourDifficultyLevels.addAll(tourDifficultyLevelsCollection);
			}
		}
		return tourDifficultyLevels.contains(tourDifficultyLevel);
	}

	/**
	 * This reads the field only and never fetches. It is true for a loaded empty set too.
	 */
	@Override
	public boolean isTourDifficultyLevelsInitialized() {
		return this.tourDifficultyLevels != null;
	}

	/**
	 * Same as the forced variant with forced false, so parents that already hold a loaded set keep
	 * it.
	 */
	public static void attachTourDifficultyLevels(final java.util.Collection<? extends AreaLayerModel> parents) {
		attachTourDifficultyLevels(parents, false);
	}

	/**
	 *
	 * @param forced attach the lists though child exists in cache
	 */
	public static void attachTourDifficultyLevels(final java.util.Collection<? extends AreaLayerModel> parents, boolean forced) {
		final Set<AreaLayerModelImpl> filteredParents = new java.util.HashSet<>();

		// check if all impls use the same communication layer
		CommonCaller commonCaller = null;
		// Nulls, parents without an id and models that are not AreaLayerModelImpl are passed over,
		// and their sets stay as they were.
		for (final AreaLayerModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaLayerModelImpl) {
				final AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// A proxy is loaded in full before its set is checked, as in the instance
				// accessors.
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, parents whose set is already loaded are skipped, so their local
				// adds and removes stay. With forced, their set is replaced by the server result
				// below and those local changes are discarded.
				if (!forced && parentImpl.tourDifficultyLevels != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All selected parents must share one CommonCaller because a single
				// fetchChildrenByParents call serves them all. A mismatch throws, and proxies
				// earlier in the loop may already have been fetched by then.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}


		// When nothing was selected, commonCaller is still null, so this guard also keeps the
		// fetch from running without a caller.
		if (!filteredParents.isEmpty()) {
			final Collection<de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.TOUR_DIFFICULTY_LEVELS.getPropertyName());

			// Every selected parent gets a fresh empty set before children are distributed. A
			// parent with no children therefore ends up initialized as empty and is not fetched
			// again lazily.
			filteredParents.forEach(parent1 -> ((AreaLayerModelImpl) parent1).
					tourDifficultyLevels = new java.util.LinkedHashSet<>());
			// Children are sorted to parents through their own getAreaLayer back-reference, not by
			// result order. A child whose parent has no loaded set is dropped.
			children.forEach(child -> {
				final AreaLayerModelImpl parent1 = (AreaLayerModelImpl)child.getAreaLayer();
				if (parent1 != null && parent1.tourDifficultyLevels != null) {
					parent1.tourDifficultyLevels.add(child);
				}
			});

		}

	}

	private Boolean manualPackageSizeActive;


	@Override
	public Boolean getManualPackageSizeActive() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.manualPackageSizeActive;
	}

	@Override
	public void setManualPackageSizeActive(Boolean manualPackageSizeActive) {
		setManualPackageSizeActive(manualPackageSizeActive, true);
	}

	/**
	 * The old value is read through the getter, which loads a proxy first, so the comparison is
	 * against loaded state. EqualsBuilder treats two nulls as equal, so an unchanged value, null
	 * included, is a no-op: nothing is marked dirty and no event fires.
	 */
	private void setManualPackageSizeActive(Boolean manualPackageSizeActive, boolean setDirty) {
		final Boolean oldManualPackageSizeActive = getManualPackageSizeActive();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldManualPackageSizeActive, manualPackageSizeActive).isEquals()) {
			return;
		}

		// With setDirty false the field still changes and the event still fires, but the model is
		// not marked dirty and no change is recorded in ChangeSet.
		if (setDirty) {
			this.setDirty(true);
			// startChange and finishChange bracket the assignment, and the value-change event
			// fires only after the change is closed.
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.MANUAL_PACKAGE_SIZE_ACTIVE.getPropertyName());
		}

		this.manualPackageSizeActive = manualPackageSizeActive;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.MANUAL_PACKAGE_SIZE_ACTIVE, manualPackageSizeActive, oldManualPackageSizeActive);
	}


	/** Creating Model for CustomerPaymentSet */

	private java.util.Set<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> customerPaymentSets = null;

	/**
	 * Customer payment sets follow the same lazy loading and linking rules as the tour difficulty
	 * levels, with setLayer as the back-reference.
	 */
	@Override
	public int countCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return customerPaymentSets.size();
	}

	@Override
	public java.util.Iterator<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> iterateCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return new org.ralsarix.util.conversions.ImmutableIterator<>(customerPaymentSets);
	}

	@Override
	public Iterable<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> iterableCustomerPaymentSets() {
		return new org.ralsarix.util.conversions.IteratorIterable<>(iterateCustomerPaymentSets());
	}

	@Override
	public void addCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		// A duplicate is ignored, with no event and no back-reference update. A null element is
		// accepted and fires the event, but has no back-reference to set.
		if (customerPaymentSets.contains(customerPaymentSet)) {
			return;
		}
		customerPaymentSets.add(customerPaymentSet);
		this.fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, customerPaymentSet, null);
		if (null != customerPaymentSet) {
			customerPaymentSet.setLayer(this);
		}

	}


	@Override
	public void removeCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		if (!customerPaymentSets.contains(customerPaymentSet)) {
			return;
		}
		customerPaymentSets.remove(customerPaymentSet);
		this.fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, customerPaymentSet, null);
		if (null != customerPaymentSet) {
			customerPaymentSet.setLayer(null);
		}

	}

	@Override
	public void clearCustomerPaymentSets() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == this.customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		// The set is copied before clearing so every former payment set can be unlinked
		// afterwards, with one event for the whole clear.
		java.util.ArrayList<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> oldCustomerPaymentSets = new java.util.ArrayList<>(this.customerPaymentSets);
		this.customerPaymentSets.clear();
		fireValueChanged(AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS, null, null);
		for (final de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel oldCustomerPaymentSet : oldCustomerPaymentSets) {
			if (oldCustomerPaymentSet != null) {
				oldCustomerPaymentSet.setLayer(null);
			}
		}

	}


	@Override
	public boolean isCustomerPaymentSetsEmpty() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return this.customerPaymentSets.isEmpty();
	}

	@Override
	public boolean containsCustomerPaymentSet(de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel customerPaymentSet) {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (null == customerPaymentSets) {
			this.customerPaymentSets = new java.util.LinkedHashSet<>();
			if (null != getId()) {
				final java.util.Collection customerPaymentSetsCollection = this.commonCaller.fetchChildren(this, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());
				customerPaymentSets.addAll(customerPaymentSetsCollection);
			}
		}
		return customerPaymentSets.contains(customerPaymentSet);
	}

	@Override
	public boolean isCustomerPaymentSetsInitialized() {
		return this.customerPaymentSets != null;
	}

	/**
	 * Same as the forced variant with forced false, so parents that already hold a loaded set keep
	 * it.
	 */
	public static void attachCustomerPaymentSets(final java.util.Collection<? extends AreaLayerModel> parents) {
		attachCustomerPaymentSets(parents, false);
	}

	/**
	 *
	 * @param forced attach the lists though child exists in cache
	 */
	public static void attachCustomerPaymentSets(final java.util.Collection<? extends AreaLayerModel> parents, boolean forced) {
		final Set<AreaLayerModelImpl> filteredParents = new java.util.HashSet<>();

		// check if all impls use the same communication layer
		CommonCaller commonCaller = null;
		for (final AreaLayerModel parent : parents) {
			if (parent == null) {
				continue;
			}
			if (parent.getId() == null) {
				continue;
			}
			if (parent instanceof AreaLayerModelImpl) {
				final AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				// Without forced, already loaded sets and their local changes stay. With forced,
				// they are replaced by the server result.
				if (!forced && parentImpl.customerPaymentSets != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// A single fetchChildrenByParents call serves all selected parents, so they must
				// share one CommonCaller, or a RuntimeException is thrown.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}


		if (!filteredParents.isEmpty()) {
			final Collection<de.alrevio.peppergis.client.model.base.CustomerPaymentSetModel> children =
					commonCaller.fetchChildrenByParents(filteredParents, AreaLayerModelEnum.CUSTOMER_PAYMENT_SETS.getPropertyName());

			// Each selected parent gets an empty set first, so one without children ends up
			// initialized as empty.
			filteredParents.forEach(parent1 -> ((AreaLayerModelImpl) parent1).
					customerPaymentSets = new java.util.LinkedHashSet<>());
			children.forEach(child -> {
				// Children are matched to parents through getLayer here, the back-reference that
				// add sets and remove clears.
				final AreaLayerModelImpl parent1 = (AreaLayerModelImpl)child.getLayer();
				if (parent1 != null && parent1.customerPaymentSets != null) {
					parent1.customerPaymentSets.add(child);
				}
			});

		}

	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private de.alrevio.peppergis.client.model.base.MailConfigModel deliveryTourMailConfig;


	@Override
	public de.alrevio.peppergis.client.model.base.MailConfigModel getDeliveryTourMailConfig() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailConfig;
	}

	@Override
	public void setDeliveryTourMailConfig(de.alrevio.peppergis.client.model.base.MailConfigModel deliveryTourMailConfig) {
		setDeliveryTourMailConfig(deliveryTourMailConfig, true);
	}

	private void setDeliveryTourMailConfig(de.alrevio.peppergis.client.model.base.MailConfigModel deliveryTourMailConfig, boolean setDirty) {
		final de.alrevio.peppergis.client.model.base.MailConfigModel oldDeliveryTourMailConfig = getDeliveryTourMailConfig();
		// This compares by identity, not equals. A different but equal MailConfigModel instance
		// counts as a change and marks the model dirty.
		if (oldDeliveryTourMailConfig == deliveryTourMailConfig) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CONFIG.getPropertyName());
		}

		this.deliveryTourMailConfig = deliveryTourMailConfig;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CONFIG, deliveryTourMailConfig, oldDeliveryTourMailConfig);
	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private java.lang.String deliveryTourMailTo;


	@Override
	public java.lang.String getDeliveryTourMailTo() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailTo;
	}

	@Override
	public void setDeliveryTourMailTo(java.lang.String deliveryTourMailTo) {
		setDeliveryTourMailTo(deliveryTourMailTo, true);
	}

	private void setDeliveryTourMailTo(java.lang.String deliveryTourMailTo, boolean setDirty) {
		final java.lang.String oldDeliveryTourMailTo = getDeliveryTourMailTo();
		// EqualsBuilder treats two nulls as equal, so an unchanged address, null included, is a
		// no-op with no dirty flag and no event.
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailTo, deliveryTourMailTo).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_TO.getPropertyName());
		}

		this.deliveryTourMailTo = deliveryTourMailTo;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_TO, deliveryTourMailTo, oldDeliveryTourMailTo);
	}

	/**
	 * Mailkonfiguration für Lieferlisten
	 */
	private java.lang.String deliveryTourMailCc;


	@Override
	public java.lang.String getDeliveryTourMailCc() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailCc;
	}

	@Override
	public void setDeliveryTourMailCc(java.lang.String deliveryTourMailCc) {
		setDeliveryTourMailCc(deliveryTourMailCc, true);
	}

	private void setDeliveryTourMailCc(java.lang.String deliveryTourMailCc, boolean setDirty) {
		final java.lang.String oldDeliveryTourMailCc = getDeliveryTourMailCc();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailCc, deliveryTourMailCc).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CC.getPropertyName());
		}

		this.deliveryTourMailCc = deliveryTourMailCc;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_CC, deliveryTourMailCc, oldDeliveryTourMailCc);
	}

	/**
	 * Flagge, ob die Zustellunterlagen an den Kunden gemailt werden sollen.
	 */
	private Boolean deliveryTourMailSendToCustomer;


	@Override
	public Boolean getDeliveryTourMailSendToCustomer() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.deliveryTourMailSendToCustomer;
	}

	@Override
	public void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer) {
		setDeliveryTourMailSendToCustomer(deliveryTourMailSendToCustomer, true);
	}

	private void setDeliveryTourMailSendToCustomer(Boolean deliveryTourMailSendToCustomer, boolean setDirty) {
		final Boolean oldDeliveryTourMailSendToCustomer = getDeliveryTourMailSendToCustomer();
		if (new org.apache.commons.lang.builder.EqualsBuilder().append(oldDeliveryTourMailSendToCustomer, deliveryTourMailSendToCustomer).isEquals()) {
			return;
		}

		if (setDirty) {
			this.setDirty(true);
			org.ralsarix.util.cache.ChangeSet.startChange(this, AreaLayerModelEnum.DELIVERY_TOUR_MAIL_SEND_TO_CUSTOMER.getPropertyName());
		}

		this.deliveryTourMailSendToCustomer = deliveryTourMailSendToCustomer;

		if (setDirty) {
			org.ralsarix.util.cache.ChangeSet.finishChange();
		}

		this.fireValueChanged(AreaLayerModelEnum.DELIVERY_TOUR_MAIL_SEND_TO_CUSTOMER, deliveryTourMailSendToCustomer, oldDeliveryTourMailSendToCustomer);
	}


	/**
	 * Tenant
	 */
	private de.alrevio.peppergis.client.model.base.TenantModel tenant;

	private FeragMonitoringType feragMonitoring;
	private FeragOverlapType feragOverlap;
	private Integer feragLayerCount;
	private Boolean feragPackageNoteVisible;
	private java.lang.String feragReferenceNumber;

	@Override
	public de.alrevio.peppergis.client.model.base.TenantModel getTenant() {
		if (this.isProxy()) {
			this.commonCaller.fetchModel(this);
		}

		return this.tenant;
	}

	@Override
	public void setTenant(de.alrevio.peppergis.client.model.base.TenantModel tenant) {
		setTenant(tenant, true);
	}


}
