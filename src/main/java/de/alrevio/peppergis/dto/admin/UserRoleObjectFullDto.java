/*
 * Carries the data of one user-role object as a plain bean. The two constructors only pass
 * identity values to AbstractSpecificDto, and every other field is set and read through matching
 * accessors. No accessor checks, converts or links values, so fields stay independent: an all*
 * flag and its matching id string can both be set at once.
 */
package de.alrevio.peppergis.dto.admin;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.user.PeppergisModule;

/**
 * Default UserRoleObject dto class.
 */
public class UserRoleObjectFullDto extends AbstractSpecificDto implements UserRoleObjectDto {

	/**
	 * Fixed identifier for Java serialization; a serialized form written with a different value is
	 * rejected when it is read back.
	 */
	private static final long serialVersionUID = 4568297145487829926L;

	private UserDto user;
	

	private UserRoleDto userRole;
	

	/**
	 * A Long rather than a long, so it stays null until setAttachedId is called.
	 */
	private Long attachedId;
	private PeppergisModule module;
	/**
	 * These id fields each hold their ids in a single string; nothing here parses or checks its
	 * format, so any value passes through unchanged.
	 */
	private String areaLayerIds;
	private String branchIds;
	private String distributionOrderPoiIds;
	private String deliveryRoundIds;
	/**
	 * The array is stored and returned by reference, so a caller that changes its elements changes
	 * this object too.
	 */
	private UserRolePostcodeRelationDto[] userPostcodeRelations;
	/**
	 * Boolean wrappers have a third, unset state of null; unboxing a getter result that was never
	 * set into boolean throws a NullPointerException.
	 */
	private Boolean edit;
	private Boolean allAreaLayers;
	private Boolean allBranchs;
	private Boolean allDistributionOrderPois;
	private Boolean allDeliveryRounds;
	private Boolean allPostcodes;
	private Boolean importExport;

	/**
	 * Hands id and version to the superclass unchanged; no other field is set.
	 */
	public UserRoleObjectFullDto(Long id, Long version) {
		super(id, version);
	}
	
	/**
	 * Gives only replaceId to the superclass and supplies no version.
	 */
	public UserRoleObjectFullDto(Long replaceId) {
		super(replaceId);
	}

	public UserDto getUser() {
		return user;
	}

	public void setUser(UserDto user) {
		
		
		this.user = user;
		
	}

	public UserRoleDto getUserRole() {
		return userRole;
	}

	public void setUserRole(UserRoleDto userRole) {
		
		
		this.userRole = userRole;
		
	}

	public Long getAttachedId() {
		return attachedId;
	}

	public void setAttachedId(Long attachedId) {
		
		
		this.attachedId = attachedId;
		
	}

	public PeppergisModule getModule() {
		return module;
	}

	public void setModule(PeppergisModule module) {
		this.module = module;
	}

	public String getAreaLayerIds() {
		return areaLayerIds;
	}

	public void setAreaLayerIds(String areaLayerIds) {
		this.areaLayerIds = areaLayerIds;
	}

	public String getBranchIds() {
		return branchIds;
	}

	public void setBranchIds(String branchIds) {
		this.branchIds = branchIds;
	}

	public String getDistributionOrderPoiIds() {
		return distributionOrderPoiIds;
	}

	public void setDistributionOrderPoiIds(String distributionOrderPoiIds) {
		this.distributionOrderPoiIds = distributionOrderPoiIds;
	}

	public String getDeliveryRoundIds() {
		return deliveryRoundIds;
	}

	public void setDeliveryRoundIds(String deliveryRoundIds) {
		this.deliveryRoundIds = deliveryRoundIds;
	}

	public UserRolePostcodeRelationDto[] getUserPostcodeRelations() {
		return userPostcodeRelations;
	}

	public void setUserPostcodeRelations(UserRolePostcodeRelationDto[] userPostcodeRelations) {
		this.userPostcodeRelations = userPostcodeRelations;
	}

	public Boolean getEdit() {
		return edit;
	}

	public void setEdit(Boolean edit) {
		this.edit = edit;
	}

	public Boolean getAllAreaLayers() {
		return allAreaLayers;
	}

	public void setAllAreaLayers(Boolean allAreaLayers) {
		this.allAreaLayers = allAreaLayers;
	}

	public Boolean getAllBranchs() {
		return allBranchs;
	}

	public void setAllBranchs(Boolean allBranchs) {
		this.allBranchs = allBranchs;
	}

	public Boolean getAllDistributionOrderPois() {
		return allDistributionOrderPois;
	}

	public void setAllDistributionOrderPois(Boolean allDistributionOrderPois) {
		this.allDistributionOrderPois = allDistributionOrderPois;
	}

	public Boolean getAllDeliveryRounds() {
		return allDeliveryRounds;
	}

	public void setAllDeliveryRounds(Boolean allDeliveryRounds) {
		this.allDeliveryRounds = allDeliveryRounds;
	}

	public Boolean getAllPostcodes() {
		return allPostcodes;
	}

	public void setAllPostcodes(Boolean allPostcodes) {
		this.allPostcodes = allPostcodes;
	}

	public Boolean getImportExport() {
		return importExport;
	}

	public void setImportExport(Boolean importExport) {
		this.importExport = importExport;
	}
}
