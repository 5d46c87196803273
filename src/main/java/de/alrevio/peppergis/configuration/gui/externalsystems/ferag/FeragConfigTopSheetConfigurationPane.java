/*
 * Edits one numbered top-sheet field of a FeragConfigModel. A combo box picks the value type, and
 * a text field holds fixed text that is used only when the type is STATIC. The index given to the
 * constructor chooses, by reflection, which numbered getter and setter pair on the model setValue
 * reads and adaptValuesToModel writes. The text field is editable only while the pane is editable
 * and STATIC is selected; setEditable, setValue, clear and the combo's item listener each restore
 * that rule. The three width unifiers come from the caller, and the label, combo box and text
 * field each go into one of them.
 */
package de.alrevio.peppergis.configuration.gui.externalsystems.ferag;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.type.ferag.FeragTopSheetValueType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

public class FeragConfigTopSheetConfigurationPane extends JPanel implements EditableSubComponent<FeragConfigModel> {
	private static final long serialVersionUID = 4803395013366051484L;

	private EnumComboBox<FeragTopSheetValueType> type;
	private JTextField staticField;
	/**
	 * Suffix for the reflected accessor names: 2 selects getTopSheetValue2 and
	 * setTopSheetStaticValue2. The label also shows it.
	 */
	private int index;
	/**
	 * Pane-level editable flag, kept apart from the text field's own state because that state also
	 * depends on the selected type.
	 */
	private boolean editable;

	public FeragConfigTopSheetConfigurationPane(int index, WidthUnifier col1Unifier, WidthUnifier col2Unifier,
			WidthUnifier col3Unifier) {
		super(new SpringLayout());
		this.index = index;
		buildLayout(col1Unifier, col2Unifier, col3Unifier);
	}

	private void buildLayout(WidthUnifier col1Unifier, WidthUnifier col2Unifier, WidthUnifier col3Unifier) {
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.field") + " "
				+ this.index);
		this.add(label);
		col1Unifier.add(label);
		List<FeragTopSheetValueType> feragTopSheetValueTypes = new ArrayList<FeragTopSheetValueType>(
				EnumSet.allOf(FeragTopSheetValueType.class));
		// Orders the types by their resolved display text rather than declaration order, so the
		// list follows the message resolver's wording.
		Collections.sort(feragTopSheetValueTypes,
				(e1, e2) -> new ComparatorBuilder()
						.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(e1),
								ModelEnviroment.getMessageResolver().resolveMessageForEnum(e2))
						.compare());
		type = new EnumComboBox<>(FeragTopSheetValueType.class, true, feragTopSheetValueTypes);
		this.add(type);
		col2Unifier.add(type);
		staticField = new JTextField(15);
		staticField.setEditable(false);
		this.add(staticField);
		col3Unifier.add(staticField);
		// Lays out the label, combo box and text field as a single row of three cells.
		SpringUtilities.makeCompactGrid(this, 1, 3, 5, 5, 5, 5);
		// Keeps the text field's editability in step whenever the selection changes, whether the
		// user or code changes it.
		type.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				staticField.setEditable(isEditable() && type.getSelectedValue() == FeragTopSheetValueType.STATIC);

			}
		});
	}

	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		type.setEnabled(b);
		staticField.setEditable(b && type.getSelectedValue() == FeragTopSheetValueType.STATIC);
	}

	@Override
	public void clear() {
		// Selecting index 0 can fire the item listener, but the text field is then made read-only
		// explicitly anyway.
		type.setSelectedIndex(0);
		staticField.setText("");
		staticField.setEditable(false);
	}

	@Override
	public void setValue(FeragConfigModel t) {
		if (t == null) {
			clear();
		} else {
			// This local variable shadows the combo field, hence this.type below.
			FeragTopSheetValueType type = getType(t);
			if (type == null) {
				// A model without a type shows the first entry. The branch below still tests the
				// model's null type, so the text is emptied and made read-only.
				this.type.setSelectedIndex(0);
			} else {
				this.type.setSelectedValue(type);
			}
			String v;
			boolean ed;
			if (type == FeragTopSheetValueType.STATIC) {
				v = StringUtil.nullToEmpty(getStaticString(t));
				ed = isEditable();
			} else {
				v = "";
				ed = false;
			}
			staticField.setText(v);
			staticField.setEditable(ed);
		}
	}

	@Override
	public void adaptValuesToModel(FeragConfigModel t) throws UpdateFailedException {
		FeragTopSheetValueType type = this.type.getSelectedValue();
		setType(t, type);
		String v;
		if (type == FeragTopSheetValueType.STATIC) {
			v = staticField.getText();
		} else {
			v = "";
		}
		setStaticString(t, v);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	/**
	 * getDeclaredMethod only sees methods declared on FeragConfigModel itself. Any lookup or
	 * invocation failure, including an index with no matching method, surfaces as an unchecked
	 * RuntimeException.
	 */
	private FeragTopSheetValueType getType(FeragConfigModel config) {
		try {
			Method m = FeragConfigModel.class.getDeclaredMethod("getTopSheetValue" + index);
			return (FeragTopSheetValueType) m.invoke(config);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private String getStaticString(FeragConfigModel config) {
		try {
			Method m = FeragConfigModel.class.getDeclaredMethod("getTopSheetStaticValue" + index);
			return (String) m.invoke(config);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The setter is looked up by exact parameter type, so the model method must take
	 * FeragTopSheetValueType here, and String in setStaticString.
	 */
	private void setType(FeragConfigModel config, FeragTopSheetValueType type) {
		try {
			Method m = FeragConfigModel.class.getDeclaredMethod("setTopSheetValue" + index,
					new Class[] { FeragTopSheetValueType.class });
			m.invoke(config, type);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private void setStaticString(FeragConfigModel config, String v) {
		try {
			Method m = FeragConfigModel.class.getDeclaredMethod("setTopSheetStaticValue" + index,
					new Class[] { String.class });
			m.invoke(config, v);
		} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

}
