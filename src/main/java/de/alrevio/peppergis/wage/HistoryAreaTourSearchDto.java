/*
 * Serializable holder of search criteria: a layer, area names, a date range, deliverers and a
 * delivery round, plus branch, track flag, history ids and a renew flag. The constructor sets the
 * first group, while the rest start at their defaults (calculation type DEFAULT, the others null
 * or false) and are set through setters. The area and deliverer collections are created lazily as
 * empty HashSets on first read, so those two getters never return null.
 */
package de.alrevio.peppergis.wage;

import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

public class HistoryAreaTourSearchDto implements Serializable {

  public enum CalculationType {
    DEFAULT, GROUP, SIDE;
  }

  private static final long serialVersionUID = 6422132535859035328L;

  private String layer;
  private Collection<String> areas;
  private Date startDate;
  private Date endDate;
  private Collection<AreaDelivererDto> deliverers;
  /**
   * Starts as DEFAULT, so an object whose type was never set still has one; setCalculationType can
   * still store null.
   */
  private CalculationType calculationType = CalculationType.DEFAULT;
  private DeliveryRoundDto deliveryRoundDto;
  private Long branch;
  /**
   * Boxed Long and Boolean allow null as an unset state distinct from zero or false.
   */
  private Boolean track;

  private Collection<Long> historyIds;
  private boolean renew;

  /**
   * Constructor
   * 
   * @param layer
   * @param areas
   * @param startDate
   * @param endDate
   * @param deliverers
   * @param deliveryRoundDto
   */
  public HistoryAreaTourSearchDto(String layer,
    Collection<String> areas,
    Date startDate,
    Date endDate,
    Collection<AreaDelivererDto> deliverers,
    DeliveryRoundDto deliveryRoundDto) {
    this.layer = layer;
    this.areas = areas;
    this.startDate = startDate;
    this.endDate = endDate;
    this.deliverers = deliverers;
    this.deliveryRoundDto = deliveryRoundDto;
  }

  public String getLayer() {
    return layer;
  }

  public Collection<String> getAreas() {
    // A null collection, such as one passed to the constructor, is replaced by an empty HashSet
    // and kept, so callers can add to it and later reads see the same set.
    if (areas == null) {
      areas = new HashSet<>();
    }
    return areas;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getEndDate() {
    return endDate;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public Collection<AreaDelivererDto> getDeliverers() {
    if (deliverers == null) {
      deliverers = new HashSet<>();
    }
    return deliverers;
  }

  public CalculationType getCalculationType() {
    return calculationType;
  }

  public void setCalculationType(CalculationType calculationType) {
    this.calculationType = calculationType;
  }

  public DeliveryRoundDto getDeliveryRoundDto() {
    return deliveryRoundDto;
  }

  public void setDeliveryRoundDto(DeliveryRoundDto deliveryRoundDto) {
    this.deliveryRoundDto = deliveryRoundDto;
  }

  public Long getBranch() {
    return branch;
  }

  public void setBranch(Long branch) {
    this.branch = branch;
  }

  public Boolean getTrack() {
    return track;
  }

  public void setTrack(Boolean track) {
    this.track = track;
  }

  /**
   * Unlike areas and deliverers, historyIds is not created lazily and stays null until it is set.
   */
  public Collection<Long> getHistoryIds() {
    return historyIds;
  }

  public void setHistoryIds(Collection<Long> historyIds) {
    this.historyIds = historyIds;
  }

  public boolean isRenew() {
    return renew;
  }

  public void setRenew(boolean renew) {
    this.renew = renew;
  }

}
