/*
 * Full data form of the link between one fine block and one product, held as a mutable bean on
 * AbstractSpecificDto. Both ends are typed by interfaces, so either a full or a proxy
 * implementation can be assigned. setFineBlock does not add this relation to the block's
 * productRelations array, so a caller has to keep the two in step.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class DistributionOrderFineBlockProductRelationFullDto extends AbstractSpecificDto
implements DistributionOrderFineBlockProductRelationDto {

	private static final long serialVersionUID = 4033553082165971230L;
	
	private DistributionOrderFineBlockDto fineBlock;
	private DistributionOrderProductDto product;
	
	public DistributionOrderFineBlockProductRelationFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineBlockProductRelationFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public DistributionOrderFineBlockDto getFineBlock() {
		return fineBlock;
	}

	public void setFineBlock(DistributionOrderFineBlockDto fineBlock) {
		this.fineBlock = fineBlock;
	}

	public DistributionOrderProductDto getProduct() {
		return product;
	}

	public void setProduct(DistributionOrderProductDto product) {
		this.product = product;
	}
		
}
