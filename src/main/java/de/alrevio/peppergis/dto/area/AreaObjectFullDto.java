/*
 * Bundles what is known about one area object: names, its layer, its polygon geometry, wage and
 * pick-point settings, and arrays of related records such as parcels, stops, letters, delivery
 * rounds, objections and distribution orders. It holds no logic. Each getter returns the stored
 * reference as is and each setter replaces it, so arrays and the Date are shared with the caller
 * rather than copied. Fields stay null until set, and nothing here ties one field to another, so
 * whoever fills the object must keep related arrays consistent.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationDto;
import de.alrevio.peppergis.dto.base.AreaTourIdentifierRelationDto;
import de.alrevio.peppergis.dto.base.BranchLayerRelationAreaDto;
import de.alrevio.peppergis.dto.base.LetterDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationDto;
import de.alrevio.peppergis.dto.map.ParcelHistoryDto;
import de.alrevio.peppergis.dto.message.RemainFetchingRequestDto;
import de.alrevio.peppergis.dto.quality.ObjectionDto;
import de.alrevio.peppergis.dto.service.ServiceOrderDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererRegularDeliveryAreaRelationDto;
import de.alrevio.peppergis.dto.tour.RecurringStopDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.wage.WageHolidaySetDto;
import de.alrevio.peppergis.dto.wage.WageParameterDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.util.Date;

/**
 * The full DTO of an Area.
 */
public class AreaObjectFullDto extends AbstractSpecificDto implements AreaObjectDto {

	private static final long serialVersionUID = -7126018828434958488L;

	private String displayname;
	
	private String shortcut;
	
	private AreaLayerDto areaLayer;
	
	/**
	 * genInfo can point to an AreaObjectGenInfoDto whose full form in turn holds an AreaObjectDto,
	 * so the two objects can refer to each other. Code that follows every link must track visited
	 * objects to terminate.
	 */
	private AreaObjectGenInfoDto genInfo;
	
	/**
	 * geom holds the area's polygon-kind geometry. detaillessAreaObjectGeometries is a separate
	 * array and is not derived from it here.
	 */
	private ImmutablePolygonKindDto geom;
	
	private AreaAttributeValueDto[] areaAttributeValues;
	
	/**
	 * futureAreaObjectParcelRel is a separate field, and this class never merges the two parcel
	 * relation arrays.
	 */
	private AreaObjectParcelRelDto[] areaObjectParcelRel;

	/**
	 * areaPoiRels is an array of AreaPoiRelationDto entries, set independently of the single poi
	 * field of the same type.
	 */
	private AreaPoiRelationDto[] areaPoiRels;
	
	private DetaillessAreaObjectGeometryDto[] detaillessAreaObjectGeometries;
	
	private WageParameterDto wageParameter;
	
	/**
	 * java.util.Date is mutable and the getter hands back the stored instance, so changing it from
	 * outside alters this DTO.
	 */
	private Date lastExportedTimestamp;
	
	/**
	 * firstPickPoint and lastPickPoint share the PoiDto type and are independent. Nothing checks
	 * that both are set or that they differ.
	 */
	private PoiDto firstPickPoint;
	
	private PoiDto lastPickPoint;

	private LetterDto[] letters;

	/**
	 * Delivery round relations, replacements and areaDeliveryRounds are three independent arrays,
	 * and this class keeps no link between their entries.
	 */
	private DeliveryRoundRelationDto[] deliveryRoundRelations;

	private AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements;

	private FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel;

	/**
	 * histories is filled separately from the parcel relation arrays by whoever builds this
	 * object.
	 */
	private ParcelHistoryDto[] histories;

	private StopDto[] stops;

	private DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations;

	private RecurringStopDto[] recurringStops;

	private AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations;

	private AreaTourIdentifierRelationDto[] areaTourIdentifierRelations;

	private BranchLayerRelationAreaDto[] branchLayerRelationAreas;

	private ObjectionDto[] objections;

	private RemainFetchingRequestDto[] remainFetchingRequests;

	/**
	 * A single CurrentAreaStreetRangePdfDto reference, null until set, unlike the array fields
	 * around it.
	 */
	private CurrentAreaStreetRangePdfDto currentAreaStreetRangePdf;

	/**
	 * poi is a single relation, and setPoi does not add it to the areaPoiRels array.
	 */
	private AreaPoiRelationDto poi;

	/**
	 * wageHolidaySet and wageParameter are separate references, and nothing here requires either
	 * one to be present.
	 */
	private WageHolidaySetDto wageHolidaySet;

	private DistributionOrderAreaRelationDto[] distributionOrderAreaRelations;

