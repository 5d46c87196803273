/*
 * Client-side model for one static choice value of a POI attribute descriptor, holding name,
 * description, value, sort order and a link to its owning descriptor. Each getter first fetches
 * the full data through commonCaller while the instance is still a proxy. Public setters delegate
 * to private variants that skip equal values, mark the model dirty, wrap the field write in a
 * ChangeSet start/finish pair and then fire a value-changed event. updateByDto fills the fields
 * from server data without that tracking, while createDto and createProxy turn the model back into
 * DTOs keyed by id and version, or by a temporary UUID when no id exists yet.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.base.PoiAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.PoiStaticChoiceAttributeValueFullDto;
import de.alrevio.peppergis.dto.base.PoiStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PoiStaticChoiceAttributeValueModelImpl extends
		AbstractModel<PoiStaticChoiceAttributeValueFullDto, PoiStaticChoiceAttributeValueProxyDto>
		implements PoiStaticChoiceAttributeValueModel {

	/**
	 * Enumeration with Properties of this class.
	 * 
	 */
	public static enum PoiStaticChoiceAttributeValueModelEnum {
		/**
		 * Each constant carries the property name used as the ChangeSet key and passed to
		 * fireValueChanged for that field.
		 */
		NAME("name"), 
 DESCRIPTION("description"), 
 VALUE("value"), 
 SORT_ORDER("sortOrder"), 
 POI_ATTRIBUTE_VALUE_DESCRIPTOR("poiAttributeValueDescriptor");

		private String propertyName;

		private PoiStaticChoiceAttributeValueModelEnum(String propertyName) {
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
	private PoiAttributeValueDescriptorModel poiAttributeValueDescriptor;

	/**
	 * Used for new, unsaved models: the change is opened with a null property name and closed at
	 * once, and since no id is set, createDto and createProxy will key this model by its temporary
	 * UUID.
	 */
	public PoiStaticChoiceAttributeValueModelImpl() {
		/*
		 * Wenn ein neues Model angelegt wird sind die Attribute direkt als Inhalt
		 * gegeben und koennen veraendert werden. 
		 */
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Used for models known by id; their field data are loaded on demand through commonCaller when
	 * a getter finds the model is still a proxy.
	 */
	public PoiStaticChoiceAttributeValueModelImpl(Long id, CommonCaller commonCaller) {
		super(id,commonCaller);
	}

	/**
	 * @return String
	 */
	public String getName() {
		// Fetching before the read keeps a proxy from returning its unloaded null field.
		if (isProxy()) {
			commonCaller.fetchModel(this);}
		return name;
	}

	/**
	 * @param String
	 *            name
	 */
	public void setName(String name) {
		this.setName(name, true);
	}

	/**
	 * The old value is read through getName so a proxy is fetched before comparing; EqualsBuilder
	 * compares null-safely, so null to null or "a" to "a" returns early with no dirty flag and no
	 * event. With setDirty false the field is written and the event fired, but nothing is recorded
	 * in ChangeSet.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					PoiStaticChoiceAttributeValueModelEnum.NAME.getPropertyName());
			}
		this.name = name;
		// finishChange runs only when startChange ran above, keeping the two calls paired.
		if (setDirty) {
			ChangeSet.finishChange();
			}
		// The event fires after the field is written, so listeners reading the model already see
		// the new value.
		fireValueChanged(PoiStaticChoiceAttributeValueModelEnum.NAME, name, oldName);
	}

	/**
	 * @return String
	 */
	public String getDescription() {
		if (isProxy()) {
			commonCaller.fetchModel(this);}
		return description;
	}

	/**
	 * @param String
	 *            description
	 */
	public void setDescription(String description) {
		this.setDescription(description, true);
	}

	/**
	 * Same pattern as setName: fetch via getter, skip equal values, track only when setDirty is
	 * true, then notify.
	 */
	private void setDescription(String description, boolean setDirty) {
		String oldDescription = getDescription();
		if (new EqualsBuilder().append(oldDescription, description).isEquals()) {
			return;}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					PoiStaticChoiceAttributeValueModelEnum.DESCRIPTION.getPropertyName());
			}
		this.description = description;
		if (setDirty) {
			ChangeSet.finishChange();
			}
		fireValueChanged(PoiStaticChoiceAttributeValueModelEnum.DESCRIPTION, description,
				oldDescription);
	}

	/**
	 * @return String
	 */
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);}
		return value;
	}

	/**
	 * @param String
	 *            value
	 */
	public void setValue(String value) {
		this.setValue(value, true);
	}

	/**
	 * Same pattern as setName for the value field.
	 */
	private void setValue(String value, boolean setDirty) {
		String oldValue = getValue();
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					PoiStaticChoiceAttributeValueModelEnum.VALUE.getPropertyName());
			}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
			}
		fireValueChanged(PoiStaticChoiceAttributeValueModelEnum.VALUE, value, oldValue);
	}

	/**
	 * @return Integer
	 */
	public Integer getSortOrder() {
		if (isProxy()) {
			commonCaller.fetchModel(this);}
		return sortOrder;
	}

	/**
	 * @param Integer
	 *            sortOrder
	 */
	public void setSortOrder(Integer sortOrder) {
		this.setSortOrder(sortOrder, true);
	}

	/**
	 * EqualsBuilder compares the Integers with equals, so two distinct Integer objects holding 5
	 * count as equal and nothing happens.
	 */
	private void setSortOrder(Integer sortOrder, boolean setDirty) {
		Integer oldSortOrder = getSortOrder();
		if (new EqualsBuilder().append(oldSortOrder, sortOrder).isEquals()) {
			return;}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					PoiStaticChoiceAttributeValueModelEnum.SORT_ORDER.getPropertyName());
			}
		this.sortOrder = sortOrder;
		if (setDirty) {
			ChangeSet.finishChange();
			}
		fireValueChanged(PoiStaticChoiceAttributeValueModelEnum.SORT_ORDER, sortOrder,
				oldSortOrder);
	}

	/**
	 * @return PoiAttributeValueDescriptorModel instance
	 */
	public PoiAttributeValueDescriptorModel getPoiAttributeValueDescriptor() {
		if (isProxy()) {
			commonCaller.fetchModel(this);}
		return poiAttributeValueDescriptor;
	}

	/**
	 * @param PoiAttributeValueDescriptorModel
	 *            poiAttributeValueDescriptor
	 */
	public void setPoiAttributeValueDescriptor(
			PoiAttributeValueDescriptorModel poiAttributeValueDescriptor) {
		this.setPoiAttributeValueDescriptor(poiAttributeValueDescriptor, true);
	}

	/**
	 * Unlike the other setters, this one compares by reference and keeps both sides of the
	 * relation in step: the model leaves the old descriptor's static choice values before the
	 * field changes and joins the new one after the event.
	 */
	private void setPoiAttributeValueDescriptor(
			PoiAttributeValueDescriptorModel poiAttributeValueDescriptor, boolean setDirty) {
		PoiAttributeValueDescriptorModel oldPoiAttributeValueDescriptor = getPoiAttributeValueDescriptor();
		// Modelinstanz gleich dann nichts tun
		if (oldPoiAttributeValueDescriptor == poiAttributeValueDescriptor) {
			return;}
		// Detaching from the old descriptor happens even when setDirty is false.
		if (oldPoiAttributeValueDescriptor != null) {
			oldPoiAttributeValueDescriptor.removeStaticChoiceValue(this);}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							PoiStaticChoiceAttributeValueModelEnum.POI_ATTRIBUTE_VALUE_DESCRIPTOR
									.getPropertyName());
		}
		this.poiAttributeValueDescriptor = poiAttributeValueDescriptor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				PoiStaticChoiceAttributeValueModelEnum.POI_ATTRIBUTE_VALUE_DESCRIPTOR,
				poiAttributeValueDescriptor, oldPoiAttributeValueDescriptor);
		// A null descriptor leaves the model attached to none.
		if (this.poiAttributeValueDescriptor != null) {
			this.poiAttributeValueDescriptor.addStaticChoiceValue(this);}
	}

	/**
	 * Fields are assigned directly rather than through the setters, so server data raise no dirty
	 * flag, no ChangeSet entry, no events and no add or remove on the descriptor's choice list;
	 * the descriptor is resolved to its cached model instance.
	 */
	@Override
	protected void updateByDto(PoiStaticChoiceAttributeValueFullDto poiStaticChoiceAttributeValueDto) {
		// Das alte Model mit den neuen Daten fuellen
		name = poiStaticChoiceAttributeValueDto.getName();
		description = poiStaticChoiceAttributeValueDto.getDescription();
		value = poiStaticChoiceAttributeValueDto.getValue();
		sortOrder = poiStaticChoiceAttributeValueDto.getSortOrder();
		poiAttributeValueDescriptor = (PoiAttributeValueDescriptorModel) getModelCache().getModel(
				poiStaticChoiceAttributeValueDto.getPoiAttributeValueDescriptor());
	}

	/**
	 * No nested master relations exist here, so nothing needs updating.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			PoiStaticChoiceAttributeValueFullDto poiStaticChoiceAttributeValueDto) {
		// Hat keine tiefer eingebetteten MasterRelations
	}

	/**
	 * Only the master descriptor is checked: when the DTO has no descriptor, its id is null or no
	 * model for it is cached, nothing is checked; otherwise a StaleStateException from
	 * checkStaleState passes to the caller.
	 */
	@Override
	protected void checkStaleByDto(PoiStaticChoiceAttributeValueFullDto poiStaticChoiceAttributeValueDto)
			throws StaleStateException {
		{
			final PoiAttributeValueDescriptorDto poiAttributeValueDescriptorDto = poiStaticChoiceAttributeValueDto.getPoiAttributeValueDescriptor();
			if ((poiAttributeValueDescriptorDto != null) && (poiAttributeValueDescriptorDto.getId() != null)) {
				final PoiAttributeValueDescriptorModelImpl masterModelToCheck = (PoiAttributeValueDescriptorModelImpl) getModelCache().getModel(
						PoiAttributeValueDescriptorModel.class, poiAttributeValueDescriptorDto.getId());
				
				if (masterModelToCheck != null) {
					masterModelToCheck.checkStaleState(poiAttributeValueDescriptorDto);
				}
			}
		}
		
	}

	/**
	 * Fields are read through the getters, so a proxy is fully fetched before the DTO is built.
	 */
	@Override
	public PoiStaticChoiceAttributeValueFullDto createDto() {
		final PoiStaticChoiceAttributeValueFullDto poiStaticChoiceAttributeValueDto;
		final Long id = getId();
		// A model without an id is not yet on the server, so the DTO carries the temporary UUID
		// instead of id and version.
		if (id == null) {
			poiStaticChoiceAttributeValueDto = new PoiStaticChoiceAttributeValueFullDto(getTempUUID());
			}
		else {
			poiStaticChoiceAttributeValueDto = new PoiStaticChoiceAttributeValueFullDto(id,
					getVersion());
			}
		poiStaticChoiceAttributeValueDto.setName(getName());
		poiStaticChoiceAttributeValueDto.setDescription(getDescription());
		poiStaticChoiceAttributeValueDto.setValue(getValue());
		poiStaticChoiceAttributeValueDto.setSortOrder(getSortOrder());

		// MasterRelations
		{
			// The descriptor is sent only as a proxy DTO, not as its full data.
			final PoiAttributeValueDescriptorModelImpl poiAttributeValueDescriptor = (PoiAttributeValueDescriptorModelImpl) getPoiAttributeValueDescriptor();
			if (poiAttributeValueDescriptor != null) {
				poiStaticChoiceAttributeValueDto.setPoiAttributeValueDescriptor(poiAttributeValueDescriptor.createProxy());}
		}
		return poiStaticChoiceAttributeValueDto;
	}

	/**
	 * The proxy carries only identity, either id and version or the temporary UUID, and no field
	 * values.
	 */
	@Override
	public PoiStaticChoiceAttributeValueProxyDto createProxy() {
		final PoiStaticChoiceAttributeValueProxyDto poiStaticChoiceAttributeValueDto;
		final Long id = getId();
		if (id == null) {
			poiStaticChoiceAttributeValueDto = new PoiStaticChoiceAttributeValueProxyDto(
					getTempUUID());
		}
		else {
			poiStaticChoiceAttributeValueDto = new PoiStaticChoiceAttributeValueProxyDto(id,
					getVersion());
		}
		return poiStaticChoiceAttributeValueDto;
	}

}
