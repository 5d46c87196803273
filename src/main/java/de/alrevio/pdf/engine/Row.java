package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a row of a document
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Row", propOrder = {
    "cell"
})
public class Row 
    extends ContentAbstractElement
{

    // This field has no annotation, but field access binds it as the repeated "cell" element,
    // which propOrder places first.
    protected java.util.List<Cell> cell;
    // The height, span and count attributes below are nullable and have no defaults. Only the
    // paddings default to 0.
    @XmlAttribute
    protected Float maxHeight;
    @XmlAttribute
    protected Integer colspan;
    @XmlAttribute
    protected Integer columns;
    @XmlAttribute
    protected Integer currentRow;
    /**
     * specifies the row height
     */
    @XmlAttribute
    protected Float fixedHeight;
    @XmlAttribute
    protected Float minimumHeight;
    @XmlAttribute
    protected Integer rows;
    @XmlAttribute
    protected Integer rowspan;
    // Free text, not validated here.
    @XmlAttribute
    protected String unitType;
    /**
     * specifies the row padding
     */
    @XmlAttribute
    protected Float paddingBottom;
    @XmlAttribute
    protected Float paddingLeft;
    @XmlAttribute
    protected Float paddingRight;
    @XmlAttribute
    protected Float paddingTop;

    /**
     * Gets the value of the cell property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the cell property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getCell().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Cell }
     *
     *
     */
    public java.util.List<Cell> getCell() {
        // Created lazily, so the getter never returns null even when the unmarshalled XML had no
        // cells. The field itself may still be null.
        if (cell == null) {
            cell = new ArrayList<Cell>();
        }
        // This is the live list, so adding to it changes what is marshalled.
        return this.cell;
    }

    /**
     * Gets the value of the maxHeight property.
     * 
     */
    public Float getMaxHeight() {
        return maxHeight;
    }

    /**
     * Sets the value of the maxHeight property.
     * 
     */
    public void setMaxHeight(Float value) {
        this.maxHeight = value;
    }

    /**
     * Gets the value of the colspan property.
     * 
     */
    public Integer getColspan() {
        return colspan;
    }

    /**
     * Sets the value of the colspan property.
     * 
     */
    public void setColspan(Integer value) {
        this.colspan = value;
    }

    /**
     * Gets the value of the columns property.
     * 
     */
    public Integer getColumns() {
        return columns;
    }

    /**
     * Sets the value of the columns property.
     * 
     */
    public void setColumns(Integer value) {
        this.columns = value;
    }

    /**
     * Gets the value of the currentRow property.
     * 
     */
    public Integer getCurrentRow() {
        return currentRow;
    }

    /**
     * Sets the value of the currentRow property.
     * 
     */
    public void setCurrentRow(Integer value) {
        this.currentRow = value;
    }

    /**
     * specifies the row height
     * 
     */
    public Float getFixedHeight() {
        return fixedHeight;
    }

    /**
     * Sets the value of the fixedHeight property.
     * 
     */
    public void setFixedHeight(Float value) {
        this.fixedHeight = value;
    }

    /**
     * Gets the value of the minimumHeight property.
     * 
     */
    public Float getMinimumHeight() {
        return minimumHeight;
    }

    /**
     * Sets the value of the minimumHeight property.
     * 
     */
    public void setMinimumHeight(Float value) {
        this.minimumHeight = value;
    }

    /**
     * Gets the value of the rows property.
     * 
     */
    public Integer getRows() {
        return rows;
    }

    /**
     * Sets the value of the rows property.
     * 
     */
    public void setRows(Integer value) {
        this.rows = value;
    }

    /**
     * Gets the value of the rowspan property.
     * 
     */
    public Integer getRowspan() {
        return rowspan;
    }

    /**
     * Sets the value of the rowspan property.
     * 
     */
    public void setRowspan(Integer value) {
        this.rowspan = value;
    }

    /**
     * Gets the value of the unitType property.
     * 
     */
    public String getUnitType() {
        return unitType;
    }

    /**
     * Sets the value of the unitType property.
     * 
     */
    public void setUnitType(String value) {
        this.unitType = value;
    }

    /**
     * specifies the row padding
     * 
     */
    public float getPaddingBottom() {
        // Unset reads as 0, so callers cannot tell unset from an explicit 0. The other three
        // paddings follow the same rule.
        if (paddingBottom == null) {
            return  0;
        } else {
            return paddingBottom;
        }
    }

    /**
     * Sets the value of the paddingBottom property.
     * 
     */
    public void setPaddingBottom(Float value) {
        // Passing null restores the default of 0.
        this.paddingBottom = value;
    }

    /**
     * Gets the value of the paddingLeft property.
     * 
     */
    public float getPaddingLeft() {
        if (paddingLeft == null) {
            return  0;
        } else {
            return paddingLeft;
        }
    }

    /**
     * Sets the value of the paddingLeft property.
     * 
     */
    public void setPaddingLeft(Float value) {
        this.paddingLeft = value;
    }

    /**
     * Gets the value of the paddingRight property.
     * 
     */
    public float getPaddingRight() {
        if (paddingRight == null) {
            return  0;
        } else {
            return paddingRight;
        }
    }

    /**
     * Sets the value of the paddingRight property.
     * 
     */
    public void setPaddingRight(Float value) {
        this.paddingRight = value;
    }

    /**
     * Gets the value of the paddingTop property.
     * 
     */
    public float getPaddingTop() {
        if (paddingTop == null) {
            return  0;
        } else {
            return paddingTop;
        }
    }

    /**
     * Sets the value of the paddingTop property.
     * 
     */
    public void setPaddingTop(Float value) {
        this.paddingTop = value;
    }

}
