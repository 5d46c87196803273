/*
 * An abstract Swing form for defining a disjunct-class filter set. The user picks one attribute
 * (single), two independent attributes (combination) or two numeric attributes joined by an
 * arithmetic relation (math combination), then sets class counts, distribution types and four
 * corner colors, and a ColorMatrixPane shows the resulting class matrix. fillValue copies a
 * DisjunctClassFilterSetModel into the controls. calculate turns the current settings into one or
 * two ColorMatrixDistributionObjects and hands them, with a corner color flow, to the matrix pane.
 * save writes the settings back only when they differ from the model, and always saves the matrix.
 * Every control change goes through one listener to doEnablings, which recomputes enabled states,
 * refills both attribute combos and recalculates when auto-calculate is checked; subclasses supply
 * attributes, special keys, min/max values, weighted class lists, static choices and the layer.
 */
package de.alrevio.peppergis.client.gui.filter.quick.disjunctclass;

import de.alrevio.peppergis.client.gui.common.ColorChooserButton;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.ColorMatrixDistributionObject;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.ColorMatrixPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow.ColorFlowObject;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.color.flow.CornerColorFlowObject;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual.AbstractManualClassInputPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual.DateManualClassInputPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual.FloatManualClassInputPane;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.manual.IntegerManualClassInputPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.SpecialAttributeValueKey;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassDistributionType;
import de.alrevio.peppergis.type.filter.disjunctClass.DisjunctClassFilterRelation;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * SettingPane, für die Erstellung von DisjunctClass-Filtern
 * 
 * Berechnung der Grenzwerte oder Kalssenmatrix kann über jeweilige Calculate-Events ausgelöst werden bzw. als Listener auf die Farbänderungen
 * 
 * @param <U>
 */
public abstract class AbstractDisjunctClassQuickFilterSettingPane<U extends AttributeValueDescriptorModel> extends JPanel {

	private static final long serialVersionUID = -3787575321377254554L;

	// Maximum der Klassen
	private static final int MAX_CLASSES_COUNT = 10;

	// Enviroment-Data
	private ModelEnviroment modelEnviroment;

	// Namensfeld
	private JTextField name;

	// Radio-Buttons für Layout
	private JRadioButton single;
	/**
	 * When selected, getRealRelation reads the relation combo, and doEnablings limits both
	 * attribute combos to FLOAT and INTEGER elements and enables every dimension control.
	 */
	private JRadioButton mathCombination;
	/**
	 * In this mode the two attributes form independent dimensions, each with its own class count
	 * and distribution, while the stored relation stays NO.
	 */
	private JRadioButton combination;

	// Fieldelemente
	private JComboBox<DisjunctClassQuickFilterElement<U>> attributeDescriptorComboBox1;
	/**
	 * Its range is 1 to MAX_CLASSES_COUNT. For BOOLEAN and STATIC_CHOICE attributes, doEnablings
	 * overwrites the value with the fixed count from getDescriptorValues and disables the spinner.
	 */
	private JSpinner classCount1;
	/**
	 * In single and combination mode this is enabled only when the first attribute is a number or
	 * a date; in math combination it is always enabled.
	 */
	private EnumComboBox<DisjunctClassDistributionType> distributionType1;

	// Relation bei mathematische Kombination
	private EnumComboBox<DisjunctClassFilterRelation> relation;

	// Zweite Fieldelemente bei Kombination
	private JComboBox<DisjunctClassQuickFilterElement<U>> attributeDescriptorComboBox2;
	/**
	 * In combination mode, a value above 1 enables the two lower color choosers. In fillValue, a
	 * NO relation with a value other than 1 selects combination mode.
	 */
	private JSpinner classCount2;
	/**
	 * Read by save and calculate only in combination or math-combination mode. checkForSave also
	 * compares it when a math relation is chosen or the second class count exceeds 1.
	 */
	private EnumComboBox<DisjunctClassDistributionType> distributionType2;

	// Klassenmatrix
	private ColorMatrixPane<U> colorMatrixPane;

	// Checkbox für Auto-Berechnung
	private JCheckBox autoCalculate;

	/**
	 * Descriptors keyed by their descriptor key, limited to those with a group. fillValue resolves
	 * model keys through this map, and doEnablings rebuilds the combo lists from its values, so a
	 * key outside it cannot be selected.
	 */
	private Map<String, U> attributeDescriptors;

	// Map, um die min- und Max-Werte zu buffern
	private Map<Tupel<Long, AreaLayerModel>, Tupel<Comparable<?>, Comparable<?>>> minMaxMap = new HashMap<Tupel<Long, AreaLayerModel>, Tupel<Comparable<?>, Comparable<?>>>();
	/**
	 * Static choices cached per attribute id. getDescriptorValues also stores the choices of
	 * special keys here under a null id, while createColorMatrixDistributionObjectNo reads and
	 * fills the cache only for non-null ids.
	 */
	private Map<Long, List<StaticChoiceAttributeModel>> staticChoiceMap = new HashMap<Long, List<StaticChoiceAttributeModel>>();

	// Aktion zum berechnen
	private AbstractDisjunctClassQuickFilterSettingPane<U>.CalculateAction calculateAction;

	/**
	 * Manual class bounds for the first dimension, one list per value type. They are filled from
	 * the model in fillValue (indexed by getI) or taken from the last confirmed manual dialog, and
	 * are passed to the input panes as their starting values.
	 */
	private List<Tupel<Date, Date>> lastManualDateValues1;
	private List<Tupel<Double, Double>> lastManualFloatValues1;
	private List<Tupel<Integer, Integer>> lastManualIntegerValues1;

	/**
	 * The same remembered manual bounds for the second dimension. fillValue indexes them by getJ,
	 * and getManualDistribution selects them when its first flag is false.
	 */
	private List<Tupel<Date, Date>> lastManualDateValues2;
	private List<Tupel<Double, Double>> lastManualFloatValues2;
	private List<Tupel<Integer, Integer>> lastManualIntegerValues2;

	/**
	 * Konstruktor
	 * 
	 * @param modelEnviroment
	 */
	public AbstractDisjunctClassQuickFilterSettingPane(ModelEnviroment modelEnviroment) {
		// NORTH receives the settings form and CENTER the color matrix pane; both are added in
		// buildLayout.
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// buildLayout calls the overridable getAttributeDescriptors and getSpecialKeys while the
		// superclass is still being constructed, so subclass implementations run before the
		// subclass's own field initializers and constructor body.
		buildLayout();
	}

