/*
 * Wraps one marshaller chain descriptor, stored by reference from the constructor argument.
 */
package de.alrevio.peppergis.properties.marshaller;

public class MarshallerWizard {

	private MarshallerChainDescriptor marshallerChainDescriptor;

	public MarshallerWizard(MarshallerChainDescriptor marshallerChainDescriptor) {
		super();
		this.marshallerChainDescriptor = marshallerChainDescriptor;
	}

	
}
