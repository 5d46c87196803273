/*
 * Holds one user's column setting on the client: a link to its user, a type, a column name, a sort
 * order, a width, a sort type and an attribute flag. Each getter calls
 * commonCaller.fetchModel(this) while isProxy() is true, and only then returns its field. Each
 * public setter goes through a private overload that does several things in turn: it compares the
 * new value with the old one, marks the model dirty, brackets the assignment in a named ChangeSet
 * change and fires a value-changed event. updateByDto fills the fields straight from a full DTO.
 * createDto and createProxy turn the model back into a full DTO or an identity-only DTO.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserColumnSettingFullDto;
import de.alrevio.peppergis.dto.admin.UserColumnSettingProxyDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.peppergis.type.user.UserColumnSortType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The first type argument is the full DTO, which carries every field. The second is the proxy DTO,
 * which createProxy fills with identity only.
 */
public class UserColumnSettingModelImpl extends AbstractModel<de.alrevio.peppergis.dto.admin.UserColumnSettingFullDto, de.alrevio.peppergis.dto.admin.UserColumnSettingProxyDto>
    implements UserColumnSettingModel  {



    /**
     * The owning user. setUser keeps this field and the user's column-setting collection in step,
     * while updateByDto writes this field alone.
     */
    private UserModel user;
    private UserColumnSettingType userColumnSettingType;
    private String columnName;
    private Integer sortOrder;
    private Integer width;
    private UserColumnSortType userColumnSortType;
    private Boolean attribute;

    /*
        Names of properties for listening
     */
    public enum UserColumnSettingModelEnum {
        /**
         * Each constant's string is the name the matching setter passes to ChangeSet.startChange,
         * and the constant itself is the key given to fireValueChanged.
         */
        USER ("user"),
        USER_COLUMN_SETTING_TYPE ("userColumnSettingType"),
        COLUMN_NAME ("columnName"),
        SORT_ORDER ("sortOrder"),
        WIDTH ("width"),
        USER_COLUMN_SORT_TYPE ("userColumnSortType"),
        ATTRIBUTE ("attribute");

        private String propertyName;

        private UserColumnSettingModelEnum(String propertyName) {
            this.propertyName=propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }


    /**
     * Opens and at once closes a ChangeSet change for this instance with a null property name,
     * before any field holds a value; no dirty flag is set here.
     */
    public UserColumnSettingModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Only hands the id and caller to AbstractModel; the fields here stay null until a setter or
     * updateByDto writes them.
     */
    public UserColumnSettingModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }


    
    /**
     * Like every getter in this class, it calls fetchModel while isProxy() is true, so reading a
     * proxy goes through the CommonCaller before the field is returned.
     */
    @Override
    public UserModel getUser() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.user;
    }

    @Override
    public void setUser(final UserModel user) {
        setUser(user, true);
    }

    /**
     * Order matters here. The old user is detached while this.user still points at it, and the new
     * value is assigned inside the ChangeSet bracket. The event then fires with (new, old), and
     * only after that is this added to the new user.
     */
    private void setUser(final UserModel user, boolean setDirty) {

        // The old value is read through the getter, not the field, so a proxy triggers fetchModel
        // before the comparison.
        UserModel oldUser = getUser();

        // Compares by identity, not equals(): passing the current instance returns at once with
        // nothing removed or re-added, but a different instance that is equal still counts as a
        // change.
        if (oldUser == user) {
           return;
        }

        if (oldUser!=null) {
            oldUser.removeUserColumnSetting(this);
        }

        // With setDirty false the field still changes and listeners still hear of it, but the
        // model is not marked dirty and no ChangeSet change is opened.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.USER.getPropertyName());
        }
        this.user = user;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.USER,user,oldUser);

        // Uses the field just assigned; a null user means the setting is only detached from its
        // former user.
        if (this.user!=null) {
            this.user.addUserColumnSetting(this);
        }

    }

    @Override
    public UserColumnSettingType getUserColumnSettingType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.userColumnSettingType;
    }

    @Override
    public void setUserColumnSettingType(final UserColumnSettingType userColumnSettingType) {
        setUserColumnSettingType(userColumnSettingType, true);
    }

    private void setUserColumnSettingType(final UserColumnSettingType userColumnSettingType, boolean setDirty) {

        UserColumnSettingType oldUserColumnSettingType = getUserColumnSettingType();

        // EqualsBuilder treats two nulls as equal and a null against a value as unequal. So
        // setting null over null, or the same enum constant again, returns without marking dirty
        // or firing an event.
        if ( new EqualsBuilder().append(oldUserColumnSettingType,userColumnSettingType).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.USER_COLUMN_SETTING_TYPE.getPropertyName());
        }
        this.userColumnSettingType = userColumnSettingType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.USER_COLUMN_SETTING_TYPE,userColumnSettingType,oldUserColumnSettingType);

    }

    @Override
    public String getColumnName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.columnName;
    }

    @Override
    public void setColumnName(final String columnName) {
        setColumnName(columnName, true);
    }

    private void setColumnName(final String columnName, boolean setDirty) {

        String oldColumnName = getColumnName();

        // Strings compare by equals(). A new String "name" over an existing "name" is no change,
        // but "Name" over "name" is one.
        if ( new EqualsBuilder().append(oldColumnName,columnName).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.COLUMN_NAME.getPropertyName());
        }
        this.columnName = columnName;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.COLUMN_NAME,columnName,oldColumnName);

    }

    @Override
    public Integer getSortOrder() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.sortOrder;
    }

    @Override
    public void setSortOrder(final Integer sortOrder) {
        setSortOrder(sortOrder, true);
    }

    private void setSortOrder(final Integer sortOrder, boolean setDirty) {

        Integer oldSortOrder = getSortOrder();

        // Integers compare by value. Setting 3 when sortOrder already holds 3 returns early even
        // if the boxed objects differ, while 3 over null counts as a change and fires (3, null).
        if ( new EqualsBuilder().append(oldSortOrder,sortOrder).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.SORT_ORDER.getPropertyName());
        }
        this.sortOrder = sortOrder;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.SORT_ORDER,sortOrder,oldSortOrder);

    }

    @Override
    public Integer getWidth() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.width;
    }

    @Override
    public void setWidth(final Integer width) {
        setWidth(width, true);
    }

    private void setWidth(final Integer width, boolean setDirty) {

        Integer oldWidth = getWidth();

        if ( new EqualsBuilder().append(oldWidth,width).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.WIDTH.getPropertyName());
        }
        // The write sits between startChange and finishChange, so the ChangeSet change named
        // "width" covers exactly this assignment.
        this.width = width;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.WIDTH,width,oldWidth);

    }

    @Override
    public UserColumnSortType getUserColumnSortType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.userColumnSortType;
    }

    @Override
    public void setUserColumnSortType(final UserColumnSortType userColumnSortType) {
        setUserColumnSortType(userColumnSortType, true);
    }

    private void setUserColumnSortType(final UserColumnSortType userColumnSortType, boolean setDirty) {

        UserColumnSortType oldUserColumnSortType = getUserColumnSortType();

        if ( new EqualsBuilder().append(oldUserColumnSortType,userColumnSortType).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.USER_COLUMN_SORT_TYPE.getPropertyName());
        }
        this.userColumnSortType = userColumnSortType;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.USER_COLUMN_SORT_TYPE,userColumnSortType,oldUserColumnSortType);

    }

    @Override
    public Boolean getAttribute() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.attribute;
    }

    @Override
    public void setAttribute(final Boolean attribute) {
        setAttribute(attribute, true);
    }

    private void setAttribute(final Boolean attribute, boolean setDirty) {

        Boolean oldAttribute = getAttribute();

        // Boolean.FALSE and null are different values here, so clearing a false attribute to null
        // is a change and fires an event.
        if ( new EqualsBuilder().append(oldAttribute,attribute).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserColumnSettingModelEnum.ATTRIBUTE.getPropertyName());
        }
        this.attribute = attribute;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserColumnSettingModelEnum.ATTRIBUTE,attribute,oldAttribute);

    }



    /**
     * Writes the fields directly and bypasses the setters. So no dirty flag, ChangeSet change or
     * value-changed event is produced, and the user's column-setting collection is not touched.
     * The user DTO is resolved to a UserModel through the model cache.
     */
    @Override
    protected void updateByDto(UserColumnSettingFullDto userColumnSettingDto) {
        this.user = (UserModel)getModelCache().getModel(userColumnSettingDto.getUser());
        this.userColumnSettingType = userColumnSettingDto.getUserColumnSettingType();
        this.columnName = userColumnSettingDto.getColumnName();
        this.sortOrder = userColumnSettingDto.getSortOrder();
        this.width = userColumnSettingDto.getWidth();
        this.userColumnSortType = userColumnSettingDto.getUserColumnSortType();
        this.attribute = userColumnSettingDto.getAttribute();
    }

    @Override
    protected void updateMasterRelationsByDto(UserColumnSettingFullDto userColumnSettingDto) {
    }

    /**
     * Acts only when the DTO names a user with an id and the cache already holds that UserModel;
     * that user's own checkStaleState then runs and may throw StaleStateException. A missing user,
     * id or cache entry skips the check.
     */
    @Override
    protected void checkStaleByDto(UserColumnSettingFullDto userColumnSettingDto) throws StaleStateException {
        UserDto userDto = userColumnSettingDto.getUser();
        if (userDto!=null && userDto.getId()!=null) {
            UserModelImpl userModel =  (UserModelImpl)getModelCache().getModel(UserModel.class, userDto.getId());
            if (userModel!=null) {
                userModel.checkStaleState(userDto);
            }
        }
    }




    /**
     * Uses the getters, so a proxy is fetched before its values are copied. A model without an id,
     * such as one just made by the no-arg constructor, is keyed by getTempUUID(). Once it has an
     * id, the id and getVersion() are sent instead.
     */
    @Override
    public UserColumnSettingFullDto createDto() {
        UserColumnSettingFullDto userColumnSettingDto;

        Long id = getId();
        if (id == null) {
            userColumnSettingDto = new UserColumnSettingFullDto(getTempUUID());
        } else {
            userColumnSettingDto = new UserColumnSettingFullDto(id, getVersion());
        }

        // The user is sent only as its proxy DTO, and the cast requires the user to be a
        // UserModelImpl.
        UserModelImpl user = (UserModelImpl)getUser();
        if (user!=null) {
            userColumnSettingDto.setUser(user.createProxy());
        }
        userColumnSettingDto.setUserColumnSettingType(getUserColumnSettingType());
        userColumnSettingDto.setColumnName(getColumnName());
        userColumnSettingDto.setSortOrder(getSortOrder());
        userColumnSettingDto.setWidth(getWidth());
        userColumnSettingDto.setUserColumnSortType(getUserColumnSortType());
        userColumnSettingDto.setAttribute(getAttribute());
        return userColumnSettingDto;
    }
    
    /**
     * Carries only the identity, chosen the same way as in createDto. No getter runs, so no fetch
     * happens and no field values are copied.
     */
    @Override
    public UserColumnSettingProxyDto createProxy() {
        UserColumnSettingProxyDto userColumnSettingDto;

        Long id = getId();
        if (id == null) {
            userColumnSettingDto = new UserColumnSettingProxyDto(getTempUUID());
        } else {
            userColumnSettingDto = new UserColumnSettingProxyDto(id, getVersion());
        }

        return userColumnSettingDto;
    }

}
