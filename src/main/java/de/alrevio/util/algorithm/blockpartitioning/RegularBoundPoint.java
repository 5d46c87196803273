package de.alrevio.util.algorithm.blockpartitioning;

import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.BasedPoint;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Implements a partition point which covers also a geometry overlap (thats why
 * it is called "regular")
 */
public class RegularBoundPoint extends AbstractBoundPoint {

	private ImmutableLineString lineString;

	private BasedPoint basedPoint;

	/**
	 * Creates the regular bound point
	 * 
	 * @param regularPoint
	 *            a based point (so a bound points from the partition algorithm
	 *            with the corresponding anchor point)
	 */
	public RegularBoundPoint(BasedPoint regularPoint) {
		// The reference point becomes this bound point's point, and the base point becomes its
		// anchor.
		super(regularPoint.getRefPoint());
		basedPoint = regularPoint;
	}

	/**
	 * @return the anchor point on the base line
	 */
	public ImmutablePoint getAnchorPoint() {
		return basedPoint.getBasePoint();
	}

	/**
	 * @return line string from anchor point to reference point
	 */
	public ImmutableLineString getLineString() {
		// Built on first use and cached; basedPoint is set only in the constructor, so the cached
		// line keeps matching anchor and point.
		if (lineString == null) {
			lineString = ImmutableGeoObjectFactory.createImmutableLineString(
					getAnchorPoint().getCoordinate(), getPoint()
							.getCoordinate());
		}
		return lineString;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RegularBoundPoint) {
			RegularBoundPoint other = (RegularBoundPoint) obj;
			// Two regular points are equal only if the superclass equality holds and the anchors
			// match, which is why hashCode mixes in the anchor too.
			return super.equals(obj)
					&& new EqualsBuilder().append(getAnchorPoint(),
							other.getAnchorPoint()).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(super.hashCode())
				.append(getAnchorPoint()).toHashCode();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("anchorPoint",
				getAnchorPoint()).append("point", getPoint()).toString();
	}

	@Override
	public double getLengthOnBaseLine() {
		// This distance is the sort key that insertPoint uses to keep a partition ordered along
		// the base line.
		return basedPoint.getDistanceOnBaseline();
	}

}
