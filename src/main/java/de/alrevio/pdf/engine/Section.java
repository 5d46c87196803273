package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A section of the document; a Chapter is a numbered one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Section")
public class Section extends ContentAbstractElement {

}
