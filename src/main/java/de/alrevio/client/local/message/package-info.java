/**
 * Places this package's XML elements in the client-messages namespace, with locally declared
 * elements qualified.
 */
@XmlSchema(namespace = "http://www.alrevio.de/peppergis/clientmessages", elementFormDefault = XmlNsForm.QUALIFIED)
package de.alrevio.client.local.message;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
