package de.alrevio.peppergis.client.frey.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in this package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for this package.
	 * 
	 */
	public ObjectFactory() {
		super();
	}

	/**
	 * Create an instance of {@link Area }
	 * 
	 */
	public Area createArea() {
		// Because of @XmlRegistry, a JAXBContext built for this package finds Area and Request
		// through these methods. Each call returns a new, empty instance.
		return new Area();
	}

	/**
	 * Create an instance of {@link Request }
	 * 
	 */
	public Request createRequest() {
		return new Request();
	}

}
