/*
 * Holds one deliverer's reward settings on the client: hourly, flat day and flat month rewards, a
 * monthly reward, per-kilometre rates for motor, bike and foot, working-hour limits, protection
 * values and a start time, plus links to a deliverer and an editor. Each getter first calls
 * commonCaller.fetchModel(this) when isProxy() is true, so reads on a proxy go through a fetch.
 * Each public setter hands off to a private setter. That setter skips equal values, marks the
 * model dirty, writes the field inside a ChangeSet change named by the enum's property name, and
 * fires a value-changed event. updateByDto writes fields straight from a server DTO, while
 * createDto and createProxy build DTOs in the other direction.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.admin.UserModelImpl;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardFullDto;
import de.alrevio.peppergis.dto.tour.DelivererRewardProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

/**
 * The generic parameters tie this model to DelivererRewardFullDto for full transfers and to
 * DelivererRewardProxyDto for identity-only references, which is what createDto and createProxy
 * return.
 */
public class DelivererRewardModelImpl extends AbstractModel<DelivererRewardFullDto, DelivererRewardProxyDto> implements DelivererRewardModel
{
/**
 * Each tracked property is named twice: the constant is passed to fireValueChanged, and its
 * property name is passed to ChangeSet.startChange. The property name equals the field name, for
 * example HOUR_REWARD gives "hourReward". A new field needs a constant here before its setter can
 * report changes.
 */
public static enum DelivererRewardModelEnum {
	HOUR_REWARD("hourReward"),
	FLAT_DAY_REWARD("flatDayReward"),
	FLAT_MONTH_REWARD("flatMonthReward"),
	MAX_DAY_WORKING_HOURS("maxDayWorkingHours"),
	KILOMETER_REWARD_MOTOR("kilometerRewardMotor"),
	KILOMETER_REWARD_BIKE("kilometerRewardBike"),
	START_TIME("startTime"),
	WEEK_WORKING_HOURS("weekWorkingHours"),
	MONTH_REWARD("monthReward"),
	DELIVERER("deliverer"),
	EDITOR("editor"),
	HISTORY_CHANGE_TYPE("historyChangeType"),
	REWARD_PROTECTION("rewardProtection"),
	REWARD_PROTECTION_COEFFICIENT("rewardProtectionCoefficient"), KILOMETER_REWARD_FOOT("kilometerRewardFoot"),
    ;

	private String propertyName;

	DelivererRewardModelEnum(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public String getPropertyName()
	{
		return propertyName;
	}
}

/**
 * Backing values, all nullable wrapper types; updateByDto fills them without events, while the
 * setters change them with dirty marking and events.
 */
private Double hourReward;
private Double flatDayReward;
private Double flatMonthReward;
private Integer maxDayWorkingHours;
private Double kilometerRewardMotor;
private Double kilometerRewardBike;
private Date startTime;
private Integer weekWorkingHours;
private Double monthReward;
/**
 * Linked in both directions: setDeliverer also calls removeAReward and addAReward on the
 * deliverers involved.
 */
private DelivererModel deliverer;
private UserModel editor;
private HistoryChangeType historyChangeType;
private Double rewardProtection;
private Double rewardProtectionCoefficient;


/**
 * Opens and at once closes a ChangeSet change for this instance with a null property name, so
 * creating a new reward passes through ChangeSet before any field is set. No id is given, so
 * createDto later identifies it by its temporary UUID.
 */
public DelivererRewardModelImpl()
{
	ChangeSet.startChange(this, null);
ChangeSet.finishChange();
}

/**
 * Builds a model for an existing id, with the caller that the getters use for fetchModel.
 */
public DelivererRewardModelImpl(Long id, CommonCaller commonCaller)
{
	super(id, commonCaller);
}

@Override
public Double getHourReward()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return hourReward;
}

@Override
public void setHourReward(Double hourReward)
{
	setHourReward(hourReward, true);
}

/**
 * The old value is read through the getter, not the field, so a proxy is fetched before the
 * comparison and before the event's old value is taken. Only with setDirty true is the model
 * marked dirty and the write bracketed by startChange and finishChange. The event fires in both
 * cases once the value differs.
 */
private void setHourReward(Double hourReward, boolean setDirty)
{
	Double oldHourReward = getHourReward();
	// EqualsBuilder is null-safe and uses Double.equals, so null to null, or 5.0 to 5.0, returns
	// at once with no dirty flag, change or event. In contrast, 0.0 to -0.0 counts as a change.
	if (new EqualsBuilder().append(oldHourReward, hourReward).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		// The change is opened before the field is written and closed after it, so the write
		// happens inside the change named "hourReward".
		ChangeSet.startChange(this, DelivererRewardModelEnum.HOUR_REWARD.getPropertyName());
	}
	this.hourReward = hourReward;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	// Fired after finishChange, so listeners run once the change is closed; the arguments are the
	// new value, then the old one.
	fireValueChanged(DelivererRewardModelEnum.HOUR_REWARD, hourReward, oldHourReward);
}
@Override
public Double getFlatDayReward()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return flatDayReward;
}

