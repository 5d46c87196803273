/*
 * Groups the calculation settings of one deliverer: an average radius for the kilometre figures,
 * factor entries tied to time periods, and the radius areas, products and regular areas assigned
 * to it, together with a link back to the deliverer. Each AreaDelivererFactorFullDto points back
 * to its employment through delivererEmployment. Nothing here keeps the two directions in step, so
 * both sides must be set. All arrays are stored and returned as the same instances, without
 * copying.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full Dto-Implementation for {@link AreaDelivererEmploymentDto}
 */
public class AreaDelivererEmploymentFullDto extends AbstractSpecificDto implements AreaDelivererEmploymentDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 4168006224015107028L;

    /**
     * Durchschnittradius fuer die Kilometerberechnung
     */
    private Integer employmentRadius;

    /**
     * Faktoren in Abhaengigkeit zum Zeitraum
     */
    private AreaDelivererFactorDto[] factors;

    /**
     * Zuordnung zu Radiusflaechen
     */
    private AreaDelivererRadiusAreaDto[] radiusAreas;

    /**
     * Produktzuordnung
     */
    private AreaDelivererProductDto[] products;

    /**
     * Zuordnung zum Zusteller
     */
    private AreaDelivererDto deliverer;
    /**
     * Regular area assignments, kept apart from radiusAreas; like the other arrays, this stays
     * null until setRegularAreas is called.
     */
    private AreaDelivererRegularAreaDto[] regularAreas;

    public AreaDelivererEmploymentFullDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererEmploymentFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * The value is a boxed Integer, so null means no radius has been set.
     */
    public Integer getEmploymentRadius() {
        return employmentRadius;
    }

    public void setEmploymentRadius(Integer employmentRadius) {
        this.employmentRadius = employmentRadius;
    }

    public AreaDelivererFactorDto[] getFactors() {
        return factors;
    }

    public void setFactors(AreaDelivererFactorDto[] factors) {
        this.factors = factors;
    }

    public AreaDelivererRadiusAreaDto[] getRadiusAreas() {
        return radiusAreas;
    }

    public void setRadiusAreas(AreaDelivererRadiusAreaDto[] radiusAreas) {
        this.radiusAreas = radiusAreas;
    }

    public AreaDelivererProductDto[] getProducts() {
        return products;
    }

    public void setProducts(AreaDelivererProductDto[] products) {
        this.products = products;
    }

    public AreaDelivererDto getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(AreaDelivererDto deliverer) {
        this.deliverer = deliverer;
    }

    public AreaDelivererRegularAreaDto[] getRegularAreas() {
        return regularAreas;
    }

    public void setRegularAreas(AreaDelivererRegularAreaDto[] regularAreas) {
        this.regularAreas = regularAreas;
    }
}
