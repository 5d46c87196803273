/*
 * Holds one set of reward values for an area deliverer that applies from startTime: an hourly
 * rate, flat day, month and area amounts, a month reward, kilometre rates for motor, bike and
 * foot, working-hour limits, two reward protection values and four per-piece rates. The per-piece
 * rates are references to AreaDelivererPieceRewardDto, whose full form pairs a Double reward with
 * a DelivererPieceRewardType. Nothing is computed here: monthReward is stored as given and is not
 * summed from the other values.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

/**
 * Full form of an area deliverer reward: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaDelivererRewardFullDto extends AbstractSpecificDto implements AreaDelivererRewardDto {

	private static final long serialVersionUID = 7625283473026215220L;

	/**
	 * Boxed Double, so an absent value (null) is distinct from 0.0; unboxing it, as in double h =
	 * dto.getHourReward(), throws NullPointerException when it is null.
	 */
	private Double hourReward;
	private Double flatDayReward;
	private Double flatMonthReward;
	private Double flatAreaReward;
	/**
	 * Four separate references of the same interface type. Each can hold an
	 * AreaDelivererPieceRewardFullDto with reward and type, or an AreaDelivererPieceRewardProxyDto
	 * with only id and version, and one instance may be assigned to several of them.
	 */
	private AreaDelivererPieceRewardDto subscriptionPieceReward;
	private AreaDelivererPieceRewardDto weeklyPaperPieceReward;
	private AreaDelivererPieceRewardDto leafletPieceReward;
	private AreaDelivererPieceRewardDto letterPieceReward;
	/**
	 * The motor, bike and foot kilometre rates are stored independently; kilometerRewardFoot is
	 * declared last but works the same way.
	 */
	private Double kilometerRewardMotor;
	private Double kilometerRewardBike;
	/**
	 * Only a start date is kept, and this class has no end date field.
	 */
	private Date startTime;
	private AreaDelivererDto deliverer;
	/**
	 * The hour limits are stored as given; for example, a day limit of 10 with a week limit of 8
	 * is accepted unchanged.
	 */
	private Integer maxDayWorkingHours;
	private Integer weekWorkingHours;
	private Double monthReward;
	private UserDto editor;
	private HistoryChangeType historyChangeType;
	/**
	 * rewardProtection and rewardProtectionCoefficient are kept apart; no code here multiplies
	 * them or combines them in any other way.
	 */
	private Double rewardProtection;
	private Double rewardProtectionCoefficient;
	private Double kilometerRewardFoot;

	/**
	 * Both constructors pass their arguments to AbstractSpecificDto; all reward fields start as
	 * null.
	 */
	public AreaDelivererRewardFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDelivererRewardFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getHourReward() {
		return hourReward;
	}

	public void setHourReward(Double hourReward) {
		this.hourReward = hourReward;
	}

	public Double getFlatDayReward() {
		return flatDayReward;
	}

	public void setFlatDayReward(Double flatDayReward) {
		this.flatDayReward = flatDayReward;
	}

	public Double getFlatMonthReward() {
		return flatMonthReward;
	}

	public void setFlatMonthReward(Double flatMonthReward) {
		this.flatMonthReward = flatMonthReward;
	}

	public Double getFlatAreaReward() {
		return flatAreaReward;
	}

	public void setFlatAreaReward(Double flatAreaReward) {
		this.flatAreaReward = flatAreaReward;
	}

	public AreaDelivererPieceRewardDto getSubscriptionPieceReward() {
		return subscriptionPieceReward;
	}

	public void setSubscriptionPieceReward(AreaDelivererPieceRewardDto subscriptionPieceReward) {
		this.subscriptionPieceReward = subscriptionPieceReward;
	}

	public AreaDelivererPieceRewardDto getWeeklyPaperPieceReward() {
		return weeklyPaperPieceReward;
	}

	public void setWeeklyPaperPieceReward(AreaDelivererPieceRewardDto weeklyPaperPieceReward) {
		this.weeklyPaperPieceReward = weeklyPaperPieceReward;
	}

	public AreaDelivererPieceRewardDto getLeafletPieceReward() {
		return leafletPieceReward;
	}

	public void setLeafletPieceReward(AreaDelivererPieceRewardDto leafletPieceReward) {
		this.leafletPieceReward = leafletPieceReward;
	}

	public AreaDelivererPieceRewardDto getLetterPieceReward() {
		return letterPieceReward;
	}

	public void setLetterPieceReward(AreaDelivererPieceRewardDto letterPieceReward) {
		this.letterPieceReward = letterPieceReward;
	}

	public Double getKilometerRewardMotor() {
		return kilometerRewardMotor;
	}

	public void setKilometerRewardMotor(Double kilometerRewardMotor) {
		this.kilometerRewardMotor = kilometerRewardMotor;
	}

	public Double getKilometerRewardBike() {
		return kilometerRewardBike;
	}

	public void setKilometerRewardBike(Double kilometerRewardBike) {
		this.kilometerRewardBike = kilometerRewardBike;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}

	public Integer getMaxDayWorkingHours() {
		return maxDayWorkingHours;
	}

	public void setMaxDayWorkingHours(Integer maxDayWorkingHours) {
		this.maxDayWorkingHours = maxDayWorkingHours;
	}

	public Integer getWeekWorkingHours() {
		return weekWorkingHours;
	}

	public void setWeekWorkingHours(Integer weekWorkingHours) {
		this.weekWorkingHours = weekWorkingHours;
	}

	public Double getMonthReward() {
		return monthReward;
	}

	public void setMonthReward(Double monthReward) {
		this.monthReward = monthReward;
	}

	public UserDto getEditor() {
		return editor;
	}

	public void setEditor(UserDto editor) {
		this.editor = editor;
	}

	public HistoryChangeType getHistoryChangeType() {
		return historyChangeType;
	}

	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}

	public Double getRewardProtection() {
		return rewardProtection;
	}

	public void setRewardProtection(Double rewardProtection) {
		this.rewardProtection = rewardProtection;
	}

	public Double getRewardProtectionCoefficient() {
		return rewardProtectionCoefficient;
	}

	public void setRewardProtectionCoefficient(Double rewardProtectionCoefficient) {
		this.rewardProtectionCoefficient = rewardProtectionCoefficient;
	}

	public Double getKilometerRewardFoot() {
		return kilometerRewardFoot;
	}

	public void setKilometerRewardFoot(Double kilometerRewardFoot) {
		this.kilometerRewardFoot = kilometerRewardFoot;
	}
}
