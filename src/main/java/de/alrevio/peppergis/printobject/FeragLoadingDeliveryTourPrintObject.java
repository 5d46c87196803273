/*
 * Carries the formatted text of a loading list for one tour: header values, one Pack row per
 * ident, the package sizes, three totals, manual packages and equipment summaries. The nested
 * Pack, ManualPackage and EquipmentSummary classes are plain holders filled through setters and
 * read back unchanged. Totals are stored, not computed, so the code that fills the object must
 * keep them in line with the Pack rows; the setters keep the given lists themselves rather than
 * copies.
 */
package de.alrevio.peppergis.printobject;

import java.io.Serializable;
import java.util.List;

public class FeragLoadingDeliveryTourPrintObject implements Serializable {

	private static final long serialVersionUID = -4371745337285832591L;

	private String delivererName;

	private String tourNumber;

	private String weekDay;

	private String date;

	private String calendarWeek;

	private String object;

	/**
	 * Rows stay in the order the caller supplies; nothing here sorts them or merges rows with the
	 * same ident.
	 */
	private List<Pack> packages;

	private List<String> packageSizes;

	/**
	 * These three totals are independent strings; nothing here adds up packageCount, topCount or
	 * count over the packages list, so changing a Pack does not update them.
	 */
	private String totalPackageCount;

	private String totalTopCount;

	private String totalCount;

	private List<ManualPackage> manualPackages;

	private List<EquipmentSummary> equipmentSummaries;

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

	public String getDelivererName() {
		return delivererName;
	}

	public void setDelivererName(String delivererName) {
		this.delivererName = delivererName;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public List<Pack> getPackages() {
		return packages;
	}

	public void setPackages(List<Pack> packages) {
		this.packages = packages;
	}

	public List<String> getPackageSizes() {
		return packageSizes;
	}

	public void setPackageSizes(List<String> packageSizes) {
		this.packageSizes = packageSizes;
	}

	public String getTotalPackageCount() {
		return totalPackageCount;
	}

	public void setTotalPackageCount(String totalPackageCount) {
		this.totalPackageCount = totalPackageCount;
	}

	public String getTotalTopCount() {
		return totalTopCount;
	}

	public void setTotalTopCount(String totalTopCount) {
		this.totalTopCount = totalTopCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public List<ManualPackage> getManualPackages() {
		return manualPackages;
	}

	public void setManualPackages(List<ManualPackage> manualPackages) {
		this.manualPackages = manualPackages;
	}

	public List<EquipmentSummary> getEquipmentSummaries() {
		return equipmentSummaries;
	}

	public void setEquipmentSummaries(List<EquipmentSummary> equipmentSummaries) {
		this.equipmentSummaries = equipmentSummaries;
	}

	/**
	 * Row of the loading list with the same three count fields as the outer totals; orderNames is
	 * a single string, so several names must already be joined by the caller.
	 */
	public static class Pack implements Serializable {

		private static final long serialVersionUID = 4777839845447323722L;

		private String ident;

		private String orderNames;

		private String packageCount;

		private String topCount;

		private String count;

		public String getIdent() {
			return ident;
		}

		public void setIdent(String ident) {
			this.ident = ident;
		}

		public String getOrderNames() {
			return orderNames;
		}

		public void setOrderNames(String orderNames) {
			this.orderNames = orderNames;
		}

		public String getPackageCount() {
			return packageCount;
		}

		public void setPackageCount(String packageCount) {
			this.packageCount = packageCount;
		}

		public String getTopCount() {
			return topCount;
		}

		public void setTopCount(String topCount) {
			this.topCount = topCount;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}

	/**
	 * Manual package row; piecePerPackage and the three counts are stored as given, with no check
	 * that they agree with each other.
	 */
	public static class ManualPackage implements Serializable {

		private static final long serialVersionUID = 4884463219788436154L;

		private String piecePerPackage;

		private String name;

		private String fullPackageCount;

		private String topPackageCount;

		private String count;

		public String getPiecePerPackage() {
			return piecePerPackage;
		}

		public void setPiecePerPackage(String piecePerPackage) {
			this.piecePerPackage = piecePerPackage;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

	}

	/**
	 * Name and amount pair for one kind of equipment; amount is text, so it is not summed or
	 * compared numerically here.
	 */
	public static class EquipmentSummary implements Serializable {

		private static final long serialVersionUID = -4080778845102554679L;

		private String name;

		private String amount;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

	}

}
