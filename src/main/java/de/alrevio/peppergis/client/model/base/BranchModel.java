/*
 * Contract for a branch on the client: getter and setter pairs for name, information, POI, branch
 * type, default deliverer, mail config and tenant, plus five child collections. Each collection
 * offers the same family of count, iterate, iterable, add, remove, clear, isEmpty, contains and
 * isInitialized methods. The layers collection is the branch's side of BranchLayerRelationModel,
 * whose setBranch calls removeLayer on the old branch and addLayer on the new one to keep both
 * sides in step.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.staff.MinimumWageModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.BranchType;

import java.util.Iterator;

public interface BranchModel extends Model {
    String getName();

    void setName(String name);

    String getInformation();

    void setInformation(String information);

    PoiModel getPoi();

    void setPoi(PoiModel poi);
    
    int countDeliverers();

    Iterator<DelivererBranchModel> iterateDeliverers();

    Iterable<DelivererBranchModel> iterableDeliverers();

    void addDeliverer(DelivererBranchModel deliverer);

    void removeDeliverer(DelivererBranchModel deliverer);

    void clearDeliverers();

    boolean isDeliverersEmpty();

    boolean containsDeliverer(DelivererBranchModel deliverer);

    boolean isDeliverersInitialized();

    int countAreaDeliverers();

    Iterator<AreaDelivererBranchModel> iterateAreaDeliverers();

    Iterable<AreaDelivererBranchModel> iterableAreaDeliverers();

    void addAreaDeliverer(AreaDelivererBranchModel areaDeliverer);

    void removeAreaDeliverer(AreaDelivererBranchModel areaDeliverer);

    void clearAreaDeliverers();

    boolean isAreaDeliverersEmpty();

    boolean containsAreaDeliverer(AreaDelivererBranchModel areaDeliverer);

    boolean isAreaDeliverersInitialized();

    BranchType getBranchType();

    void setBranchType(BranchType branchType);
    
    int countLayers();

    Iterator<BranchLayerRelationModel> iterateLayers();

    Iterable<BranchLayerRelationModel> iterableLayers();

    /**
     * Called from BranchLayerRelationModelImpl.setBranch after the relation already points to this
     * branch, and removeLayer before it is switched away; an implementation that calls back into
     * setBranch relies on that setter returning early for an unchanged branch.
     */
    void addLayer(BranchLayerRelationModel layer);

    void removeLayer(BranchLayerRelationModel layer);

    void clearLayers();

    boolean isLayersEmpty();

    boolean containsLayer(BranchLayerRelationModel layer);

    boolean isLayersInitialized();

    int countPostcodes();

    Iterator<BranchPostcodeRelationModel> iteratePostcodes();

    Iterable<BranchPostcodeRelationModel> iterablePostcodes();

    /**
     * Takes the relation object rather than a postcode; the relation's getBranch links it back to
     * a branch.
     */
    void addPostcode(BranchPostcodeRelationModel postcode);

    void removePostcode(BranchPostcodeRelationModel postcode);

    void clearPostcodes();

    boolean isPostcodesEmpty();

    boolean containsPostcode(BranchPostcodeRelationModel postcode);

    boolean isPostcodesInitialized();
    
    DelivererModel getDefaultDeliverer();

    void setDefaultDeliverer(DelivererModel defaultDeliverer);
    
    int countMinimumWages();

    Iterator<MinimumWageModel> iterateMinimumWages();

    Iterable<MinimumWageModel> iterableMinimumWages();

    void addMinimumWage(MinimumWageModel minimumWage);

    void removeMinimumWage(MinimumWageModel minimumWage);

    void clearMinimumWages();

    boolean isMinimumWagesEmpty();

    boolean containsMinimumWage(MinimumWageModel minimumWage);

    boolean isMinimumWagesInitialized();
    

    MailConfigModel getMailConfig();

    void setMailConfig(MailConfigModel mailConfig);
    
    TenantModel getTenant();

    void setTenant(TenantModel tenant);  
}
