/*
 * JAXB type PdfTable with no members of its own; it binds by field access everything inherited
 * from Table.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PdfTable")
public class PdfTable
    extends Table {}
