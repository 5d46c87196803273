/*
 * Modal chooser that reduces a result list to one entry per distinct getString label and passes
 * the chosen item to setValue. The constructor picks the path. With no results it shows an
 * information message, with a stack trace when an exception is given. With one distinct label and
 * no street selection it selects the first result silently. Otherwise it builds the dialog and
 * blocks until the dialog closes. setValue and getString run from this constructor, before any
 * subclass field initialisers, so overrides must not rely on them.
 */
package de.alrevio.peppergis.importer;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.apache.commons.lang.exception.ExceptionUtils;

public abstract class MultiAdressChooserDialog<O> extends CommonDialog {

	private static final long serialVersionUID = -3986350018297830899L;

	/**
	 * The full list, including results whose labels repeat.
	 */
	private List<O> results;

	// results in the order of the list entries (one per distinct string)
	private List<O> shownResults;

	/**
	 * Created in getMainComponent; the OK action reads its selected index.
	 */
	private JList list;

	private boolean identifyable;

	private Exception ex;

	public MultiAdressChooserDialog(Component parent, List<O> results,
			boolean identifyable, boolean streetSelection) {
		this(parent, results, identifyable, streetSelection, null);
	}

	public MultiAdressChooserDialog(Component parent, List<O> results,
			boolean identifyable, boolean streetSelection, Exception ex) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.pleaseChoose"),
				Dialog.ModalityType.APPLICATION_MODAL);

		this.results = results;
		this.identifyable = identifyable;
		this.ex = ex;

		// The empty-result branch never builds the dialog itself; only message dialogs appear.
		int size = results.size();
		if (size == 0) {
			if (ex == null) {
				JOptionPane
						.showMessageDialog(
								parent,
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.locationNotFound"),
								ModelEnviroment.getMessageResolver()
										.resolveMessage(
												"messages.default.information"),
								JOptionPane.INFORMATION_MESSAGE);
			} else {
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.locationNotFound")),
						BorderLayout.NORTH);

				// The full stack trace goes into a read-only, 20-row scrollable text area under
				// the not-found label.
				JTextArea text = new JTextArea(ExceptionUtils
						.getFullStackTrace(ex));
				text.setEditable(false);
				text.setRows(20);
				panel.add(new JScrollPane(text), BorderLayout.CENTER);
				JOptionPane.showMessageDialog(parent, panel,
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.information"),
						JOptionPane.INFORMATION_MESSAGE);
			}

			// In street selection mode the caller is still told about the empty result, through
			// setValue(null, ...).
			if (streetSelection) {
				setValue(null, identifyable);
			}

		} else {
			// Counts distinct labels: three results labelled A, A, B give pSize 2, so the list is
			// shown.
			int pSize = 0;
			Set<String> strings = new HashSet<String>();
			for (O o : results) {
				String string = getString(o);
				if (!strings.contains(string)) {
					pSize++;
					strings.add(string);
				}
			}
			// With exactly one distinct label, results.get(0) is taken even if later results share
			// that label.
			if (pSize == 1 && !streetSelection) {
				setValue(results.get(0), identifyable);
			} else {
				buildLayout();
				center();
				pack();
				// The dialog is application-modal, so this call blocks until OK or Cancel disposes
				// the dialog.
				setVisible(true);
			}
		}

	}

	protected abstract void setValue(O results, boolean identifyable);

	protected abstract String getString(O o);

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.ok")) {

			private static final long serialVersionUID = 2338290198063260337L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Index is -1 when nothing is selected; OK then does nothing and the dialog stays
				// open.
				int index = list.getSelectedIndex();
				if (index >= 0) {
					MultiAdressChooserDialog.this.setValue(shownResults.get(index),
							identifyable);
					dispose();
				}
			}

		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.cancel")) {
			private static final long serialVersionUID = -2992933960321104257L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes the dialog without calling setValue.
				dispose();
			}

		};
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Component getMainComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		DefaultListModel dlm = new DefaultListModel();
		list = new JList(dlm);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Rebuilt together with the list model, keeping the first result per label, so list index
		// i matches shownResults.get(i).
		shownResults = new ArrayList<O>();
		Iterator<O> iterator = results.iterator();
		while (iterator.hasNext()) {
			O o = iterator.next();
			String string = getString(o);
			if (!dlm.contains(string)) {
				dlm.addElement(string);
				shownResults.add(o);
			}
		}
		panel.add(new JScrollPane(list), BorderLayout.CENTER);

		return panel;
	}
}
