/*
 * Client model for one key/value pair attached to a user. Getters call
 * commonCaller.fetchModel(this) while isProxy() is true. Setters compare against the old value
 * read through the getter, mark the model dirty inside a named ChangeSet bracket, assign the value
 * and fire a value-changed event. setUser also moves the property between the old and new user's
 * property collections. Data comes in through updateByDto and checkStaleByDto and goes out through
 * createDto and createProxy.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.admin.UserPropertyFullDto;
import de.alrevio.peppergis.dto.admin.UserPropertyProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class UserPropertyModelImpl extends AbstractModel<de.alrevio.peppergis.dto.admin.UserPropertyFullDto, de.alrevio.peppergis.dto.admin.UserPropertyProxyDto>
    implements UserPropertyModel  {



    private String key;
    private String value;
    private UserModel user;

    /*
        Names of properties for listening
     */
    public enum UserPropertyModelEnum {
        /**
         * The string is the ChangeSet property name the matching setter uses; the constant is the
         * key passed to fireValueChanged.
         */
        KEY ("key"),
        VALUE ("value"),
        USER ("user");

        private String propertyName;

        private UserPropertyModelEnum(String propertyName) {
            this.propertyName=propertyName;
        }

        public String getPropertyName() {
            return this.propertyName;
        }
    }


    /**
     * Brackets an empty ChangeSet change with a null property name for the fresh instance, while
     * key, value and user are still null.
     */
    public UserPropertyModelImpl() {
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    public UserPropertyModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }


    
    @Override
    public String getKey() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.key;
    }

    @Override
    public void setKey(final String key) {
        setKey(key, true);
    }

    private void setKey(final String key, boolean setDirty) {

        String oldKey = getKey();

        // EqualsBuilder compares null-safely. Null over null or "a" over "a" returns early, while
        // "a" over null is a change that fires ("a", null).
        if ( new EqualsBuilder().append(oldKey,key).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserPropertyModelEnum.KEY.getPropertyName());
        }
        this.key = key;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserPropertyModelEnum.KEY,key,oldKey);

    }

    @Override
    public String getValue() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return this.value;
    }

    @Override
    public void setValue(final String value) {
        setValue(value, true);
    }

    private void setValue(final String value, boolean setDirty) {

        String oldValue = getValue();

        if ( new EqualsBuilder().append(oldValue,value).isEquals()) {
                    return;
        }

        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserPropertyModelEnum.VALUE.getPropertyName());
        }
        this.value = value;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserPropertyModelEnum.VALUE,value,oldValue);

    }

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
     * Compares by identity and detaches from the old user while this.user still references it. It
     * then assigns, fires, and adds itself to the new user; setting null only detaches.
     */
    private void setUser(final UserModel user, boolean setDirty) {

        UserModel oldUser = getUser();

        if (oldUser == user) {
           return;
        }

        if (oldUser!=null) {
            oldUser.removeUserPropertie(this);
        }

        // When setDirty is false the field is still assigned and the event still fires, but the
        // dirty flag and the ChangeSet are left alone.
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, UserPropertyModelEnum.USER.getPropertyName());
        }
        this.user = user;
        if (setDirty) {
            ChangeSet.finishChange();
        }

        fireValueChanged(UserPropertyModelEnum.USER,user,oldUser);

        if (this.user!=null) {
            this.user.addUserPropertie(this);
        }

    }



    /**
     * Direct field writes: no dirty flag, ChangeSet change or event is produced, and the user's
     * property collection is not updated. The user is looked up in the model cache from the DTO.
     */
    @Override
    protected void updateByDto(UserPropertyFullDto userPropertyDto) {
        this.key = userPropertyDto.getKey();
        this.value = userPropertyDto.getValue();
        this.user = (UserModel)getModelCache().getModel(userPropertyDto.getUser());
    }

    @Override
    protected void updateMasterRelationsByDto(UserPropertyFullDto userPropertyDto) {
    }

    /**
     * Delegates to the cached owning user's checkStaleState only when the DTO carries a user with
     * an id and the cache holds that user; otherwise nothing is checked. That call may throw
     * StaleStateException.
     */
    @Override
    protected void checkStaleByDto(UserPropertyFullDto userPropertyDto) throws StaleStateException {
        UserDto userDto = userPropertyDto.getUser();
        if (userDto!=null && userDto.getId()!=null) {
            UserModelImpl userModel =  (UserModelImpl)getModelCache().getModel(UserModel.class, userDto.getId());
            if (userModel!=null) {
                userModel.checkStaleState(userDto);
            }
        }
    }




    /**
     * The identity comes from getTempUUID() while the id is null, and from the id plus
     * getVersion() otherwise. Key and value are read through the getters, so a proxy is fetched
     * first, and the user is attached only as its proxy DTO.
     */
    @Override
    public UserPropertyFullDto createDto() {
        UserPropertyFullDto userPropertyDto;

        Long id = getId();
        if (id == null) {
            userPropertyDto = new UserPropertyFullDto(getTempUUID());
        } else {
            userPropertyDto = new UserPropertyFullDto(id, getVersion());
        }

        userPropertyDto.setKey(getKey());
        userPropertyDto.setValue(getValue());
        UserModelImpl user = (UserModelImpl)getUser();
        if (user!=null) {
            userPropertyDto.setUser(user.createProxy());
        }
        return userPropertyDto;
    }
    
    /**
     * Identity only, chosen as in createDto; no getter runs, so no fetch happens.
     */
    @Override
    public UserPropertyProxyDto createProxy() {
        UserPropertyProxyDto userPropertyDto;

        Long id = getId();
        if (id == null) {
            userPropertyDto = new UserPropertyProxyDto(getTempUUID());
        } else {
            userPropertyDto = new UserPropertyProxyDto(id, getVersion());
        }

        return userPropertyDto;
    }

}
