/*
 * Holds the client-side state of one vehicle and converts it to and from DTOs. While isProxy() is
 * true, each getter first calls commonCaller.fetchModel(this). Each public setter compares against
 * the current value, marks the model dirty, wraps the write in a ChangeSet change named by
 * VehicleModelEnum, and fires a value-change event. The deliverer setter also keeps the link on
 * the deliverer's side up to date. updateByDto fills the fields directly without any of those side
 * effects. createDto and createProxy produce the full or identity-only DTOs, with related models
 * sent as proxies.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.VehicleFullDto;
import de.alrevio.peppergis.dto.tour.VehicleProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class VehicleModelImpl extends AbstractModel<VehicleFullDto, VehicleProxyDto> implements VehicleModel {

	/**
	 * Supplies the property names for ChangeSet.startChange; the constants themselves go to
	 * fireValueChanged.
	 */
	public enum VehicleModelEnum {
		TYPE("type"),
		ACTIVE("active"),
		NAME("name"),
		LICENSE_PLATE("licensePlate"),
		MILEAGE_KILOMETERS("mileageKilometers"),
		DELIVERER("deliverer"),
		EDITOR("editor"),
		HISTORY_CHANGE_TYPE("historyChangeType");

		private String propertyName;

		private VehicleModelEnum(String propertyName) {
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
	private DelivererModel deliverer;
	private UserModel editor ;
	private HistoryChangeType historyChangeType;

	/**
	 * Opens and immediately closes a ChangeSet change with a null property name; the id-based
	 * constructor skips this.
	 */
	public VehicleModelImpl() {
		super();
		ChangeSet.startChange(this, null); // dirty
		ChangeSet.finishChange();
	}

	/**
	 * The id names an existing vehicle, and commonCaller is what the getters use while the model
	 * is still a proxy.
	 */
	public VehicleModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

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
	 * The old value is taken through getType, so a proxy is fetched before the comparison.
	 * EqualsBuilder counts two nulls as equal, so an unchanged value returns with no dirty flag
	 * and no event. With setDirty true, the write is wrapped in a TYPE change, and the event fires
	 * after finishChange with the new value first and the old value second.
	 */
	private void setType(RouteVehicleType type, boolean setDirty) {
		RouteVehicleType oldType = getType();
		if (new EqualsBuilder().append(oldType, type).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.TYPE.getPropertyName());
		}
		this.type = type;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.TYPE, type, oldType);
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

	/**
	 * Because Boolean is compared with EqualsBuilder, moving from null to FALSE counts as a change
	 * and fires an event, while FALSE to FALSE does not.
	 */
	private void setActive(Boolean active, boolean setDirty) {
		Boolean oldActive = getActive();
		if (new EqualsBuilder().append(oldActive, active).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.ACTIVE.getPropertyName());
		}
		this.active = active;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.ACTIVE, active, oldActive);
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
			ChangeSet.startChange(this, VehicleModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.NAME, name, oldName);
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
			ChangeSet.startChange(this, VehicleModelEnum.LICENSE_PLATE.getPropertyName());
		}
		this.licensePlate = licensePlate;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.LICENSE_PLATE, licensePlate, oldLicensePlate);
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

	/**
	 * The new mileage is stored without any range check; any Integer, including null or a negative
	 * value, is accepted.
	 */
	private void setMileageKilometers(Integer mileageKilometers, boolean setDirty) {
		Integer oldMileageKilometers = getMileageKilometers();
		if (new EqualsBuilder().append(oldMileageKilometers, mileageKilometers).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.MILEAGE_KILOMETERS.getPropertyName());
		}
		this.mileageKilometers = mileageKilometers;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.MILEAGE_KILOMETERS, mileageKilometers, oldMileageKilometers);
	}
	@Override
	public DelivererModel getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	@Override
	public void setDeliverer(DelivererModel deliverer) {
		setDeliverer(deliverer, true);
	}

	/**
	 * Compares by identity, so only the same DelivererModel instance is treated as no change. For
	 * example, moving from deliverer A to deliverer B calls A.removeVehicle(this), records
	 * DELIVERER, fires the event, and then calls B.addVehicle(this). Passing null detaches the
	 * vehicle and adds it nowhere.
	 */
	private void setDeliverer(DelivererModel deliverer, boolean setDirty) {
		DelivererModel oldDeliverer = getDeliverer();
		if (oldDeliverer == deliverer) {
			return;
		}
		if (oldDeliverer != null) {
			oldDeliverer.removeVehicle(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.DELIVERER, deliverer, oldDeliverer);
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

	/**
	 * Also compares by identity, but unlike the deliverer, no vehicle list is kept on the user
	 * side, so only this field changes.
	 */
	private void setEditor(UserModel editor, boolean setDirty) {
		UserModel oldEditor = getEditor();
		if (oldEditor == editor) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.EDITOR.getPropertyName());
		}
		this.editor = editor;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.EDITOR, editor, oldEditor);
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

	/**
	 * Follows the same compare, dirty, change and event steps as the other plain-value setters,
	 * recorded under HISTORY_CHANGE_TYPE.
	 */
	private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty) {
		HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
		if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, VehicleModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(VehicleModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	// update/copy data in from Dto
	@Override
	protected void updateByDto(VehicleFullDto vehicleDto) {
		this.type = vehicleDto.getType();
		this.active = vehicleDto.getActive();
		this.name = vehicleDto.getName();
		this.licensePlate = vehicleDto.getLicensePlate();
		this.mileageKilometers = vehicleDto.getMileageKilometers();
		this.deliverer = getModelCache().getModel(vehicleDto.getDeliverer());
		this.editor = getModelCache().getModel(vehicleDto.getEditor());
		this.historyChangeType = vehicleDto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(VehicleFullDto vehicleDto) {
	}

	@Override
	protected void checkStaleByDto(VehicleFullDto vehicleDto) throws StaleStateException {
		DelivererDto delivererDto = vehicleDto.getDeliverer();
		if (delivererDto != null && delivererDto.getId() != null) {
			DelivererModelImpl delivererModel =
					(DelivererModelImpl)getModelCache().getModel(DelivererModel.class, delivererDto.getId());
			if (delivererModel != null) {
				delivererModel.checkStaleState(delivererDto);
			}
		}
		UserDto editorDto = vehicleDto.getEditor();
		if (editorDto != null && editorDto.getId() != null) {
			UserModelImpl editorModel =
					(UserModelImpl)getModelCache().getModel(UserModel.class, editorDto.getId());
			if (editorModel != null) {
				editorModel.checkStaleState(editorDto);
			}
		}
	}
	
	@Override
	public VehicleFullDto createDto() {
		VehicleFullDto vehicleDto;
		Long id = getId();
		if (id == null) {
			vehicleDto = new VehicleFullDto(getTempUUID());
		} else {
			vehicleDto = new VehicleFullDto(id, getVersion());
		}
		vehicleDto.setType(getType());
		vehicleDto.setActive(getActive());
		vehicleDto.setName(getName());
		vehicleDto.setLicensePlate(getLicensePlate());
		vehicleDto.setMileageKilometers(getMileageKilometers());
		DelivererModelImpl deliverer = (DelivererModelImpl)getDeliverer();
		if (deliverer != null) {
			vehicleDto.setDeliverer(deliverer.createProxy());
		}
		UserModelImpl editor = (UserModelImpl)getEditor();
		if (editor != null) {
			vehicleDto.setEditor(editor.createProxy());
		}
		vehicleDto.setHistoryChangeType(getHistoryChangeType());

		return vehicleDto;
	}

	@Override
	public VehicleProxyDto createProxy() {
		VehicleProxyDto vehicleDto;
		Long id = getId();
		if (id == null) {
			vehicleDto = new VehicleProxyDto(getTempUUID());
		} else {
			vehicleDto = new VehicleProxyDto(id, getVersion());
		}

		return vehicleDto;
	}
}
