/*
 * Keeps an area filter's four properties on the client, loading them on demand and tracking edits.
 * Getters fetch the model through commonCaller while it is a proxy. Setters compare against the
 * old value, mark the model dirty, record the assignment in a ChangeSet change named by the
 * property and fire a value-changed event. updateByDto fills the fields from a server DTO without
 * that tracking, and createDto and createProxy turn the model back into full or reference-only
 * DTOs.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AreaFilterFullDto;
import de.alrevio.peppergis.dto.filter.AreaFilterProxyDto;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaFilterModelImpl extends AbstractModel<AreaFilterFullDto, AreaFilterProxyDto> implements AreaFilterModel {

	private String name;
	private String shortCut;
	private AttributeValueFilterModel attributeValueFilter;
	private Boolean modifiable;

	/**
	 * Ties each property to the name string given to ChangeSet.startChange; the setters pass the
	 * constant itself to fireValueChanged.
	 */
	public enum AreaFilterModelEnum {
		NAME("name"), SHORT_CUT("shortCut"), ATTRIBUTE_VALUE_FILTER("attributeValueFilter"), MODIFIABLE("modifiable"),
		;

		private String propertyName;

		private AreaFilterModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Starts a ChangeSet change for this object with a null property name and finishes it at once;
	 * no id or commonCaller is set here.
	 */
	public AreaFilterModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AreaFilterModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Reads the field only after a commonCaller fetch when isProxy() holds; every getter in this
	 * class follows this pattern.
	 */
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * The old value comes through getName, which may fetch. EqualsBuilder treats two nulls as
	 * equal, so "North" to "North" or null to null returns with no dirty flag, no change and no
	 * event. Null to "North" marks the model dirty, records the change under "name" and fires NAME
	 * with ("North", null). The event fires even when setDirty is false.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaFilterModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterModelEnum.NAME, name, oldName);
	}


	public String getShortCut() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return shortCut;
	}

	public void setShortCut(String shortCut) {
		setShortCut(shortCut, true);
	}

	/**
	 * Same steps as setName, recorded under "shortCut".
	 */
	private void setShortCut(String shortCut, boolean setDirty) {
		String oldShortCut = getShortCut();
		if (new EqualsBuilder().append(oldShortCut, shortCut).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaFilterModelEnum.SHORT_CUT.getPropertyName());
		}
		this.shortCut = shortCut;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterModelEnum.SHORT_CUT, shortCut, oldShortCut);
	}


	public AttributeValueFilterModel getAttributeValueFilter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter) {
		setAttributeValueFilter(attributeValueFilter, true);
	}

	/**
	 * Compares by reference, so a distinct but equal filter instance still counts as a change.
	 */
	private void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter, boolean setDirty) {
		AttributeValueFilterModel oldAttributeValueFilter = getAttributeValueFilter();
		if (oldAttributeValueFilter == attributeValueFilter) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaFilterModelEnum.ATTRIBUTE_VALUE_FILTER.getPropertyName());
		}
		this.attributeValueFilter = attributeValueFilter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterModelEnum.ATTRIBUTE_VALUE_FILTER, attributeValueFilter, oldAttributeValueFilter);
	}


	public Boolean getModifiable() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		setModifiable(modifiable, true);
	}

	/**
	 * EqualsBuilder compares the Boolean values, so null to FALSE is a change and TRUE to TRUE is
	 * not.
	 */
	private void setModifiable(Boolean modifiable, boolean setDirty) {
		Boolean oldModifiable = getModifiable();
		if (new EqualsBuilder().append(oldModifiable, modifiable).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AreaFilterModelEnum.MODIFIABLE.getPropertyName());
		}
		this.modifiable = modifiable;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AreaFilterModelEnum.MODIFIABLE, modifiable, oldModifiable);
	}


	/**
	 * Assigns the fields directly rather than through the setters, so loading sets no dirty flag,
	 * records no change and fires no events. The nested filter DTO is turned into its model
	 * through the model cache.
	 */
	@Override
	protected void updateByDto(AreaFilterFullDto areaFilterDto) {
		name = areaFilterDto.getName();
		shortCut = areaFilterDto.getShortCut();
		attributeValueFilter = (AttributeValueFilterModel) getModelCache().getModel(areaFilterDto.getAttributeValueFilter());
		modifiable = areaFilterDto.getModifiable();
	}

	@Override
	protected void updateMasterRelationsByDto(AreaFilterFullDto areaFilterDto) {
	}

	/**
	 * Only the nested filter is checked, and only when its DTO has an id and a model for that id
	 * is cached; that model's checkStaleState may throw StaleStateException.
	 */
	@Override
	protected void checkStaleByDto(AreaFilterFullDto areaFilterDto) throws StaleStateException {
		AttributeValueFilterDto attributeValueFilterDto = areaFilterDto.getAttributeValueFilter();
		if ( (attributeValueFilterDto != null) && (attributeValueFilterDto.getId() != null) ) {
			AttributeValueFilterModelImpl attributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache().getModel(AttributeValueFilterModel.class, attributeValueFilterDto.getId());
			if (attributeValueFilterModel != null) {
				attributeValueFilterModel.checkStaleState(attributeValueFilterDto);
			}
		}
	}


	/**
	 * A null id means an unsaved model, which is sent with its temporary UUID; otherwise the id
	 * and version identify it. The nested filter goes out as its proxy DTO only, and it must be an
	 * AttributeValueFilterModelImpl for the cast to succeed.
	 */
	@Override
	public AreaFilterFullDto createDto() {
		Long id = getId();
		AreaFilterFullDto areaFilterDto;
		if (id == null) {
			areaFilterDto = new AreaFilterFullDto(getTempUUID());
		} else {
			areaFilterDto = new AreaFilterFullDto(id, getVersion());
		}
		areaFilterDto.setName(getName());
		areaFilterDto.setShortCut(getShortCut());
		AttributeValueFilterModelImpl attributeValueFilter_l = (AttributeValueFilterModelImpl) getAttributeValueFilter();
		if (attributeValueFilter_l != null) {
			areaFilterDto.setAttributeValueFilter(attributeValueFilter_l.createProxy());
		}
		areaFilterDto.setModifiable(getModifiable());
		return areaFilterDto;
	}

	/**
	 * Carries identity only, chosen the same way as in createDto.
	 */
	@Override
	public AreaFilterProxyDto createProxy() {
		Long id = getId();
		AreaFilterProxyDto areaFilterDto;
		if (id == null) {
			areaFilterDto = new AreaFilterProxyDto(getTempUUID());
		} else {
			areaFilterDto = new AreaFilterProxyDto(id, getVersion());
		}
		return areaFilterDto;
	}
}
