/*
 * Carries one deliverer's field-worker reward figures for a single year and month as a mutable
 * bean. It shares its interface with a proxy form, so a reward reference can hold either one. Both
 * constructors only forward to the superclass, so every field stays null until its setter runs.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DelivererFieldWorkerRewardFullDto extends AbstractSpecificDto implements
    DelivererFieldWorkerRewardDto {

  private static final long serialVersionUID = 7451429905818466132L;

  private DelivererDto deliverer;
  private Integer year;
  private Integer month;
  /**
   * Boxed Integer, so null means unset; no unit conversion or range check happens here.
   */
  private Integer drivenMeters;
  private Integer workedMinutes;

  public DelivererFieldWorkerRewardFullDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererFieldWorkerRewardFullDto(Long replaceId) {
    super(replaceId);
  }

  public DelivererDto getDeliverer() {
    return deliverer;
  }

  public void setDeliverer(DelivererDto deliverer) {
    this.deliverer = deliverer;
  }

  public Integer getYear() {
    return year;
  }

  public void setYear(Integer year) {
    this.year = year;
  }

  public Integer getMonth() {
    return month;
  }

  public void setMonth(Integer month) {
    this.month = month;
  }

  public Integer getDrivenMeters() {
    return drivenMeters;
  }

  public void setDrivenMeters(Integer drivenMeters) {
    this.drivenMeters = drivenMeters;
  }

  public Integer getWorkedMinutes() {
    return workedMinutes;
  }

  public void setWorkedMinutes(Integer workedMinutes) {
    this.workedMinutes = workedMinutes;
  }

}
