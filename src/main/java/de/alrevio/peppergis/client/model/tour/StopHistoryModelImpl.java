/*
 * Client-side model of one stop history entry: it holds a stop, tour, deliverer, work type, login
 * user, date and change type, fills itself from a StopHistoryFullDto and turns itself back into
 * full or proxy DTOs. Every getter first calls commonCaller.fetchModel(this) while isProxy() is
 * true, so reads of a proxy go through the caller. Each public setter delegates to a private
 * overload that compares with the old value, marks the model dirty inside a ChangeSet start/finish
 * bracket, stores the value and fires a change event keyed by StopHistoryModelEnum. The stop
 * setter also moves this entry between the old and the new stop's history collections.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.StopHistoryFullDto;
import de.alrevio.peppergis.dto.tour.StopHistoryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class StopHistoryModelImpl extends AbstractModel<StopHistoryFullDto, StopHistoryProxyDto>
		implements StopHistoryModel {

	/**
	 * Plain backing fields: apart from updateByDto they are written only by the private setters
	 * and read only through the getters, which fetch the model first while it is a proxy.
	 */
	private StopModel stop;
	private String tour;
	private String deliverer;
	private WorkType workType;
	private UserModel loginUser;
	private Date date;
	private HistoryChangeType historyChangeType;

	/**
	 * Names each property once; getPropertyName() gives the string handed to
	 * ChangeSet.startChange, and the constant itself is what fireValueChanged receives.
	 */
	public static enum StopHistoryModelEnum {
		STOP("stop"),
		TOUR("tour"),
		DELIVERER("deliverer"),
		WORK_TYPE("workType"),
		LOGIN_USER("loginUser"),
		DATE("date"),
		HISTORY_CHANGE_TYPE("historyChangeType"),
		;

		private String propertyName;

		private StopHistoryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Opens and at once closes a ChangeSet change for this model with a null property name, the
	 * same start/finish pairing the setters use; the id and caller constructor below does not do
	 * this.
	 */
	public StopHistoryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * commonCaller is not declared in this class, so the getters use the field that AbstractModel
	 * keeps from this call.
	 */
	public StopHistoryModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	/**
	 * Calls fetchModel before the read while the model is a proxy; the same pattern repeats in
	 * each getter below, and the setters reach it too because they read the old value through the
	 * getter.
	 */
	@Override
	public StopModel getStop() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return stop;
	}

	@Override
	public void setStop(StopModel stop) {
		setStop(stop, true);
	}

	/**
	 * Reads the old value through getStop(), so a proxy is fetched before the change. With
	 * setDirty false, the dirty flag and the ChangeSet bracket are skipped, but the event and the
	 * history bookkeeping on both stops still happen.
	 */
	private void setStop(StopModel stop, boolean setDirty) {
		StopModel oldStop = getStop();

		// Stops are compared by reference, so passing the same instance, or null when the field is
		// already null, returns at once; a distinct instance counts as a change whatever its
		// equals() says.
		if(oldStop == stop){
			return;
		}
		if (oldStop != null) {
			oldStop.removeHistory(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.STOP.getPropertyName());
		}
		this.stop = stop;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// Listeners are notified while this entry is already out of the old stop's histories but
		// not yet in the new stop's histories.
		fireValueChanged(StopHistoryModelEnum.STOP, stop, oldStop);
		if (this.stop != null) {
			this.stop.addHistory(this);
		}
	}

	@Override
	public String getTour() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return tour;
	}

	@Override
	public void setTour(String tour) {
		setTour(tour, true);
	}

	private void setTour(String tour, boolean setDirty) {
		String oldTour = getTour();

		// EqualsBuilder treats two nulls as equal and null against a value as unequal, so setting
		// null on a tour that is already null returns without marking dirty or firing; the same
		// check guards the other value-typed setters below.
		if (new EqualsBuilder().append(oldTour, tour).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.TOUR.getPropertyName());
		}
		this.tour = tour;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.TOUR, tour, oldTour);
	}

	@Override
	public String getDeliverer() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliverer;
	}

	@Override
	public void setDeliverer(String deliverer) {
		setDeliverer(deliverer, true);
	}

	private void setDeliverer(String deliverer, boolean setDirty) {
		String oldDeliverer = getDeliverer();

		if (new EqualsBuilder().append(oldDeliverer, deliverer).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.DELIVERER.getPropertyName());
		}
		this.deliverer = deliverer;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.DELIVERER, deliverer, oldDeliverer);
	}

	@Override
	public WorkType getWorkType() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return workType;
	}

	@Override
	public void setWorkType(WorkType workType) {
		setWorkType(workType, true);
	}

	private void setWorkType(WorkType workType, boolean setDirty) {
		WorkType oldWorkType = getWorkType();

		if (new EqualsBuilder().append(oldWorkType, workType).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.WORK_TYPE.getPropertyName());
		}
		this.workType = workType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.WORK_TYPE, workType, oldWorkType);
	}

	@Override
	public UserModel getLoginUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return loginUser;
	}

	@Override
	public void setLoginUser(UserModel loginUser) {
		setLoginUser(loginUser, true);
	}

	private void setLoginUser(UserModel loginUser, boolean setDirty) {
		UserModel oldLoginUser = getLoginUser();

		// Reference comparison, as for stop, rather than the EqualsBuilder check used for the
		// value-typed properties.
		if(oldLoginUser == loginUser){
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.LOGIN_USER.getPropertyName());
		}
		this.loginUser = loginUser;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.LOGIN_USER, loginUser, oldLoginUser);
	}

	@Override
	public Date getDate() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return date;
	}

	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();

		if (new EqualsBuilder().append(oldDate, date).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, StopHistoryModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.DATE, date, oldDate);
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
			ChangeSet.startChange(this, StopHistoryModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
		}
		this.historyChangeType = historyChangeType;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(StopHistoryModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
	}

	@Override
	protected void updateByDto(StopHistoryFullDto stopHistoryDto) {
		stop = (StopModel) getModelCache().getModel(stopHistoryDto.getStop());
		tour = stopHistoryDto.getTour();
		deliverer = stopHistoryDto.getDeliverer();
		workType = stopHistoryDto.getWorkType();
		loginUser = (UserModel) getModelCache().getModel(stopHistoryDto.getLoginUser());
		date = stopHistoryDto.getDate();
		historyChangeType = stopHistoryDto.getHistoryChangeType();
	}

	@Override
	protected void updateMasterRelationsByDto(StopHistoryFullDto stopHistoryDto) {
	}

	@Override
	protected void checkStaleByDto(StopHistoryFullDto stopHistoryDto) throws StaleStateException {
		StopDto stopDto = stopHistoryDto.getStop();
		if(stopDto != null && stopDto.getId() != null){
			StopModelImpl stopModel = (StopModelImpl) getModelCache().getModel(de.alrevio.peppergis.client.model.tour.StopModel.class, stopDto.getId());
			if(stopModel != null){
				stopModel.checkStaleState(stopDto);
			}
		}
		UserDto loginUserDto = stopHistoryDto.getLoginUser();
		if(loginUserDto != null && loginUserDto.getId() != null){
			UserModelImpl loginUserModel = (UserModelImpl) getModelCache().getModel(de.alrevio.peppergis.client.model.admin.UserModel.class, loginUserDto.getId());
			if(loginUserModel != null){
				loginUserModel.checkStaleState(loginUserDto);
			}
		}

	}

	@Override
	public StopHistoryFullDto createDto() {
		Long id = getId();
		StopHistoryFullDto stopHistoryDto;
		if (id == null) {
			stopHistoryDto = new StopHistoryFullDto(getTempUUID());
		} else {
			stopHistoryDto = new StopHistoryFullDto(id, getVersion());
		}

		StopModelImpl stop = (StopModelImpl) getStop();
		if (stop != null){
			stopHistoryDto.setStop(stop.createProxy());
		}
		stopHistoryDto.setTour(getTour());
		stopHistoryDto.setDeliverer(getDeliverer());
		stopHistoryDto.setWorkType(getWorkType());
		UserModelImpl loginUser = (UserModelImpl) getLoginUser();
		if (loginUser != null){
			stopHistoryDto.setLoginUser(loginUser.createProxy());
		}
		stopHistoryDto.setDate(getDate());
		stopHistoryDto.setHistoryChangeType(getHistoryChangeType());
		return stopHistoryDto;
	}

	@Override
	public StopHistoryProxyDto createProxy() {
		Long id = getId();
		StopHistoryProxyDto stopHistoryDto;
		if (id == null) {
			stopHistoryDto = new StopHistoryProxyDto(getTempUUID());
		} else {
			stopHistoryDto = new StopHistoryProxyDto(id, getVersion());
		}

		return stopHistoryDto;
	}

}
