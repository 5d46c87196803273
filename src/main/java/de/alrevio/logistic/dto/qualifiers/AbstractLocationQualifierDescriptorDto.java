/*
 * Base class for location qualifier descriptors. Each subclass passes one Qualifiers constant to
 * the protected constructor, and getQualifier returns it. Subclasses supply their own typed
 * getParameters.
 */
package de.alrevio.logistic.dto.qualifiers;

import java.io.Serializable;

public abstract class AbstractLocationQualifierDescriptorDto<T extends Serializable> implements LocationQualifierDescriptorDto<T> {
	private static final long serialVersionUID = -936140800007210354L;
	
	/**
	 * Tells which qualifier a descriptor configures; each concrete descriptor fixes one constant
	 * in its constructor.
	 */
	public static enum Qualifiers {
		GOOGLE,
		NOMINATIM,
		HIBERNATE_SEARCH,
		ELOCATE,
		KATASTER_SEARCH;
	}
	
	private Qualifiers qualifier;
	
	protected AbstractLocationQualifierDescriptorDto(Qualifiers qualifier) {
		this.qualifier = qualifier;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto#getQualifier()
	 */
	@Override
	public Qualifiers getQualifier() {
		return qualifier;
	}
	
	@Override
	public abstract T getParameters();
}
