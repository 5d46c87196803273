/*
 * JAXB mapping of a rectangle's XML attributes: position, size, gray fill, rotation, page size,
 * and per-side border widths and colors, all bound directly from fields. Five getters substitute
 * defaults for absent attributes: 0 for gray fill and both lower-left coordinates, "0" for
 * rotation and "A4" for size. All other getters return null when the attribute is absent.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rectangle")
public class Rectangle
    extends ContentAbstractElement {

  @XmlAttribute
  protected Float grayFill;
  @XmlAttribute
  protected String rotation;
  @XmlAttribute
  protected Float lowerLeftX;
  @XmlAttribute
  protected Float lowerLeftY;
  @XmlAttribute
  protected Float borderWidth;
  @XmlAttribute
  protected Float borderWidthBottom;
  @XmlAttribute
  protected Float borderWidthLeft;
  @XmlAttribute
  protected Float borderWidthRight;
  @XmlAttribute
  protected Float borderWidthTop;
  @XmlAttribute
  protected Float height;
  @XmlAttribute
  protected String pageDimensionUnit;
  @XmlAttribute
  protected String size;
  @XmlAttribute
  protected Float width;
  @XmlAttribute
  protected String borderColor;
  @XmlAttribute
  protected String borderColorBottom;
  @XmlAttribute
  protected String borderColorLeft;
  @XmlAttribute
  protected String borderColorRight;
  @XmlAttribute
  protected String borderColorTop;

  /**
   * Returns a primitive float by unboxing the stored value; an absent attribute reads as 0.0.
   */
  public float getGrayFill() {
    if (grayFill == null) {
      return 0.0F;
    } else {
      return grayFill;
    }
  }

  /**
   * Passing null clears the attribute, after which getGrayFill again reports the default 0.0.
   */
  public void setGrayFill(Float value) {
    this.grayFill = value;
  }

  /**
   * Rotation is kept as text; an absent value reads as the string "0", not as a number.
   */
  public String getRotation() {
    if (rotation == null) {
      return "0";
    } else {
      return rotation;
    }
  }

  public void setRotation(String value) {
    this.rotation = value;
  }

  /**
   * An absent coordinate reads as 0.0, so an unset corner yields (0.0, 0.0) across X and Y.
   */
  public float getLowerLeftX() {
    if (lowerLeftX == null) {
      return 0.0F;
    } else {
      return lowerLeftX;
    }
  }

  public void setLowerLeftX(Float value) {
    this.lowerLeftX = value;
  }

  public float getLowerLeftY() {
    if (lowerLeftY == null) {
      return 0.0F;
    } else {
      return lowerLeftY;
    }
  }

  public void setLowerLeftY(Float value) {
    this.lowerLeftY = value;
  }

  /**
   * No default here: null means the attribute is absent.
   */
  public Float getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(Float value) {
    this.borderWidth = value;
  }

  /**
   * Per-side widths are stored separately from borderWidth and return null when absent; this class
   * never falls back from one to the other.
   */
  public Float getBorderWidthBottom() {
    return borderWidthBottom;
  }

  public void setBorderWidthBottom(Float value) {
    this.borderWidthBottom = value;
  }

  public Float getBorderWidthLeft() {
    return borderWidthLeft;
  }

  public void setBorderWidthLeft(Float value) {
    this.borderWidthLeft = value;
  }

  public Float getBorderWidthRight() {
    return borderWidthRight;
  }

  public void setBorderWidthRight(Float value) {
    this.borderWidthRight = value;
  }

  public Float getBorderWidthTop() {
    return borderWidthTop;
  }

  public void setBorderWidthTop(Float value) {
    this.borderWidthTop = value;
  }

  public Float getHeight() {
    return height;
  }

  public void setHeight(Float value) {
    this.height = value;
  }

  /**
   * Kept as free text and returned unchanged, null when absent; no unit is assumed.
   */
  public String getPageDimensionUnit() {
    return pageDimensionUnit;
  }

  public void setPageDimensionUnit(String value) {
    this.pageDimensionUnit = value;
  }

  /**
   * An absent size reads as "A4".
   */
  public String getSize() {
    if (size == null) {
      return "A4";
    } else {
      return size;
    }
  }

  public void setSize(String value) {
    this.size = value;
  }

  public Float getWidth() {
    return width;
  }

  public void setWidth(Float value) {
    this.width = value;
  }

  /**
   * Like the widths, colors are plain strings with no default and no per-side fallback to
   * borderColor.
   */
  public String getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(String value) {
    this.borderColor = value;
  }

  public String getBorderColorBottom() {
    return borderColorBottom;
  }

  public void setBorderColorBottom(String value) {
    this.borderColorBottom = value;
  }

  public String getBorderColorLeft() {
    return borderColorLeft;
  }

  public void setBorderColorLeft(String value) {
    this.borderColorLeft = value;
  }

  public String getBorderColorRight() {
    return borderColorRight;
  }

  public void setBorderColorRight(String value) {
    this.borderColorRight = value;
  }

  public String getBorderColorTop() {
    return borderColorTop;
  }

  public void setBorderColorTop(String value) {
    this.borderColorTop = value;
  }

}
