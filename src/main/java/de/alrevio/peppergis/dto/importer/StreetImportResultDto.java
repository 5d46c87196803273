/*
 * Counts streets, sides, segments and parcels during a street import: each add method raises its
 * counter by one, while the setters overwrite a counter outright.
 */
package de.alrevio.peppergis.dto.importer;

public class StreetImportResultDto {

	/**
	 * Counters start at zero so the add methods can increment at once; setting one to null makes
	 * its next increment throw a NullPointerException on unboxing.
	 */
	private Integer sumOfStreet = 0;
	private Integer sumOfSides = 0;
	private Integer sumOfSegments = 0;
	private Integer sumOfParcels = 0;

	public Integer getSumOfStreet() {
		return sumOfStreet;
	}
	public void setSumOfStreet(Integer sumOfStreet) {
		this.sumOfStreet = sumOfStreet;
	}
	public void addStreet() {
		sumOfStreet++;
	}
	public Integer getSumOfSides() {
		return sumOfSides;
	}
	public void setSumOfSides(Integer sumOfSides) {
		this.sumOfSides = sumOfSides;
	}
	public void addSide() {
		sumOfSides++;
	}
	public Integer getSumOfSegments() {
		return sumOfSegments;
	}
	public void setSumOfSegments(Integer sumOfSegments) {
		this.sumOfSegments = sumOfSegments;
	}
	public void addSegment() {
		sumOfSegments++;
	}
	public Integer getSumOfParcels() {
		return sumOfParcels;
	}
	public void setSumOfParcels(Integer sumOfParcels) {
		this.sumOfParcels = sumOfParcels;
	}
	public void addParcel() {
		sumOfParcels++;
	}
}
