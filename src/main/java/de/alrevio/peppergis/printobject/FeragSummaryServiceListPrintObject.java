/*
 * Holds a date and two lists of entries for a summary service list, one for equipment and one for
 * remain fetching, both made of the same entry type. The outer object is set once through its
 * constructor and has no setters, but the date and lists are kept as given, so the caller can
 * still change them. An entry stores its amount either as an int together with a type or as free
 * text, depending on which public constructor built it; both paths, and the copy constructor, run
 * through one private constructor that assigns every field.
 */
package de.alrevio.peppergis.printobject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FeragSummaryServiceListPrintObject implements Serializable {

	private static final long serialVersionUID = 2017596419149468233L;

	/**
	 * java.util.Date is mutable and the getter returns this same instance, so changing it
	 * elsewhere changes the date of this object.
	 */
	private Date date;

	private List<FeragSummaryServiceListEntry> equipmentEntries;

	private List<FeragSummaryServiceListEntry> remainFetchingEntries;

	public FeragSummaryServiceListPrintObject(Date date, List<FeragSummaryServiceListEntry> equipmentEntries,
			List<FeragSummaryServiceListEntry> remainFetchingEntries) {
		this.date = date;
		this.equipmentEntries = equipmentEntries;
		this.remainFetchingEntries = remainFetchingEntries;
	}

	public Date getDate() {
		return date;
	}

	public List<FeragSummaryServiceListEntry> getEquipmentEntries() {
		return equipmentEntries;
	}

	public List<FeragSummaryServiceListEntry> getRemainFetchingEntries() {
		return remainFetchingEntries;
	}

	public static class FeragSummaryServiceListEntry implements Serializable {

		private static final long serialVersionUID = -3232950043584111003L;

		private String tourName;

		private String areaDelivererNumber;

		private String areaDelivererName;

		/**
		 * Numeric amount; it stays 0 when the entry is built with a text amount, which then sits
		 * in stringAmount instead.
		 */
		private int amount;

		private String name;

		private String type;

		private String postcode;

		private String city;

		private String district;

		private String street;

		private String housenumber;

		private String housenumberExtension;

		private String delivererNumber;

		private String delivererName;

		private String stringAmount;

		/**
		 * Leaves every String field null and amount 0; the private constructor calls this first,
		 * so anything added here runs for every way an entry is created.
		 */
		public FeragSummaryServiceListEntry() {

		}

		/**
		 * Text-amount variant without a type parameter: the fourth argument is kept as
		 * stringAmount while amount becomes 0 and type null, so passing "5" gives getStringAmount
		 * "5" and getAmount 0.
		 */
		public FeragSummaryServiceListEntry(String tourName, String areaDelivererNumber, String areaDelivererName,
				String amount, String name, String postcode, String city, String district, String street,
				String housenumber, String housenumberExtension, String delivererNumber, String delivererName) {
			this(tourName, areaDelivererNumber, areaDelivererName, 0, name, null, postcode, city, district, street,
					housenumber, housenumberExtension, delivererNumber, delivererName, amount);
		}

		/**
		 * Numeric variant: stores the int amount and the type and leaves stringAmount null, so
		 * getStringAmount returns null for such entries.
		 */
		public FeragSummaryServiceListEntry(String tourName, String areaDelivererNumber, String areaDelivererName,
				int amount, String name, String type, String postcode, String city, String district, String street,
				String housenumber, String housenumberExtension, String delivererNumber, String delivererName) {
			this(tourName, areaDelivererNumber, areaDelivererName, amount, name, type, postcode, city, district, street,
					housenumber, housenumberExtension, delivererNumber, delivererName, null);
		}

		/**
		 * Single place that assigns all fields, with the int amount fourth and the text amount
		 * last; a new field added here must also be passed on by each constructor that delegates
		 * to this one.
		 */
		private FeragSummaryServiceListEntry(String tourName, String areaDelivererNumber, String areaDelivererName,
				int amount, String name, String type, String postcode, String city, String district, String street,
				String housenumber, String housenumberExtension, String delivererNumber, String delivererName,
				String stringAmount) {
			this();
			this.tourName = tourName;
			this.areaDelivererNumber = areaDelivererNumber;
			this.areaDelivererName = areaDelivererName;
			this.amount = amount;
			this.name = name;
			this.type = type;
			this.postcode = postcode;
			this.city = city;
			this.district = district;
			this.street = street;
			this.housenumber = housenumber;
			this.housenumberExtension = housenumberExtension;
			this.delivererNumber = delivererNumber;
			this.delivererName = delivererName;
			this.stringAmount = stringAmount;
		}

		/**
		 * Copies every field of f; all of them are Strings or an int, so the copy shares no
		 * mutable state with f. Being protected, it is reachable only from subclasses and this
		 * package.
		 */
		protected FeragSummaryServiceListEntry(FeragSummaryServiceListEntry f) {
			this(f.tourName, f.areaDelivererNumber, f.areaDelivererName, f.amount, f.name, f.type, f.postcode, f.city,
					f.district, f.street, f.housenumber, f.housenumberExtension, f.delivererNumber, f.delivererName,
					f.stringAmount);
		}

		public String getTourName() {
			return tourName;
		}

		public void setTourName(String tourName) {
			this.tourName = tourName;
		}

		public String getAreaDelivererNumber() {
			return areaDelivererNumber;
		}

		public void setAreaDelivererNumber(String areaDelivererNumber) {
			this.areaDelivererNumber = areaDelivererNumber;
		}

		public String getAreaDelivererName() {
			return areaDelivererName;
		}

		public void setAreaDelivererName(String areaDelivererName) {
			this.areaDelivererName = areaDelivererName;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPostcode() {
			return postcode;
		}

		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public String getHousenumber() {
			return housenumber;
		}

		public void setHousenumber(String housenumber) {
			this.housenumber = housenumber;
		}

		public String getHousenumberExtension() {
			return housenumberExtension;
		}

		public void setHousenumberExtension(String housenumberExtension) {
			this.housenumberExtension = housenumberExtension;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDelivererNumber() {
			return delivererNumber;
		}

		public void setDelivererNumber(String delivererNumber) {
			this.delivererNumber = delivererNumber;
		}

		public String getDelivererName() {
			return delivererName;
		}

		public void setDelivererName(String delivererName) {
			this.delivererName = delivererName;
		}

		public String getStringAmount() {
			return stringAmount;
		}

		public void setStringAmount(String stringAmount) {
			this.stringAmount = stringAmount;
		}

	}

}
