/*
 * Carries one wage parameter record as a mutable data object: a name and status, flat and
 * per-piece time values for reception, sorting, manual and throw steps split by item kind, vehicle
 * and routing choices, distance limits, track pause thresholds, and arrays of nested scaling and
 * parcel inclusion/exclusion set objects. Each getter returns its field as stored and each setter
 * replaces it, with no checks, conversion or defaulting. Every field is a boxed type, array, enum
 * or String, so each starts as null and stays null until its setter runs. Array setters keep the
 * caller's array reference, so later writes to that array show through the getter.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

/**
 * Both this class and WageParameterProxyDto implement WageParameterDto, so a reference of that
 * interface type can hold either this full object or a proxy built only from its constructor
 * arguments.
 */
public class WageParameterFullDto extends AbstractSpecificDto implements
		WageParameterDto {
	/**
	 * Fixed identifier for Java serialization; if instances are serialized, changing it makes data
	 * written under the old value unreadable.
	 */
	private static final long serialVersionUID = -8777252037668040423L;

	/**
	 * Forwards replaceId unchanged to the superclass; no field declared here is touched.
	 */
	public WageParameterFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * Forwards id and version unchanged to the superclass; every field declared below stays null
	 * until set.
	 */
	public WageParameterFullDto(Long id, Long version) {
		super(id, version);
	}

	private String name;

	private WageParameterStatus status;

	/**
	 * Reception times come as flat values per item kind and as piece values per item kind; all are
	 * boxed Double, so null is distinct from 0.0 and callers must check before unboxing.
	 */
	private Double receptionSubscriptionFlatTime;
	private Double receptionWeeklyPaperFlatTime;
	private Double receptionLeafletFlatTime;
	private Double receptionLetterFlatTime;
	private Double receptionSubscriptionPieceTime;
	private Double receptionWeeklyPaperPieceTime;
	private Double receptionLeafletPieceTime;
	/**
	 * Sort volume scaling entries; the setter stores this array itself, and null or empty arrays
	 * are kept exactly as given.
	 */
	private SortVolumeScalingDto[] sortVolumeScalings;
	private Double manualLeafletPieceTime;
	/**
	 * First-throw piece times sit beside the plain throw piece times below for subscription,
	 * weekly paper and letter, while leaflets use throwLeafletScalings instead of single values.
	 */
	private Double firstThrowSubscriptionPieceTime;
	private Double firstThrowWeeklyPaperPieceTime;
	private Double firstThrowLetterPieceTime;
	private Double throwSubscriptionPieceTime;
	private Double throwWeeklyPaperPieceTime;
	private Double throwLetterPieceTime;
	/**
	 * Stored by reference like the other arrays; no ordering or uniqueness of entries is enforced
	 * here.
	 */
	private ThrowLeafletScalingDto[] throwLeafletScalings;
	private SubscriptionDeliveryType subscriptionDeliveryType;
	private AreaTourType areaTourType;
	/**
	 * Three independent vehicle choices, from the POI, from the pick point and inside the area;
	 * any of them may be null on its own.
	 */
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	private CalculateType routingType;
	/**
	 * Each Boolean flag has three states, null, true and false; unboxing a null one in a condition
	 * throws NullPointerException.
	 */
	private Boolean back;
	private Boolean parcelLocation;
	private Boolean difficultyLevel;
	/**
	 * Distance limits split by foot or bike and by POI or area; Integer, so null means no value
	 * was set rather than zero.
	 */
	private Integer maxFootDistanceFromPoi;
	private Integer maxBikeDistanceFromPoi;
	private Integer maxFootDistanceInArea;
	private Integer maxBikeDistanceInArea;
	
	/**
	 * Pause thresholds for track data, one by time and one by distance, with the units given in
	 * their names.
	 */
	private Integer trackPauseTimeInSeconds;
	private Integer trackPauseDistanceInMeter;
	
	/**
	 * Inclusion/exclusion sets belonging to this parameter; each set has its own wageParameter
	 * back reference, which this class never sets.
	 */
	private WageParcelInclusionExclusionSetDto[] wageParcelInclusionExclusionSet;
	private LetterDeliveryType letterDeliveryType;
	/**
	 * Two free-form strings; no format or link between them is enforced here.
	 */
	private String descriptorKeyGroup;
	private String descriptorKeyLink;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public WageParameterStatus getStatus() {
		return status;
	}

	public void setStatus(WageParameterStatus status) {
		this.status = status;
	}

	public Double getReceptionSubscriptionFlatTime() {
		return receptionSubscriptionFlatTime;
	}

	public void setReceptionSubscriptionFlatTime(
			Double receptionSubscriptionFlatTime) {
		this.receptionSubscriptionFlatTime = receptionSubscriptionFlatTime;
	}

	public Double getReceptionWeeklyPaperFlatTime() {
		return receptionWeeklyPaperFlatTime;
	}

	public void setReceptionWeeklyPaperFlatTime(
			Double receptionWeeklyPaperFlatTime) {
		this.receptionWeeklyPaperFlatTime = receptionWeeklyPaperFlatTime;
	}

	public Double getReceptionLeafletFlatTime() {
		return receptionLeafletFlatTime;
	}

	public void setReceptionLeafletFlatTime(Double receptionLeafletFlatTime) {
		this.receptionLeafletFlatTime = receptionLeafletFlatTime;
	}

	public Double getReceptionLetterFlatTime() {
		return receptionLetterFlatTime;
	}

	public void setReceptionLetterFlatTime(Double receptionLetterFlatTime) {
		this.receptionLetterFlatTime = receptionLetterFlatTime;
	}

	public Double getReceptionSubscriptionPieceTime() {
		return receptionSubscriptionPieceTime;
	}

	public void setReceptionSubscriptionPieceTime(
			Double receptionSubscriptionPieceTime) {
		this.receptionSubscriptionPieceTime = receptionSubscriptionPieceTime;
	}

	public Double getReceptionWeeklyPaperPieceTime() {
		return receptionWeeklyPaperPieceTime;
	}

	public void setReceptionWeeklyPaperPieceTime(
			Double receptionWeeklyPaperPieceTime) {
		this.receptionWeeklyPaperPieceTime = receptionWeeklyPaperPieceTime;
	}

	public Double getReceptionLeafletPieceTime() {
		return receptionLeafletPieceTime;
	}

	public void setReceptionLeafletPieceTime(Double receptionLeafletPieceTime) {
		this.receptionLeafletPieceTime = receptionLeafletPieceTime;
	}

	/**
	 * Returns the stored array, not a copy; writing into it changes this object's data.
	 */
	public SortVolumeScalingDto[] getSortVolumeScalings() {
		return sortVolumeScalings;
	}

	/**
	 * Replaces the whole array reference; it does not merge with any earlier entries.
	 */
	public void setSortVolumeScalings(SortVolumeScalingDto[] sortVolumeScalings) {
		this.sortVolumeScalings = sortVolumeScalings;
	}

	public Double getManualLeafletPieceTime() {
		return manualLeafletPieceTime;
	}

	public void setManualLeafletPieceTime(Double manualLeafletPieceTime) {
		this.manualLeafletPieceTime = manualLeafletPieceTime;
	}

	public Double getFirstThrowSubscriptionPieceTime() {
		return firstThrowSubscriptionPieceTime;
	}

	public void setFirstThrowSubscriptionPieceTime(
			Double firstThrowSubscriptionPieceTime) {
		this.firstThrowSubscriptionPieceTime = firstThrowSubscriptionPieceTime;
	}

	public Double getFirstThrowWeeklyPaperPieceTime() {
		return firstThrowWeeklyPaperPieceTime;
	}

	public void setFirstThrowWeeklyPaperPieceTime(
			Double firstThrowWeeklyPaperPieceTime) {
		this.firstThrowWeeklyPaperPieceTime = firstThrowWeeklyPaperPieceTime;
	}

	public Double getFirstThrowLetterPieceTime() {
		return firstThrowLetterPieceTime;
	}

	public void setFirstThrowLetterPieceTime(Double firstThrowLetterPieceTime) {
		this.firstThrowLetterPieceTime = firstThrowLetterPieceTime;
	}

	public Double getThrowSubscriptionPieceTime() {
		return throwSubscriptionPieceTime;
	}

	public void setThrowSubscriptionPieceTime(Double throwSubscriptionPieceTime) {
		this.throwSubscriptionPieceTime = throwSubscriptionPieceTime;
	}

	public Double getThrowWeeklyPaperPieceTime() {
		return throwWeeklyPaperPieceTime;
	}

	public void setThrowWeeklyPaperPieceTime(Double throwWeeklyPaperPieceTime) {
		this.throwWeeklyPaperPieceTime = throwWeeklyPaperPieceTime;
	}

	public Double getThrowLetterPieceTime() {
		return throwLetterPieceTime;
	}

	public void setThrowLetterPieceTime(Double throwLetterPieceTime) {
		this.throwLetterPieceTime = throwLetterPieceTime;
	}

	public ThrowLeafletScalingDto[] getThrowLeafletScalings() {
		return throwLeafletScalings;
	}

	public void setThrowLeafletScalings(
			ThrowLeafletScalingDto[] throwLeafletScalings) {
		this.throwLeafletScalings = throwLeafletScalings;
	}

	public SubscriptionDeliveryType getSubscriptionDeliveryType() {
		return subscriptionDeliveryType;
	}

	public void setSubscriptionDeliveryType(
			SubscriptionDeliveryType subscriptionDeliveryType) {
		this.subscriptionDeliveryType = subscriptionDeliveryType;
	}

	public AreaTourType getAreaTourType() {
		return areaTourType;
	}

	public void setAreaTourType(AreaTourType areaTourType) {
		this.areaTourType = areaTourType;
	}

	public RouteVehicleType getVehicelTypeFromPoi() {
		return vehicelTypeFromPoi;
	}

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
	}

	public RouteVehicleType getVehicelTypeFromPickPoint() {
		return vehicelTypeFromPickPoint;
	}

	public void setVehicelTypeFromPickPoint(
			RouteVehicleType vehicelTypeFromPickPoint) {
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
	}

	public RouteVehicleType getVehicelTypeInArea() {
		return vehicelTypeInArea;
	}

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		this.vehicelTypeInArea = vehicelTypeInArea;
	}

	public CalculateType getRoutingType() {
		return routingType;
	}

	public void setRoutingType(CalculateType routingType) {
		this.routingType = routingType;
	}

	/**
	 * Returns the boxed value, which may be null, so compare with Boolean.TRUE.equals rather than
	 * unboxing.
	 */
	public Boolean getBack() {
		return back;
	}

	public void setBack(Boolean back) {
		this.back = back;
	}

	public Boolean getParcelLocation() {
		return parcelLocation;
	}

	public void setParcelLocation(Boolean parcelLocation) {
		this.parcelLocation = parcelLocation;
	}

	public Boolean getDifficultyLevel() {
		return difficultyLevel;
	}

	public void setDifficultyLevel(Boolean difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public Integer getMaxFootDistanceFromPoi() {
		return maxFootDistanceFromPoi;
	}

	public void setMaxFootDistanceFromPoi(Integer maxFootDistanceFromPoi) {
		this.maxFootDistanceFromPoi = maxFootDistanceFromPoi;
	}

	public Integer getMaxBikeDistanceFromPoi() {
		return maxBikeDistanceFromPoi;
	}

	public void setMaxBikeDistanceFromPoi(Integer maxBikeDistanceFromPoi) {
		this.maxBikeDistanceFromPoi = maxBikeDistanceFromPoi;
	}

	public Integer getMaxFootDistanceInArea() {
		return maxFootDistanceInArea;
	}

	public void setMaxFootDistanceInArea(Integer maxFootDistanceInArea) {
		this.maxFootDistanceInArea = maxFootDistanceInArea;
	}

	public Integer getMaxBikeDistanceInArea() {
		return maxBikeDistanceInArea;
	}

	public void setMaxBikeDistanceInArea(Integer maxBikeDistanceInArea) {
		this.maxBikeDistanceInArea = maxBikeDistanceInArea;
	}

	
	/**
	 * Returns the raw Integer as stored; no unit conversion happens here.
	 */
	public Integer getTrackPauseTimeInSeconds() {
		return trackPauseTimeInSeconds;
	}

	public void setTrackPauseTimeInSeconds(Integer trackPauseTimeInSeconds) {
		this.trackPauseTimeInSeconds = trackPauseTimeInSeconds;
	}

	public Integer getTrackPauseDistanceInMeter() {
		return trackPauseDistanceInMeter;
	}

	public void setTrackPauseDistanceInMeter(Integer trackPauseDistanceInMeter) {
		this.trackPauseDistanceInMeter = trackPauseDistanceInMeter;
	}


	/**
	 * Returns the stored array itself; a null result means no sets were assigned, not an empty
	 * list.
	 */
	public WageParcelInclusionExclusionSetDto[] getWageParcelInclusionExclusionSet() {
		return wageParcelInclusionExclusionSet;
	}

	/**
	 * Stores only this side of the link; each set's setWageParameter must be called separately for
	 * the back reference to match.
	 */
	public void setWageParcelInclusionExclusionSet(
			WageParcelInclusionExclusionSetDto[] wageParcelInclusionExclusionSet) {
		this.wageParcelInclusionExclusionSet = wageParcelInclusionExclusionSet;
	}

	public LetterDeliveryType getLetterDeliveryType() {
		return letterDeliveryType;
	}

	public void setLetterDeliveryType(LetterDeliveryType letterDeliveryType) {
		this.letterDeliveryType = letterDeliveryType;
	}

	public String getDescriptorKeyGroup() {
		return descriptorKeyGroup;
	}

	public void setDescriptorKeyGroup(String descriptorKeyGroup) {
		this.descriptorKeyGroup = descriptorKeyGroup;
	}

	public String getDescriptorKeyLink() {
		return descriptorKeyLink;
	}

	public void setDescriptorKeyLink(String descriptorKeyLink) {
		this.descriptorKeyLink = descriptorKeyLink;
	}
	
	

}
