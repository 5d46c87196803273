package de.alrevio.peppergis.mobile.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the de.alrevio.peppergis.mobile.jaxb package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.alrevio.peppergis.mobile.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Toggle }
     *
     * @return
     *     new Instance of {@link Toggle }
     */
    public Toggle createToggle() {
        // Each create method only calls the no-argument constructor. Lists stay null until their
        // getters run, and required values stay unset. A JAXB context built from this package name
        // finds the types through this registry, so each bound type needs a create method here.
        return new Toggle();
    }

    /**
     * Create an instance of {@link StaticChoiceElement }
     *
     * @return
     *     new Instance of {@link StaticChoiceElement }
     */
    public StaticChoiceElement createStaticChoiceElement() {
        return new StaticChoiceElement();
    }

    /**
     * Create an instance of {@link DoneConditionBlock }
     *
     * @return
     *     new Instance of {@link DoneConditionBlock }
     */
    public DoneConditionBlock createDoneConditionBlock() {
        // Starts with no doneCondition entries.
        return new DoneConditionBlock();
    }

    /**
     * Create an instance of {@link AllowedValue }
     *
     * @return
     *     new Instance of {@link AllowedValue }
     */
    public AllowedValue createAllowedValue() {
        // The returned object has a null allowedValue until it is set, although the schema
        // requires one.
        return new AllowedValue();
    }

    /**
     * Create an instance of {@link DistributionOrderField }
     *
     * @return
     *     new Instance of {@link DistributionOrderField }
     */
    public DistributionOrderField createDistributionOrderField() {
        return new DistributionOrderField();
    }

    /**
     * Create an instance of {@link FloatField }
     *
     * @return
     *     new Instance of {@link FloatField }
     */
    public FloatField createFloatField() {
        return new FloatField();
    }

    /**
     * Create an instance of {@link MultipleChoiceList }
     *
     * @return
     *     new Instance of {@link MultipleChoiceList }
     */
    public MultipleChoiceList createMultipleChoiceList() {
        return new MultipleChoiceList();
    }

    /**
     * Create an instance of {@link PdfField }
     *
     * @return
     *     new Instance of {@link PdfField }
     */
    public PdfField createPdfField() {
        return new PdfField();
    }

    /**
     * Create an instance of {@link StaticChoice }
     *
     * @return
     *     new Instance of {@link StaticChoice }
     */
    public StaticChoice createStaticChoice() {
        return new StaticChoice();
    }

    /**
     * Create an instance of {@link MultiIntegerField }
     *
     * @return
     *     new Instance of {@link MultiIntegerField }
     */
    public MultiIntegerField createMultiIntegerField() {
        // Both enabled and invisibleOnZero start as null, not false.
        return new MultiIntegerField();
    }

    /**
     * Create an instance of {@link IntegerField }
     *
     * @return
     *     new Instance of {@link IntegerField }
     */
    public IntegerField createIntegerField() {
        return new IntegerField();
    }

    /**
     * Create an instance of {@link TextArea }
     *
     * @return
     *     new Instance of {@link TextArea }
     */
    public TextArea createTextArea() {
        return new TextArea();
    }

    /**
     * Create an instance of {@link SubForm }
     *
     * @return
     *     new Instance of {@link SubForm }
     */
    public SubForm createSubForm() {
        // Starts with an empty widget list, even though the schema needs at least one widget.
        // Marshalling it as is yields a document a validating reader rejects.
        return new SubForm();
    }

    /**
     * Create an instance of {@link DoneCondition }
     *
     * @return
     *     new Instance of {@link DoneCondition }
     */
    public DoneCondition createDoneCondition() {
        // Target starts null and must be set before marshalling for the output to meet the schema.
        return new DoneCondition();
    }

    /**
     * Create an instance of {@link Widget }
     *
     * @return
     *     new Instance of {@link Widget }
     */
    public Widget createWidget() {
        return new Widget();
    }

    /**
     * Create an instance of {@link Checkbox }
     *
     * @return
     *     new Instance of {@link Checkbox }
     */
    public Checkbox createCheckbox() {
        return new Checkbox();
    }

    /**
     * Create an instance of {@link TextField }
     *
     * @return
     *     new Instance of {@link TextField }
     */
    public TextField createTextField() {
        return new TextField();
    }

    /**
     * Create an instance of {@link FormStructure }
     *
     * @return
     *     new Instance of {@link FormStructure }
     */
    public FormStructure createFormStructure() {
        // Id starts at 0 and structure at null. This is one of the two root types that can be
        // unmarshalled directly.
        return new FormStructure();
    }

    /**
     * Create an instance of {@link ImageField }
     *
     * @return
     *     new Instance of {@link ImageField }
     */
    public ImageField createImageField() {
        return new ImageField();
    }

    /**
     * Create an instance of {@link DateField }
     *
     * @return
     *     new Instance of {@link DateField }
     */
    public DateField createDateField() {
        return new DateField();
    }

    /**
     * Create an instance of {@link Form }
     *
     * @return
     *     new Instance of {@link Form }
     */
    public Form createForm() {
        // Form is a root element type; name starts null and version null, so no version attribute
        // is written until one is set.
        return new Form();
    }

}
