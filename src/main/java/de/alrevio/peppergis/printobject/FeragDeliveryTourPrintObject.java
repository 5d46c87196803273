/*
 * Carries the already formatted text of one delivery tour: header values such as week day, tour
 * number, date and counts, an ordered list of stops, and a list of package sizes. Stops are read
 * only through the Stop interface, so a consumer can read area stops and equipment or
 * remain-fetching stops with the same getters, while each implementation decides what fills the
 * area and count columns. AreaStop stores its own values and carries Manual rows;
 * EquipmentRemainFetchingStop stores a name and an amount and answers the package, ident, product
 * and manual getters with fixed values. Every value is a String, so nothing here parses, sums or
 * formats; the code that fills the object does that.
 */
package de.alrevio.peppergis.printobject;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class FeragDeliveryTourPrintObject implements Serializable {

	private static final long serialVersionUID = 360809318354959281L;

	private String weekDay;

	private String tourNumber;

	private String delivererInformation;

	private String date;

	private String calendarWeek;

	/**
	 * Set on its own; nothing here checks that it matches the size of the stops list, so whoever
	 * fills the object keeps the two consistent.
	 */
	private String stopCount;

	private String areaCount;

	private String weight;

	private String tourLength;

	/**
	 * May mix AreaStop and EquipmentRemainFetchingStop instances; the setter keeps the given list
	 * itself, so later changes to that list show up here, and it stays null until setStops is
	 * called.
	 */
	private List<Stop> stops;

	private List<String> packageSizes;

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getTourNumber() {
		return tourNumber;
	}

	public void setTourNumber(String tourNumber) {
		this.tourNumber = tourNumber;
	}

	public String getDelivererInformation() {
		return delivererInformation;
	}

	public void setDelivererInformation(String delivererInformation) {
		this.delivererInformation = delivererInformation;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCalendarWeek() {
		return calendarWeek;
	}

	public void setCalendarWeek(String calendarWeek) {
		this.calendarWeek = calendarWeek;
	}

	public String getStopCount() {
		return stopCount;
	}

	public void setStopCount(String stopCount) {
		this.stopCount = stopCount;
	}

	public String getAreaCount() {
		return areaCount;
	}

	public void setAreaCount(String areaCount) {
		this.areaCount = areaCount;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTourLength() {
		return tourLength;
	}

	public void setTourLength(String tourLength) {
		this.tourLength = tourLength;
	}

	public List<Stop> getStops() {
		return stops;
	}

	public void setStops(List<Stop> stops) {
		this.stops = stops;
	}

	public List<String> getPackageSizes() {
		return packageSizes;
	}

	public void setPackageSizes(List<String> packageSizes) {
		this.packageSizes = packageSizes;
	}

	/**
	 * Common read view of a stop with getters only, so values are set through the concrete
	 * classes; getAreaColumnValue and getAreaCountValue are derived per implementation rather than
	 * stored under those names.
	 */
	public interface Stop extends Serializable {
		String getIndex();

		String getAreaDelivererInformation();

		String getSpecialAreaDelivererInformation();

		String getAreaColumnValue();

		String getAreaCountValue();

		List<Manual> getManuals();

		String getFullPackageCount();

		String getTopPackageCount();

		String getIdent();

		String getProductName();
	}

	/**
	 * Stop for a delivery area; it keeps area number and area name separately and combines them
	 * only when the area column is read.
	 */
	public static class AreaStop implements Stop {

		private static final long serialVersionUID = -5152078643007808628L;

		private String index;

		private String areaDelivererInformation;

		private String areaNumber;

		private String areaCount;

		private String fullPackageCount;

		private String topPackageCount;

		private String ident;

		private String areaName;

		private String productName;

		private String specialAreaDelivererInformation;

		private List<Manual> manuals;

		@Override
		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		@Override
		public String getAreaDelivererInformation() {
			return areaDelivererInformation;
		}

		public void setAreaDelivererInformation(String areaDelivererInformation) {
			this.areaDelivererInformation = areaDelivererInformation;
		}

		public String getAreaNumber() {
			return areaNumber;
		}

		public void setAreaNumber(String areaNumber) {
			this.areaNumber = areaNumber;
		}

		public String getAreaCount() {
			return areaCount;
		}

		public void setAreaCount(String areaCount) {
			this.areaCount = areaCount;
		}

		@Override
		public String getFullPackageCount() {
			return fullPackageCount;
		}

		public void setFullPackageCount(String fullPackageCount) {
			this.fullPackageCount = fullPackageCount;
		}

		@Override
		public String getTopPackageCount() {
			return topPackageCount;
		}

		public void setTopPackageCount(String topPackageCount) {
			this.topPackageCount = topPackageCount;
		}

		@Override
		public String getIdent() {
			return ident;
		}

		public void setIdent(String ident) {
			this.ident = ident;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		@Override
		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		@Override
		public String getSpecialAreaDelivererInformation() {
			return specialAreaDelivererInformation;
		}

		public void setSpecialAreaDelivererInformation(String specialAreaDelivererInformation) {
			this.specialAreaDelivererInformation = specialAreaDelivererInformation;
		}

		@Override
		public List<Manual> getManuals() {
			return manuals;
		}

		public void setManuals(List<Manual> manuals) {
			this.manuals = manuals;
		}

		/**
		 * Joins number and name with a line break, then trims outer whitespace: areaNumber "12"
		 * and areaName "North" give "12\nNorth", and an empty number leaves only "North" once the
		 * leading break is trimmed. A null part becomes the text null through string
		 * concatenation, which trim does not remove.
		 */
		public String getBrokenFullAreaName() {
			return (getAreaNumber() + "\n" + getAreaName()).trim();
		}

		@Override
		public String getAreaColumnValue() {
			return getBrokenFullAreaName();
		}

		@Override
		public String getAreaCountValue() {
			return getAreaCount();
		}
	}

	/**
	 * Stop that is not a delivery area: the area column shows stopName and the count column shows
	 * amount, and the other Stop getters return fixed values because this class has no fields for
	 * them.
	 */
	public static class EquipmentRemainFetchingStop implements Stop {

		private static final long serialVersionUID = 5998736456611036117L;

		private String index;

		private String areaDelivererInformation;

		private String specialAreaDelivererInformation;

		private String stopName;

		private String amount;

		@Override
		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		@Override
		public String getAreaDelivererInformation() {
			return areaDelivererInformation;
		}

		public void setAreaDelivererInformation(String areaDelivererInformation) {
			this.areaDelivererInformation = areaDelivererInformation;
		}

		@Override
		public String getSpecialAreaDelivererInformation() {
			return specialAreaDelivererInformation;
		}

		public void setSpecialAreaDelivererInformation(String specialAreaDelivererInformation) {
			this.specialAreaDelivererInformation = specialAreaDelivererInformation;
		}

		@Override
		public String getAreaColumnValue() {
			return stopName;
		}

		public void setStopName(String stopName) {
			this.stopName = stopName;
		}

		@Override
		public String getAreaCountValue() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		@Override
		public List<Manual> getManuals() {
			return Collections.emptyList();
		}

		@Override
		public String getFullPackageCount() {
			return "";
		}

		@Override
		public String getTopPackageCount() {
			return "";
		}

		@Override
		public String getIdent() {
			return "";
		}

		@Override
		public String getProductName() {
			return null;
		}

	}

	/**
	 * One row of a stop's manual list with its own count, full and top package counts and name,
	 * all as text; of the two Stop classes only AreaStop stores such rows.
	 */
	public static class Manual implements Serializable {

		private static final long serialVersionUID = -6449821163153027341L;

		private String count;

		private String fullPackageCount;

		private String topPackageCount;

		private String name;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getFullPackageCount() {
			return fullPackageCount;
		}

		public void setFullPackageCount(String fullPackageCount) {
			this.fullPackageCount = fullPackageCount;
		}

		public String getTopPackageCount() {
			return topPackageCount;
		}

		public void setTopPackageCount(String topPackageCount) {
			this.topPackageCount = topPackageCount;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
