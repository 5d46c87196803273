/*
 * Serializable search criterion holding one parcel id, set through the setter after default
 * construction.
 */
package de.alrevio.peppergis.areaparcelrel;

import java.io.Serializable;

public class FutureAreaParcelRelSearchDto implements Serializable {

  private static final long serialVersionUID = 1259005925196489869L;

  private Long parcelId;

  public Long getParcelId() {
    return parcelId;
  }

  public void setParcelId(Long parcelId) {
    this.parcelId = parcelId;
  }


}
