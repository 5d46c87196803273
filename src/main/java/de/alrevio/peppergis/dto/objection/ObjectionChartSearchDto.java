/*
 * Extends the values of ChartSearchDto with objection-specific ones: medium, objection type,
 * several entity ids, distribution order statuses and objection statuses. Like its parent, it only
 * stores what callers set, so a field left unset stays null.
 */
package de.alrevio.peppergis.dto.objection;

import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;

import java.util.Collection;
import java.util.Set;

public class ObjectionChartSearchDto extends ChartSearchDto {

    /**
     * This class uses serial version 1 rather than a generated number. Changing the number would
     * stop serialized forms written under the old value from reading back.
     */
    private static final long serialVersionUID = 1L;

    private Medium medium;
    /**
     * Type and the other fields here belong only to this subclass; the cause id and product still
     * live in ChartSearchDto.
     */
    private ObjectionType type;

    private Long distributionProjectId;
    private Long distributionProductId;
    private Long branchId;
    private Long staffId;

    private Long layerId;
    private Long areaId;
    /**
     * Held as any Collection, so duplicates and order stay as the caller supplied them, unlike
     * objectionStatus below, which is a Set.
     */
    private Collection<DistributionOrderStatus> distributionOrderStatus;
    
    /**
     * The set is stored by reference, so a caller that later edits it changes this object too.
     */
    private Set<ObjectionStatus> objectionStatus;

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(final Medium medium) {
        this.medium = medium;
    }

    public ObjectionType getType() {
        return type;
    }

    public void setType(final ObjectionType type) {
        this.type = type;
    }

    public Long getDistributionProjectId() {
        return distributionProjectId;
    }

    public void setDistributionProjectId(final Long distributionProjectId) {
        this.distributionProjectId = distributionProjectId;
    }

    public Long getDistributionProductId() {
        return distributionProductId;
    }

    public void setDistributionProductId(final Long distributionProductId) {
        this.distributionProductId = distributionProductId;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(final Long branchId) {
        this.branchId = branchId;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(final Long staffId) {
        this.staffId = staffId;
    }

    public Long getLayerId() {
        return layerId;
    }

    public void setLayerId(final Long layerId) {
        this.layerId = layerId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(final Long areaId) {
        this.areaId = areaId;
    }

    public Collection<DistributionOrderStatus> getDistributionOrderStatus() {
        return distributionOrderStatus;
    }

    public void setDistributionOrderStatus(Collection<DistributionOrderStatus> distributionOrderStatus) {
        this.distributionOrderStatus = distributionOrderStatus;
    }

    public Set<ObjectionStatus> getObjectionStatus() {
        return objectionStatus;
    }

    public void setObjectionStatus(Set<ObjectionStatus> objectionStatus) {
        this.objectionStatus = objectionStatus;
    }

    
}
