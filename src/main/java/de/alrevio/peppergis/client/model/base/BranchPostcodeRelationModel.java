/*
 * Contract for a link between one branch and one postcode, with getter and setter pairs for each
 * side and a validFrom date.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.PostcodeModel;

import java.util.Date;

public interface BranchPostcodeRelationModel extends Model {
    BranchModel getBranch();

    void setBranch(BranchModel branch);

    PostcodeModel getPostcode();

    void setPostcode(PostcodeModel postcode);

    Date getValidFrom();

    void setValidFrom(Date validFrom);
}
