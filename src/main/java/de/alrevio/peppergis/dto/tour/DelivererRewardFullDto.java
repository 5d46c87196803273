/*
 * Holds the full reward settings of one deliverer from a start time on. These are hourly,
 * daily-flat, monthly-flat and monthly rewards; per-kilometre rewards for motor, bike and foot;
 * day and week working hours; reward protection and its coefficient; plus the deliverer, the
 * editor and a change type. Each value has a getter and setter that store it unchanged, with no
 * check that the values agree with one another. Implementing DelivererRewardDto lets this full
 * form and DelivererRewardProxyDto fill the same slots.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererRewardFullDto
	extends AbstractSpecificDto
	implements DelivererRewardDto {

	private static final long serialVersionUID = 4388532744572717672L;
	/**
	 * The money-type fields are boxed Doubles, so each can be null, and setters accept negative
	 * values too.
	 */
	private Double			hourReward;
	private Double			flatDayReward;
	private Double			flatMonthReward;
	/**
	 * maxDayWorkingHours and weekWorkingHours are separate Integers; nothing here checks one
	 * against the other.
	 */
	private Integer			maxDayWorkingHours;
	/**
	 * There is one kilometre rate per mode: motor, bike, and, further down, foot. Each rate is set
	 * on its own.
	 */
	private Double			kilometerRewardMotor;
	private Double			kilometerRewardBike;
	/**
	 * startTime is a mutable Date kept by reference, shared with whoever passed it in.
	 */
	private Date			startTime;
	private Integer			weekWorkingHours;
	private Double			monthReward;
	private DelivererDto			deliverer;
	private UserDto			editor;
	private HistoryChangeType			historyChangeType;
	/**
	 * rewardProtection and rewardProtectionCoefficient are stored on their own; this class does no
	 * calculation with them.
	 */
	private Double			rewardProtection;
	private Double			rewardProtectionCoefficient;
	private Double kilometerRewardFoot;
 
	/**
	 * Both constructors only forward the identity to AbstractSpecificDto; the one-argument form
	 * leaves out the version.
	 */
	public DelivererRewardFullDto(Long id, Long version) {
		super (id, version);
	}	
	
	public DelivererRewardFullDto(Long id ) {
		super (id );
	}
	
	public Double getHourReward () {
		 return hourReward;
	}
	
	public void setHourReward(Double hourReward) {
		this.hourReward = hourReward;
	}
	
	public Double getFlatDayReward () {
		 return flatDayReward;
	}
	
	public void setFlatDayReward(Double flatDayReward) {
		this.flatDayReward = flatDayReward;
	}
	
	public Double getFlatMonthReward () {
		 return flatMonthReward;
	}
	
	public void setFlatMonthReward(Double flatMonthReward) {
		this.flatMonthReward = flatMonthReward;
	}
	
	public Integer getMaxDayWorkingHours () {
		 return maxDayWorkingHours;
	}
	
	public void setMaxDayWorkingHours(Integer maxDayWorkingHours) {
		this.maxDayWorkingHours = maxDayWorkingHours;
	}
	
	public Double getKilometerRewardMotor () {
		 return kilometerRewardMotor;
	}
	
	public void setKilometerRewardMotor(Double kilometerRewardMotor) {
		this.kilometerRewardMotor = kilometerRewardMotor;
	}
	
	public Double getKilometerRewardBike () {
		 return kilometerRewardBike;
	}
	
	public void setKilometerRewardBike(Double kilometerRewardBike) {
		this.kilometerRewardBike = kilometerRewardBike;
	}
	
	public Date getStartTime () {
		 return startTime;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public Integer getWeekWorkingHours () {
		 return weekWorkingHours;
	}
	
	public void setWeekWorkingHours(Integer weekWorkingHours) {
		this.weekWorkingHours = weekWorkingHours;
	}
	
	public Double getMonthReward () {
		 return monthReward;
	}
	
	public void setMonthReward(Double monthReward) {
		this.monthReward = monthReward;
	}
	
	public DelivererDto getDeliverer () {
		 return deliverer;
	}
	
	public void setDeliverer(DelivererDto deliverer) {
		this.deliverer = deliverer;
	}
	
	public UserDto getEditor () {
		 return editor;
	}
	
	public void setEditor(UserDto editor) {
		this.editor = editor;
	}
	
	public HistoryChangeType getHistoryChangeType () {
		 return historyChangeType;
	}
	
	public void setHistoryChangeType(HistoryChangeType historyChangeType) {
		this.historyChangeType = historyChangeType;
	}
	
	public Double getRewardProtection () {
		 return rewardProtection;
	}
	
	public void setRewardProtection(Double rewardProtection) {
		this.rewardProtection = rewardProtection;
	}
	
	public Double getRewardProtectionCoefficient () {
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
