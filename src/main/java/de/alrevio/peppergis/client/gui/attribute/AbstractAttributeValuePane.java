/*
 * Builds a Swing form with one labeled editor per attribute descriptor of a model, and moves
 * values between those editors and attribute value models. The constructors filter the
 * descriptors. buildLayout then creates each component, stores it in valueComponentMap under (key,
 * ComponentType) and stores its descriptor in descriptorMap under the key; every later method
 * finds components through these two maps. fillValues loads stored values into the VALUE editors,
 * adaptValuesToModel validates the editors and writes changed ones back as dated values, and
 * clearValues and setEnabled reset or lock the editors. Subclasses supply storage through the
 * abstract methods and turn on change tracking by overriding addListeners and getT.
 */
package de.alrevio.peppergis.client.gui.attribute;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.BooleanComboBox;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.FileBasedImageValuePane;
import de.alrevio.peppergis.client.gui.common.FileBasedPdfValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueModel;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.attribute.AttributeValueDescriptor;
import de.alrevio.peppergis.type.attribute.StaticChoiceValue;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.numberchecker.IbanChecker;
import de.alrevio.util.numberchecker.SocialInsuranceNumberChecker;
import de.alrevio.util.numberchecker.TaxNumberChecker;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T is the model whose attributes are shown and is handed to the storage hooks. S is the stored
 * attribute value that deleteAttributeValue deletes. U and V are passed through to the descriptor
 * and value models. A pane's maps are filled once, in buildLayout, and are never rebuilt. A new
 * set of descriptors therefore needs a new pane.
 */
public abstract class AbstractAttributeValuePane<T extends Model, S extends Model, U extends Model, V extends Model> extends JPanel {

	/**
	 * Each descriptor gets one VALUE editor that follows its descriptor's editability. When the
	 * pane is built with aggregate or special set, it also gets a read-only AGGREGATE or SPECIAL
	 * companion, which only setAggregateValue and setSpecialValue fill.
	 */
	public enum ComponentType {
		VALUE,
		AGGREGATE,
		SPECIAL
	}
	
	/**
	 * Chooses how checkData treats empty obligatory fields. IGNORE skips the check. WARNING lets
	 * an update through when obligatory fields are the only failures. DENY refuses any failure.
	 */
	public enum ObligatoryType {
		IGNORE,
		WARNING,
		DENY
	}
	
	private static final long serialVersionUID = -4048530470721346321L;

	/**
	 * Keyed by descriptor key plus component type, so one key can map to up to three editors. The
	 * value is the inner editor, so for TEXT it is the JTextArea and not its scroll pane. It may
	 * hold null for a DISTRIBUTION_QUALITY descriptor when no combo box is created.
	 */
	private Map<Tupel<String, ComponentType>, JComponent> valueComponentMap;

	/**
	 * Holds only descriptors that passed isToShow. Every loop over "all attributes" in this class
	 * iterates these values, so hidden descriptors are never validated, written or cleared.
	 */
	private Map<String, AttributeValueDescriptorModel<U, V>> descriptorMap;
	/**
	 * Holds the latest changed/unchanged verdict per editor, as reported by its change listener;
	 * hasUncommittedChanges ORs these values. It stays empty unless addListeners is overridden to
	 * return true.
	 */
	private Map<JComponent, Boolean> hasChangesMap;

	private ModelEnviroment modelEnviroment;
	
	/**
	 * Holds the validator per descriptor key, filled only for STRING attributes whose key matches
	 * a special format (IBAN, national insurance number, tax id).
	 */
	private Map<String, Function<Object, Tupel<String, Serializable[]>>> valueCheckerMap;

	/**
	 * Pane-wide editability. A descriptor's VALUE editor is editable only if both this flag and
	 * the descriptor allow it, unless isNew is set.
	 */
	private boolean editable = true;
	private boolean aggregate = false;
	private boolean special = false;
	/**
	 * When true, every VALUE editor is built editable whatever this.editable or the descriptor's
	 * own flag says.
	 */
	private boolean isNew = false;
	/**
	 * When true, adaptValuesToModel, the checks and setEnabled also treat descriptors that are not
	 * editable as editable, and setEnabled stops forcing the STATUS and SUB_STATUS combos on.
	 */
	private boolean alwaysEditable = false;
	
	private DateProvider dateProvider;
	
	/**
	 * Set only while fillValuesInternal loads values. While it is set, adaptValuesToModel returns
	 * an empty list and writes nothing back.
	 */
	private boolean updateLock = false;

	/**
	 * Integer.MAX_VALUE rows per column makes buildLayout place all rows in a single label/value
	 * column pair.
	 */
	public AbstractAttributeValuePane(T t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		this(t, groups, Integer.MAX_VALUE, modelEnviroment, dateProvider);
	}

	public AbstractAttributeValuePane(T t, Set<AttributeGroupModel> groups, ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
		this(t, groups, Integer.MAX_VALUE, modelEnviroment, editable, dateProvider);
	}

	public AbstractAttributeValuePane(T t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, DateProvider dateProvider) {
		this(t, groups, rowsPerCol, modelEnviroment, true, dateProvider);
	}
	
	/**
	 * Gets every descriptor of t from the subclass, optionally narrows them to the given groups,
	 * then builds the form. The fields must be set before buildLayout runs, because layout reads
	 * modelEnviroment and editable and the listeners later read dateProvider.
	 */
	public AbstractAttributeValuePane(T t, Set<AttributeGroupModel> groups, int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.dateProvider = dateProvider;
		Collection<AttributeValueDescriptorModel<U, V>> descriptors = getAttributeValueDescriptors(t);
		// A null groups set means no filtering. A non-null set keeps only descriptors whose group
		// it contains, so descriptors without a group are always dropped, and an empty set hides
		// everything.
		if (groups != null) {
			Collection<AttributeValueDescriptorModel<U, V>> filtered = new LinkedList<>();
			for (AttributeValueDescriptorModel<U, V> descriptor : descriptors) {
				AttributeGroupModel attributeGroup = descriptor.getAttributeGroup();
				if (attributeGroup != null) {
					if (groups.contains(attributeGroup)) {
						filtered.add(descriptor);
					}
				}
			}
			descriptors = filtered;
		}
		buildLayout(descriptors, rowsPerCol);
	}

