/*
 * Carries one part of a tour as a mutable transfer object, with a getter and setter per field and
 * no logic. The tour field is typed as TourDto, so it may hold a TourProxyDto with identity only,
 * or a TourFullDto whose tourParts list leads back to this part. Constructors pass identity
 * straight to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

public class TourPartFullDto extends AbstractSpecificDto implements TourPartDto {

    private static final long serialVersionUID = 808946565097021494L;

    private String name;

    private String information;

    /**
     * Stored and returned as the same array reference, with no copy and no null check.
     */
    private StopDto[] stops;

    /**
     * Back reference to the owning tour; it is set independently of that tour's tourParts array,
     * so this class does not keep the two in step.
     */
    private TourDto tour;

    /**
     * Nullable Integer; nothing here sorts parts by it or checks it against other parts, so
     * duplicates or gaps are kept as set.
     */
    private Integer sortOrder;

    /**
     * The geometry is one object that can only be swapped as a whole, by replacing the reference
     * through setLineString.
     */
    private ImmutableLineStringDto lineString;

    private RouteType routeType;

    private RouteVehicleType routeVehicleType;

    private TourPartType tourPartType;

    private TourDifficultyLevelDto difficultyLevel;

    /**
     * Hands id and version to the base class unchanged.
     */
    public TourPartFullDto(final Long id, final Long version) {
        super(id, version);
    }

    /**
     * Forwards replaceId alone to the base class.
     */
    public TourPartFullDto(final Long replaceId) {
        super(replaceId);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(final String information) {
        this.information = information;
    }

    public StopDto[] getStops() {
        return stops;
    }

    public void setStops(final StopDto[] stops) {
        this.stops = stops;
    }

    public TourDto getTour() {
        return tour;
    }

    public void setTour(final TourDto tour) {
        this.tour = tour;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(final Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public ImmutableLineStringDto getLineString() {
        return lineString;
    }

    public void setLineString(final ImmutableLineStringDto lineString) {
        this.lineString = lineString;
    }

    public RouteType getRouteType() {
        return routeType;
    }

    public void setRouteType(final RouteType routeType) {
        this.routeType = routeType;
    }

    public RouteVehicleType getRouteVehicleType() {
        return routeVehicleType;
    }

    public void setRouteVehicleType(final RouteVehicleType routeVehicleType) {
        this.routeVehicleType = routeVehicleType;
    }

    public TourPartType getTourPartType() {
        return tourPartType;
    }

    public void setTourPartType(final TourPartType tourPartType) {
        this.tourPartType = tourPartType;
    }

    public TourDifficultyLevelDto getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(final TourDifficultyLevelDto difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

}
