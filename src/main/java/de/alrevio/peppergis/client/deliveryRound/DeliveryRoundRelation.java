/*
 * Plain holder that ties a delivery round to a wage parameter from a given validity date, with an
 * id and a creation date. active() reports whether both ends exist and are marked as used.
 */
package de.alrevio.peppergis.client.deliveryRound;

import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;

import java.util.Date;

public class DeliveryRoundRelation {
  private Long id;
  private DeliveryRoundModel dr;
  private WageParameterModel wp;
  private Date validFrom;
  private Date creationDate;

  public DeliveryRoundRelation(Long id, DeliveryRoundModel dr, WageParameterModel wp, Date validFrom,
      Date creationDate) {
    this.id = id;
    this.dr = dr;
    this.wp = wp;
    this.validFrom = validFrom;
    this.creationDate = creationDate;
  }

  /**
   * True only when both references are set and each status is either null or isUsed(); for
   * example, a round with null status and a parameter whose status is not used gives false.
   */
  public boolean active() {
    boolean b = false;
    if (this.dr != null && this.wp != null
        && (dr.getStatus() == null || this.dr.getStatus().isUsed())
        && (this.wp.getStatus() == null || this.wp.getStatus().isUsed())) {
      b = true;
    }
    return b;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public DeliveryRoundModel getDr() {
    return dr;
  }

  public void setDr(DeliveryRoundModel dr) {
    this.dr = dr;
  }

  public WageParameterModel getWp() {
    return wp;
  }

  public void setWp(WageParameterModel wp) {
    this.wp = wp;
  }

  public Date getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(Date validFrom) {
    this.validFrom = validFrom;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }
}