	public AbstractAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>>  descriptors, ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
		this(descriptors, Integer.MAX_VALUE, modelEnviroment, editable, dateProvider);
	}
	
	/**
	 * Takes ready-made descriptors and skips the group filter; aggregate, special and isNew keep
	 * their false defaults.
	 */
	public AbstractAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>>  descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable, DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.dateProvider = dateProvider;
		buildLayout(descriptors, rowsPerCol);
	}

	public AbstractAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>>  descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable, boolean aggregate, boolean special, DateProvider dateProvider) {
		this(descriptors, rowsPerCol, modelEnviroment, editable, aggregate, special, false, dateProvider);
	}
	
	
	/**
	 * The only constructor that sets aggregate, special or isNew. These flags must be set before
	 * buildLayout, which reads them to decide how many editors per descriptor to create.
	 */
	public AbstractAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>>  descriptors, int rowsPerCol, ModelEnviroment modelEnviroment, boolean editable, boolean aggregate, boolean special, boolean isNew, DateProvider dateProvider) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.aggregate = aggregate;
		this.special = special;
		this.isNew = isNew;
		this.dateProvider = dateProvider;
		buildLayout(descriptors, rowsPerCol);
	}

	public AbstractAttributeValuePane(Collection<AttributeValueDescriptorModel<U, V>>  descriptors, ModelEnviroment modelEnviroment, boolean editable, boolean aggregate, boolean special, DateProvider dateProvider) {
		this(descriptors, Integer.MAX_VALUE, modelEnviroment, editable, aggregate, special, dateProvider);
	}
	
	/**
	 * Creates all editors and arranges them in SpringLayout grids. Normal-size rows go into one
	 * grid anchored west. Big editors (TEXT areas) go into a second, stretched grid below it when
	 * isStrechBigComponents is true. Both grids sit in a one-column wrapper placed at the top of
	 * this BorderLayout pane.
	 */
	private void buildLayout(Collection<AttributeValueDescriptorModel<U, V>> descriptors, Integer rowsPerCol) {
		valueComponentMap = new HashMap<>();
		descriptorMap = new HashMap<>();

		hasChangesMap = new HashMap<>();

		valueCheckerMap = new HashMap<>();
		
		// Only descriptors accepted by isToShow get editors and map entries.
		// attachDescriptorSubValues below still receives the full, unfiltered collection.
		List<AttributeValueDescriptorModel<U,V>> toShows = new LinkedList<>();
		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptors) {
			if (isToShow(attributeValueDescriptorModel)) {
				toShows.add(attributeValueDescriptorModel);
			}
		}
		
		WidthUnifier widthUnifier = new WidthUnifier();
		
		JPanel wrapperPane = new JPanel(new SpringLayout());

		JPanel yetAnotherWrapperPane = new JPanel(new BorderLayout());
		
		JPanel paneForNormalSizeComponents = new JPanel(new SpringLayout());

		// Read once here so this method's grid choices match the placement already decided inside
		// addComponentEntry, which calls the same hook.
		boolean stretchBigComponents = isStrechBigComponents();
		JPanel paneForBigSizeComponents = stretchBigComponents ? new JPanel(new SpringLayout()) : null;

		Collection<Component> normalSizeComponents = new LinkedList<>();
		Collection<Component> bigSizeComponents = new LinkedList<>();
		WidthUnifier labelWidthUnifier = new WidthUnifier();

		attachDescriptorSubValues(descriptors);

		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : toShows) {

			String tKey = attributeValueDescriptorModel.getKey();

			Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
			descriptorMap.put(tKey, attributeValueDescriptorModel);


			// isNew makes every VALUE editor editable. Otherwise both the descriptor and the pane
			// must allow editing.
			boolean editable = isNew || (attributeValueDescriptorModel.getEditable() && this.editable);
			// With aggregate or special on, the editable VALUE label gets a resolved "manual"
			// suffix, so it can be told apart from its read-only companions on the same form.
			Tupel<JComponent,  Function<Object, Tupel<String, Serializable[]>>> tupel = addComponentEntry(normalSizeComponents, bigSizeComponents, attributeValueDescriptorModel, editable, (aggregate || special ? (" " + modelEnviroment.getMessageResolver().resolveMessage("messages.default.manual")) : ""), widthUnifier, labelWidthUnifier);
			JComponent component = tupel.getElement1();
			valueComponentMap.put(key, component);

			// Only special STRING fields return a checker. Other types leave valueCheckerMap
			// without an entry for their key.
			Function<Object, Tupel<String, Serializable[]>> valueChecker = tupel.getElement2();
			if (valueChecker != null) {
				valueCheckerMap.put(tKey, valueChecker);
			}
			
			// The companion editor is always read-only, gets its own label suffix, and is added to
			// the same component lists. It therefore takes its own label/value cells in the grid.
			if (aggregate) {
				key = new Tupel<>(tKey, ComponentType.AGGREGATE);
				tupel = addComponentEntry(normalSizeComponents, bigSizeComponents, attributeValueDescriptorModel, false, (" " + modelEnviroment.getMessageResolver().resolveMessage("messages.default.aggregate")), widthUnifier, labelWidthUnifier);
				component = tupel.getElement1();
				valueComponentMap.put(key, component);
			}
			
			if (special) {
				key = new Tupel<>(tKey, ComponentType.SPECIAL);
				tupel = addComponentEntry(normalSizeComponents, bigSizeComponents, attributeValueDescriptorModel, false, (" " + modelEnviroment.getMessageResolver().resolveMessage("messages.area.mark")), widthUnifier, labelWidthUnifier);
				component = tupel.getElement1();
				valueComponentMap.put(key, component);				
			}
			
		}
		
		// Runs after every editor and label exists, so the editor column and the label column each
		// end up one common width.
		widthUnifier.unifyWidth();
		labelWidthUnifier.unifyWidth();


		// Counts the grid cells already filled by the normal grid. Each entry contributes two
		// (label plus value panel), and big entries count too when they are not stretched into
		// their own grid.
		int tSize = normalSizeComponents.size() + (stretchBigComponents ? 0 : bigSizeComponents.size());
		
		// dSize counts tSize once more for each of the aggregate and special flags that is on, and
		// this figure only drives the column and row arithmetic below. For example, tSize 6 with
		// aggregate on gives dSize 12.
		int dSize = tSize + (aggregate ? tSize : 0) + (special ? tSize : 0);		
		
		// Ceiling division of cells by rowsPerCol. Example: dSize 6 and rowsPerCol 4 give 6/4 = 1,
		// plus 1 for the remainder 2, so 2 columns. With Integer.MAX_VALUE and a positive dSize
		// this is always 1.
		int cols = (dSize / rowsPerCol) +  ((dSize % rowsPerCol) == 0 ? 0 : 1);
		
		// Rounds an odd column count up to even, so cells pair into label/value columns: 1 becomes
		// 2, 3 becomes 4, and 2 stays 2.
		cols += (cols % 2);
		
		// Rows are capped by rowsPerCol. With the default Integer.MAX_VALUE, rows equals dSize.
		int rows = Math.min(rowsPerCol, dSize);
		
		// The clamps keep the grid at least 1 by 1 when there are no components. For dSize 0 this
		// gives 1 cell and one filler label.
		int emptySize = Math.max(rows, 1) * Math.max(cols, 1);
		
		
		for (Component component : normalSizeComponents) {
			paneForNormalSizeComponents.add(component);			
		}

		for (Component component : bigSizeComponents) {
			if (stretchBigComponents) {
				paneForBigSizeComponents.add(component);
			} else {
				paneForNormalSizeComponents.add(component);
			}
		}		

		
		// Pads the normal grid with empty labels up to rows times cols cells, since
		// makeCompactGrid expects a full grid. Example: tSize 6, rows 4, cols 2 add two blank
		// labels.
		for (int i = tSize; i < emptySize; i++) {
			paneForNormalSizeComponents.add(new JLabel(""));
		}
		
		
		// The grid is laid out only when it holds real rows. An empty grid keeps its single filler
		// label and no constraints.
		if (!normalSizeComponents.isEmpty() || (!stretchBigComponents && !bigSizeComponents.isEmpty())) {
			SpringUtilities.makeCompactGrid(paneForNormalSizeComponents,
					Math.max(rows, 1), Math.max(cols, 1),
					5, 5, //initX, initY
					4, 2); //xPad, yPad
		}

		if (stretchBigComponents) {
			if (!bigSizeComponents.isEmpty()) {
				// Big entries also come in label/panel pairs, so half the count gives the rows of
				// a two-column grid. Four components give two rows.
				SpringUtilities.makeCompactGrid(paneForBigSizeComponents,
						Math.max(bigSizeComponents.size() / 2, 1), 2,
						5, 5, //initX, initY
						4, 2); //xPad, yPad
			}
		}
		
		// WEST keeps the normal grid at its preferred width instead of stretching it to the pane's
		// width.
		yetAnotherWrapperPane.add(paneForNormalSizeComponents, BorderLayout.WEST);
		wrapperPane.add(yetAnotherWrapperPane);
		if (stretchBigComponents) {
			wrapperPane.add(paneForBigSizeComponents);
		}
		// Lay out the panel.
		SpringUtilities.makeCompactGrid(wrapperPane,
				1 + (stretchBigComponents ? 1 : 0), 1, //rows, cols
				2, 2, // initX, initY
				4, 8); //xPad, yPad		

		// NORTH keeps the form at its preferred height at the top of the pane.
		add(wrapperPane, BorderLayout.NORTH);
		
	}

	/**
	 * Default true: TEXT areas go into a separate grid that stretches them. Overriding to false
	 * puts them as normal rows with a fixed 40-column width and a top-aligned label.
	 */
	protected boolean isStrechBigComponents() {
		return true;
	}

	/**
	 * Receives every descriptor given to the constructor, hidden ones included, before any editor
	 * is created.
	 */
	protected abstract void attachDescriptorSubValues(Collection<AttributeValueDescriptorModel<U, V>> descriptors);

	/**
	 * Fills the read-only aggregate companion of the given key. It does nothing when the pane was
	 * built without aggregate or the key has no shown descriptor.
	 */
	public void setAggregateValue(String tKey, Object value) {
		Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.AGGREGATE);
		setAggregateOrSpecialValue(key, value);
	}

	public void setSpecialValue(String tKey, Object value) {
		Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.SPECIAL);
		setAggregateOrSpecialValue(key, value);
	}
	
	/**
	 * Fills an AGGREGATE or SPECIAL editor from a raw value whose Java type must match the
	 * attribute type: Boolean, Long epoch millis for DATE, Integer for INTEGER and TIME, Double
	 * for FLOAT, String, StaticChoiceValue, byte[] or DistributionOrderModel. A value of another
	 * type fails the cast with ClassCastException.
	 */
	private void setAggregateOrSpecialValue(Tupel<String, ComponentType> key, Object value) {
		JComponent component = valueComponentMap.get(key);
		AttributeValueDescriptorModel<U, V> attributeValueDescriptor = descriptorMap.get(key.getElement1());
		// The editor and its descriptor are stored together in buildLayout, so a non-null editor
		// implies the descriptor lookup succeeded.
		if (component != null) {
			AttributeValueType attributeValueType = attributeValueDescriptor.getAttributeValueType();
			if (attributeValueType != null) {
				switch (attributeValueType) {
				case BOOLEAN:
					BooleanComboBox checkBox = (BooleanComboBox) component;
					Boolean booleanValue = (Boolean) value;
					checkBox.setSelectedItem(booleanValue);
					break;
				case DATE:
					AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
					Long longValue = (Long) value;
					dateField.setValue(longValue == null ? null : new Date(longValue));
					break;
				case INTEGER:
					AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
					if (value == null) {
						intField.setValue(null);
					} else {
						Integer intValue = (Integer) value;
						intField.setValue(intValue);
					}
					break;
				case STATIC_CHOICE:
					@SuppressWarnings("unchecked")
					JComboBox<StaticChoiceValueItem> comboBox = (JComboBox<StaticChoiceValueItem>) component;
					@SuppressWarnings("unchecked")
					StaticChoiceValue<V, U> staticChoiceValue = (StaticChoiceValue<V, U>) value;

					// Matches by the choices' getValue, not by identity. A null value selects the
					// empty first item.
					boolean found = false;
					for (int i = 0; i < comboBox.getItemCount(); i++) {
						StaticChoiceValueItem staticChoiceValueItem = comboBox.getItemAt(i);

						@SuppressWarnings("unchecked")
						StaticChoiceValue<V, U> other = staticChoiceValueItem.getStaticChoiceValue();
						if ((staticChoiceValue == null && other == null)
								|| (staticChoiceValue != null && other != null && new EqualsBuilder().append(staticChoiceValue.getValue(), other.getValue()).isEquals())) {				
							comboBox.setSelectedIndex(i);
							found = true;
							break;
						}
					}
					// An unknown choice falls back to index 0, the empty entry that
					// createStaticChoiceComboBox always inserts first.
					if (!found) {
						comboBox.setSelectedIndex(0);
					}
					break;
				case STRING:
					JTextField textField = (JTextField) component;
					String textValue = (String) value;
					textField.setText(textValue == null ? "" : textValue);
					break;
				case TEXT:
					JTextArea textArea = (JTextArea) component;
					String textAreaValue = (String) value;
					textArea.setText(textAreaValue == null ? "" : textAreaValue);
					break;
				case FLOAT:
					AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
					if (value == null) {
						doubleField.setValue(null);
					} else {
						Double doubleValue = (Double) value;
						doubleField.setValue(doubleValue);
					}
					break;
				case TIME:
					AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
					timeField.setValue((Integer) value);
					
					break;
				case IMAGE:
					FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
					attributeImageValuePane.setValue((byte[]) value);
					break;
				case PDF_DOWN:
					FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
					attributePdfValuePane.setValue((byte[]) value);
					break;
				case DISTRIBUTION_QUALITY:
					@SuppressWarnings("unchecked")
					AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;

					// Preselects the first item so that an order missing from the list still
					// leaves a defined selection.
					distributionOrderComboBox.setSelectedIndex(0);					
					DistributionOrderModel distributionOrder = (DistributionOrderModel) value;
					for (int i = 0; i < distributionOrderComboBox.getItemCount(); i++) {
						DistributionOrderModel currentOrder = distributionOrderComboBox.getItemAt(i);
						if (new EqualsBuilder().append(distributionOrder, currentOrder).isEquals()) {
							distributionOrderComboBox.setSelectedIndex(i);
							break;
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Creates one editor for the descriptor's type and adds a label plus value panel to either the
	 * normal or the big collection. It returns the inner editor, which is also what all other
	 * methods cast and read, together with an optional value checker. An attribute type without a
	 * case gets no editor, only a label registered with labelWidthUnifier.
	 */
	private Tupel<JComponent, Function<Object, Tupel<String, Serializable[]>>> addComponentEntry(Collection<Component> normalSizeComponents, Collection<Component> bigSizeComponents, AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel, boolean editable, String suffix, WidthUnifier widthUnifier, WidthUnifier labelWidthUnifier) {
		boolean stretchBigComponents = isStrechBigComponents();
		JComponent toAdd = null;
		JComponent bigComponentToAdd = null;
		JComponent component = null;
		Function<Object, Tupel<String, Serializable[]>> valueChecker = null;
		boolean labelTop = false;
		switch (attributeValueDescriptorModel.getAttributeValueType()) {
		case BOOLEAN:
			BooleanComboBox booleanComboBox = new BooleanComboBox(true);
			if (addListeners()) {
				booleanComboBox.addItemListener(new ItemListener() {

					@Override
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							T t = getT();
							if (t != null) {
								// Every change listener follows this pattern. It fetches the
								// current stored values for getT() and compares them with this
								// editor alone, then records the verdict, so restoring the stored
								// value clears the flag again. It does nothing while getT()
								// returns null, which is the default.
								handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), booleanComboBox), booleanComboBox);
							}
						}
					}
				});
			}
			component = booleanComboBox;
			component.setEnabled(editable);
			toAdd = component;
			break;
		case DATE:
			AttributeDatePickerValuePanel dateSpinner = new AttributeDatePickerValuePanel();
			if (addListeners()) {
				dateSpinner.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), dateSpinner), dateSpinner);
						}
					}
				});
			}
			dateSpinner.setEnabled(editable);
			component = dateSpinner;
			toAdd = component;
			break;
		case INTEGER:
            // Lower and upper limits come from the descriptor's attached object. Either may be
            // null, meaning no bound on that side.
            Tupel<Double, Double> limitNumbers1 = getAttibuteLimitValues(attributeValueDescriptorModel.getAttachedObject());

            Double value1 = 0.0D;
            Double stepSize1 = 1.0D;
            // Starts the spinner at 0 and clamps that into the limits. With lower 5 it starts at
            // 5, with upper −3 it starts at −3, and with no limits it stays 0.
            if (limitNumbers1.getElement1() != null && value1 < limitNumbers1.getElement1().doubleValue()) {
                value1 = limitNumbers1.getElement1();
            } else if (limitNumbers1.getElement2() != null && value1 > limitNumbers1.getElement2().doubleValue()) {
                value1 = limitNumbers1.getElement2();
            }
            final AttributeNumberSpinnerPanel spinnerInt = new AttributeNumberSpinnerPanel(value1, limitNumbers1.getElement1(), limitNumbers1.getElement2(), stepSize1);
            spinnerInt.setEnabled(editable);
            if (addListeners()) {
                spinnerInt.addChangeListener(new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent e) {
                        T t = getT();
                        if (t != null) {
                            handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), spinnerInt), spinnerInt);
                        }
                    }
                });
            }
            component = spinnerInt;
            toAdd = component;
            break;
		case STATIC_CHOICE:
			component = createStaticChoiceComboBox(attributeValueDescriptorModel, editable);
			toAdd = component;
			break;
		case STRING:
			// STRING keys that match a special format get a formatted field with its own coloring
			// listener and a checker. Other STRING keys get a plain 10-column text field.
			Tupel<JComponent, Function<Object, Tupel<String, Serializable[]>>> specialTupel = getStringSpecialComponent(attributeValueDescriptorModel);
			if (specialTupel == null) {
				final JTextField textField = new JTextField(10);
				textField.setEditable(editable);
				if (addListeners()) {
					textField.getDocument().addDocumentListener(new DocumentListener() {

						@Override
						public void removeUpdate(DocumentEvent e) {
							handleChange();
						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							handleChange();
						}

						@Override
						public void changedUpdate(DocumentEvent e) {
							handleChange();
						}

						private void handleChange() {
							T t = getT();
							if (t != null) {
								handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), textField), textField);
							}
						}
					});
				}
				component = textField;
				toAdd = component;
			} else {
				// The special field gets no uncommitted-change listener. Its edits therefore never
				// reach hasChangesMap, though adaptValuesToModel still detects them when saving.
				component = specialTupel.getElement1();
				((JTextField) component).setEditable(editable);
				toAdd = component;
				valueChecker = specialTupel.getElement2();
			}
			break;
		case TEXT:
			// Zero columns when stretching lets the layout decide the width. Otherwise the area
			// asks for 40 columns.
			final JTextArea textArea = new JTextArea(5, (isStrechBigComponents() ? 0 : 40)) {

				private static final long serialVersionUID = 1841812326082527498L;

				@Override
				public void setEditable(boolean b) {
				    super.setEditable(b);
				    // The overridden setEditable also swaps the background, using the
				    // look-and-feel text area color when editable and a fixed light color when
				    // read-only. It applies to every later setEnabled call as well.
				    super.setBackground(b ? UIManager.getColor("TextArea.background") : new Color(242, 241, 240));
				}
			};
			if (editable) {
				textArea.setEditable(true);
			} else {
				textArea.setEditable(false);
			}
			if (addListeners()) {
				textArea.getDocument().addDocumentListener(new DocumentListener() {

					@Override
					public void removeUpdate(DocumentEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), textArea), textArea);
						}
					}

					@Override
					public void insertUpdate(DocumentEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), textArea), textArea);
						}
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), textArea), textArea);
						}
					}

				});
			}
			component = textArea;
			// The scroll pane is what gets laid out, but the text area is what valueComponentMap
			// stores.
			JScrollPane scroll = new JScrollPane(component);
			// A stretched area goes to the big grid with no entry in widthUnifier. An unstretched
			// one is a normal row whose label must be top-aligned against the 5-row area.
			if (stretchBigComponents) {
				bigComponentToAdd = scroll;
			} else {
				toAdd = scroll;
				labelTop = true;
			}
			break;
		case FLOAT:
			Tupel<Double, Double> limitNumbers2 = getAttibuteLimitValues(attributeValueDescriptorModel.getAttachedObject());

			Double value2 = 0.0;
			Double stepSize2 = 1.0;
			if (limitNumbers2.getElement1() != null && value2 < limitNumbers2.getElement1().doubleValue()) {
				value2 = limitNumbers2.getElement1();
			} else if (limitNumbers2.getElement2() != null && value2 > limitNumbers2.getElement2().doubleValue()) {
				value2 = limitNumbers2.getElement2();
			}
			final AttributeNumberSpinnerPanel spinnerFloat = new AttributeNumberSpinnerPanel(value2, limitNumbers2.getElement1(), limitNumbers2.getElement2(), stepSize2);
			if (addListeners()) {
				spinnerFloat.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), spinnerFloat), spinnerFloat);
						}
					}
				});
			}
			spinnerFloat.setEnabled(editable);
			component = spinnerFloat;
			toAdd = component;
			break;
		case TIME:
			final AttributeTimeSpinnerPanel timeField = new AttributeTimeSpinnerPanel();
			if (addListeners()) {
				timeField.addChangeListener(new ChangeListener() {

					@Override
					public void stateChanged(ChangeEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), timeField), timeField);
						}								
					}
				
				});
			}
			timeField.setEnabled(editable);
			component = timeField;
			toAdd = component;
			break;
		case IMAGE:
			final FileBasedImageValuePane ivp = new FileBasedImageValuePane();
			if (addListeners()) {
				ivp.addChangeListener(new ValueChangeListener() {
					
					@Override
					public void valueChanged(ValueChangeEvent e) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), ivp), ivp);
						}								
					}
				});
			}
			component = ivp;
			toAdd = component;
			break;
		case PDF_DOWN:
			// The PDF pane gets no change listener and no editability here. Its editability is
			// first applied when setEnabled is called.
			component = new FileBasedPdfValuePane();
			toAdd = component;
			break;
		case DISTRIBUTION_QUALITY:
			// Uses the overridable factory, which returns null by default. Both toAdd and
			// bigComponentToAdd then stay null, so the attribute gets no grid row and its map
			// entry is null.
			component = createDistributionOrderComboBox(attributeValueDescriptorModel, editable);
			toAdd = component;
			break;
		}		
	
		// Add a label and the value component
		JPanel subPanel = new JPanel(new BorderLayout());

		JLabel label = new JLabel(attributeValueDescriptorModel.getName() + suffix);
		if (labelTop) {
			label.setVerticalAlignment(SwingConstants.TOP);
		}


		// Only TEXT sets bigComponentToAdd. Every other created editor takes the else branch as a
		// normal row.
		if (toAdd == null) {
			if (bigComponentToAdd != null) {

				boolean stretchBigComponent = isStrechBigComponents();

				// Stretched areas fill the panel's center. Unstretched ones sit east like normal
				// editors and join the width unification.
				subPanel.add(bigComponentToAdd, stretchBigComponent ? BorderLayout.CENTER : BorderLayout.EAST);
				label.setVerticalAlignment(SwingConstants.TOP);
				bigSizeComponents.add(label);
				bigSizeComponents.add(subPanel);
				if (!stretchBigComponent) {
					widthUnifier.add(bigComponentToAdd);
				}
			}
		} else {

			// EAST aligns every editor to the right edge of its cell, and widthUnifier then gives
			// all of them one width.
			subPanel.add(toAdd, BorderLayout.EAST);

			normalSizeComponents.add(label);
			normalSizeComponents.add(subPanel);

			widthUnifier.add(toAdd);
		}
		
		labelWidthUnifier.add(label);
		
		
		
		return new Tupel<>(component, valueChecker);
	}

	/**
	 * Returns a formatted text field and checker for keys that normalize to a known IBAN, national
	 * insurance or tax id name, or null for any other key. The field is colored live and checked
	 * again on save through the returned checker.
	 */
	private Tupel<JComponent, Function<Object, Tupel<String, Serializable[]>>> getStringSpecialComponent(AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel) {
		JFormattedTextField formTextField;
		Function<Object, Tupel<String, Serializable[]>> valueChecker = null;
		// A key that normalizes to null can never match a special format and falls back to a plain
		// field.
		final String normalized = StringUtil.normalize(attributeValueDescriptorModel.getKey());
		if (normalized != null) {

			if (matchesSpecial(normalized, PeppergisConstants.TECHNICAL_NAME_IBAN)) {
				formTextField = new JFormattedTextField(FormUtil.getIbanFormatter(true));
				formTextField.setColumns(18);
				final Color defaultForeground = formTextField.getForeground();
				formTextField.getDocument().addDocumentListener(new DocumentListener() {
					
					private String oldValue;
					
					@Override
					public void removeUpdate(DocumentEvent e) {
						checkIban();
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						checkIban();
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						checkIban();
					}

					private void checkIban() {
						String text = formTextField.getText();
						// Remembering the last checked text skips re-validation when a document
						// event leaves the text unchanged, as can happen when the formatter
						// rewrites the same content.
						if (!new EqualsBuilder().append(oldValue, text).isEquals()) {
							oldValue = text;
							if (IbanChecker.checkIban(text)) {
								formTextField.setForeground(defaultForeground);
							} else {
								// Invalid text is only recolored here, and input is never blocked.
								// Refusing the value is left to the checker in checkValueCheckers.
								formTextField.setForeground(Color.CYAN);
							}
						}						
					}
				});
				valueChecker = new DefaultStringValueChecker("messages.attribute.ibanIncorrect", s -> IbanChecker.checkIban(s));
			} else if (matchesSpecial(normalized, PeppergisConstants.TECHNICAL_NAME_NATIONAL_INSURANCE_NO)) {
				// The formatter and the checker pull birthday, sex, birth name and last name from
				// overridable hooks at each call. These all return null unless a subclass provides
				// them.
				formTextField = new JFormattedTextField(FormUtil.getNationalInsuranceNoFormatter(
						() -> getBirthday(),
						() -> getSex(),
						() -> getBirthname(),
						() -> getLastname(), true
						));
				formTextField.setColumns(14);
				final Color defaultForeground = formTextField.getForeground();
				formTextField.getDocument().addDocumentListener(new DocumentListener() {
					
					private String oldValue;
					
					@Override
					public void removeUpdate(DocumentEvent e) {
						checkInsuranceNo();
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						checkInsuranceNo();
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						checkInsuranceNo();
					}

					private void checkInsuranceNo() {
						String text = formTextField.getText();
						if (!new EqualsBuilder().append(oldValue, text).isEquals()) {
							oldValue = text;
							// Because the check also depends on the person data hooks, a number
							// can turn valid or invalid when those values change, but it is only
							// re-evaluated when this field's text changes.
							if (SocialInsuranceNumberChecker.checkSocialNumber(text, getBirthday(), getSex(), getBirthname(), getLastname())) {
								formTextField.setForeground(defaultForeground);
							} else {
								formTextField.setForeground(Color.CYAN);
							}
						}						
					}
				});
				
				valueChecker = new DefaultStringValueChecker("messages.attribute.socialNumberIncorrect", s -> SocialInsuranceNumberChecker.checkSocialNumber(s, getBirthday(), getSex(), getBirthname(), getLastname()));
				
			} else if (matchesSpecial(normalized, PeppergisConstants.TECHNICAL_NAME_TAX_ID)) {
				formTextField = new JFormattedTextField(FormUtil.getTaxIdFormatter(true));						
				formTextField.setColumns(14);
				final Color defaultForeground = formTextField.getForeground();
				formTextField.getDocument().addDocumentListener(new DocumentListener() {
					
					private String oldValue;
					
					@Override
					public void removeUpdate(DocumentEvent e) {
						checkTaxId();
					}
					
					@Override
					public void insertUpdate(DocumentEvent e) {
						checkTaxId();
					}
					
					@Override
					public void changedUpdate(DocumentEvent e) {
						checkTaxId();
					}

					private void checkTaxId() {
						String text = formTextField.getText();
						if (!new EqualsBuilder().append(oldValue, text).isEquals()) {
							oldValue = text;
							if (TaxNumberChecker.checkTaxNumber(text)) {
								formTextField.setForeground(defaultForeground);
							} else {
								formTextField.setForeground(Color.CYAN);
							}
						}						
					}
				});
				valueChecker = new DefaultStringValueChecker("messages.attribute.taxNumberIncorrect", s -> TaxNumberChecker.checkTaxNumber(s));
			} else {
				formTextField = null;
			}
		} else {
			formTextField = null;
		}
		
		return formTextField == null ? null : new Tupel<>(formTextField, valueChecker);
	}

	/**
	 * Compares the normalized key with each normalized alias in the array and returns true on the
	 * first match; an empty array never matches.
	 */
	private boolean matchesSpecial(final String normalized, String[] keys) {
		for (String key : keys) {
			String kNormalized = StringUtil.normalize(key);
			if (new EqualsBuilder().append(normalized, kNormalized).isEquals()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Default null means DISTRIBUTION_QUALITY attributes get no editor unless a subclass builds
	 * one.
	 */
	protected AbstractModelComboBox<DistributionOrderModel> createDistributionOrderComboBox(AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel, boolean editable) {
		return null;
	}

	/**
	 * Reads a comma-separated whitelist from the property "attributes.<prefix>.showables". A
	 * missing property shows everything. A present but empty property shows nothing.
	 */
	protected boolean isToShow(final AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel) {
		final String property = modelEnviroment.getProperties().getProperty("attributes." + getPropertyPrefix() + ".showables");
		if (property == null) {
			return true;
		} else {
			// Tokens are compared exactly with no trimming. "A, B" therefore yields " B", which
			// does not match key "B".
			final StringTokenizer st = new StringTokenizer(property, ",");
			final String key = attributeValueDescriptorModel.getKey();
			while (st.hasMoreTokens()) {
				if (st.nextToken().equals(key)) {
					return true;
				}
			}
		}
		return false;
	}

	protected abstract String getPropertyPrefix();

	/**
	 * Builds a combo box of the descriptor's choices, headed by an empty item. Enabling needs both
	 * the descriptor's and the caller's editability. This means isNew cannot enable a combo whose
	 * descriptor is not editable.
	 */
	private JComboBox<StaticChoiceValueItem> createStaticChoiceComboBox(AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel, boolean editable) {
		List<StaticChoiceValue<V, U>> staticChoiceValues = attributeValueDescriptorModel.getStaticChoiceValues();

		Vector<StaticChoiceValueItem> vector = new Vector<StaticChoiceValueItem>();

		// Index 0 always holds the empty item. setAggregateOrSpecialValue, fillValuesInternal and
		// clearValues all rely on that position.
		vector.add(new StaticChoiceValueItem(null));
		for (StaticChoiceValue<V, U> staticChoiceValue : staticChoiceValues) {
			vector.addElement(new StaticChoiceValueItem(staticChoiceValue));
		}
		JComboBox<StaticChoiceValueItem> comboBox = new JComboBox<StaticChoiceValueItem>(vector);
		comboBox.setEnabled(attributeValueDescriptorModel.getEditable() && editable);
		if (addListeners()) {
			comboBox.addItemListener(new ItemListener() {

				@Override					
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						T t = getT();
						if (t != null) {
							handleUncommittedChanges(hasAttributeChanges(attributeValueDescriptorModel, getCurrentValueMap(t), Collections.emptyMap(), comboBox), comboBox);
						}
					}
				}				
			});					
		}
		return comboBox;
	}



	/**
	 * Loads the values valid at the fetch date into the VALUE editors and returns them to the
	 * caller. The returned collection is the same one getAttributeValues produced.
	 */
	public Collection<AttributeValueModel<S, V, U>> fillValues(T t) {
		Collection<AttributeValueModel<S, V, U>> attributeValues = getAttributeValues(t, getFetchDate());

		fillValuesInternal(attributeValues);

		return attributeValues;
	}

	/**
	 * Clears every VALUE editor, then sets those with a stored value, so attributes without a
	 * value at this date show as empty.
	 */
	protected void fillValuesInternal(Collection<AttributeValueModel<S, V, U>> attributeValues) {
		// Raised before any setter fires listeners, and lowered only after the loop completes.
		updateLock = true;
		clearValues(ComponentType.VALUE);

		for (AttributeValueModel<S, V, U> attributeValueModel : attributeValues) {
			AttributeValueDescriptor<U, V> attributeValueDescriptor = attributeValueModel.getAttributeValueDescriptor();
			if (attributeValueDescriptor != null) {
				String tKey = attributeValueDescriptor.getKey();
				Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
				// Values whose descriptor is hidden or has no editor are skipped silently.
				JComponent component = valueComponentMap.get(key);
				if (component != null) {
					AttributeValueType attributeValueType = attributeValueDescriptor.getAttributeValueType();
					if (attributeValueType != null) {
						switch (attributeValueType) {
						case BOOLEAN:
							BooleanComboBox checkBox = (BooleanComboBox) component;
							Boolean booleanValue = attributeValueModel.getBooleanValue();
							checkBox.setSelectedItem(booleanValue);
							break;
						case DATE:
							AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
							Long longValue = attributeValueModel.getLongValue();
							dateField.setValue(longValue == null ? null : new Date(longValue));
							break;
						case INTEGER:
							AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
							Integer intValue = attributeValueModel.getIntegerValue();
							intField.setValue(intValue);
							break;
						// Same matching as in setAggregateOrSpecialValue. A choice missing from
						// the list selects the empty first entry.
						case STATIC_CHOICE:
							JComboBox<?> comboBox = (JComboBox<?>) component;
							StaticChoiceValue<V, U> staticChoiceValue = attributeValueModel.getStaticChoiceValue();

							boolean found = false;
							for (int i = 0; i < comboBox.getItemCount(); i++) {
								StaticChoiceValueItem staticChoiceValueItem = (StaticChoiceValueItem) comboBox.getItemAt(i);
								StaticChoiceValue<V, U> other = staticChoiceValueItem.getStaticChoiceValue();
								if ((staticChoiceValue == null && other == null)
										|| (staticChoiceValue != null && other != null && new EqualsBuilder().append(staticChoiceValue.getValue(), other.getValue()).isEquals())) {				
									comboBox.setSelectedIndex(i);
									found = true;
									break;
								}
							}
							if (!found) {
								comboBox.setSelectedIndex(0);
							}
							break;
						case STRING:
							JTextField textField = (JTextField) component;
							String textValue = attributeValueModel.getStringValue();
							textField.setText(textValue == null ? "" : textValue);
							break;
						case TEXT:
							JTextArea textArea = (JTextArea) component;
							String textAreaValue = attributeValueModel.getTextValue();
							textArea.setText(textAreaValue == null ? "" : textAreaValue);
							break;
						case FLOAT:
							AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
							Double doubleValue = attributeValueModel.getFloatValue();
							doubleField.setValue(doubleValue);
							break;
						case TIME:
							// TIME values share the integer slot of the value model.
							AttributeTimeSpinnerPanel attributeTimeSpinnerPanel = (AttributeTimeSpinnerPanel) component;
							Integer timeValue = attributeValueModel.getIntegerValue();
							attributeTimeSpinnerPanel.setValue(timeValue);
							break;
						case IMAGE:
							FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
							attributeImageValuePane.setValue(attributeValueModel.getImageValue());
							break;
						case PDF_DOWN:
							FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
							attributePdfValuePane.setValue(attributeValueModel.getPdfValue());
							break;
						case DISTRIBUTION_QUALITY:
							AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
							// Delegated because the stored form of a distribution order is left to
							// subclasses. The default hook leaves the combo unchanged.
							fillDistributionOrderValue(distributionOrderComboBox, attributeValueModel);
							break;
						default:
							break;
						}
					}
				}
			}

		}
		updateLock = false;
	}

	protected void fillDistributionOrderValue(AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox, AttributeValueModel<S, V, U> attributeValueModel) {
	}

	/**
	 * Change detection for DISTRIBUTION_QUALITY compares the selection with this result. With the
	 * default null, any non-null selection counts as a change.
	 */
	protected DistributionOrderModel getDistributionOrderFromValue(AttributeValueModel<S, V, U> attributeValueModel) {
		return null;
	}

	/**
	 * Default true. Saved values then get a validFrom date from getSaveDate, and pending future
	 * values for a changed attribute are checked for deletion. Returning false skips both steps.
	 */
	protected boolean hasValidFrom() {
		return true;
	}
	
	/**
	 * Validates all shown editable VALUE editors, then writes each changed one into a value model
	 * for t. It returns the collected validation messages when saving proceeds and throws
	 * AttributeUpdateFailedException when it does not. Nothing is persisted here; the method only
	 * sets fields on value models and may delete future values.
	 */
	public List<Tupel<String, Serializable[]>> adaptValuesToModel(T t, ObligatoryType obligatoryType) throws AttributeUpdateFailedException {
		if (!updateLock) {
			HashMap<String, AttributeValueModel<S, V, U>> currentValueMap = getCurrentValueMap(t);

			Collection<AttributeValueModel<S, V, U>> futureValues = getFutureAttributeValues(t, getFetchDate());

			// Groups the values valid after the fetch date by descriptor key. The groups are used
			// only to delete future values; the change check below receives an empty map.
			HashMap<String, List<AttributeValueModel<S, V, U>>> futureValueMap = new HashMap<>();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> value : futureValues) {
					String key = value.getAttributeValueDescriptor().getKey();
					if (futureValueMap.get(key) == null) {
						futureValueMap.put(key, new ArrayList<AttributeValueModel<S, V, U>>(4));
					}
					futureValueMap.get(key).add(value);
				}
			}

			// Validation runs once for all descriptors before any value is written. A refused
			// update therefore leaves every model untouched.
			Quad<List<String>, List<Component>, List<Tupel<String, Serializable[]>>, Boolean> checkTripel = checkData(obligatoryType);

			List<String> errorStringMessages = checkTripel.getElement1();
			// An update proceeds with no errors, or in WARNING mode when only obligatory fields
			// failed. For example, a missing obligatory field under WARNING still saves, but an
			// invalid IBAN under WARNING throws.
			if (errorStringMessages.isEmpty() || (obligatoryType == ObligatoryType.WARNING && checkTripel.getElement4())) {

				for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptorMap.values()) {

					// Descriptors that are not editable are never written back unless
					// alwaysEditable is set.
					if (alwaysEditable || attributeValueDescriptorModel.getEditable()) {
						String tKey = attributeValueDescriptorModel.getKey();
						Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
						JComponent component = valueComponentMap.get(key);
						if (component != null) {
							Date attributeDate = null;
							boolean hasValidFrom = hasValidFrom();
							// Unchanged attributes are skipped entirely, so saving a form without
							// edits creates no new dated values.
							if (hasAttributeChanges(attributeValueDescriptorModel, currentValueMap, Collections.emptyMap(), component)) { 

								if (hasValidFrom) {
									Date saveDate = getSaveDate();
									// A null save date ends the whole descriptor loop. Descriptors
									// already handled keep their written values, later ones are
									// not written, and the method still returns normally.
									if (saveDate == null) {
										break;
									}
									// getDateToSave may shift the save date so it sorts after an
									// existing value of the same day. The result is then passed
									// through TimeUtil.normalize.
									attributeDate = TimeUtil.normalize(getDateToSave(t, saveDate));

									List<AttributeValueModel<S, V, U>> futureValuesForKey = futureValueMap.get(attributeValueDescriptorModel.getKey());

									if (futureValuesForKey != null) {
										// remove value in past
										for (Iterator<AttributeValueModel<S, V, U>> it = futureValuesForKey.iterator(); it.hasNext();) {									
											AttributeValueModel<S, V, U> value = it.next();
											// before is strict, so a future value valid from
											// exactly saveDate stays in the list and counts as a
											// future value.
											if (value.getValidFrom().before(saveDate)) {
												it.remove();
											}
										}
										// When future values remain, futureValuesShallGetDeleted
										// decides. True deletes each of them. False ends the
										// descriptor loop the same way a null save date does.
										boolean noBreak = true;
										if (!futureValuesForKey.isEmpty()) {
											noBreak = futureValuesShallGetDeleted();
											if (noBreak) {
												for (AttributeValueModel<S, V, U> futureValue : futureValuesForKey) {
													deleteAttributeValue(futureValue.getAttachedObject());											
												}
											}
										}
										if (!noBreak) {
											break;
										}

									}
								}

								// Fetches the values as of the computed date, to find one this
								// save can overwrite.
								Collection<AttributeValueModel<S, V, U>> attributeValues = getAttributeValues(t, attributeDate);

								AttributeValueModel<S, V, U> attributeValueModel = null;
								// The loop has no break, so with several candidates for the same
								// descriptor the last match wins.
								for (AttributeValueModel<S, V, U> candidate : attributeValues) {
									if (new EqualsBuilder().append(attributeValueDescriptorModel.getAttachedObject(), candidate.getAttributeValueDescriptor().getAttachedObject()).isEquals()) {
										attributeValueModel = candidate;
									}
								}

								// A found value is reused only if its validFrom is null or equals
								// the save date to the millisecond. Any other date leads to a new
								// value, so earlier versions stay unchanged.
								if (attributeValueModel != null && hasValidFrom) {
									if (attributeValueModel.getValidFrom() != null && attributeValueModel.getValidFrom().getTime() != attributeDate.getTime()) {
										attributeValueModel = null;
									}
								}

								if (attributeValueModel == null) {
									// The new value is attributed to the user model of the current
									// session.
									attributeValueModel = createAttributeValueModel(t, attributeValueDescriptorModel, modelEnviroment.getUserInformation().getUserModel());
								}

								if (hasValidFrom) {
									attributeValueModel.setValidFrom(attributeDate);
								}
								// Copies the editor's content into the value model. Casts follow
								// the same type-to-component mapping that addComponentEntry
								// created.
								switch (attributeValueDescriptorModel.getAttributeValueType()) {
								case BOOLEAN:
									BooleanComboBox checkBox = (BooleanComboBox) component;
									attributeValueModel.setBooleanValue(checkBox.getSelectedValue());
									break;
								case DATE:
									AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
									Date date = dateField.getValue();
									attributeValueModel.setLongValue(date == null ? null : date.getTime());
									break;
								case INTEGER:
									AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
									Number value = intField.getValue();
									// intValue truncates, so a spinner showing 2.7 is stored as 2.
									attributeValueModel.setIntegerValue(value == null ? null : value.intValue());
									break;
								case STATIC_CHOICE:
									JComboBox<?> comboBox = (JComboBox<?>) component;
									StaticChoiceValueItem staticChoiceValueItem = (StaticChoiceValueItem) comboBox.getSelectedItem();																	
									attributeValueModel.setStaticChoiceValue(staticChoiceValueItem.getStaticChoiceValue());																		
									break;
								case STRING:
									JTextField textField = (JTextField) component;
									attributeValueModel.setStringValue(textField.getText());
									break;
								case TEXT:
									JTextArea textArea = (JTextArea) component;
									attributeValueModel.setTextValue(textArea.getText());
									break;
								case FLOAT:
									AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
									Number doubleValue = doubleField.getValue();
									attributeValueModel.setFloatValue(doubleValue == null ? null : doubleValue.doubleValue());
									break;
								case TIME:
									AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
									// TIME is stored in the integer slot, matching how
									// fillValuesInternal reads it back.
									Integer timeValue = timeField.getValue();
									attributeValueModel.setIntegerValue(timeValue);
									break;
								case IMAGE:
									FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
									byte[] imageValue = attributeImageValuePane.getValue();
									attributeValueModel.setImageValue(imageValue);
									break;
								case PDF_DOWN:
									FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
									byte[] pdfValue = attributePdfValuePane.getValue();
									attributeValueModel.setPdfValue(pdfValue);
									break;
								case DISTRIBUTION_QUALITY:
									@SuppressWarnings("unchecked")
									AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
									DistributionOrderModel distributionOrder = distributionOrderComboBox.getSelectedItem();
									setDistributionOrderToValue(attributeValueModel, distributionOrder);
									break;
								default:
									break;
								}
							}
						}
					}
				}
				// On success the obligatory and checker messages are returned as warnings. The
				// list is empty when every check passed.
				return checkTripel.getElement3();
			} else {
				// The exception carries the joined text, the offending components for
				// highlighting, and the message keys with arguments.
				throw new AttributeUpdateFailedException(StringUtil.implode(errorStringMessages, "\n"), checkTripel.getElement2(), checkTripel.getElement3());
			}

		} else {
			// Returned while fillValuesInternal holds the lock, so loading values never triggers a
			// write-back.
			return Collections.emptyList();
		}
	}

	/**
	 * Combines obligatory and checker results into four parts: display strings, offending
	 * components, message keys with arguments, and whether obligatory fields were the only
	 * failure.
	 */
	private Quad<List<String>, List<Component>, List<Tupel<String, Serializable[]>>, Boolean> checkData(ObligatoryType obligatoryType) {
		// IGNORE skips the obligatory scan entirely. WARNING and DENY both run it; they differ
		// only in how adaptValuesToModel uses the result.
		List<Tupel<AttributeValueDescriptorModel<U, V>, Component>> emptyObligatories = obligatoryType == ObligatoryType.IGNORE ? Collections.emptyList() : checkObligatories();
		List<String> errorStringMessages = new LinkedList<>();
		List<Component> errorComponents = new LinkedList<>();
		List<Tupel<String, Serializable[]>> errorMessages = new LinkedList<>();
		boolean obligatoryOnly = false;
		if (!emptyObligatories.isEmpty()) {
			// All empty obligatory fields produce one display string, one resolved message per
			// line, in the sorted order from checkObligatories.
			String errorMessage = StringUtil.implode(emptyObligatories, "\n", av -> modelEnviroment.getMessageResolver().resolveMessage("messages.default.obligatoryField.error", av.getElement1().getName()));					
			errorStringMessages.add(errorMessage);
			errorComponents.addAll(emptyObligatories.stream().map(tu -> tu.getElement2()).collect(Collectors.toList()));
			errorMessages.addAll(emptyObligatories.stream().map(tu -> new Tupel<String, Serializable[]>("messages.default.obligatoryField.error", new Serializable[] { tu.getElement1().getName() })).collect(Collectors.toList()));
			obligatoryOnly = true;
		}
		List<Tripel<AttributeValueDescriptorModel<U, V>, Component, Tupel<String, Serializable[]>>> valueCheckerErrors = checkValueCheckers();
		if (!valueCheckerErrors.isEmpty()) {
			// Only an empty placeholder string is added, which makes the list non-empty so the
			// update is refused. The real checker messages travel in the key list.
			errorStringMessages.add("");
			errorComponents.addAll(valueCheckerErrors.stream().map(t -> t.getElement2()).collect(Collectors.toList()));	
			errorMessages.addAll(valueCheckerErrors.stream().map(t -> t.getElement3()).collect(Collectors.toList()));					
			// Any checker failure clears the flag, so WARNING mode cannot let through a result
			// that mixes obligatory and format errors.
			obligatoryOnly = false;
		}
		return new Quad<>(errorStringMessages, errorComponents, errorMessages, obligatoryOnly);
	}

	/**
	 * Runs each registered checker on its editor's current value and collects every non-null
	 * result together with its descriptor and editor. Only descriptors that are editable, or any
	 * descriptor when alwaysEditable is set, are checked.
	 */
	private List<Tripel<AttributeValueDescriptorModel<U, V>, Component, Tupel<String, Serializable[]>>> checkValueCheckers() {
		List<Tripel<AttributeValueDescriptorModel<U, V>, Component, Tupel<String, Serializable[]>>> result = new LinkedList<>();
		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptorMap.values()) {

			if (alwaysEditable || attributeValueDescriptorModel.getEditable()) {
				String tKey = attributeValueDescriptorModel.getKey();
				Function<Object, Tupel<String, Serializable[]>> valueChecker = valueCheckerMap.get(tKey);
				if (valueChecker != null) {
					Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
					JComponent component = valueComponentMap.get(key);
					Object value = null;
					// The switch reads the value for every type, but in practice only STRING
					// editors have checkers here. For BOOLEAN, value stays null.
					switch (attributeValueDescriptorModel.getAttributeValueType()) {
					case DATE:
						AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
						value = dateField.getValue();
						break;
					case INTEGER:
						AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
						value = intField.getValue();
						break;
					case STATIC_CHOICE:
						JComboBox<?> comboBox = (JComboBox<?>) component;
						StaticChoiceValueItem staticChoiceValueItem = (StaticChoiceValueItem) comboBox.getSelectedItem();																	
						value = staticChoiceValueItem.getStaticChoiceValue();
						break;
					case STRING:
						JTextField textField = (JTextField) component;
						value = textField.getText();
						break;
					case TEXT:
						JTextArea textArea = (JTextArea) component;
						value = textArea.getText();
						break;
					case FLOAT:
						AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
						value = doubleField.getValue();
						break;
					case TIME:
						AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
						value = timeField.getValue();
						break;
					case IMAGE:
						FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
						value = attributeImageValuePane.getValue();
						break;
					case PDF_DOWN:
						FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
						value = attributePdfValuePane.getValue();
						break;
					case DISTRIBUTION_QUALITY:
						@SuppressWarnings("unchecked")
						AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
						value = distributionOrderComboBox.getSelectedItem();
						break;					
					default:
						break;
					}
					// A checker returns null for an acceptable value, or a message key with
					// arguments for a rejected one.
					Tupel<String, Serializable[]> tupel = valueChecker.apply(value);
					if (tupel != null) {
						result.add(new Tripel<>(attributeValueDescriptorModel, component, tupel));
					}
				}
			}
		}
		return result;
	}

	/**
	 * The subclass hook runs before the model's delete, so it can detach the value first.
	 */
	private void deleteAttributeValue(S attributeValue) {
		prepareForDeleteAttributeValue(attributeValue);
		attributeValue.delete();
	}

	protected abstract void prepareForDeleteAttributeValue(S attributeValue);

	/**
	 * Lists the editable obligatory attributes whose editor holds no value, sorted by name, then
	 * key, then id, so messages appear in a fixed order.
	 */
	private List<Tupel<AttributeValueDescriptorModel<U, V>, Component>> checkObligatories() {
		List<Tupel<AttributeValueDescriptorModel<U, V>, Component>> result = new ArrayList<>(descriptorMap.size());
		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptorMap.values()) {

			if (alwaysEditable || attributeValueDescriptorModel.getEditable()) {
				// A null obligatory flag counts as not obligatory.
				if (PrimitiveUtil.nullToFalse(attributeValueDescriptorModel.getObligatory())) {
					String tKey = attributeValueDescriptorModel.getKey();
					Tupel<String, ComponentType> key = new Tupel<>(tKey, ComponentType.VALUE);
					JComponent component = valueComponentMap.get(key);
					// Types without a case, such as BOOLEAN, start as set, so they are never
					// reported missing.
					boolean isSet = true;	
					switch (attributeValueDescriptorModel.getAttributeValueType()) {
					case DATE:
						AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
						Date date = dateField.getValue();
						isSet = date != null;
						break;
					case INTEGER:
						AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
						Number value = intField.getValue();
						isSet = value != null;
						break;
					case STATIC_CHOICE:
						JComboBox<?> comboBox = (JComboBox<?>) component;
						StaticChoiceValueItem staticChoiceValueItem = (StaticChoiceValueItem) comboBox.getSelectedItem();																	
						StaticChoiceValue<V, U> staticChoiceValue = staticChoiceValueItem.getStaticChoiceValue();
						// Only a choice with a backing object counts. The empty first item, or a
						// choice without an attached object, is unset.
						isSet = staticChoiceValue != null && staticChoiceValue.getAttachedObject() != null;
						break;
					case STRING:
						JTextField textField = (JTextField) component;
						isSet = !StringUtil.isBlank(textField.getText());
						break;
					case TEXT:
						JTextArea textArea = (JTextArea) component;
						isSet = !StringUtil.isBlank(textArea.getText());
						break;
					case FLOAT:
						AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
						Number doubleValue = doubleField.getValue();
						isSet = doubleValue != null;
						break;
					case TIME:
						AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
						Integer timeValue = timeField.getValue();
						isSet = timeValue != null;
						break;
					case IMAGE:
						FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
						byte[] imageValue = attributeImageValuePane.getValue();
						// An empty byte array counts as missing, the same as null.
						isSet = imageValue != null && imageValue.length > 0;
						break;
					case PDF_DOWN:
						FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
						byte[] pdfValue = attributePdfValuePane.getValue();
						isSet = pdfValue != null && pdfValue.length > 0;
						break;
					case DISTRIBUTION_QUALITY:
						@SuppressWarnings("unchecked")
						AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
						DistributionOrderModel distributionOrder = distributionOrderComboBox.getSelectedItem();
						isSet = distributionOrder != null;
						break;					
					default:
						break;
					}
					if (!isSet) {
						result.add(new Tupel<>(attributeValueDescriptorModel, component));
					}
				}
			}
		}
		Collections.sort(result, (t1, t2) -> {
			AttributeValueDescriptorModel<U, V> av1 = t1.getElement1();
			AttributeValueDescriptorModel<U, V> av2 = t2.getElement1();
			return new ComparatorBuilder()
					.append(av1.getName(), av2.getName())
					.append(av1.getKey(), av2.getKey())
					.append(av1.getId(), av2.getId())
				.compare();
		});
		return result;
	}

	/**
	 * Default no-op. DISTRIBUTION_QUALITY selections are only stored when a subclass implements
	 * this.
	 */
	protected void setDistributionOrderToValue(AttributeValueModel<S, V, U> attributeValueModel, DistributionOrderModel distributionOrder) {
	}

	/**
	 * Maps each descriptor key to its value as of the fetch date. If the subclass returns two
	 * values with one key, the later one in iteration order wins.
	 */
	private HashMap<String, AttributeValueModel<S, V, U>> getCurrentValueMap(T t) {
		Collection<AttributeValueModel<S, V, U>> values = getAttributeValues(t, getFetchDate());
		HashMap<String, AttributeValueModel<S, V, U>> currentValueMap = new HashMap<>();

		for (AttributeValueModel<S, V, U> value : values) {
			currentValueMap.put(value.getAttributeValueDescriptor().getKey(), value);
		}
		return currentValueMap;
	}

	/**
	 * Decides whether an editor's content differs from the stored value for its key. With a stored
	 * value, it compares the two, and any future value that differs also counts. Without a stored
	 * value, any non-empty content counts as a change. Every call here passes an empty future map,
	 * so only the current value decides.
	 */
	private boolean hasAttributeChanges(AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel, Map<String, AttributeValueModel<S, V, U>> currentValueMap, Map<String, List<AttributeValueModel<S, V, U>>> futureValueMap, JComponent component) {
		AttributeValueModel<S, V, U> currentValue = currentValueMap.get(attributeValueDescriptorModel .getKey());
				
		// An empty map yields null here, which skips each future-value loop below.
		List<AttributeValueModel<S, V, U>> futureValues = futureValueMap.isEmpty() ? null : futureValueMap.get(attributeValueDescriptorModel .getKey());
		boolean futureChanges = false;
				
		switch (attributeValueDescriptorModel.getAttributeValueType()) {
		case BOOLEAN:
			BooleanComboBox checkBox = (BooleanComboBox) component;
			Boolean selectedValue = checkBox.getSelectedValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getBooleanValue(), selectedValue).isEquals();
				}
			}
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getBooleanValue(), selectedValue).isEquals() || futureChanges;
			} else {
				return selectedValue != null;
			}
		case DATE:
			AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
			Date date = dateField.getValue();
			Long time = date == null ? null : date.getTime();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getLongValue(), time).isEquals();
				}
			}
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getLongValue(), time).isEquals() || futureChanges;
			} else {
				return date != null;
			}
		case INTEGER:
			AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
			Number value = intField.getValue();
			Integer intVal = value == null ? null : value.intValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getIntegerValue(), intVal).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getIntegerValue(), intVal).isEquals() || futureChanges;
			} else {
				return value != null;
			}
		case STATIC_CHOICE:
			JComboBox<?> comboBox = (JComboBox<?>) component;
			StaticChoiceValueItem staticChoiceValueItem = (StaticChoiceValueItem) comboBox.getSelectedItem();																	
			// Choices are compared by the id of their attached object, not by display name or
			// object identity.
			StaticChoiceValue<V, U> staticChoiceValue = staticChoiceValueItem == null ? null : staticChoiceValueItem.getStaticChoiceValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(getId(futureValue.getStaticChoiceValue()), getId(staticChoiceValue)).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(getId(currentValue.getStaticChoiceValue()), getId(staticChoiceValue)).isEquals() || futureChanges;
			} else {
				return staticChoiceValue != null;
			}
		case STRING:
			JTextField textField = (JTextField) component;
			// emptyToNull lets an empty field equal a stored null. Clearing a field whose stored
			// value is already empty is then no change.
			String text = StringUtil.emptyToNull(textField.getText());
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(StringUtil.emptyToNull(futureValue.getStringValue()), text).isEquals();
				}				
			}
			if (currentValue != null) {
				return !new EqualsBuilder().append(StringUtil.emptyToNull(currentValue.getStringValue()), text).isEquals() || futureChanges;
			} else {
				// With nothing stored, a blank text such as "  " counts as unchanged.
				return !StringUtil.isBlank(text);
			}
		case TEXT:
			JTextArea textArea = (JTextArea) component;
			String text2 = textArea.getText();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getTextValue(), text2).isEquals();
				}				
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getTextValue(), text2).isEquals() || futureChanges;
			} else {
				return !StringUtil.isBlank(text2);
			}
		case FLOAT:
			AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
			Number doubleValue = doubleField.getValue();
			Double doubleDouble = doubleValue == null ? null : doubleValue.doubleValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getFloatValue(), doubleDouble).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getFloatValue(), doubleDouble).isEquals() || futureChanges;
			} else {
				return doubleValue != null;
			}
		case TIME:
			AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
			Integer timeValue = timeField.getValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getIntegerValue(), timeValue).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getIntegerValue(), timeValue).isEquals() || futureChanges;
			} else {
				return timeValue != null;
			}
		case IMAGE:
			FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
			byte[] imageValue = attributeImageValuePane.getValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getImageValue(), imageValue).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getImageValue(), imageValue).isEquals() || futureChanges;
			} else {
				return imageValue != null;
			}
		case PDF_DOWN:
			FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
			byte[] pdfValue = attributePdfValuePane.getValue();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					futureChanges |= !new EqualsBuilder().append(futureValue.getPdfValue(), pdfValue).isEquals();
				}
			}				
			if (currentValue != null) {
				return !new EqualsBuilder().append(currentValue.getPdfValue(), pdfValue).isEquals() || futureChanges;			
			} else {
				return pdfValue != null;
			}
		// MULTI_INTEGER attributes are never reported as changed, so adaptValuesToModel never
		// writes them.
		case MULTI_INTEGER:
			return false;
		case DISTRIBUTION_QUALITY:
			@SuppressWarnings("unchecked")
			AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
			DistributionOrderModel selectedDistributionOrder = distributionOrderComboBox.getSelectedItem();
			if (futureValues != null) {
				for (AttributeValueModel<S, V, U> futureValue : futureValues) {
					// Stored orders are extracted through the subclass hook before comparing.
					DistributionOrderModel futureDistributionOrder = getDistributionOrderFromValue(futureValue);
					futureChanges |= !new EqualsBuilder().append(selectedDistributionOrder, futureDistributionOrder).isEquals();
				}
			}				
			if (currentValue != null) {
				DistributionOrderModel currentDistributionOrder = getDistributionOrderFromValue(currentValue);
				return !new EqualsBuilder().append(selectedDistributionOrder, currentDistributionOrder).isEquals() || futureChanges;			
			} else {
				return selectedDistributionOrder != null;
			}
		default:
			// Unknown types always count as changed.
			return true;
		}
	}

	/**
	 * Returns null for a null choice or one without an attached object, so both compare equal to
	 * the empty selection.
	 */
	private Long getId(StaticChoiceValue<V, U> staticChoiceValue) {
		return staticChoiceValue == null || staticChoiceValue.getAttachedObject() == null ? null : staticChoiceValue.getAttachedObject().getId();
	}

	/**
	 * Picks the moment a new value becomes valid. If the chosen date is not today, the date is
	 * pushed one minute past any value of that day that starts at or after it. For example, with
	 * date 09:00 and an existing value from 09:00, the result is 09:01. A same-day date, or a pane
	 * without validFrom, instead goes to TimeUtil.setTimeFromDate together with the current
	 * moment.
	 */
	private Date getDateToSave(T t, Date date) {
		Date now = new Date();
		if (hasValidFrom() && !TimeUtil.isSameDay(date, now)) {
			Collection<AttributeValueModel<S, V, U>> currentAttributes = getAttributeValues(t, date);
			for (AttributeValueModel<S, V, U> value : currentAttributes) {
				Date validFrom = value.getValidFrom();
				if (TimeUtil.isSameDay(validFrom, date)) {
					// The shifted date is compared again against later values in the loop, so
					// several same-day values can push it forward step by step, depending on
					// iteration order.
					if (date.before(validFrom) || date.getTime() == validFrom .getTime()) {
						date = TimeUtil.add(validFrom, Calendar.MINUTE, 1);
					}
				}
			}
			return date;
		} else {
			return TimeUtil.setTimeFromDate(date, now);
		}
	}

	/**
	 * Reads limits only when the attached descriptor implements the interface model type.
	 * Otherwise both limits are null and the spinners are unbounded.
	 */
	private Tupel<Double, Double> getAttibuteLimitValues(U attDescriptor) {
		Double lowerLimit = null;
		Double upperLimit = null;
		if (attDescriptor instanceof de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel) {
			de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel descriptor = (de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel) attDescriptor;
			lowerLimit = descriptor.getLowerLimit();
			upperLimit = descriptor.getUpperLimit();
		}
		return new Tupel<>(lowerLimit, upperLimit);
	}

	/**
	 * Clears all three editor kinds. Kinds that were not built have no map entries and are
	 * skipped.
	 */
	public void clearValues() {
		clearValues(ComponentType.VALUE);
		clearValues(ComponentType.AGGREGATE);
		clearValues(ComponentType.SPECIAL);
	}

	/**
	 * Resets each editor of the given kind to its empty state. Static choices go back to the empty
	 * first item.
	 */
	public void clearValues(ComponentType componentType) {
		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptorMap.values()) {
			Tupel<String, ComponentType> key = new Tupel<>(attributeValueDescriptorModel.getKey(), componentType);
			JComponent component = valueComponentMap.get(key);
			if (component != null) {
				switch (attributeValueDescriptorModel.getAttributeValueType()) {
				case BOOLEAN:
					BooleanComboBox checkBox = (BooleanComboBox) component;
					checkBox.setSelectedItem(null);
					break;
				case DATE:
					AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
					dateField.setValue(null);
					break;
				case INTEGER:
					AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
					intField.setValue(null);
					break;
				case STATIC_CHOICE:
					JComboBox<?> comboBox = (JComboBox<?>) component;
					comboBox.setSelectedIndex(0);
					break;
				case STRING:
					JTextField textField = (JTextField) component;
					textField.setText("");
					break;
				case TEXT:
					JTextArea textArea = (JTextArea) component;
					textArea.setText("");
					break;
				case FLOAT:
					AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
					doubleField.setValue(null);
					break;
				case TIME:
					AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
					timeField.setValue(null);
					break;
				case IMAGE:
					FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
					attributeImageValuePane.setValue(null);
					break;
				case PDF_DOWN:
					FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
					attributePdfValuePane.setValue(null);
					break;
				case DISTRIBUTION_QUALITY:
					@SuppressWarnings("unchecked")
					AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
					// The model list is emptied before selecting, so the combo holds no stale
					// orders from a previous fill.
					distributionOrderComboBox.setModels(Collections.emptyList());
					distributionOrderComboBox.setSelectedIndex(0);
					break;					
				default:
					break;
				}
			}

		}
	}

	/**
	 * Beyond enabling this panel, re-applies editability to every VALUE editor. Text editors use
	 * setEditable so their content stays readable and selectable.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel : descriptorMap.values()) {
			Tupel<String, ComponentType> key = new Tupel<>(attributeValueDescriptorModel.getKey(), ComponentType.VALUE);
			// A disabled pane disables everything. An enabled pane still respects each
			// descriptor's flag unless alwaysEditable is set.
			boolean editable = enabled && (attributeValueDescriptorModel.getEditable() || alwaysEditable);
			JComponent component = valueComponentMap.get(key);
			switch (attributeValueDescriptorModel.getAttributeValueType()) {
			case BOOLEAN:
				BooleanComboBox checkBox = (BooleanComboBox) component;
				checkBox.setEnabled(editable);
				break;
			case DATE:
				AttributeDatePickerValuePanel dateField = (AttributeDatePickerValuePanel) component;
				dateField.setEnabled(editable);
				break;
			case INTEGER:
				AttributeNumberSpinnerPanel intField = (AttributeNumberSpinnerPanel) component;
				intField.setEnabled(editable);
				break;
			case STATIC_CHOICE:
				JComboBox<?> comboBox = (JComboBox<?>) component;
				// Unless alwaysEditable is set, the combos keyed "STATUS" and "SUB_STATUS" are
				// enabled even when the pane is disabled.
				if (!alwaysEditable && (key.getElement1().equals("STATUS") || key.getElement1().equals("SUB_STATUS"))) {
					comboBox.setEnabled(true);
				} else {
					comboBox.setEnabled(editable);
				}
				break;
			case STRING:
				JTextField textField = (JTextField) component;
				textField.setEditable(editable);
				break;
			case TEXT:
				JTextArea textArea = (JTextArea) component;
				textArea.setEditable(editable);
				break;
			case FLOAT:
				AttributeNumberSpinnerPanel doubleField = (AttributeNumberSpinnerPanel) component;
				doubleField.setEnabled(editable);
				break;
			case TIME:
				AttributeTimeSpinnerPanel timeField = (AttributeTimeSpinnerPanel) component;
				timeField.setEnabled(editable);
				break;
			case IMAGE:
				FileBasedImageValuePane attributeImageValuePane = (FileBasedImageValuePane) component;
				attributeImageValuePane.setEditable(editable);
				break;
			case PDF_DOWN:
				FileBasedPdfValuePane attributePdfValuePane = (FileBasedPdfValuePane) component;
				attributePdfValuePane.setEditable(editable);
				break;
			case DISTRIBUTION_QUALITY:
				@SuppressWarnings("unchecked")
				AbstractModelComboBox<DistributionOrderModel> distributionOrderComboBox = (AbstractModelComboBox<DistributionOrderModel>) component;
				// Needed because the default createDistributionOrderComboBox returns null, which
				// leaves a null editor in the map.
				if (distributionOrderComboBox != null) {
					distributionOrderComboBox.setEnabled(editable);
				}
				break;
			default:
				break;
			}
		}		
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Both dates come from the same provider by default. Overriding them separately lets loading
	 * and saving use different reference dates.
	 */
	protected Date getFetchDate() {
		return dateProvider.getDate();
	}

	protected Date getSaveDate() {
		return dateProvider.getDate();
	}

	/**
	 * Default true deletes conflicting future values on save. Returning false stops the save loop
	 * at the first changed attribute that has future values.
	 */
	protected boolean futureValuesShallGetDeleted() {
		return true;
	}

	/**
	 * Default false creates no change listeners, and hasUncommittedChanges then stays false.
	 */
	protected boolean addListeners() {
		return false;
	}

	/**
	 * Listeners need a non-null model to compare against. With this default null they ignore every
	 * event even when addListeners returns true.
	 */
	protected T getT() {
		return null;
	}

	/**
	 * Records the verdict for this editor, replacing its previous one, then calls the no-argument
	 * hook so subclasses can react.
	 */
	protected void handleUncommittedChanges(boolean changed, JComponent component) {
		hasChangesMap.put(component, changed);
		handleUncommittedChanges();		
	}

	/**
	 * True if any tracked editor currently differs from its stored value. Editors that never fired
	 * a listener are not in the map and count as unchanged.
	 */
	public boolean hasUncommittedChanges() {
		boolean changed = false;
		for (Boolean b : hasChangesMap.values()) {
			changed |= b;
		}
		return changed;
	}

	/**
	 * These hooks feed the national insurance formatter and checker. All return null unless
	 * overridden.
	 */
	protected Boolean getSex() {
		return null;
	}

	protected Date getBirthday() {
		return null;
	}

	protected String getLastname() {
		return null;
	}

	protected String getBirthname() {
		return null;
	}

	/**
	 * Called after each change verdict is recorded; by default it does nothing.
	 */
	protected void handleUncommittedChanges() {
	}

	protected abstract AttributeValueModel<S, V, U> getAttributeValueModel(S attributeValue);

	protected abstract void invalidateAttributeValueModel(S attributeValue);

	/**
	 * Must return the values valid at the given date. fillValues, getCurrentValueMap,
	 * adaptValuesToModel and getDateToSave all rely on it.
	 */
	protected abstract Collection<AttributeValueModel<S, V, U>> getAttributeValues(T t, Date date);

	/**
	 * Returns values that become valid after the given date. adaptValuesToModel may delete them. A
	 * null result is treated as none.
	 */
	protected abstract Collection<AttributeValueModel<S, V, U>> getFutureAttributeValues(T t, Date date);

	protected abstract Collection<AttributeValueDescriptorModel<U, V>> getAttributeValueDescriptors(T t);


	/**
	 * Called when no reusable value exists for the save date. The returned model is then given the
	 * validFrom date and the editor content.
	 */
	protected abstract AttributeValueModel<S, V, U> createAttributeValueModel(T t, AttributeValueDescriptorModel<U, V> attributeValueDescriptorModel, UserModel userModel);

	/**
	 * Combo box entry wrapping a choice. A null choice is the empty first entry and renders as an
	 * empty string.
	 */
	private class StaticChoiceValueItem {

		private StaticChoiceValue<V, U> staticChoiceValue;

		public StaticChoiceValueItem(StaticChoiceValue<V, U> staticChoiceValue) {
			this.staticChoiceValue = staticChoiceValue;

		}

		public StaticChoiceValue<V, U> getStaticChoiceValue() {
			return staticChoiceValue;
		}

		@Override
		public String toString() {
			StaticChoiceValue<V, U> staticChoiceValue = getStaticChoiceValue();
			return staticChoiceValue == null ? "" : staticChoiceValue.getName();
		}		
	}

	/**
	 * Returns the live map, so changes a caller makes to it affect every later lookup in this
	 * pane.
	 */
	public Map<Tupel<String, ComponentType>, JComponent> getValueComponentMap() {
		return valueComponentMap;
	}

	public Map<String, AttributeValueDescriptorModel<U, V>> getDescriptorMap() {
		return descriptorMap;
	}

	/**
	 * Takes effect on the next setEnabled, check or adaptValuesToModel call. Editors already built
	 * keep their current enabled state until then.
	 */
	public void setAlwaysEditable(boolean alwaysEditable) {
		this.alwaysEditable = alwaysEditable;
	}

	/**
	 * Carries, beside the joined message, the editors to highlight and the message keys with
	 * arguments for each failure.
	 */
	public static class AttributeUpdateFailedException extends EditableSubComponent.UpdateFailedException {		

		private static final long serialVersionUID = 3039205117163291199L;

		private Collection<Component> components;

		private Collection<Tupel<String, Serializable[]>> errorMessages;

		/**
		 * Message-only form with empty component and message lists.
		 */
		public AttributeUpdateFailedException(String message) {
			this(message, Collections.emptyList(), Collections.emptyList());			
		}

		public AttributeUpdateFailedException(String message, Collection<Component> components, Collection<Tupel<String, Serializable[]>> errorMessages) {
			super(message);
			this.components = components;
			this.errorMessages = errorMessages;
		}

		public Collection<Component> getComponents() {
			return components;
		}

		public Collection<Tupel<String, Serializable[]>> getErrorMessages() {
			return errorMessages;
		}
	}

	/**
	 * Checker for string fields. Empty input is accepted, so emptiness is left to the obligatory
	 * check. Any other input failing the predicate yields the message key with the input as its
	 * only argument.
	 */
	public static class DefaultStringValueChecker implements Function<Object, Tupel<String, Serializable[]>> {

		private String messageKey;
		private Predicate<String> check;

		public DefaultStringValueChecker(String messageKey, Predicate<String> check) {
			this.messageKey = messageKey;
			this.check = check;
		}

		@Override
		public Tupel<String, Serializable[]> apply(Object t) {
			// The value is first turned into a string with StringUtil.nullToEmpty, so a null value
			// is treated as empty.
			String s = StringUtil.nullToEmpty(t);
			if (!s.isEmpty() && !check.test(s)) {
				return new Tupel<String, Serializable[]>(messageKey, new Serializable[] { s });
			}
			return null;
		}
	}
}
