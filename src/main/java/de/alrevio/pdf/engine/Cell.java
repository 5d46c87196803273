/*
 * Models a table cell as a list of child elements plus layout attributes such as spans, heights
 * and the four paddings, all bound by JAXB to fields. The child list is created on first access
 * and returned live, so content is added through getElement().add rather than through a setter.
 * Each padding getter returns 0 for a side left unset. Spans, heights, leading and the row and
 * column counts stay null when absent, so whoever reads them supplies any default.
 */
package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Cell", propOrder = {
    "element"
})
public class Cell extends Rectangle {

    // Has no annotation, so with field access JAXB maps it to repeated child elements named
    // "element", placed as propOrder sets.
    protected java.util.List<Element> element;
    @XmlAttribute
    protected Float leading;
    @XmlAttribute
    protected Integer colspan;
    @XmlAttribute
    protected Integer columns;
    @XmlAttribute
    protected Integer currentRow;
    @XmlAttribute
    protected Float fixedHeight;
    @XmlAttribute
    protected Float minimumHeight;
    @XmlAttribute
    protected Integer rows;
    @XmlAttribute
    protected Integer rowspan;
    @XmlAttribute
    protected String unitType;
    @XmlAttribute
    protected Float paddingBottom;
    @XmlAttribute
    protected Float paddingLeft;
    @XmlAttribute
    protected Float paddingRight;
    @XmlAttribute
    protected Float paddingTop;

    
    
    // Creates the list lazily, so a cell with no children never yields null; the returned list is
    // the field itself, so changes to it appear when marshalling.
    public java.util.List<Element> getElement() {
        if (element == null) {
            element = new ArrayList<Element>();
        }
        return this.element;
    }

    public Float getLeading() {
        return leading;
    }

    public void setLeading(Float value) {
        this.leading = value;
    }

    public Integer getColspan() {
        return colspan;
    }

    public void setColspan(Integer value) {
        this.colspan = value;
    }

    public Integer getColumns() {
        return columns;
    }

    public void setColumns(Integer value) {
        this.columns = value;
    }

    public Integer getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(Integer value) {
        this.currentRow = value;
    }

    public Float getFixedHeight() {
        return fixedHeight;
    }

    public void setFixedHeight(Float value) {
        this.fixedHeight = value;
    }

    public Float getMinimumHeight() {
        return minimumHeight;
    }

    public void setMinimumHeight(Float value) {
        this.minimumHeight = value;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer value) {
        this.rows = value;
    }

    public Integer getRowspan() {
        return rowspan;
    }

    public void setRowspan(Integer value) {
        this.rowspan = value;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String value) {
        this.unitType = value;
    }

    // Example: a cell whose XML sets only paddingLeft="3" reports 0, 3, 0 and 0 for bottom, left,
    // right and top, because each absent side falls back to 0 in its getter.
    public float getPaddingBottom() {
        if (paddingBottom == null) {
            return 0F;
        } else {
            return paddingBottom;
        }
    }

    public void setPaddingBottom(Float value) {
        this.paddingBottom = value;
    }

    public float getPaddingLeft() {
        if (paddingLeft == null) {
            return 0F;
        } else {
            return paddingLeft;
        }
    }

    public void setPaddingLeft(Float value) {
        this.paddingLeft = value;
    }

    public float getPaddingRight() {
        if (paddingRight == null) {
            return 0F;
        } else {
            return paddingRight;
        }
    }

    public void setPaddingRight(Float value) {
        this.paddingRight = value;
    }

    public float getPaddingTop() {
        if (paddingTop == null) {
            return 0F;
        } else {
            return paddingTop;
        }
    }

    public void setPaddingTop(Float value) {
        this.paddingTop = value;
    }

}
