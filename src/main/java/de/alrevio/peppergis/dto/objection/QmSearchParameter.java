/*
 * Bundles the inputs of a QM search (product, date, area ids and a selection rule) and turns the
 * rule into a concrete result count for a given size. Run check() before getResultSize(), because
 * the latter switches on selectionType.
 */
package de.alrevio.peppergis.dto.objection;

import de.alrevio.peppergis.type.Product;
import de.alrevio.util.NumericUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class QmSearchParameter implements Serializable {

  private static final long serialVersionUID = -4346818271295673481L;

  private Product product;
  private Date date;
  private Collection<Long> areaIds;
  private QmSelectionType selectionType;
  private Integer selectionValue;

  public QmSearchParameter(Product product, Date date, Collection<Long> areaIds, QmSelectionType selectionType, Integer selectionValue) {
    this.product = product;
    this.date = date;
    this.areaIds = areaIds;
    this.selectionType = selectionType;
    this.selectionValue = selectionValue;
  }

  /**
   * True only when area ids are non-null and non-empty and both selection fields are set; product
   * and date are not checked.
   */
  public boolean check() {
    return !(areaIds == null || areaIds.isEmpty() || selectionType == null || selectionValue == null);
  }

  public int getResultSize(long size) {
    int result = NumericUtil.getIntegerValue(selectionValue);
    switch (selectionType) {
      case PROCENT_IN_AREA: // IN Hundertstel in der Area
      case PROCENT_OF_OBJECTION: // IN Hundertstel des Einwurfs
        // size * result is a long product, then divided as a double and rounded up: size 1234 with
        // value 250 gives ceil(30.85) = 31.
        result = (int) Math.ceil(size * result / 10000.0);
        break;
      default:
        break;
    }
    return result;
  }

  public Product getProduct() {
    return product;
  }

  public Date getDate() {
    return date;
  }

  public Collection<Long> getAreaIds() {
    return areaIds;
  }

  public QmSelectionType getSelectionType() {
    return selectionType;
  }

  public Integer getSelectionValue() {
    return selectionValue;
  }

}
