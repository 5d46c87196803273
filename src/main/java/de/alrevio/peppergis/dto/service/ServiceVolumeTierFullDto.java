/*
 * Pairs a service with a volume and a discount value, all set through plain setters after the
 * constructor hands identity data to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.ServiceDto;

public class ServiceVolumeTierFullDto extends AbstractSpecificDto implements ServiceVolumeTierDto {

	private static final long serialVersionUID = 1269156586809146352L;
	private ServiceDto service;
    /**
     * Volume and discount are nullable Doubles without range or sign checks; how they relate is
     * left to the code that reads them.
     */
    private Double volume;
    private Double discount;

    public ServiceVolumeTierFullDto(Long id, Long version) {
	super(id, version);
    }

    public ServiceVolumeTierFullDto(Long replaceId) {
	super(replaceId);
    }

    public ServiceDto getService() {
	return service;
    }

    public void setService(ServiceDto service) {
	this.service = service;
    }

    public Double getVolume() {
	return volume;
    }

    public void setVolume(Double volume) {
	this.volume = volume;
    }

    public Double getDiscount() {
	return discount;
    }

    public void setDiscount(Double discount) {
	this.discount = discount;
    }

}
