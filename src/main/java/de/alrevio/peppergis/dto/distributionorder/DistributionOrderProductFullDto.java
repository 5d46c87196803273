/*
 * Holds one distribution order product: its name, information text, category, sort order and base
 * Product, plus arrays of the records linked to it. These are format relations, prices, orders,
 * amount discounts, area layer relations, customer prices, customer amount discounts and fine
 * block relations. Array elements are typed by DTO interfaces, so any implementation, such as
 * DistributionOrderPriceFullDto, can be stored. Each array setter keeps the very array it is given
 * and each getter returns it, so later changes to its elements show through this object. All
 * fields start null, and nothing here puts an empty array in place of a null one.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.Product;

public class DistributionOrderProductFullDto extends AbstractSpecificDto implements DistributionOrderProductDto {

   private static final long serialVersionUID = -5799681505704529253L;

   private String name;
   private String information;

   /**
    * A null array and an empty one are both possible and stay distinct, since no setter turns null
    * into empty; code that loops over any of these arrays must test for null first.
    */
   private DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations;

   private DistributionOrderProductCategoryDto category;

   private DistributionOrderPriceDto[] distributionOrderPrices;

   private DistributionOrderDto[] orders;
   
   /**
    * baseProduct is a Product from the type package, while the other object references in this
    * class are all DTOs or DTO arrays.
    */
   private Product baseProduct;
   private DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts;
   private DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations;
   private DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices;
   private DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts;
   /**
    * Boxed Integer, so an unset sort order is null rather than zero; a comparator that unboxes it
    * needs a rule for null.
    */
   private Integer sortOrder;
   /**
    * Unlike the other array fields, its accessors are named productRelations rather than after the
    * element type, so any mapping by property name sees productRelations.
    */
   private DistributionOrderFineBlockProductRelationDto[] productRelations;

   /**
    * Both constructors pass only identity data to AbstractSpecificDto, either id with version or a
    * replaceId; every other field starts null.
    */
   public DistributionOrderProductFullDto(final Long id, final Long version) {
      super(id, version);
   }

   public DistributionOrderProductFullDto(final Long replaceId) {
      super(replaceId);
   }


   public String getName() {
      return this.name;
   }


   public void setName(final String name) {
      this.name = name;
   }


   public String getInformation() {
      return this.information;
   }


   public void setInformation(final String information) {
      this.information = information;
   }


   public DistributionOrderFormatProductRelationDto[] getDistributionOrderFormatProductRelations() {
      return this.distributionOrderFormatProductRelations;
   }


   public void setDistributionOrderFormatProductRelations(final DistributionOrderFormatProductRelationDto[] distributionOrderFormatProductRelations) {
      this.distributionOrderFormatProductRelations = distributionOrderFormatProductRelations;
   }


   public DistributionOrderProductCategoryDto getCategory() {
      return this.category;
   }


   public void setCategory(final DistributionOrderProductCategoryDto category) {
      this.category = category;
   }


   public DistributionOrderPriceDto[] getDistributionOrderPrices() {
      return this.distributionOrderPrices;
   }


   public void setDistributionOrderPrices(final DistributionOrderPriceDto[] distributionOrderPrices) {
      this.distributionOrderPrices = distributionOrderPrices;
   }


   public DistributionOrderDto[] getOrders() {
      return this.orders;
   }


   public void setOrders(final DistributionOrderDto[] orders) {
      this.orders = orders;
   }

   public Product getBaseProduct() {
      return this.baseProduct;
   }

   public void setBaseProduct(final Product baseProduct) {
      this.baseProduct = baseProduct;
   }

   public DistributionOrderPriceAmountDiscountDto[] getDistributionOrderPriceAmountDiscounts() {
      return distributionOrderPriceAmountDiscounts;
   }

   public void setDistributionOrderPriceAmountDiscounts(DistributionOrderPriceAmountDiscountDto[] distributionOrderPriceAmountDiscounts) {
      this.distributionOrderPriceAmountDiscounts = distributionOrderPriceAmountDiscounts;
   }

   public DistributionOrderProductAreaLayerRelationDto[] getDistributionOrderProductAreaLayerRelations() {
      return distributionOrderProductAreaLayerRelations;
   }

   public void setDistributionOrderProductAreaLayerRelations(DistributionOrderProductAreaLayerRelationDto[] distributionOrderProductAreaLayerRelations) {
      this.distributionOrderProductAreaLayerRelations = distributionOrderProductAreaLayerRelations;
   }

   public DistributionOrderCustomerPriceDto[] getDistributionOrderCustomerPrices() {
      return distributionOrderCustomerPrices;
   }

   public void setDistributionOrderCustomerPrices(DistributionOrderCustomerPriceDto[] distributionOrderCustomerPrices) {
      this.distributionOrderCustomerPrices = distributionOrderCustomerPrices;
   }

   public DistributionOrderCustomerPriceAmountDiscountDto[] getDistributionOrderCustomerPriceAmountDiscounts() {
      return distributionOrderCustomerPriceAmountDiscounts;
   }

   public void setDistributionOrderCustomerPriceAmountDiscounts(DistributionOrderCustomerPriceAmountDiscountDto[] distributionOrderCustomerPriceAmountDiscounts) {
      this.distributionOrderCustomerPriceAmountDiscounts = distributionOrderCustomerPriceAmountDiscounts;
   }

   public Integer getSortOrder() {
      return sortOrder;
   }

   public void setSortOrder(Integer sortOrder) {
      this.sortOrder = sortOrder;
   }

   public DistributionOrderFineBlockProductRelationDto[] getProductRelations() {
      return productRelations;
   }

   public void setProductRelations(DistributionOrderFineBlockProductRelationDto[] productRelations) {
      this.productRelations = productRelations;
   }
}
