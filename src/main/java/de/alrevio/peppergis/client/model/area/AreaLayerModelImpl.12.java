package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderShellSettingModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModel;
import de.alrevio.peppergis.client.model.tour.AreaTourDifficultyLevelModel;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;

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
 * Client model of an area layer: scalar properties are loaded on first access when the model is a
 * proxy, and child sets are loaded lazily per layer or in batches through the static attach
 * methods.
 */
public class AreaLayerModelImpl extends AbstractModel<AreaLayerFullDto, AreaLayerProxyDto> implements AreaLayerModel {

	/**
	 * Property distributionOrderConfirmationEmailAddress
	 **/

	private String distributionOrderConfirmationEmailAddress; // column
																					// DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS

	private void setDistributionOrderConfirmationEmailAddress(String distributionOrderConfirmationEmailAddress, boolean setDirty) {
		String oldDistributionOrderConfirmationEmailAddress = getDistributionOrderConfirmationEmailAddress();
		// Same rules as the other scalar setters: an equal value, null included, returns early
		// without dirty flag, change record or event.
		if (new EqualsBuilder()
				.append(oldDistributionOrderConfirmationEmailAddress, distributionOrderConfirmationEmailAddress)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS.getPropertyName());
		}
		this.distributionOrderConfirmationEmailAddress = distributionOrderConfirmationEmailAddress;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CONFIRMATION_EMAIL_ADDRESS, distributionOrderConfirmationEmailAddress,
				oldDistributionOrderConfirmationEmailAddress);
	}

	/**
	 * Property distributionOrderCancelationEmailAddress
	 **/

	private String distributionOrderCancelationEmailAddress; // column
																					// DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS

	@Override
	public String getDistributionOrderCancelationEmailAddress() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderCancelationEmailAddress;
	}

	@Override
	public void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress) {
		setDistributionOrderCancelationEmailAddress(distributionOrderCancelationEmailAddress, true);
	}

	private void setDistributionOrderCancelationEmailAddress(String distributionOrderCancelationEmailAddress,
			boolean setDirty) {
		// The getter fetches a proxy first, so the comparison is made against the loaded value
		// rather than an unloaded field.
		String oldDistributionOrderCancelationEmailAddress = getDistributionOrderCancelationEmailAddress();
		// EqualsBuilder compares null-safely; an unchanged value returns early, so the model is
		// neither marked dirty nor given a change record nor an event.
		if (new EqualsBuilder()
				.append(oldDistributionOrderCancelationEmailAddress, distributionOrderCancelationEmailAddress)
				.isEquals())
			return; // do nothing
		// With setDirty false the field is still assigned and listeners are still notified, but
		// the model is not marked dirty and no change is recorded.
		if (setDirty) {
			this.setDirty(true);
			// The field write is bracketed by startChange and finishChange so it is recorded under
			// this property name; the event fires only after the bracket is closed.
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS.getPropertyName());
		}
		this.distributionOrderCancelationEmailAddress = distributionOrderCancelationEmailAddress;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_CANCELATION_EMAIL_ADDRESS,
				distributionOrderCancelationEmailAddress, oldDistributionOrderCancelationEmailAddress);
	}

	/**
	 * Property distributionOrderPreSelectAttribute1
	 **/

	private String distributionOrderPreSelectAttribute1; // column
																			// DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1

	@Override
	public String getDistributionOrderPreSelectAttribute1() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderPreSelectAttribute1;
	}

	@Override
	public void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1) {
		setDistributionOrderPreSelectAttribute1(distributionOrderPreSelectAttribute1, true);
	}

	private void setDistributionOrderPreSelectAttribute1(String distributionOrderPreSelectAttribute1,
			boolean setDirty) {
		String oldDistributionOrderPreSelectAttribute1 = getDistributionOrderPreSelectAttribute1();
		if (new EqualsBuilder()
				.append(oldDistributionOrderPreSelectAttribute1, distributionOrderPreSelectAttribute1)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1.getPropertyName());
		}
		this.distributionOrderPreSelectAttribute1 = distributionOrderPreSelectAttribute1;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE1, distributionOrderPreSelectAttribute1,
				oldDistributionOrderPreSelectAttribute1);
	}

	/**
	 * Property distributionOrderPreSelectAttribute2
	 **/

	private String distributionOrderPreSelectAttribute2; // column
																			// DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2

	@Override
	public String getDistributionOrderPreSelectAttribute2() {
		if (isProxy())
			commonCaller.fetchModel(this);
		return distributionOrderPreSelectAttribute2;
	}

	@Override
	public void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2) {
		setDistributionOrderPreSelectAttribute2(distributionOrderPreSelectAttribute2, true);
	}

	private void setDistributionOrderPreSelectAttribute2(String distributionOrderPreSelectAttribute2,
			boolean setDirty) {
		String oldDistributionOrderPreSelectAttribute2 = getDistributionOrderPreSelectAttribute2();
		if (new EqualsBuilder()
				.append(oldDistributionOrderPreSelectAttribute2, distributionOrderPreSelectAttribute2)
				.isEquals())
			return; // do nothing
		if (setDirty) {
			this.setDirty(true);
			ChangeSet.startChange(this, AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2.getPropertyName());
		}
		this.distributionOrderPreSelectAttribute2 = distributionOrderPreSelectAttribute2;
		if (setDirty)
			ChangeSet.finishChange();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_PRE_SELECT_ATTRIBUTE2, distributionOrderPreSelectAttribute2,
				oldDistributionOrderPreSelectAttribute2);
	}

	/**
	 * Children property distributionOrderSpoilages
	 */

	private Set<DistributionOrderSpoilageModel> distributionOrderSpoilages = null; // children

	@Override
	public int countDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		// A null set means not yet loaded; it is filled on first use from the server, except for a
		// layer without an id, which starts empty with no call. The LinkedHashSet keeps the
		// fetched order and drops duplicates.
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.size();
	}

	@Override
	public Iterator<DistributionOrderSpoilageModel> iterateDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// Callers change the set only through add, remove and clear, which keep events and
		// back-references in step.
		return new ImmutableIterator<>(distributionOrderSpoilages);
	}

	@Override
	public Iterable<DistributionOrderSpoilageModel> iterableDistributionOrderSpoilages() {
		// The iterator is created here, so the children are loaded when this method is called, not
		// when the Iterable is first used.
		return new IteratorIterable<>(iterateDistributionOrderSpoilages());
	}

	@Override
	public void addDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// The contains check keeps a second add from firing another event or calling setLayer
		// again; null is accepted as an element, but then no back-reference is set.
		if (distributionOrderSpoilages.contains(distributionOrderSpoilage))
			return; // already added
		distributionOrderSpoilages.add(distributionOrderSpoilage);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, distributionOrderSpoilage, null);
		if (distributionOrderSpoilage != null)
			distributionOrderSpoilage.setLayer(this);
	}

	@Override
	public void removeDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// Removing an element that is not present is a no-op with no event, so a repeated call,
		// including one that reaches back here from the child, does nothing.
		if (!distributionOrderSpoilages.contains(distributionOrderSpoilage))
			return; // already deleted
		distributionOrderSpoilages.remove(distributionOrderSpoilage);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, distributionOrderSpoilage, null);
		// The set is changed before the child's back-reference is cleared, so by then this layer
		// no longer contains the child.
		if (distributionOrderSpoilage != null)
			distributionOrderSpoilage.setLayer(null);
	}

	@Override
	public void clearDistributionOrderSpoilages() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		// The copy is taken before clearing so the back-references of the former children can
		// still be cleared afterwards; the event fires even when the set was already empty.
		Collection<DistributionOrderSpoilageModel> oldDistributionOrderSpoilages = new ArrayList<>(distributionOrderSpoilages);
		distributionOrderSpoilages.clear();
		// A bulk change carries no single element, so both values are null.
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES, null, null);
		for (DistributionOrderSpoilageModel oldDistributionOrderSpoilage : oldDistributionOrderSpoilages) {
			if (oldDistributionOrderSpoilage != null)
				oldDistributionOrderSpoilage.setLayer(null);
		}
	}

	@Override
	public boolean isDistributionOrderSpoilagesEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderSpoilage(DistributionOrderSpoilageModel distributionOrderSpoilage) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderSpoilages == null) {
			distributionOrderSpoilages = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderSpoilagesCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
				distributionOrderSpoilages.addAll(distributionOrderSpoilagesCollection);
			}
		}
		return distributionOrderSpoilages.contains(distributionOrderSpoilage);
	}

	/**
	 * Checks if children collection for property distributionOrderSpoilages
	 * is initialized
	 */
	@Override
	public boolean isDistributionOrderSpoilagesInitialized() {
		// Only reports the loading state and never triggers a fetch.
		return distributionOrderSpoilages != null;
	}

	public static void attachDistributionOrderSpoilages(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderSpoilages(parents, false);
	}

	/**
	 * Loads the spoilage sets of many layers with one fetchChildrenByParents call instead of one
	 * fetchChildren call per layer; without forced, layers whose set is already loaded are left
	 * alone.
	 */
	public static void attachDistributionOrderSpoilages(Collection<? extends AreaLayerModel> parents,
			boolean forced ) {
		// A HashSet, so a parent given twice in the input is requested only once.
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			// Null parents, parents without an id and other AreaLayerModel implementations are
			// skipped silently, since unsaved parents have no children to load.
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				// The proxy is fetched before the forced check, so a proxy parent is loaded even
				// when it is then skipped as already initialized.
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (!forced && parentImpl.distributionOrderSpoilages != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else {
					// All parents loaded in one batch must share one CommonCaller, compared by
					// identity; a mismatch throws before anything is fetched, but proxies already
					// fetched earlier in the loop stay fetched.
					if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		// When nothing passed the filter, commonCaller is still null and no server call is made.
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderSpoilageModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.DISTRIBUTION_ORDER_SPOILAGES.getPropertyName());
			// Every filtered parent gets a fresh empty set before any child is placed, so a parent
			// without children still ends up initialized as empty, and with forced set any earlier
			// local contents of that set are discarded.
			filteredParents.forEach(parent -> ((AreaLayerModelImpl)parent).distributionOrderSpoilages = new LinkedHashSet<>());
			children.forEach(child -> {
				// A child goes into the set of whatever instance its getLayer returns, not one
				// looked up in filteredParents, so it lands in a filtered parent only if that is
				// the same instance; a layer that is not an AreaLayerModelImpl makes this cast
				// throw.
				AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getLayer();
				if(parent != null && parent.distributionOrderSpoilages != null)
					parent.distributionOrderSpoilages.add(child);
			});
		}
	}
	/**
	 * Children property distributionOrderShellSettings
	 */

	private Set<DistributionOrderShellSettingModel> distributionOrderShellSettings = null; // children

	@Override
	public int countDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		// Null means not yet loaded; a layer without an id starts with an empty set and makes no
		// server call.
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.size();
	}

	@Override
	public Iterator<DistributionOrderShellSettingModel> iterateDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return new ImmutableIterator<>(distributionOrderShellSettings);
	}

	@Override
	public Iterable<DistributionOrderShellSettingModel> iterableDistributionOrderShellSettings() {
		return new IteratorIterable<>(iterateDistributionOrderShellSettings());
	}

	@Override
	public void addDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The contains check keeps a second add from firing another event or calling setLayer
		// again; null is accepted but gets no back-reference.
		if (distributionOrderShellSettings.contains(distributionOrderShellSetting))
			return; // already added
		distributionOrderShellSettings.add(distributionOrderShellSetting);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null)
			distributionOrderShellSetting.setLayer(this);
	}

	@Override
	public void removeDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// Removing an element that is not present is a no-op with no event.
		if (!distributionOrderShellSettings.contains(distributionOrderShellSetting))
			return; // already deleted
		distributionOrderShellSettings.remove(distributionOrderShellSetting);
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, distributionOrderShellSetting, null);
		if (distributionOrderShellSetting != null)
			distributionOrderShellSetting.setLayer(null);
	}

	@Override
	public void clearDistributionOrderShellSettings() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		// The copy is taken before clearing so the former children's back-references can be
		// cleared afterwards.
		Collection<DistributionOrderShellSettingModel> oldDistributionOrderShellSettings = new ArrayList<>(distributionOrderShellSettings);
		distributionOrderShellSettings.clear();
		fireValueChanged(AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS, null, null);
		for (DistributionOrderShellSettingModel oldDistributionOrderShellSetting : oldDistributionOrderShellSettings) {
			if (oldDistributionOrderShellSetting != null)
				oldDistributionOrderShellSetting.setLayer(null);
		}
	}

	@Override
	public boolean isDistributionOrderShellSettingsEmpty() {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.isEmpty();
	}

	@Override
	public boolean containsDistributionOrderShellSetting(DistributionOrderShellSettingModel distributionOrderShellSetting) {
		if (isProxy())
			commonCaller.fetchModel(this);
		if (distributionOrderShellSettings == null) {
			distributionOrderShellSettings = new LinkedHashSet<>();
			if (this.getId() != null) {
				Collection distributionOrderShellSettingsCollection = commonCaller.fetchChildren(this,
						AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
				distributionOrderShellSettings.addAll(distributionOrderShellSettingsCollection);
			}
		}
		return distributionOrderShellSettings.contains(distributionOrderShellSetting);
	}

	/**
	 * Checks if children collection for property distributionOrderShellSettings
	 * is initialized
	 */
	@Override
	public boolean isDistributionOrderShellSettingsInitialized() {
		// Only reports the loading state and never triggers a fetch.
		return distributionOrderShellSettings != null;
	}

	public static void attachDistributionOrderShellSettings(Collection<? extends AreaLayerModel> parents) {
		attachDistributionOrderShellSettings(parents, false);
	}

	/**
	 * Same batch load as attachDistributionOrderSpoilages, for the shell settings; the same rules
	 * on filtering, a shared CommonCaller and child placement apply.
	 */
	public static void attachDistributionOrderShellSettings(Collection<? extends AreaLayerModel> parents,
			boolean forced ) {
		Set<AreaLayerModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (AreaLayerModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof AreaLayerModelImpl) {
				AreaLayerModelImpl parentImpl = (AreaLayerModelImpl) parent;
				if (parent.isProxy())
					parentImpl.commonCaller.fetchModel(parentImpl);
				if (!forced && parentImpl.distributionOrderShellSettings != null)
					continue;
				filteredParents.add(parentImpl);
				if (commonCaller == null)
					commonCaller = parentImpl.commonCaller;
				else {
					if (commonCaller != parentImpl.commonCaller)
						throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DistributionOrderShellSettingModel> children = commonCaller.fetchChildrenByParents(filteredParents,AreaLayerModelEnum.DISTRIBUTION_ORDER_SHELL_SETTINGS.getPropertyName());
			filteredParents.forEach(parent -> ((AreaLayerModelImpl)parent).distributionOrderShellSettings = new LinkedHashSet<>());
			children.forEach(child -> {
				AreaLayerModelImpl parent = (AreaLayerModelImpl)child.getLayer();
				if(parent != null && parent.distributionOrderShellSettings != null)
					parent.distributionOrderShellSettings.add(child);
			});
		}
	}

	/**
	 * Children property tourDifficultyLevels
	 */

	private Set<AreaTourDifficultyLevelModel> tourDifficultyLevels = null; // children

	private Boolean manualPackageSizeActive;
}
