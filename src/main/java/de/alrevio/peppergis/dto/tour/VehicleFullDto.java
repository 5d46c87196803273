/*
 * Carries a vehicle's data as a mutable bean whose fields all start null, since both constructors
 * only forward their ids to the superclass. Accessors store and return values unchanged, with no
 * checks on plate format or mileage range.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

/**
 * Full form of a vehicle: the fields its client model reads and writes, each a plain nullable slot
 * with a getter and a setter.
 */
public class VehicleFullDto extends AbstractSpecificDto implements VehicleDto {

	private static final long serialVersionUID = 101081285000058718L;

	private RouteVehicleType type;
	/**
	 * This is Boolean, not boolean, so null is a third state. An unboxing test like if
	 * (getActive()) throws NullPointerException when the flag was never set.
	 */
	private Boolean active;
	private String name;
	private String licensePlate;
	/**
	 * No range check is applied: a negative or any other int value is accepted as given.
	 */
	private Integer mileageKilometers;
	private DelivererDto deliverer;
	/**
	 * editor and historyChangeType are plain slots filled by whoever builds the object. Nothing
	 * here updates them when other setters run.
	 */
	private UserDto editor;
	private HistoryChangeType historyChangeType;

	public VehicleFullDto(Long id, Long version) {
		super(id, version);
	}

	public VehicleFullDto(Long replaceId) {
		super(replaceId);
	}

	public RouteVehicleType getType() {
		return type;
	}

	public void setType(RouteVehicleType type) {
		this.type = type;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public Integer getMileageKilometers() {
		return mileageKilometers;
	}

	public void setMileageKilometers(Integer mileageKilometers) {
		this.mileageKilometers = mileageKilometers;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
}