	private AreaDeliveryRoundDto[] areaDeliveryRounds;

	private ServiceOrderDto[] serviceOrders;
	
	/**
	 * Two construction forms, one from id and version and one from a replaceId, match the full and
	 * proxy classes of this package, so callers can build any of them alike.
	 */
	public AreaObjectFullDto(Long id,
			Long version) {
		super(id, version);
	}

	
	public AreaObjectFullDto(Long replaceId) {
		super(replaceId);
	}
	

	/**
	 * displayname and shortcut are free strings; no length, uniqueness or non-null rule is
	 * enforced here.
	 */
	public String getDisplayname() {
		return displayname;
	}


	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}


	public String getShortcut() {
		return shortcut;
	}


	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}


	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}


	public void setAreaLayer(AreaLayerDto layer) {
		this.areaLayer = layer;
	}


	public AreaObjectGenInfoDto getGenInfo() {
		return genInfo;
	}


	public void setGenInfo(AreaObjectGenInfoDto genInfo) {
		this.genInfo = genInfo;
	}


	public ImmutablePolygonKindDto getGeom() {
		return geom;
	}


	public void setGeom(ImmutablePolygonKindDto geom) {
		this.geom = geom;
	}


	/**
	 * Returns the stored array itself, so writing to an element changes what every other holder of
	 * this DTO sees.
	 */
	public AreaAttributeValueDto[] getAreaAttributeValues() {
		return areaAttributeValues;
	}


	public void setAreaAttributeValues(AreaAttributeValueDto[] areaAttributeValues) {
		this.areaAttributeValues = areaAttributeValues;
	}


	public AreaObjectParcelRelDto[] getAreaObjectParcelRel() {
		return areaObjectParcelRel;
	}


	/**
	 * Stores the given array under the singular-named field, so getAreaObjectParcelRel returns
	 * exactly this array.
	 */
	public void setAreaObjectParcelRel(AreaObjectParcelRelDto[] areaObjectParcelRels) {
		this.areaObjectParcelRel = areaObjectParcelRels;
	}


	public AreaPoiRelationDto[] getAreaPoiRels() {
		return areaPoiRels;
	}


	public void setAreaPoiRels(AreaPoiRelationDto[] areaPoiRels) {
		this.areaPoiRels = areaPoiRels;
	}


	public DetaillessAreaObjectGeometryDto[] getDetaillessAreaObjectGeometries() {
		return detaillessAreaObjectGeometries;
	}


	public void setDetaillessAreaObjectGeometries(
			DetaillessAreaObjectGeometryDto[] geometries) {
		this.detaillessAreaObjectGeometries = geometries;
	}


	public WageParameterDto getWageParameter() {
		return wageParameter;
	}


	public void setWageParameter(WageParameterDto wageParameter) {
		this.wageParameter = wageParameter;
	}


	public Date getLastExportedTimestamp() {
		return lastExportedTimestamp;
	}


	public void setLastExportedTimestamp(Date lastExportedTimestamp) {
		this.lastExportedTimestamp = lastExportedTimestamp;
	}


	public PoiDto getFirstPickPoint() {
		return firstPickPoint;
	}


	public void setFirstPickPoint(PoiDto firstPickPoint) {
		this.firstPickPoint = firstPickPoint;
	}


	public PoiDto getLastPickPoint() {
		return lastPickPoint;
	}


	public void setLastPickPoint(PoiDto lastPickPoint) {
		this.lastPickPoint = lastPickPoint;
	}


	public LetterDto[] getLetters() {
		return letters;
	}


	public void setLetters(LetterDto[] letters) {
		this.letters = letters;
	}


	public DeliveryRoundRelationDto[] getDeliveryRoundRelations() {
		return deliveryRoundRelations;
	}


	public void setDeliveryRoundRelations(
			DeliveryRoundRelationDto[] deliveryRoundRelations) {
		this.deliveryRoundRelations = deliveryRoundRelations;
	}


	public AreaDeliveryRoundReplacementDto[] getDeliveryRoundReplacements() {
		return deliveryRoundReplacements;
	}


	public void setDeliveryRoundReplacements(
			AreaDeliveryRoundReplacementDto[] deliveryRoundReplacements) {
		this.deliveryRoundReplacements = deliveryRoundReplacements;
	}


	public FutureAreaObjectParcelRelDto[] getFutureAreaObjectParcelRel() {
		return futureAreaObjectParcelRel;
	}


	public void setFutureAreaObjectParcelRel(
			FutureAreaObjectParcelRelDto[] futureAreaObjectParcelRel) {
		this.futureAreaObjectParcelRel = futureAreaObjectParcelRel;
	}


	public ParcelHistoryDto[] getHistories() {
		return histories;
	}


	public void setHistories(ParcelHistoryDto[] histories) {
		this.histories = histories;
	}


	public StopDto[] getStops() {
		return stops;
	}


	public void setStops(StopDto[] stops) {
		this.stops = stops;
	}


	public DistributionOrderAreaServiceProviderSettingsRelationDto[] getDistributionOrderAreaServiceProviderSettingsRelations() {
		return distributionOrderAreaServiceProviderSettingsRelations;
	}


	public void setDistributionOrderAreaServiceProviderSettingsRelations(
			DistributionOrderAreaServiceProviderSettingsRelationDto[] distributionOrderAreaServiceProviderSettingsRelations) {
		this.distributionOrderAreaServiceProviderSettingsRelations = distributionOrderAreaServiceProviderSettingsRelations;
	}


	/**
	 * recurringStops is kept apart from stops, and neither array is built from the other here.
	 */
	public RecurringStopDto[] getRecurringStops() {
		return recurringStops;
	}


	public void setRecurringStops(RecurringStopDto[] recurringStops) {
		this.recurringStops = recurringStops;
	}


	public AreaDelivererRegularDeliveryAreaRelationDto[] getRegularDeliveryAreaRelations() {
		return regularDeliveryAreaRelations;
	}


	public void setRegularDeliveryAreaRelations(
			AreaDelivererRegularDeliveryAreaRelationDto[] regularDeliveryAreaRelations) {
		this.regularDeliveryAreaRelations = regularDeliveryAreaRelations;
	}


	public AreaTourIdentifierRelationDto[] getAreaTourIdentifierRelations() {
		return areaTourIdentifierRelations;
	}


	public void setAreaTourIdentifierRelations(
			AreaTourIdentifierRelationDto[] areaTourIdentifierRelations) {
		this.areaTourIdentifierRelations = areaTourIdentifierRelations;
	}


	public BranchLayerRelationAreaDto[] getBranchLayerRelationAreas() {
		return branchLayerRelationAreas;
	}


	public void setBranchLayerRelationAreas(
			BranchLayerRelationAreaDto[] branchLayerRelationAreas) {
		this.branchLayerRelationAreas = branchLayerRelationAreas;
	}


	public ObjectionDto[] getObjections() {
		return objections;
	}


	public void setObjections(ObjectionDto[] objections) {
		this.objections = objections;
	}


	public RemainFetchingRequestDto[] getRemainFetchingRequests() {
		return remainFetchingRequests;
	}


	public void setRemainFetchingRequests(
			RemainFetchingRequestDto[] remainFetchingRequests) {
		this.remainFetchingRequests = remainFetchingRequests;
	}


	public CurrentAreaStreetRangePdfDto getCurrentAreaStreetRangePdf() {
		return currentAreaStreetRangePdf;
	}


	public void setCurrentAreaStreetRangePdf(
			CurrentAreaStreetRangePdfDto currentAreaStreetRangePdf) {
		this.currentAreaStreetRangePdf = currentAreaStreetRangePdf;
	}


	public AreaPoiRelationDto getPoi() {
		return poi;
	}


	public void setPoi(AreaPoiRelationDto poi) {
		this.poi = poi;
	}


	public WageHolidaySetDto getWageHolidaySet() {
		return wageHolidaySet;
	}


	public void setWageHolidaySet(WageHolidaySetDto wageHolidaySet) {
		this.wageHolidaySet = wageHolidaySet;
	}


	public DistributionOrderAreaRelationDto[] getDistributionOrderAreaRelations() {
		return distributionOrderAreaRelations;
	}


	public void setDistributionOrderAreaRelations(
			DistributionOrderAreaRelationDto[] distributionOrderAreaRelations) {
		this.distributionOrderAreaRelations = distributionOrderAreaRelations;
	}


	public AreaDeliveryRoundDto[] getAreaDeliveryRounds() {
		return areaDeliveryRounds;
	}


	public void setAreaDeliveryRounds(AreaDeliveryRoundDto[] areaDeliveryRounds) {
		this.areaDeliveryRounds = areaDeliveryRounds;
	}


	public ServiceOrderDto[] getServiceOrders() {
		return serviceOrders;
	}


	/**
	 * Like every array setter in this class, it stores the reference as given, including null,
	 * without checking contents.
	 */
	public void setServiceOrders(ServiceOrderDto[] serviceOrders) {
		this.serviceOrders = serviceOrders;
	}
}
