/*
 * A mutable holder for one tour DTO keyed by PointEntityId, its area object and four POI lists:
 * start POIs, end POIs, start pick points and end pick points. The constructor and the setters
 * store references exactly as given, so the lists are shared with the caller rather than copied.
 * No value is checked for null.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.helper.PointEntityId;

import java.util.List;

public class LogisticTourResultObject {

	private LogisticTourDto<PointEntityId> logisticTour;
	private AreaObjectModel areaObject;

	/**
	 * POIs and pick points are kept apart for the start and the end of the tour. Nothing here ties
	 * the lengths of the lists together.
	 */
	private List<PoiModel> startPois;
	private List<PoiModel> endPois;
	private List<PoiModel> startPickPoints;
	private List<PoiModel> endPickPoints;


	/**
	 * The arguments follow the field order: tour, area, start POIs, end POIs, start pick points,
	 * end pick points. The four lists have the same type, so swapping two of them compiles without
	 * error.
	 */
	public LogisticTourResultObject(LogisticTourDto<PointEntityId> logisticTour, AreaObjectModel areaObject,
			List<PoiModel> startPois, List<PoiModel> endPois, List<PoiModel> startPickPoints,
			List<PoiModel> endPickPoints) {
		super();
		this.logisticTour = logisticTour;
		this.areaObject = areaObject;
		this.startPois = startPois;
		this.endPois = endPois;
		this.startPickPoints = startPickPoints;
		this.endPickPoints = endPickPoints;
	}

	public LogisticTourDto<PointEntityId> getLogisticTour() {
		return logisticTour;
	}

	public void setLogisticTour(LogisticTourDto<PointEntityId> logisticTour) {
		this.logisticTour = logisticTour;
	}

	public AreaObjectModel getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectModel areaObject) {
		this.areaObject = areaObject;
	}

	public List<PoiModel> getStartPois() {
		return startPois;
	}

	public void setStartPois(List<PoiModel> startPois) {
		this.startPois = startPois;
	}

	public List<PoiModel> getEndPois() {
		return endPois;
	}

	public void setEndPois(List<PoiModel> endPois) {
		this.endPois = endPois;
	}

	public List<PoiModel> getStartPickPoints() {
		return startPickPoints;
	}

	public void setStartPickPoints(List<PoiModel> startPickPoints) {
		this.startPickPoints = startPickPoints;
	}

	public List<PoiModel> getEndPickPoints() {
		return endPickPoints;
	}

	public void setEndPickPoints(List<PoiModel> endPickPoints) {
		this.endPickPoints = endPickPoints;
	}
	
	

}
