package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The Underline element of the document model; no content of it is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Underline")
public class Underline {

}
