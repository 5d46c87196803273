/*
 * Holds a letter sort order on the client and keeps it in step with its DTO forms. While the model
 * is still a proxy, each getter asks commonCaller to fetch it before reading its field. Each
 * public setter skips unchanged values, marks the model dirty, wraps the field write in a
 * ChangeSet change named after the property, and then fires a change event. The letter setter also
 * moves this object from the old letter's sort orders to the new one's. updateByDto fills the
 * fields from a full DTO, and createDto and createProxy build full or identity-only DTOs back.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModelImpl;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.LetterSortOrderFullDto;
import de.alrevio.peppergis.dto.base.LetterSortOrderProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class LetterSortOrderModelImpl extends AbstractModel<LetterSortOrderFullDto, LetterSortOrderProxyDto> implements LetterSortOrderModel {
	private Integer value;
	private RouteVehicleType vehicle;
	private DeliveryRoundModel deliveryRound;
	private LetterModel letter;

	/**
	 * Each constant is the key passed to fireValueChanged, and getPropertyName gives the string
	 * handed to ChangeSet.startChange; the strings equal the field names.
	 */
	public static enum LetterSortOrderModelEnum {
		VALUE("value"), VEHICLE("vehicle"), DELIVERY_ROUND("deliveryRound"), LETTER("letter");

		private String propertyName;

		private LetterSortOrderModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Opens and closes a ChangeSet change with a null property around nothing, so ChangeSet gets a
	 * change for this new instance before any property is set.
	 */
	public LetterSortOrderModelImpl() {
		// empty model
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Builds a model known only by its id; the getters later use commonCaller to fetch its data
	 * while isProxy() holds.
	 */
	public LetterSortOrderModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Integer getValue() {
		// Lazy-load guard shared by every getter here: fetch first while this is a proxy, then
		// return the field.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(Integer value) {
		setValue(value, true);
	}

	/**
	 * With setDirty false, the value is assigned and the event fired, but there is no dirty flag
	 * and no ChangeSet change.
	 */
	private void setValue(Integer value, boolean setDirty) {
		// Reading through getValue() rather than the field fetches a proxy first, so the
		// comparison and the event use the loaded old value.
		Integer oldValue = getValue();
		// EqualsBuilder compares null-safely with equals: old 5 and new 5, or null and null,
		// return here with no event; null and 5 go on.
		if (new EqualsBuilder().append(oldValue, value).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			// The change is opened before the field write and finished right after it, so
			// ChangeSet sees the assignment inside a change for property value.
			ChangeSet.startChange(this, LetterSortOrderModelEnum.VALUE.getPropertyName());
		}
		this.value = value;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Fired after finishChange, with the new value first and the old one second.
		fireValueChanged(LetterSortOrderModelEnum.VALUE, value, oldValue);
	}

	@Override
	public RouteVehicleType getVehicle() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return vehicle;
	}

	@Override
	public void setVehicle(RouteVehicleType vehicle) {
		setVehicle(vehicle, true);
	}

	private void setVehicle(RouteVehicleType vehicle, boolean setDirty) {
		RouteVehicleType oldVehicle = getVehicle();
		// The enum values are compared with equals, so setting the same vehicle type again returns
		// with no dirty flag and no event.
		if (new EqualsBuilder().append(oldVehicle, vehicle).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterSortOrderModelEnum.VEHICLE.getPropertyName());
		}
		this.vehicle = vehicle;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterSortOrderModelEnum.VEHICLE, vehicle, oldVehicle);
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	private void setDeliveryRound(DeliveryRoundModel deliveryRound, boolean setDirty) {
		DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		// Compared by identity: a different DeliveryRoundModel instance counts as a change even if
		// it equals the current one.
		if (oldDeliveryRound == deliveryRound) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterSortOrderModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterSortOrderModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
	}

	@Override
	public LetterModel getLetter() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return letter;
	}

	@Override
	public void setLetter(LetterModel letter) {
		setLetter(letter, true);
	}

	private void setLetter(LetterModel letter, boolean setDirty) {
		LetterModel oldLetter = getLetter();
		if (oldLetter == letter) {
			return;
		}
		// Detach from the old letter before the field changes, while getLetter() still returns it.
		if (oldLetter != null) {
			oldLetter.removeSortOrder(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, LetterSortOrderModelEnum.LETTER.getPropertyName());
		}
		this.letter = letter;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(LetterSortOrderModelEnum.LETTER, letter, oldLetter);
		// Attach to the new letter only after the field is set and the event fired, so
		// addSortOrder sees this object already pointing at that letter; with null it is added to
		// no letter.
		if (this.letter != null) {
			this.letter.addSortOrder(this);
		}
	}

	@Override
	protected void updateByDto(LetterSortOrderFullDto letterSortOrderDto) {
		// Direct field writes bypass the setters: no dirty flag, ChangeSet change, event or letter
		// sort-order update happens here.
		value = letterSortOrderDto.getValue();
		vehicle = letterSortOrderDto.getVehicle();
		// References are replaced by the model cache's instances for the referenced DTOs.
		deliveryRound = (DeliveryRoundModel) getModelCache().getModel(letterSortOrderDto.getDeliveryRound());
		letter = (LetterModel) getModelCache().getModel(letterSortOrderDto.getLetter());
	}

	@Override
	protected void updateMasterRelationsByDto(LetterSortOrderFullDto letterSortOrderDto) {
	}

	@Override
	protected void checkStaleByDto(LetterSortOrderFullDto letterSortOrderDto) throws StaleStateException {
		// Only a reference that carries an id and whose model is already cached is checked; that
		// model's checkStaleState may throw StaleStateException, which propagates to the caller.
		DeliveryRoundDto deliveryRoundDto = letterSortOrderDto.getDeliveryRound();
		if (deliveryRoundDto != null && deliveryRoundDto.getId() != null) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null) {
				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
		LetterDto letterDto = letterSortOrderDto.getLetter();
		if (letterDto != null && letterDto.getId() != null) {
			LetterModelImpl letterModel = (LetterModelImpl) getModelCache().getModel(LetterModel.class, letterDto.getId());
			if (letterModel != null) {
				letterModel.checkStaleState(letterDto);
			}
		}
	}

	@Override
	public LetterSortOrderFullDto createDto() {
		Long id = getId();
		LetterSortOrderFullDto letterSortOrderDto;
		// A model without an id is identified by its temporary UUID, and one with an id by its id
		// and version.
		if (id == null) {
			letterSortOrderDto = new LetterSortOrderFullDto(getTempUUID());
		} else {
			letterSortOrderDto = new LetterSortOrderFullDto(id, getVersion());
		}
		letterSortOrderDto.setValue(getValue());
		letterSortOrderDto.setVehicle(getVehicle());
		// References go out as proxy DTOs carrying only identity; a null reference leaves the DTO
		// field unset.
		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) {
			letterSortOrderDto.setDeliveryRound(deliveryRound.createProxy());
		}
		LetterModelImpl letter = (LetterModelImpl) getLetter();
		if (letter != null) {
			letterSortOrderDto.setLetter(letter.createProxy());
		}
		return letterSortOrderDto;
	}
	
	@Override
	public LetterSortOrderProxyDto createProxy() {
		Long id = getId();
		LetterSortOrderProxyDto letterSortOrderDto;
		if (id == null) {
			letterSortOrderDto = new LetterSortOrderProxyDto(getTempUUID());
		} else {
			letterSortOrderDto = new LetterSortOrderProxyDto(id, getVersion());
		}
		return letterSortOrderDto;
	}

}