@Override
public void setFlatDayReward(Double flatDayReward)
{
	setFlatDayReward(flatDayReward, true);
}

private void setFlatDayReward(Double flatDayReward, boolean setDirty)
{
	Double oldFlatDayReward = getFlatDayReward();
	if (new EqualsBuilder().append(oldFlatDayReward, flatDayReward).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.FLAT_DAY_REWARD.getPropertyName());
	}
	this.flatDayReward = flatDayReward;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.FLAT_DAY_REWARD, flatDayReward, oldFlatDayReward);
}
@Override
public Double getFlatMonthReward()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return flatMonthReward;
}

@Override
public void setFlatMonthReward(Double flatMonthReward)
{
	setFlatMonthReward(flatMonthReward, true);
}

private void setFlatMonthReward(Double flatMonthReward, boolean setDirty)
{
	Double oldFlatMonthReward = getFlatMonthReward();
	if (new EqualsBuilder().append(oldFlatMonthReward, flatMonthReward).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.FLAT_MONTH_REWARD.getPropertyName());
	}
	this.flatMonthReward = flatMonthReward;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.FLAT_MONTH_REWARD, flatMonthReward, oldFlatMonthReward);
}
@Override
public Integer getMaxDayWorkingHours()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return maxDayWorkingHours;
}

@Override
public void setMaxDayWorkingHours(Integer maxDayWorkingHours)
{
	setMaxDayWorkingHours(maxDayWorkingHours, true);
}

private void setMaxDayWorkingHours(Integer maxDayWorkingHours, boolean setDirty)
{
	Integer oldMaxDayWorkingHours = getMaxDayWorkingHours();
	// Integer values compare by equals, so a different Integer object holding the same 8 as the
	// stored one is not treated as a change.
	if (new EqualsBuilder().append(oldMaxDayWorkingHours, maxDayWorkingHours).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.MAX_DAY_WORKING_HOURS.getPropertyName());
	}
	this.maxDayWorkingHours = maxDayWorkingHours;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.MAX_DAY_WORKING_HOURS, maxDayWorkingHours, oldMaxDayWorkingHours);
}
@Override
public Double getKilometerRewardMotor()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return kilometerRewardMotor;
}

@Override
public void setKilometerRewardMotor(Double kilometerRewardMotor)
{
	setKilometerRewardMotor(kilometerRewardMotor, true);
}

private void setKilometerRewardMotor(Double kilometerRewardMotor, boolean setDirty)
{
	Double oldKilometerRewardMotor = getKilometerRewardMotor();
	if (new EqualsBuilder().append(oldKilometerRewardMotor, kilometerRewardMotor).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.KILOMETER_REWARD_MOTOR.getPropertyName());
	}
	this.kilometerRewardMotor = kilometerRewardMotor;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.KILOMETER_REWARD_MOTOR, kilometerRewardMotor, oldKilometerRewardMotor);
}
@Override
public Double getKilometerRewardBike()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return kilometerRewardBike;
}

@Override
public void setKilometerRewardBike(Double kilometerRewardBike)
{
	setKilometerRewardBike(kilometerRewardBike, true);
}

