/**
 * Binds every JAXB class in this package to the form namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://www.alrevio.de/peppergis/form", elementFormDefault = XmlNsForm.QUALIFIED)
package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
