package de.alrevio.client.local.message;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * de.alrevio.client.local.message package.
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

	public ClientMessage createClientMessage() {
		return new ClientMessage();
	}

	public AreaKey createAreaKey() {
		return new AreaKey();
	}

	public MarkArea createMarkArea() {
		return new MarkArea();
	}

	public Pdf createPdf() {
		return new Pdf();
	}

}
