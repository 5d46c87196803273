/*
 * Mutable map point with an identity, a main geometry, access points, optional route-segment and
 * street line data, and plain address strings. equals and hashCode use only the PointEntityId. Two
 * entities with the same id and kind are therefore equal even when their geometry or address
 * differs. The stop type is filled in with a default on its first read.
 */
package de.alrevio.peppergis.helper;

import de.alrevio.logistic.type.StopType;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PointEntity
{
	private PointEntityId id;
	private ImmutablePoint geom;
	private ImmutablePoint accessGeom;
	private ImmutablePoint otherAccessGeom;
	private ImmutableLineString streetLineString;
	private Long routeSegmentId;
	private Long otherRouteSegmentId;
	private ImmutableLineString routeSegmentLineString;

	private String postcode;
	private String city;
	private String district;
	private String street;
	private String housenumber;
	private String extension;
	private Integer sortOrder;
	private Double parcelLocation;
	private StopType stopType;

	public PointEntity(PointEntityId id, ImmutablePoint geom, ImmutablePoint accessGeom)
	{
		this.id = id;
		this.geom = geom;
		// A missing access point falls back to the main geometry, so getAccessGeom is null only
		// when geom is null too.
		this.accessGeom = accessGeom == null ? geom : accessGeom;
	}

	public ImmutablePoint getGeom()
	{
		return geom;
	}

	public ImmutablePoint getAccessGeom()
	{
		return accessGeom;
	}

	public ImmutablePoint getOtherAccessGeom()
	{
		return otherAccessGeom;
	}

	/**
	 * Unlike accessGeom, this point has no fallback and stays null until set.
	 */
	public void setOtherAccessGeom(ImmutablePoint otherAccessGeom)
	{
		this.otherAccessGeom = otherAccessGeom;
	}

	public Long getRouteSegmentId()
	{
		return routeSegmentId;
	}

	public void setRouteSegmentId(Long routeSegmentId)
	{
		this.routeSegmentId = routeSegmentId;
	}

	public Long getOtherRouteSegmentId()
	{
		return otherRouteSegmentId;
	}

	public void setOtherRouteSegmentId(Long otherRouteSegmentId)
	{
		this.otherRouteSegmentId = otherRouteSegmentId;
	}

	public ImmutableLineString getRouteSegmentLineString()
	{
		return routeSegmentLineString;
	}

	public void setRouteSegmentLineString(ImmutableLineString routeSegmentLineString)
	{
		this.routeSegmentLineString = routeSegmentLineString;
	}

	public String getPostcode()
	{
		return postcode;
	}

	public void setPostcode(String postcode)
	{
		this.postcode = postcode;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setDistrict(String district)
	{
		this.district = district;
	}

	public PointEntityId getId()
	{
		return id;
	}

	/**
	 * Changing the id changes equals and hashCode, so do not re-key an entity while it sits in a
	 * hash-based set or map.
	 */
	public void setId(PointEntityId id)
	{
		this.id = id;
	}

	public ImmutableLineString getStreetLineString()
	{
		return streetLineString;
	}

	public void setStreetLineString(ImmutableLineString streetLineString)
	{
		this.streetLineString = streetLineString;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getHousenumber()
	{
		return housenumber;
	}

	public void setHousenumber(String housenumber)
	{
		this.housenumber = housenumber;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public Integer getSortOrder()
	{
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public Double getParcelLocation()
	{
		return parcelLocation;
	}

	public void setParcelLocation(Double parcelLocation)
	{
		this.parcelLocation = parcelLocation;
	}

	public StopType getStopType()
	{
		// A null stop type, whether never set or set to null, is replaced by StopType.NORMAL and
		// stored, so the first read writes the field.
		if (stopType == null)
		{
			stopType = StopType.NORMAL;
		}
		return stopType;
	}

	public void setStopType(StopType stopType)
	{
		this.stopType = stopType;
	}

	@Override
	public String toString()
	{
		// Leaves out the other access point, other segment id, city, district, sort order, parcel
		// location and stop type.
		ToStringBuilder tsb = new ToStringBuilder(this);
		tsb.append("id", getId());
		tsb.append("geom", getGeom());
		tsb.append("accessGeom", getAccessGeom());
		tsb.append("streetLineString", getStreetLineString());
		tsb.append("routeSegmentId", getRouteSegmentId());
		tsb.append("routeSegmentLineString", getRouteSegmentLineString());
		tsb.append("postcode", getPostcode());
		tsb.append("street", getStreet());
		tsb.append("housenumber", getHousenumber());
		tsb.append("extension", getExtension());
		return tsb.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof PointEntity)
		{
			PointEntity other = (PointEntity) obj;
			// Throws NullPointerException when this id is null and obj is a PointEntity, while
			// hashCode treats a null id as 0.
			return id.equals(other.id);
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}
}
