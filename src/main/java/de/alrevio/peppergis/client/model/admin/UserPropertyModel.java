/*
 * Declares a key/value property that belongs to one user, through plain accessors.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;

public interface UserPropertyModel extends Model {

    String getKey();
    void setKey(String key);

    String getValue();
    void setValue(String value);

    UserModel getUser();
    void setUser(UserModel user);
}
