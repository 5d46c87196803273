/*
 * Declares a role object model: a module, id strings per resource kind with matching "all" Boolean
 * flags, edit and import/export flags, a postcode relation set with add, remove, clear, count and
 * iteration, and a back-reference to its user role.
 */
package de.alrevio.peppergis.client.model.admin;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.util.Iterator;

public interface UserRoleObjectModel extends Model {

	PeppergisModule getModule();

	void setModule(PeppergisModule module);

	String getAreaLayerIds();

	void setAreaLayerIds(String areaLayerIds);

	String getBranchIds();

	void setBranchIds(String branchIds);

	String getDistributionOrderPoiIds();

	void setDistributionOrderPoiIds(String distributionOrderPoiIds);

	String getDeliveryRoundIds();

	void setDeliveryRoundIds(String deliveryRoundIds);

	int countUserPostcodeRelations();

	Iterator<UserRolePostcodeRelationModel> iterateUserPostcodeRelations();

	Iterable<UserRolePostcodeRelationModel> iterableUserPostcodeRelations();

	void addUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation);

	void removeUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation);

	void clearUserPostcodeRelations();

	boolean isUserPostcodeRelationsEmpty();

	boolean containsUserPostcodeRelation(UserRolePostcodeRelationModel userPostcodeRelation);

	boolean isUserPostcodeRelationsInitialized();

	Boolean getEdit();

	void setEdit(Boolean edit);

	UserRoleModel getUserRole();

	/**
	 * `UserRoleModelImpl` calls this with the role when a child is added and with null when it is
	 * removed or cleared. Its batch attach reads `getUserRole` to place each fetched child.
	 */
	void setUserRole(UserRoleModel userRole);

	Boolean getAllAreaLayers();

	void setAllAreaLayers(Boolean allAreaLayers);

	Boolean getAllBranchs();

	void setAllBranchs(Boolean allBranchs);

	Boolean getAllDistributionOrderPois();

	void setAllDistributionOrderPois(Boolean allDistributionOrderPois);

	Boolean getAllDeliveryRounds();

	void setAllDeliveryRounds(Boolean allDeliveryRounds);

	Boolean getAllPostcodes();

	void setAllPostcodes(Boolean allPostcodes);

	Boolean getImportExport();

	void setImportExport(Boolean importExport);

}
