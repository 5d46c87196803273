/*
 * Mutable holder for a deliverer's employment radius, its factor and service arrays and the
 * deliverer, all reached through getters and setters that do no checks. Factors are typed
 * DelivererFactorDto, so they may be full or proxy objects, and a full factor points back to an
 * employment through its delivererEmployment field.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DelivererEmploymentFullDto extends AbstractSpecificDto implements
		DelivererEmploymentDto {

	private static final long serialVersionUID = -7150456956187398474L;

	private Integer employmentRadius;

	/**
	 * Both arrays are shared rather than copied by the getter and the setter.
	 */
	private DelivererFactorDto[] factors;

	private DelivererServiceDto[] services;

	private DelivererDto deliverer;

	public DelivererEmploymentFullDto(Long id, Long version) {
		super(id, version);
	}

	public DelivererEmploymentFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getEmploymentRadius() {
		return employmentRadius;
	}

	public void setEmploymentRadius(Integer employmentRadius) {
		this.employmentRadius = employmentRadius;
	}

	public DelivererFactorDto[] getFactors() {
		return factors;
	}

	public void setFactors(DelivererFactorDto[] factors) {
		this.factors = factors;
	}

	public DelivererServiceDto[] getServices() {
		return services;
	}

	public void setServices(DelivererServiceDto[] services) {
		this.services = services;
	}

	public DelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}
}
