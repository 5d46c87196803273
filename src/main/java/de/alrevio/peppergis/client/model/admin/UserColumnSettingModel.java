/*
 * Declares a user's column setting as getter/setter pairs: the owning user, a setting type, a
 * column name, a sort order, a width, a sort type and an attribute flag.
 * UserColumnSettingModelImpl keeps the user link in step with UserModel's column-setting
 * collection.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;

public interface UserColumnSettingModel extends Model {

    UserModel getUser();
    void setUser(UserModel user);

    UserColumnSettingType getUserColumnSettingType();
    void setUserColumnSettingType(UserColumnSettingType userColumnSettingType);

    String getColumnName();
    void setColumnName(String columnName);

    Integer getSortOrder();
    void setSortOrder(Integer sortOrder);

    Integer getWidth();
    void setWidth(Integer width);

    UserColumnSortType getUserColumnSortType();
    void setUserColumnSortType(UserColumnSortType userColumnSortType);

    Boolean getAttribute();
    void setAttribute(Boolean attribute);
}
