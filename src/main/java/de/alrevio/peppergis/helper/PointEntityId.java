/*
 * Identity of a map point, made of a numeric id and a point kind. originId starts equal to id and
 * keeps that value through later setId calls. Equality, hashing and ordering use only id and kind;
 * originId plays no part.
 */
package de.alrevio.peppergis.helper;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PointEntityId implements Serializable, Comparable<PointEntityId>
{
	private static final long serialVersionUID = -8305569184539163803L;

	public enum PointEnityType
	{
		PARCEL, SUBSCRIPTION, POI_PARCEL, LETTER, STOP;
	}

	private Long id;
	private Long originId;
	private PointEnityType pointEnityType;

	public PointEntityId(Long id, PointEnityType pointEnityType)
	{
		this.id = id;
		this.originId = id;
		// A null kind defaults to STOP, and with no setter for the kind it is never null.
		this.pointEnityType = pointEnityType == null ? PointEnityType.STOP : pointEnityType;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Long getId()
	{
		return id;
	}

	public Long getOriginId()
	{
		return originId;
	}

	public void setOriginId(Long originId)
	{
		this.originId = originId;
	}

	public PointEnityType getPointEnityType()
	{
		return pointEnityType;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof PointEntityId)
		{
			PointEntityId other = (PointEntityId) obj;
			return new EqualsBuilder().append(this.getId(), other.getId()).append(this.getPointEnityType(), other.getPointEnityType()).isEquals();
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(getId()).append(getPointEnityType()).toHashCode();
	}

	@Override
	public String toString()
	{
		return "(" + getId() + ", " + getPointEnityType().name() + ")";
	}

	@Override
	public int compareTo(PointEntityId o)
	{
		// Orders by kind in enum declaration order, starting with PARCEL, then by id; a null id
		// throws NullPointerException.
		int d = getPointEnityType().compareTo(o.getPointEnityType());
		if (d == 0)
		{
			d = getId().compareTo(o.getId());
		}
		return d;
	}
}