private void setKilometerRewardBike(Double kilometerRewardBike, boolean setDirty)
{
	Double oldKilometerRewardBike = getKilometerRewardBike();
	if (new EqualsBuilder().append(oldKilometerRewardBike, kilometerRewardBike).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.KILOMETER_REWARD_BIKE.getPropertyName());
	}
	this.kilometerRewardBike = kilometerRewardBike;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.KILOMETER_REWARD_BIKE, kilometerRewardBike, oldKilometerRewardBike);
}
@Override
public Date getStartTime()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return startTime;
}

@Override
public void setStartTime(Date startTime)
{
	setStartTime(startTime, true);
}

private void setStartTime(Date startTime, boolean setDirty)
{
	Date oldStartTime = getStartTime();
	// Dates compare by Date.equals, that is by millisecond instant, so a distinct Date for the
	// same instant causes no event. The Date passed in is stored as the same object.
	if (new EqualsBuilder().append(oldStartTime, startTime).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.START_TIME.getPropertyName());
	}
	this.startTime = startTime;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.START_TIME, startTime, oldStartTime);
}
@Override
public Integer getWeekWorkingHours()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return weekWorkingHours;
}

@Override
public void setWeekWorkingHours(Integer weekWorkingHours)
{
	setWeekWorkingHours(weekWorkingHours, true);
}

private void setWeekWorkingHours(Integer weekWorkingHours, boolean setDirty)
{
	Integer oldWeekWorkingHours = getWeekWorkingHours();
	if (new EqualsBuilder().append(oldWeekWorkingHours, weekWorkingHours).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.WEEK_WORKING_HOURS.getPropertyName());
	}
	this.weekWorkingHours = weekWorkingHours;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.WEEK_WORKING_HOURS, weekWorkingHours, oldWeekWorkingHours);
}
@Override
public Double getMonthReward()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return monthReward;
}

@Override
public void setMonthReward(Double monthReward)
{
	setMonthReward(monthReward, true);
}

private void setMonthReward(Double monthReward, boolean setDirty)
{
	Double oldMonthReward = getMonthReward();
	if (new EqualsBuilder().append(oldMonthReward, monthReward).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.MONTH_REWARD.getPropertyName());
	}
	this.monthReward = monthReward;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.MONTH_REWARD, monthReward, oldMonthReward);
}
@Override
public DelivererModel getDeliverer()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return deliverer;
}

@Override
public void setDeliverer(DelivererModel deliverer)
{
	setDeliverer(deliverer, true);
}

/**
 * Keeps both sides of the deliverer link in step. Example: moving this reward from deliverer A to
 * B calls A.removeAReward(this), stores B, fires the event with (B, A), then calls
 * B.addAReward(this).
 */
private void setDeliverer(DelivererModel deliverer, boolean setDirty)
{
	DelivererModel oldDeliverer = getDeliverer();
	// Identity comparison, not equals: a different DelivererModel instance counts as a change. A
	// repeated call with the instance already stored returns here without touching either
	// deliverer.
	if (oldDeliverer == deliverer)
	{
		return;
	}
	if (oldDeliverer != null)
	{
		// Unlinking from the old deliverer happens before any dirty marking, and it happens even
		// when setDirty is false.
		oldDeliverer.removeAReward(this);
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.DELIVERER.getPropertyName());
	}
	this.deliverer = deliverer;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.DELIVERER, deliverer, oldDeliverer);
	// The new link is made after the event and reads the field just written. With a null
	// deliverer, only the old link is removed.
	if (this.deliverer != null)
	{
		this.deliverer.addAReward(this);
	}
}
@Override
public UserModel getEditor()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return editor;
}

@Override
public void setEditor(UserModel editor)
{
	setEditor(editor, true);
}

private void setEditor(UserModel editor, boolean setDirty)
{
	UserModel oldEditor = getEditor();
	// Uses identity like setDeliverer, but the editor keeps no link back, so only this field and
	// its event are affected.
	if (oldEditor == editor)
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.EDITOR.getPropertyName());
	}
	this.editor = editor;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.EDITOR, editor, oldEditor);
}
@Override
public HistoryChangeType getHistoryChangeType()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return historyChangeType;
}

