package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.util.Iterator;

/**
 * A tenant.
 */
public interface TenantModel
    extends Model
{
    /**
     * A unique tenant number (not internal use).
     */
    String getNumber();
    /**
     * A unique tenant number (not internal use).
     */
    void setNumber(String number);
    /**
     * The tenant's name.
     */
    String getName();
    /**
     * The tenant's name.
     */
    void setName(String name);
    /**
     * Identifier to an external invoice system.
     */
    String getInvoiceSystemKey();
    /**
     * Identifier to an external invoice system.
     */
    void setInvoiceSystemKey(String invoiceSystemKey);
    /**
     * Inform the invoice system via this callback about changes, caused by this application.
     */
    String getInvoiceSystemCallbackUrl();
    /**
     * Inform the invoice system via this callback about changes, caused by this application.
     */
    void setInvoiceSystemCallbackUrl(String invoiceSystemCallbackUrl);
    /**
     * Branchen
     */
    int countBranches();
    /**
     * Branchen
     */
    Iterator<BranchModel> iterateBranches();
    /**
     * Branchen
     */
    Iterable<BranchModel> iterableBranches();
    /**
     * Branchen
     */
    void addBranche(BranchModel branche);
    /**
     * Branchen
     */
    void removeBranche(de.alrevio.peppergis.client.model.base.BranchModel branche);
    /**
     * Branchen
     */
    void clearBranches();
    /**
     * Branchen
     */
    boolean isBranchesEmpty();
    /**
     * Branchen
     */
    boolean containsBranche(de.alrevio.peppergis.client.model.base.BranchModel branche);
    /**
     * Branchen
     * @return true if all children are fetched.
     */
    boolean isBranchesInitialized();    
    /**
     * Area layers of this tenant, with the same collection operations as the branches.
     */
    int countAreaLayers();
    /**
     * Area layers, same content as iterableAreaLayers().
     */
    Iterator<AreaLayerModel> iterateAreaLayers();
    Iterable<AreaLayerModel> iterableAreaLayers();
    /**
     * Area layer to add to this tenant.
     */
    void addAreaLayer(AreaLayerModel areaLayer);
    void removeAreaLayer(AreaLayerModel areaLayer);
    void clearAreaLayers();
    boolean isAreaLayersEmpty();
    /**
     * True if the area layer belongs to this tenant.
     */
    boolean containsAreaLayer(AreaLayerModel areaLayer);
    /**
     * @return true if all children are fetched.
     */
    boolean isAreaLayersInitialized();    
}
