/*
 * JAXB subtype of the package's List that adds an optional lowercase attribute.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RomanList")
public class RomanList
    extends List {

  @XmlAttribute
  protected Boolean lowercase;

  /**
   * An absent attribute reads as false, and setLowercase(null) restores that default.
   */
  public boolean isLowercase() {
    if (lowercase == null) {
      return false;
    } else {
      return lowercase;
    }
  }

  public void setLowercase(Boolean value) {
    this.lowercase = value;
  }

}
