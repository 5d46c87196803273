package de.alrevio.peppergis.type.areatourtype;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * AreaTourType ist der Typ zur Trennung von Flaechentouren, bestehend aus
 * AreaObjectType und AreaCalculationType.
 * 
 * Darf NIE gleich null sein
 */
public final class AreaTourType implements Serializable {
	private static final long serialVersionUID = 1549536040847324090L;
	private AreaObjectType areaObjectType = null;
	private AreaCalculationType areaCalculationType = null;

	/**
	 * Stored as given, without a null check; with no setters the pair is fixed after construction,
	 * keeping hashCode stable as a map key.
	 */
	public AreaTourType(final AreaObjectType areaObjectType, final AreaCalculationType areaCalculationType) {
		this.areaObjectType = areaObjectType;
		this.areaCalculationType = areaCalculationType;
	}

	/**
	 * @return areaObjectType Enumeration wobei der AreaObjectTypeName angegeben wurde
	 */
	public AreaObjectType getAreaObjectType() {
		return areaObjectType;
	}

	/**
	 * @return areacalculationTypeName Enumeration wobei der AreaCalculationTypeName angegeben wurde
	 */
	public AreaCalculationType getAreaCalculationType() {
		return areaCalculationType;
	}

	/**
	 * Getter-Methode
	 * @return der Wert (@this)
	 */
	public AreaTourType getAreaTourType() {
		return this;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (o instanceof AreaTourType) {
			AreaTourType otherAreaTourType = (AreaTourType) o;
			// Enum constants are singletons, so == compares them correctly, and two null fields
			// also count as equal.
			return ((getAreaCalculationType() == otherAreaTourType.getAreaCalculationType()) && (getAreaObjectType() == otherAreaTourType
					.getAreaObjectType()));
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields equals compares, so equal instances get equal hash codes.
		return new HashCodeBuilder().append(getAreaCalculationType()).append(getAreaObjectType()).toHashCode();
	}

	/**
	 * ToString-Methode
	 * @return der Wert
	 */
	@Override
	public String toString()
	{
		// Calls name() on both types, so this throws if either is null.
		return "AreaTourType - Object-Type: " + getAreaObjectType().name() + ", Calculation-Type: "
				+ getAreaCalculationType().name();
	}

}
