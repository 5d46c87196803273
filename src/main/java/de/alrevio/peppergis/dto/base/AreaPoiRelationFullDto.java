package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

/**
 * Full form of the relation, holding every field. References are typed by the Dto interfaces, so
 * any implementation of them can be stored.
 */
public class AreaPoiRelationFullDto extends AbstractSpecificDto implements AreaPoiRelationDto {

	private static final long serialVersionUID = 6484521216535600459L;

	private PoiDto poi;

	private AreaObjectDto areaObject;

	private String parkingInformation;

	private String delivererInformation;

	private ServiceDto service;

	private DeliveryRoundDto deliveryRound;

	/**
	 * Both constructors only hand their arguments to AbstractSpecificDto, and every field starts
	 * null.
	 */
	public AreaPoiRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaPoiRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	@Override
	public PoiDto getPoi() {
		return this.poi;
	}

	@Override
	public void setPoi(PoiDto poi) {
		this.poi = poi;
	}

	@Override
	public AreaObjectDto getAreaObject() {
		return this.areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	@Override
	public String getParkingInformation() {
		return this.parkingInformation;
	}

	@Override
	public void setParkingInformation(String parkingInformation) {
		this.parkingInformation = parkingInformation;
	}

	@Override
	public String getDelivererInformation() {
		return this.delivererInformation;
	}

	@Override
	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
	}

	@Override
	public ServiceDto getService() {
		return this.service;
	}

	@Override
	public void setService(ServiceDto service) {
		this.service = service;
	}

	@Override
	public DeliveryRoundDto getDeliveryRound() {
		return this.deliveryRound;
	}

	@Override
	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}
}
