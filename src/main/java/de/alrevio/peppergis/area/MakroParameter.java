/*
 * Carries four named criteria (distance, duration, parcels and weight), each as a string key
 * paired with an Integer limit, in a serializable value object. The constructor fixes only the
 * four keys. Every limit starts as null and is filled in afterwards through its own setter, so
 * code reading a limit must handle null as not yet set.
 */
package de.alrevio.peppergis.area;

import java.io.Serializable;

public class MakroParameter implements Serializable {
  /**
   * Explicit serial version identifier. Java serialization compares it when reading an instance
   * back, and a mismatch makes deserialization fail.
   */
  private static final long serialVersionUID = -3464185060864848162L;
  private String distanceKey;
  /**
   * The limit is a boxed Integer rather than an int so that null can mean no limit was given. The
   * constructor leaves all four limits null.
   */
  private Integer distanceLimit;
  private String durationKey;
  private Integer durationLimit;
  private String parcelsKey;
  private Integer parcelsLimit;
  private String weightKey;
  private Integer weightLimit;

  /**
   * Arguments go in the order distance, duration, parcels, weight. All four are Strings, so
   * swapping two of them still compiles and silently pairs a key with the wrong criterion.
   */
  public MakroParameter(String distanceKey, String durationKey, String parcelsKey, String weightKey) {
    super();
    this.distanceKey = distanceKey;
    this.durationKey = durationKey;
    this.parcelsKey = parcelsKey;
    this.weightKey = weightKey;
  }

  public String getDistanceKey() {
    return distanceKey;
  }

  public void setDistanceKey(String distanceKey) {
    this.distanceKey = distanceKey;
  }

  public Integer getDistanceLimit() {
    return distanceLimit;
  }

  public void setDistanceLimit(Integer distanceLimit) {
    this.distanceLimit = distanceLimit;
  }

  public String getDurationKey() {
    return durationKey;
  }

  public void setDurationKey(String durationKey) {
    this.durationKey = durationKey;
  }

  public Integer getDurationLimit() {
    return durationLimit;
  }

  public void setDurationLimit(Integer durationLimit) {
    this.durationLimit = durationLimit;
  }

  public String getParcelsKey() {
    return parcelsKey;
  }

  public void setParcelsKey(String parcelsKey) {
    this.parcelsKey = parcelsKey;
  }

  public Integer getParcelsLimit() {
    return parcelsLimit;
  }

  public void setParcelsLimit(Integer parcelsLimit) {
    this.parcelsLimit = parcelsLimit;
  }

  public String getWeightKey() {
    return weightKey;
  }

  public void setWeightKey(String weightKey) {
    this.weightKey = weightKey;
  }

  public Integer getWeightLimit() {
    return weightLimit;
  }

  public void setWeightLimit(Integer weightLimit) {
    this.weightLimit = weightLimit;
  }

}
