/*
 * Shows the loan relations of one deliverer in a single-selection table and edits each one in a
 * modal dialog built around SingleDelivererLoanPane. Subclasses supply the deliverer type through
 * three hooks: they create a relation already linked to the deliverer, list the deliverer's
 * relations and delete one. The add button creates the relation before the dialog opens, while a
 * double click opens an existing row. Whenever the dialog is disposed, the table is refilled from
 * getRelations. This makes the deliverer's own list the only source of rows.
 */
package de.alrevio.peppergis.client.deliverer.loan;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.table.AbstractModelTableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLoanObjectRelationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The loan objects of a deliverer, such as bags or bikes, as a table. A new loan is entered in a
 * dialog with its object, start date and number; a double click opens a loan to set its return
 * date.
 */
public abstract class AbstractDelivererLoanObjectPane<S extends CommonDelivererLoanObjectRelationModel, T extends CommonDelivererModel>
		extends JPanel {

	private static final long serialVersionUID = -3190467625339021893L;

	private final T deliverer;
	private final ModelEnviroment modelEnviroment;
	/**
	 * When false, the add button is disabled and the dialog gets no OK action, but a double click
	 * still opens a loan.
	 */
	private final boolean editable;
	/**
	 * Shared by the table, the double-click handler and the dialog's dispose, which refills it.
	 */
	private final LoanTableModel tableModel = new LoanTableModel();

	/**
	 * The date provider is kept for the subclasses; the loans are shown for all dates.
	 */
	protected final DateProvider dateProvider;

	public AbstractDelivererLoanObjectPane(T deliverer, DateProvider dateProvider, ModelEnviroment modelEnviroment,
			boolean editable) {
		super(new BorderLayout());
		this.deliverer = deliverer;
		this.dateProvider = dateProvider;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;

		final JTable table = new JTable(tableModel);
		table.getTableHeader().setReorderingAllowed(false);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// getSelectedRow is a view index and is -1 when nothing is selected. It is
				// converted to a model index so the clicked relation opens even if the view orders
				// rows differently.
				int row = table.getSelectedRow();
				if (e.getClickCount() == 2 && row >= 0) {
					showLoanDialog(tableModel.getModelAt(table.convertRowIndexToModel(row)), false);
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		JButton addButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add")) {
			private static final long serialVersionUID = 3518002963375166473L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The relation exists before the user confirms anything. Passing true for add
				// tells the dialog that this relation is new.
				showLoanDialog(createRelation(AbstractDelivererLoanObjectPane.this.deliverer), true);
			}
		});
		addButton.setEnabled(editable);
		buttonPanel.add(addButton, BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);

		// First fill of the table; the only later fill happens in the dialog's dispose.
		tableModel.setModels(getRelations(deliverer));
	}

	/**
	 * A new relation linked to the deliverer.
	 */
	protected abstract S createRelation(T deliverer);

	/**
	 * Relations currently linked to the deliverer. It is called on construction and after every
	 * dialog, so the table shows whatever this returns at that moment.
	 */
	protected abstract Iterable<S> getRelations(T deliverer);

	/**
	 * Unlinks the relation from its deliverer and deletes it.
	 */
	protected abstract void delete(S relation);

	/**
	 * A new loan that is not confirmed is deleted again.
	 */
	private void showLoanDialog(S relation, boolean add) {
		SingleDelivererLoanPane pane = new SingleDelivererLoanPane(relation, add, modelEnviroment, editable);
		AbstractCommonDialog dialog = new AbstractCommonDialog(null, this,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObject"),
				Dialog.ModalityType.APPLICATION_MODAL) {

			private static final long serialVersionUID = -6004721655364233912L;

			// Set only when close() accepted the input. Any other way of disposing the dialog
			// leaves it false.
			private boolean ok;

			@Override
			protected Component getMainComponent() {
				return pane;
			}

			@Override
			protected javax.swing.Action getOkAction() {
				// A dialog opened without editing rights gets null instead of the inherited OK
				// action.
				return editable ? super.getOkAction() : null;
			}

			@Override
			protected boolean close() {
				// adaptValuesToModel returns an error text, or null when the values were taken. On
				// error the message is shown and false refuses the close.
				String error = pane.adaptValuesToModel();
				if (error != null) {
					JOptionPane.showMessageDialog(this, error,
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				ok = true;
				return true;
			}

			@Override
			public void dispose() {
				// Runs on every disposal, confirmed or not. An unconfirmed new relation is deleted
				// before the refill, so it never remains as a row.
				super.dispose();
				if (add && !ok) {
					delete(relation);
				}
				tableModel.setModels(getRelations(deliverer));
			}
		};
		// Application-modal, so this call blocks until the dialog is closed.
		dialog.setVisible(true);
	}

	/**
	 * One row a loan, the open ones first by start date.
	 */
	private class LoanTableModel extends AbstractModelTableModel<S> {

		LoanTableModel() {
			// The first key is whether a return date is set, the second the loan date. Two loans
			// that are both open, or both returned, are therefore ordered only by their start
			// dates.
			super((s1, s2) -> new ComparatorBuilder().append(s1.getReturnDate() != null, s2.getReturnDate() != null)
					.append(s1.getLoanDate(), s2.getLoanDate()).compare());
		}

		@Override
		public int getColumnCount() {
			// Must agree with getColumnName and getValue, where indexes 0 to 2 have cases and
			// every higher index falls to the return date column.
			return 4;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObject");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObject.loanNumber");
			case 2:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObject.startDate");
			default:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObject.returnDate");
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Every column is reported as String, whatever getValue returns for it.
			return String.class;
		}

		@Override
		protected Object getValue(S s, int columnIndex) {
			switch (columnIndex) {
			case 0:
				// A relation without a loan object, such as one just created, shows an empty cell
				// instead of failing.
				return s.getDelivererLoanObject() == null ? "" : s.getDelivererLoanObject().getName();
			case 1:
				return s.getLoanNumber();
			case 2:
				return FormUtil.dateToString(s.getLoanDate(), FormUtil.DATEFORMAT, "");
			default:
				return FormUtil.dateToString(s.getReturnDate(), FormUtil.DATEFORMAT, "");
			}
		}
	}
}
