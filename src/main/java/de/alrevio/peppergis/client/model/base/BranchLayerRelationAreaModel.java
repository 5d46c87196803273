package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

/**
 * Link between one branch-layer relation and one area object. The implementation keeps both sides'
 * collections in step when either reference is set.
 */
public interface BranchLayerRelationAreaModel
	extends Model{

	/**
	 * Getter of Field 'branchLayerRelation' of type 'BranchLayerRelationModel'.
	 */
	BranchLayerRelationModel getBranchLayerRelation();

	/**
	 * Setter of Field 'branchLayerRelation' of type 'BranchLayerRelationModel'.
	 */
	void setBranchLayerRelation(BranchLayerRelationModel branchLayerRelation);


	/**
	 * Getter of Field 'area' of type 'AreaObjectModel'.
	 */
	AreaObjectModel getArea();

	/**
	 * Setter of Field 'area' of type 'AreaObjectModel'.
	 */
	void setArea(AreaObjectModel area);


	
}
