package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;

/**
 * Adds layer, area, edition and delivery round ids to the inherited chart search criteria; each is
 * null until set.
 */
public class AreaObjectionSearchDto
    extends ChartSearchDto {

    private static final long serialVersionUID = -2890838147878781329L;

    private Long layerId;

    private Long areaId;

    private Long editionId;

    /**
     * All four ids are boxed Longs, so they can be null, which a primitive long could not be.
     */
    private Long deliveryRoundId;

    /**
     * @return the layerId
     */
    public Long getLayerId() {
        return this.layerId;
    }

    /**
     * @param layerId
     *            the layerId to set
     */
    public void setLayerId(Long layerId) {
        this.layerId = layerId;
    }

    /**
     * @return the areaId
     */
    public Long getAreaId() {
        return this.areaId;
    }

    /**
     * @param areaId
     *            the areaId to set
     */
    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    /**
     * @return the editionId
     */
    public Long getEditionId() {
        return this.editionId;
    }

    /**
     * @param editionId
     *            the editionId to set
     */
    public void setEditionId(Long editionId) {
        this.editionId = editionId;
    }

    /**
     * @return the deliveryRoundId
     */
    public Long getDeliveryRoundId() {
        return this.deliveryRoundId;
    }

    /**
     * @param deliveryRoundId
     *            the deliveryRoundId to set
     */
    public void setDeliveryRoundId(Long deliveryRoundId) {
        this.deliveryRoundId = deliveryRoundId;
    }

}
