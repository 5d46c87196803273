package de.alrevio.peppergis.util;

import de.alrevio.logistic.type.RouteVehicleType;

import java.io.Serializable;
import java.util.Properties;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reward Class with fees for driving and an work hour rate
 */
public class RewardEntity implements Serializable {

  /**
   * id
   */
  private static final long serialVersionUID = -6845061348911453562L;

  /**
   * Logger for this class
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(RewardEntity.class);

  /**
   * kmRewardMotor
   */
  private Double kmRewardMotor;

  /**
   * Bikefee
   */
  private Double kmRewardBike;

  /**
   * Footfee
   */
  private Double kmRewardFoot;

  /**
   * hourReward
   */
  private Double hourReward;

  /**
   * nightSurcharge
   */
  private Double nightSurcharge;

  /**
   * Minimum seconds for night surcharge
   */
  private Integer nightSurchargeMinMinutes;

  /**
   * extraCharge
   */
  private Double extraCharge;

  /**
   * Constructor for rewards
   *
   * @param kmRewardMotor            Cost for a driving way with a car
   * @param kmRewardBike             Cost for a driving way with a bike
   * @param kmRewardFoot             Cost for a driving way on foot
   * @param hourReward               Reward of a working hour
   * @param nightSurcharge           Night surcharge for a work hour
   * @param nightSurchargeMinSeconds Time when night surcharge will fire
   * @param extraCharge              Extra charge
   */
  public RewardEntity(Double kmRewardMotor, Double kmRewardBike, Double kmRewardFoot, Double hourReward,
                      Double nightSurcharge, Integer nightSurchargeMinSeconds, Double extraCharge) {

    // Values are stored as given, so any rate may be null here. The properties constructor always
    // stores a number.
    this.kmRewardMotor = kmRewardMotor;
    this.kmRewardBike = kmRewardBike;
    this.kmRewardFoot = kmRewardFoot;
    this.hourReward = hourReward;
    this.nightSurcharge = nightSurcharge;
    this.nightSurchargeMinMinutes = nightSurchargeMinSeconds;
    this.extraCharge = extraCharge;
  }

  /**
   * RewardEntity Ctr with Properties
   *
   * @param properties Properties
   */
  public RewardEntity(Properties properties) {

    // Any key that is missing or not numeric becomes 0 and logs an error, so construction never
    // fails on bad configuration.
    kmRewardMotor = getValue("areatour.cost.kmRewardMotor", properties);

    kmRewardBike = getValue("areatour.cost.kmRewardBike", properties);
    kmRewardFoot = getValue("areatour.cost.kmRewardFoot", properties);
    hourReward = getValue("areatour.cost.hourReward", properties);
    nightSurcharge = getValue("areatour.cost.nightSurcharge", properties);
    // The value is rounded to a whole number: "29.6" becomes 30. getValue never returns null, so
    // the unboxing cannot fail.
    nightSurchargeMinMinutes = (int) Math.round(getValue("areatour.cost.nightSurchargeMinMinutes",
        properties));
    extraCharge = getValue("areatour.cost.extraCharge", properties);

  }

  /**
   * Read a numeric property
   *
   * @param key        property key
   * @param properties Properties
   * @return value, or 0 if missing or invalid
   */
  private Double getValue(String key, Properties properties) {

    Double value = 0D;
    String property = properties.getProperty(key);
    try {
      // Double.valueOf throws NullPointerException for a missing key and NumberFormatException for
      // bad text. Both are caught and leave the 0 default.
      value = Double.valueOf(property);
    } catch (Exception e) {
      // The raw value is logged, so "null" appears for a missing key.
      LOGGER.error("Invalid reward - key: " + key + " value:" + property);
    }
    return value;
  }

