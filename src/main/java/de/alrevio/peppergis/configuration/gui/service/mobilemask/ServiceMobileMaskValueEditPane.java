/*
 * Edits the sub-forms of a mobile input mask Form that is read from a ServiceModel, and keeps that
 * Form consistent with the service's value descriptors. setValue loads the form through
 * MobileMaskUtil and lists each SubForm, paired with the service, in an editable list whose edit
 * pane is SubFormEditPane. The list callbacks add, remove and renumber entries directly in the
 * form's sub-form list. adaptValuesToModel flushes the list, sorts the sub-forms and their widgets
 * by number and serializes the form back into the service. refreshServiceValues copies the name
 * and version, prunes stale widgets and toggles, rebuilds the static choices, writes the XML and
 * reloads. The form field is null until setValue has run.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.SubForm;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;
import de.alrevio.peppergis.type.AttributeValueType;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ServiceMobileMaskValueEditPane extends JPanel implements EditableSubComponent<ServiceModel> {

	private static final long serialVersionUID = -4770045995976314728L;

	/**
	 * Each list element pairs a SubForm with its owning service, so the edit pane receives both.
	 */
	private AbstractEditableJListWithEditPane<Tupel<SubForm, ServiceModel>> subForms;
	private ModelEnviroment modelEnviroment;

	private ServiceModel service;
	/**
	 * The list callbacks change this form's sub-form list in place, so the list and the form share
	 * the same SubForm objects.
	 */
	private Form form;

	public ServiceMobileMaskValueEditPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		subForms = new AbstractEditableJListWithEditPane<Tupel<SubForm, ServiceModel>>(modelEnviroment) {

			private static final long serialVersionUID = 6733932512230597581L;

			@Override
			protected EditableSubComponent<Tupel<SubForm, ServiceModel>> createEditComponent(
					ModelEnviroment modelEnviroment) {
				return new SubFormEditPane(modelEnviroment);
			}

			@Override
			protected void remove(Tupel<SubForm, ServiceModel> t) {
				// After removal the remaining sub-forms are renumbered without gaps: removing
				// number 1 from 0, 1, 2 leaves 0, 1.
				List<SubForm> subForms = form.getSubForm();
				subForms.remove(t.getElement1());
				ServiceMobileMaskValueEditPane.this.reorder(subForms);
			}

			@Override
			protected String getStringRepresentation(Tupel<SubForm, ServiceModel> t) {
				SubForm subForm = t.getElement1();
				int number = subForm.getNumber();
				// Numbers are shown 1-based, so number 0 is displayed as "1".
				return Integer.toString(number + 1);
			}

			@Override
			protected Tupel<Tupel<SubForm, ServiceModel>, Integer> createNewElement() {
				SubForm subForm = MobileMaskUtil.OBJECT_FACTORY.createSubForm();
				// The new sub-form takes the next free number, which equals the current count:
				// with 0..2 present it gets 3. It is appended to the form at once.
				subForm.setNumber(form.getSubForm().size());
				form.getSubForm().add(subForm);
				return new Tupel<Tupel<SubForm, ServiceModel>, Integer>(new Tupel<SubForm, ServiceModel>(subForm,
						service), null);
			}

			@Override
			protected void reorder() {
				// After the list's own reorder, each sub-form's number is set to its list position
				// so that position and number agree.
				super.reorder();
				int i = 0;
				for (Tupel<SubForm, ServiceModel> tupel : getElements()) {
					tupel.getElement1().setNumber(i);
					i++;
				}
			}

		};
		add(subForms, BorderLayout.CENTER);
	}

	private void reorder(List<? extends SubForm> subForms) {
		// Sorts by the existing numbers, then closes any gaps. The sort is stable, so equal
		// numbers keep their list order.
		Collections.sort(subForms, (o1, o2) -> Integer.compare(o1.getNumber(), o2.getNumber()));
		int i = 0;
		for (SubForm subForm : subForms) {
			subForm.setNumber(i++);
		}
	}

	@Override
	public void setEditable(boolean b) {
		subForms.setEditable(b);
	}

	@Override
	public boolean isEditable() {
		return subForms.isEditable();
	}

	@Override
	public void clear() {
		subForms.clear();
	}

	@Override
	public void setValue(ServiceModel t) {
		service = t;
		// The form is rebuilt from the service on every call, which replaces any form that was
		// loaded earlier.
		form = MobileMaskUtil.getFormFromService(t);
		List<SubForm> subForms = form.getSubForm();
		List<Tupel<SubForm, ServiceModel>> subFormTupels = new ArrayList<>(subForms.size());
		for (SubForm subForm : subForms) {
			subFormTupels.add(new Tupel<SubForm, ServiceModel>(subForm, t));
		}
		this.subForms.setElements(subFormTupels);
	}

	@Override
	public void adaptValuesToModel(ServiceModel t) throws UpdateFailedException {
		// A null service writes nothing.
		if (t != null) {
			// Pushes the edit pane's pending values into the SubForm objects before they are
			// ordered and serialized.
			subForms.adaptValuesToModel();
			List<SubForm> subForm = form.getSubForm();
			// The XML order follows the number fields: sub-forms by number, widgets inside each
			// sub-form by field number.
			Collections.sort(subForm, (s1, s2) -> Integer.compare(s1.getNumber(), s2.getNumber()));
			subForm.forEach(s -> Collections.sort(s.getWidget(), (w1, w2) -> Integer.compare(
					MobileMaskUtil.getNumberFromField(w1), MobileMaskUtil.getNumberFromField(w2))));
			t.setMobileInputMaskXml(MobileMaskUtil.createFormXml(form));
		}
	}

	public void refreshServiceValues() {
		if (service != null) {
			// Order matters here. Widgets are pruned first, so that toggles are then checked only
			// against the surviving widgets. The result is serialized, and setValue reloads the
			// list from the XML just written.
			form.setName(service.getName());
			form.setVersion(service.getVersion());
			refreshValues();
			refreshToggles();
			service.setMobileInputMaskXml(MobileMaskUtil.createFormXml(form));
			setValue(service);
		}
	}

	private void refreshValues() {
		Map<String, ServiceValueDescriptorModel> typeMap = new HashMap<>();
		// Descriptors are keyed by key; if two share a key, the later one wins.
		service.iterableServiceValueDescriptors().forEach(d -> typeMap.put(d.getKey(), d));
		form.getSubForm().forEach(sf -> {
			int i = 0;
			List<Integer> toDelete = new LinkedList<>();
			List<Widget> widgets = sf.getWidget();
			for (Widget w : widgets) {
				String key = MobileMaskUtil.getKeyFromWidget(w);
				ServiceValueDescriptorModel desc = typeMap.get(key);
				// A widget whose key has no descriptor is removed.
				if (desc == null) {
					toDelete.add(i);
				} else {
					AttributeValueType type = desc.getServiceValueType();
					Class<?> widgetClass = MobileMaskUtil.getClassForType(type);
					Object field = MobileMaskUtil.getField(w);
					// A field class that no longer matches the class for the descriptor's type
					// means the type has changed, so the widget is removed.
					if (new EqualsBuilder().append(widgetClass, field.getClass()).isEquals()) {
						switch (type) {
						case DATE: {
							DateField dateField = (DateField) field;
							// DATE and TIME both use DateField; only the edit type differs between
							// them.
							dateField.setEditType("date");
							break;
						}
						case TIME: {
							DateField dateField = (DateField) field;
							dateField.setEditType("time");
							break;
						}
						case STATIC_CHOICE: {
							StaticChoice staticChoice = (StaticChoice) field;
							refreshStaticChoice(staticChoice, desc);
							break;
						}
						default:
							break;
						}

					} else {
						toDelete.add(i);
					}
				}
				i++;
			}
			// Indices are collected in ascending order and removed in reverse so earlier indices
			// stay valid: for 1 and 3, index 3 goes first. The (int) cast selects remove by index
			// rather than remove by object.
			Collections.reverse(toDelete);
			toDelete.forEach(index -> widgets.remove((int) index));
			i = 0;
			// The surviving widgets are renumbered 0..n-1.
			for (Widget w : widgets) {
				MobileMaskUtil.setNumberForField(w, i);
				i++;
			}

		});
	}

	private void refreshToggles() {
		// Maps each key to its widget across all sub-forms; if a key repeats, the last widget
		// wins.
		Map<String, Widget> fieldMap = new HashMap<>();
		form.getSubForm().forEach(sf -> sf.getWidget().forEach(w -> {
			String key = MobileMaskUtil.getKeyFromWidget(w);
			fieldMap.put(key, w);
		}));

		form.getSubForm().forEach(sf -> sf.getWidget().forEach(w -> {
			List<Toggle> toggles = MobileMaskUtil.getTogglesFromField(w);
			List<Integer> toDelete = new LinkedList<>();
			int i = 0;
			for (Toggle toggle : toggles) {
				if (!checkToggle(w, toggle, fieldMap)) {
					toDelete.add(i);
				}
				i++;
			}
			Collections.reverse(toDelete);
			toDelete.forEach(index -> toggles.remove((int) index));
		}));
	}

	private boolean checkToggle(Widget widget, Toggle toggle, Map<String, Widget> fieldMap) {
		// A toggle is kept only if its condition holds for its own widget and its target is still
		// valid.
		return checkCondition(widget, toggle) && checkTarget(widget, toggle, fieldMap);
	}

	private boolean checkTarget(Widget widget, Toggle toggle, Map<String, Widget> fieldMap) {
		String target = toggle.getTarget();
		Widget targetField = fieldMap.get(target);
		// A target key that is no longer in the form invalidates the toggle.
		if (targetField == null) {
			return false;
		}
		String prop = toggle.getProperty();
		if (StringUtil.isBlank(prop)) {
			return false;
		}
		// "enabled" and "visiblity" need only an existing target. "elements" needs a static-choice
		// target that contains every listed value. "value" is checked against the target. Any
		// other property drops the toggle.
		switch (prop) {
		case "enabled":
		case "visiblity":
			return true;
		case "elements":
			return MobileMaskUtil.getTypeForWidget(targetField) == AttributeValueType.STATIC_CHOICE
					&& checkElementTargets((StaticChoice) MobileMaskUtil.getField(targetField),
							toggle.getStaticChoiceElement());

		case "value":
			return MobileMaskUtil.checkValue(targetField, toggle.getValue());
		default:
			return false;
		}
	}

	private boolean checkElementTargets(StaticChoice field, List<StaticChoiceElement> staticChoiceElement) {
		// Every element value named by the toggle must appear in the target; an empty toggle list
		// passes.
		Set<String> values = field.getStaticChoiceElement().stream().map(s -> s.getValue())
				.collect(Collectors.toSet());
		for (StaticChoiceElement s : staticChoiceElement) {
			if (!values.contains(s.getValue())) {
				return false;
			}
		}
		return true;
	}

	private boolean checkCondition(Widget widget, Toggle toggle) {
		String condition = toggle.getCondition();
		// The condition is checked against the widget that owns the toggle, not against the
		// target.
		return MobileMaskUtil.checkValue(widget, condition);

	}

	private void refreshStaticChoice(StaticChoice staticChoice, ServiceValueDescriptorModel desc) {
		// Rebuilds the elements in descriptor order and reuses existing ones by value. Example:
		// existing a, b with descriptor b, c gives b (reused, index 0) and c (new, index 1); a is
		// dropped.
		Map<String, StaticChoiceElement> elementMap = new HashMap<>();
		List<StaticChoiceElement> staticChoiceElements = staticChoice.getStaticChoiceElement();
		staticChoiceElements.forEach(se -> elementMap.put(se.getValue(), se));
		staticChoiceElements.clear();
		int i = 0;
		for (StaticChoiceValueModel staticChoiceValueModel : desc.iterableStaticChoiceValues()) {
			String value = staticChoiceValueModel.getValue();
			// Using remove rather than get means a value repeated in the descriptor gets a new
			// element instead of the same object twice.
			StaticChoiceElement element = elementMap.remove(value);
			if (element == null) {
				element = MobileMaskUtil.OBJECT_FACTORY.createStaticChoiceElement();
				element.setValue(staticChoiceValueModel.getValue());
			}
			element.setIndex(i);
			element.setCaption(staticChoiceValueModel.getName());
			staticChoiceElements.add(element);
			i++;
		}
	}
}
