/*
 * Describes one loan object as a mutable bean: a name, two integer settings, free text, and three
 * arrays linking it to deliverer relations, area relations and equipment requests. The
 * constructors only forward to the superclass, leaving every field null until set. The arrays are
 * typed by interfaces, so their elements may be any implementing class. The getters hand back the
 * very array passed to the setter.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.message.EquipmentRequestDto;

/**
 * implementation for the deliverer loan object DTO
 */
public class DelivererLoanObjectFullDto extends AbstractSpecificDto implements DelivererLoanObjectDto {

  private static final long serialVersionUID = -3826146390214973558L;

  private String name;
  /**
   * Boxed Integer, so null means unset; the value is not range-checked here.
   */
  private Integer security;
  /**
   * Another boxed setting; a null passed to the setter is kept as given.
   */
  private Integer monthsRetention;
  private String information;
  /**
   * Each array setter stores the caller's array itself, not a copy, so writing to an element
   * afterwards changes what this object's getter returns. A null array is accepted.
   */
  private DelivererLoanObjectRelationDto[] delivererLoanObjectRelations;
  private AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations;
  private EquipmentRequestDto[] equipmentRequests;  
  
  public DelivererLoanObjectFullDto(Long id, Long version) {
    super(id, version);
  }

  public DelivererLoanObjectFullDto(Long replaceId) {
    super(replaceId);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getSecurity() {
    return security;
  }

  public void setSecurity(Integer security) {
    this.security = security;
  }

  public Integer getMonthsRetention() {
    return monthsRetention;
  }

  public void setMonthsRetention(Integer monthsRetention) {
    this.monthsRetention = monthsRetention;
  }

  public String getInformation() {
    return information;
  }

  public void setInformation(String information) {
    this.information = information;
  }

  /**
   * @return the delivererLoanObjectRelations
   */
  public DelivererLoanObjectRelationDto[] getDelivererLoanObjectRelations() {
    return delivererLoanObjectRelations;
  }

  /**
   * @param delivererLoanObjectRelations the delivererLoanObjectRelations to set
   */
  public void setDelivererLoanObjectRelations(
      DelivererLoanObjectRelationDto[] delivererLoanObjectRelations) {
    this.delivererLoanObjectRelations = delivererLoanObjectRelations;
  }

  /**
   * @return the areaDelivererLoanObjectRelations
   */
  public AreaDelivererLoanObjectRelationDto[] getAreaDelivererLoanObjectRelations() {
    return areaDelivererLoanObjectRelations;
  }

  /**
   * @param areaDelivererLoanObjectRelations the areaDelivererLoanObjectRelations to set
   */
  public void setAreaDelivererLoanObjectRelations(
      AreaDelivererLoanObjectRelationDto[] areaDelivererLoanObjectRelations) {
    this.areaDelivererLoanObjectRelations = areaDelivererLoanObjectRelations;
  }

  /**
   * @return the equipmentRequests
   */
  public EquipmentRequestDto[] getEquipmentRequests() {
    return equipmentRequests;
  }

  /**
   * @param equipmentRequests the equipmentRequests to set
   */
  public void setEquipmentRequests(EquipmentRequestDto[] equipmentRequests) {
    this.equipmentRequests = equipmentRequests;
  }

}