@Override
public void setHistoryChangeType(HistoryChangeType historyChangeType)
{
	setHistoryChangeType(historyChangeType, true);
}

private void setHistoryChangeType(HistoryChangeType historyChangeType, boolean setDirty)
{
	HistoryChangeType oldHistoryChangeType = getHistoryChangeType();
	if (new EqualsBuilder().append(oldHistoryChangeType, historyChangeType).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.HISTORY_CHANGE_TYPE.getPropertyName());
	}
	this.historyChangeType = historyChangeType;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.HISTORY_CHANGE_TYPE, historyChangeType, oldHistoryChangeType);
}
@Override
public Double getRewardProtection()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return rewardProtection;
}

@Override
public void setRewardProtection(Double rewardProtection)
{
	setRewardProtection(rewardProtection, true);
}

private void setRewardProtection(Double rewardProtection, boolean setDirty)
{
	Double oldRewardProtection = getRewardProtection();
	if (new EqualsBuilder().append(oldRewardProtection, rewardProtection).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.REWARD_PROTECTION.getPropertyName());
	}
	this.rewardProtection = rewardProtection;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.REWARD_PROTECTION, rewardProtection, oldRewardProtection);
}
@Override
public Double getRewardProtectionCoefficient()
{
	if (this.isProxy()) {
		commonCaller.fetchModel(this);
	}
	return rewardProtectionCoefficient;
}

@Override
public void setRewardProtectionCoefficient(Double rewardProtectionCoefficient)
{
	setRewardProtectionCoefficient(rewardProtectionCoefficient, true);
}

private void setRewardProtectionCoefficient(Double rewardProtectionCoefficient, boolean setDirty)
{
	Double oldRewardProtectionCoefficient = getRewardProtectionCoefficient();
	if (new EqualsBuilder().append(oldRewardProtectionCoefficient, rewardProtectionCoefficient).isEquals())
	{
		return;
	}
	if (setDirty)
	{
		setDirty(true);
		ChangeSet.startChange(this, DelivererRewardModelEnum.REWARD_PROTECTION_COEFFICIENT.getPropertyName());
	}
	this.rewardProtectionCoefficient = rewardProtectionCoefficient;
	if (setDirty)
	{
		ChangeSet.finishChange();
	}
	fireValueChanged(DelivererRewardModelEnum.REWARD_PROTECTION_COEFFICIENT, rewardProtectionCoefficient, oldRewardProtectionCoefficient);
}

	/**
	 * Follows the same getter and setter pattern as the other rates; updateByDto and createDto
	 * copy it as well.
	 */
	private Double kilometerRewardFoot;

	@Override
	public Double getKilometerRewardFoot() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return kilometerRewardFoot;
	}

	@Override
	public void setKilometerRewardFoot(Double kilometerRewardFoot) {
		setKilometerRewardFoot(kilometerRewardFoot, true);
	}

	private void setKilometerRewardFoot(Double kilometerRewardFoot, boolean setDirty) {
		Double oldKilometerRewardFoot = getKilometerRewardFoot();
		if (new EqualsBuilder().append(oldKilometerRewardFoot, kilometerRewardFoot).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DelivererRewardModelEnum.KILOMETER_REWARD_FOOT.getPropertyName());
		}
		this.kilometerRewardFoot = kilometerRewardFoot;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DelivererRewardModelEnum.KILOMETER_REWARD_FOOT, kilometerRewardFoot, oldKilometerRewardFoot);
	}

