/*
 * Declares a link model joining one role object to one postcode, with a getter and setter for each
 * end.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.PostcodeModel;

public interface UserRolePostcodeRelationModel extends Model {

	UserRoleObjectModel getUserRoleObject();

	void setUserRoleObject(UserRoleObjectModel userRoleObject);

	PostcodeModel getPostcode();

	void setPostcode(PostcodeModel postcode);

}
