package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The SimpleColumn element of the document model; no content of it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimpleColumn")
public class SimpleColumn {

}
