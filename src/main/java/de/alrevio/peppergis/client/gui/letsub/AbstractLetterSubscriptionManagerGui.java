/*
 * Base Swing panel for letter subscription screens that manages a "save date": a date from today
 * on that the user is asked for when one is needed and that is either kept across operations or
 * cleared after each one. getSaveDate(true) opens a dialog only when no date is stored. The
 * dialog's checkbox sets the keep flag, which also enables and relabels the reset entry in the
 * date menu. doAfterAdaption clears an unkept date, and subclasses supply the reference date, the
 * question text and the display strings used by the selection combo box renderer.
 */
package de.alrevio.peppergis.client.gui.letsub;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.util.swing.DatePicker;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractLetterSubscriptionManagerGui<M extends Model> extends JPanel {

	private static final long serialVersionUID = 1L;

	private JComboBox<M> selectionComboBox;

	private Date saveDate;

	private boolean keepSaveDate;

	/**
	 * The reset action is enabled only while the keep flag is set, and triggering it clears both
	 * the flag and the date.
	 */
	private AbstractAction resetSaveAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.save.resetSaveDate", "")) {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			resetSaveDate();
		}

	};

	/**
	 * 
	 * @param layout
	 * @param rootPane
	 *            optional root pane
	 */
	public AbstractLetterSubscriptionManagerGui(LayoutManager layout, JRootPane rootPane) {
		super(layout);

		// The action starts disabled because no date is being kept yet; the menu bar holding it is
		// installed only when a root pane is passed.
		resetSaveAction.setEnabled(false);
		if (rootPane != null) {
			rootPane.setJMenuBar(generateMenuBar());
		}
	}

	protected JMenuBar generateMenuBar() {
		JMenuBar bar = new JMenuBar();

		JMenu date = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date"));
		date.add(resetSaveAction);

		bar.add(date);

		return bar;
	}

	/**
	 * simple implementation
	 * 
	 * @param map
	 * @param group
	 * @param descriptor
	 */
	protected void putInMap(Map<Object, Set<?>> map, AttributeGroupModel group, AttributeValueDescriptorModel descriptor) {
		// The set is created on first use of a group key, and the unchecked cast assumes that any
		// set already stored under that key accepts descriptors.
		if (map.get(group) == null) {
			HashSet<AttributeValueDescriptorModel> set = new HashSet<>();
			map.put(group, set);
		}

		((Set<AttributeValueDescriptorModel>) map.get(group)).add(descriptor);
	}

	/**
	 * Enums are resolved through the message resolver and groups by their name; anything else,
	 * including null, yields the fixed placeholder.
	 */
	protected String getFieldName(Object en) {
		if (en instanceof Enum) {
			return ModelEnviroment.getMessageResolver().resolveMessageForEnum((Enum<?>) en);
		} else if (en instanceof AttributeGroupModel) {
			return ((AttributeGroupModel) en).getName();
		} else {
			return "<NAME>";
		}
	}

	public void resetSaveDate() {
		// Clearing the flag first also disables the reset action and restores its label without a
		// date.
		setKeepSaveDate(false);
		setSaveDate(null);
	}

	/**
	 * clears the save date unless it is to be kept
	 */
	public void doAfterAdaption() {
		// While the flag is set, the stored date stays and later getSaveDate(true) calls reuse it
		// without prompting.
		if (!keepSaveDate) {
			setSaveDate(null);
		}
	}

	public abstract Date getDate();

	protected abstract String getSaveQuestion();

	public Date getSaveDate(boolean askIfNull) {
		if (askIfNull && getSaveDate() == null) {
			// The dialog may set the keep flag, so the label is built only afterwards. A cancelled
			// dialog stores null, and the date then appears in parentheses only if one was chosen
			// and the keep box was ticked.
			setSaveDate(askForDate());
			String date = (saveDate != null && resetSaveAction.isEnabled()) ? "(" + new SimpleDateFormat(FormUtil.DATEFORMAT).format(saveDate) + ") " : "";
			resetSaveAction.putValue(
					"Name",
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.save.resetSaveDate", date));
		}
		return getSaveDate();
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public boolean isKeepSaveDate() {
		return keepSaveDate;
	}

	public void setKeepSaveDate(boolean keepSaveDate) {
		// The action's enabled state mirrors the flag, and turning the flag off resets the label
		// to the version without a date.
		resetSaveAction.setEnabled(keepSaveDate);
		if (!keepSaveDate) {
			resetSaveAction.putValue("Name", ModelEnviroment.getMessageResolver().resolveMessage("messages.save.resetSaveDate", ""));
		}
		this.keepSaveDate = keepSaveDate;
	}

	protected JComboBox<M> getSelectionComboBox() {
		return selectionComboBox;
	}

	protected void setSelectionComboBox(JComboBox<M> selectionComboBox) {
		this.selectionComboBox = selectionComboBox;
	}

	protected abstract String getModelDisplayString(M object, Date date);

	protected AbstractListCellRenderer<M> createSelectionListCellRenderer() {
		// Each cell gets 5 px of padding on every side, and a null entry renders as an empty
		// string. Other entries are rendered by the subclass, using this panel's getDate().
		return new AbstractListCellRenderer<M>() {

			@Override
			public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
				Component component = super.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);

				if (component instanceof JComponent) {
					((JComponent) component).setBorder(new EmptyBorder(5, 5, 5, 5));
				}

				return component;
			}

			@Override
			protected String getStringFromValue(M object, Date date) {
				return object == null ? "" : getModelDisplayString(object, date);
			}

			@Override
			protected Date getDate() {
				return AbstractLetterSubscriptionManagerGui.this.getDate();
			}
		};
	}

	protected Date askForDate() {
		// dates before today are rejected and asked again
		Date date = askForDateInternal();
		// The check is against the start of today, so today itself is accepted, and a cancelled
		// dialog (null) ends the loop.
		while (date != null && date.before(TimeUtil.getStartOfDay(new Date()))) {
			JOptionPane.showMessageDialog(
					SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noChangesInPastPossible"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			date = askForDateInternal();
		}

		return date;
	}

	private Date askForDateInternal() {
		// Question, picker and checkbox are stacked in a one-column grid of three rows with 5 px
		// spacing.
		JPanel panel = new JPanel(new SpringLayout());

		panel.add(new JLabel(getSaveQuestion()));

		DatePicker datePicker = new DatePicker();
		panel.add(datePicker);

		JCheckBox boxKeepSaveDate = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.save.keepSaveDate"));
		panel.add(boxKeepSaveDate);

		SpringUtilities.makeCompactGrid(panel, 3, 1, 5, 5, 5, 5);

		int d = JOptionPane.showConfirmDialog(this, panel,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

		// The keep flag changes only on OK; on cancel it stays as it was and null is returned.
		if (d == JOptionPane.OK_OPTION) {
			setKeepSaveDate(boxKeepSaveDate.isSelected());
			return datePicker.getSelectedItem();
		} else {
			return null;
		}
	}

	protected Tupel<Date, Boolean> askParametersForSave() {
		// This never prompts: with no stored date the result is null, and otherwise the stored
		// date is paired with false.
		Date date = getSaveDate();
		if (date == null) {
			return null;
		} else {
			return new Tupel<Date, Boolean>(date, false);
		}
	}

}
