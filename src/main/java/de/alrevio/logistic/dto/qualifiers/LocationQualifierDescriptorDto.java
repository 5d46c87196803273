/*
 * Common contract for location qualifier descriptors: which qualifier they configure, its typed
 * parameters, whether it is identifiable and a fixed name.
 */
package de.alrevio.logistic.dto.qualifiers;

import java.io.Serializable;

public interface LocationQualifierDescriptorDto<T extends Serializable> extends Serializable {

	public abstract AbstractLocationQualifierDescriptorDto.Qualifiers getQualifier();

	public abstract T getParameters();
	
	public abstract boolean isIdentifyable();
	
	public abstract String getName();

}
