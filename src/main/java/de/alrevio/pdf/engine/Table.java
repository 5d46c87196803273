package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * describes the table base properties
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Table", propOrder = {
    "rowAndCell"
})
public class Table 
    extends Rectangle
{

    // Table extends Rectangle, so size, rotation, border and lowerLeft handling, including their
    // getter defaults, are inherited. Cells and rows share one list. Each entry is written as
    // "cell" or "row" according to its runtime type, and their mixed order from the XML is kept.
    @XmlElements({
        @XmlElement(name = "cell", type = Cell.class),
        @XmlElement(name = "row", type = Row.class)
    })
    protected java.util.List<ContentAbstractElement> rowAndCell;
    // Header and footer sizes are nullable and have no defaults.
    @XmlAttribute
    protected Float footerHeight;
    @XmlAttribute
    protected Integer footerRows;
    @XmlAttribute
    protected Float headerHeight;
    @XmlAttribute
    protected Integer headerRows;
    // Boolean wrapper: isLockedWidth and isTableFitsPage return null when the attribute is absent,
    // and unboxing that in a condition throws NullPointerException.
    @XmlAttribute
    protected Boolean lockedWidth;
    @XmlAttribute
    protected Integer numberOfColumns;
    @XmlAttribute
    protected Integer numberOfRows;
    /**
     * offset to previous element
     */
    @XmlAttribute
    protected Float offset;
    /**
     * specifies the table padding
     */
    @XmlAttribute
    protected Float padding;
    /**
     * specifies the table spacing
     */
    @XmlAttribute
    protected Float spacing;
    @XmlAttribute
    protected Boolean tableFitsPage;
    @XmlAttribute
    protected Float totalHeight;
    @XmlAttribute
    protected Float totalWidth;
    // Kept as a single string. Its format is not parsed in this class.
    @XmlAttribute
    protected String totalWidths;
    // Nullable like totalWidth. This class sets no relation between the two.
    @XmlAttribute
    protected Float widthPercentage;
    /**
     * specifies the table padding
     */
    @XmlAttribute
    protected Float paddingBottom;
    // The per-side paddings default to 0 through their getters, while getPadding returns null when
    // the attribute is absent. Neither overrides the other here.
    @XmlAttribute
    protected Float paddingLeft;
    @XmlAttribute
    protected Float paddingRight;
    @XmlAttribute
    protected Float paddingTop;
    // These row-like attributes mirror Row's, but they are separate fields bound on the table
    // element and are not shared with any Row.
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
    @XmlAttribute
    protected String unitType;

    /**
     * Gets the value of the rowAndCell property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the rowAndCell property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getRowAndCell().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Cell }
     * {@link Row }
     *
     *
     */
    public java.util.List<ContentAbstractElement> getRowAndCell() {
        // Created lazily, so the getter never returns null. The field may still be null after
        // unmarshalling a table with no rows or cells.
        if (rowAndCell == null) {
            rowAndCell = new ArrayList<ContentAbstractElement>();
        }
        // This is the live list: changes appear in the next marshal.
        return this.rowAndCell;
    }

    /**
     * Gets the value of the footerHeight property.
     * 
     */
    public Float getFooterHeight() {
        return footerHeight;
    }

    /**
     * Sets the value of the footerHeight property.
     * 
     */
    public void setFooterHeight(Float value) {
        this.footerHeight = value;
    }

    /**
     * Gets the value of the footerRows property.
     * 
     */
    public Integer getFooterRows() {
        return footerRows;
    }

    /**
     * Sets the value of the footerRows property.
     * 
     */
    public void setFooterRows(Integer value) {
        this.footerRows = value;
    }

    /**
     * Gets the value of the headerHeight property.
     * 
     */
    public Float getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Sets the value of the headerHeight property.
     * 
     */
    public void setHeaderHeight(Float value) {
        this.headerHeight = value;
    }

    /**
     * Gets the value of the headerRows property.
     * 
     */
    public Integer getHeaderRows() {
        return headerRows;
    }

    /**
     * Sets the value of the headerRows property.
     * 
     */
    public void setHeaderRows(Integer value) {
        this.headerRows = value;
    }

    /**
     * Gets the value of the lockedWidth property.
     * 
     */
    public Boolean isLockedWidth() {
        // May be null when the attribute is absent.
        return lockedWidth;
    }

    /**
     * Sets the value of the lockedWidth property.
     * 
     */
    public void setLockedWidth(Boolean value) {
        this.lockedWidth = value;
    }

    /**
     * Gets the value of the numberOfColumns property.
     * 
     */
    public Integer getNumberOfColumns() {
        return numberOfColumns;
    }

    /**
     * Sets the value of the numberOfColumns property.
     * 
     */
    public void setNumberOfColumns(Integer value) {
        this.numberOfColumns = value;
    }

    /**
     * Gets the value of the numberOfRows property.
     * 
     */
    public Integer getNumberOfRows() {
        return numberOfRows;
    }

    /**
     * Sets the value of the numberOfRows property.
     * 
     */
    public void setNumberOfRows(Integer value) {
        this.numberOfRows = value;
    }

    /**
     * offset to previous element
     * 
     */
    public Float getOffset() {
        return offset;
    }

    /**
     * Sets the value of the offset property.
     * 
     */
    public void setOffset(Float value) {
        this.offset = value;
    }

    /**
     * specifies the table padding
     * 
     */
    public Float getPadding() {
        // No default, unlike the per-side paddings.
        return padding;
    }

    /**
     * Sets the value of the padding property.
     * 
     */
    public void setPadding(Float value) {
        this.padding = value;
    }

    /**
     * specifies the table spacing
     * 
     */
    public Float getSpacing() {
        return spacing;
    }

    /**
     * Sets the value of the spacing property.
     * 
     */
    public void setSpacing(Float value) {
        this.spacing = value;
    }

    /**
     * Gets the value of the tableFitsPage property.
     * 
     */
    public Boolean isTableFitsPage() {
        // May be null when the attribute is absent.
        return tableFitsPage;
    }

    /**
     * Sets the value of the tableFitsPage property.
     * 
     */
    public void setTableFitsPage(Boolean value) {
        this.tableFitsPage = value;
    }

    /**
     * Gets the value of the totalHeight property.
     * 
     */
    public Float getTotalHeight() {
        return totalHeight;
    }

    /**
     * Sets the value of the totalHeight property.
     * 
     */
    public void setTotalHeight(Float value) {
        this.totalHeight = value;
    }

    /**
     * Gets the value of the totalWidth property.
     * 
     */
    public Float getTotalWidth() {
        return totalWidth;
    }

    /**
     * Sets the value of the totalWidth property.
     * 
     */
    public void setTotalWidth(Float value) {
        this.totalWidth = value;
    }

    /**
     * Gets the value of the totalWidths property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTotalWidths() {
        // The format is not checked here.
        return totalWidths;
    }

    /**
     * Sets the value of the totalWidths property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTotalWidths(String value) {
        this.totalWidths = value;
    }

    /**
     * Gets the value of the widthPercentage property.
     * 
     */
    public Float getWidthPercentage() {
        return widthPercentage;
    }

    /**
     * Sets the value of the widthPercentage property.
     * 
     */
    public void setWidthPercentage(Float value) {
        this.widthPercentage = value;
    }

    /**
     * specifies the table padding
     * 
     */
    public float getPaddingBottom() {
        // Null reads as 0, so an explicit 0 and an absent attribute look the same to callers. The
        // other three sides follow the same rule.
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
        // Nullable, with no default.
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

}
