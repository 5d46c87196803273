/*
 * Holds per-product maximum weights parsed from string input, plus a reload flat time. Each key
 * must name a Product and each value must be blank or numeric. Blank values map to a null weight,
 * and entries failing either check are logged and skipped. Both getters turn null into an empty
 * map or 0, so callers never see null.
 */
package de.alrevio.peppergis.wage;

import de.alrevio.peppergis.type.Product;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductWeightParameter implements Serializable {

  private static final long serialVersionUID = 3622620615848314912L;
  private static final Logger LOGGER =
    LoggerFactory.getLogger(ProductWeightParameter.class);

  private Map<Product, Integer> productMaxWeight;
  private Double reloadFlatTime;

  public Map<Product, Integer> getProductMaxWeight() {
    return productMaxWeight == null ? Collections.emptyMap() : productMaxWeight;
  }

  public void setProductMaxWeight(Map<String, String> productMaxWeight) {
    // Replaces any earlier map instead of merging into it.
    this.productMaxWeight = new HashMap<>();
    for (String key : productMaxWeight.keySet()) {
      String value = productMaxWeight.get(key);

      Product product = Product.valueOf(key);
      if (product != null && (StringUtil.isBlank(value)
        || NumberUtils.isNumber(value))) {
        Integer weight;
        try {
          // NumberUtils.isNumber also accepts forms such as 1.5, which createInteger rejects with
          // NumberFormatException; such entries are logged and skipped.
          weight = StringUtil.isBlank(value) ? null
            : NumberUtils.createInteger(value);
        } catch (NumberFormatException e) {
          LOGGER.error("Invalid product weight - " + key + " - " + value);
          continue;
        }

        this.productMaxWeight.put(product, weight);
      } else {
        LOGGER.error("Invalid product weight - " + key + " - " + value);
      }
    }
  }

  public Double getReloadFlatTime() {
    return (reloadFlatTime == null) ? 0 : reloadFlatTime;
  }

  public void setReloadFlatTime(Double reloadFlatTime) {
    this.reloadFlatTime = reloadFlatTime;
  }
}
