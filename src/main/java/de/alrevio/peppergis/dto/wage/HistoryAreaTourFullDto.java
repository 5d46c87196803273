/*
 * Holds the recorded data of one history area tour as a flat set of nullable values: identifying
 * text and date, route lengths and durations split into segments, per-product amounts with package
 * sizes and stop counts, deliverer factors, vehicle types, and links to related DTOs and arrays of
 * stops, working times, track data and distribution orders. Every accessor reads or writes exactly
 * one field, with no checks and no derived values. Whoever fills the object is responsible for
 * keeping related values consistent. The constructors only hand identity values to
 * AbstractSpecificDto, so each field starts null until its setter is called.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderHistoryAreaTourRelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.util.geo.dto.ImmutableLineStringDto;

import java.util.Date;

/**
 * Both this class and HistoryAreaTourProxyDto implement HistoryAreaTourDto. Code typed against the
 * interface can therefore receive either this class with all values or the proxy, which declares
 * no fields of its own.
 */
public class HistoryAreaTourFullDto extends AbstractSpecificDto implements
		HistoryAreaTourDto {
	/**
	 * Java serialization compares this value when reading an object back. Changing it makes
	 * streams written under the old value unreadable, so keep it unless the serialized form is
	 * meant to change.
	 */
	private static final long serialVersionUID = 3601817128227349663L;

	/**
	 * No constructor assigns these fields, so each one stays null until its setter runs.
	 */
	private String layerName;
	private String shortcut;
	/**
	 * A java.util.Date is mutable, and the setter and getter pass the same instance through.
	 * Changing the returned Date therefore changes this DTO.
	 */
	private Date date;
	private String deliveryRound;
	private String products;
	private String groupName;
	/**
	 * Nothing here sorts by this value, so any comparator that uses it must handle null.
	 */
	private Integer sortOrderGroup;
	/**
	 * Nothing here computes the total length from streetLength, parcelLength or the from/to
	 * segment values. Each one is stored as given, so totals and parts agree only if the builder
	 * keeps them aligned.
	 */
	private Integer length;
	private Integer streetLength;
	private Integer parcelLength;

	/**
	 * Routenausschnitt zum Gebiet
	 */
	private Integer lengthFromPoi;
	
	/**
	 * This value is stored independently of lengthFromPoi, and nothing checks that the two fit
	 * together.
	 */
	private Integer lengthToPoi;

	/**
	 * Routenausschnitt zum Parktor
	 */
	private Integer lengthFromPickPoint;
	
	/**
	 * This value is kept separately from lengthFromPickPoint, with no relation enforced between
	 * them.
	 */
	private Integer lengthToPickPoint;

	/**
	 * The difficulty level and difficulty weight are separate Doubles, and nothing in this class
	 * combines them.
	 */
	private Double difficultyLevel;
	
	private Double difficultyWeight;
	
	private Double parcelLocation;
	
	/**
	 * Like length, the total duration is not derived from the four segment durations below; each
	 * is set on its own.
	 */
	private Integer duration;

	/**
	 * To Gebiet
	 */
	private Integer durationFromPoi;
	
	private Integer durationToPoi;
	
	/**
	 * From Gebiet
	 */
	private Integer durationFromPickPoint;
	
	private Integer durationToPickPoint;

	/**
	 * The stop count is not taken from the length of historyAreaTourStop, so the two can differ.
	 */
	private String stopName;
	private String startLocation;
	private String endLocation;
	private Integer stopCount;
	
	/**
	 * Each product group holds an amount, a package size and a stop count as three independent
	 * values. Nothing here divides by the package size, so null or zero are not guarded against.
	 */
	private Integer subscriptionAmount;
	private Integer subscriptionPackageSize;
	private Integer subscriptionStopCount;
	
	private Integer weeklyPaperAmount;
	private Integer weeklyPaperPackageSize;
	private Integer weeklyPaperStopCount;
	
	/**
	 * The direct delivery and manual leaflet values have separate amounts and stop counts, but
	 * they share the single leafletPackageSize.
	 */
	private Integer directDeliveryLeafletAmount;
	private Integer manualLeafletAmount;
	private Integer leafletPackageSize;
	private Integer directDeliveryStopCount;
	private Integer manualLeafletStopCount;
	
	/**
	 * Letters have only an amount and a stop count, with no package size field.
	 */
	private Integer letterAmount;
	private Integer letterStopCount;
	
	/**
	 * The field is typed as the interface, so it may hold a HistoryAreaTourPdfProxyDto and not a
	 * fuller object. Callers should not assume more than HistoryAreaTourPdfDto offers.
	 */
	private HistoryAreaTourPdfDto pdf;

	private AreaDelivererDto deliverer;

	/**
	 * These factors are boxed Doubles that are null until set. Unboxing a null value into a double
	 * throws a NullPointerException.
	 */
	private Double delivererStreetFactor;

	private Double delivererMissionFactor;

	/**
	 * Each of the three route parts carries its own vehicle type. They are set independently, and
	 * any of them may be null.
	 */
	private RouteVehicleType vehicelTypeFromPoi;

	private RouteVehicleType vehicelTypeFromPickPoint;

	private RouteVehicleType vehicelTypeInArea;

	private WageParameterDto parameter;

	private WageTimeDifferenceInformationDto wageTimeDifferenceInformation;

	/**
	 * The array setters store the caller's array as is, and the getters return that same array.
	 * Later changes to its slots by either side show up in this DTO, and null and empty arrays are
	 * not told apart here.
	 */
	private TrackWatchDataDto[] trackWatchData;

	/**
	 * This id is separate from the id passed to the constructor, and nothing links the two.
	 */
	private Long idAreaTour;

	private ImmutableLineStringDto lineString;

	private HistoryAreaStopDto[] historyAreaTourStop;

	private String firstPickPoint;

	private String lastPickPoint;

	/**
	 * A HistoryAreaTourWorkingTimeFullDto can refer back to a HistoryAreaTourDto, so these objects
	 * can form a cycle with this one. Code that follows both links recursively must stop on
	 * repeats.
	 */
	private HistoryAreaTourWorkingTimeDto[] historyAreaTourWorkingTimes;

	private DistributionOrderHistoryAreaTourRelDto[] distributionOrders;
	
	/**
	 * Both counts are plain Integers with no range check, and null means the value was never set.
	 */
	private Integer addressCount;
	private Integer specialFlat;

	/**
	 * Forwards id and version to AbstractSpecificDto and assigns no field of its own.
	 */
	public HistoryAreaTourFullDto(final Long id, final Long version) {
		super(id, version);
	}

	/**
	 * Forwards only replaceId to AbstractSpecificDto, so no version is passed and all fields stay
	 * null.
	 */
	public HistoryAreaTourFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getLayerName() {
		return layerName;
	}

	public void setLayerName(final String layerName) {
		this.layerName = layerName;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(final String shortcut) {
		this.shortcut = shortcut;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	/**
	 * Tourname
	 */
	public String getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(final String deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(final String products) {
		this.products = products;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	public Integer getSortOrderGroup() {
		return sortOrderGroup;
	}

	public void setSortOrderGroup(final Integer sortOrderGroup) {
		this.sortOrderGroup = sortOrderGroup;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(final Integer length) {
		this.length = length;
	}
	
	
	
	
	
	public Integer getStreetLength() {
		return streetLength;
	}

	public void setStreetLength(final Integer streetLength) {
		this.streetLength = streetLength;
	}

	public Integer getParcelLength() {
		return parcelLength;
	}

	public void setParcelLength(final Integer parcelLength) {
		this.parcelLength = parcelLength;
	}
	

	public Integer getLengthFromPoi() {
		return lengthFromPoi;
	}

	public void setLengthFromPoi(final Integer lengthFromPoi) {

		this.lengthFromPoi = lengthFromPoi;
	}
	
	public Integer getLengthToPoi() {
		return lengthToPoi;
	}
	
	public void setLengthToPoi(final Integer lengthToPoi) {

		this.lengthToPoi = lengthToPoi;
	}
	
	

	public Integer getLengthFromPickPoint() {
		return lengthFromPickPoint;
	}

	public void setLengthFromPickPoint(final Integer lengthFromPickPoint) {
		this.lengthFromPickPoint = lengthFromPickPoint;
	}
	
	public Integer getLengthToPickPoint() {
		return lengthToPickPoint;
	}
	
	public void setLengthToPickPoint(final Integer lengthToPickPoint) {
		this.lengthToPickPoint = lengthToPickPoint;
	}

	public Double getDifficultyLevel() {

		return difficultyLevel;
	}
	
	
	

	public void setDifficultyLevel(final Double difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}
	
	

	public Double getDifficultyWeight() {
		return difficultyWeight;
	}

	public void setDifficultyWeight(final Double difficultyWeight) {
		this.difficultyWeight = difficultyWeight;
	}
	

	/**
	 * Lage der Zustellung in PartzellenentfernungsLänge
	 */
	public Double getParcelLocation() {
		return parcelLocation;
	}

	public void setParcelLocation(final Double parcelLocation) {
		this.parcelLocation = parcelLocation;
	}	
	
	
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(final Integer duration) {
		this.duration = duration;
	}
	
	

	public Integer getDurationFromPoi() {

		return durationFromPoi;
	}
	
	
	public void setDurationFromPoi(final Integer durationFromPoi) {
		this.durationFromPoi = durationFromPoi;
	}
	
	public Integer getDurationToPoi() {
		return durationToPoi;
	}
	
	public void setDurationToPoi(final Integer durationToPoi) {
		this.durationToPoi = durationToPoi;
	}
	

	public Integer getDurationFromPickPoint() {
		return durationFromPickPoint;
	}

	public void setDurationFromPickPoint(final Integer durationFromPickPoint) {
		this.durationFromPickPoint = durationFromPickPoint;
	}

	public Integer getDurationToPickPoint() {
		return durationToPickPoint;
	}
	
	public void setDurationToPickPoint(final Integer durationToPickPoint) {
		this.durationToPickPoint = durationToPickPoint;
	}


	public String getStopName() {
		return stopName;
	}

	public void setStopName(final String stopName) {
		this.stopName = stopName;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(final String startLocation) {
		this.startLocation = startLocation;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(final String endLocation) {
		this.endLocation = endLocation;
	}

	public Integer getStopCount() {
		return stopCount;
	}

	public void setStopCount(final Integer stopCount) {
		this.stopCount = stopCount;
	}

	public Integer getSubscriptionAmount() {
		return subscriptionAmount;
	}

	public void setSubscriptionAmount(final Integer subscriptionAmount) {
		this.subscriptionAmount = subscriptionAmount;
	}

	public Integer getSubscriptionPackageSize() {
		return subscriptionPackageSize;
	}

	public void setSubscriptionPackageSize(final Integer subscriptionPackageSize) {
		this.subscriptionPackageSize = subscriptionPackageSize;
	}

	public Integer getSubscriptionStopCount() {
		return subscriptionStopCount;
	}

	public void setSubscriptionStopCount(final Integer subscriptionStopCount) {
		this.subscriptionStopCount = subscriptionStopCount;
	}
	
	public Integer getWeeklyPaperAmount() {
		return weeklyPaperAmount;
	}
	
	public void setWeeklyPaperAmount(final Integer weeklyPaperAmount) {
		this.weeklyPaperAmount = weeklyPaperAmount;
	}
	
	public Integer getWeeklyPaperPackageSize() {
		return weeklyPaperPackageSize;
	}
	
	public void setWeeklyPaperPackageSize(final Integer weeklyPaperPackageSize) {
		this.weeklyPaperPackageSize = weeklyPaperPackageSize;
	}
	
	
	public Integer getWeeklyPaperStopCount() {
		return weeklyPaperStopCount;
	}
	
	
	public void setWeeklyPaperStopCount(final Integer weeklyPaperStopCount) {
		this.weeklyPaperStopCount = weeklyPaperStopCount;
	}
	
	public Integer getDirectDeliveryLeafletAmount() {
		return directDeliveryLeafletAmount;
	}
	
	public void setDirectDeliveryLeafletAmount(
			final Integer directDeliveryLeafletAmount) {
		this.directDeliveryLeafletAmount = directDeliveryLeafletAmount;
	}
	
	public Integer getManualLeafletAmount() {
		return manualLeafletAmount;
	}
	
	
	public void setManualLeafletAmount(final Integer manualLeafletAmount) {
		this.manualLeafletAmount = manualLeafletAmount;
	}
	
	public Integer getLeafletPackageSize() {
		return leafletPackageSize;
	}
	
	
	public void setLeafletPackageSize(final Integer leafletPackageSize) {
		this.leafletPackageSize = leafletPackageSize;
	}
	
	public Integer getDirectDeliveryStopCount() {
		return directDeliveryStopCount;
	}
	
	
	public void setDirectDeliveryStopCount(final Integer directDeliveryStopCount) {
		this.directDeliveryStopCount = directDeliveryStopCount;
	}
	
	public Integer getManualLeafletStopCount() {
		return manualLeafletStopCount;
	}
	
	public void setManualLeafletStopCount(final Integer manualLeafletStopCount) {
		this.manualLeafletStopCount = manualLeafletStopCount;
	}
	
	public Integer getLetterAmount() {
		return letterAmount;
	}
	
	
	public void setLetterAmount(final Integer letterAmount) {
		this.letterAmount = letterAmount;
	}

	public Integer getLetterStopCount() {
		return letterStopCount;
	}
	
	
	public void setLetterStopCount(final Integer letterStopCount) {
		this.letterStopCount = letterStopCount;
	}
	
	
	public HistoryAreaTourPdfDto getPdf() {
		return pdf;
	}

	public void setPdf(final HistoryAreaTourPdfDto pdf) {
		this.pdf = pdf;
	}

	public AreaDelivererDto getDeliverer() {
		return deliverer;
	}

	public void setDeliverer(final AreaDelivererDto deliverer) {
		this.deliverer = deliverer;
	}
	
	
	public Double getDelivererStreetFactor() {
		return delivererStreetFactor;
	}
	
	
	public void setDelivererStreetFactor(final Double delivererStreetFactor) {
		this.delivererStreetFactor = delivererStreetFactor;
	}
	
	public Double getDelivererMissionFactor() {
		return delivererMissionFactor;
	}
	
	public void setDelivererMissionFactor(final Double delivererMissionFactor) {
		this.delivererMissionFactor = delivererMissionFactor;
	}
	
	public RouteVehicleType getVehicelTypeFromPoi() {
		return vehicelTypeFromPoi;
	}

	public void setVehicelTypeFromPoi(
			final RouteVehicleType vehicelTypeFromPoi) {
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
	}
	
	public RouteVehicleType getVehicelTypeFromPickPoint() {
		return vehicelTypeFromPickPoint;
	}

	public void setVehicelTypeFromPickPoint(
			final RouteVehicleType vehicelTypeFromPickPoint) {
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
	}

	public RouteVehicleType getVehicelTypeInArea() {
		return vehicelTypeInArea;
	}
	
	
	
	public void setVehicelTypeInArea(final RouteVehicleType vehicelTypeInArea) {
		this.vehicelTypeInArea = vehicelTypeInArea;
	}
	
	public WageParameterDto getParameter() {
		return parameter;
	}

	public void setParameter(final WageParameterDto parameter) {
		this.parameter = parameter;
	}

	public WageTimeDifferenceInformationDto getWageTimeDifferenceInformation() {
		return wageTimeDifferenceInformation;
	}

	public void setWageTimeDifferenceInformation(
			final WageTimeDifferenceInformationDto wageTimeDifferenceInformation) {
		this.wageTimeDifferenceInformation = wageTimeDifferenceInformation;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public TrackWatchDataDto[] getTrackWatchData() {
		return trackWatchData;
	}

	public void setTrackWatchData(final TrackWatchDataDto[] trackWatchData) {
		this.trackWatchData = trackWatchData;
	}

	public Long getIdAreaTour() {
		return idAreaTour;
	}

	public void setIdAreaTour(final Long idAreaTour) {
		this.idAreaTour = idAreaTour;
	}

	public ImmutableLineStringDto getLineString() {
		return lineString;
	}

	public void setLineString(final ImmutableLineStringDto lineString) {
		this.lineString = lineString;
	}

	public HistoryAreaStopDto[] getHistoryAreaTourStop() {
		return historyAreaTourStop;
	}

	public void setHistoryAreaTourStop(
			final HistoryAreaStopDto[] historyAreaTourStop) {
		this.historyAreaTourStop = historyAreaTourStop;
	}

	public String getFirstPickPoint() {
		return firstPickPoint;
	}

	public void setFirstPickPoint(final String firstPickPoint) {
		this.firstPickPoint = firstPickPoint;
	}

	public String getLastPickPoint() {
		return lastPickPoint;
	}

	public void setLastPickPoint(final String lastPickPoint) {
		this.lastPickPoint = lastPickPoint;
	}

	public HistoryAreaTourWorkingTimeDto[] getHistoryAreaTourWorkingTimes() {
		return historyAreaTourWorkingTimes;
	}

	public void setHistoryAreaTourWorkingTimes(
			final HistoryAreaTourWorkingTimeDto[] historyAreaTourWorkingTimes) {
		this.historyAreaTourWorkingTimes = historyAreaTourWorkingTimes;
	}

	public DistributionOrderHistoryAreaTourRelDto[] getDistributionOrders() {
		return distributionOrders;
	}

	public void setDistributionOrders(
			DistributionOrderHistoryAreaTourRelDto[] distributionOrders) {
		this.distributionOrders = distributionOrders;
	}

	public Integer getAddressCount() {
		return addressCount;
	}

	public void setAddressCount(Integer addressCount) {
		this.addressCount = addressCount;
	}

	public Integer getSpecialFlat() {
		return specialFlat;
	}

	public void setSpecialFlat(Integer specialFlat) {
		this.specialFlat = specialFlat;
	}

	
	
		
}
