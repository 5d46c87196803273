/*
 * Uploads the area objects selected in the editor panel to a PMD target layer that the user picks.
 * actionPerformed runs a fixed sequence: checkSave may trigger a save first, getTargetLayer asks
 * for the layer, and the export caller performs the upload. The result is then shown as a table
 * built by ReportTableModel, and removeAreaObjects clears the panel and reloads the uploaded
 * objects by id. Upload errors of known types become localized error boxes, while export failures
 * are rethrown unchecked. Any cancellation along the way stops the action without uploading.
 */
package de.alrevio.peppergis.simplebasearea.action.pmd;

import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.pmd.UploadPmdReportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.exception.UploadPmdException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Laedt Areas zum PMD hoch.
 */
public class UploadPmdAction extends AbstractAction {

	private static final long serialVersionUID = 2960315792231747503L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public UploadPmdAction(final BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.uploadAction"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// checkSave returns false only when there are undoable edits and the user declines to
		// save, in which case nothing is uploaded.
		if (checkSave(e)) {
			AreaLayerModel targetLayer = getTargetLayer();
			// A null layer means the user did not confirm the layer choice, so the upload is
			// skipped.
			if (targetLayer != null) {
				// The same set is passed to the upload and later to removeAreaObjects, so exactly
				// the uploaded objects are reloaded.
				Set<AreaObjectModel> selectedObjects = baseLayerEditorPanel.getSelectedObjects();

				try {
					// The current time is passed along with the objects and the chosen layer.
					UploadPmdReportDto uploadForPmd = baseLayerEditorPanel.getModelEnviroment().getAllCaller()
							.getExportCaller().uploadForPmd(selectedObjects, targetLayer, new Date());

					JComponent reportMessage = createReportMessage(uploadForPmd);

					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
							reportMessage, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.report"),
							JOptionPane.INFORMATION_MESSAGE);

					// This is reached only when the upload returned without throwing, and only
					// after the modal report box is closed.
					removeAreaObjects(selectedObjects);

				}
				catch (UploadPmdException ex) {

					// The message starts empty, so an exception type not handled below shows an
					// empty error box.
					String message = "";

					switch (ex.getType()) {
					case INVALID_TARGET_LAYER:
						// The exception's target layer is passed through nullToEmpty before it is
						// inserted as the message argument.
						message = ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.area.pmd.invalidTargetLayer", StringUtil.nullToEmpty(ex.getTargetLayer()));

						break;
					case SHORTCUTS_IN_USE:
						// The shortcuts already in use are joined with ", " into a single message
						// argument.
						message = ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.area.pmd.shortCutsInUse", StringUtil.implode(ex.getUsedShortcuts(), ", "));
						break;
					case UNDEFINED:
						message = ex.getMessage();
						break;
					}

					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
							message, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.ERROR_MESSAGE);
				}
				catch (ClientExportException ex) {
					// Wrapping the export failure in an unchecked exception propagates it out of
					// actionPerformed and skips the reload.
					throw new RuntimeException(ex);
				}
			}
		}
	}

	/**
	 * Builds the report view: a table of per-object results with a label above it giving the
	 * result count. For example, three results insert 3 into the areasUploaded message. Column
	 * reordering is disabled so shortcut and status stay side by side.
	 */
	private JComponent createReportMessage(UploadPmdReportDto uploadForPmd) {
		JPanel panel = new JPanel(new BorderLayout());

		JTable table = new JTable(new ReportTableModel(uploadForPmd));
		table.getTableHeader().setReorderingAllowed(false);

		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.areasUploaded",
				Integer.valueOf(uploadForPmd.getResult().size()))), BorderLayout.NORTH);

		return panel;
	}

	/**
	 * Entfernt die selektierten Areas aus dem Model und laedt diese neu.
	 * 
	 * @param selectedObjects
	 */
	private void removeAreaObjects(Set<AreaObjectModel> selectedObjects) {
		// The ids are collected before the selection and the bucket model are cleared, and then
		// the objects are fetched again by id.
		List<Long> ids = new ArrayList<Long>(selectedObjects.size());

		for (AreaObjectModel areaObjectModel : selectedObjects) {
			ids.add(areaObjectModel.getId());
		}

		baseLayerEditorPanel.clearSelection();
		baseLayerEditorPanel.getEditBaseLayerRenderer().getBucketsModel().clear();

		baseLayerEditorPanel.getModelEnviroment().getAllCaller().getAreaCaller().fetchAreaObjectsById(ids);
	}

	/**
	 * Laesst den User den Target Layer auswaehlen
	 * 
	 * @return
	 */
	private AreaLayerModel getTargetLayer() {
		// The combo box offers only the layers that the export caller reports as PMD-uploadable.
		AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(baseLayerEditorPanel.getModelEnviroment()
				.getAllCaller().getExportCaller().getPmdUploadableAreaLayers(), false);

		int choice = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
				areaLayerComboBox,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.whichTargetlayer"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

		// Any answer other than Yes, including closing the dialog, returns null and stops
		// actionPerformed.
		return choice == JOptionPane.YES_OPTION ? areaLayerComboBox.getSelectedItem() : null;
	}

	/**
	 * Prueft ob die Daten zuvor gespeichert wurden, wenn nicht wird der User
	 * gefragt
	 * 
	 * @param e
	 * @return
	 */
	private boolean checkSave(final ActionEvent e) {
		// This defaults to true, so with nothing to undo the upload proceeds without asking.
		boolean execute = true;

		ModelEnviroment modelEnviroment = baseLayerEditorPanel.getModelEnviroment();

		// The undo history being non-empty is taken as the sign of unsaved edits.
		if (modelEnviroment.getUndoManager().canUndo()) {
			int choice = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.mustSave"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (choice == JOptionPane.YES_OPTION) {
				// The save action runs with the same event, and the method returns true afterwards
				// whatever the save did.
				baseLayerEditorPanel.getSaveAction().actionPerformed(e);
			}
			else {
				execute = false;
			}
		}

		return execute;
	}

	/**
	 * Read-only table model over the report's result list, with one row per result tuple and two
	 * columns for shortcut and status. The data never changes after construction, so listeners are
	 * ignored and setValueAt does nothing.
	 */
	private class ReportTableModel implements TableModel {

		private UploadPmdReportDto uploadPmdReportDto;

		public ReportTableModel(UploadPmdReportDto uploadForPmd) {
			this.uploadPmdReportDto = uploadForPmd;
		}

		@Override
		public int getRowCount() {
			return uploadPmdReportDto.getResult().size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public String getColumnName(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.area.shortcut.order");
			case 1:
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status");
			default:
				return "";
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return String.class;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each cell call resolves the row's DTO through the model cache to its client model to
			// read the shortcut.
			Tupel<AreaObjectDto, UploadPmdReportDto.ResultType> tupel = uploadPmdReportDto.getResult().get(rowIndex);

			AreaObjectModel areaObjectModel = (AreaObjectModel) baseLayerEditorPanel.getModelEnviroment()
					.getModelCache().getModel(tupel.getElement1(), false);

			switch (columnIndex) {
			case 0:
				return areaObjectModel.getShortcut();
			case 1:
				// A result type not listed here falls out of the switch and renders as an empty
				// string.
				switch (tupel.getElement2()) {
				case OK:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok");
				case SAVE_AREA_INVALID_GEOM:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.pmd.invalidGeom");
				case SAVE_AREA_ALREADY_EXISTS:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.pmd.areaAlreadyExists");
				}
			}

			// Column indexes other than 0 and 1 also end here.
			return "";
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		}

		/**
		 * Listeners are not stored because this model never fires change events.
		 */
		@Override
		public void addTableModelListener(TableModelListener l) {

		}

		@Override
		public void removeTableModelListener(TableModelListener l) {

		}

	}
}
