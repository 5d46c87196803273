/*
 * Keeps, by reference, the ordered list of marshaller descriptors passed to its constructor.
 */
package de.alrevio.peppergis.properties.marshaller;

import java.util.List;

public class MarshallerChainDescriptor {
	private List<MarshallerDescriptor> marshallerDescriptors;

	public MarshallerChainDescriptor(List<MarshallerDescriptor> marshallerDescriptors) {
		super();
		this.marshallerDescriptors = marshallerDescriptors;
	}

	
}
