/**
 * Places this package's JAXB types in one XML namespace, with namespace-qualified child elements.
 */
@XmlSchema(namespace = "http://www.vendor.example/webportal", elementFormDefault = XmlNsForm.QUALIFIED)
package de.alrevio.peppergis.webportal.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
