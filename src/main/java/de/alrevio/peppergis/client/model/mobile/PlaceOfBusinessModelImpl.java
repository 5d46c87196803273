/*
 * Client-side model holding just a number and a name. Getters fetch through commonCaller while the
 * model is a proxy. Setters skip equal values, mark the model dirty, wrap the write in a ChangeSet
 * change and fire a value-changed event. updateByDto copies both fields from a full DTO silently.
 * createDto sends the fields with the id and version, or with the temp UUID when there is no id.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.mobile.PlaceOfBusinessFullDto;
import de.alrevio.peppergis.dto.mobile.PlaceOfBusinessProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class PlaceOfBusinessModelImpl extends
		AbstractModel<PlaceOfBusinessFullDto, PlaceOfBusinessProxyDto>
		implements PlaceOfBusinessModel {

	// property fields
	private String number;
	private String name;

	/**
	 * The property names match the field names and are the strings recorded by
	 * ChangeSet.startChange.
	 */
	public enum PlaceOfBusinessModelEnum {
		NUMBER("number"), NAME("name");

		private String propertyName;

		private PlaceOfBusinessModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	public PlaceOfBusinessModelImpl() {
		// opens and closes an empty change for this new model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public PlaceOfBusinessModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getNumber() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.number;
	}

	@Override
	public void setNumber(String number) {
		setNumber(number, true);
	}

	/**
	 * EqualsBuilder treats two nulls as equal, so only a real change marks the model dirty and
	 * fires an event; with setDirty false only the field write and the event happen.
	 */
	private void setNumber(String number, boolean setDirty) {
		String oldNumber = getNumber();
		if (new EqualsBuilder().append(oldNumber, number).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							PlaceOfBusinessModelEnum.NUMBER.getPropertyName());
		}
		this.number = number;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PlaceOfBusinessModelEnum.NUMBER, number, oldNumber);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return this.name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(this,
							PlaceOfBusinessModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(PlaceOfBusinessModelEnum.NAME, name, oldName);
	}

	/**
	 * Assigns the fields directly, so loading a DTO records no change and fires no event.
	 */
	@Override
	protected void updateByDto(PlaceOfBusinessFullDto placeOfBusinessDto) {
		number = placeOfBusinessDto.getNumber();
		name = placeOfBusinessDto.getName();
	}

	@Override
	protected void updateMasterRelationsByDto(
			PlaceOfBusinessFullDto placeOfBusinessDto) {
	}

	/**
	 * Intentionally empty: this model has no related models whose state could be checked.
	 */
	@Override
	protected void checkStaleByDto(PlaceOfBusinessFullDto placeOfBusinessDto)
			throws StaleStateException {
	}

	@Override
	public PlaceOfBusinessFullDto createDto() {
		PlaceOfBusinessFullDto placeOfBusinessDto;
		Long id = getId();
		if (id == null) {
			placeOfBusinessDto = new PlaceOfBusinessFullDto(getTempUUID());
		} else {
			placeOfBusinessDto = new PlaceOfBusinessFullDto(id, getVersion());
		}
		placeOfBusinessDto.setNumber(getNumber());
		placeOfBusinessDto.setName(getName());
		return placeOfBusinessDto;
	}

	/**
	 * Carries only the id with the version, or the temp UUID, with no number or name.
	 */
	@Override
	public PlaceOfBusinessProxyDto createProxy() {
		PlaceOfBusinessProxyDto placeOfBusinessDto;
		Long id = getId();
		if (id == null) {
			placeOfBusinessDto = new PlaceOfBusinessProxyDto(getTempUUID());
		} else {
			placeOfBusinessDto = new PlaceOfBusinessProxyDto(id, getVersion());
		}
		return placeOfBusinessDto;
	}

}