  /**
   * Rewards with km for vehicle and hour parts
   *
   * @param vehicle RouteVehicleType
   * @return (Km rate,hour rate)
   */
  public Tupel<Double, Double> getRewardForVehicle(RouteVehicleType vehicle) {

    // The pair starts at (0, 0), so vehicle types without a case return zero rates.
    Tupel<Double, Double> tupel = new Tupel<Double, Double>(0D, 0D);

    // A null vehicle is priced as FOOT. Element 1 is the km rate and element 2 the hour rate,
    // which is the same for every vehicle. An element is null if the matching field was set to
    // null.
    switch (vehicle == null ? RouteVehicleType.FOOT : vehicle) {
      case BIKE:
        tupel.setElement1(getKmRewardBike());
        tupel.setElement2(getHourReward());
        break;
      case FOOT:
        tupel.setElement1(getKmRewardFoot());
        tupel.setElement2(getHourReward());
        break;
      case MOTORCAR:
        tupel.setElement1(getKmRewardMotor());
        tupel.setElement2(getHourReward());
        break;
      default:
        // do nothing

    }

    return tupel;
  }

  /**
   * Getter for kmRewardMotor
   *
   * @return the kmRewardMotor
   */
  public Double getKmRewardMotor() {
    return kmRewardMotor;
  }

  /**
   * Setter for kmRewardMotor
   *
   * @param kmRewardMotor the kmRewardMotor to set
   */
  public void setKmRewardMotor(Double kmRewardMotor) {
    this.kmRewardMotor = kmRewardMotor;
  }

  /**
   * Getter for kmRewardBike
   *
   * @return the kmRewardBike
   */
  public Double getKmRewardBike() {
    return kmRewardBike;
  }

  /**
   * Setter for kmRewardBike
   *
   * @param kmRewardBike the kmRewardBike to set
   */
  public void setKmRewardBike(Double kmRewardBike) {
    this.kmRewardBike = kmRewardBike;
  }

  /**
   * Getter for kmRewardFoot
   *
   * @return the kmRewardFoot
   */
  public Double getKmRewardFoot() {
    return kmRewardFoot;
  }

  /**
   * Setter for kmRewardFoot
   *
   * @param kmRewardFoot the kmRewardFoot to set
   */
  public void setKmRewardFoot(Double kmRewardFoot) {
    this.kmRewardFoot = kmRewardFoot;
  }

  /**
   * Getter for hourReward
   *
   * @return the hourReward
   */
  public Double getHourReward() {
    return hourReward;
  }

  /**
   * Setter for hourReward
   *
   * @param hourRewardMotor the hourRewardMotor to set
   */
  public void setHourReward(Double hourRewardMotor) {
    this.hourReward = hourRewardMotor;
  }

  /**
   * Getter for nightSurcharge
   *
   * @return the nightSurcharge
   */
  public Double getNightSurcharge() {
    return nightSurcharge;
  }

  /**
   * Setter for nightSurcharge
   *
   * @param nightSurcharge the nightSurcharge to set
   */
  public void setNightSurcharge(Double nightSurcharge) {
    this.nightSurcharge = nightSurcharge;
  }

  /**
   * Getter for nightSurchargeMinMinutes
   *
   * @return the nightSurchargeMinMinutes
   */
  public Integer getNightSurchargeMinMinutes() {
    return nightSurchargeMinMinutes;
  }

  /**
   * Setter for nightSurchargeMinMinutes
   *
   * @param nightSurchargeMinMinutes the nightSurchargeMinMinutes to set
   */
  public void setNightSurchargeMinMinutes(Integer nightSurchargeMinMinutes) {
    this.nightSurchargeMinMinutes = nightSurchargeMinMinutes;
  }

  /**
   * Getter for extraCharge
   *
   * @return the extraCharge
   */
  public Double getExtraCharge() {
    return extraCharge;
  }

  /**
   * Setter for extraCharge
   *
   * @param extraCharge the extraCharge to set
   */
  public void setExtraCharge(Double extraCharge) {
    this.extraCharge = extraCharge;
  }

}
