/*
 * Swing panel for editing one mobile sub-form: a name text field on top and, in the centre, an
 * editable list of widgets, each paired with the service value descriptor that shares its key.
 * setValue stores the sub-form and service model, drops widgets whose key has no descriptor and
 * loads the rest into the list. The anonymous list subclass works on those stored fields, so
 * setValue has to run before elements are added, removed or shown. Each widget carries a number
 * that mirrors its list position; adding, removing and reordering all keep these numbers
 * consecutive from 0. adaptValuesToModel writes the list state and the name back into the stored
 * sub-form.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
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
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.SubForm;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Widget;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SubFormEditPane extends JPanel
		implements
		EditableSubComponent<Tupel<SubForm,ServiceModel>> {

	private static final long serialVersionUID = 8670495734643554797L;

	private JTextField subFormName;
	/**
	 * Each list entry pairs a widget with its descriptor; the descriptor supplies the display name
	 * and, on creation, the field type.
	 */
	private AbstractEditableJListWithEditPane<Tupel<Widget,ServiceValueDescriptorModel>> widgets;
	
	/**
	 * Set only by setValue and read by the anonymous list subclass below, so both stay null until
	 * the first setValue.
	 */
	private SubForm subForm;
	private ServiceModel serviceModel;

	public SubFormEditPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		widgets = new AbstractEditableJListWithEditPane<Tupel<Widget,ServiceValueDescriptorModel>>(modelEnviroment) {

			private static final long serialVersionUID = 7445546604461689474L;

			@Override
			protected EditableSubComponent<Tupel<Widget, ServiceValueDescriptorModel>> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new WidgetEditPane(modelEnviroment);
			}

			@Override
			protected void remove(Tupel<Widget, ServiceValueDescriptorModel> t) {
				// After the widget leaves the sub-form, the remaining numbers are sorted and
				// compacted so no gap is left.
				subForm.getWidget().remove(t.getElement1());
				reorderByMask(subForm.getWidget());
				repaint(1L);
			}

			@Override
			protected String getStringRepresentation(Tupel<Widget,ServiceValueDescriptorModel> t) {
				Widget widget = t.getElement1();
				// A null result means the widget has none of the known field types set, for
				// example one created through the default branch below.
				Tupel<Integer,String> tupel = getIndexFromWidget(widget);
				if (tupel == null) {
					return "?";
				} else {
					Integer index = tupel.getElement1();
					// Numbers are 0-based but shown 1-based, so number 0 with a descriptor named
					// "Depth" renders as "1 - Depth"; a null number shows "?".
					String indexString = index == null ? "?" : Integer.toString(index + 1);
					String key = tupel.getElement2();
					if (key != null) {
						Map<String, ServiceValueDescriptorModel> descMap = getDescriptorMap();
						ServiceValueDescriptorModel desc = descMap.get(key);
						// A key with no matching descriptor drops the " - name" suffix and leaves
						// only the index.
						if (desc == null) {
							key = null;
						} else {
							key = desc.getName();
						}
					}
					return indexString + (key == null ? "" : " - " + key);
				}
			}

			@Override
			protected Tupel<Tupel<Widget, ServiceValueDescriptorModel>,Integer> createNewElement() {
				// No descriptors means there is nothing to bind a field to, so no element is
				// created.
				if (serviceModel.isServiceValueDescriptorsEmpty()) {
					return null;
				}
				Widget widget = MobileMaskUtil.OBJECT_FACTORY.createWidget();
				// New widgets always start bound to the first descriptor in iteration order; its
				// value type selects which single field type is filled.
				ServiceValueDescriptorModel desc = serviceModel.iterateServiceValueDescriptors().next();
				List<Widget> widgetList = subForm.getWidget();
				// The current widget count becomes the new field's number, placing it last; with 3
				// widgets numbered 0 to 2 the new one gets 3.
				int size = widgetList.size();
				String key = desc.getKey();
				String name = desc.getName();
				int index;
				switch (desc.getServiceValueType()) {
				case BOOLEAN:
					Checkbox checkbox = MobileMaskUtil.OBJECT_FACTORY.createCheckbox();
					checkbox.setNumber(size);
					checkbox.setKey(key);
					checkbox.setName(name);
					widget.setCheckbox(checkbox);
					break;
				case DATE:
					DateField dateField = MobileMaskUtil.OBJECT_FACTORY.createDateField();
					dateField.setNumber(size);
					dateField.setKey(key);
					dateField.setName(name);
					widget.setDateField(dateField);
					break;
				case FLOAT:
					FloatField floatField = MobileMaskUtil.OBJECT_FACTORY.createFloatField();
					floatField.setNumber(size);
					floatField.setKey(key);
					floatField.setName(name);
					widget.setFloatField(floatField);
					break;
				case IMAGE:
					ImageField imageField = MobileMaskUtil.OBJECT_FACTORY.createImageField();
					imageField.setNumber(size);
					imageField.setKey(key);
					imageField.setName(name);
					widget.setImageField(imageField);
					break;
				case INTEGER:
					IntegerField integerField = MobileMaskUtil.OBJECT_FACTORY.createIntegerField();
					integerField.setNumber(size);
					integerField.setKey(key);
					integerField.setName(name);
					widget.setIntegerField(integerField);
					break;
				case MULTIPLE_LIST_CHOICE:
					MultipleChoiceList multipleChoiceList = MobileMaskUtil.OBJECT_FACTORY.createMultipleChoiceList();
					multipleChoiceList.setNumber(size);
					multipleChoiceList.setKey(key);
					multipleChoiceList.setName(name);
					widget.setMultipleChoiceList(multipleChoiceList);
					break;
				case PDF_DOWN:
					PdfField pdfField = MobileMaskUtil.OBJECT_FACTORY.createPdfField();
					pdfField.setNumber(size);
					pdfField.setKey(key);
					pdfField.setName(name);
					widget.setPdfField(pdfField);
					break;
				case STATIC_CHOICE:
					StaticChoice staticChoice = MobileMaskUtil.OBJECT_FACTORY.createStaticChoice();
					staticChoice.setNumber(size);
					staticChoice.setKey(key);
					staticChoice.setName(name);
					List<StaticChoiceElement> elements = staticChoice.getStaticChoiceElement();
					// Choice elements are indexed 0, 1, 2 in the descriptor's iteration order,
					// with caption and value copied from each choice.
					index = 0;
					for (StaticChoiceValueModel staticChoiceValueModel : desc.iterableStaticChoiceValues()) {
						StaticChoiceElement element = MobileMaskUtil.OBJECT_FACTORY.createStaticChoiceElement();
						element.setIndex(index++);
						element.setCaption(staticChoiceValueModel.getName());
						element.setValue(staticChoiceValueModel.getValue());
						elements.add(element);
					}
					widget.setStaticChoice(staticChoice);
					break;
				case STRING:
					TextField textField = MobileMaskUtil.OBJECT_FACTORY.createTextField();
					textField.setNumber(size);
					textField.setKey(key);
					textField.setName(name);
					widget.setTextField(textField);
					break;
				case TEXT:
					TextArea textArea = MobileMaskUtil.OBJECT_FACTORY.createTextArea();
					textArea.setNumber(size);
					textArea.setKey(key);
					textArea.setName(name);
					widget.setTextArea(textArea);
					break;
				case DISTRIBUTION_QUALITY:
					DistributionOrderField distributionOrderField = MobileMaskUtil.OBJECT_FACTORY.createDistributionOrderField();
					distributionOrderField.setNumber(size);
					distributionOrderField.setKey(key);
					distributionOrderField.setName(name);
					widget.setDistributionOrderField(distributionOrderField);
					break;
				// Other value types leave the widget with no field set, so it is still added and
				// is listed as "?".
				default:
					break;
				}
				// The widget is added to the sub-form's own list here, before the pane shows the
				// new entry.
				widgetList.add(widget);
				return new Tupel<Tupel<Widget, ServiceValueDescriptorModel>,Integer>(new Tupel<Widget, ServiceValueDescriptorModel>(widget, desc), null);
			}

			@Override
			protected void reorder() {
				super.reorder();
				JList<Tupel<Widget, ServiceValueDescriptorModel>> list = getList();
				ListModel<Tupel<Widget,ServiceValueDescriptorModel>> model = list.getModel();
				// After the base reorder, list position is taken as the truth and each widget's
				// number is rewritten to its index.
				for (int i = 0; i < model.getSize(); i++) {
					Tupel<Widget,ServiceValueDescriptorModel> tupel = model.getElementAt(i);
					MobileMaskUtil.setNumberForField(tupel.getElement1(), i);
				}
				list.repaint(10L);
			}
		};
		add(widgets, BorderLayout.CENTER);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")), BorderLayout.WEST);
		subFormName = new JTextField();
		topPanel.add(subFormName, BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);
	}

	private void reorderByMask(List<Widget> widget) {
		// Sorting by the stored numbers before renumbering keeps relative order; numbers 0, 2, 3
		// left after a removal become 0, 1, 2.
		Collections.sort(widget, (w1, w2) -> new ComparatorBuilder().append(MobileMaskUtil.getNumberFromField(w1), MobileMaskUtil.getNumberFromField(w2)).compare());
		int i = 0;
		for (Widget w : widget) {
			MobileMaskUtil.setNumberForField(w, i);
			i++;
		}
	}
	
	// Finds the first set field of the widget and reads its number and key via reflection
	private Tupel<Integer,String> getIndexFromWidget(Widget widget) {
		Object o = widget.getCheckbox();
		if (o == null) {
			o = widget.getDateField();
		}
		if (o == null) {
			o = widget.getImageField();
		}
		if (o == null) {
			o = widget.getIntegerField();
		}
		if (o == null) {
			o = widget.getMultipleChoiceList();
		}
		if (o == null) {
			o = widget.getPdfField();
		}
		if (o == null) {
			o = widget.getStaticChoice();
		}
		if (o == null) {
			o = widget.getTextArea();
		}
		if (o == null) {
			o = widget.getTextField();
		}
		if (o == null) {
			o = widget.getFloatField();
		}
		if (o == null) {
			o = widget.getDistributionOrderField();
		}
		if (o != null) {
			Class<?> clazz = o.getClass();
			try {
				Method m = clazz.getMethod("getNumber");
				Integer number = (Integer)m.invoke(o);
				m = clazz.getMethod("getKey");
				String key = (String)m.invoke(o);
				return new Tupel<>(number, key);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
					| NoSuchMethodException | SecurityException e) {
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	@Override
	public void setEditable(boolean b) {
		widgets.setEditable(b);
		subFormName.setEditable(b);
	}

	@Override
	public boolean isEditable() {
		// Reports only the list's state, which setEditable always keeps equal to the name field's
		// state.
		return widgets.isEditable();
	}

	@Override
	public void clear() {
		// Only the visible components are reset; the stored sub-form and service model keep their
		// values.
		widgets.clear();
		subFormName.setText("");
	}

	@Override
	public void setValue(Tupel<SubForm, ServiceModel> t) {
		subForm = t.getElement1();
		serviceModel = t.getElement2();
		
		Map<String, ServiceValueDescriptorModel> descMap = getDescriptorMap();
		int i = 0;
		List<Widget> sWidgets = subForm.getWidget();
		// drop widgets whose key no longer has a descriptor in the service
		List<Integer> toRemove = new LinkedList<>();
		for (Widget w : sWidgets) {
			String key = MobileMaskUtil.getKeyFromWidget(w);
			ServiceValueDescriptorModel desc = descMap.get(key);
			if (desc == null) {
				// Only indices are collected here because removing from the list while iterating
				// it would break the loop.
				toRemove.add(Integer.valueOf(i));
			}
			i++;
		}
		// Removing from the highest index down keeps the lower indices valid; indices 1 and 3 are
		// removed as 3 then 1.
		Collections.reverse(toRemove);
		// intValue forces List.remove(int), which removes by position, rather than remove(Object),
		// which would search for an Integer element.
		toRemove.forEach(index -> sWidgets.remove(index.intValue()));
		List<Tupel<Widget, ServiceValueDescriptorModel>> widgets = new ArrayList<>(sWidgets.size());
		for (Widget w : sWidgets) {
			String key = MobileMaskUtil.getKeyFromWidget(w);
			// Every remaining widget has a descriptor here, because unmatched keys were removed
			// above.
			ServiceValueDescriptorModel desc = descMap.get(key);
			widgets.add(new Tupel<>(w, desc));
		}
		this.widgets.setElements(widgets);
		subFormName.setText(StringUtil.nullToEmpty(subForm.getName()));
	}

	private Map<String, ServiceValueDescriptorModel> getDescriptorMap() {
		// The map is rebuilt on every call, so it follows the current service model; if two
		// descriptors share a key, the later one replaces the earlier.
		Map<String,ServiceValueDescriptorModel> descMap = new HashMap<>();
		for (ServiceValueDescriptorModel desc : serviceModel.iterableServiceValueDescriptors()) {
			descMap.put(desc.getKey(), desc);
		}
		return descMap;
	}

	@Override
	public void adaptValuesToModel(Tupel<SubForm, ServiceModel> t)
			throws UpdateFailedException {
		// Writes to the sub-form stored by setValue; the argument t is not read.
		widgets.adaptValuesToModel();
		subForm.setName(subFormName.getText());
	}

}