	/**
	 * Erstellt das Layout
	 */
	private void buildLayout() {
		// The outer panel becomes a four-row, one-column grid at the end of buildLayout: the name
		// and mode row, the value row, and two button rows.
		JPanel panel = new JPanel(new SpringLayout());
		JPanel panel2 = new JPanel(new BorderLayout());
		JPanel panel3 = new JPanel(new FlowLayout());
		// The first row holds the name field and the three mutually exclusive mode radio buttons,
		// grouped in one ButtonGroup.
		panel3.add(new JLabel(modelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		name = new JTextField(20);
		panel3.add(name);
		ButtonGroup buttonGroup = new ButtonGroup();
		single = new JRadioButton(modelEnviroment.getMessageResolver().resolveMessage("messages.default.single"));
		buttonGroup.add(single);
		panel3.add(single);
		combination = new JRadioButton(modelEnviroment.getMessageResolver().resolveMessage("messages.filter.disjunctClass.filters.combination"));
		buttonGroup.add(combination);
		panel3.add(combination);
		mathCombination = new JRadioButton(modelEnviroment.getMessageResolver().resolveMessage("messages.filter.disjunctClass.filters.mathCombination"));
		buttonGroup.add(mathCombination);
		panel3.add(mathCombination);
		// Single mode is the start state that the first doEnablings run works from.
		single.setSelected(true);
		panel2.add(panel3, BorderLayout.WEST);
		panel.add(panel2);

		// Unify-Width für 3 Spalten einrichten
		WidthUnifier w1 = new WidthUnifier();
		WidthUnifier w2 = new WidthUnifier();
		WidthUnifier w3 = new WidthUnifier();

		// Erzeuge Zusammengesetzte Liste aus normalen AttributeKeys und SpecialKeys
		attributeDescriptors = filterForGroup(getAttributeDescriptors());
		Collection<U> descriptors = attributeDescriptors.values();
		List<SpecialAttributeValueKey> specials = getSpecialKeys();
		List<DisjunctClassQuickFilterElement<U>> elements = new ArrayList<DisjunctClassQuickFilterElement<U>>(descriptors.size() + specials.size());
		descriptors.forEach(descriptor -> {
			elements.add(new DisjunctClassQuickFilterElement<>(descriptor));
		});
		specials.forEach(special -> {
			elements.add(new DisjunctClassQuickFilterElement<>(special));
		});

		// Panel für Werte ersterHälfte
		JPanel subPanel = new JPanel(new SpringLayout());
		// The first combo starts with all elements and the second with the numeric ones only; the
		// first doEnablings run replaces both lists with the list for the current mode.
		attributeDescriptorComboBox1 = new JComboBox<DisjunctClassQuickFilterElement<U>>(new DefaultComboBoxModel<>(new Vector<>(elements)));
		w1.add(attributeDescriptorComboBox1);
		subPanel.add(attributeDescriptorComboBox1);
		// The model starts at 1 and allows 1 to MAX_CLASSES_COUNT in steps of 1. The lower bound
		// of 1 keeps the equal-distribution helpers from reading result.get(0) on an empty list.
		classCount1 = new JSpinner(new SpinnerNumberModel(1, 1, MAX_CLASSES_COUNT, 1));
		w2.add(classCount1);
		subPanel.add(classCount1);
		distributionType1 = new EnumComboBox<DisjunctClassDistributionType>(DisjunctClassDistributionType.class, false);
		w3.add(distributionType1);
		subPanel.add(distributionType1);
		// Only the four arithmetic relations PART, SUM, DIFFERENCE and PRODUCT are offered as
		// choices.
		relation = new EnumComboBox<DisjunctClassFilterRelation>(DisjunctClassFilterRelation.class, false, new DisjunctClassFilterRelation[] { DisjunctClassFilterRelation.PART,
				DisjunctClassFilterRelation.SUM, DisjunctClassFilterRelation.DIFFERENCE, DisjunctClassFilterRelation.PRODUCT });
		relation.setSelectedValue(DisjunctClassFilterRelation.NO);
		subPanel.add(relation); // muss nicht weiter unifiziert werden
		// Panel für Werte zweiter Hälfte
		attributeDescriptorComboBox2 = new JComboBox<DisjunctClassQuickFilterElement<U>>(new DefaultComboBoxModel<>(new Vector<>(filterNumbers(elements))));
		w1.add(attributeDescriptorComboBox2);
		subPanel.add(attributeDescriptorComboBox2);
		classCount2 = new JSpinner(new SpinnerNumberModel(1, 1, MAX_CLASSES_COUNT, 1));
		w2.add(classCount2);
		subPanel.add(classCount2);
		distributionType2 = new EnumComboBox<DisjunctClassDistributionType>(DisjunctClassDistributionType.class, false);
		w3.add(distributionType2);
		subPanel.add(distributionType2);
		// Seven columns in one row: first combo, first count, first distribution, relation, second
		// combo, second count, second distribution.
		SpringUtilities.makeCompactGrid(subPanel, 1, 7, 5, 5, 5, 5);
		panel.add(subPanel);

		// ColorFlowObject für standard Konstruktion des Colors-Flow
		ColorFlowObject colorFlowObject = CornerColorFlowObject.getDefaultColorFlowObject();

		// Button-Panels
		subPanel = new JPanel(new BorderLayout());
		JPanel subSubPanel = new JPanel(new FlowLayout());
		// The action is kept in a field so that doEnablings can disable the calculate button while
		// auto-calculate is checked.
		subSubPanel.add(new JButton(calculateAction = new CalculateAction()));
		subPanel.add(subSubPanel, BorderLayout.WEST);
		subSubPanel = new JPanel(new FlowLayout());
		upperLeftColorChooserButton = new ColorChooserButton(colorFlowObject.getColor(0, 0, 2, 2));
		subSubPanel.add(upperLeftColorChooserButton);
		upperRightColorChooserButton = new ColorChooserButton(colorFlowObject.getColor(1, 0, 2, 2));
		subSubPanel.add(upperRightColorChooserButton);
		subPanel.add(subSubPanel, BorderLayout.EAST);
		panel.add(subPanel);
		subPanel = new JPanel(new BorderLayout());
		subSubPanel = new JPanel(new FlowLayout());
		// When checked, every change that reaches doEnablings is followed by calculate.
		autoCalculate = new JCheckBox(modelEnviroment.getMessageResolver().resolveMessage("messages.filter.disjunctClass.filters.autoCalculate"));
		subSubPanel.add(autoCalculate);
		subPanel.add(subSubPanel, BorderLayout.WEST);
		subSubPanel = new JPanel(new FlowLayout());
		lowerLeftColorChooserButton = new ColorChooserButton(colorFlowObject.getColor(0, 1, 2, 2));
		subSubPanel.add(lowerLeftColorChooserButton);
		lowerRightChooserButton = new ColorChooserButton(colorFlowObject.getColor(1, 1, 2, 2));
		subSubPanel.add(lowerRightChooserButton);
		subPanel.add(subSubPanel, BorderLayout.EAST);
		panel.add(subPanel);

		// Breite der Spalten unifyen
		w1.unifyWidth();
		w2.unifyWidth();
		w3.unifyWidth();

		// Erzeuge Layout
		SpringUtilities.makeCompactGrid(panel, 4, 1, 5, 5, 5, 5);
		add(panel, BorderLayout.NORTH);

		// Erzeuge Farbmatrix
		colorMatrixPane = new ColorMatrixPane<U>();
		add(colorMatrixPane, BorderLayout.CENTER);

		// Setzt alle Listener (zum En-/Desablen der Elemente
		AbstractDisjunctClassQuickFilterSettingPane<U>.TotalListener enableListener = new TotalListener();
		single.addActionListener(enableListener);
		combination.addActionListener(enableListener);
		mathCombination.addActionListener(enableListener);
		attributeDescriptorComboBox1.addItemListener(enableListener);
		classCount1.addChangeListener(enableListener);
		distributionType1.addItemListener(enableListener);
		relation.addItemListener(enableListener);
		attributeDescriptorComboBox2.addItemListener(enableListener);
		classCount2.addChangeListener(enableListener);
		distributionType2.addItemListener(enableListener);
		autoCalculate.addActionListener(enableListener);
		// Colorchooser
		upperLeftColorChooserButton.addChangeListener(enableListener);
		upperRightColorChooserButton.addChangeListener(enableListener);
		lowerLeftColorChooserButton.addChangeListener(enableListener);
		lowerRightChooserButton.addChangeListener(enableListener);

		// This first run applies the single-mode enabled states and fills both combos.
		// Auto-calculate is still unchecked, so nothing is calculated yet.
		doEnablings();
	}

	/**
	 * Defaultmethode, um eigen-spezifische Keys zu liefern
	 * 
	 * @return List<SpecialAttributeValueKey>
	 */
	protected List<SpecialAttributeValueKey> getSpecialKeys() {
		// Returns an empty list unless a subclass overrides it. doEnablings calls it again on
		// every pass and matches the new elements against the selection by equals, so it should
		// return equal keys each time.
		return Collections.<SpecialAttributeValueKey> emptyList();
	}

	/**
	 * Hilfsmethode für Filterung nur auf Elemente mit Gruppierungs-Id
	 * 
	 * @param attributeDescriptors
	 * @return Map<String, U>
	 */
	private Map<String, U> filterForGroup(Map<String, U> attributeDescriptors) {
		// Builds a new HashMap holding only the entries whose descriptor has a non-null group; the
		// passed map is not modified.
		Map<String, U> result = new HashMap<String, U>();
		attributeDescriptors.forEach((key, value) -> {
			if (value.getGroup() != null)
				result.put(key, value);
		});
		return result;
	}

	/**
	 * Filtert auf alle Elemente, die Zahlenbasiert sind
	 * 
	 * @param values
	 * @return Collection<DisjunctClassQuickFilterElement<U>>
	 */
	private Collection<DisjunctClassQuickFilterElement<U>> filterNumbers(Collection<DisjunctClassQuickFilterElement<U>> values) {
		// Keeps FLOAT and INTEGER elements in their given order and drops every other value type.
		List<DisjunctClassQuickFilterElement<U>> list = new LinkedList<DisjunctClassQuickFilterElement<U>>();
		for (DisjunctClassQuickFilterElement<U> element : values) {
			switch (element.getAttributeValueType()) {
			case FLOAT:
			case INTEGER:
				list.add(element);
				break;
			default:
				break;
			}
		}
		return list;
	}

	/**
	 * Übernehme Setzungen in Properties
	 * 
	 * Muss direkt aufgerufen werden, ansonsten sind keine Setzungen im EditorPane durchgeführt worden
	 * 
	 * @param model
	 */
	public void save(DisjunctClassFilterSetModel model) {
		// The form fields are written only when checkForSave finds a difference, but the color
		// matrix below is saved in every case.
		if (checkForSave(model)) {
			model.setClassCount1((Integer) classCount1.getValue());
			// This is NO unless math combination is selected, so single and combination mode both
			// store NO.
			DisjunctClassFilterRelation relation = getRealRelation();
			model.setRelation(relation);
			model.setName(name.getText());
			model.setDisjunctClassDistributionType1(distributionType1.getSelectedValue());
			@SuppressWarnings("unchecked")
			DisjunctClassQuickFilterElement<U> selected = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox1.getSelectedItem();
			String key1 = null;
			SpecialAttributeValueKey specialKey1 = null;
			// A special key takes precedence: key1 is set only when the element has no special
			// key, so at most one of the two is non-null, and both stay null when nothing is
			// selected.
			if (selected != null) {
				specialKey1 = selected.getSpecialKey();
				if (specialKey1 == null)
					key1 = selected.getDescriptor().getKey();
			}
			model.setKey1(key1);
			model.setSpecialKey1(specialKey1);
			Integer classCount2 = null;
			DisjunctClassDistributionType distributionType2 = null;
			String key2 = null;
			SpecialAttributeValueKey specialKey2 = null;
			// Second-part values are stored only in combination and math-combination mode. In
			// single mode they are written as null.
			if (combination.isSelected() || mathCombination.isSelected()) {
				// Sonst keine Angabe
				classCount2 = (Integer) this.classCount2.getValue();
				distributionType2 = this.distributionType2.getSelectedValue();
				@SuppressWarnings("unchecked")
				DisjunctClassQuickFilterElement<U> selected2 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox2.getSelectedItem();
				if (selected2 != null) {
					specialKey2 = selected2.getSpecialKey();
					if (specialKey2 == null)
						key2 = selected2.getDescriptor().getKey();
				}
			}
			// These four are written even in single mode, so leaving combination mode clears the
			// second-part values that were stored before.
			model.setClassCount2(classCount2);
			model.setDisjunctClassDistributionType2(distributionType2);
			model.setKey2(key2);
			model.setSpecialKey2(specialKey2);
		}

		// Übergeben der Colormatrix
		colorMatrixPane.save(model);
	}

	/**
	 * Ermittelt Relation
	 * 
	 * @return DisjunctClassFilterRelation
	 */
	private DisjunctClassFilterRelation getRealRelation() {
		// The relation combo counts only in math-combination mode; every other mode maps to NO.
		DisjunctClassFilterRelation relation;
		if (mathCombination.isSelected()) {
			relation = this.relation.getSelectedValue();
		} else {
			relation = DisjunctClassFilterRelation.NO;
		}
		return relation;
	}

	/**
	 * Prüft, ob Setzungen Model überschreiben
	 * 
	 * Überschreibt nicht bei gleichen Eigenschaften
	 * 
	 * @param model
	 * @return boolean
	 */
	private boolean checkForSave(DisjunctClassFilterSetModel model) {
		// It compares the same values that save would write; EqualsBuilder.append uses equals on
		// the boxed values and treats two nulls as equal.
		DisjunctClassFilterRelation relation = getRealRelation();
		// The class count, relation, name and first distribution are compared first.
		EqualsBuilder equalsBuilder = new EqualsBuilder().append(model.getClassCount1(), classCount1.getValue()).append(model.getRelation(), relation)
				.append(model.getName(), name.getText()).append(model.getDisjunctClassDistributionType1(), distributionType1.getSelectedValue());
		// Equals müssen einzeln aufgebaut sein
		@SuppressWarnings("unchecked")
		DisjunctClassQuickFilterElement<U> selected1 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox1.getSelectedItem();
		// The selection is turned into key and special key by the same rule save uses, so both
		// sides are compared in the same form.
		if (selected1 == null)
			equalsBuilder.append(model.getKey1(), null).append(model.getSpecialKey1(), null);
		else {
			SpecialAttributeValueKey specialKey1 = selected1.getSpecialKey();
			String key1 = specialKey1 == null ? selected1.getDescriptor().getKey() : null;
			equalsBuilder.append(model.getKey1(), key1).append(model.getSpecialKey1(), specialKey1);
		}
		// The second part counts only when a math relation is chosen or the second class count
		// exceeds 1. Otherwise differences in the second combo and distribution do not count as a
		// change.
		int classCount2 = (Integer) this.classCount2.getValue();
		if (relation != DisjunctClassFilterRelation.NO || classCount2 > 1) {
			equalsBuilder.append(model.getClassCount2(), Integer.valueOf(classCount2)).append(model.getDisjunctClassDistributionType2(), distributionType2.getSelectedValue());
			@SuppressWarnings("unchecked")
			DisjunctClassQuickFilterElement<U> selected2 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox2.getSelectedItem();
			if (selected2 == null)
				equalsBuilder.append(model.getKey2(), null).append(model.getSpecialKey2(), null);
			else {
				SpecialAttributeValueKey specialKey2 = selected2.getSpecialKey();
				String key2 = specialKey2 == null ? selected2.getDescriptor().getKey() : null;
				equalsBuilder.append(model.getKey2(), key2).append(model.getSpecialKey2(), specialKey2);
			}
		}
		// True means at least one compared value differs, so save must write.
		return !equalsBuilder.isEquals();
	}

	/**
	 * Holt alle DisjunctClassFitlerSets der Area
	 * 
	 * @return Collection<DisjunctClassFilterSetModel>
	 */
	protected abstract Collection<DisjunctClassFilterSetModel> getAllSets();

	// Farbwähler für die Eckfarben der Klassenmatrix
	private ColorChooserButton upperLeftColorChooserButton;
	private ColorChooserButton upperRightColorChooserButton;
	private ColorChooserButton lowerLeftColorChooserButton;
	private ColorChooserButton lowerRightChooserButton;

	/**
	 * Füllen der Klasse mit Daten
	 * 
	 * @param model
	 */
	public void fillValue(DisjunctClassFilterSetModel model) {
		// Deaktiere Autocalculate
		autoCalculate.setSelected(false);
		// Setze Elemente
		Integer classCount1 = model.getClassCount1();
		// Each setValue fires a change event that runs doEnablings. Auto-calculate was unchecked
		// just before, so these intermediate passes do not calculate.
		this.classCount1.setValue(classCount1);
		Integer classCount2 = model.getClassCount2();
		// A missing second count becomes 1, so the spinner gets a value inside its range and the
		// mode decision below has a number to compare.
		if (classCount2 == null)
			// Hilfsmaßnahme, klassCount2 nie null
			classCount2 = 1;
		this.classCount2.setValue(classCount2);

		// Element setzen
		SpecialAttributeValueKey specialKey1 = model.getSpecialKey1();
		DisjunctClassQuickFilterElement<U> element1 = null;
		// A special key is turned into an element directly. Otherwise the key is looked up in the
		// grouped descriptors, and an unknown key, or one whose descriptor has no group, gives a
		// null element.
		if (specialKey1 == null) {
			U attribute1 = attributeDescriptors.get(model.getKey1());
			if (attribute1 != null) {
				element1 = new DisjunctClassQuickFilterElement<U>(attribute1);
			}
		} else
			element1 = new DisjunctClassQuickFilterElement<U>(specialKey1);
		// JComboBox looks for an equal item in its list and keeps the previous selection if none
		// is found; the selection change fires an item event that runs doEnablings.
		attributeDescriptorComboBox1.setSelectedItem(element1);

		SpecialAttributeValueKey specialKey2 = model.getSpecialKey2();
		DisjunctClassQuickFilterElement<U> element2 = null;
		if (specialKey2 == null) {
			U attribute2 = attributeDescriptors.get(model.getKey2());
			if (attribute2 != null) {
				element2 = new DisjunctClassQuickFilterElement<U>(attribute2);
			}
		} else
			element2 = new DisjunctClassQuickFilterElement<U>(specialKey2);
		attributeDescriptorComboBox2.setSelectedItem(element2);

		DisjunctClassDistributionType disjunctClassDistributionType1 = model.getDisjunctClassDistributionType1();
		distributionType1.setSelectedValue(disjunctClassDistributionType1);
		DisjunctClassDistributionType disjunctClassDistributionType2 = model.getDisjunctClassDistributionType2();
		distributionType2.setSelectedValue(disjunctClassDistributionType2);
		name.setText(model.getName());
		DisjunctClassFilterRelation sRelation = model.getRelation();
		// ... und de-/aktiviere die Buttons entsprechend
		if (sRelation == DisjunctClassFilterRelation.NO) {
			if (classCount2 == 1) {
				// The mode follows the stored values: NO with second count 1 gives single, NO with
				// count 3 gives combination, and SUM gives math combination. setSelected on a
				// radio button fires no action event, so doEnablings at the end applies the mode.
				single.setSelected(true);
			} else
				combination.setSelected(true);
		} else {
			relation.setSelectedValue(sRelation);
			mathCombination.setSelected(true);
		}

		// Erst hier wird Schon eine Choice beschrieben
		Map<String, StaticChoiceAttributeModel> staticChoiceMap1 = new LinkedHashMap<String, StaticChoiceAttributeModel>();

		// The choices of each element are sorted and put into LinkedHashMaps keyed by choice
		// value, so iterating the map yields the sorted order.
		List<StaticChoiceAttributeModel> staticChoices = new ArrayList<StaticChoiceAttributeModel>(getStaticChoices(element1));
		// Only the sort order is compared. Collections.sort is stable, so choices with equal sort
		// orders keep the order getStaticChoices returned.
		Comparator<StaticChoiceAttributeModel> staticChoiceComparator = new Comparator<StaticChoiceAttributeModel>() {
			@Override
			public int compare(StaticChoiceAttributeModel o1, StaticChoiceAttributeModel o2) {
				return new ComparatorBuilder().append(o1.getSortOrder(), o2.getSortOrder()).compare();
			}
		};
		Collections.sort(staticChoices, staticChoiceComparator);
		for (StaticChoiceAttributeModel staticChoice : staticChoices) {
			// If two choices share a value, the later one replaces the earlier one but keeps the
			// position where that value was first inserted.
			staticChoiceMap1.put(staticChoice.getValue(), staticChoice);
		}
		Map<String, StaticChoiceAttributeModel> staticChoiceMap2 = new LinkedHashMap<String, StaticChoiceAttributeModel>();
		// Without a second element the second map stays empty.
		if (element2 != null) {
			staticChoices = new ArrayList<StaticChoiceAttributeModel>(getStaticChoices(element2));
			Collections.sort(staticChoices, staticChoiceComparator);
			for (StaticChoiceAttributeModel staticChoice : staticChoices) {
				staticChoiceMap2.put(staticChoice.getValue(), staticChoice);
			}
		}

		// For manual distributions, the remembered bounds are rebuilt from the stored filters. A
		// list of classCount1 nulls is created and each filter writes its min/max at index getI,
		// so getI must lie in 0 to classCount1-1; later filters with the same index overwrite
		// earlier ones, and an index with no filter stays null.
		if (disjunctClassDistributionType1 == DisjunctClassDistributionType.MANUAL) {
			// Entsprechend machen
			switch (element1.getAttributeValueType()) {
			case FLOAT:
				lastManualFloatValues1 = new ArrayList<Tupel<Double, Double>>(classCount1);
				for (int i = 0; i < classCount1; i++)
					lastManualFloatValues1.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					lastManualFloatValues1.set(disjunctClassFilterModel.getI(),
							new Tupel<Double, Double>(disjunctClassFilterModel.getFloatValueMin1(), disjunctClassFilterModel.getFloatValueMax1()));
				}
				break;
			case INTEGER:
				lastManualIntegerValues1 = new ArrayList<Tupel<Integer, Integer>>(classCount1);
				for (int i = 0; i < classCount1; i++)
					lastManualIntegerValues1.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					lastManualIntegerValues1.set(disjunctClassFilterModel.getI(),
							new Tupel<Integer, Integer>(disjunctClassFilterModel.getIntegerValueMin1(), disjunctClassFilterModel.getIntegerValueMax1()));
				}
				break;
			case DATE:
				lastManualDateValues1 = new ArrayList<Tupel<Date, Date>>(classCount1);
				for (int i = 0; i < classCount1; i++)
					lastManualDateValues1.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					// Date bounds are stored as epoch milliseconds and turned back into Date
					// objects here.
					lastManualDateValues1.set(disjunctClassFilterModel.getI(), new Tupel<Date, Date>(new Date(disjunctClassFilterModel.getLongValueMin1()),
							new Date(disjunctClassFilterModel.getLongValueMax1())));
				}
				break;
			default:
				break;
			}
		}
		// The second dimension is restored only when a second element was resolved, and it uses
		// the getJ index and the second-part bounds.
		if (disjunctClassDistributionType2 == DisjunctClassDistributionType.MANUAL && element2 != null) {
			// Entsprechend machen
			switch (element2.getAttributeValueType()) {
			case FLOAT:
				lastManualFloatValues2 = new ArrayList<Tupel<Double, Double>>(classCount2);
				for (int i = 0; i < classCount2; i++)
					lastManualFloatValues2.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					lastManualFloatValues2.set(disjunctClassFilterModel.getJ(),
							new Tupel<Double, Double>(disjunctClassFilterModel.getFloatValueMin2(), disjunctClassFilterModel.getFloatValueMax2()));
				}
				break;
			case INTEGER:
				lastManualIntegerValues2 = new ArrayList<Tupel<Integer, Integer>>(classCount2);
				for (int i = 0; i < classCount2; i++)
					lastManualIntegerValues2.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					lastManualIntegerValues2.set(disjunctClassFilterModel.getJ(),
							new Tupel<Integer, Integer>(disjunctClassFilterModel.getIntegerValueMin2(), disjunctClassFilterModel.getIntegerValueMax2()));
				}
				break;
			case DATE:
				lastManualDateValues2 = new ArrayList<Tupel<Date, Date>>(classCount2);
				for (int i = 0; i < classCount2; i++)
					lastManualDateValues2.add(null);
				for (DisjunctClassFilterModel disjunctClassFilterModel : model.iterableDisjunctClassFilters()) {
					lastManualDateValues2.set(disjunctClassFilterModel.getJ(), new Tupel<Date, Date>(new Date(disjunctClassFilterModel.getLongValueMin2()),
							new Date(disjunctClassFilterModel.getLongValueMax2())));
				}
				break;
			default:
				break;
			}
		}

		// Fasse aus Models zusammen
		colorMatrixPane.fillValues(model, element1, element2, staticChoiceMap1, staticChoiceMap2);

		// Rufe de-/aktiviere Elemente
		doEnablings();
	}

	/**
	 * Erzeugt Matrix mit den Klassenvorgaben
	 */
	private void calculate() {

		// Everything is read from the controls at call time, so calculate reflects the form as it
		// is, not the last saved model.
		DisjunctClassQuickFilterElement<U> element1 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox1.getSelectedItem();
		DisjunctClassQuickFilterElement<U> element2 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox2.getSelectedItem();
		// Both stay null here; for static-choice attributes, createColorMatrixDistributionObjectNo
		// looks the choices up on its own.
		List<StaticChoiceAttributeModel> staticChoice1 = null;
		List<StaticChoiceAttributeModel> staticChoice2 = null;
		Integer classCount1 = (Integer) this.classCount1.getValue();
		DisjunctClassFilterRelation relation = getRealRelation();
		Integer classCount2 = (Integer) this.classCount2.getValue();

		ColorMatrixDistributionObject<U> colorMatrixDistributionObject1 = null;
		ColorMatrixDistributionObject<U> colorMatrixDistributionObject2 = null;

		// Any exception from building a distribution, such as a cancelled manual dialog, ends
		// calculate before the matrix pane is touched.
		switch (relation) {
		case NO:
			try {
				colorMatrixDistributionObject1 = createColorMatrixDistributionObjectNo(element1, staticChoice1, classCount1, distributionType1.getSelectedValue(),
						" 1", true);
			} catch (Exception elementException) {
				return;
			}
			// Single mode leaves the second object null. Combination mode builds it only when a
			// second element is selected, using the " 2" title suffix and the second-dimension
			// manual bounds.
			if (element2 != null && combination.isSelected()) {
				try {
					colorMatrixDistributionObject2 = createColorMatrixDistributionObjectNo(element2, staticChoice2, classCount2, distributionType2.getSelectedValue(),
							" 2", false);
				} catch (Exception elementException) {
					return;
				}
			}
			break;
		// With a math relation, one distribution covers the combined value of both elements using
		// the first class count and first distribution type.
		default:
			try {
				colorMatrixDistributionObject1 = createColorMatrixDistributionObjectRelation(element1, classCount1, element2, distributionType1.getSelectedValue(),
						relation, true);
			} catch (Exception elementException) {
				return;
			}
			// der 2. Teil ist komplett eindimensional
			colorMatrixDistributionObject2 = new ColorMatrixDistributionObject<U>(element2, null, 1, null, null);
			break;
		}

		// Erzeuge neu ColorFlow-Object
		CornerColorFlowObject cornerColorFlowObject = new CornerColorFlowObject(upperLeftColorChooserButton.getColor(), upperRightColorChooserButton.getColor(),
				lowerLeftColorChooserButton.getColor(), lowerRightChooserButton.getColor());

		// Erzeuge Farbwerte
		colorMatrixPane.calculate(colorMatrixDistributionObject1, colorMatrixDistributionObject2, relation, cornerColorFlowObject);
	}

	// kann hier auf die letzten 3 Parameter verzichtet werden ?
	private ColorMatrixDistributionObject<U> createColorMatrixDistributionObjectRelation(DisjunctClassQuickFilterElement<U> element1, Integer classCount1,
			DisjunctClassQuickFilterElement<U> element2, DisjunctClassDistributionType distributionType, DisjunctClassFilterRelation relation, boolean first)
			throws Exception {
		// Klasseneinteilung
		List<Tupel<Comparable<?>, Comparable<?>>> classList = null;
		// Relation vorladen
		AttributeValueType attributeValueType = AttributeValueType.INTEGER;
		// The combined values are treated as FLOAT when either element is FLOAT and as INTEGER
		// otherwise. For INTEGER with PART, getEqualDistribution and getManualDistribution work
		// with Double bounds.
		if (element1.getAttributeValueType() == AttributeValueType.FLOAT || element2.getAttributeValueType() == AttributeValueType.FLOAT) {
			attributeValueType = AttributeValueType.FLOAT;
		}

		// Unlike the single-attribute path, relation min/max values are not cached in minMaxMap,
		// so each calculation asks the subclass again.
		AreaLayerModel layer = getLayer();

		// Beschreibe Tupel mit Werten)
		switch (distributionType) {
		case EQUAL:
			// hole min/max bei gleicher Verteilung (Naturale Methode)
			Tupel<Comparable<?>, Comparable<?>> minMax = getMinMaxValues(element1, element2, relation, layer);
			classList = getEqualDistribution(attributeValueType, minMax.getElement1(), minMax.getElement2(), classCount1, relation);
			break;
		// A null class list means the dialog was closed without a valid confirmed input. The
		// exception makes calculate return without changing the matrix.
		case MANUAL:
			// hole min/max bei gleicher Verteilung (Naturale Methode)
			minMax = getMinMaxValues(element1, element2, relation, layer);
			classList = getManualDistribution(attributeValueType, classCount1, minMax.getElement1(), minMax.getElement2(),
					modelEnviroment.getMessageResolver().resolveMessage("messages.filter.quick.disjunct.manualClasses"), first, relation);
			if (classList == null) {
				// Abbruch
				throw new Exception("No manual value set");
			}
			break;
		// Weighted class lists come entirely from the subclass, for both elements and the
		// relation.
		case WEIGHTED:
			classList = getWeightedClassList(element1, element2, classCount1, relation, layer);
			break;
		default:
			break;
		}
		// The object carries the first element only and no static choices.
		return new ColorMatrixDistributionObject<U>(element1, distributionType, classCount1, classList, null);
	}

	private ColorMatrixDistributionObject<U> createColorMatrixDistributionObjectNo(DisjunctClassQuickFilterElement<U> attribute, List<StaticChoiceAttributeModel> staticChoice,
			Integer classCount, DisjunctClassDistributionType distributionType, String titleSuffix, boolean first) throws Exception {
		// Klasseneinteilung
		List<Tupel<Comparable<?>, Comparable<?>>> classList = null;
		// Relation vorladen
		AttributeValueType attributeValueType = attribute.getAttributeValueType();

		AreaLayerModel layer = getLayer();

		// Key
		Long attributeId = null;
		// Setze Key
		if (attribute != null && attribute.getSpecialKey() == null) {
			attributeId = attribute.getDescriptor().getId();
		}

		// The cache key pairs the attribute id, which is null for special keys, with the current
		// layer.
		Tupel<Long, AreaLayerModel> minMaxKey = new Tupel<Long, AreaLayerModel>(attributeId, layer);
		// Special keys share a null id, so their min/max values are not kept between calls
		if (attributeId == null)
			minMaxMap.remove(minMaxKey);

		// Numeric and date attributes get bounds-based class lists; the distribution type decides
		// how the bounds are split.
		switch (attributeValueType) {
		case FLOAT:
		case INTEGER:
		case DATE:
			switch (distributionType) {
			// Min/max values are fetched from the subclass once per key and then reused from
			// minMaxMap.
			case EQUAL:
				// hole min/max bei gleicher Verteilung (Naturale Methode)
				Tupel<Comparable<?>, Comparable<?>> minMax = minMaxMap.get(minMaxKey);
				if (minMax == null) {
					minMax = getMinMaxValues(attribute, layer);
					minMaxMap.put(minMaxKey, minMax);
				}
				classList = getEqualDistribution(attributeValueType, minMax.getElement1(), minMax.getElement2(), classCount, DisjunctClassFilterRelation.NO);
				break;
			case MANUAL:
				// hole min/max bei gleicher Verteilung (Naturale Methode)
				minMax = minMaxMap.get(minMaxKey);
				if (minMax == null) {
					minMax = getMinMaxValues(attribute, layer);
					minMaxMap.put(minMaxKey, minMax);
				}
				// The dimension suffix (" 1" or " 2") is appended to the dialog title, and first
				// picks which remembered manual bounds the dialog starts from and updates.
				classList = getManualDistribution(attributeValueType, classCount, minMax.getElement1(), minMax.getElement2(),
						modelEnviroment.getMessageResolver().resolveMessage("messages.filter.quick.disjunct.manualClasses") + titleSuffix, first,
						DisjunctClassFilterRelation.NO);
				if (classList == null) {
					// Abbruch
					throw new Exception("No manual value set");
				}
				break;
			case WEIGHTED:
				// Weighted lists are not cached and are requested from the subclass on every
				// calculation.
				classList = getWeightedClassList(attribute, classCount, layer);
				break;
			default:
				break;
			}
			break;
		// Static choices come from staticChoiceMap for regular attributes. Special keys keep
		// whatever list was passed in, which calculate passes as null.
		case STATIC_CHOICE:
			if (attributeId != null) {
				staticChoice = staticChoiceMap.get(attributeId);
				if (staticChoice == null) {
					staticChoice = getStaticChoices(attribute);
					staticChoiceMap.put(attributeId, staticChoice);
				}
			}
			break;
		default:
			break;
		}

		// Erzeuge Filter-Objekt MatrixDistributionModel
		ColorMatrixDistributionObject<U> colorMatrixDistributionObject = new ColorMatrixDistributionObject<U>(attribute, distributionType, classCount,
				classList, staticChoice);
		return colorMatrixDistributionObject;
	}

	/**
	 * Berechnet eine gleichverteilte ClassList
	 * 
	 * @param attributeValueType
	 * @param min
	 * @param max
	 * @param classCount
	 * @param relation
	 * @return List
	 */
	private List<Tupel<Comparable<?>, Comparable<?>>> getEqualDistribution(AttributeValueType attributeValueType, Comparable<?> min, Comparable<?> max, int classCount,
			DisjunctClassFilterRelation relation) {
		// classCount tuples are added in every branch below, one per class.
		List<Tupel<Comparable<?>, Comparable<?>>> result = new ArrayList<Tupel<Comparable<?>, Comparable<?>>>(classCount);
		// Both bounds are needed for a real split; otherwise every class gets the same default
		// bounds.
		if (min != null && max != null) {
			// Beschreibe Tupel mit Werten)
			switch (attributeValueType) {
			case FLOAT:
				Double minDouble = (Double) min;
				Double maxDouble = (Double) max;
				getDoubleEqualDistribution(result, minDouble, maxDouble, classCount);
				break;
			case INTEGER:
				// PART with INTEGER attributes produces Double min/max values, so the Double split
				// is used; the other relations keep Integer bounds.
				if (relation == DisjunctClassFilterRelation.PART) {
					Double minPartDouble = (Double) min;
					Double maxPartDouble = (Double) max;
					getDoubleEqualDistribution(result, minPartDouble, maxPartDouble, classCount);
				} else {
					Integer minInteger = (Integer) min;
					Integer maxInteger = (Integer) max;
					getIntegerEqualDistribution(result, minInteger, maxInteger, classCount);
				}
				break;
			case DATE:
				Date minDate = (Date) min;
				Date maxDate = (Date) max;
				getDateEqualDistribution(result, minDate, maxDate, classCount);
				break;
			default:
				break;
			}
		} else {
			// The default value is 0.0 for FLOAT and for INTEGER with PART, 0 for other INTEGER
			// cases, a fixed calendar date for DATE, and null otherwise.
			Comparable<?> defaultValue = null;
			switch (attributeValueType) {
			case FLOAT:
				defaultValue = 0.0;
				break;
			case INTEGER:
				if (relation == DisjunctClassFilterRelation.PART) {
					defaultValue = 0.0;
				} else {
					defaultValue = 0;
				}
				break;
			case DATE:
				GregorianCalendar gc = new GregorianCalendar(0, 0, 0);
				Date date = gc.getTime();
				defaultValue = date;
				break;
			default:
				break;
			}
			// Fallback ohne Min-/Max-Werte
			Tupel<Comparable<?>, Comparable<?>> tupel = new Tupel<Comparable<?>, Comparable<?>>(defaultValue, defaultValue);
			// All classes share one Tupel instance, so changing the bounds of one entry changes
			// them all; a class count of 0 gives an empty list.
			for (int i = 0; i < classCount; i++) {
				result.add(tupel);
			}
		}
		return result;
	}

	/**
	 * Splits the range into classCount steps of (max - min) / classCount and rounds each bound, so
	 * adjacent classes share a boundary. Example: min 0, max 10, 3 classes gives a step of 3.333
	 * and the classes (0,3), (3,7), (7,10).
	 */
	private void getIntegerEqualDistribution(List<Tupel<Comparable<?>, Comparable<?>>> result, Integer minInteger, Integer maxInteger, int classCount) {
		int diff = maxInteger - minInteger;
		double step = (double) diff / classCount;
		double pointer = minInteger;
		for (int i = 0; i < classCount; i++) {
			double nextValue = pointer + step;
			result.add(new Tupel<Comparable<?>, Comparable<?>>((int) Math.round(pointer), (int) Math.round(nextValue)));
			pointer = nextValue;
		}
		// Setze Minimum und Maximum genau auf Minimus und Maximus
		result.get(0).setElement1(minInteger);
		result.get(result.size() - 1).setElement2(maxInteger);
	}

	/**
	 * The same stepping on doubles without rounding. Example: min 0.0, max 1.0, 4 classes gives
	 * (0.0,0.25), (0.25,0.5), (0.5,0.75), (0.75,1.0), where each upper bound equals the next lower
	 * bound.
	 */
	private void getDoubleEqualDistribution(List<Tupel<Comparable<?>, Comparable<?>>> result, Double minDouble, Double maxDouble, int classCount) {
		double diff = maxDouble - minDouble;
		double step = diff / classCount;
		double pointer = minDouble;
		for (int i = 0; i < classCount; i++) {
			double nextValue = pointer + step;
			result.add(new Tupel<Comparable<?>, Comparable<?>>(pointer, nextValue));
			pointer = nextValue;
		}
		// Setze Minimum und Maximum genau auf Minimus und Maximus
		result.get(0).setElement1(minDouble);
		result.get(result.size() - 1).setElement2(maxDouble);
	}

	/**
	 * Dates are split on their millisecond values. Example: a ten-day range in 2 classes splits at
	 * the fifth day, and every bound is rounded to a whole millisecond.
	 */
	private void getDateEqualDistribution(List<Tupel<Comparable<?>, Comparable<?>>> result, Date minDate, Date maxDate, int classCount) {
		long minL = minDate.getTime();
		long maxL = maxDate.getTime();
		long diff = maxL - minL;
		double step = (double) diff / classCount;
		double pointer = minL;
		for (int i = 0; i < classCount; i++) {
			double nextValue = pointer + step;
			result.add(new Tupel<Comparable<?>, Comparable<?>>(new Date(Math.round(pointer)), new Date(Math.round(nextValue))));
			pointer = nextValue;
		}
		// Setze Minimum und Maximum genau auf Minimus und Maximus
		result.get(0).setElement1(minDate);
		result.get(result.size() - 1).setElement2(maxDate);
	}

	/**
	 * Holt manuell eine Klassenverteilung
	 * 
	 * HINWEIS: die Klassenverteilungen gehen von nicht-overlapping-Klassen aus Das heißt, bei den Öffnenden und Schließenden Klammern sind werte, bei denen KEIN Element der
	 * unteren Klasse immer Element der Obheren Klasse sein kann
	 * 
	 * @param attributeValueType
	 * @param classCount
	 * @param min
	 * @param max
	 * @param title
	 * @param first
	 * @param relation
	 * 
	 * @return
	 */
	private List<Tupel<Comparable<?>, Comparable<?>>> getManualDistribution(AttributeValueType attributeValueType, int classCount, Comparable<?> min, Comparable<?> max,
			String title, boolean first, DisjunctClassFilterRelation relation) {
		// The first flag picks the remembered bounds of dimension one or two; they seed the input
		// pane and are replaced after a confirmed input.
		AbstractManualClassInputPane<?> manualClassInputPane = null;
		List<Tupel<Date, Date>> lastManualDateValues = first ? lastManualDateValues1 : lastManualDateValues2;
		List<Tupel<Double, Double>> lastManualFloatValues = first ? lastManualFloatValues1 : lastManualFloatValues2;
		List<Tupel<Integer, Integer>> lastManualIntegerValues = first ? lastManualIntegerValues1 : lastManualIntegerValues2;
		switch (attributeValueType) {
		case FLOAT:
			// INTEGER with PART uses the float pane, because the relation's min/max values are
			// Doubles.
			manualClassInputPane = new FloatManualClassInputPane(classCount, (Double) min, (Double) max, lastManualFloatValues);
			break;
		case INTEGER:
			if (relation == DisjunctClassFilterRelation.PART) {
				manualClassInputPane = new FloatManualClassInputPane(classCount, (Double) min, (Double) max, lastManualFloatValues);
			} else {
				manualClassInputPane = new IntegerManualClassInputPane(classCount, (Integer) min, (Integer) max, lastManualIntegerValues);
			}
			break;
		case DATE:
			manualClassInputPane = new DateManualClassInputPane(classCount, (Date) min, (Date) max, lastManualDateValues);
			break;
		// BOOLEAN and STATIC_CHOICE get no pane, so the method returns null and the caller aborts.
		case BOOLEAN:
		case STATIC_CHOICE:
			break;
		}
		if (manualClassInputPane != null) {
			int d;
			// JOptionPane's YES and OK options have the same value, so Yes counts as confirming.
			// Input that fails checkDisjunct shows a warning and reopens the dialog, while No or
			// closing the dialog ends the loop with null.
			do {
				d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), manualClassInputPane, title, JOptionPane.YES_NO_OPTION);
				if (d == JOptionPane.OK_OPTION) {
					// Prüfe und berechne
					if (manualClassInputPane.checkDisjunct()) {
						List<Tupel<Comparable<?>, Comparable<?>>> classList = null;
						switch (attributeValueType) {
						case FLOAT:
							// The pane's list is copied into Comparable tuples. It is stored in
							// the dimension's field explicitly, because reassigning the local
							// variable would not update that field.
							lastManualFloatValues = ((FloatManualClassInputPane) manualClassInputPane).getClassList();
							classList = new ArrayList<Tupel<Comparable<?>, Comparable<?>>>(lastManualFloatValues.size());
							for (Tupel<Double, Double> tupel : lastManualFloatValues) {
								classList.add(new Tupel<Comparable<?>, Comparable<?>>(tupel.getElement1(), tupel.getElement2()));
							}
							if (first)
								lastManualFloatValues1 = lastManualFloatValues;
							else
								lastManualFloatValues2 = lastManualFloatValues;
							break;
						case INTEGER:
							if (relation == DisjunctClassFilterRelation.PART) {
								lastManualFloatValues = ((FloatManualClassInputPane) manualClassInputPane).getClassList();
								classList = new ArrayList<Tupel<Comparable<?>, Comparable<?>>>(lastManualFloatValues.size());
								for (Tupel<Double, Double> tupel : lastManualFloatValues) {
									classList.add(new Tupel<Comparable<?>, Comparable<?>>(tupel.getElement1(), tupel.getElement2()));
								}
								if (first)
									lastManualFloatValues1 = lastManualFloatValues;
								else
									lastManualFloatValues2 = lastManualFloatValues;
							} else {
								// The pane returns inclusive integer bounds. Every class except
								// the last gets its upper bound raised by 1, so [1,5], [6,10]
								// becomes (1,6), (6,10); the remembered list keeps the values as
								// entered, because max2++ rebinds only the local Integer.
								lastManualIntegerValues = ((IntegerManualClassInputPane) manualClassInputPane).getClassList();
								classList = new ArrayList<Tupel<Comparable<?>, Comparable<?>>>(lastManualIntegerValues.size());
								Iterator<Tupel<Integer, Integer>> iter = lastManualIntegerValues.iterator();
								while (iter.hasNext()) {
									Tupel<Integer, Integer> next = iter.next();
									Integer max2 = next.getElement2();
									if (iter.hasNext()) {
										// wenn kein Nächstes Element existiert, ist Max-Wert exakt, sonst +1
										max2++;
									}
									classList.add(new Tupel<Comparable<?>, Comparable<?>>(next.getElement1(), max2));
								}
								if (first)
									lastManualIntegerValues1 = lastManualIntegerValues;
								else
									lastManualIntegerValues2 = lastManualIntegerValues;
							}
							break;
						case DATE:
							lastManualDateValues = ((DateManualClassInputPane) manualClassInputPane).getClassList();
							classList = new ArrayList<Tupel<Comparable<?>, Comparable<?>>>(lastManualDateValues.size());
							for (Tupel<Date, Date> tupel : lastManualDateValues) {
								classList.add(new Tupel<Comparable<?>, Comparable<?>>(tupel.getElement1(), tupel.getElement2()));
							}
							if (first)
								lastManualDateValues1 = lastManualDateValues;
							else
								lastManualDateValues2 = lastManualDateValues;
							break;
						case BOOLEAN:
						case STATIC_CHOICE:
							break;
						}
						return classList;
					} else {
						JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
								modelEnviroment.getMessageResolver().resolveMessage("messages.filter.quick.disjunct.manualClasses.notDisjunct"),
								modelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.CANCEL_OPTION);
					}
				}
			} while (d == JOptionPane.OK_OPTION);
		}
		// Reached when no pane exists or the user declined the dialog.
		return null;
	}

	/**
	 * Gives subclasses access to the environment passed to the constructor.
	 */
	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Erzeugt eine gewichtete Liste
	 * 
	 * @param element
	 * @param classCount
	 * @param layer
	 * @return
	 */
	protected abstract List<Tupel<Comparable<?>, Comparable<?>>> getWeightedClassList(DisjunctClassQuickFilterElement<U> element, Integer classCount,
			AreaLayerModel layer);

	/**
	 * Holt Min und Max Werte für Element
	 * 
	 * @param element
	 * @return Tupel<Comparable<?>, Comparable<?>>
	 */
	protected abstract Tupel<Comparable<?>, Comparable<?>> getMinMaxValues(DisjunctClassQuickFilterElement<U> element, AreaLayerModel layer);

	/**
	 * Holt Choices (wenn relevant)
	 * 
	 * @param element
	 * @return List<StaticChoiceAttributeModel>
	 */
	protected abstract List<StaticChoiceAttributeModel> getStaticChoices(DisjunctClassQuickFilterElement<U> element);

	/**
	 * Holt Attribute, die alle Informationen enthalten müssen
	 * 
	 * @return Map<String, U>
	 */
	protected abstract Map<String, U> getAttributeDescriptors();

	/**
	 * Hole Min und Max Werte für Relation der Elemente
	 * 
	 * @param element1
	 * @param element2
	 * @param relation
	 * @return Tupel
	 */
	protected abstract Tupel<Comparable<?>, Comparable<?>> getMinMaxValues(DisjunctClassQuickFilterElement<U> element1, DisjunctClassQuickFilterElement<U> element2,
			DisjunctClassFilterRelation relation, AreaLayerModel layer);

	/**
	 * Hole gewichtete ClassList für Relation
	 * 
	 * @param element1
	 * @param element2
	 * @param classCount
	 * @param relation
	 * @param layer
	 * @return List<Tupel<Comparable<?>,Comparable<?>>
	 */
	protected abstract List<Tupel<Comparable<?>, Comparable<?>>> getWeightedClassList(DisjunctClassQuickFilterElement<U> element1,
			DisjunctClassQuickFilterElement<U> element2, Integer classCount, DisjunctClassFilterRelation relation, AreaLayerModel layer);

	/**
	 * Holt das AreaLayerModel
	 * 
	 * @return AreaLayerModel
	 */
	protected abstract AreaLayerModel getLayer();

	/**
	 * Erzeugt Date für Defaultfall
	 * 
	 * @return Date
	 */
	protected Date getDate() {
		// Creates a new Date holding the current time on each call; subclasses can override it.
		return new Date();
	}

	/**
	 * Action, um Calculate-Methode auszulösen
	 */
	private class CalculateAction extends AbstractAction {

		private static final long serialVersionUID = -7684565387057114648L;

		public CalculateAction() {
			// The inner class reads the outer modelEnviroment, so it must be created after the
			// constructor has set that field, as buildLayout does.
			super(modelEnviroment.getMessageResolver().resolveMessage("messages.default.calculate"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Runs a full calculation on the event thread; the same method runs automatically from
			// doEnablings when auto-calculate is checked.
			calculate();
		}
	}

	/**
	 * Gesamt-Listener auf alle Änderungen des Formulars
	 */
	private class TotalListener implements ActionListener, ChangeListener, ItemListener {

		/**
		 * All three callbacks ignore their event and do the same thing, so every kind of change is
		 * handled by one recomputation.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Bedeutet: Radio-Button wurde getoggled
			doEnablings();
		}

		/**
		 * Fired by the spinners and the color chooser buttons.
		 */
		@Override
		public void stateChanged(ChangeEvent e) {
			// Bedeutet: Nummernwert wurde verändert
			doEnablings();
		}

		/**
		 * Fired for both the deselected and the selected item, so one combo change calls
		 * doEnablings twice; the lock does not merge these two calls.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Bedeutet: Combobox wurde geändert (Item ausgewählt)
			doEnablings();
		}
	}

	// Lock, um von einem Enable-Statechange nicht mehrere neary gleichzeitige Folgen zu erzeugen
	private boolean enableLock = false;

	/**
	 * En- désablen bei Statechanges
	 * 
	 * 
	 * Enabled/Desabled Elemente im Pane je nach Einstellung
	 */
	private void doEnablings() {
		// Rebuilding the combos and setting spinner values fire events that call back here; while
		// the lock is set those calls return at once, so each pass finishes on one consistent
		// state.
		if (enableLock == false) {
			enableLock = true;
			// Every control starts disabled, and only the branch for the selected mode turns
			// controls on; the lower color choosers stay disabled outside combination mode.
			boolean classCount1Enable = false;
			boolean distributionType1Enable = false;
			boolean relationEnbale = false;
			boolean attributeDescriptorComboBox2Enable = false;
			boolean classCount2Enable = false;
			boolean distributionType2Enable = false;
			boolean lowerColorChooserEnable = false;

			// Hole aktuelle Daten von Combobox
			@SuppressWarnings("unchecked")
			DisjunctClassQuickFilterElement<U> selected1 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox1.getSelectedItem();
			@SuppressWarnings("unchecked")
			DisjunctClassQuickFilterElement<U> selected2 = (DisjunctClassQuickFilterElement<U>) attributeDescriptorComboBox2.getSelectedItem();

			// Alle zur verfügung stehenden AttributeDescriptors ...
			List<DisjunctClassQuickFilterElement<U>> descValues = new LinkedList<DisjunctClassQuickFilterElement<U>>();
			// Erzeuge selbe Map wie zu Beginn
			Collection<U> attributeDescriptors = this.attributeDescriptors.values();
			List<SpecialAttributeValueKey> specialKeys = getSpecialKeys();

			// Single mode offers all elements and uses only the first dimension.
			if (single.isSelected()) {
				// alle Objekte
				attributeDescriptors.forEach(descriptor -> {
					descValues.add(new DisjunctClassQuickFilterElement<>(descriptor));
				});
				specialKeys.forEach(special -> {
					descValues.add(new DisjunctClassQuickFilterElement<>(special));
				});

				// Prüfe Objekt 1 (in jedem Falle gesetzt)
				// Tripel-Werte: 1=isNumber, 2=isDate, 3=Fixed classCount
				if (selected1 != null) {
					// A fixed class count (3 for BOOLEAN, the capped number of choices for
					// STATIC_CHOICE) is written into the spinner, and the spinner stays disabled.
					Tripel<Boolean, Boolean, Integer> tripel = getDescriptorValues(selected1);
					Integer fixedCount = tripel.getElement3();
					if (fixedCount != null)
						classCount1.setValue(fixedCount);
					else
						classCount1Enable = true;
					// A distribution type can be chosen only for number and date attributes.
					distributionType1Enable = tripel.getElement1() || tripel.getElement2();
				}
			} else if (combination.isSelected()) {
				// alle Objekte
				attributeDescriptors.forEach(descriptor -> {
					descValues.add(new DisjunctClassQuickFilterElement<>(descriptor));
				});
				specialKeys.forEach(special -> {
					descValues.add(new DisjunctClassQuickFilterElement<>(special));
				});

				// Activiere Selectbox 2
				attributeDescriptorComboBox2Enable = true;

				// Prüfe Objekt 1 (in jedem Falle gesetzt)
				// Tripel-Werte: 1=isNumber, 2=isDate, 3=Fixed classCount
				if (selected1 != null) {
					Tripel<Boolean, Boolean, Integer> tripel = getDescriptorValues(selected1);
					Integer fixedCount = tripel.getElement3();
					if (fixedCount != null)
						classCount1.setValue(fixedCount);
					else
						classCount1Enable = true;
					distributionType1Enable = tripel.getElement1() || tripel.getElement2();
				}
				// Prüfe Objekt 2 (in jedem Falle gesetzt)
				if (selected2 != null) {
					Tripel<Boolean, Boolean, Integer> tripel = getDescriptorValues(selected2);
					Integer fixedCount = tripel.getElement3();
					if (fixedCount != null)
						classCount2.setValue(fixedCount);
					else
						classCount2Enable = true;
					// ist Nummer oder Datum
					distributionType2Enable = tripel.getElement1() || tripel.getElement2();
				}

				// Untere Farbwähler nur bei mehr als einer Klasse in Dimension 2
				Integer classCount2Value = (Integer) classCount2.getValue();
				// Example: a second class count of 1 disables the lower left and lower right color
				// buttons, and a count of 2 enables them.
				lowerColorChooserEnable = classCount2Value > 1;
			} else if (mathCombination.isSelected()) {
				// Nur Zahlen - Vereinige selected
				boolean containsSelected1 = false;
				boolean containsSelected2 = false;
				for (U descriptor : attributeDescriptors) {
					switch (descriptor.getAttributeValueType()) {
					case FLOAT:
					case INTEGER:
						// Erzeugt Element als Variable, damit man prüfen kann, ob enthalten
						DisjunctClassQuickFilterElement<U> element = new DisjunctClassQuickFilterElement<U>(descriptor);
						descValues.add(element);
						// EqualsBuilder compares the elements with equals and handles a null
						// selection without failing.
						if (new EqualsBuilder().append(element, selected1).isEquals())
							containsSelected1 = true;
						if (new EqualsBuilder().append(element, selected2).isEquals())
							containsSelected2 = true;
						break;
					default:
						break;
					}
				}
				for (SpecialAttributeValueKey special : specialKeys) {
					switch (special.getAttributeValueType()) {
					case FLOAT:
					case INTEGER:
						// Erzeugt Element als Variable, damit man prüfen kann, ob enthalten
						DisjunctClassQuickFilterElement<U> element = new DisjunctClassQuickFilterElement<U>(special);
						descValues.add(element);
						if (new EqualsBuilder().append(element, selected1).isEquals())
							containsSelected1 = true;
						if (new EqualsBuilder().append(element, selected2).isEquals())
							containsSelected2 = true;
						break;
					default:
						break;
					}
				}
				// With no numeric elements both combos end up empty and unselected.
				if (descValues.isEmpty()) {
					// ..setze selected nicht gesetzt
					selected1 = null;
					selected2 = null;
				} else {
					// In jedem Falle enthält das erste, auch wenn 1 oder 2 nicht enthalten ist
					DisjunctClassQuickFilterElement<U> firstDesc = descValues.get(0);
					if (!containsSelected1)
						selected1 = firstDesc;
					if (!containsSelected2)
						selected2 = firstDesc;
				}

				// Every control except the lower color choosers is enabled, so class counts stay
				// editable here even for fixed-count types.
				attributeDescriptorComboBox2Enable = true;
				classCount1Enable = true;
				classCount2Enable = true;
				distributionType1Enable = true;
				distributionType2Enable = true;
				relationEnbale = true;
			}
			// The computed flags are applied in one place after the mode branches.
			classCount1.setEnabled(classCount1Enable);
			distributionType1.setEnabled(distributionType1Enable);
			relation.setEnabled(relationEnbale);

			attributeDescriptorComboBox2.setEnabled(attributeDescriptorComboBox2Enable);
			classCount2.setEnabled(classCount2Enable);
			distributionType2.setEnabled(distributionType2Enable);

			// Both combos get the same element list; in combination mode this means the second
			// combo also offers non-numeric elements. The selection is restored by equals on the
			// newly created elements.
			DefaultComboBoxModel<DisjunctClassQuickFilterElement<U>> dcm1 = (DefaultComboBoxModel<DisjunctClassQuickFilterElement<U>>) attributeDescriptorComboBox1
					.getModel();
			dcm1.removeAllElements();
			descValues.forEach(element -> {
				dcm1.addElement(element);
			});
			attributeDescriptorComboBox1.setSelectedItem(selected1);
			DefaultComboBoxModel<DisjunctClassQuickFilterElement<U>> dcm2 = (DefaultComboBoxModel<DisjunctClassQuickFilterElement<U>>) attributeDescriptorComboBox2
					.getModel();
			dcm2.removeAllElements();
			descValues.forEach(element -> {
				dcm2.addElement(element);
			});
			attributeDescriptorComboBox2.setSelectedItem(selected2);

			// While auto-calculate is checked, the calculate button is disabled.
			calculateAction.setEnabled(!autoCalculate.isSelected()); // nur Enable, wenn kein Autocalc

			// Both lower color buttons share one flag.
			lowerLeftColorChooserButton.setEnabled(lowerColorChooserEnable);
			lowerRightChooserButton.setEnabled(lowerColorChooserEnable);
			// Lock wieder freigeben
			enableLock = false;
			// Anmerkung: Der Enable-Lock unterdrückt rekursive Aufrufe durch die Listener
			// Nested listener calls made while the lock is held skip this whole block, so calculate
			// runs once per user change when auto-calculate is on.
			if (autoCalculate.isSelected()) {
				// Any manual distribution opens its input dialog again here, on every change the
				// user makes.
				calculate();
			}
		}
	}

	/**
	 * Hole Auskunft über Descriptoren
	 * 
	 * @param value
	 * @return Tripel<Boolean,Boolean,Integer>
	 */
	private Tripel<Boolean, Boolean, Integer> getDescriptorValues(DisjunctClassQuickFilterElement<U> value) {
		// The result holds (isNumber, isDate, fixedCount); fixedCount is null for numbers and
		// dates.
		boolean isNumber = false;
		boolean isDate = false;
		Integer fixedCount = null;
		switch (value.getAttributeValueType()) {
		case FLOAT:
		case INTEGER:
			isNumber = true;
			break;
		case BOOLEAN:
			// BOOLEAN attributes always get 3 classes, which stays within MAX_CLASSES_COUNT.
			fixedCount = Math.min(3, MAX_CLASSES_COUNT);
			break;
		case DATE:
			isDate = true;
			break;
		case STATIC_CHOICE:
			Long attributeId = null;
			if (value != null && value.getSpecialKey() == null)
				attributeId = value.getDescriptor().getId();
			// Choices are cached by attribute id, and special keys share the null id. Example: 14
			// choices give a fixed count of 10, because the count is capped at MAX_CLASSES_COUNT.
			List<StaticChoiceAttributeModel> staticChoices = staticChoiceMap.get(attributeId);
			if (staticChoices == null) {
				staticChoices = getStaticChoices(value);
				staticChoiceMap.put(attributeId, staticChoices);
			}
			// Maximum 10
			fixedCount = Math.min(staticChoices.size(), MAX_CLASSES_COUNT);
			break;
		}
		// The caller uses element1 and element2 only to enable the distribution combo, and
		// element3 only to set and lock the class count.
		return new Tripel<Boolean, Boolean, Integer>(isNumber, isDate, fixedCount);
	}
}
