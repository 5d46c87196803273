package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

/**
 * This Dto class represents full dtos.
 */
public class DetaillessAreaObjectGeometryFullDto
    extends AbstractSpecificDto
    implements DetaillessAreaObjectGeometryDto {

    /**
     * Indicates a serializable class.
     */
    private static final long serialVersionUID = 3871938397579989658L;

    /**
     * Reference to areaObject.
     */
    private AreaObjectDto areaObject;

    /**
     * Reference to fromScale.
     */
    private Double fromScale;

    /**
     * Reference to geom.
     */
    private ImmutablePolygonKindDto geom;

    /**
     * Both constructors only forward to the superclass; areaObject, fromScale and geom start out
     * null.
     */
    public DetaillessAreaObjectGeometryFullDto(Long id, Long version) {
        super(id, version);
    }

    public DetaillessAreaObjectGeometryFullDto(Long replaceId) {
        super(replaceId);
    }

    /**
     * Returns associated areaObject reference.
     */
    public AreaObjectDto getAreaObject() {
        return areaObject;
    }

    public void setAreaObject(AreaObjectDto areaObject) {
        this.areaObject = areaObject;
    }

    /**
     * Returns associated fromScale reference.
     */
    public Double getFromScale() {
        return fromScale;
    }

    /**
     * Boxed Double, so null is possible; no range or sign check is made on the scale.
     */
    public void setFromScale(Double fromScale) {
        this.fromScale = fromScale;
    }

    /**
     * Returns associated geom reference.
     */
    public ImmutablePolygonKindDto getGeom() {
        return geom;
    }

    /**
     * Stored as given, with no check that the geometry belongs to areaObject.
     */
    public void setGeom(ImmutablePolygonKindDto geom) {
        this.geom = geom;
    }


}
