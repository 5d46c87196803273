/*
 * Adapts a parcel DTO to CommonLocationWrapper. The constructor resolves the street, its
 * postcode-district relation and, through that relation, the district, city and postcode DTOs
 * once. Every getter and setter then reads or writes the matching cached DTO, so changes go
 * straight into the DTO graph held by the parcel. Information and the date-dependent parcel
 * location have no backing field: their getters return null and their setters do nothing.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.peppergis.dto.map.CityFullDto;
import de.alrevio.peppergis.dto.map.DistrictFullDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.PostcodeDistrictRelationFullDto;
import de.alrevio.peppergis.dto.map.PostcodeFullDto;
import de.alrevio.peppergis.dto.map.StreetFullDto;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;

import java.util.Date;

public class ParcelDtoWrapper implements CommonLocationWrapper<Object>
{
	private ParcelFullDto parcel;
	private StreetFullDto street;
	private DistrictFullDto district;
	private CityFullDto city;
	private PostcodeFullDto postcode;

	public ParcelDtoWrapper(ParcelFullDto parcel)
	{
		this.parcel = parcel;
		// The parcel must have a street, the street a relation, and the relation a district that
		// has a city. A missing link throws NullPointerException. An object that is not a Full
		// variant throws ClassCastException.
		this.street = (StreetFullDto) this.parcel.getStreet();
		PostcodeDistrictRelationFullDto relation = (PostcodeDistrictRelationFullDto) street.getPostcodeDistrictRelation();
		this.district = (DistrictFullDto) relation.getDistrict();
		this.city = (CityFullDto) district.getCity();
		this.postcode = (PostcodeFullDto) relation.getPostcode();
	}

	@Override
	public Long getId()
	{
		return parcel.getId();
	}

	@Override
	public String getInformation()
	{
		return null;
	}

	@Override
	public void setInformation(String information)
	{
	}

	@Override
	public Country getCountry()
	{
		return postcode.getCountry();
	}

	@Override
	public void setCountry(Country country)
	{
		postcode.setCountry(country);
	}

	@Override
	public String getCity()
	{
		return city.getName();
	}

	@Override
	public void setCity(String city)
	{
		this.city.setName(city);
	}

	@Override
	public String getDistrict()
	{
		return district.getName();
	}

	@Override
	public void setDistrict(String district)
	{
		this.district.setName(district);
	}

	@Override
	public String getPostcode()
	{
		return postcode.getName();
	}

	@Override
	public void setPostcode(String postcode)
	{
		this.postcode.setName(postcode);
	}

	@Override
	public String getStreet()
	{
		return street.getName();
	}

	@Override
	public void setStreet(String street)
	{
		this.street.setName(street);
	}

	@Override
	public Integer getHousenumber()
	{
		// The house number is stored as a string on the parcel and parsed here, so "12a" throws
		// NumberFormatException; null stays null.
		return parcel.getHouseNumber() == null ? null : Integer.parseInt(parcel.getHouseNumber());
	}

	@Override
	public void setHousenumber(Integer housenumber)
	{
		parcel.setHouseNumber(housenumber == null ? null : String.valueOf(housenumber));
	}

	@Override
	public String getHousenumberExtension()
	{
		return parcel.getHouseNumberExtension();
	}

	@Override
	public void setHousenumberExtension(String housenumberExtension)
	{
		parcel.setHouseNumberExtension(housenumberExtension);
	}

	@Override
	public ImmutablePoint getGeoLocation()
	{
		// Throws NullPointerException if the parcel's geometry is null.
		return parcel.getGeom().getGeoObject();
	}

	@Override
	public void setGeoLocation(ImmutablePoint geoLocation)
	{
		parcel.setGeom(ImmutablePointDto.create(geoLocation));
	}

	@Override
	public Double getParcelLocation(Date date)
	{
		return null;
	}

	@Override
	public void setParcelLocation(Double parcelLocation, Date date, Object t)
	{
	}
}
