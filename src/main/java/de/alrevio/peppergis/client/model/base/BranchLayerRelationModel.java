package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.util.Iterator;

/**
 * Link between a branch and an area layer. It has an allAreas flag and a collection of per-area
 * link models. BranchLayerRelationAreaModelImpl calls addArea and removeArea when its relation
 * reference changes. Those calls keep this collection matching the links that point here.
 * isAreasInitialized tells whether that collection is known to be completely loaded.
 */
public interface BranchLayerRelationModel
	extends Model{

	/**
	 * Getter of Field 'branch' of type 'BranchModel'.
	 */
	BranchModel getBranch();

	/**
	 * Setter of Field 'branch' of type 'BranchModel'.
	 */
	void setBranch(BranchModel branch);


	/**
	 * Getter of Field 'layer' of type 'AreaLayerModel'.
	 */
	AreaLayerModel getLayer();

	/**
	 * Setter of Field 'layer' of type 'AreaLayerModel'.
	 */
	void setLayer(AreaLayerModel layer);


	/**
	 * Getter of Field 'allAreas' of type 'Boolean'.
	 */
	Boolean getAllAreas();

	/**
	 * Setter of Field 'allAreas' of type 'Boolean'.
	 */
	void setAllAreas(Boolean allAreas);


	
	/**
	 * Counts all relations to the field 'areas'.
	 */
	int countAreas();

	/**
	 * Getter of the relation 'areas'. Elements of this relation are of type 'BranchLayerRelationAreaModel'.
	 */
	Iterator<BranchLayerRelationAreaModel> iterateAreas();

	/**
	 * Getter of the relation 'areas'. Elements of this relation are of type 'BranchLayerRelationAreaModel'.
	 */
	Iterable<BranchLayerRelationAreaModel> iterableAreas();

	/**
	 * Add a relation to the field 'areas'.
	 */
	void addArea(BranchLayerRelationAreaModel branchLayerRelationAreaModel);

	/**
	 * Removes a relation of the field 'areas'.
	 */
	void removeArea(BranchLayerRelationAreaModel branchLayerRelationAreaModel);

	/**
	 * Removes all relations of the field 'areas'.
	 */
	void clearAreas();

	/**
	 * Checks if there is no relation to the field 'areas'.
	 *
	 * @return <code>true</code> if this relation is empty.
	 */
	boolean isAreasEmpty();

	/**
	 * Checks if this model has a relation to the field 'areas'.
	 *
	 * @return <code>true</code> if the given model is part of this relation.
	 */
	boolean containsArea(BranchLayerRelationAreaModel branchLayerRelationAreaModel);

	/**
	 * Check if the model definitely knows all relations of the relation 'areas'. 
	 *
	 * @return true if this relation known to be loaded.
	 */
	boolean isAreasInitialized();


	
}
