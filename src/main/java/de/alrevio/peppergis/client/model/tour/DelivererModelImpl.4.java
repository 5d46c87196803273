package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererFullDto;
import de.alrevio.peppergis.dto.tour.DelivererProxyDto;
import de.alrevio.peppergis.type.AcademicTitle;
import de.alrevio.peppergis.type.Salutation;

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
 * Deliverer model implementation. Child collections (holiday settings,
 * attribute values, documents) are loaded lazily on first access.
 */
public class DelivererModelImpl extends AbstractModel<DelivererFullDto, DelivererProxyDto> implements DelivererModel {

	/**
	 * Null until first loaded, either lazily by an accessor or by attachHolidaySettings.
	 */
	private Set<DelivererHolidaySettingsModel> holidaySettings = null;

	@Override
	public int countHolidaySettings() {
		// A proxy is filled first so that getId and the rest of the state are complete before
		// children are loaded.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		// A null set means "not loaded yet". A model without an id has never been stored, so it
		// starts with an empty set and no server call. Every accessor below opens with this block,
		// so the first access of any kind triggers the load.
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.size();
	}

	@Override
	public Iterator<DelivererHolidaySettingsModel> iterateHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return new ImmutableIterator<>(holidaySettings);
	}

	@Override
	public Iterable<DelivererHolidaySettingsModel> iterableHolidaySettings() {
		return new IteratorIterable<>(iterateHolidaySettings());
	}

	@Override
	public void addHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		// The contains check keeps a repeated add from firing a second event and resetting the
		// back-reference. Null is accepted into the set but gets no back-reference.
		if (holidaySettings.contains(holidaySetting))
			return;
		holidaySettings.add(holidaySetting);
		// The event fires before the child's deliverer is set, so listeners see the set already
		// changed but the child not yet linked.
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
		if (holidaySetting != null) {
			holidaySetting.setDeliverer(this);
		}
	}

	@Override
	public void removeHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		// Removing an absent element does nothing. No event fires and the child's deliverer is
		// left as it is.
		if (!holidaySettings.contains(holidaySetting))
			return;
		holidaySettings.remove(holidaySetting);
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, holidaySetting, null);
		if (holidaySetting != null) {
			holidaySetting.setDeliverer(null);
		}
	}

	@Override
	public void clearHolidaySettings() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		// The copy is needed because the back-references are cleared only after the set is
		// emptied. One event with null values stands for the whole clear, and it fires even when
		// the set was already empty.
		ArrayList<DelivererHolidaySettingsModel> oldHolidaySettings = new ArrayList<>(holidaySettings);
		holidaySettings.clear();
		fireValueChanged(DelivererModelEnum.HOLIDAY_SETTINGS, null, null);

		for (DelivererHolidaySettingsModel oldHolidaySetting : oldHolidaySettings) {
			if (oldHolidaySetting != null) {
				oldHolidaySetting.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isHolidaySettingsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.isEmpty();
	}

	@Override
	public boolean containsHolidaySetting(DelivererHolidaySettingsModel holidaySetting) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (holidaySettings == null) {
			holidaySettings = new LinkedHashSet<>();

			if (getId() != null) {
				Collection holidaySettingsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
				holidaySettings.addAll(holidaySettingsCollection);
			}
		}
		return holidaySettings.contains(holidaySetting);
	}

	/**
	 * Reports load state only and never triggers a fetch, unlike the other accessors.
	 */
	@Override
	public boolean isHolidaySettingsInitialized() {
		return holidaySettings != null;
	}

	/**
	 * Not forced: parents whose holiday settings are already loaded keep them.
	 */
	public static void attachHolidaySettings(Collection<? extends DelivererModel> parents) {
		attachHolidaySettings(parents, false);
	}

	/**
	 * Batch-loads holiday settings for many deliverers with one fetchChildrenByParents call
	 * instead of one fetchChildren call per parent. Null parents, parents without an id and other
	 * DelivererModel implementations are skipped. Unless forced, parents whose set is already
	 * loaded are skipped, so only a forced call replaces loaded sets.
	 */
	public static void attachHolidaySettings(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.holidaySettings != null) {
					continue;
				}
				filteredParents.add(parentImpl);
				// All selected parents must share one CommonCaller, because the single batch call
				// goes through the first one found. A mismatch throws before anything is fetched.
				if (commonCaller == null) {
					commonCaller = parentImpl.commonCaller;
				} else if (commonCaller != parentImpl.commonCaller) {
					throw new RuntimeException();
				}
			}
		}
		if (!filteredParents.isEmpty()) {
			Collection<DelivererHolidaySettingsModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					DelivererModelEnum.HOLIDAY_SETTINGS.getPropertyName());
			// Sets are replaced only after the fetch returns, so a failing fetch leaves every
			// parent's set as it was.
			filteredParents.forEach(parent -> parent.holidaySettings = new LinkedHashSet<>());

			// Children are routed by their own deliverer reference. A child whose deliverer has no
			// loaded set is dropped. One whose deliverer is loaded but was not selected is still
			// added to that deliverer's set.
			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.holidaySettings != null) {
					parent.holidaySettings.add(child);
				}
			});
		}
	}

	/**
	 * Null until first loaded, lazily or by attachDelivererAttributeValues.
	 */
	private Set<DelivererAttributeValueModel> delivererAttributeValues = null;
	private String externalNumber;
	private Salutation salutation;
	private AcademicTitle academicTitle;

	@Override
	public int countDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.size();
	}

	@Override
	public Iterator<DelivererAttributeValueModel> iterateDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return new ImmutableIterator<>(delivererAttributeValues);
	}

	@Override
	public Iterable<DelivererAttributeValueModel> iterableDelivererAttributeValues() {
		return new IteratorIterable<>(iterateDelivererAttributeValues());
	}

	/**
	 * Same rules as addHolidaySetting: no duplicate event, null kept without back-reference.
	 */
	@Override
	public void addDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		if (delivererAttributeValues.contains(delivererAttributeValue))
			return;
		delivererAttributeValues.add(delivererAttributeValue);
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, delivererAttributeValue, null);
		if (delivererAttributeValue != null) {
			delivererAttributeValue.setDeliverer(this);
		}
	}

	/**
	 * Same rules as removeHolidaySetting.
	 */
	@Override
	public void removeDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		if (!delivererAttributeValues.contains(delivererAttributeValue))
			return;
		delivererAttributeValues.remove(delivererAttributeValue);
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, delivererAttributeValue, null);
		if (delivererAttributeValue != null) {
			delivererAttributeValue.setDeliverer(null);
		}
	}

	/**
	 * Same order as clearHolidaySettings: copy, clear, one event, then unlink each old child.
	 */
	@Override
	public void clearDelivererAttributeValues() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		ArrayList<DelivererAttributeValueModel> oldDelivererAttributeValues = new ArrayList<>(delivererAttributeValues);
		delivererAttributeValues.clear();
		fireValueChanged(DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES, null, null);

		for (DelivererAttributeValueModel oldDelivererAttributeValue : oldDelivererAttributeValues) {
			if (oldDelivererAttributeValue != null) {
				oldDelivererAttributeValue.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDelivererAttributeValuesEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.isEmpty();
	}

	@Override
	public boolean containsDelivererAttributeValue(DelivererAttributeValueModel delivererAttributeValue) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (delivererAttributeValues == null) {
			delivererAttributeValues = new LinkedHashSet<>();

			if (getId() != null) {
				Collection delivererAttributeValuesCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
				delivererAttributeValues.addAll(delivererAttributeValuesCollection);
			}
		}
		return delivererAttributeValues.contains(delivererAttributeValue);
	}

	@Override
	public boolean isDelivererAttributeValuesInitialized() {
		return delivererAttributeValues != null;
	}

	public static void attachDelivererAttributeValues(Collection<? extends DelivererModel> parents) {
		attachDelivererAttributeValues(parents, false);
	}

	/**
	 * Same batch loading and shared-CommonCaller rule as attachHolidaySettings, applied to
	 * attribute values.
	 */
	public static void attachDelivererAttributeValues(Collection<? extends DelivererModel> parents, boolean forced) {
		Set<DelivererModelImpl> filteredParents = new HashSet<>();

		CommonCaller commonCaller = null;
		for (DelivererModel parent : parents) {
			if (parent != null && parent.getId() != null && parent instanceof DelivererModelImpl) {
				DelivererModelImpl parentImpl = (DelivererModelImpl) parent;
				if (parent.isProxy()) {
					parentImpl.commonCaller.fetchModel(parentImpl);
				}
				if (!forced && parentImpl.delivererAttributeValues != null) {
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
			Collection<DelivererAttributeValueModel> children = commonCaller.fetchChildrenByParents(filteredParents,
					DelivererModelEnum.DELIVERER_ATTRIBUTE_VALUES.getPropertyName());
			filteredParents.forEach(parent -> parent.delivererAttributeValues = new LinkedHashSet<>());

			children.forEach(child -> {
				DelivererModelImpl parent = (DelivererModelImpl) child.getDeliverer();
				if (parent != null && parent.delivererAttributeValues != null) {
					parent.delivererAttributeValues.add(child);
				}
			});
		}
	}

	@Override
	public String getExternalNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return externalNumber;
	}

	@Override
	public void setExternalNumber(String externalNumber) {
		setExternalNumber(externalNumber, true);
	}

	private void setExternalNumber(String externalNumber, boolean setDirty) {
		// Reading through the getter fills a proxy first, so the comparison uses the loaded value
		// rather than an unfilled field.
		String oldExternalNumber = getExternalNumber();
		// EqualsBuilder compares null-safely. An unchanged value, including null to null, returns
		// without dirtying the model or firing an event.
		if (new EqualsBuilder().append(oldExternalNumber, externalNumber).isEquals())
			return;
		// With setDirty false, the value and the event still change, but the model is not marked
		// dirty and no ChangeSet entry is recorded.
		if (setDirty) {
			setDirty(true);
			// startChange and finishChange bracket the assignment so the ChangeSet records it
			// under this property's name.
			ChangeSet.startChange(this, DelivererModelEnum.EXTERNAL_NUMBER.getPropertyName());
		}
		this.externalNumber = externalNumber;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires in both modes, with the new value first and the old value second.
		fireValueChanged(DelivererModelEnum.EXTERNAL_NUMBER, externalNumber, oldExternalNumber);
	}

	@Override
	public Salutation getSalutation() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return salutation;
	}

	@Override
	public void setSalutation(Salutation salutation) {
		setSalutation(salutation, true);
	}

	/**
	 * Same rules as setExternalNumber.
	 */
	private void setSalutation(Salutation salutation, boolean setDirty) {
		Salutation oldSalutation = getSalutation();
		if (new EqualsBuilder().append(oldSalutation, salutation).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.SALUTATION.getPropertyName());
		}
		this.salutation = salutation;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.SALUTATION, salutation, oldSalutation);
	}

	@Override
	public AcademicTitle getAcademicTitle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return academicTitle;
	}

	@Override
	public void setAcademicTitle(AcademicTitle academicTitle) {
		setAcademicTitle(academicTitle, true);
	}

	/**
	 * Same rules as setExternalNumber.
	 */
	private void setAcademicTitle(AcademicTitle academicTitle, boolean setDirty) {
		AcademicTitle oldAcademicTitle = getAcademicTitle();
		if (new EqualsBuilder().append(oldAcademicTitle, academicTitle).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererModelEnum.ACADEMIC_TITLE.getPropertyName());
		}
		this.academicTitle = academicTitle;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererModelEnum.ACADEMIC_TITLE, academicTitle, oldAcademicTitle);
	}

	/**
	 * Null until first accessed, then loaded the same way as holidaySettings.
	 */
	private Set<DelivererDocumentModel> documents = null;

	@Override
	public int countDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.size();
	}

	@Override
	public Iterator<DelivererDocumentModel> iterateDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return new ImmutableIterator<>(documents);
	}

	@Override
	public Iterable<DelivererDocumentModel> iterableDocuments() {
		return new IteratorIterable<>(iterateDocuments());
	}

	/**
	 * Same rules as addHolidaySetting.
	 */
	@Override
	public void addDocument(DelivererDocumentModel document) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		if (documents.contains(document))
			return;
		documents.add(document);
		fireValueChanged(DelivererModelEnum.DOCUMENTS, document, null);
		if (document != null) {
			document.setDeliverer(this);
		}
	}

	/**
	 * Same rules as removeHolidaySetting.
	 */
	@Override
	public void removeDocument(DelivererDocumentModel document) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		if (!documents.contains(document))
			return;
		documents.remove(document);
		fireValueChanged(DelivererModelEnum.DOCUMENTS, document, null);
		if (document != null) {
			document.setDeliverer(null);
		}
	}

	/**
	 * Same order as clearHolidaySettings.
	 */
	@Override
	public void clearDocuments() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		ArrayList<DelivererDocumentModel> oldDocuments = new ArrayList<>(documents);
		documents.clear();
		fireValueChanged(DelivererModelEnum.DOCUMENTS, null, null);

		for (DelivererDocumentModel oldDocument : oldDocuments) {
			if (oldDocument != null) {
				oldDocument.setDeliverer(null);
			}
		}
	}

	@Override
	public boolean isDocumentsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (documents == null) {
			documents = new LinkedHashSet<>();

			if (getId() != null) {
				Collection documentsCollection = commonCaller.fetchChildren(this, DelivererModelEnum.DOCUMENTS.getPropertyName());
				documents.addAll(documentsCollection);
			}
		}
		return documents.isEmpty();
	}
}
