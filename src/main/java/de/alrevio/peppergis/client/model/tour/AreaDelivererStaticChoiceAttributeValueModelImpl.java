/*
 * Client-side model for one selectable value of a static choice attribute, holding name,
 * description, value, sort order and the attribute value descriptor it belongs to. Every getter
 * first asks commonCaller to fetch the model while the instance is a proxy, so reading any
 * property may trigger a load. Each public setter goes through a private overload that skips
 * unchanged values, marks the model dirty, records the change in ChangeSet under the property name
 * from the nested enum, and then fires a value-changed event with the new and old values. Server
 * data enters through updateByDto, which writes fields directly, and leaves through createDto or
 * createProxy.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.AreaDelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The type parameters bind the full DTO used by updateByDto, checkStaleByDto and createDto, and
 * the proxy DTO returned by createProxy.
 */
public class AreaDelivererStaticChoiceAttributeValueModelImpl extends
		AbstractModel<AreaDelivererStaticChoiceAttributeValueFullDto, AreaDelivererStaticChoiceAttributeValueProxyDto> implements
		AreaDelivererStaticChoiceAttributeValueModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange, while
	 * fireValueChanged receives the constant itself. A new property needs its own constant here.
	 */
	public enum AreaDelivererStaticChoiceAttributeValueModelEnum {
		NAME("name"), DESCRIPTION("description"), VALUE("value"), SORT_ORDER(
				"sortOrder"), AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR(
						"areaDelivererAttributeValueDescriptor")
		;

		private String propertyName;

		private AreaDelivererStaticChoiceAttributeValueModelEnum(
				final String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * A new instance opens and immediately closes a ChangeSet change for itself with a null
	 * property name. Unlike the other constructor, it passes no id or commonCaller to
	 * AbstractModel.
	 */
	public AreaDelivererStaticChoiceAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for instances known by id; commonCaller is the object every getter uses to fetch state
	 * while the model is a proxy.
	 */
	public AreaDelivererStaticChoiceAttributeValueModelImpl(final Long id, final CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * These fields have no initializers, so they hold null until a setter or updateByDto writes
	 * them.
	 */
	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor;

	@Override
	public String getName() {
		// While isProxy() is true, the getter has commonCaller fetch this model before reading the
		// field. Every getter has the same guard, so any read can trigger a fetch, including the
		// old-value read inside a setter.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(final String name) {
		setName(name, true);
	}

	/**
	 * With setDirty false, the field is still assigned and the event still fires, but the model is
	 * not marked dirty and no ChangeSet change is opened.
	 */
	private void setName(final String name, final boolean setDirty) {
		final String oldName = getName();
		// EqualsBuilder compares with equals and treats two nulls as equal. Setting the same name,
		// or null over null, therefore returns before any dirty flag, change record or event.
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		// Dirty is flagged before the change opens. The assignment sits between startChange and
		// finishChange so it is recorded under the name property.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		// The event gets the enum constant, the new value and the old value read before
		// assignment. It fires after finishChange has closed the change.
		fireValueChanged(AreaDelivererStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
	}

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(final String description) {
		setDescription(description, true);
	}

	private void setDescription(final String description, final boolean setDirty) {
		final String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererStaticChoiceAttributeValueModelEnum.DESCRIPTION
							.getPropertyName());
		}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererStaticChoiceAttributeValueModelEnum.DESCRIPTION,
				description, oldDescription);
	}

	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(final String value) {
		setValue(value, true);
	}

	private void setValue(final String value, final boolean setDirty) {
		final String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					AreaDelivererStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(final Integer sortOrder) {
		setSortOrder(sortOrder, true);
	}

	private void setSortOrder(final Integer sortOrder, final boolean setDirty) {
		final Integer oldSortOrder = getSortOrder();
		// Integers are compared with equals here. For example, two distinct Integer objects both
		// holding 5 count as unchanged and return early.
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaDelivererStaticChoiceAttributeValueModelEnum.SORT_ORDER
					.getPropertyName());
		}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(AreaDelivererStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder,
				oldSortOrder);
	}

	@Override
	public AreaDelivererAttributeValueDescriptorModel getAreaDelivererAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaDelivererAttributeValueDescriptor;
	}

	@Override
	public void setAreaDelivererAttributeValueDescriptor(
			final AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor) {
		setAreaDelivererAttributeValueDescriptor(areaDelivererAttributeValueDescriptor, true);
	}

	/**
	 * This relation setter keeps both sides linked. The option leaves the old descriptor's static
	 * choice values before the field changes and joins the new descriptor's after the event.
	 */
	private void setAreaDelivererAttributeValueDescriptor(
			final AreaDelivererAttributeValueDescriptorModel areaDelivererAttributeValueDescriptor,
			final boolean setDirty) {
		final AreaDelivererAttributeValueDescriptorModel oldAreaDelivererAttributeValueDescriptor =
				getAreaDelivererAttributeValueDescriptor();
		// The comparison is by reference rather than EqualsBuilder, so only the very same
		// descriptor instance counts as unchanged. Passing null when the field is already null
		// also returns here.
		if (oldAreaDelivererAttributeValueDescriptor == areaDelivererAttributeValueDescriptor) {
			return;
		}
		// Removal happens before the assignment, so the old descriptor is notified while this
		// option still points at it.
		if (oldAreaDelivererAttributeValueDescriptor != null) {
			oldAreaDelivererAttributeValueDescriptor.removeStaticChoiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							AreaDelivererStaticChoiceAttributeValueModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.areaDelivererAttributeValueDescriptor = areaDelivererAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(
				AreaDelivererStaticChoiceAttributeValueModelEnum.AREA_DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR,
				areaDelivererAttributeValueDescriptor, oldAreaDelivererAttributeValueDescriptor);
		// The option joins the new descriptor only after the field is set and the event has fired,
		// so a call back into this setter with the same descriptor stops at the reference check.
		// Example: moving from descriptor A to B calls A.removeStaticChoiceValue(this), sets the
		// field to B, fires (B, A), then calls B.addStaticChoiceValue(this). Passing null only
		// detaches.
		if (this.areaDelivererAttributeValueDescriptor != null) {
			this.areaDelivererAttributeValueDescriptor.addStaticChoiceValue(this);
		}
	}

	/**
	 * Overwrites the fields straight from the DTO without using the setters. No dirty flag,
	 * ChangeSet change, event or descriptor add or remove happens. The descriptor DTO is resolved
	 * to a model through the model cache.
	 */
	@Override
	protected void updateByDto(
			final AreaDelivererStaticChoiceAttributeValueFullDto areaDelivererStaticChoiceAttributeValueDto) {
		name = areaDelivererStaticChoiceAttributeValueDto.getName();
		description = areaDelivererStaticChoiceAttributeValueDto.getDescription();
		value = areaDelivererStaticChoiceAttributeValueDto.getValue();
		sortOrder = areaDelivererStaticChoiceAttributeValueDto.getSortOrder();
		areaDelivererAttributeValueDescriptor =
				(AreaDelivererAttributeValueDescriptorModel) getModelCache().getModel(
						areaDelivererStaticChoiceAttributeValueDto
								.getAreaDelivererAttributeValueDescriptor());
	}

	/**
	 * Checks only the linked descriptor. When the DTO names a descriptor with an id and that
	 * descriptor's model is already cached, its checkStaleState may throw StaleStateException. A
	 * null descriptor, one without an id, or one not in the cache is skipped.
	 */
	@Override
	protected void checkStaleByDto(
			final AreaDelivererStaticChoiceAttributeValueFullDto areaDelivererStaticChoiceAttributeValueDto)
					throws StaleStateException {
		final AreaDelivererAttributeValueDescriptorDto areaDelivererAttributeValueDescriptorDto =
				areaDelivererStaticChoiceAttributeValueDto
						.getAreaDelivererAttributeValueDescriptor();
		if (areaDelivererAttributeValueDescriptorDto != null
				&& areaDelivererAttributeValueDescriptorDto.getId() != null) {
			final AreaDelivererAttributeValueDescriptorModelImpl areaDelivererAttributeValueDescriptorModel =
					(AreaDelivererAttributeValueDescriptorModelImpl) getModelCache()
							.getModel(AreaDelivererAttributeValueDescriptorModel.class,
									areaDelivererAttributeValueDescriptorDto.getId());
			if (areaDelivererAttributeValueDescriptorModel != null) {
				areaDelivererAttributeValueDescriptorModel
						.checkStaleState(areaDelivererAttributeValueDescriptorDto);
			}
		}
	}

	@Override
	protected void updateMasterRelationsByDto(
			final AreaDelivererStaticChoiceAttributeValueFullDto areaDelivererStaticChoiceAttributeValueDto) {
		// no master relations
	}

	/**
	 * Builds the full DTO, keyed by the temporary UUID while there is no id and by id and version
	 * afterwards. Property values come through the getters, so a proxy is fetched first.
	 */
	@Override
	public AreaDelivererStaticChoiceAttributeValueFullDto createDto() {
		final Long id = getId();
		AreaDelivererStaticChoiceAttributeValueFullDto areaDelivererStaticChoiceAttributeValueDto;
		if (id == null) {
			areaDelivererStaticChoiceAttributeValueDto =
					new AreaDelivererStaticChoiceAttributeValueFullDto(getTempUUID());
		} else {
			areaDelivererStaticChoiceAttributeValueDto =
					new AreaDelivererStaticChoiceAttributeValueFullDto(id, getVersion());
		}
		areaDelivererStaticChoiceAttributeValueDto.setName(getName());
		areaDelivererStaticChoiceAttributeValueDto.setDescription(getDescription());
		areaDelivererStaticChoiceAttributeValueDto.setValue(getValue());
		areaDelivererStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());
		// The descriptor is sent as its proxy DTO rather than a full DTO, and is left unset when
		// null. The cast requires the AreaDelivererAttributeValueDescriptorModelImpl class, which
		// supplies createProxy.
		final AreaDelivererAttributeValueDescriptorModelImpl areaDelivererAttributeValueDescriptor =
				(AreaDelivererAttributeValueDescriptorModelImpl) getAreaDelivererAttributeValueDescriptor();
		if (areaDelivererAttributeValueDescriptor != null) {
			areaDelivererStaticChoiceAttributeValueDto
					.setAreaDelivererAttributeValueDescriptor(areaDelivererAttributeValueDescriptor
							.createProxy());
		}
		return areaDelivererStaticChoiceAttributeValueDto;
	}

	/**
	 * Carries identity only, either the temporary UUID or id plus version. It reads no property
	 * getter, so building it does not pass through the getters' fetch guard.
	 */
	@Override
	public AreaDelivererStaticChoiceAttributeValueProxyDto createProxy() {
		final Long id = getId();
		AreaDelivererStaticChoiceAttributeValueProxyDto areaDelivererStaticChoiceAttributeValueDto;
		if (id == null) {
			areaDelivererStaticChoiceAttributeValueDto =
					new AreaDelivererStaticChoiceAttributeValueProxyDto(getTempUUID());
		} else {
			areaDelivererStaticChoiceAttributeValueDto =
					new AreaDelivererStaticChoiceAttributeValueProxyDto(id, getVersion());
		}
		return areaDelivererStaticChoiceAttributeValueDto;
	}

}
