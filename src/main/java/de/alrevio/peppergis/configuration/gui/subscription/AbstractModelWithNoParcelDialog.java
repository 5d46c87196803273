/*
 * Shows a modal table of models that have no parcel and lets the user decide, row by row, whether
 * each model is deleted or gets a new parcel. The constructor builds the pane, whose table model
 * keeps two sets that split the rows between those choices. The OK action reads both sets: it
 * deletes one group in an undo transaction and imports parcels for the other group's addresses. It
 * then reruns the subclass's processModels and reports addresses it skipped or that the import
 * rejected. Subclasses supply the address wrapper, the labels, deletion and processing.
 */
package de.alrevio.peppergis.configuration.gui.subscription;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.dto.importer.ParcelImportResultDto;
import de.alrevio.peppergis.dto.location.SimpleAddressDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Dialog zur Behandlung von Modellen, die keine Flurstücke haben.
 */
public abstract class AbstractModelWithNoParcelDialog<M extends Model> extends CommonDialog {
	private static final long serialVersionUID = 7537143091410732697L;
	private SubscriptionsWithNoParcelPane pane;
	/**
	 * Set once in the constructor; the OK and cancel actions both close it when the dialog ends.
	 */
	ModelEnviroment modelEnvironment;

	public AbstractModelWithNoParcelDialog(Component parent, final Collection<M> subscriptions,
			final ModelEnviroment modelEnvironment) {
		super(parent, "", Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnvironment = modelEnvironment;
		// pane has to be set before buildLayout, since getMainComponent returns it and
		// getAdditionalWestActions dereferences it.
		pane = new SubscriptionsWithNoParcelPane(subscriptions);
		buildLayout();
		pack();
		// After pack, the label column's preferred width is multiplied by four (for example 75
		// pixels becomes 300), so the display strings get most of the table's width.
		TableColumn column = pane.getTable().getColumnModel().getColumn(0);
		column.setPreferredWidth(column.getPreferredWidth() * 4);
		SwingUtils.center(this, parent);
	}

	/**
	 * Supplies a model's address fields; the OK action needs a postcode, city and street that are
	 * not blank, and a house number that is not null, before it imports that address.
	 */
	protected abstract LocationWrapper getLocationWrapper(M model);

	protected abstract String getFirstColumnName();

	/**
	 * Used both for the table's first column and for the numbered list of models skipped because
	 * their address is incomplete.
	 */
	protected abstract String getDisplayString(M m);

	/**
	 * Das Modell löschen.
	 */
	protected abstract void delete(M model);

	/**
	 * Called twice after an import that had at least one address, first with false and then with
	 * true; the returned collection is not used by the dialog.
	 */
	protected abstract Collection<M> processModels(boolean ignoreDistrict);

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -7103856324992005670L;

			public void actionPerformed(ActionEvent e) {
				/*************** Einträge löschen ****************/
				modelEnvironment.getUndoManager().startTransaction();
				for (M m : pane.getTableModel().getModelsDelete()) {
					delete(m);
				}
				modelEnvironment.getUndoManager().finishTransaction("process");
				try {
					modelEnvironment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					// Fehler beim Speichern werden angezeigt, der Dialog bleibt offen
					modelEnvironment.getUndoManager().handleValidateException(ex);
					return;
				}
				/*************** Flurstücke neu anlegen *****************/
				Collection<SimpleAddressDto> addressDtos = new ArrayList<SimpleAddressDto>(pane.getTableModel()
						.getModelsNewParcel().size());
				StringBuilder sb = new StringBuilder();
				Tupel<Collection<ParcelModel>, ParcelImportResultDto> result = null;
				Integer i = 0;
				boolean first = true;
				// Each model marked for a new parcel becomes either an address DTO or, if any
				// required field is blank or null, a numbered line in the warning text. The header
				// is written only before the first such line.
				for (M m : pane.getTableModel().getModelsNewParcel()) {
					LocationWrapper beanTyper = getLocationWrapper(m);
					if (StringUtil.isBlank(beanTyper.getPostcode()) || StringUtil.isBlank(beanTyper.getCity())
							|| StringUtil.isBlank(beanTyper.getStreet()) || beanTyper.getHousenumber() == null) {
						if (first) {
							sb.append(ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.import.followingaddressesnotimported")
									+ "\n\n");
							first = false;
						}
						// i counts across both warning sections, so two skipped models followed by
						// two rejected entries are numbered 1) to 4).
						sb.append((i = (i + 1)).toString() + ")   " + getDisplayString(m) + "\n");
					} else {
						SimpleAddressDto addressDto = new SimpleAddressDto();
						addressDto.setStreet(beanTyper.getStreet());
						addressDto.setPostcode(beanTyper.getPostcode());
						addressDto.setCity(beanTyper.getCity());
						addressDto.setStreet(beanTyper.getStreet());
						addressDto.setHousenumber(beanTyper.getHousenumber().toString());
						addressDto.setHousenumberExtension(beanTyper.getHousenumberExtension());
						addressDtos.add(addressDto);
					}
				}
				// The import and the reprocessing run only when at least one complete address
				// exists; otherwise result stays null and only skipped models can be reported.
				if (!addressDtos.isEmpty()) {
					result = modelEnvironment.getAllCaller().getImportCaller()
							.importParcelsSetId(addressDtos, 10, "J");
					processModels(false);
					processModels(true);
				}
				/************** Hinweis anzeigen, wenn Adressen ungültig oder Flurstücke nicht gefunden wurden *****/
				if (sb.length() > 0 || (result != null && result.getElement2().getRejected() != null && !result
						.getElement2().getRejected().isEmpty())) {
					JTextPane textPane = new JTextPane();
					boolean first2 = true;
					if (result != null && result.getElement2().getRejected() != null) {
						for (String str : result.getElement2().getRejected()) {
							if (first2) {
								sb.append(ModelEnviroment.getMessageResolver().resolveMessage(
										"messages.import.noparcelscreated")
										+ "\n\n");
								first2 = false;
							}
							sb.append((i = (i + 1)).toString() + ")   " + str + "\n");
						}
					}
					textPane.setText(sb.toString());
					Dimension prefSize = textPane.getPreferredSize();
					// The text pane is 1.25 times the dialog's preferred width (for example 600
					// for a 480-pixel dialog), while its height stays at the text's own preferred
					// height.
					prefSize.width = (int) (AbstractModelWithNoParcelDialog.this.getPreferredSize().width * 1.25);
					textPane.setPreferredSize(prefSize);
					JOptionPane.showMessageDialog(AbstractModelWithNoParcelDialog.this, new JScrollPane(textPane),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
							JOptionPane.WARNING_MESSAGE);
				}
				/********* Dialog schließen ******/
				modelEnvironment.close();
				// Reached only after the modal warning, if one was shown, has been dismissed,
				// because showMessageDialog blocks until then.
				AbstractModelWithNoParcelDialog.this.dispose();
			}

		};
	}

	@Override
	protected Action getCancelAction() {
		// Cancel throws away the marks: it closes the environment and disposes the dialog without
		// deleting or importing anything.
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -7163646133113809655L;

			public void actionPerformed(ActionEvent e) {
				modelEnvironment.close();
				AbstractModelWithNoParcelDialog.this.dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		return pane;
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		// The inherited west actions keep their order, and the two bulk-marking actions are
		// appended at the end.
		Action[] prevWestActions = super.getAdditionalWestActions();
		Action[] westActions = new Action[prevWestActions.length + 2];
		System.arraycopy(prevWestActions, 0, westActions, 0, prevWestActions.length);
		westActions[westActions.length - 2] = pane.getMarkAllForDeleteAction();
		westActions[westActions.length - 1] = pane.getMarkAllForNewParcelAction();
		return westActions;
	}

	public ModelEnviroment getModelEnvironment() {
		return modelEnvironment;
	}

	private class SubscriptionsWithNoParcelPane extends JPanel {
		private static final long serialVersionUID = -6633058209829316068L;
		private JTable table;
		private ModelNoParcelTableModel tableModel;

		public SubscriptionsWithNoParcelPane(Collection<M> models) {
			super(null);
			GroupLayout layout = new GroupLayout(this);
			setLayout(layout);
			layout.setAutoCreateContainerGaps(true);
			// editingStopped is overridden so that, after JTable ends an edit, the selected cell
			// is converted to model indices; this matters because the auto-created row sorter can
			// reorder the rows.
			table = new JTable(tableModel = new ModelNoParcelTableModel(models)) {

				private static final long serialVersionUID = 5596102303722167045L;

				public void editingStopped(ChangeEvent e) {
					super.editingStopped(e);
					((ModelNoParcelTableModel) getModel()).editingStopped(convertRowIndexToModel(getSelectedRow()),
							convertColumnIndexToModel(getSelectedColumn()));
				}

			};
			table.setAutoCreateRowSorter(true);
			JScrollPane scrollPane = new JScrollPane(table);
			layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(scrollPane));
			layout.setVerticalGroup(layout.createParallelGroup().addComponent(scrollPane));
		}

		public Action getMarkAllForDeleteAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.default.delete.all")) {
				private static final long serialVersionUID = -2675574107192259232L;

				public void actionPerformed(ActionEvent e) {
					tableModel.markAllForDelete();

				}
			};
		}

		public Action getMarkAllForNewParcelAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.new.all")) {
				private static final long serialVersionUID = 7785865078535201402L;

				public void actionPerformed(ActionEvent e) {
					tableModel.markAllForNewParcel();

				}
			};
		}

		public JTable getTable() {
			return table;
		}

		public ModelNoParcelTableModel getTableModel() {
			return tableModel;
		}

		/**
		 * Every row's model is always in exactly one of modelsDelete and modelsNewParcel. All
		 * models start in modelsDelete, and every later change moves models from one set to the
		 * other.
		 */
		private class ModelNoParcelTableModel extends AbstractTableModel {
			// 0: Bezeichnung
			// 1: Löschen
			// 2: Neues Flurstück

			private static final long serialVersionUID = 6904448926664039376L;
			List<M> models;
			Set<M> modelsDelete;
			Set<M> modelsNewParcel;

			public ModelNoParcelTableModel(Collection<M> models) {
				this.models = new ArrayList<M>(models);
				modelsDelete = new HashSet<M>(models);
				modelsNewParcel = new HashSet<M>();
			}

			public int getColumnCount() {
				return 3;
			}

			public int getRowCount() {
				return models.size();
			}

			public Object getValueAt(int row, int column) {
				M model = models.get(row);
				switch (column) {
				case 0:
					return getDisplayString(model);
				case 1:
					// The checkboxes only show set membership. setValueAt is not overridden, so an
					// edit changes nothing until editingStopped moves the model.
					return modelsDelete.contains(model);
				case 2:
					return modelsNewParcel.contains(model);
				default:
					return null;
				}
			}

			/**
			 * The label column is read-only; both checkbox columns can be edited.
			 */
			public boolean isCellEditable(int row, int column) {
				return (column > 0);
			}

			/**
			 * Editing either checkbox column moves the row's model into that column's set and
			 * removes it from the other, whatever the box showed before, so clicking a ticked box
			 * leaves it ticked. A row or column of -1, as reported when nothing is selected, is
			 * ignored.
			 */
			public void editingStopped(int row, int column) {
				if (row == -1 || column == -1) {
				} else {
					Object value = getValueAt(row, column);
					M model = models.get(row);
					if (value instanceof Boolean) {
						if (column == 1) {
							modelsNewParcel.remove(model);
							modelsDelete.add(model);
						} else if (column == 2) {
							modelsDelete.remove(model);
							modelsNewParcel.add(model);
						}
						// Only this row is repainted, which refreshes both of its checkboxes at
						// once.
						fireTableRowsUpdated(row, row);
					}
				}
			}

			public Class<?> getColumnClass(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
					return Boolean.class;
				case 2:
					return Boolean.class;
				default:
					return super.getColumnClass(columnIndex);
				}
			}

			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return getFirstColumnName();
				case 1:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete");
				case 2:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.new");
				default:
					return super.getColumnName(column);
				}
			}

			/**
			 * Moves every row into modelsDelete and empties modelsNewParcel; fireTableDataChanged
			 * then repaints all rows.
			 */
			public void markAllForDelete() {
				modelsDelete.addAll(modelsNewParcel);
				modelsNewParcel.clear();
				fireTableDataChanged();
			}

			public void markAllForNewParcel() {
				modelsNewParcel.addAll(modelsDelete);
				modelsDelete.clear();
				fireTableDataChanged();
			}

			/**
			 * Returns the live set, not a copy; the OK action iterates it directly.
			 */
			public Set<M> getModelsDelete() {
				return modelsDelete;
			}

			public Set<M> getModelsNewParcel() {
				return modelsNewParcel;
			}
		}
	}
}
