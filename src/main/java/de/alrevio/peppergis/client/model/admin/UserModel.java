/*
 * Declares the client-side user contract. It covers several scalar properties, among them login,
 * name, contact data, validity dates and an admin flag. It also holds a wage holiday set reference
 * and eight collections. Each collection gets the same family of members: a count, an iterator, an
 * iterable, add, remove, clear, an empty test, contains and an initialized test. The user
 * background tiles also get index-based access. The shown column-setting and property
 * implementations call the matching add and remove members from their setUser methods, so these
 * collection members are reached whenever such a child's user changes.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;

import java.util.Date;
import java.util.Iterator;

public interface UserModel extends Model {

    String getLogin();
    void setLogin(String login);

    String getName();
    void setName(String name);

    String getMd5Password();
    void setMd5Password(String md5Password);

    String getSalt();
    void setSalt(String salt);

    /**
     * Role links are held as UserUserRoleRelationModel objects, the same type that UserRoleModel
     * lists as its user relations.
     */
    int countUserRoles();
    Iterator<UserUserRoleRelationModel> iterateUserRoles();
    Iterable<UserUserRoleRelationModel> iterableUserRoles();
    void addUserRole(UserUserRoleRelationModel userUserRoleRelation);
    void removeUserRole(UserUserRoleRelationModel userUserRoleRelation);
    void clearUserRoles();
    boolean isUserRolesEmpty();
    boolean containsUserRole(UserUserRoleRelationModel userUserRoleRelation);
    boolean isUserRolesInitialized();

    int countUserSessions();
    Iterator<UserSessionModel> iterateUserSessions();
    Iterable<UserSessionModel> iterableUserSessions();
    void addUserSession(UserSessionModel userSession);
    void removeUserSession(UserSessionModel userSession);
    void clearUserSessions();
    boolean isUserSessionsEmpty();
    boolean containsUserSession(UserSessionModel userSession);
    boolean isUserSessionsInitialized();

    /**
     * UserPropertyModelImpl.setUser calls removeUserPropertie on the old user before it switches.
     * It calls addUserPropertie on the new user afterwards, once the property's own user field is
     * already updated.
     */
    int countUserProperties();
    Iterator<UserPropertyModel> iterateUserProperties();
    Iterable<UserPropertyModel> iterableUserProperties();
    void addUserPropertie(UserPropertyModel userProperty);
    void removeUserPropertie(UserPropertyModel userProperty);
    void clearUserProperties();
    boolean isUserPropertiesEmpty();
    boolean containsUserPropertie(UserPropertyModel userProperty);
    boolean isUserPropertiesInitialized();

    String getProfession();
    void setProfession(String profession);

    String getPhone();
    void setPhone(String phone);

    String getEmail();
    void setEmail(String email);

    WageHolidaySetModel getWageHolidaySet();
    void setWageHolidaySet(WageHolidaySetModel wageHolidaySet);

    int countSentBroadcastMessages();
    Iterator<BroadcastMessageModel> iterateSentBroadcastMessages();
    Iterable<BroadcastMessageModel> iterableSentBroadcastMessages();
    void addSentBroadcastMessage(BroadcastMessageModel broadcastMessage);
    void removeSentBroadcastMessage(BroadcastMessageModel broadcastMessage);
    void clearSentBroadcastMessages();
    boolean isSentBroadcastMessagesEmpty();
    boolean containsSentBroadcastMessage(BroadcastMessageModel broadcastMessage);
    boolean isSentBroadcastMessagesInitialized();

    int countBroadcastMessageStatus();
    Iterator<BroadcastMessageStatusModel> iterateBroadcastMessageStatus();
    Iterable<BroadcastMessageStatusModel> iterableBroadcastMessageStatus();
    void addBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatus);
    void removeBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatus);
    void clearBroadcastMessageStatus();
    boolean isBroadcastMessageStatusEmpty();
    boolean containsBroadcastMessageStatu(BroadcastMessageStatusModel broadcastMessageStatus);
    boolean isBroadcastMessageStatusInitialized();

    int countBroadcastMessageTemplates();
    Iterator<BroadcastMessageTemplateModel> iterateBroadcastMessageTemplates();
    Iterable<BroadcastMessageTemplateModel> iterableBroadcastMessageTemplates();
    void addBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate);
    void removeBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate);
    void clearBroadcastMessageTemplates();
    boolean isBroadcastMessageTemplatesEmpty();
    boolean containsBroadcastMessageTemplate(BroadcastMessageTemplateModel broadcastMessageTemplate);
    boolean isBroadcastMessageTemplatesInitialized();

    Date getValidFrom();
    void setValidFrom(Date validFrom);

    Date getValidTill();
    void setValidTill(Date validTill);

    Boolean getAdmin();
    void setAdmin(Boolean admin);

    /**
     * Background tiles are the only collection here with position-based members: get, insert,
     * remove and set by index, plus indexOf.
     */
    int countUserBackgroundTiles();
    Iterator<UserUserBackgroundTileRelationModel> iterateUserBackgroundTiles();
    Iterable<UserUserBackgroundTileRelationModel> iterableUserBackgroundTiles();
    void addUserBackgroundTile(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation);
    void removeUserBackgroundTile(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation);
    UserUserBackgroundTileRelationModel getUserBackgroundTileAt(int index);
    void insertUserBackgroundTile(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation, int index);
    void removeUserBackgroundTileAt(int index);
    void setUserBackgroundTileAt(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation, int index);
    void clearUserBackgroundTiles();
    boolean isUserBackgroundTilesEmpty();
    boolean containsUserBackgroundTile(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation);
    int indexOfUserBackgroundTile(UserUserBackgroundTileRelationModel userUserBackgroundTileRelation);
    boolean isUserBackgroundTilesInitialized();

    /**
     * UserColumnSettingModelImpl.setUser calls removeUserColumnSetting on the previous user while
     * the setting's user field still holds that user. It calls addUserColumnSetting on the new
     * user after the field and the change event are updated. updateByDto sets the user without
     * calling either.
     */
    int countUserColumnSettings();
    Iterator<UserColumnSettingModel> iterateUserColumnSettings();
    Iterable<UserColumnSettingModel> iterableUserColumnSettings();
    void addUserColumnSetting(UserColumnSettingModel userColumnSetting);
    void removeUserColumnSetting(UserColumnSettingModel userColumnSetting);
    void clearUserColumnSettings();
    boolean isUserColumnSettingsEmpty();
    boolean containsUserColumnSetting(UserColumnSettingModel userColumnSetting);
    boolean isUserColumnSettingsInitialized();
    
}
