/*
 * Bundles a name, a list of property descriptors and a base flag as private fields.
 */
package de.alrevio.peppergis.properties.marshaller;

import de.alrevio.peppergis.properties.PropertyDescriptor;

import java.util.List;

public class MarshallerDescriptor {

	private String name;

	private List<PropertyDescriptor> propertyDescriptors;

	private boolean isBase; 
	
	
}
