/*
 * Provides a Swing editor that keeps done-condition values of one element type in a
 * single-selection list, with Remove and Add buttons beneath it. Subclasses supply the
 * conversions. setValues turns each stored string into an element, and the renderer shows each
 * element's display text. getAllowedValues turns elements back into stored strings, and AddAction
 * asks the subclass for a new element. The list model is the only store of the values, and the
 * selection listener and setEditable together decide when Remove is enabled.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask.donecondition;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.service.mobilemask.MobileMaskUtil;
import de.alrevio.peppergis.mobile.jaxb.AllowedValue;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractListableMobileDoneConditionPane<T> extends
		AbstractMobileDoneConditionPane {
	private static final long serialVersionUID = 6286788207532085208L;

	private JList<T> values;
	private AddAction addAction;
	private RemoveAction removeAction;
	/**
	 * Remembered so the selection listener can keep Remove disabled in read-only mode; without it,
	 * selecting a row would re-enable Remove after setEditable(false).
	 */
	private boolean editable = true;

	public AbstractListableMobileDoneConditionPane() {
		super(new BorderLayout());
		buildLayout();
	}

	private void buildLayout() {
		JPanel panel = new JPanel(new BorderLayout());

		values = new JList<>(new DefaultListModel<T>());
		values.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(values);
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The actions are stored in fields here, before the selection listener below is
		// registered, because that listener and setEditable use removeAction.
		buttonPanel.add(new JButton(removeAction = new RemoveAction()),
				BorderLayout.WEST);
		buttonPanel.add(new JButton(addAction = new AddAction()),
				BorderLayout.EAST);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		Dimension dim = values.getPreferredSize();
		// The visible area's preferred height is five times the list's preferred height while still
		// empty, so the scroll pane leaves room for several rows.
		scrollPane.getViewport().setPreferredSize(new Dimension(dim.width, dim.height * 5));

		add(SwingUtils.westify(panel), BorderLayout.NORTH);

		values.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = -2605217850763944805L;

			// The default renderer is handed the subclass's display text instead of the element,
			// so it shows that text rather than the element's toString.
			@SuppressWarnings("unchecked")
			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				T t = (T) value;
				String rep = getStringRepresentation(t);
				return super.getListCellRendererComponent(list, rep, index,
						isSelected, cellHasFocus);
			}
		});

		values.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int i = values.getSelectedIndex();
				// Remove is usable only while editing is allowed and a row is selected; index -1
				// means no selection.
				removeAction.setEnabled(editable && i >= 0);
			}
		});
	}

	protected abstract String getStringRepresentation(T t);

	protected abstract T getValueFromString(String s);

	protected abstract String getStringValue(T t);

	/**
	 * Returns the element to append, or null when nothing should be added; current holds the
	 * elements already listed.
	 */
	protected abstract T getNewValue(Collection<T> current);

	@Override
	public void setValues(List<AllowedValue> allowedValue) {
		@SuppressWarnings("unchecked")
		DefaultListModel<T> dlm = (DefaultListModel<T>) values.getModel();
		// Clearing first makes each call replace the shown values rather than add to them;
		// elements for which getValueFromString returns null are left out.
		dlm.clear();

		allowedValue.forEach(v -> {
			T t = getValueFromString(v.getAllowedValue());
			if (t != null) {
				dlm.addElement(t);
			}
		});
	}

	@Override
	public List<AllowedValue> getAllowedValues() {
		@SuppressWarnings("unchecked")
		DefaultListModel<T> dlm = (DefaultListModel<T>) values.getModel();
		List<AllowedValue> result = new ArrayList<>(dlm.getSize());
		// One AllowedValue per element in list order, skipping elements whose stored string is
		// null; for example the integer pane holding 3 and 7 yields two entries, "3" and "7".
		for (int i = 0; i < dlm.getSize(); ++i) {
			String s = getStringValue(dlm.getElementAt(i));
			if (s != null) {
				AllowedValue allowedValue = MobileMaskUtil.OBJECT_FACTORY
						.createAllowedValue();
				allowedValue.setAllowedValue(s);
				result.add(allowedValue);
			}
		}
		return result;
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 4791450550265969848L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.remove"));
			// Starts disabled because a freshly built list has no selection.
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int i = values.getSelectedIndex();
			if (i >= 0) {
				@SuppressWarnings("unchecked")
				DefaultListModel<T> dlm = (DefaultListModel<T>) values
						.getModel();
				// The guard makes a click without a selection do nothing.
				dlm.removeElementAt(i);
			}
		}

	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1343411084140012298L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.add"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			@SuppressWarnings("unchecked")
			DefaultListModel<T> dlm = (DefaultListModel<T>) values.getModel();

			// The subclass gets a separate list of the elements, so it can check for duplicates
			// without touching the model.
			List<T> current = new ArrayList<>(dlm.getSize());
			for (int i = 0; i < dlm.getSize(); i++) {
				current.add(dlm.getElementAt(i));
			}

			T t = getNewValue(current);

			// A null result means the subclass cancelled or had nothing to offer, so the list
			// stays unchanged.
			if (t != null) {
				dlm.addElement(t);
			}

		}

	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		addAction.setEnabled(editable);
		// Remove is recomputed from the current selection, so turning editing back on re-enables
		// it only when a row is selected.
		int index = values.getSelectedIndex();
		removeAction.setEnabled(editable && index >= 0);
	}
}
