/*
 * JAXB mapping of a phrase: an ordered list of PhraseElement children plus optional Hyphenation
 * and HyphenationAuto elements, with isHyphenated, leading and leadingUnitType carried as XML
 * attributes. Fields are bound directly, and propOrder fixes the order of the child elements.
 */
package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Phrase", propOrder = {
    "element",
    "hyphenation",
    "hyphenationAuto"
})
public class Phrase
    extends AbstractElement {

  // Fully qualified because the package has its own List type; this one is java.util.List.
  protected java.util.List<PhraseElement> element;
  protected Hyphenation hyphenation;
  protected HyphenationAuto hyphenationAuto;
  @XmlAttribute
  protected Boolean isHyphenated;
  @XmlAttribute
  protected Float leading;
  @XmlAttribute
  protected String leadingUnitType;

  // Created lazily and returned live, so callers add children to it directly; there is no setter.
  public java.util.List<PhraseElement> getElement() {
    if (element == null) {
      element = new ArrayList<PhraseElement>();
    }
    return this.element;
  }

  public Hyphenation getHyphenation() {
    return hyphenation;
  }

  public void setHyphenation(Hyphenation value) {
    this.hyphenation = value;
  }

  public HyphenationAuto getHyphenationAuto() {
    return hyphenationAuto;
  }

  public void setHyphenationAuto(HyphenationAuto value) {
    this.hyphenationAuto = value;
  }

  // An absent attribute reads as false.
  public boolean isIsHyphenated() {
    if (isHyphenated == null) {
      return false;
    } else {
      return isHyphenated;
    }
  }

  public void setIsHyphenated(Boolean value) {
    this.isHyphenated = value;
  }

  public Float getLeading() {
    return leading;
  }

  public void setLeading(Float value) {
    this.leading = value;
  }

  public String getLeadingUnitType() {
    return leadingUnitType;
  }

  public void setLeadingUnitType(String value) {
    this.leadingUnitType = value;
  }

}
