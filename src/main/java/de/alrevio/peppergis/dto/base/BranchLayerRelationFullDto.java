package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

/**
 * Links a branch to an area layer. Fields start null, and setters store their arguments as given,
 * without checks.
 */
public class BranchLayerRelationFullDto extends AbstractSpecificDto
        implements BranchLayerRelationDto {

    private static final long serialVersionUID = -4566834846020322949L;

    public BranchLayerRelationFullDto(Long id, Long version) {
        super(id, version);
    }

    public BranchLayerRelationFullDto(final Long replaceId) {
        super(replaceId);
    }

    private BranchDto branch;

    private AreaLayerDto layer;

    /**
     * Boxed Boolean, so it can be null as well as true or false, and unboxing null throws
     * NullPointerException. Nothing here ties its value to the contents of areas.
     */
    private Boolean allAreas;

    /**
     * Stored and returned by reference, not copied. Null and empty are kept as given.
     */
    private BranchLayerRelationAreaDto[] areas;

    /**
     * Gets branch.
     *
     * @return the branch
     */
    public BranchDto getBranch() {
        return branch;
    }

    /**
     * Sets branch.
     *
     * @param branch the branch
     */
    public void setBranch(BranchDto branch) {
        this.branch = branch;
    }

    /**
     * Gets layer.
     *
     * @return the layer
     */
    public AreaLayerDto getLayer() {
        return layer;
    }

    /**
     * Sets layer.
     *
     * @param layer the layer
     */
    public void setLayer(AreaLayerDto layer) {
        this.layer = layer;
    }

    /**
     * Gets all areas.
     *
     * @return the all areas
     */
    public Boolean getAllAreas() {
        return allAreas;
    }

    /**
     * Sets all areas.
     *
     * @param allAreas the all areas
     */
    public void setAllAreas(Boolean allAreas) {
        this.allAreas = allAreas;
    }

    /**
     * Get areas branch layer relation area dto [ ].
     *
     * @return the branch layer relation area dto [ ]
     */
    public BranchLayerRelationAreaDto[] getAreas() {
        return areas;
    }

    /**
     * Sets areas.
     *
     * @param areas the areas
     */
    public void setAreas(BranchLayerRelationAreaDto[] areas) {
        this.areas = areas;
    }

}
