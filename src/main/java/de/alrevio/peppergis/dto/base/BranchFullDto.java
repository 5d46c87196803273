package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.staff.MinimumWageDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererBranchDto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.type.BranchType;

/**
 * Carries the branch data, alongside BranchProxyDto. All fields start null, and no accessor checks
 * or copies its argument.
 */
public class BranchFullDto extends AbstractSpecificDto implements BranchDto {

    /**
     * Keep this value fixed while the serialized form stays compatible. Changing it makes
     * instances serialized earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5403876820355434369L;

    public BranchFullDto(Long id, Long version) {
        super(id, version);
    }

    public BranchFullDto(final Long replaceId) {
        super(replaceId);
    }

    private String name;

    private String information;

    /**
     * The qualified name refers to the same PoiDto the accessors use, because this class is in
     * that package, so no import is needed.
     */
    private de.alrevio.peppergis.dto.base.PoiDto poi;

    /**
     * Every array field here is stored and returned by reference. A caller changing an element of
     * a returned array changes this DTO, and null and empty arrays are both kept exactly as given.
     */
    private DelivererBranchDto[] deliverers;

    /**
     * This array and deliverers are set separately, and nothing here keeps the two consistent.
     */
    private AreaDelivererBranchDto[] areaDeliverers;

    private BranchType branchType;

    private BranchLayerRelationDto[] layers;

    private BranchPostcodeRelationDto[] postcodes;

    /**
     * Set independently of deliverers. Nothing here requires this deliverer to appear in that
     * array.
     */
    private DelivererDto defaultDeliverer;

    private MinimumWageDto[] minimumWages;

    private MailConfigDto mailConfig;

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets information.
     *
     * @return the information
     */
    public String getInformation() {
        return information;
    }

    /**
     * Sets information.
     *
     * @param information the information
     */
    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * Gets poi.
     *
     * @return the poi
     */
    public PoiDto getPoi() {
        return poi;
    }

    /**
     * Sets poi.
     *
     * @param poi the poi
     */
    public void setPoi(PoiDto poi) {
        this.poi = poi;
    }

    /**
     * Get deliverers deliverer branch dto [ ].
     *
     * @return the deliverer branch dto [ ]
     */
    public DelivererBranchDto[] getDeliverers() {
        return deliverers;
    }

    /**
     * Sets deliverers.
     *
     * @param deliverers the deliverers
     */
    public void setDeliverers(DelivererBranchDto[] deliverers) {
        this.deliverers = deliverers;
    }

    /**
     * Get area deliverers area deliverer branch dto [ ].
     *
     * @return the area deliverer branch dto [ ]
     */
    public AreaDelivererBranchDto[] getAreaDeliverers() {
        return areaDeliverers;
    }

    /**
     * Sets area deliverers.
     *
     * @param areaDeliverers the area deliverers
     */
    public void setAreaDeliverers(AreaDelivererBranchDto[] areaDeliverers) {
        this.areaDeliverers = areaDeliverers;
    }

    /**
     * Gets branch type.
     *
     * @return the branch type
     */
    public BranchType getBranchType() {
        return branchType;
    }

    /**
     * Sets branch type.
     *
     * @param branchType the branch type
     */
    public void setBranchType(BranchType branchType) {
        this.branchType = branchType;
    }

    /**
     * Get layers branch layer relation dto [ ].
     *
     * @return the branch layer relation dto [ ]
     */
    public BranchLayerRelationDto[] getLayers() {
        return layers;
    }

    /**
     * Sets layers.
     *
     * @param layers the layers
     */
    public void setLayers(BranchLayerRelationDto[] layers) {
        this.layers = layers;
    }

    /**
     * Get postcodes branch postcode relation dto [ ].
     *
     * @return the branch postcode relation dto [ ]
     */
    public BranchPostcodeRelationDto[] getPostcodes() {
        return postcodes;
    }

    /**
     * Sets postcodes.
     *
     * @param postcodes the postcodes
     */
    public void setPostcodes(BranchPostcodeRelationDto[] postcodes) {
        this.postcodes = postcodes;
    }

    /**
     * Gets default deliverer.
     *
     * @return the default deliverer
     */
    public DelivererDto getDefaultDeliverer() {
        return defaultDeliverer;
    }

    /**
     * Sets default deliverer.
     *
     * @param defaultDeliverer the default deliverer
     */
    public void setDefaultDeliverer(DelivererDto defaultDeliverer) {
        this.defaultDeliverer = defaultDeliverer;
    }

    /**
     * Get minimum wages minimum wage dto [ ].
     *
     * @return the minimum wage dto [ ]
     */
    public MinimumWageDto[] getMinimumWages() {
        return minimumWages;
    }

    /**
     * Sets minimum wages.
     *
     * @param minimumWages the minimum wages
     */
    public void setMinimumWages(MinimumWageDto[] minimumWages) {
        this.minimumWages = minimumWages;
    }

    /**
     * Gets mail config.
     *
     * @return the mail config
     */
    public MailConfigDto getMailConfig() {
        return mailConfig;
    }

    /**
     * Sets mail config.
     *
     * @param mailConfig the mail config
     */
    public void setMailConfig(MailConfigDto mailConfig) {
        this.mailConfig = mailConfig;
    }

    /**
     * Gets the tenant
     */
    public TenantDto getTenant() {
        return tenant;
    }

    /**
     * Sets the tenant
     */
    public void setTenant(TenantDto tenant) {
        this.tenant = tenant;
    }

    /**
     * Declared after its accessors. Like the other fields, it stays null until setTenant is
     * called.
     */
    private TenantDto tenant;

}
