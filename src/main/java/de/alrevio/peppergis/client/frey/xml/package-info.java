/**
 * Places every JAXB type of this package in one XML namespace with qualified element names.
 */
@XmlSchema(namespace = "http://www.alrevio.de/peppergis/client-handler", elementFormDefault = XmlNsForm.QUALIFIED)
package de.alrevio.peppergis.client.frey.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
