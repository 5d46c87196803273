/*
 * Carries one price entry of a distribution order as a serializable data object: an integer price
 * and maximum weight, links to a format, a product, a medium, an area layer and a price set, and a
 * price type. It implements DistributionOrderPriceDto, which is the element type of the price
 * array in DistributionOrderProductFullDto. Its own product field points back to a
 * DistributionOrderProductDto, so the two objects can reference each other. Every field starts
 * null and changes only through its setter.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType;

public class DistributionOrderPriceFullDto extends AbstractSpecificDto  implements DistributionOrderPriceDto {

   private static final long serialVersionUID = 1098207671429992229L;
   private DistributionOrderFormatDto format;
   private DistributionOrderProductDto product;
   private DistributionOrderPriceType orderPriceType;
   private DistributionOrderMediumDto medium;
   /**
    * maxWeight and price are boxed Integers, so null, their start value, is distinct from zero;
    * code that unboxes them must check for null first.
    */
   private Integer maxWeight;
   private Integer price;
   private AreaLayerDto areaLayer;
   private DistributionOrderPriceSetDto priceSet;


   /**
    * Both constructors hand only identity data to AbstractSpecificDto, either id with version or a
    * single replaceId, and set none of the fields here.
    */
   public DistributionOrderPriceFullDto(final Long id, final Long version) {
      super(id, version);
   }

   public DistributionOrderPriceFullDto(final Long replaceId) {
      super(replaceId);
   }


   public DistributionOrderFormatDto getFormat() {
      return this.format;
   }


   public void setFormat(final DistributionOrderFormatDto format) {
      this.format = format;
   }



   public DistributionOrderProductDto getProduct() {
      return this.product;
   }


   public void setProduct(final DistributionOrderProductDto product) {
      this.product = product;
   }


   public DistributionOrderPriceType getOrderPriceType() {
      return this.orderPriceType;
   }


   public void setOrderPriceType(final DistributionOrderPriceType orderPriceType) {
      this.orderPriceType = orderPriceType;
   }


   public DistributionOrderMediumDto getMedium() {
      return this.medium;
   }


   public void setMedium(final DistributionOrderMediumDto medium) {
      this.medium = medium;
   }


   public Integer getMaxWeight() {
      return this.maxWeight;
   }


   public void setMaxWeight(final Integer maxWeight) {
      this.maxWeight = maxWeight;
   }


   public Integer getPrice() {
      return this.price;
   }


   public void setPrice(final Integer price) {
      this.price = price;
   }

   public AreaLayerDto getAreaLayer() {
      return areaLayer;
   }

   public void setAreaLayer(AreaLayerDto areaLayer) {
      this.areaLayer = areaLayer;
   }

   public DistributionOrderPriceSetDto getPriceSet() {
      return priceSet;
   }

   public void setPriceSet(DistributionOrderPriceSetDto priceSet) {
      this.priceSet = priceSet;
   }
}
