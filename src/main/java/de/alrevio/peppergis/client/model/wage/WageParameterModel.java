/*
 * Declares the client-side contract for a wage parameter record. It holds a name and status,
 * reception, first-throw and throw timing values per delivery kind, vehicle and routing choices,
 * distance limits, track pause thresholds, descriptor keys and three child collections. Each
 * collection has the same set of members: count, Iterator, Iterable, add, remove, clear, empty
 * check, containment check and an initialized check. The parcel inclusion/exclusion sets held here
 * point back through WageParcelInclusionExclusionSetModel.getWageParameter, so the two interfaces
 * form a parent-child pair.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;

import java.util.Iterator;

public interface WageParameterModel extends Model {

	String getName();

	void setName(String name);

	public WageParameterStatus getStatus();

	public void setStatus(WageParameterStatus status);

	/**
	 * Reception times come as a flat time and a piece time per delivery kind, but letters have
	 * only a flat time and no piece time, so code that loops over all kinds must handle that gap.
	 */
	public Double getReceptionSubscriptionFlatTime();

	public void setReceptionSubscriptionFlatTime(Double receptionSubscriptionFlatTime);

	public Double getReceptionWeeklyPaperFlatTime();

	public void setReceptionWeeklyPaperFlatTime(Double receptionWeeklyPaperFlatTime);

	public Double getReceptionLeafletFlatTime();

	public void setReceptionLeafletFlatTime(Double receptionLeafletFlatTime);

	public Double getReceptionLetterFlatTime();

	public void setReceptionLetterFlatTime(Double receptionLetterFlatTime);

	public Double getReceptionSubscriptionPieceTime();

	public void setReceptionSubscriptionPieceTime(Double receptionSubscriptionPieceTime);

	public Double getReceptionWeeklyPaperPieceTime();

	public void setReceptionWeeklyPaperPieceTime(Double receptionWeeklyPaperPieceTime);

	public Double getReceptionLeafletPieceTime();

	public void setReceptionLeafletPieceTime(Double receptionLeafletPieceTime);

	/**
	 * Sort volume scalings are a child collection; isSortVolumeScalingsInitialized reports whether
	 * the collection has been initialized, which a caller can check before counting or walking it.
	 */
	public int countSortVolumeScalings();

	/**
	 * Both an Iterator and an Iterable are offered for each collection; the Iterable form fits an
	 * enhanced for loop.
	 */
	public Iterator<SortVolumeScalingModel> iterateSortVolumeScalings();

	public Iterable<SortVolumeScalingModel> iterableSortVolumeScalings();

	public void addSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling);

	public void removeSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling);

	public void clearSortVolumeScalings();

	public boolean isSortVolumeScalingsEmpty();

	public boolean containsSortVolumeScaling(SortVolumeScalingModel sortVolumeScaling);

	public boolean isSortVolumeScalingsInitialized();

	/**
	 * Only leaflets have a manual piece time.
	 */
	public Double getManualLeafletPieceTime();

	public void setManualLeafletPieceTime(Double manualLeafletPieceTime);

	/**
	 * First-throw and throw piece times exist for subscriptions, weekly papers and letters;
	 * leaflets have no such scalar, and their only throw-related member is the ThrowLeafletScaling
	 * collection below.
	 */
	public Double getFirstThrowSubscriptionPieceTime();

	public void setFirstThrowSubscriptionPieceTime(Double firstThrowSubscriptionPieceTime);

	public Double getFirstThrowWeeklyPaperPieceTime();

	public void setFirstThrowWeeklyPaperPieceTime(Double firstThrowWeeklyPaperPieceTime);

	public Double getFirstThrowLetterPieceTime();

	public void setFirstThrowLetterPieceTime(Double firstThrowLetterPieceTime);

	public Double getThrowSubscriptionPieceTime();

	public void setThrowSubscriptionPieceTime(Double throwSubscriptionPieceTime);

	public Double getThrowWeeklyPaperPieceTime();

	public void setThrowWeeklyPaperPieceTime(Double throwWeeklyPaperPieceTime);

	public Double getThrowLetterPieceTime();

	public void setThrowLetterPieceTime(Double throwLetterPieceTime);

	public int countThrowLeafletScalings();

	public Iterator<ThrowLeafletScalingModel> iterateThrowLeafletScalings();

	public Iterable<ThrowLeafletScalingModel> iterableThrowLeafletScalings();

	public void addThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling);

	public void removeThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling);

	public void clearThrowLeafletScalings();

	public boolean isThrowLeafletScalingsEmpty();

	public boolean containsThrowLeafletScaling(ThrowLeafletScalingModel throwLeafletScaling);

	public boolean isThrowLeafletScalingsInitialized();

	public SubscriptionDeliveryType getSubscriptionDeliveryType();

	public void setSubscriptionDeliveryType(SubscriptionDeliveryType subscriptionDeliveryType);

	public AreaTourType getAreaTourType();

	public void setAreaTourType(AreaTourType areaTourType);

	/**
	 * Three separate vehicle types are kept, for travel from a POI, from a pick point and within
	 * the area, each a RouteVehicleType.
	 */
	public RouteVehicleType getVehicelTypeFromPoi();

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi);

	public RouteVehicleType getVehicelTypeFromPickPoint();

	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint);

	public RouteVehicleType getVehicelTypeInArea();

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea);

	public CalculateType getRoutingType();

	public void setRoutingType(CalculateType routingType);

	/**
	 * These flags are boxed Booleans, so each has three states (true, false, null), and a caller
	 * that unboxes one must check for null first.
	 */
	public Boolean getBack();

	public void setBack(Boolean back);

	public Boolean getParcelLocation();

	public void setParcelLocation(Boolean parcelLocation);

	public Boolean getDifficultyLevel();

	public void setDifficultyLevel(Boolean difficultyLevel);

	/**
	 * The distance limits carry no unit in their names, unlike the track pause members, whose
	 * names state seconds and meters.
	 */
	public Integer getMaxFootDistanceFromPoi();

	public void setMaxFootDistanceFromPoi(Integer maxFootDistanceFromPoi);

	public Integer getMaxBikeDistanceFromPoi();

	public void setMaxBikeDistanceFromPoi(Integer maxBikeDistanceFromPoi);

	public Integer getMaxFootDistanceInArea();

	public void setMaxFootDistanceInArea(Integer maxFootDistanceInArea);

	public Integer getMaxBikeDistanceInArea();

	public void setMaxBikeDistanceInArea(Integer maxBikeDistanceInArea);

	public Integer getTrackPauseTimeInSeconds();

	public void setTrackPauseTimeInSeconds(Integer trackPauseTimeInSeconds);

	public Integer getTrackPauseDistanceInMeter();

	public void setTrackPauseDistanceInMeter(Integer trackPauseDistanceInMeter);

	/**
	 * The add, remove and contains members of this collection carry an extra A in their names
	 * (addAWageParcelInclusionExclusionSet), unlike the other two collections.
	 */
	public int countWageParcelInclusionExclusionSet();

	public Iterator<WageParcelInclusionExclusionSetModel> iterateWageParcelInclusionExclusionSet();

	public Iterable<WageParcelInclusionExclusionSetModel> iterableWageParcelInclusionExclusionSet();

	public void addAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet);

	public void removeAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet);

	public void clearWageParcelInclusionExclusionSet();

	public boolean isWageParcelInclusionExclusionSetEmpty();

	public boolean containsAWageParcelInclusionExclusionSet(WageParcelInclusionExclusionSetModel wageParcelInclusionExclusionSet);

	public boolean isWageParcelInclusionExclusionSetInitialized();

	public LetterDeliveryType getLetterDeliveryType();

	public void setLetterDeliveryType(LetterDeliveryType letterDeliveryType);

	/**
	 * Two descriptor key strings, a group and a link, are held here; each inclusion/exclusion
	 * entry carries its own descriptor key.
	 */
	public String getDescriptorKeyGroup();

	public void setDescriptorKeyGroup(String descriptorKeyGroup);

	public String getDescriptorKeyLink();

	public void setDescriptorKeyLink(String descriptorKeyLink);

}
