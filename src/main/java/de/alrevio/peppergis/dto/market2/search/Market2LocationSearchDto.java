/*
 * Holds the address criteria of a location search and moves them between JSON and the Lucene-side
 * LocationSearchDto. The criteria are a collection of countries plus text criteria for postcode,
 * city, district, street, house number and its extension. writeJson and fromJson mirror each
 * other: every field that is set goes out under its own key and comes back through the matching
 * fromJson of its criterion type. Unset fields are left out of the JSON entirely.
 * createLocationSearchDto flattens the criteria for the search layer, keeping only the plain
 * search text of each field and a single country.
 */
package de.alrevio.peppergis.dto.market2.search;

import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.util.international.country.Country;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONWriter;

public class Market2LocationSearchDto implements Serializable {	
	private static final long serialVersionUID = 4118104605572832196L;
	/**
	 * Null leaves the "country" key out of the JSON and gives a null country in
	 * createLocationSearchDto.
	 */
	private Collection<Country> country;
	private TextSearchDto postcode;
	/**
	 * City, district and street use the aliasable criterion type, while the other text fields use
	 * the plain TextSearchDto.
	 */
	private AliasableTextSearchDto city;
	private AliasableTextSearchDto district;
	private AliasableTextSearchDto street;
	private TextSearchDto housenumber;
	private TextSearchDto housenumberExtension;
	
	public Collection<Country> getCountry() {
		return country;
	}
	
	public void setCountry(Collection<Country> country) {
		this.country = country;
	}
	
	public TextSearchDto getPostcode() {
		return postcode;
	}
	
	public void setPostcode(TextSearchDto postcode) {
		this.postcode = postcode;
	}
	
	public AliasableTextSearchDto getCity() {
		return city;
	}
	
	public void setCity(AliasableTextSearchDto city) {
		this.city = city;
	}
	
	public AliasableTextSearchDto getDistrict() {
		return district;
	}
	
	public void setDistrict(AliasableTextSearchDto district) {
		this.district = district;
	}
	
	public AliasableTextSearchDto getStreet() {
		return street;
	}
	
	public void setStreet(AliasableTextSearchDto street) {
		this.street = street;
	}
	
	public TextSearchDto getHousenumber() {
		return housenumber;
	}
	
	public void setHousenumber(TextSearchDto housenumber) {
		this.housenumber = housenumber;
	}
	
	public TextSearchDto getHousenumberExtension() {
		return housenumberExtension;
	}
	
	public void setHousenumberExtension(TextSearchDto housenumberExtension) {
		this.housenumberExtension = housenumberExtension;
	}
	
	public void writeJson(final JSONWriter jsonWriter) {
		// Opens one object. Each set field below adds a key followed by exactly one value, which
		// keeps the writer's key/value alternation intact until endObject closes the object.
		jsonWriter.object();
		
		final Collection<Country> countries = getCountry();
		if (countries != null) {
			jsonWriter.key("country");
			jsonWriter.array();
			for (Country country : countries) {
				// Countries are written by enum constant name, which is the form Country.valueOf
				// expects when fromJson reads them back.
				jsonWriter.value(country.name());
			}
			jsonWriter.endArray();
		}
		
		final TextSearchDto postcode = getPostcode();
		if (postcode != null) {
			jsonWriter.key("postcode");
			// The criterion writes its own nested object as the value for the key just emitted.
			postcode.writeJson(jsonWriter);
		}
		
		final AliasableTextSearchDto city = getCity();
		if (city != null) {
			jsonWriter.key("city");
			city.writeJson(jsonWriter);
		}
		
		final AliasableTextSearchDto district = getDistrict();
		if (district != null) {
			jsonWriter.key("district");
			district.writeJson(jsonWriter);
		}
		
		final AliasableTextSearchDto street = getStreet();
		if (street != null) {
			jsonWriter.key("street");
			street.writeJson(jsonWriter);
		}
		
		final TextSearchDto housenumber = getHousenumber();
		if (housenumber != null) {
			jsonWriter.key("housenumber");
			housenumber.writeJson(jsonWriter);
		}
		
		final TextSearchDto housenumberExtension = getHousenumberExtension();
		if (housenumberExtension != null) {
			jsonWriter.key("housenumberExtension");
			housenumberExtension.writeJson(jsonWriter);			
		}
		
		jsonWriter.endObject();
	}
	
	public static Market2LocationSearchDto fromJson(final JSONObject json) {
		Market2LocationSearchDto market2LocationSearchDto = new Market2LocationSearchDto();
		
		// Each key is optional, and a missing key leaves the field null. A present key must hold
		// the expected JSON type, otherwise org.json throws a JSONException.
		if (json.has("country")) {
			JSONArray countries = json.getJSONArray("country");
			final int length = countries.length(); 
			List<Country> countryList = new ArrayList<>(length);
			for (int i = 0; i < length; i++) {
				// An unknown country name makes Country.valueOf throw IllegalArgumentException,
				// which aborts the whole parse.
				countryList.add(Country.valueOf(countries.getString(i)));
			}
			// An empty "country" array gives an empty set. Duplicates collapse, and the order
			// becomes Country's declaration order.
			market2LocationSearchDto.setCountry(countryList.isEmpty() ? EnumSet.noneOf(Country.class) : EnumSet.copyOf(countryList));
		}
		if (json.has("postcode")) {
			market2LocationSearchDto.setPostcode(TextSearchDto.fromJson(json.getJSONObject("postcode")));
		}
		if (json.has("city")) {
			market2LocationSearchDto.setCity(AliasableTextSearchDto.fromJson(json.getJSONObject("city")));
		}
		
		if (json.has("district")) {
			market2LocationSearchDto.setDistrict(AliasableTextSearchDto.fromJson(json.getJSONObject("district")));
		}
		
		if (json.has("street")) {
			market2LocationSearchDto.setStreet(AliasableTextSearchDto.fromJson(json.getJSONObject("street")));
		}
		
		if (json.has("housenumber")) {
			market2LocationSearchDto.setHousenumber(TextSearchDto.fromJson(json.getJSONObject("housenumber")));
		}
		
		if (json.has("housenumberExtension")) {
			market2LocationSearchDto.setHousenumberExtension(TextSearchDto.fromJson(json.getJSONObject("housenumberExtension")));
		}
		
		return market2LocationSearchDto;
	}

	public LocationSearchDto createLocationSearchDto() {
		LocationSearchDto ls = new LocationSearchDto();

		// Only one country is kept: the first one the collection's iterator yields. For the
		// EnumSet built by fromJson, that is the earliest-declared constant. A null or empty
		// collection gives null.
		ls.setCountry(country == null || country.isEmpty() ? null : country.iterator().next());
		// The search type and case flag of each criterion are dropped here, and only the raw
		// search text is passed on.
		ls.setPostcode(postcode == null ? null : postcode.getSearchText());
		ls.setCity(city == null ? null : city.getSearchText());
		ls.setDistrict(district == null ? null : district.getSearchText());
		ls.setStreet(street == null ? null : street.getSearchText());
		ls.setHousenumber(housenumber == null ? null : housenumber.getSearchText());
		ls.setHousenumberExtension(housenumberExtension == null ? null : housenumberExtension.getSearchText());		

		return ls;
	}
}
