package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;

/**
 * Join entry linking one fine block to one product; the fine block reaches its products only
 * through these entries.
 */
public interface DistributionOrderFineBlockProductRelationModel extends Model
{
	/**
	 * Getter
	 * 
	 * @return Strafblock
	 */
	public DistributionOrderFineBlockModel getFineBlock();	
	
	/**
	 * Setter
	 * 
	 * @param fineBlock Strafblock
	 */
	public void setFineBlock(DistributionOrderFineBlockModel fineBlock);

	/**
	 * Getter
	 * 
	 * @return Produkt
	 */
	public DistributionOrderProductModel getProduct();	
	
	/**
	 * Setter
	 * 
	 * @param product Produkt
	 */
	public void setProduct(DistributionOrderProductModel product);	
}
