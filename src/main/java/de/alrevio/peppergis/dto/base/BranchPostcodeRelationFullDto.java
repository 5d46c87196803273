package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.PostcodeDto;

import java.util.Date;

/**
 * Links one branch to one postcode and carries a validFrom date. All three fields start null, and
 * no setter checks its argument.
 */
public class BranchPostcodeRelationFullDto extends AbstractSpecificDto
        implements BranchPostcodeRelationDto {

    private static final long serialVersionUID = 2346377210107699064L;

    public BranchPostcodeRelationFullDto(Long id, Long version) {
        super(id, version);
    }

    public BranchPostcodeRelationFullDto(final Long replaceId) {
        super(replaceId);
    }

    private BranchDto branch;

    private PostcodeDto postcode;

    /**
     * The Date is mutable and kept by reference. Changing the instance passed to the setter, or
     * the one returned by the getter, changes this DTO too.
     */
    private Date validFrom;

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
     * Gets postcode.
     *
     * @return the postcode
     */
    public PostcodeDto getPostcode() {
        return postcode;
    }

    /**
     * Sets postcode.
     *
     * @param postcode the postcode
     */
    public void setPostcode(PostcodeDto postcode) {
        this.postcode = postcode;
    }

    /**
     * Gets valid from.
     *
     * @return the valid from
     */
    public Date getValidFrom() {
        return validFrom;
    }

    /**
     * Sets valid from.
     *
     * @param validFrom the valid from
     */
    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

}
