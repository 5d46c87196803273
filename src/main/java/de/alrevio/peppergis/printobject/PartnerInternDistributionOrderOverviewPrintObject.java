/*
 * Holds overview data for distribution orders as a map from a Long key to a Tupel of a String and
 * a list of blocks. Each block carries a name, an ident, an Integer value, a Long id and an Area;
 * the Area holds a polygon, shortcut, display name, address ranges and parcels paired with points.
 * AddressRange groups SingleRange entries under postcode, city and street, and a SingleRange holds
 * numeric bounds with extensions, an undefined house number, or both. Values are set through
 * constructors with no setters, yet collections are kept as given and AddressRange hands out its
 * own list for filling.
 */
package de.alrevio.peppergis.printobject;

import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class PartnerInternDistributionOrderOverviewPrintObject implements Serializable {

	private static final long serialVersionUID = 474236288775939375L;

	/**
	 * Kept as passed in and returned as is, so the map type and its iteration order are whatever
	 * the caller supplied.
	 */
	private Map<Long,Tupel<String, List<SinglePartnerInternDistributionOrderOverviewBlock>>> dataMap;

	public PartnerInternDistributionOrderOverviewPrintObject(
			Map<Long,Tupel<String, List<SinglePartnerInternDistributionOrderOverviewBlock>>> dataMap) {
		this.dataMap = dataMap;
	}

	public Map<Long,Tupel<String, List<SinglePartnerInternDistributionOrderOverviewBlock>>> getDataMap() {
		return dataMap;
	}

	public static class SinglePartnerInternDistributionOrderOverviewBlock implements Serializable {

		private static final long serialVersionUID = 4208737038079245996L;

		private String name;

		private String ident;

		private Area area;
		
		/**
		 * An Integer rather than an int, so it can be null; it is stored next to the ident string
		 * without being derived from it.
		 */
		private Integer identValue;
		
		private Long areaDelivererId;

		public SinglePartnerInternDistributionOrderOverviewBlock(String name, String ident, Area area, Integer identValue, Long areaDelivererId) {
			this.name = name;
			this.ident = ident;
			this.area = area;
			this.identValue = identValue;
			this.areaDelivererId = areaDelivererId;
		}

		public String getName() {
			return name;
		}

		public String getIdent() {
			return ident;
		}

		public Area getArea() {
			return area;
		}

		public Integer getIdentValue() {
			return identValue;
		}

		public Long getAreaDelivererId() {
			return areaDelivererId;
		}

	}

	public static class Area implements Serializable {

		private static final long serialVersionUID = -3618523397312282105L;

		private ImmutablePolygonKindDto polygon;

		private String shortcut;
		
		private String displayName;

		private List<AddressRange> addresses;

		private Collection<Tupel<String, ImmutablePointDto>> parcels;

		public Area(ImmutablePolygonKindDto polygon, String shortcut, String displayName, List<AddressRange> addresses,
				Collection<Tupel<String, ImmutablePointDto>> parcels) {
			this.polygon = polygon;
			this.shortcut = shortcut;
			this.displayName = displayName;
			this.addresses = addresses;
			this.parcels = parcels;
		}

		public ImmutablePolygonKindDto getPolygon() {
			return polygon;
		}

		public List<AddressRange> getAddresses() {
			return addresses;
		}

		public String getShortcut() {
			return shortcut;
		}

		public Collection<Tupel<String, ImmutablePointDto>> getParcels() {
			return parcels;
		}

		public String getDisplayName() {
			return displayName;
		}

	}

	public static class AddressRange implements Serializable {

		private static final long serialVersionUID = 6321524527717106519L;

		private String postcode;

		private String city;

		private String street;

		/**
		 * Starts empty for each instance and no constructor fills it, so ranges are added through
		 * getSingleRanges(), which returns this live list.
		 */
		private List<SingleRange> singleRanges = new ArrayList<>();

		public AddressRange(String postcode, String city, String street) {
			this.postcode = postcode;
			this.city = city;
			this.street = street;
		}

		public String getPostcode() {
			return postcode;
		}

		public String getCity() {
			return city;
		}

		public String getStreet() {
			return street;
		}

		public List<SingleRange> getSingleRanges() {
			return singleRanges;
		}

	}

	public static class SingleRange implements Serializable {

		private static final long serialVersionUID = 756708598185193345L;

		/**
		 * Both stay 0 when the undefined-house-number constructor is used, so a range from 0 to 0
		 * can mean that no numeric bounds were given.
		 */
		private int lower;

		private int upper;

		private String lowerExt;

		private String upperExt;

		private String undefinedHouseNumber;
		
		private String undefinedHouseNumberExtension;

		/**
		 * Numeric range; the undefined house number fields stay null, and nothing checks that
		 * lower is at most upper.
		 */
		public SingleRange(int lower, int upper, String lowerExt, String upperExt) {
			this.lower = lower;
			this.upper = upper;
			this.lowerExt = lowerExt;
			this.upperExt = upperExt;
		}
		
		/**
		 * Holds only an undefined house number and its extension; lower and upper stay 0 and both
		 * range extensions stay null.
		 */
		public SingleRange(String undefinedHouseNumber, String undefinedHouseNumberExtension) {
			this.undefinedHouseNumber = undefinedHouseNumber;
			this.undefinedHouseNumberExtension = undefinedHouseNumberExtension;
		}
		
		/**
		 * Sets the numeric bounds and the undefined house number together, for entries that carry
		 * both.
		 */
		public SingleRange(int lower, int upper, String lowerExt, String upperExt, String undefinedHouseNumber, String undefinedHouseNumberExtension) {
			this.lower = lower;
			this.upper = upper;
			this.lowerExt = lowerExt;
			this.upperExt = upperExt;
			this.undefinedHouseNumber = undefinedHouseNumber;
			this.undefinedHouseNumberExtension = undefinedHouseNumberExtension;
		}

		public int getLower() {
			return lower;
		}

		public int getUpper() {
			return upper;
		}

		public String getLowerExt() {
			return lowerExt;
		}

		public String getUpperExt() {
			return upperExt;
		}

		public String getUndefinedHouseNumber() {
			return undefinedHouseNumber;
		}

		public String getUndefinedHouseNumberExtension() {
			return undefinedHouseNumberExtension;
		}

	}

}
