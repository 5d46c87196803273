/*
 * Keeps the client-side state of one distribution order project: seven scalar properties and two
 * child collections, customer relations and shell settings. An instance can be a proxy holding
 * only identity, so every getter and child accessor first asks its CommonCaller to fetch the full
 * model. Child sets are loaded separately and lazily per project, or for many projects at once
 * through the static attach methods. Public setters mark the model dirty, record the change in
 * ChangeSet and notify listeners, while the DTO hooks copy server data straight into the fields
 * without any of that. createDto and createProxy turn the model back into DTOs for the server.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectCustomerRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderProjectProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderShellSettingDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderProjectBillingTimeType;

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
 * Adding or removing a child updates both sides together: the project's set and the child's
 * back-reference to the project. The attach methods rely on that back-reference to sort fetched
 * children onto their parents.
 */
public class DistributionOrderProjectModelImpl
		extends
		AbstractModel<DistributionOrderProjectFullDto, DistributionOrderProjectProxyDto>
		implements DistributionOrderProjectModel {

	/**
	 * Scalar state only holds real data once the proxy has been fetched, which is why each getter
	 * checks isProxy before returning its field.
	 */
	private String projectNumber;
	private String name;
	private String information;

	/**
	 * Each constant carries the name string used as the ChangeSet property key. For the two
	 * collections it is also the relation name passed to fetchChildren and fetchChildrenByParents.
	 * fireValueChanged receives the constant itself, so renaming a string changes what both kinds
	 * of call receive.
	 */
	public enum DistributionOrderProjectModelEnum {
		PROJECT_NUMBER("projectNumber"), NAME("name"), INFORMATION(
				"information"), DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS(
				"distributionOrderProjectCustomerRelations"), VALID_FROM(
				"validFrom"), VALID_TILL("validTill"), BILLING_TIME_TYPE(
				"billingTimeType"), SORT_ORDER("sortOrder"), DISTRIBUTION_ORDER_SHELL_SETTINGS(
				"distributionOrderShellSettings");

		private String propertyName;

		private DistributionOrderProjectModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name, the
	 * same start/finish pairing the setters use. The id-taking constructor below does not do this.
	 */
	public DistributionOrderProjectModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}
	
	/**
	 * Binds the model to an id and to the CommonCaller that every lazy fetch in this class goes
	 * through.
	 */
	public DistributionOrderProjectModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	public String getProjectNumber() {
		// A proxy carries no field data yet, so the read triggers a full fetch of this model
		// before the field is returned.
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		setProjectNumber(projectNumber, true);
	}

	/**
	 * Shared setter body. The old value is read through the getter, so a proxy is fetched before
	 * the comparison and the event gets the real previous value. EqualsBuilder treats two nulls as
	 * equal, so setting null over null, or "A" over "A", returns before any dirty flag, ChangeSet
	 * entry or event. With setDirty false, only the field and the event change.
	 */
	private void setProjectNumber(String projectNumber, boolean setDirty) {
		String oldProjectNumber = getProjectNumber();
		if (new EqualsBuilder().append(oldProjectNumber, projectNumber)
				.isEquals()) {
			return;
		}
		// startChange must come before the assignment and finishChange after it, so the ChangeSet
		// brackets exactly this one write.
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.PROJECT_NUMBER
									.getPropertyName());
		}
		this.projectNumber = projectNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after the ChangeSet change is closed, with the new value first and the old value
		// second.
		fireValueChanged(
				DistributionOrderProjectModelEnum.PROJECT_NUMBER,
				projectNumber,
				oldProjectNumber);
	}

	public String getName() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Same pattern as setProjectNumber: an early return on equal values, dirty flag and ChangeSet
	 * only when setDirty is true, and the event on every real change.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.NAME,
				name,
				oldName);
	}

	public String getInformation() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return information;
	}

	public void setInformation(String information) {
		setInformation(information, true);
	}

	/**
	 * Same compare, track and notify sequence as the other string setters. Null and empty text are
	 * different values here, so replacing null with "" counts as a change.
	 */
	private void setInformation(String information, boolean setDirty) {
		String oldInformation = getInformation();
		if (new EqualsBuilder().append(oldInformation, information).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.INFORMATION
									.getPropertyName());
		}
		this.information = information;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.INFORMATION,
				information,
				oldInformation);
	}

	/**
	 * null means not loaded yet, while an empty set means loaded with no children. LinkedHashSet
	 * keeps the fetch and insertion order and drops duplicates.
	 */
	private Set<DistributionOrderProjectCustomerRelationModel> distributionOrderProjectCustomerRelations = null;

	/**
	 * Counting loads the whole child set, possibly after a proxy fetch, rather than asking the
	 * server for a number.
	 */
	public int countDistributionOrderProjectCustomerRelations() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		// Lazy load shared by every collection accessor. The set is created once, and only a saved
		// model (non-null id) asks the server; an unsaved one starts from an empty set. The set
		// then stays non-null, so later calls skip the fetch until setProxy(true) or
		// updateMasterRelationsByDto resets it to null.
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.size();
	}

	/**
	 * Loads the set like the other accessors and hands out an ImmutableIterator over it rather
	 * than the set itself.
	 */
	public Iterator<DistributionOrderProjectCustomerRelationModel> iterateDistributionOrderProjectCustomerRelations() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderProjectCustomerRelationModel>(
				this.distributionOrderProjectCustomerRelations);
	}

	/**
	 * Calls iterateDistributionOrderProjectCustomerRelations immediately, so any proxy fetch and
	 * child load happen when this method is called, not when the Iterable is first looped.
	 */
	public Iterable<DistributionOrderProjectCustomerRelationModel> iterableDistributionOrderProjectCustomerRelations() {
		return new IteratorIterable<DistributionOrderProjectCustomerRelationModel>(
				iterateDistributionOrderProjectCustomerRelations());
	}

	public void addDistributionOrderProjectCustomerRelation(
			DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		// A child already present returns early, so no duplicate event is fired and setProject is
		// not called again.
		if (this.distributionOrderProjectCustomerRelations
				.contains(distributionOrderProjectCustomerRelation)) {
			return;
		}
		this.distributionOrderProjectCustomerRelations.add(
				distributionOrderProjectCustomerRelation);
		// The event carries the added child as the new value and null as the old value.
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS,
				distributionOrderProjectCustomerRelation,
				null);
		// The back-reference is set only after the set is updated. A null argument is stored in
		// the set and fires the event, but it has no back-reference to set.
		if (distributionOrderProjectCustomerRelation != null) {
			distributionOrderProjectCustomerRelation.setProject(this);
		}
	}

	public void removeDistributionOrderProjectCustomerRelation(
			DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		// Removing a child that is not in the set does nothing: no event, and the child's project
		// reference is left as it is.
		if (!this.distributionOrderProjectCustomerRelations
				.contains(distributionOrderProjectCustomerRelation)) {
			return;
		}
		this.distributionOrderProjectCustomerRelations.remove(
				distributionOrderProjectCustomerRelation);
		// Uses the same argument shape as add: the removed child in the new-value slot and null as
		// the old value.
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS,
				distributionOrderProjectCustomerRelation,
				null);
		// The child is unlinked only after it has left the set.
		if (distributionOrderProjectCustomerRelation != null) {
			distributionOrderProjectCustomerRelation.setProject(null);
		}
	}

	public void clearDistributionOrderProjectCustomerRelations() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		// The copy is taken before clear so the former children can still be reached for unlinking
		// below. Example: with children A and B, the set is emptied, one event with null/null is
		// fired, then A and B each get setProject(null).
		ArrayList<DistributionOrderProjectCustomerRelationModel> oldDistributionOrderProjectCustomerRelations = new ArrayList<DistributionOrderProjectCustomerRelationModel>(
				this.distributionOrderProjectCustomerRelations);
		this.distributionOrderProjectCustomerRelations.clear();
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS,
				null,
				null);
		for (DistributionOrderProjectCustomerRelationModel oldDistributionOrderProjectCustomerRelation : oldDistributionOrderProjectCustomerRelations) {
			if (oldDistributionOrderProjectCustomerRelation != null) {
				oldDistributionOrderProjectCustomerRelation.setProject(null);
			}
		}
	}

	/**
	 * Like count, this may trigger both a proxy fetch and a child fetch before answering.
	 */
	public boolean isDistributionOrderProjectCustomerRelationsEmpty() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations.isEmpty();
	}

	/**
	 * Membership is decided by the set, through the child models' equals and hashCode.
	 */
	public boolean containsDistributionOrderProjectCustomerRelation(
			DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelation) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderProjectCustomerRelations == null) {
			this.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>();
			if (getId() != null) {
				Collection distributionOrderProjectCustomerRelationsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
										.getPropertyName());
				this.distributionOrderProjectCustomerRelations.addAll(
						distributionOrderProjectCustomerRelationsCollection);
			}
		}
		return this.distributionOrderProjectCustomerRelations
				.contains(distributionOrderProjectCustomerRelation);
	}

	/**
	 * Only reports whether the set is loaded. It neither resolves a proxy nor fetches children.
	 */
	public boolean isDistributionOrderProjectCustomerRelationsInitialized() {
		return distributionOrderProjectCustomerRelations != null;
	}

	public static void attachDistributionOrderProjectCustomerRelations(
			Collection<? extends DistributionOrderProjectModel> parents) {
		attachDistributionOrderProjectCustomerRelations(parents, false);
	}

	/**
	 * Loads the child set for many projects with one fetchChildrenByParents call instead of one
	 * fetchChildren per project. Null parents, unsaved ones (null id) and any parent of another
	 * implementation are skipped, and proxies are fetched first. Without forced, a parent whose
	 * set is already loaded is left alone; with forced, its set is rebuilt.
	 */
	public static void attachDistributionOrderProjectCustomerRelations(
			Collection<? extends DistributionOrderProjectModel> parents,
			boolean forced) {
		Set<DistributionOrderProjectModelImpl> filteredParents = new HashSet<DistributionOrderProjectModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderProjectModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderProjectModelImpl) {
				DistributionOrderProjectModelImpl parentImpl = (DistributionOrderProjectModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced
						&& parentImpl.distributionOrderProjectCustomerRelations != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// Only one batch call is made, so every selected parent must share one
				// CommonCaller; a different one throws a RuntimeException. Proxies earlier in the
				// loop may already have been fetched by then, but no child set has been changed
				// yet.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		// Example: parents [p1 already loaded, p2 proxy, null] with forced false select only p2,
		// so one request for p2's children is sent. When nothing is selected, no request is made.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderProjectCustomerRelationModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_PROJECT_CUSTOMER_RELATIONS
									.getPropertyName());
			// Every selected parent gets a fresh empty set before the children are distributed, so
			// a selected parent with no children ends up loaded and empty rather than null.
			filteredParents.forEach(parent -> parent.distributionOrderProjectCustomerRelations = new LinkedHashSet<DistributionOrderProjectCustomerRelationModel>());
			// Each child is placed by its own project reference, and the cast expects that
			// reference to be this implementation. A child whose parent is null, or whose parent
			// has no loaded set, is dropped.
			children.forEach(child -> {
				DistributionOrderProjectModelImpl parent = (DistributionOrderProjectModelImpl) child
						.getProject();
				if (parent != null
						&& parent.distributionOrderProjectCustomerRelations != null) {
					parent.distributionOrderProjectCustomerRelations.add(child);
				}
			});
		}
	}

	/**
	 * validFrom and validTill use the same proxy-fetching getter and change-tracking setter
	 * pattern as the string properties. Nothing here checks their order against each other.
	 */
	private Date validFrom;

	public Date getValidFrom() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	/**
	 * EqualsBuilder compares through equals, so two Date objects holding the same instant count as
	 * unchanged and produce no event.
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {
		Date oldValidFrom = getValidFrom();
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.VALID_FROM
									.getPropertyName());
		}
		this.validFrom = validFrom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.VALID_FROM,
				validFrom,
				oldValidFrom);
	}

	private Date validTill;

	public Date getValidTill() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return validTill;
	}

	public void setValidTill(Date validTill) {
		setValidTill(validTill, true);
	}

	/**
	 * Same sequence as setValidFrom, keyed by VALID_TILL in both the ChangeSet and the event.
	 */
	private void setValidTill(Date validTill, boolean setDirty) {
		Date oldValidTill = getValidTill();
		if (new EqualsBuilder().append(oldValidTill, validTill).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.VALID_TILL
									.getPropertyName());
		}
		this.validTill = validTill;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.VALID_TILL,
				validTill,
				oldValidTill);
	}

	private DistributionOrderProjectBillingTimeType billingTimeType;

	public DistributionOrderProjectBillingTimeType getBillingTimeType() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return billingTimeType;
	}

	public void setBillingTimeType(
			DistributionOrderProjectBillingTimeType billingTimeType) {
		setBillingTimeType(billingTimeType, true);
	}

	/**
	 * The enum value is compared with equals, so reassigning the current constant returns early.
	 */
	private void setBillingTimeType(
			DistributionOrderProjectBillingTimeType billingTimeType,
			boolean setDirty) {
		DistributionOrderProjectBillingTimeType oldBillingTimeType = getBillingTimeType();
		if (new EqualsBuilder().append(oldBillingTimeType, billingTimeType)
				.isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.BILLING_TIME_TYPE
									.getPropertyName());
		}
		this.billingTimeType = billingTimeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.BILLING_TIME_TYPE,
				billingTimeType,
				oldBillingTimeType);
	}

	private Integer sortOrder;

	public Integer getSortOrder() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	/**
	 * Integer values compare by value, so setting 5 when the field already holds 5 returns early
	 * even when the Integer objects differ.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DistributionOrderProjectModelEnum.SORT_ORDER
									.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DistributionOrderProjectModelEnum.SORT_ORDER,
				sortOrder,
				oldSortOrder);
	}

	/**
	 * Same loading states as the customer relation set: null until loaded, then an ordered set
	 * without duplicates.
	 */
	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null;

	public int countDistributionOrderShellSettings() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		return this.distributionOrderShellSettings.size();
	}

	public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		return new ImmutableIterator<DistributionOrderShellSettingModel>(
				this.distributionOrderShellSettings);
	}

	public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
		return new IteratorIterable<DistributionOrderShellSettingModel>(
				iterateDistributionOrderShellSettings());
	}

	/**
	 * Mirrors addDistributionOrderProjectCustomerRelation, but the back-reference on a shell
	 * setting is set through setDistributionProject.
	 */
	public void addDistributionOrderShellSetting(
			DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		if (this.distributionOrderShellSettings
				.contains(distributionOrderShellSetting)) {
			return;
		}
		this.distributionOrderShellSettings.add(distributionOrderShellSetting);
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS,
				distributionOrderShellSetting,
				null);
		if (distributionOrderShellSetting != null) {
			distributionOrderShellSetting.setDistributionProject(this);
		}
	}

	/**
	 * Mirrors the customer relation removal: nothing happens when the setting is absent; otherwise
	 * it is removed, the event fires, then setDistributionProject(null) runs.
	 */
	public void removeDistributionOrderShellSetting(
			DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		if (!this.distributionOrderShellSettings
				.contains(distributionOrderShellSetting)) {
			return;
		}
		this.distributionOrderShellSettings.remove(distributionOrderShellSetting);
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS,
				distributionOrderShellSetting,
				null);
		if (distributionOrderShellSetting != null) {
			distributionOrderShellSetting.setDistributionProject(null);
		}
	}

	/**
	 * Copies before clearing so each former shell setting can still be unlinked after the single
	 * null/null event.
	 */
	public void clearDistributionOrderShellSettings() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		ArrayList<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<DistributionOrderShellSettingModel>(
				this.distributionOrderShellSettings);
		this.distributionOrderShellSettings.clear();
		fireValueChanged(
				DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS,
				null,
				null);
		for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
			if (oldDistributionOrderShellSetting != null) {
				oldDistributionOrderShellSetting.setDistributionProject(null);
			}
		}
	}

	public boolean isDistributionOrderShellSettingsEmpty() {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		return this.distributionOrderShellSettings.isEmpty();
	}

	public boolean containsDistributionOrderShellSetting(
			DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy()) {
			this.commonCaller.fetchModel(this);
		}
		if (this.distributionOrderShellSettings == null) {
			this.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>();
			if (getId() != null) {
				Collection distributionOrderShellSettingsCollection = this.commonCaller
						.fetchChildren(
								this,
								DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
										.getPropertyName());
				this.distributionOrderShellSettings.addAll(
						distributionOrderShellSettingsCollection);
			}
		}
		return this.distributionOrderShellSettings
				.contains(distributionOrderShellSetting);
	}

	public boolean isDistributionOrderShellSettingsInitialized() {
		return distributionOrderShellSettings != null;
	}

	public static void attachDistributionOrderShellSettings(
			Collection<? extends DistributionOrderProjectModel> parents) {
		attachDistributionOrderShellSettings(parents, false);
	}

	/**
	 * Batch loader for shell settings with the same filtering, forced handling and
	 * single-CommonCaller rule as attachDistributionOrderProjectCustomerRelations. Children are
	 * matched to parents through getDistributionProject.
	 */
	public static void attachDistributionOrderShellSettings(
			Collection<? extends DistributionOrderProjectModel> parents,
			boolean forced) {
		Set<DistributionOrderProjectModelImpl> filteredParents = new HashSet<DistributionOrderProjectModelImpl>();
		CommonCaller commonCaller = null;
		for (DistributionOrderProjectModel parent : parents) {
			if (parent != null && parent.getId() != null
					&& parent instanceof DistributionOrderProjectModelImpl) {
				DistributionOrderProjectModelImpl parentImpl = (DistributionOrderProjectModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced
						&& parentImpl.distributionOrderShellSettings != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderShellSettingModel> children = commonCaller
					.fetchChildrenByParents(
							filteredParents,
							DistributionOrderProjectModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS
									.getPropertyName());
			filteredParents.forEach(parent -> parent.distributionOrderShellSettings = new LinkedHashSet<DistributionOrderShellSettingModel>());
			children.forEach(child -> {
				DistributionOrderProjectModelImpl parent = (DistributionOrderProjectModelImpl) child
						.getDistributionProject();
				if (parent != null
						&& parent.distributionOrderShellSettings != null) {
					parent.distributionOrderShellSettings.add(child);
				}
			});
		}
	}

	/**
	 * Turning the model into a proxy discards both loaded child sets, so the next collection
	 * access fetches them again. Turning it back from a proxy keeps whatever sets are present.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			this.distributionOrderProjectCustomerRelations = null;
			this.distributionOrderShellSettings = null;
		}
	}

	/**
	 * Copies server values straight into the fields, bypassing the setters, so no dirty flag,
	 * ChangeSet entry or value-changed event results.
	 */
	@Override
	protected void updateByDto(
			DistributionOrderProjectFullDto distributionOrderProjectDto) {
		this.projectNumber = distributionOrderProjectDto.getProjectNumber();
		this.name = distributionOrderProjectDto.getName();
		this.information = distributionOrderProjectDto.getInformation();
		// child sets are only reset here; updateMasterRelationsByDto fills them
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = distributionOrderProjectDto
				.getDistributionOrderProjectCustomerRelations();
		// When the DTO carries the array, the set becomes an empty, loaded set, reusing the
		// existing instance if there is one. When the array is null, the current set is left
		// untouched here.
		if (distributionOrderProjectCustomerRelations != null) {
	        if (this.distributionOrderProjectCustomerRelations == null) {
	            this.distributionOrderProjectCustomerRelations = new LinkedHashSet<>();
	        } else {
	            this.distributionOrderProjectCustomerRelations.clear();
	        }
	    }
		this.validFrom = distributionOrderProjectDto.getValidFrom();
		this.validTill = distributionOrderProjectDto.getValidTill();
		this.billingTimeType = distributionOrderProjectDto.getBillingTimeType();
		this.sortOrder = distributionOrderProjectDto.getSortOrder();
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = distributionOrderProjectDto
				.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
	        if (this.distributionOrderShellSettings == null) {
	            this.distributionOrderShellSettings = new LinkedHashSet<>();
	        } else {
	            this.distributionOrderShellSettings.clear();
	        }
	    }
	}

	/**
	 * Rebuilds each child set from the DTO array, putting in the model that the cache returns for
	 * each child DTO. A null array resets the set to null, marking it unloaded so the next access
	 * fetches it, whereas updateByDto leaves it as it was. Child back-references are not set here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DistributionOrderProjectFullDto distributionOrderProjectDto) {
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelations = distributionOrderProjectDto
				.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelations != null) {
			if (this.distributionOrderProjectCustomerRelations == null) {
				this.distributionOrderProjectCustomerRelations = new LinkedHashSet<>();
			} else {
				this.distributionOrderProjectCustomerRelations.clear();
			}
			// The LinkedHashSet keeps the order of the DTO array, and two DTOs that resolve to the
			// same model give one entry.
			for (DistributionOrderProjectCustomerRelationDto distributionOrderProjectCustomerRelationDto : distributionOrderProjectCustomerRelations) {
				DistributionOrderProjectCustomerRelationModel distributionOrderProjectCustomerRelationModel = (DistributionOrderProjectCustomerRelationModel) getModelCache()
						.getModel(
								distributionOrderProjectCustomerRelationDto);
				this.distributionOrderProjectCustomerRelations
						.add(distributionOrderProjectCustomerRelationModel);
			}
		} else {
			this.distributionOrderProjectCustomerRelations = null;
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettings = distributionOrderProjectDto
				.getDistributionOrderShellSettings();
		if (distributionOrderShellSettings != null) {
			if (this.distributionOrderShellSettings == null) {
				this.distributionOrderShellSettings = new LinkedHashSet<>();
			} else {
				this.distributionOrderShellSettings.clear();
			}
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettings) {
				DistributionOrderShellSettingModel distributionOrderShellSettingModel = (DistributionOrderShellSettingModel) getModelCache()
						.getModel(
								distributionOrderShellSettingDto);
				this.distributionOrderShellSettings
						.add(distributionOrderShellSettingModel);
			}
		} else {
			this.distributionOrderShellSettings = null;
		}
	}

	/**
	 * Looks up each child DTO's model in the cache by class and id, and only children already
	 * cached are checked. A StaleStateException from one child's checkStaleState propagates and
	 * stops the remaining checks.
	 */
	@Override
	protected void checkStaleByDto(
			DistributionOrderProjectFullDto distributionOrderProjectDto)
			throws StaleStateException {
		DistributionOrderProjectCustomerRelationDto[] distributionOrderProjectCustomerRelationDtos = distributionOrderProjectDto
				.getDistributionOrderProjectCustomerRelations();
		if (distributionOrderProjectCustomerRelationDtos != null) {
			for (DistributionOrderProjectCustomerRelationDto distributionOrderProjectCustomerRelationDto : distributionOrderProjectCustomerRelationDtos) {
				DistributionOrderProjectCustomerRelationModelImpl distributionOrderProjectCustomerRelationModel = (DistributionOrderProjectCustomerRelationModelImpl) getModelCache()
						.getModel(
								DistributionOrderProjectCustomerRelationModel.class,
								distributionOrderProjectCustomerRelationDto
										.getId());
				if (distributionOrderProjectCustomerRelationModel != null) {
					distributionOrderProjectCustomerRelationModel
							.checkStaleState(
									distributionOrderProjectCustomerRelationDto);
				}
			}
		}
		DistributionOrderShellSettingDto[] distributionOrderShellSettingDtos = distributionOrderProjectDto
				.getDistributionOrderShellSettings();
		if (distributionOrderShellSettingDtos != null) {
			for (DistributionOrderShellSettingDto distributionOrderShellSettingDto : distributionOrderShellSettingDtos) {
				DistributionOrderShellSettingModelImpl distributionOrderShellSettingModel = (DistributionOrderShellSettingModelImpl) getModelCache()
						.getModel(
								DistributionOrderShellSettingModel.class,
								distributionOrderShellSettingDto
										.getId());
				if (distributionOrderShellSettingModel != null) {
					distributionOrderShellSettingModel.checkStaleState(
							distributionOrderShellSettingDto);
				}
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Fields
	 * are read through the getters, so a proxy is fetched first; the child collections are not
	 * copied into the DTO.
	 */
	@Override
	public DistributionOrderProjectFullDto createDto() {
		Long id = getId();
		DistributionOrderProjectFullDto distributionOrderProjectDto;
		if (id == null) {
			distributionOrderProjectDto = new DistributionOrderProjectFullDto(
					getTempUUID());
		} else {
			distributionOrderProjectDto = new DistributionOrderProjectFullDto(
					id, getVersion());
		}
		distributionOrderProjectDto.setProjectNumber(getProjectNumber());
		distributionOrderProjectDto.setName(getName());
		distributionOrderProjectDto.setInformation(getInformation());
		distributionOrderProjectDto.setValidFrom(getValidFrom());
		distributionOrderProjectDto.setValidTill(getValidTill());
		distributionOrderProjectDto.setBillingTimeType(getBillingTimeType());
		distributionOrderProjectDto.setSortOrder(getSortOrder());
		return distributionOrderProjectDto;
	}

	/**
	 * Carries identity only. No getters are called, so a proxy is not fetched.
	 */
	@Override
	public DistributionOrderProjectProxyDto createProxy() {
		Long id = getId();
		DistributionOrderProjectProxyDto distributionOrderProjectDto;
		if (id == null) {
			distributionOrderProjectDto = new DistributionOrderProjectProxyDto(
					getTempUUID());
		} else {
			distributionOrderProjectDto = new DistributionOrderProjectProxyDto(
					id, getVersion());
		}
		return distributionOrderProjectDto;
	}
}
