/*
 * Area import data that collects points in the order they are appended and can hold a polygon,
 * alongside the key and display name from the base class.
 */
package de.alrevio.peppergis.importer.area.data;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.LinkedList;
import java.util.List;

public class CoordinateAreaImportData extends AbstractAreaImportData {

	/**
	 * getPoints hands out this list itself, so changes made through it show up here too.
	 */
	private List<ImmutablePoint> points = new LinkedList<ImmutablePoint>();

	private ImmutablePolygonKind polygon;

	public CoordinateAreaImportData(String areaKey, String displayName) {
		super(areaKey, displayName);
	}

	public void append(ImmutablePoint point) {
		points.add(point);
	}

	public List<ImmutablePoint> getPoints() {
		return points;
	}

	public void setPolygon(ImmutablePolygonKind polygon) {
		this.polygon = polygon;
	}

	public ImmutablePolygonKind getPolygon() {
		return polygon;
	}
}
