/*
 * Swing pane that edits one mobile-mask Widget together with the service value descriptor it
 * shows. Choosing a descriptor in the combo box decides which single field object the widget
 * holds: the matching field is created if missing, after every other field is cleared. The pane
 * then writes enabled, visibility, key, name and number onto that field and reloads the toggle
 * list from it. setValue loads a widget into the controls, and adaptValuesToModel writes the
 * controls back into the passed tuple. The toggle list's callbacks read and change the same widget
 * field, so they only work while a widget is loaded.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.DistributionOrderField;
import de.alrevio.peppergis.mobile.jaxb.FloatField;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class WidgetEditPane extends JPanel implements EditableSubComponent<Tupel<Widget, ServiceValueDescriptorModel>> {

    private static final long serialVersionUID = 5462655312636808313L;
    /**
     * Lists every value descriptor of the loaded descriptor's service; its selection drives the
     * field type through the action listener below.
     */
    private AbstractModelComboBox<ServiceValueDescriptorModel> descriptors;
    private JCheckBox editability, visibility;
    /**
     * Toggle rows pair each toggle with the current descriptor and widget, so the toggle editor
     * can see both.
     */
    private AbstractEditableJListWithEditPane<Tripel<Toggle, ServiceValueDescriptorModel, Widget>> toggleList;
    private ModelEnviroment modelEnviroment;

    /**
     * Null while no value is loaded; the descriptor listener and adaptValuesToModel do nothing in
     * that state.
     */
    private Widget widget;
    private JPanel specialPanel;
    /**
     * Exists only while the special panel shows the multi-integer option, so each reader checks it
     * for null first.
     */
    private JCheckBox multiIntegerInvisibleOnZero;

    /**
     * Kept so that a checkbox created later in setSpecialPane starts with the current enabled
     * state.
     */
    private boolean editable = true;

    public WidgetEditPane(ModelEnviroment modelEnviroment) {
	super(new BorderLayout());
	this.modelEnviroment = modelEnviroment;
	buildLayout();
    }

    private void buildLayout() {
	final JPanel upperPanel = new JPanel(new SpringLayout());
	upperPanel.add(
		new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.service.serviceDescriptor")));
	descriptors = new AbstractModelComboBox<ServiceValueDescriptorModel>(false) {

	    private static final long serialVersionUID = 629830227986141279L;

	    @Override
	    protected String getStringRepresentation(ServiceValueDescriptorModel t) {
		return t.getName();
	    }
	};
	upperPanel.add(descriptors);
	upperPanel
		.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.editability")));
	editability = new JCheckBox();
	upperPanel.add(editability);
	upperPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.visibility")));
	visibility = new JCheckBox();
	upperPanel.add(visibility);
	// Three rows of label/control pairs in two columns, with 2-pixel padding and offsets.
	SpringUtilities.makeCompactGrid(upperPanel, 3, 2, 2, 2, 2, 2);
	add(upperPanel, BorderLayout.NORTH);

	toggleList = new AbstractEditableJListWithEditPane<Tripel<Toggle, ServiceValueDescriptorModel, Widget>>(
		modelEnviroment) {

	    private static final long serialVersionUID = 2656426748020121861L;

	    @Override
	    protected EditableSubComponent<Tripel<Toggle, ServiceValueDescriptorModel, Widget>> createEditComponent(
		    ModelEnviroment modelEnviroment) {
		return new ToggleEditPane();
	    }

	    @Override
	    protected void remove(Tripel<Toggle, ServiceValueDescriptorModel, Widget> t) {
		// Removes the toggle straight from the widget field's own list, so the change reaches the
		// model without a separate commit.
		List<Toggle> toggles =  MobileMaskUtil.getTogglesFromField(widget);
		Toggle toggle =  t.getElement1();
		boolean b = toggles.remove(toggle);
		System.out.println(b);
	    }

	    @Override
	    protected String getStringRepresentation(Tripel<Toggle, ServiceValueDescriptorModel, Widget> t) {
		// The label is the toggle's 1-based position in the widget's list, e.g. the third toggle
		// shows "3"; a toggle no longer in that list shows "?".
		Toggle toggle =  t.getElement1();
		List<Toggle> toggles =  MobileMaskUtil.getTogglesFromField(widget);
		int index =  toggles.indexOf(toggle);
		
		return	index>=0 ? Integer.toString(index +1):"?";
	    }

	    @Override
	    protected Tupel<Tripel<Toggle, ServiceValueDescriptorModel, Widget>, Integer> createNewElement() {
	   
		ServiceValueDescriptorModel serviceValueDescriptorModel = WidgetEditPane.this.descriptors
			.getSelectedItem();
		// The new toggle is appended to the widget's list at once and is paired with whatever
		// descriptor is selected at that moment; the second tuple element is left null.
		Toggle toggle =   MobileMaskUtil.OBJECT_FACTORY.createToggle();
		
		List<Toggle> toggles =  MobileMaskUtil.getTogglesFromField(widget);
		
		toggles.add(toggle);
		return new Tupel<Tripel<Toggle,ServiceValueDescriptorModel,Widget>, Integer>(
			new Tripel<Toggle,  ServiceValueDescriptorModel, Widget>(toggle, serviceValueDescriptorModel,
				WidgetEditPane.this.widget),null);
	    }

	    @Override
	    public void setEditable(boolean b) {
		// Editing is allowed only when the caller asks for it and the selected descriptor has one
		// of the five types that take toggles. Any other type, no selection or a null type keeps
		// the list read-only.
		boolean enabled = b;
		if (enabled) {
		    enabled = false;
		    ServiceValueDescriptorModel serviceValueDescriptor = WidgetEditPane.this.descriptors
			    .getSelectedItem();
		    if (serviceValueDescriptor != null) {
			AttributeValueType attributeValueType = serviceValueDescriptor
				.getServiceValueType();
			if (attributeValueType != null) {
			   
			    switch (attributeValueType) {
			    case BOOLEAN:
			    case INTEGER:
			    case STATIC_CHOICE:
			    case STRING:
			    case MULTI_INTEGER:
				enabled = true;
			    default:
				break;
			    }
			}
		    }
		}
		super.setEditable(enabled);
	    }

	};

	add(toggleList, BorderLayout.CENTER);
	specialPanel = new JPanel();
	add(specialPanel, BorderLayout.SOUTH);
	descriptors.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {

		ServiceValueDescriptorModel serviceValueDescriptorModel = descriptors
			.getSelectedItem();
		// Only BOOLEAN, INTEGER, STATIC_CHOICE, STRING and MULTI_INTEGER set this, which matches
		// the types the toggle list's setEditable accepts.
		boolean toggelsAvaiable = false;
		if (serviceValueDescriptorModel != null) {
		    if (widget != null) {
			AttributeValueType attributeValueType = serviceValueDescriptorModel.getServiceValueType();
			// Read before the switch, because clearAllObjects below may drop the field the number
			// is stored on; the value is then written onto the new field.
			int number = MobileMaskUtil.getNumberFromField(widget);
			boolean changed = false;
			if (attributeValueType != null)
			switch (attributeValueType) {
			case BOOLEAN:
			    // Each case follows one pattern: keep the existing field of the matching type, or
			    // clear every field and create a fresh one. A widget therefore carries at most one
			    // field, and switching type discards the old field with its toggles.
			    Checkbox checkbox =  widget.getCheckbox();
			    if (checkbox == null) {
				clearAllObjects();
				checkbox =   MobileMaskUtil.OBJECT_FACTORY.createCheckbox();
				widget.setCheckbox(checkbox);
				changed = true;
			    }
			    toggelsAvaiable = true;
			    break;
			case INTEGER:
			    IntegerField integerField =  widget.getIntegerField();
			    if (integerField == null) {
				clearAllObjects();
				integerField =   MobileMaskUtil.OBJECT_FACTORY.createIntegerField();
				widget.setIntegerField(integerField);
			       
				changed = true;
			    }
			    toggelsAvaiable = true;
			    break;
			case STATIC_CHOICE:
			    StaticChoice staticChoice =  widget.getStaticChoice();
			    if (staticChoice == null) {
				clearAllObjects();
				staticChoice =   MobileMaskUtil.OBJECT_FACTORY.createStaticChoice();
				widget.setStaticChoice(staticChoice);
			      
				changed = true;
			    }
			    toggelsAvaiable = true;
			    // A newly created choice always gets its element list rebuilt. An existing one is
			    // rebuilt when its element count differs from the descriptor's value count, or
			    // when an element's caption or value differs from the matching value.
			    boolean refresh = changed;
			    if (!refresh) {
				List<StaticChoiceElement> staticChoiceElements = staticChoice.getStaticChoiceElement();
				refresh = staticChoiceElements.size() != serviceValueDescriptorModel
					.countStaticChoiceValues();
				if (!refresh) {
				    // The elements are sorted by index in place so they can be compared pairwise,
				    // in order, against the descriptor's values. The count check above guarantees
				    // both iterators run out together.
				    Collections.sort(staticChoiceElements,
					    (o1, o2) -> Integer.compare(o1.getIndex(), o2.getIndex()));
				    Iterator<StaticChoiceElement> eIter = staticChoiceElements.iterator();
				    Iterator<StaticChoiceValueModel> vIter = serviceValueDescriptorModel
					    .iterateStaticChoiceValues();
				    StaticChoiceElement el;
				    StaticChoiceValueModel v;
				    while (eIter.hasNext()) {
					el = eIter.next();
					v = vIter.next();
					if (!new EqualsBuilder().append(el.getCaption(), v.getName())
						.append(el.getValue(), v.getValue()).isEquals()) {
					    refresh = true;
					    break;
					}
				    }
				}
			    }
			    if (refresh /*the list need to be refreshed */) {
				List<StaticChoiceElement> staticChoiceElements = staticChoice.getStaticChoiceElement();
				staticChoiceElements.clear();
				// The rebuilt list always starts with a blank entry at index 0. For example,
				// descriptor values (A, a) and (B, b) give elements ("", "") at 0, (A, a) at 1 and
				// (B, b) at 2.
				int index = 0;
				StaticChoiceElement staticChoiceElement =   MobileMaskUtil.OBJECT_FACTORY.createStaticChoiceElement();
				staticChoiceElement.setCaption("");
				staticChoiceElement.setValue("");
				staticChoiceElement.setIndex(index++);
				staticChoiceElements.add(staticChoiceElement);
				for (StaticChoiceValueModel staticChoiceValue : serviceValueDescriptorModel
					.iterableStaticChoiceValues()) {
				    staticChoiceElement =    MobileMaskUtil.OBJECT_FACTORY.createStaticChoiceElement();
				    staticChoiceElement.setCaption(staticChoiceValue.getName());
				    staticChoiceElement.setValue(staticChoiceValue.getValue());
				    staticChoiceElement.setIndex(index++);
				    staticChoiceElements.add(staticChoiceElement);
				}
			    }
			    break;
			case STRING:
			    TextField textField = widget.getTextField();
			    if (textField == null) {
				clearAllObjects();
				textField =  MobileMaskUtil.OBJECT_FACTORY.createTextField();
				widget.setTextField(textField);
				changed = true;
			    }
			    toggelsAvaiable = true;
			    break;
			case MULTI_INTEGER:
			    MultiIntegerField multiIntegerField = widget.getMultiIntegerField();
			    if (multiIntegerField == null) {
				clearAllObjects();
				multiIntegerField =  MobileMaskUtil.OBJECT_FACTORY.createMultiIntegerField();
				widget.setMultiIntegerField(multiIntegerField);
				changed = true;
			    }
			    toggelsAvaiable = true;
			    break;
			case DATE:
			    DateField dateField =  widget.getDateField();
			    if (dateField == null) {
				clearAllObjects();
				dateField =   MobileMaskUtil.OBJECT_FACTORY.createDateField();
				widget.setDateField(dateField);
				changed = true;
			    }
			    break;
			case FLOAT:
			    FloatField floatField =  widget.getFloatField();
			    if (floatField == null) {
				clearAllObjects();
				floatField = MobileMaskUtil.OBJECT_FACTORY.createFloatField();
				widget.setFloatField(floatField);
				changed = true;
			    }
			    break;
			case IMAGE:
			    ImageField imageField =  widget.getImageField();
			    if (imageField == null) {
				clearAllObjects();
				imageField =   MobileMaskUtil.OBJECT_FACTORY.createImageField();
				widget.setImageField(imageField);
				changed = true;
			    }
			    break;
			case MULTIPLE_LIST_CHOICE:
			    MultipleChoiceList multipleChoiceList =  widget.getMultipleChoiceList();
			    if (multipleChoiceList == null) {
				clearAllObjects();
				multipleChoiceList =   MobileMaskUtil.OBJECT_FACTORY.createMultipleChoiceList();
				widget.setMultipleChoiceList(multipleChoiceList);
				changed = true;
			    }
			    break;
			case PDF_DOWN:
			    PdfField pdfField =  widget.getPdfField();
			    if (pdfField == null) {
				clearAllObjects();
				pdfField =   MobileMaskUtil.OBJECT_FACTORY.createPdfField();
				widget.setPdfField(pdfField);
				changed = true;
			    }
			    break;
			case TEXT:
			    TextArea textArea =  widget.getTextArea();
			    if (textArea == null) {
				clearAllObjects();
				textArea =   MobileMaskUtil.OBJECT_FACTORY.createTextArea();
				widget.setTextArea(textArea);
				changed = true;
			    }
			    break;
			case DISTRIBUTION_QUALITY:
			    DistributionOrderField distributionOrderField =  widget.getDistributionOrderField();
			    if (distributionOrderField == null) {
				clearAllObjects();
				distributionOrderField =   MobileMaskUtil.OBJECT_FACTORY.createDistributionOrderField();
				widget.setDistributionOrderField(distributionOrderField);
				changed = true;
			    }
			    break;
			}
			// Done after the switch so the multi-integer checkbox exists before setValuesToObject
			// reads it.
			setSpecialPane(attributeValueType);

			// The current checkbox states are applied to the field chosen above, so a type switch
			// keeps the user's enabled and visibility choices.
			setValuesToObject(editability.isSelected(), visibility.isSelected(),
				serviceValueDescriptorModel.getKey(), serviceValueDescriptorModel.getName(), number);
			// The toggle rows are rebuilt from whichever field the widget now holds, so a field
			// created just now yields the toggles of that new object.
			List<Toggle> toggleList =   MobileMaskUtil.getTogglesFromField(widget);
			List<Tripel<Toggle, ServiceValueDescriptorModel, Widget>> toggleTriples = new ArrayList<Tripel<Toggle, ServiceValueDescriptorModel, Widget>>(
				toggleList.size());
			for (Toggle toggle : toggleList) {
			    toggleTriples
				    .add(new Tripel<Toggle, ServiceValueDescriptorModel, Widget>(toggle, serviceValueDescriptorModel, widget));
			}
			WidgetEditPane.this.toggleList.setElements(toggleTriples);
			WidgetEditPane.this.toggleList.setEditable(toggelsAvaiable);
		    }
		}
	    }
	});
    }

    private void setSpecialPane(AttributeValueType attributeValueType) {
	// A null type, or any type other than MULTI_INTEGER, empties the panel and drops the checkbox
	// reference.
	if (attributeValueType == null) {
	    specialPanel.removeAll();
	    multiIntegerInvisibleOnZero = null;
	    specialPanel.revalidate();
	    repaint(1);
	} else
	    switch (attributeValueType) {
	    case MULTI_INTEGER:
		// The checkbox is built only if absent, so selecting MULTI_INTEGER again keeps the
		// existing box and its ticked state.
		if (multiIntegerInvisibleOnZero == null) {
		    specialPanel.removeAll();
		    specialPanel.setLayout(new BorderLayout());
		    JPanel innerPanel = new JPanel(new BorderLayout());
		    innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver()
			    .resolveMessage("de.alrevio.peppergis.type.AttributeValueType.MULTI_INTEGER.invisibleOnZero")),
			    BorderLayout.WEST);
		    multiIntegerInvisibleOnZero = new JCheckBox();
		    multiIntegerInvisibleOnZero.setEnabled(editable);
		    innerPanel.add(multiIntegerInvisibleOnZero, BorderLayout.CENTER);
		    specialPanel.add(SwingUtils.westify(SwingUtils.northify(innerPanel)));
		    specialPanel.revalidate();
		    repaint(1);
		}
		break;
	    default:
		specialPanel.removeAll();
		multiIntegerInvisibleOnZero = null;
		specialPanel.revalidate();
		repaint(1);
		break;
	    }

    }
    

    private void setValuesToObject(boolean enabled, boolean visible, String key, String name, Integer number) {
	// The field types share no common setter type here, so the common properties are set by
	// reflection on whatever field object the widget holds. Any missing setter or failed call is
	// rethrown as an unchecked RuntimeException.
	Object field =  MobileMaskUtil.getField(widget);
	Class<?> clazz = field.getClass();
	try {
	    Method m = clazz.getMethod("setEnabled", Boolean.class);
	    m.invoke(field, enabled);
	    m = clazz.getMethod("setKey", String.class);
	    m.invoke(field, key);
	    m = clazz.getMethod("setName", String.class);
	    m.invoke(field, name);
	    
	    
	    m = clazz.getMethod("setVisibility", String.class);
	    // Visibility is stored as the text "VISIBLE" or "GONE", the same values setValue reads
	    // back.
	    m.invoke(field, visible ? "VISIBLE" : "GONE");
	    // A null number leaves the field's number unchanged; adaptValuesToModel relies on this.
	    if (number != null) {
		
		// Tries a setNumber that takes Integer first, then falls back to the int variant, so field
		// classes with either signature are handled.
		try {
	    m = clazz.getMethod("setNumber", Integer.class);
		

	    m.invoke(field, number);
		} catch (NoSuchMethodException e){
		    m = clazz.getMethod("setNumber", int.class);
		    

			    m.invoke(field, number.intValue());
		}
	    }
	} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
		| InvocationTargetException e) {
	    throw new RuntimeException(e);
	}
	// The invisible-on-zero flag applies only to multi-integer fields and becomes false when the
	// checkbox is not shown.
	if (field instanceof  MultiIntegerField) {
	    MultiIntegerField multiIntegerField = (MultiIntegerField) field;
	    boolean invisibleOnZero = false;
	    if (multiIntegerInvisibleOnZero != null) {
		invisibleOnZero = multiIntegerInvisibleOnZero.isSelected();
	    }
	    multiIntegerField.setInvisibleOnZero(invisibleOnZero);

	}
    }

    private void clearAllObjects() {
	 // Nulls every field slot, so that the one field set afterwards is the only one present.
	 widget.setCheckbox(null);
	 widget.setDateField(null);
	 widget.setImageField(null);
	 widget.setIntegerField(null);
	 widget.setIntegerField(null);
	 widget.setMultipleChoiceList(null);
	 widget.setPdfField(null);
	 widget.setStaticChoice(null);
	 widget.setTextArea(null);
	 widget.setTextField(null);
	 widget.setFloatField(null);
	 widget.setDistributionOrderField(null);
	 widget.setMultiIntegerField(null);

    }

    /**
     * Switches all controls at once. The toggle list still applies its own type check, so true may
     * leave it read-only.
     */
    public void setEditable(boolean b) {
	editable = b;
	descriptors.setEnabled(b);
	editability.setEnabled(b);
	visibility.setEnabled(b);
	toggleList.setEditable(b);
	if (multiIntegerInvisibleOnZero != null) {
	    multiIntegerInvisibleOnZero.setEnabled(b);
	}
    }

    public boolean isEditable() {
	return editable;
    }

    /**
     * Resets the controls without touching the widget or its fields.
     */
    public void clear() {
	toggleList.setElements(Collections.emptyList());
	editability.setSelected(false);
	descriptors.setModels(Collections.emptyList());
	specialPanel.removeAll();
	specialPanel.revalidate();
	repaint(1);
	multiIntegerInvisibleOnZero = null;
    }

    public void setValue(Tupel<Widget, ServiceValueDescriptorModel> t) {
	// The widget is nulled before the combo's models are replaced, so any action the combo fires
	// during the reset is skipped by the listener, which needs a widget. This keeps loading from
	// rewriting the incoming widget.
	widget =  null;
	clear();
	ServiceValueDescriptorModel serviceValueDescriptor = t.getElement2();
	// The combo offers every descriptor of the same service, so the user can only re-bind the
	// widget within that service.
	ServiceModel service = serviceValueDescriptor.getService();
	descriptors.setModels(service.iterableServiceValueDescriptors());
	descriptors.setSelectedItem(serviceValueDescriptor);
	widget = t.getElement1();
	// A missing enabled value loads as unchecked.
	Boolean enabled =PrimitiveUtil.nullToFalse( MobileMaskUtil.getEnabledFromField(widget));

	editability.setSelected(enabled);
	String visible =  MobileMaskUtil.getVisibleFromField(widget);
	// A blank visibility value loads as visible; otherwise only the exact text "VISIBLE" counts as
	// visible.
	boolean visibleB = true;
	if (!StringUtil.isBlank(visible)) {
	    visibleB = visible.equals("VISIBLE");
	}
	visibility.setSelected(visibleB);
	List<Toggle> toggleList =  MobileMaskUtil.getTogglesFromField(widget);
	List<Tripel<Toggle, ServiceValueDescriptorModel, Widget>> toggles = new ArrayList<Tripel<Toggle, ServiceValueDescriptorModel, Widget>>(
		toggleList.size());
	for (Toggle toggle : toggleList) {
	    toggles.add(new Tripel<Toggle, ServiceValueDescriptorModel, Widget>(toggle, serviceValueDescriptor, widget));
	}
	this.toggleList.setElements(toggles);
	AttributeValueType serviceValueType = serviceValueDescriptor.getServiceValueType();
	// Called before the switch so the multi-integer checkbox exists when its stored state is
	// loaded into it.
	setSpecialPane(serviceValueType);
	boolean toggelsAvaiable = false;
	if (serviceValueType != null) {
	   
	    switch (serviceValueType) {
	    case BOOLEAN:
	    case INTEGER:
	    case STATIC_CHOICE:
	    case STRING:
		toggelsAvaiable = true;
		break;
	    case MULTI_INTEGER:
		toggelsAvaiable = true;
		// The checkbox is filled from the stored field, and a missing field or missing flag loads
		// as unticked.
		MultiIntegerField multiIntegerField =  widget.getMultiIntegerField();
		boolean invisbleOnZero = false;
		if (multiIntegerField != null) {
		    invisbleOnZero = PrimitiveUtil.nullToFalse(multiIntegerField.isInvisibleOnZero());
		}
		if (multiIntegerInvisibleOnZero != null) {
		    multiIntegerInvisibleOnZero.setSelected(invisbleOnZero);
		}

	    default:

	    }
	}
	this.toggleList.setEditable(toggelsAvaiable);
    }

    public void adaptValuesToModel(Tupel<Widget, ServiceValueDescriptorModel> t) throws UpdateFailedException {
	// Nothing is written back when no widget was loaded. Otherwise a descriptor must be selected,
	// because its key and name are read without a null check.
	if (widget != null) {

	    // Toggle edits are committed first, then the common properties. The number is passed as
	    // null, so the field keeps the number already on it.
	    toggleList.adaptValuesToModel();
	    ServiceValueDescriptorModel serviceValueDescriptor = descriptors.getSelectedItem();
	    setValuesToObject(editability.isSelected(), visibility.isSelected(), serviceValueDescriptor.getKey(),
		    serviceValueDescriptor.getName(), null);
	    t.setElement1(widget);
	    t.setElement2(serviceValueDescriptor);

	}
    }

}
