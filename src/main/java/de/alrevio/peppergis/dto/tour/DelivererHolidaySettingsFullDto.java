/*
 * Holds one deliverer's holiday entitlement as a mutable bean: a start time, a yearly holiday
 * count, a linked holiday set and the deliverer, plus the editing user and a change type. The
 * constructors only forward to the superclass, so every field starts null until its setter fills
 * it. No setter validates or copies its argument.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public class DelivererHolidaySettingsFullDto extends AbstractSpecificDto implements 
  DelivererHolidaySettingsDto {

  private static final long serialVersionUID = 70531430508063483L;

  /**
   * Stored as the given Date reference, so later changes to that Date object show through the
   * getter.
   */
  private Date startTime;
  /**
   * Boxed Integer: null means not set, and negative values are not rejected here.
   */
  private Integer holidaysPerYear;
  private WageHolidaySetDto holidaySet;
  private DelivererDto deliverer;
  private UserDto editor;
  private HistoryChangeType historyChangeType;

  
  public DelivererHolidaySettingsFullDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererHolidaySettingsFullDto(Long replaceId) {
    super(replaceId);
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Integer getHolidaysPerYear() {
    return holidaysPerYear;
  }

  public void setHolidaysPerYear(Integer holidaysPerYear) {
    this.holidaysPerYear = holidaysPerYear;
  }

  public WageHolidaySetDto getHolidaySet() {
    return holidaySet;
  }

  public void setHolidaySet(WageHolidaySetDto holidaySet) {
    this.holidaySet = holidaySet;
  }

  public DelivererDto getDeliverer() {
    return deliverer;
  }

  public void setDeliverer(DelivererDto deliverer) {
    this.deliverer = deliverer;
  }  
  public UserDto getEditor() { return editor; }
  public void setEditor(UserDto editor) { this.editor = editor; }
  public HistoryChangeType getHistoryChangeType() { return historyChangeType; }
  public void setHistoryChangeType(HistoryChangeType historyChangeType) {
    this.historyChangeType = historyChangeType;
  }
  
}
