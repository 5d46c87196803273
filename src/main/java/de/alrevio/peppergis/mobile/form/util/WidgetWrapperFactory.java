package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.DistributionOrderField;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Widget;

/**
 * Factory to create widget wrappers based on JAXB widget definitions.
 */
public class WidgetWrapperFactory {
	
	/**
	 * Singleton instance of this factory
	 */
	public static final WidgetWrapperFactory INSTANCE = new WidgetWrapperFactory();
	
	/**
	 * Protected constructor (singleton)
	 */
	protected WidgetWrapperFactory() {
		super();
	}
	
	/**
	 * Creates a fitting widget wrapper based on given JAXB widget. If no fitting widget wrapper is found, <code>null</code>
	 * will be returned.
	 *
	 * @param widget JAXB widget for which the wrapper is created
	 * @return widget wrapper for given JAXB widget; may be <code>null</code> if no fitting widget wrapper was found
	 */
	public WidgetWrapper<?> createWidgetWrapper(Widget widget) {
		// check if any field is not null and return new widget wrapper with that widget
		Checkbox checkboxWidget = widget.getCheckbox();
		// Checks run in this fixed order and the first non-null field decides the wrapper, so if a
		// widget carries several, the type checked earlier wins. The widget itself must not be
		// null because getCheckbox is called on it without a guard.
		if (checkboxWidget != null) {
			return new CheckboxWidgetWrapper(checkboxWidget);
		}
		IntegerField integerFieldWidget = widget.getIntegerField();
		if (integerFieldWidget != null) {
			return new IntegerFieldWidgetWrapper(integerFieldWidget);
		}
		StaticChoice staticChoice = widget.getStaticChoice();
		if (staticChoice != null) {
			return new StaticChoiceWrapper(staticChoice);
		}
		TextArea textAreaWidget = widget.getTextArea();
		if (textAreaWidget != null) {
			return new TextAreaWidgetWrapper(textAreaWidget);
		}
		TextField textFieldWidget = widget.getTextField();
		if (textFieldWidget != null) {
			return new TextFieldWidgetWrapper(textFieldWidget);
		}
		MultipleChoiceList multipleChoiceList = widget.getMultipleChoiceList();
		if (multipleChoiceList != null) {
			return new MultipleChoiceListWidgetWrapper(multipleChoiceList);
		}
		DateField dateField = widget.getDateField();
		if (dateField != null) {
			return new DateFieldWidgetWrapper(dateField);
		}
		ImageField imageField = widget.getImageField();
		if (imageField != null) {
			return new ImageFieldWidgetWrapper(imageField);
		}
		PdfField pdfField = widget.getPdfField();
		if (pdfField != null) {
			return new PdfFieldWidgetWrapper(pdfField);
		}
		MultiIntegerField multiIntegerField = widget.getMultiIntegerField();
		if (multiIntegerField != null) {
			return new MultiIntegerWidgetWrapper(multiIntegerField);
		}
		// A new widget type needs its own check before the final return. Without one, callers
		// receive null for it and must already handle that case.
		DistributionOrderField distributionOrderField = widget.getDistributionOrderField();
		if (distributionOrderField != null) {
			return new DistributionOrderWidgetWrapper(distributionOrderField);
		}
		// all tests failed; widget type is not supported -> return null
		return null;
	}
	
}
