package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

/**
 * Links one BranchLayerRelationDto to one AreaObjectDto. Both start null, and neither setter
 * checks its argument.
 */
public class BranchLayerRelationAreaFullDto extends AbstractSpecificDto
        implements BranchLayerRelationAreaDto {

    private static final long serialVersionUID = 325474242724006738L;

    public BranchLayerRelationAreaFullDto(Long id, Long version) {
        super(id, version);
    }

    public BranchLayerRelationAreaFullDto(final Long replaceId) {
        super(replaceId);
    }

    /**
     * Typed by interface, so this can be a BranchLayerRelationProxyDto as well as a full relation.
     * Code reading it must not assume the full type.
     */
    private BranchLayerRelationDto branchLayerRelation;

    private AreaObjectDto area;

    /**
     * Gets branch layer relation.
     *
     * @return the branch layer relation
     */
    public BranchLayerRelationDto getBranchLayerRelation() {
        return branchLayerRelation;
    }

    /**
     * Sets branch layer relation.
     *
     * @param branchLayerRelation the branch layer relation
     */
    public void setBranchLayerRelation(
            BranchLayerRelationDto branchLayerRelation) {
        this.branchLayerRelation = branchLayerRelation;
    }

    /**
     * Gets area.
     *
     * @return the area
     */
    public AreaObjectDto getArea() {
        return area;
    }

    /**
     * Sets area.
     *
     * @param area the area
     */
    public void setArea(AreaObjectDto area) {
        this.area = area;
    }

}
