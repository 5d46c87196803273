/*
 * Holds one address hit with its location and a matching score, serialised by Jackson with null
 * fields left out and unknown incoming properties ignored. The constructor stores a projected
 * coordinate, while lon and lat have no setter or constructor shown and are filled only when
 * Jackson reads JSON. toMap flattens either form into string values under the shared key
 * constants, and compareTo orders hits by score.
 */
package de.alrevio.util.search;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult implements Comparable<SearchResult> {
    /**
     * Key names used both by the Jackson property annotations and by toMap, so JSON output and map
     * output carry the same keys.
     */
    public static final String COUNTRY_STR = "country";
    public static final String POSTCODE_STR = "postcode";
    public static final String CITY_STR = "city";
    public static final String DISTRICT_STR = "district";
    public static final String STREET_STR = "street";
    public static final String HOUSE_NUMBER_STR = "houseNumber";
    public static final String HOUSE_NUMBER_EXT_STR = "houseNumberExtension";
    public static final String LONGITUDE_STR = "lon";
    public static final String LATITUDE_STR = "lat";
    public static final String MATCHING_STR = "matching";
    
    @JsonProperty(SearchResult.COUNTRY_STR)
    private String country;
    @JsonProperty(SearchResult.HOUSE_NUMBER_EXT_STR)
    private String houseNumberExtension;
    @JsonProperty(SearchResult.CITY_STR)
    private String city;
    @JsonProperty(SearchResult.STREET_STR)
    private String street;
    @JsonProperty(SearchResult.DISTRICT_STR)
    private String district;
    @JsonProperty(SearchResult.POSTCODE_STR)
    private String postcode;
    @JsonProperty(SearchResult.HOUSE_NUMBER_STR)
    private String houseNumber;
    /**
     * Position in the coordinate's own system; toMap reprojects it to WGS84 before writing lon and
     * lat.
     */
    private Coordinate coordinate;
    @JsonProperty(SearchResult.MATCHING_STR)
    private double matching;
    /**
     * Boxed so an absent value stays null; toMap uses this pair only when no coordinate is set and
     * both values are present.
     */
    @JsonProperty(SearchResult.LONGITUDE_STR)
    private Double lon;
    @JsonProperty(SearchResult.LATITUDE_STR)
    private Double lat;
    
    public SearchResult(String country, String postcode, String city,
            String district, String street, String houseNumber,
            String houseNumberExtension, Coordinate coordinate, double matching) {
        this.country = country;
        this.postcode = postcode;
        this.city = city;
        this.district = district;
        this.street = street;
        this.houseNumber = houseNumber;
        this.houseNumberExtension = houseNumberExtension;
        this.coordinate = coordinate;
        this.matching = matching;
    }

	/**
	 * No-argument constructor that lets Jackson create instances while reading JSON.
	 */
	public SearchResult() {
	}

	/**
	 * Every address key is put even when its value is null, so consumers see the key with a null
	 * value. A set coordinate wins over lon and lat, and numbers become strings through
	 * Double.toString, e.g. matching 0.5 gives "0.5".
	 */
	public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        
        map.put(SearchResult.COUNTRY_STR, country);
        map.put(SearchResult.POSTCODE_STR, postcode);
        map.put(SearchResult.CITY_STR, city);
        map.put(SearchResult.DISTRICT_STR, district);
        map.put(SearchResult.STREET_STR, street);
        map.put(SearchResult.HOUSE_NUMBER_STR, houseNumber);
        map.put(SearchResult.HOUSE_NUMBER_EXT_STR, houseNumberExtension);
        if (coordinate != null) {
        	// After reprojection x is written as longitude and y as latitude.
        	Coordinate coord = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
            map.put(SearchResult.LONGITUDE_STR, Double.toString(coord.getX()));
            map.put(SearchResult.LATITUDE_STR, Double.toString(coord.getY()));
        } else if (lon != null && lat != null) {
            map.put(SearchResult.LONGITUDE_STR, Double.toString(lon.doubleValue()));
            map.put(SearchResult.LATITUDE_STR, Double.toString(lat.doubleValue()));
        }
        map.put(SearchResult.MATCHING_STR, Double.toString(matching));
        
        return map;
    }

    /**
     * Ascending by matching, so sorting puts the weakest hit first; Double.compare gives NaN a
     * fixed place above every other value.
     */
    @Override
    public int compareTo(SearchResult o) {
        return Double.compare(matching, o.matching);
    }
}
