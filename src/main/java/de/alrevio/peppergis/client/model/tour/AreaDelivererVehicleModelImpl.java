/*
 * Implements the deliverer vehicle model as an object that can start as a proxy holding only an id
 * and fills itself on first read through the common caller. Each public setter compares against
 * the current value and returns early when nothing changed. Otherwise it marks the model dirty,
 * wraps the field write in a ChangeSet change named after the property, and then notifies
 * listeners. Server data comes in through updateByDto and the stale check, and goes back out
 * through createDto and createProxy, which refer to the deliverer and editor only by proxy DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererVehicleFullDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererVehicleProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class AreaDelivererVehicleModelImpl
        extends AbstractModel<AreaDelivererVehicleFullDto, AreaDelivererVehicleProxyDto>
        implements AreaDelivererVehicleModel {

    /**
     * Maps each property to the name passed to ChangeSet.startChange and the key passed to
     * fireValueChanged, so these strings must stay in step with the property names used elsewhere
     * for this model.
     */
    public enum AreaDelivererVehicleModelEnum {
        TYPE("type"),
        ACTIVE("active"),
        NAME("name"),
        LICENSE_PLATE("licensePlate"),
        MILEAGE_KILOMETERS("mileageKilometers"),
        DELIVERER("deliverer"),
        EDITOR("editor"),
        HISTORY_CHANGE_TYPE("historyChangeType");

        /**
         * Set once per constant in the constructor and only read through getPropertyName.
         */
        private String propertyName;

        private AreaDelivererVehicleModelEnum(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }

    }

    private RouteVehicleType type;

    private Boolean active;

    private String name;

    private String licensePlate;

    private Integer mileageKilometers;

    private AreaDelivererModel deliverer;

    private UserModel editor;

    private HistoryChangeType historyChangeType;

    public AreaDelivererVehicleModelImpl() {
        // Records an initial change for the newly created model.
        ChangeSet.startChange(this, null);
        ChangeSet.finishChange();
    }

    /**
     * Creates a model known only by id; the getters later use commonCaller to load the remaining
     * fields.
     */
    public AreaDelivererVehicleModelImpl(Long id, CommonCaller commonCaller) {
        super(id, commonCaller);
    }

    /**
     * Each getter follows the same rule: while the model is still a proxy it asks commonCaller to
     * fetch this model before returning the field, so a read may trigger a load.
     */
    @Override
    public RouteVehicleType getType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return type;
    }

    @Override
    public void setType(RouteVehicleType type) {
        setType(type, true);
    }

    /**
     * Reading the old value through getType rather than the field makes a proxy load first, so the
     * comparison and the old value in the event reflect real data. With setDirty false the field
     * still changes and listeners are still told, but the model is not marked dirty and no
     * ChangeSet entry is recorded.
     */
    private void setType(RouteVehicleType type, boolean setDirty) {
        RouteVehicleType oldType = getType();
        // EqualsBuilder handles nulls, so null to null counts as equal. Setting the type to the
        // value it already holds returns here with no dirty flag, no change record and no event.
        if (new EqualsBuilder().append(oldType, type).isEquals()) {
            return;
        }
        if (setDirty) {
            // Marking the model dirty before opening the change keeps the dirty state and the
            // change record together for the same edit.
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.TYPE.getPropertyName());
        }
        this.type = type;
        if (setDirty) {
            // Closes the change opened above; it runs only when one was opened, so every start is
            // paired with exactly one finish.
            ChangeSet.finishChange();
        }
        // Listeners get the event only after the change is closed, so they see the new value
        // already stored.
        fireValueChanged(AreaDelivererVehicleModelEnum.TYPE, type, oldType);
    }

    @Override
    public Boolean getActive() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return active;
    }

    @Override
    public void setActive(Boolean active) {
        setActive(active, true);
    }

    private void setActive(Boolean active, boolean setDirty) {
        Boolean oldActive = getActive();
        if (new EqualsBuilder().append(oldActive, active).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.ACTIVE.getPropertyName());
        }
        this.active = active;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.ACTIVE, active, oldActive);
    }

    @Override
    public String getName() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return name;
    }

    @Override
    public void setName(String name) {
        setName(name, true);
    }

    private void setName(String name, boolean setDirty) {
        String oldName = getName();
        if (new EqualsBuilder().append(oldName, name).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.NAME.getPropertyName());
        }
        this.name = name;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.NAME, name, oldName);
    }

    @Override
    public String getLicensePlate() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return licensePlate;
    }

    @Override
    public void setLicensePlate(String licensePlate) {
        setLicensePlate(licensePlate, true);
    }

    private void setLicensePlate(String licensePlate, boolean setDirty) {
        String oldLicensePlate = getLicensePlate();
        if (new EqualsBuilder().append(oldLicensePlate, licensePlate).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.LICENSE_PLATE.getPropertyName());
        }
        this.licensePlate = licensePlate;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.LICENSE_PLATE, licensePlate, oldLicensePlate);
    }

    @Override
    public Integer getMileageKilometers() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return mileageKilometers;
    }

    @Override
    public void setMileageKilometers(Integer mileageKilometers) {
        setMileageKilometers(mileageKilometers, true);
    }

    private void setMileageKilometers(Integer mileageKilometers, boolean setDirty) {
        Integer oldMileageKilometers = getMileageKilometers();
        // For example, setMileageKilometers(1200) when 1200 is already stored returns here, while
        // null to 1200 goes on to record a change.
        if (new EqualsBuilder().append(oldMileageKilometers, mileageKilometers).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.MILEAGE_KILOMETERS.getPropertyName());
        }
        this.mileageKilometers = mileageKilometers;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.MILEAGE_KILOMETERS, mileageKilometers, oldMileageKilometers);
    }

    @Override
    public AreaDelivererModel getDeliverer() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return deliverer;
    }

    @Override
    public void setDeliverer(AreaDelivererModel deliverer) {
        setDeliverer(deliverer, true);
    }

    /**
     * Unlike the value setters, this one keeps both sides of the link in step: the old deliverer
     * drops this vehicle and the new one gains it.
     */
    private void setDeliverer(AreaDelivererModel deliverer, boolean setDirty) {
        AreaDelivererModel oldDeliverer = getDeliverer();
        // Compares by reference, so a different model instance is always treated as a change, even
        // if it stands for the same deliverer.
        if (oldDeliverer == deliverer) {
            return;
        }
        if (oldDeliverer != null) {
            // Detaches from the old deliverer before the field changes, so the old deliverer's
            // list no longer holds this vehicle when listeners are told.
            oldDeliverer.removeVehicle(this);
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.DELIVERER.getPropertyName());
        }
        this.deliverer = deliverer;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.DELIVERER, deliverer, oldDeliverer);
        // The new deliverer gets this vehicle only after the field is set and the event has fired;
        // a null deliverer leaves the vehicle unattached.
        if (this.deliverer != null) {
            this.deliverer.addVehicle(this);
        }
    }

    @Override
    public UserModel getEditor() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return editor;
    }

    @Override
    public void setEditor(UserModel editor) {
        setEditor(editor, true);
    }

    private void setEditor(UserModel editor, boolean setDirty) {
        UserModel oldEditor = getEditor();
        // Compares by reference, like the deliverer setter, but without touching any back link on
        // the user.
        if (oldEditor == editor) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.EDITOR.getPropertyName());
        }
        this.editor = editor;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.EDITOR, editor, oldEditor);
    }

    @Override
    public HistoryChangeType getHistoryChangeType() {
        if (isProxy()) {
            commonCaller.fetchModel(this);
        }
        return historyChangeType;
    }

    @Override
    public void setHistoryChangeType(HistoryChangeType historyChangeType) {
        setHistoryChangeType(historyChangeType, true);
    }

    private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
        HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
        if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
            return;
        }
        if (setDirty) {
            setDirty(true);
            ChangeSet.startChange(this, AreaDelivererVehicleModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
        }
        this.historyChangeType = historyChangeType;
        if (setDirty) {
            ChangeSet.finishChange();
        }
        fireValueChanged(AreaDelivererVehicleModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
    }

    /**
     * Writes the fields directly, bypassing the setters, so loading server data never marks the
     * model dirty, records a change, fires an event or updates the deliverer's vehicle list. The
     * deliverer and editor are resolved to the cached model instances for their DTOs.
     */
    @Override
    protected void updateByDto(AreaDelivererVehicleFullDto areaDelivererVehicleDto) {
        type = areaDelivererVehicleDto.getType();
        active = areaDelivererVehicleDto.getActive();
        name = areaDelivererVehicleDto.getName();
        licensePlate = areaDelivererVehicleDto.getLicensePlate();
        mileageKilometers = areaDelivererVehicleDto.getMileageKilometers();
        deliverer = (AreaDelivererModel) getModelCache().getModel(areaDelivererVehicleDto.getDeliverer());
        editor = (UserModel) getModelCache().getModel(areaDelivererVehicleDto.getEditor());
        historyChangeType = areaDelivererVehicleDto.getHistoryChangeType();

    }

    /**
     * Left empty, so applying a DTO never updates master relations here.
     */
    @Override
    protected void updateMasterRelationsByDto(AreaDelivererVehicleFullDto areaDelivererDto) {
    }

    /**
     * For each linked deliverer or editor DTO that carries an id and whose model is already
     * cached, asks that cached model to compare itself against the incoming DTO, which may throw
     * StaleStateException. References without an id, or not in the cache, are skipped.
     */
    @Override
    protected void checkStaleByDto(AreaDelivererVehicleFullDto areaDelivererVehicleDto) throws StaleStateException {
        AreaDelivererDto areaDelivererDto = areaDelivererVehicleDto.getDeliverer();
        if (areaDelivererDto != null && areaDelivererDto.getId() != null) {
            AreaDelivererModelImpl areaDelivererModel = (AreaDelivererModelImpl) getModelCache().
                    getModel(AreaDelivererModel.class, areaDelivererDto.getId());
            if (areaDelivererModel != null) {
                areaDelivererModel.checkStaleState(areaDelivererDto);
            }
        }
        UserDto userDto = areaDelivererVehicleDto.getEditor();
        if (userDto != null && userDto.getId() != null) {
            UserModelImpl userModel = (UserModelImpl) getModelCache().
                    getModel(UserModel.class, userDto.getId());
            if (userModel != null) {
                userModel.checkStaleState(userDto);
            }
        }
    }

    /**
     * Builds the full DTO from the getters, so a proxy is loaded before its values are copied.
     */
    @Override
    public AreaDelivererVehicleFullDto createDto() {
        AreaDelivererVehicleFullDto areaDelivererVehicleDto;
        Long id = getId();
        // A model that has no id yet is identified by its temporary UUID; a saved one is
        // identified by its id and version.
        if (id == null) {
            areaDelivererVehicleDto = new AreaDelivererVehicleFullDto(getTempUUID());
        } else {
            areaDelivererVehicleDto = new AreaDelivererVehicleFullDto(id, getVersion());
        }
        areaDelivererVehicleDto.setType(getType());
        areaDelivererVehicleDto.setActive(getActive());
        areaDelivererVehicleDto.setName(getName());
        areaDelivererVehicleDto.setLicensePlate(getLicensePlate());
        areaDelivererVehicleDto.setMileageKilometers(getMileageKilometers());
        // The cast requires the deliverer to be an AreaDelivererModelImpl, or it fails with
        // ClassCastException; only a proxy DTO of the deliverer is sent, not its full data.
        AreaDelivererModelImpl delivererModel = (AreaDelivererModelImpl) getDeliverer();
        if (delivererModel != null) {
            areaDelivererVehicleDto.setDeliverer(delivererModel.createProxy());
        }
        // Same rule for the editor: it must be a UserModelImpl and is sent only as a proxy DTO.
        UserModelImpl userModel = (UserModelImpl) getEditor();
        if (userModel != null) {
            areaDelivererVehicleDto.setEditor(userModel.createProxy());
        }
        areaDelivererVehicleDto.setHistoryChangeType(getHistoryChangeType());
        return areaDelivererVehicleDto;
    }

    /**
     * Carries only identity, using the same rule as createDto: temporary UUID when there is no id,
     * otherwise id plus version.
     */
    @Override
    public AreaDelivererVehicleProxyDto createProxy() {
        AreaDelivererVehicleProxyDto areaDelivererDto;
        Long id = getId();
        if (id == null) {
            areaDelivererDto = new AreaDelivererVehicleProxyDto(getTempUUID());
        } else {
            areaDelivererDto = new AreaDelivererVehicleProxyDto(id, getVersion());
        }
        return areaDelivererDto;
    }
}
