package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Each field is an optional child element, emitted in propOrder sequence. Nothing here limits a
 * Widget to one kind: every non-null field is marshalled and every matching element is read back.
 * A new field must also be added to propOrder, otherwise the JAXB context refuses to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Widget", propOrder = {
		"textField",
		"textArea",
		"checkbox",
		"integerField",
		"staticChoice",
		"multipleChoiceList",
		"dateField",
		"imageField",
		"pdfField",
		"floatField",
		"multiIntegerField",
		"distributionOrderField"
})
public class Widget {

    // All fields stay null unless set or present in the document. Callers have to check each
    // getter for null to find which kind this widget carries.
    protected TextField textField;
    protected TextArea textArea;
    protected Checkbox checkbox;
    protected IntegerField integerField;
    protected StaticChoice staticChoice;
    protected MultipleChoiceList multipleChoiceList;
    protected DateField dateField;
    protected ImageField imageField;
    protected PdfField pdfField;
    protected FloatField floatField;
    protected MultiIntegerField multiIntegerField;
    protected DistributionOrderField distributionOrderField;

    /**
     * Gets the value of the textField property.
     *
     * @return possible object is
     * {@link TextField }
     */
    public TextField getTextField() {
        return textField;
    }

    /**
     * Sets the value of the textField property.
     *
     * @param value allowed object is
     *              {@link TextField }
     */
    public void setTextField(TextField value) {
        // Passing null removes the element from marshalled output.
        this.textField = value;
    }

    /**
     * Gets the value of the textArea property.
     *
     * @return possible object is
     * {@link TextArea }
     */
    public TextArea getTextArea() {
        return textArea;
    }

    /**
     * Sets the value of the textArea property.
     *
     * @param value allowed object is
     *              {@link TextArea }
     */
    public void setTextArea(TextArea value) {
        // Setting another kind does not clear this one, so two kinds can coexist if both are set.
        this.textArea = value;
    }

    /**
     * Gets the value of the checkbox property.
     *
     * @return possible object is
     * {@link Checkbox }
     */
    public Checkbox getCheckbox() {
        return checkbox;
    }

    /**
     * Sets the value of the checkbox property.
     *
     * @param value allowed object is
     *              {@link Checkbox }
     */
    public void setCheckbox(Checkbox value) {
        this.checkbox = value;
    }

    /**
     * Gets the value of the integerField property.
     *
     * @return possible object is
     * {@link IntegerField }
     */
    public IntegerField getIntegerField() {
        return integerField;
    }

    /**
     * Sets the value of the integerField property.
     *
     * @param value allowed object is
     *              {@link IntegerField }
     */
    public void setIntegerField(IntegerField value) {
        this.integerField = value;
    }

    /**
     * Gets the value of the staticChoice property.
     *
     * @return possible object is
     * {@link StaticChoice }
     */
    public StaticChoice getStaticChoice() {
        return staticChoice;
    }

    /**
     * Sets the value of the staticChoice property.
     *
     * @param value allowed object is
     *              {@link StaticChoice }
     */
    public void setStaticChoice(StaticChoice value) {
        // Replaces any previous StaticChoice. The old instance is simply dropped.
        this.staticChoice = value;
    }

    /**
     * Gets the value of the multipleChoiceList property.
     *
     * @return possible object is
     * {@link MultipleChoiceList }
     */
    public MultipleChoiceList getMultipleChoiceList() {
        return multipleChoiceList;
    }

    /**
     * Sets the value of the multipleChoiceList property.
     *
     * @param value allowed object is
     *              {@link MultipleChoiceList }
     */
    public void setMultipleChoiceList(MultipleChoiceList value) {
        this.multipleChoiceList = value;
    }

    /**
     * Gets the value of the dateField property.
     *
     * @return possible object is
     * {@link DateField }
     */
    public DateField getDateField() {
        return dateField;
    }

    /**
     * Sets the value of the dateField property.
     *
     * @param value allowed object is
     *              {@link DateField }
     */
    public void setDateField(DateField value) {
        this.dateField = value;
    }

    /**
     * Gets the value of the imageField property.
     *
     * @return possible object is
     * {@link ImageField }
     */
    public ImageField getImageField() {
        return imageField;
    }

    /**
     * Sets the value of the imageField property.
     *
     * @param value allowed object is
     *              {@link ImageField }
     */
    public void setImageField(ImageField value) {
        this.imageField = value;
    }

    /**
     * Gets the value of the pdfField property.
     *
     * @return possible object is
     * {@link PdfField }
     */
    public PdfField getPdfField() {
        return pdfField;
    }

    /**
     * Sets the value of the pdfField property.
     *
     * @param value allowed object is
     *              {@link PdfField }
     */
    public void setPdfField(PdfField value) {
        this.pdfField = value;
    }

    /**
     * Gets the value of the floatField property.
     *
     * @return possible object is
     * {@link FloatField }
     */
    public FloatField getFloatField() {
        return floatField;
    }

    /**
     * Sets the value of the floatField property.
     *
     * @param value allowed object is
     *              {@link FloatField }
     */
    public void setFloatField(FloatField value) {
        this.floatField = value;
    }

    /**
     * Gets the value of the multiIntegerField property.
     *
     * @return possible object is
     * {@link MultiIntegerField }
     */
    public MultiIntegerField getMultiIntegerField() {
        return multiIntegerField;
    }

    /**
     * Sets the value of the multiIntegerField property.
     *
     * @param value allowed object is
     *              {@link MultiIntegerField }
     */
    public void setMultiIntegerField(MultiIntegerField value) {
        this.multiIntegerField = value;
    }

    /**
     * Gets the value of the distributionOrderField property.
     *
     * @return possible object is
     * {@link DistributionOrderField }
     */
    public DistributionOrderField getDistributionOrderField() {
        return distributionOrderField;
    }

    /**
     * Sets the value of the distributionOrderField property.
     *
     * @param value allowed object is
     *              {@link DistributionOrderField }
     */
    public void setDistributionOrderField(DistributionOrderField value) {
        // Last in propOrder, so this element always comes after all the others in output.
        this.distributionOrderField = value;
    }

}
