/*
 * Client-side model of one static choice value for a deliverer attribute, holding a name,
 * description, value string, sort order and a link to its value descriptor. While the instance is
 * a proxy, every getter asks commonCaller to fetch the full state before returning a field, and
 * the setters read the old value through those getters. Public setters mark the model dirty,
 * record the edit in a ChangeSet entry named by the enum's property name, then fire a value-change
 * event. The descriptor setter also keeps the descriptor's static choice collection in step.
 * Server DTOs flow in through updateByDto and checkStaleByDto, and createDto and createProxy
 * produce outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DelivererAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.tour.DelivererStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.tour.DelivererStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DelivererStaticChoiceAttributeValueModelImpl
	extends
		AbstractModel<DelivererStaticChoiceAttributeValueFullDto, DelivererStaticChoiceAttributeValueProxyDto>
	implements
		DelivererStaticChoiceAttributeValueModel {

	/**
	 * Each constant carries the property name passed to ChangeSet.startChange; the constant itself
	 * is what fireValueChanged receives.
	 */
	public enum DelivererStaticChoiceAttributeValueModelEnum {
		NAME("name"), DESCRIPTION("description"), VALUE("value"), SORT_ORDER(
				"sortOrder"), DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR(
				"delivererAttributeValueDescriptor");

		private String propertyName;

		private DelivererStaticChoiceAttributeValueModelEnum(
				String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private DelivererAttributeValueDescriptorModel delivererAttributeValueDescriptor;

	/**
	 * Unsaved instance: a ChangeSet entry with a null property name is opened and closed for it
	 * before any field is set.
	 */
	public DelivererStaticChoiceAttributeValueModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * The id and caller go to AbstractModel; commonCaller serves the fetch in every getter while
	 * isProxy() is true.
	 */
	public DelivererStaticChoiceAttributeValueModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String value) {
		setName(value, true);
	}

	/**
	 * With setDirty true, the edit marks the model dirty and is wrapped in a ChangeSet entry. With
	 * false, both are skipped, but the value-change event still fires.
	 */
	private void setName(String value, boolean setDirty) {
		String oldValue = getName();
		// Compared with equals, so writing a new String "North" over an existing "North" returns
		// early with no event. Two nulls also count as equal.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStaticChoiceAttributeValueModelEnum.NAME
							.getPropertyName());
		}
		this.name = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStaticChoiceAttributeValueModelEnum.NAME,
				value, oldValue);
	}

	@Override
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return description;
	}

	@Override
	public void setDescription(String value) {
		setDescription(value, true);
	}

	private void setDescription(String value, boolean setDirty) {
		String oldValue = getDescription();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DelivererStaticChoiceAttributeValueModelEnum.DESCRIPTION
									.getPropertyName());
		}
		this.description = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DelivererStaticChoiceAttributeValueModelEnum.DESCRIPTION,
				value, oldValue);
	}

	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(String value) {
		setValue(value, true);
	}

	private void setValue(String value, boolean setDirty) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStaticChoiceAttributeValueModelEnum.VALUE
							.getPropertyName());
		}
		// The parameter shadows the field, so the field must be written through this.
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererStaticChoiceAttributeValueModelEnum.VALUE,
				value, oldValue);
	}

	@Override
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sortOrder;
	}

	@Override
	public void setSortOrder(Integer value) {
		setSortOrder(value, true);
	}

	private void setSortOrder(Integer value, boolean setDirty) {
		Integer oldValue = getSortOrder();
		// Integer values compare by equals, so 3 over Integer.valueOf(3) is a no-op, while null
		// over 3 fires an event.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					DelivererStaticChoiceAttributeValueModelEnum.SORT_ORDER
							.getPropertyName());
		}
		this.sortOrder = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DelivererStaticChoiceAttributeValueModelEnum.SORT_ORDER, value,
				oldValue);
	}

	@Override
	public DelivererAttributeValueDescriptorModel getDelivererAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return delivererAttributeValueDescriptor;
	}

	@Override
	public void setDelivererAttributeValueDescriptor(
			DelivererAttributeValueDescriptorModel value) {
		setDelivererAttributeValueDescriptor(value, true);
	}

	private void setDelivererAttributeValueDescriptor(
			DelivererAttributeValueDescriptorModel value, boolean setDirty) {
		DelivererAttributeValueDescriptorModel oldValue = getDelivererAttributeValueDescriptor();
		// Descriptors are compared by identity, so only the same instance counts as unchanged.
		if (oldValue == value) {
			return;
		}
		// Removing this entry from the old descriptor first means it is never listed in two
		// descriptors' static choices at once.
		if (oldValue != null) {
			oldValue.removeStaticChoiceValue(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							DelivererStaticChoiceAttributeValueModelEnum.DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.delivererAttributeValueDescriptor = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				DelivererStaticChoiceAttributeValueModelEnum.DELIVERER_ATTRIBUTE_VALUE_DESCRIPTOR,
				value, oldValue);
		// Added to the new descriptor only after the field and event are updated. A null value
		// leaves the entry in no descriptor.
		if (this.delivererAttributeValueDescriptor != null) {
			this.delivererAttributeValueDescriptor.addStaticChoiceValue(this);
		}
	}

	/**
	 * Assigns fields directly from the server DTO without the setters: no dirty flag, no ChangeSet
	 * entry, no event and no change to the descriptor's static choice collection. The nested
	 * descriptor DTO is resolved through the model cache.
	 */
	@Override
	protected void updateByDto(
			DelivererStaticChoiceAttributeValueFullDto delivererStaticChoiceAttributeValueDto) {

		name = delivererStaticChoiceAttributeValueDto.getName();
		description = delivererStaticChoiceAttributeValueDto.getDescription();
		value = delivererStaticChoiceAttributeValueDto.getValue();
		sortOrder = delivererStaticChoiceAttributeValueDto.getSortOrder();
		delivererAttributeValueDescriptor = (DelivererAttributeValueDescriptorModel) getModelCache()
				.getModel(
						delivererStaticChoiceAttributeValueDto
								.getDelivererAttributeValueDescriptor());

	}

	/**
	 * Empty, so a DTO update touches no related model from here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DelivererStaticChoiceAttributeValueFullDto delivererStaticChoiceAttributeValueDto) {
	}

	/**
	 * Only a descriptor DTO with a database id is checked. The cached descriptor model for that id
	 * compares its own state with the DTO and may throw StaleStateException. It is skipped when
	 * absent from the cache, and the cast requires the Impl class.
	 */
	@Override
	protected void checkStaleByDto(
			DelivererStaticChoiceAttributeValueFullDto delivererStaticChoiceAttributeValueDto)
	 throws StaleStateException {
		DelivererAttributeValueDescriptorDto delivererAttributeValueDescriptorDto = delivererStaticChoiceAttributeValueDto
				.getDelivererAttributeValueDescriptor();
		if (delivererAttributeValueDescriptorDto != null
				&& delivererAttributeValueDescriptorDto.getId() != null) {
			DelivererAttributeValueDescriptorModelImpl delivererAttributeValueDescriptorModel = (DelivererAttributeValueDescriptorModelImpl) getModelCache()
					.getModel(DelivererAttributeValueDescriptorModel.class,
							delivererAttributeValueDescriptorDto.getId());
			if (delivererAttributeValueDescriptorModel != null) {
				delivererAttributeValueDescriptorModel
						.checkStaleState(delivererAttributeValueDescriptorDto);
			}
		}
	}

	/**
	 * Unsaved entries are identified by their temporary UUID, saved ones by id and version. The
	 * descriptor goes out as a proxy DTO carrying only its identity, and each value is read
	 * through a getter, so a proxy fetches first.
	 */
	@Override
	public DelivererStaticChoiceAttributeValueFullDto createDto() {
		DelivererStaticChoiceAttributeValueFullDto delivererStaticChoiceAttributeValueDto = null;
		Long id = getId();
		if (id == null) {
			delivererStaticChoiceAttributeValueDto = new DelivererStaticChoiceAttributeValueFullDto(
					getTempUUID());
		} else {
			delivererStaticChoiceAttributeValueDto = new DelivererStaticChoiceAttributeValueFullDto(
					id, getVersion());
		}
		delivererStaticChoiceAttributeValueDto.setName(getName());
		delivererStaticChoiceAttributeValueDto.setDescription(getDescription());
		delivererStaticChoiceAttributeValueDto.setValue(getValue());
		delivererStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());
		DelivererAttributeValueDescriptorModelImpl delivererAttributeValueDescriptor = (DelivererAttributeValueDescriptorModelImpl) getDelivererAttributeValueDescriptor();
		if (delivererAttributeValueDescriptor != null) {
			delivererStaticChoiceAttributeValueDto
					.setDelivererAttributeValueDescriptor(delivererAttributeValueDescriptor
							.createProxy());
		}
		return delivererStaticChoiceAttributeValueDto;
	}

	/**
	 * Identity only, with no getter call and therefore no fetch.
	 */
	@Override
	public DelivererStaticChoiceAttributeValueProxyDto createProxy() {
		DelivererStaticChoiceAttributeValueProxyDto delivererStaticChoiceAttributeValueDto = null;
		Long id = getId();
		if (id == null) {
			delivererStaticChoiceAttributeValueDto = new DelivererStaticChoiceAttributeValueProxyDto(
					getTempUUID());
		} else {
			delivererStaticChoiceAttributeValueDto = new DelivererStaticChoiceAttributeValueProxyDto(
					id, getVersion());
		}
		return delivererStaticChoiceAttributeValueDto;
	}
}
