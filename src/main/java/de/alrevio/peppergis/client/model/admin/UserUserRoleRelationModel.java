package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

/**
 * Client model of the relation that gives a user a user role.
 */
public interface UserUserRoleRelationModel extends Model {

	UserModel getUser();

	void setUser(UserModel user);

	UserRoleModel getUserRole();

	void setUserRole(UserRoleModel userRole);

}