@Override
protected void updateByDto(DelivererRewardFullDto delivererRewardDto)
{
	hourReward = delivererRewardDto.getHourReward();
	flatDayReward = delivererRewardDto.getFlatDayReward();
	flatMonthReward = delivererRewardDto.getFlatMonthReward();
	maxDayWorkingHours = delivererRewardDto.getMaxDayWorkingHours();
	kilometerRewardMotor = delivererRewardDto.getKilometerRewardMotor();
	kilometerRewardBike = delivererRewardDto.getKilometerRewardBike();
	startTime = delivererRewardDto.getStartTime();
	weekWorkingHours = delivererRewardDto.getWeekWorkingHours();
	monthReward = delivererRewardDto.getMonthReward();
	deliverer = (DelivererModel) getModelCache().getModel(delivererRewardDto.getDeliverer());
	editor = (UserModel) getModelCache().getModel(delivererRewardDto.getEditor());
	historyChangeType = delivererRewardDto.getHistoryChangeType();
	rewardProtection = delivererRewardDto.getRewardProtection();
	rewardProtectionCoefficient = delivererRewardDto.getRewardProtectionCoefficient();
	kilometerRewardFoot = delivererRewardDto.getKilometerRewardFoot();
}

@Override
protected void updateMasterRelationsByDto(DelivererRewardFullDto delivererRewardDto)
{
}

@Override
protected void checkStaleByDto(DelivererRewardFullDto delivererRewardDto) throws StaleStateException
{
	DelivererDto delivererDto = delivererRewardDto.getDeliverer();
	if (delivererDto != null && delivererDto.getId() != null)
	{
		DelivererModelImpl delivererModel = (DelivererModelImpl) getModelCache()
			.getModel(DelivererModel.class, delivererDto.getId());
		if (delivererModel != null)
		{
			delivererModel.checkStaleState(delivererDto);
		}
	}
	UserDto editorDto = delivererRewardDto.getEditor();
	if (editorDto != null && editorDto.getId() != null)
	{
		UserModelImpl editorModel = (UserModelImpl) getModelCache()
			.getModel(UserModel.class, editorDto.getId());
		if (editorModel != null)
		{
			editorModel.checkStaleState(editorDto);
		}
	}
}

@Override
public DelivererRewardFullDto createDto()
{
	Long id = getId();
	DelivererRewardFullDto delivererRewardDto;
	if (id == null)
	{
		delivererRewardDto = new DelivererRewardFullDto(getTempUUID());
	}
	else
	{
		delivererRewardDto = new DelivererRewardFullDto(id, getVersion());
	}
	delivererRewardDto.setHourReward(this.getHourReward());
	delivererRewardDto.setFlatDayReward(this.getFlatDayReward());
	delivererRewardDto.setFlatMonthReward(this.getFlatMonthReward());
	delivererRewardDto.setMaxDayWorkingHours(this.getMaxDayWorkingHours());
	delivererRewardDto.setKilometerRewardMotor(this.getKilometerRewardMotor());
	delivererRewardDto.setKilometerRewardBike(this.getKilometerRewardBike());
	delivererRewardDto.setStartTime(this.getStartTime());
	delivererRewardDto.setWeekWorkingHours(this.getWeekWorkingHours());
	delivererRewardDto.setMonthReward(this.getMonthReward());
	// Deliverer and editor are sent only as proxy DTOs, which carry identity rather than their own
	// fields. The casts require DelivererModelImpl and UserModelImpl instances.
	DelivererModelImpl deliverer = (DelivererModelImpl) this.getDeliverer();
	if (deliverer != null)
	{
		delivererRewardDto.setDeliverer(deliverer.createProxy());
	}
	UserModelImpl editor = (UserModelImpl) this.getEditor();
	if (editor != null)
	{
		delivererRewardDto.setEditor(editor.createProxy());
	}
	delivererRewardDto.setHistoryChangeType(this.getHistoryChangeType());
	delivererRewardDto.setRewardProtection(this.getRewardProtection());
	delivererRewardDto.setRewardProtectionCoefficient(this.getRewardProtectionCoefficient());
	
	delivererRewardDto.setKilometerRewardFoot(getKilometerRewardFoot());
	return delivererRewardDto;
}

@Override
public DelivererRewardProxyDto createProxy()
{
	Long id = getId();
	DelivererRewardProxyDto delivererRewardDto;
	if (id == null)
	{
		delivererRewardDto = new DelivererRewardProxyDto(getTempUUID());
	}
	else
	{
		delivererRewardDto = new DelivererRewardProxyDto(id, getVersion());
	}
	return delivererRewardDto;
}
}
