/*
 * Declares a user role with a name and two collections, role objects and user relations. Each
 * collection is exposed through count, iterator, iterable, add, remove, clear, empty test,
 * contains and initialized members. The user relations use UserUserRoleRelationModel, the same
 * type UserModel uses for its user roles, so one relation type appears on both sides of the
 * user–role link.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface UserRoleModel extends Model {

    String getName();
    void setName(String name);

    int countUserRoleObjects();
    Iterator<UserRoleObjectModel> iterateUserRoleObjects();
    Iterable<UserRoleObjectModel> iterableUserRoleObjects();
    void addUserRoleObject(UserRoleObjectModel userRoleObject);
    void removeUserRoleObject(UserRoleObjectModel userRoleObject);
    void clearUserRoleObjects();
    boolean isUserRoleObjectsEmpty();
    boolean containsUserRoleObject(UserRoleObjectModel userRoleObject);
    boolean isUserRoleObjectsInitialized();

    int countUserRelations();
    Iterator<UserUserRoleRelationModel> iterateUserRelations();
    Iterable<UserUserRoleRelationModel> iterableUserRelations();
    void addUserRelation(UserUserRoleRelationModel userUserRoleRelation);
    void removeUserRelation(UserUserRoleRelationModel userUserRoleRelation);
    void clearUserRelations();
    boolean isUserRelationsEmpty();
    boolean containsUserRelation(UserUserRoleRelationModel userUserRoleRelation);
    boolean isUserRelationsInitialized();
}
