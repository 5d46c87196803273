/*
 * Modal dialog for maintaining wage parameters and for choosing which area objects use each one.
 * fillData splits the fetched parameters into an active list and an inactive list. Selecting an
 * active parameter loads it into the editor and calls fireAreaLayerChange. That method keeps, per
 * area layer, a pending map of area object to parameter in modelMapForSelection, and the area
 * chooser's clicks edit this map. The dialog starts an undo transaction each time it is shown. OK
 * validates the active names, writes every changed area assignment and stores the transaction;
 * Cancel rolls it back.
 */
package de.alrevio.peppergis.wage.parameter;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.area.DefaultAreaObjectChooserPane;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.wage.parameter.WageParameterPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class WageParameterConfigrationDialog extends CommonDialog {

	private static final long serialVersionUID = 1312594156979902860L;

	/**
	 * Prefix for parameters created by AddParameterAction; getNewParameterName appends a suffix
	 * when the prefix is already taken.
	 */
	private static final String DEFAULT_NEW_NAME = ModelEnviroment.getMessageResolver()
			.resolveMessage("messages.wage.newParameter");

	private ModelEnviroment modelEnviroment;

	/**
	 * Holds every fetched parameter whose status is not INACTIVE, so DEFAULT parameters appear
	 * here next to ACTIVE ones.
	 */
	private JList<WageParameterModel> parameterList;

	private DefaultListModel<WageParameterModel> parameterListModel;

	private JList<WageParameterModel> inactiveList;

	private DefaultListModel<WageParameterModel> inactiveListModel;

	/**
	 * These three actions are created during field initialisation, before the constructor body
	 * runs, so they already exist when createParameterListPanel puts them on buttons.
	 */
	private AddParameterAction addLayerAction = new AddParameterAction();

	private DeleteAction deleteLayerAction = new DeleteAction();

	private DuplicateAction duplicateLayerAction = new DuplicateAction();

	/**
	 * The parameter shown in this pane is the working selection for DeleteAction, DuplicateAction
	 * and the area chooser callbacks, whichever list it came from.
	 */
	private WageParameterPane editPanel;

	private DefaultAreaObjectChooserPane areaObjectChooserPane;

	/**
	 * For each visited layer, the pending parameter of each of its area objects, where null means
	 * none. fireAreaLayerChange fills an entry on the first visit, the chooser callbacks edit it,
	 * and OK writes it back. Entries are not dropped while the dialog is open, so edits on several
	 * layers pile up until OK.
	 */
	private Map<AreaLayerModel, Map<AreaObjectModel, WageParameterModel>> modelMapForSelection = new HashMap<>();

	public WageParameterConfigrationDialog(Component parent, ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.config"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;

		buildLayout();
		pack();
		center();

		// fillData runs last because it fills parameterListModel and inactiveListModel, which
		// createParameterListPanel and createInactivePane create.
		fillData();
	}

	@Override
	public void setVisible(boolean b) {
		// Only showing the dialog touches the undo manager: any open transaction is closed with an
		// empty label and a new one starts, so OK or Cancel covers exactly the work done in this
		// session. Hiding leaves the transaction alone.
		if (b) {
			modelEnviroment.getUndoManager().finishTransaction("");
			modelEnviroment.getUndoManager().startTransaction();
		}
		super.setVisible(b);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 3280449595070962158L;

			public void actionPerformed(ActionEvent e) {

				// Namenvalidierung
				Collection<String> wpn = new HashSet<>();
				// Names are trimmed before comparison, so "Tour" and "Tour " count as duplicates
				// and the second one is reported. Only the active list is checked; names in the
				// inactive list are never compared. The first failing name aborts OK and leaves
				// the dialog open.
				for (int i = 0; i < parameterListModel.size(); i++) {
					WageParameterModel wp = parameterListModel.elementAt(i);
					String name = wp.getName() == null ? null : wp.getName().trim();
					if (wpn.contains(name)) {
						JOptionPane.showMessageDialog(WageParameterConfigrationDialog.this,
								ModelEnviroment.getMessageResolver()
										.resolveMessage("gui.wage.paramter.invalidName", name),
								"", JOptionPane.ERROR_MESSAGE);
						return;
					}

					if (StringUtil.isBlank(name)) {
						JOptionPane.showMessageDialog(WageParameterConfigrationDialog.this,
								ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName"), "",
								JOptionPane.ERROR_MESSAGE);
						return;
					}

					wpn.add(name);
				}

				// Änderungen übernehmen
				for (Map<AreaObjectModel, WageParameterModel> value : modelMapForSelection.values()) {
					for (AreaObjectModel area : value.keySet()) {
						WageParameterModel oldPara = area.getWageParameter();
						WageParameterModel newPara = value.get(area);

						if (oldPara != null && (newPara == null || !oldPara.equals(newPara))) {
							area.setWageParameter(newPara);
						} else if (oldPara == null && newPara != null) {
							area.setWageParameter(newPara);
						}
					}
				}

				UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction is finished before storing. The dialog is disposed only when
				// storing succeeds; a ValidateException goes to the undo manager's handler and the
				// dialog stays open.
				undoManager.finishTransaction("Parameter Konfiguration");
				try {
					undoManager.storeTransactions();
					WageParameterConfigrationDialog.this.dispose();
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}

			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {
			private static final long serialVersionUID = 1146142451302388061L;

			@Override
			public void actionPerformed(ActionEvent e) {

				UndoManager undoManager = modelEnviroment.getUndoManager();
				// Rolls back the transaction opened in setVisible, together with any the list
				// listener opened. Selecting index 0 afterwards is a no-op when the list is empty,
				// because JList ignores an index beyond the model size.
				undoManager.rollbackTransaction();
				parameterList.setSelectedIndex(0);

				WageParameterConfigrationDialog.this.dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {

		JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		final JTabbedPane tp = new JTabbedPane();
		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.active"),
				createParameterListPanel());
		tp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactive"),
				createInactivePane());

		// On a tab switch the editor shows the selection of the newly visible tab, editable only
		// for the active tab (index 0). If that tab has nothing selected, the editor keeps its
		// previous parameter.
		tp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				WageParameterModel sel = null;
				boolean editable = false;
				switch (tp.getSelectedIndex()) {
				case 0:
					sel = parameterList.getSelectedValue();
					editable = true;
					break;
				case 1:
					sel = inactiveList.getSelectedValue();
					break;
				}
				if (sel != null) {
					editPanel.setWageParameter(sel, editable);
				}
			}
		});
		panel.setLeftComponent(tp);

		// This call must come after both tabs are built, because createCommonEditPanel adds
		// listeners to parameterList and inactiveList.
		panel.setRightComponent(createCommonEditPanel());
		return panel;
	}

	private Component createCommonEditPanel() {
		editPanel = new WageParameterPane(null, true, modelEnviroment);
		editPanel.setEnabled(false);
		JPanel areaObjectPane = new JPanel(new BorderLayout());
		// Only layers whose area objects were generated freehand or real freehand are offered for
		// assignment.
		final AreaObjectGenInfoDiscriminator[] ds = new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND };
		final AreaLayerComboBox layerComboBox = new AreaLayerComboBox(modelEnviroment, false, ds, false, true);
		layerComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// A newly selected layer replaces the chooser's layer, clears its marks and
				// reloads the pending map (clear = true).
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fireAreaLayerChange(layerComboBox, true);
				}
			}
		});
		areaObjectChooserPane = new DefaultAreaObjectChooserPane(layerComboBox.getItemAt(0), modelEnviroment, false) {

			private static final long serialVersionUID = -5269281459721221853L;

			@Override
			protected void fireMarkAreaCell(String shortCut, boolean selected) {
				// The click is ignored until fireAreaLayerChange has built the map for the
				// chooser's current layer. Areas are matched by shortcut, and deselecting a cell
				// maps that area to null.
				Map<AreaObjectModel, WageParameterModel> map = modelMapForSelection
						.get(areaObjectChooserPane.getAreaLayerModel());
				if (map == null) {
					return;
				}
				AreaObjectModel found = null;
				// Linear scan over the cached areas of the layer; the first area whose shortcut
				// matches is updated.
				for (AreaObjectModel areaObject : map.keySet()) {
					if (areaObject.getShortcut().equals(shortCut)) {
						found = areaObject;
						break;
					}
				}
				if (found != null) {
					// Only the pending map changes here. The area object is written when OK is
					// pressed, and the change is discarded when the dialog is cancelled.
					map.put(found, selected ? editPanel.getWageParameter() : null);
				}
			}

			@Override
			protected void fireShowAll(boolean selected) {
				// Acts on every area of the chooser's layer. Example: the map holds A→P1 and B→P2
				// while P1 is being edited. Select all gives A→P1, B→P1. Deselect all answered Yes
				// gives A→null, B→null, so B also loses P2. Any other answer keeps the map
				// unchanged.
				WageParameterModel wageParameter = editPanel.getWageParameter();
				AreaLayerModel areaLayer = areaObjectChooserPane.getAreaLayerModel();
				Map<AreaObjectModel, WageParameterModel> map = modelMapForSelection.get(areaLayer);
				if (wageParameter != null && map != null) {
					// -1 means no question was asked; the value is read only in the deselect
					// branch, after the dialog has replaced it.
					int setNull = -1;
					if (!selected) {
						setNull = JOptionPane.showConfirmDialog(WageParameterConfigrationDialog.this,
								ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.parameter.setNull"),
								"", JOptionPane.YES_NO_OPTION);
					}
					// The result goes into a new map, which then replaces the cached one, instead
					// of changing values while iterating over the keys.
					Map<AreaObjectModel, WageParameterModel> changed = new HashMap<>();
					for (AreaObjectModel areaObject : map.keySet()) {
						if (selected) {
							changed.put(areaObject, wageParameter);
						} else {
							switch (setNull) {
							case JOptionPane.YES_OPTION:
								changed.put(areaObject, null);
								break;
							default:
								changed.put(areaObject, map.get(areaObject));
								break;
							}
						}
					}
					modelMapForSelection.put(areaLayer, changed);
					// clear = false keeps the chooser on its layer and only recomputes which
					// shortcuts are marked.
					WageParameterConfigrationDialog.this.fireAreaLayerChange(layerComboBox, false);
				}
			}

			@Override
			protected String getShowAllMessageKey() {
				return "messages.area.selectAll";
			}
		};

		areaObjectPane.add(layerComboBox, BorderLayout.NORTH);
		areaObjectPane.add(areaObjectChooserPane, BorderLayout.CENTER);
		// Selecting a different active parameter opens a new undo transaction and loads it into
		// the editor as editable. The equality check stops repeated selection events for the same
		// value from opening further transactions, because this listener does not filter on
		// getValueIsAdjusting. A null selection, for example after the selected row is removed,
		// empties the editor and makes it read-only.
		parameterList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				WageParameterModel selectedValue = parameterList.getSelectedValue();
				if (selectedValue != null) {
					layerComboBox.setEnabled(true);
					WageParameterModel wageParameter = editPanel.getWageParameter();
					if (wageParameter == null || !wageParameter.equals(selectedValue)) {
						modelEnviroment.getUndoManager().startTransaction();

						editPanel.setWageParameter(selectedValue, true);

						WageParameterConfigrationDialog.this.pack();
						editPanel.setEnabled(true);
					}
					// setSelectedIndex(0) fires no SELECTED item event when index 0 is already
					// selected, so fireAreaLayerChange is called directly to reload the chooser
					// for the new parameter.
					if (layerComboBox.getModel().getSize() > 0) {
						layerComboBox.setSelectedIndex(0);
						WageParameterConfigrationDialog.this.fireAreaLayerChange(layerComboBox, true);
					}
				} else {
					editPanel.setWageParameter(null, false);
				}
			}
		});

		// Inactive parameters are shown read-only, and the layer combo is disabled so no layer can
		// be switched for them. A null selection also clears the editor.
		inactiveList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				WageParameterModel selectedValue = inactiveList.getSelectedValue();

				editPanel.setWageParameter(selectedValue, false);
				layerComboBox.setEnabled(false);
			}
		});

		return editPanel;
	}

	private JPanel createParameterListPanel() {
		JPanel listPanel = new JPanel(new BorderLayout());
		parameterListModel = new DefaultListModel<>();
		parameterList = new JList<>(parameterListModel);
		// SINGLE_SELECTION below lets getSelectedValue stand for the one parameter the listeners
		// and actions act on.
		parameterList.setCellRenderer(new WageParameterListCellRenderer());

		JScrollPane scroll = new JScrollPane(parameterList);
		listPanel.add(scroll, BorderLayout.CENTER);
		parameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		JButton addButton = new JButton(addLayerAction);
		listButtonPanel.add(addButton);
		listButtonPanel.add(new JButton(duplicateLayerAction));
		JButton deleteButton = new JButton(deleteLayerAction);
		listButtonPanel.add(deleteButton);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);

		listPanel.setBorder(
				new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter")));
		return listPanel;
	}

	private JPanel createInactivePane() {
		JPanel listPanel = new JPanel(new BorderLayout());
		inactiveListModel = new DefaultListModel<>();
		inactiveList = new JList<>(inactiveListModel);
		// Every inactive entry is drawn in SERVICE_OPEN_COLOR, whatever the parameter or date.
		inactiveList.setCellRenderer(new WageParameterListCellRenderer() {
			protected Color getColorOfText(WageParameterModel object, Date date) {
				return PeppergisConstants.SERVICE_OPEN_COLOR;
			}
		});

		JScrollPane scroll = new JScrollPane(inactiveList);
		listPanel.add(scroll, BorderLayout.CENTER);
		inactiveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		listButtonPanel.add(new JButton(new ActivateAction()));
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);

		listPanel.setBorder(
				new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.parameter")));
		return listPanel;
	}

	private void fillData() {
		// All three statuses are fetched in one call. INACTIVE parameters go to the inactive list;
		// everything else, including a null status, goes to the active list.
		WageParameterStatus[] statuses = { WageParameterStatus.ACTIVE, WageParameterStatus.INACTIVE,
				WageParameterStatus.DEFAULT };
		Collection<WageParameterModel> parameterModels = modelEnviroment.getAllCaller().getWageCaller()
				.fetchWageParameterWithStatus(statuses);
		parameterListModel.clear();
		inactiveListModel.clear();
		int countDefaultParameter = 0;
		for (WageParameterModel parameterModel : parameterModels) {
			if (parameterModel.getStatus() == WageParameterStatus.DEFAULT) {
				countDefaultParameter++;
			}
			if (parameterModel.getStatus() != null && parameterModel.getStatus() == WageParameterStatus.INACTIVE) {
				inactiveListModel.addElement(parameterModel);
			} else {
				parameterListModel.addElement(parameterModel);
			}
		}
		// More than one DEFAULT parameter only triggers an error message; all parameters are still
		// listed.
		switch (countDefaultParameter) {
		case 0:
		case 1:
			break;
		default:
			// FEHLER, mehr als ein default Parameter
			JOptionPane.showMessageDialog(this, "Mehrfach Standard-Parameters",
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			break;
		}
	}

	/**
	 * Diese Methode erzeugt einen neuen Namen mit dem übergebenen Namen als
	 * Präfix. Dieser wird gegen die Namen der aktuell vorhandenen
	 * Wageparameter geprüft und gegebenenfalls modifiziert. Der resultierende
	 * neue Name wird von dieser Methode zurückgegeben.
	 * 
	 * @param defaultName
	 *            Name des zu verwendenen Prefix
	 * @return Eindeutiger String für einen neuen Namen auf Basis des Prefix
	 */
	private String getNewParameterName(String defaultName) {
		// Each match restarts the scan with the next suffix. Example: with "New" and "New_1"
		// present, the first pass turns "New" into "New_1", the second turns it into "New_2", and
		// the third finds no match. Only the active list is searched, so a name can repeat one in
		// the inactive list.
		String newName = defaultName;
		int suffixCount = 1;
		boolean found = true;
		int size = parameterListModel.getSize();
		do {
			found = true;
			for (int i = 0; i < size; i++) {
				WageParameterModel element = parameterListModel.getElementAt(i);
				if (StringUtil.getNotNull(element.getName()).equals(newName)) {
					newName = defaultName + "_" + suffixCount;
					suffixCount++;
					found = false;
					break;
				}
			}
		} while (!found);
		return newName;
	}

	private class AddParameterAction extends AbstractAction {

		private static final long serialVersionUID = 6054447898358703308L;

		public AddParameterAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			// Enabled state is decided once, from the user's WAGE_DELTA module, when the dialog
			// builds its fields; later changes to the user's modules are not picked up.
			setEnabled(ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The size is taken before adding, so it is the index of the appended parameter.
			// Selecting that index fires the list listener, which loads the new parameter into the
			// editor and opens a transaction.
			int size = parameterListModel.getSize();
			WageParameterModelImpl newPara = new WageParameterModelImpl();

			newPara.setName(getNewParameterName(DEFAULT_NEW_NAME));
			// A new parameter starts with FOOT for all three vehicle types, back set to false and
			// status ACTIVE.
			newPara.setVehicelTypeInArea(RouteVehicleType.FOOT);
			newPara.setVehicelTypeFromPoi(RouteVehicleType.FOOT);
			newPara.setVehicelTypeFromPickPoint(RouteVehicleType.FOOT);
			newPara.setBack(false);
			newPara.setStatus(WageParameterStatus.ACTIVE);

			parameterListModel.addElement(newPara);
			parameterList.setSelectedIndex(size);
		}
	}

	/**
	 * Action zum Inaktiv setzen von Wageparamtern.
	 */
	private class DeleteAction extends AbstractAction {

		private static final long serialVersionUID = -4404522613147625021L;

		public DeleteAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.inactivate"));
			setEnabled(ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts on the parameter shown in the editor, not on a list selection; nothing happens
			// when the editor is empty.
			WageParameterModel para = editPanel.getWageParameter();
			if (para != null) {
				WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();

				// Preparing information for dialogs
				Collection<Model> c = wageCaller.isUsedWageParameter(para);
				List<String> errors = new ArrayList<>();
				Map<AreaLayerModel, Collection<AreaObjectModel>> areaMap = new HashMap<>();
				Collection<HistoryAreaTourModel> hats = new HashSet<>();
				Collection<DeliveryRoundModel> drs = new HashSet<>();

				// The method isUsedWageParameter returns multiple result types.
				// We have to sort them out by their type
				c.forEach(m -> {
					if (m instanceof DeliveryRoundRelationModel) {
						// Get the AreaObjectModel of the relation
						AreaObjectModel ao = ((DeliveryRoundRelationModel) m).getAreaObject();

						// Get its AreaLayerModel
						AreaLayerModel al = ao.getAreaLayer();

						// Get all AreaObjectModels of
						// this AreaLayerModel
						Collection<AreaObjectModel> aos = areaMap.get(al);
						// If there are no AreaObjectModels related to
						// this
						// ALM
						if (aos == null) {
							aos = new HashSet<>();
							areaMap.put(al, aos);
						}

						aos.add(ao);

						// add the drm to the drs collection
						drs.add(((DeliveryRoundRelationModel) m).getDeliveryRound());
					} else if (m instanceof HistoryAreaTourModel) {
						hats.add((HistoryAreaTourModel) m);
					}
				});

				// remove null entries
				drs.remove(null);
				if (!drs.isEmpty()) {
					errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound"));
				}
				drs.forEach(o -> {
					errors.add(" - " + o.getName());
				});

				// remove null entries
				areaMap.remove(null);

				// Adds one line per layer with the number of distinct area objects. Example:
				// relations on areas A1 and A2 of layer L give one line built from L's display
				// name and 2.
				for (AreaLayerModel al : areaMap.keySet()) {
					String s1 = al.getDisplayname();
					int s2 = areaMap.get(al).size();
					errors.add(
							" - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.paramter.using.area",
									s1, s2));
				}

				if (!hats.isEmpty()) {
					errors.add(" - " + ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.wage.paramter.using.historyTour", hats.size()));
				}

				// Starts at YES, so an unused parameter skips the usage warning and goes straight
				// to the date and replacement dialog. OK_OPTION and YES_OPTION share the value 0,
				// so pressing OK in the OK/Cancel dialogs compares equal to YES_OPTION.
				int d = JOptionPane.YES_OPTION;

				if (!errors.isEmpty()) {
					// The heading goes first and the question last, around the usage lines
					// gathered above.
					errors.add(0, ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.paramter.isUsed"));
					errors.add(ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.inactivate.question"));
					errors.add("");
					// Lines are joined with "\n". Any literal backslash-n sequence inside the
					// resolved messages is then replaced by the platform line separator so the
					// text area breaks there.
					JTextArea jta = new JTextArea(StringUtil.implode(errors, "\n").replaceAll("\\\\n",
							System.getProperty("line.separator")));
					d = JOptionPane.showConfirmDialog(WageParameterConfigrationDialog.this, jta, "",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				}

				// The valid-from date defaults to now and follows the day picked in the calendar.
				Holder<Date> from = new Holder<>(new Date());
				AbstractModelComboBox<WageParameterModel> wpCb = null;
				if (d == JOptionPane.YES_OPTION) {
					// Two rows, label and calendar, then label and replacement combo;
					// makeCompactGrid with 2x2 needs exactly these four children in this order.
					JPanel p = new JPanel(new SpringLayout());
					p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.validFrom.input")));
					CalendarGui calendarGui = new CalendarGui();
					JPanel calendarPanel = calendarGui.createCalendarGui(true);
					p.add(calendarPanel);
					calendarGui.addDateSelectionListener(ev -> from.setElement(calendarGui.getCurrentDate()));

					p.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.paramter.new")));
					// The replacement can be any active parameter other than the one being
					// inactivated.
					Collection<WageParameterModel> wps = Collections
							.list(WageParameterConfigrationDialog.this.parameterListModel.elements());
					wps.remove(para);

					wpCb = new AbstractModelComboBox<WageParameterModel>(wps, true) {

						private static final long serialVersionUID = 1051866028933494579L;

						@Override
						protected String getStringRepresentation(WageParameterModel t) {
							return t.getName();
						}
					};

					p.add(wpCb);
					SpringUtilities.makeCompactGrid(p, 2, 2, 5, 5, 5, 5);

					String title = ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.wage.delete.confirmDeleteAlert", para.getName());
					d = JOptionPane.showConfirmDialog(WageParameterConfigrationDialog.this, p, title,
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				}
				// d can be YES here only if the second dialog ran, so wpCb has been assigned by
				// this point.
				if (d == JOptionPane.YES_OPTION) {

					para.setStatus(WageParameterStatus.INACTIVE);

					WageParameterModel newPara = wpCb.getSelectedItem();
					// Einfügen der neuen Zuordnungen.
					c.forEach(m -> {

						// Change WageParameter for DRR
						if (m instanceof DeliveryRoundRelationModel) {
							// Each existing relation is marked DELETED and mirrored by a new
							// ACTIVE relation. The copy keeps the delivery round, weekday and area
							// object, points to the chosen replacement and is valid from the
							// chosen date.
							DeliveryRoundRelationModel drr = (DeliveryRoundRelationModel) m;
							drr.setStatus(DeliveryRoundStatus.DELETED);

							DeliveryRoundRelationModel newDrr = new DeliveryRoundRelationModelImpl();
							newDrr.setDeliveryRound(drr.getDeliveryRound());
							newDrr.setParameter(newPara);
							newDrr.setValidFrom(TimeUtil.normalize(from.getElement()));
							newDrr.setWeekDay(drr.getWeekDay());
							newDrr.setStatus(DeliveryRoundStatus.ACTIVE);
							newDrr.setAreaObject(drr.getAreaObject());

						} else if (m instanceof HistoryAreaTourModel) {

						}
					});

					// The parameter moves from the active list to the inactive list and the editor
					// is emptied.
					parameterListModel.removeElement(para);
					editPanel.setWageParameter(null, false);
					inactiveListModel.addElement(para);
				}
			}
		}
	}

	private class DuplicateAction extends AbstractAction {

		private static final long serialVersionUID = -7809468279229357826L;

		public DuplicateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
			setEnabled(ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WageParameterModel para = editPanel.getWageParameter();
			if (para != null) {
				int size = parameterListModel.getSize();
				WageParameterModelImpl newPara = new WageParameterModelImpl();
				// The copy takes its fields from the edited parameter but is forced to ACTIVE, so
				// duplicating an inactive parameter shown in the editor yields an active one.
				WageDeltaModelUtil.wageParameterClone(para, newPara);

				newPara.setStatus(WageParameterStatus.ACTIVE);

				// Example: duplicating "Tariff" gives "Tariff_1", or "Tariff_2" if "Tariff_1"
				// exists.
				String newName = getNewParameterName(para.getName());
				newPara.setName(newName);

				parameterListModel.addElement(newPara);
				parameterList.setSelectedIndex(size);
				// Selecting the copy has already run the list listener, which marked the copy's
				// areas; the chooser marks are cleared after that.
				areaObjectChooserPane.clearSelection();
			}
		}
	}

	private class ActivateAction extends AbstractAction {

		private static final long serialVersionUID = -5983954600981461615L;

		public ActivateAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.activate"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// This acts on the selection in the inactive list. Unlike add, duplicate and
			// inactivate, activation is not gated by the WAGE_DELTA module.
			WageParameterModel wp = inactiveList.getSelectedValue();
			if (wp != null) {
				inactiveListModel.removeElement(wp);
				// The size is read after removal from the inactive list and before the append, so
				// it is the index of the re-added parameter. Selecting it runs the active-list
				// listener, which opens the editor on it.
				int size = parameterListModel.getSize();
				wp.setStatus(WageParameterStatus.ACTIVE);
				parameterListModel.addElement(wp);
				parameterList.setSelectedIndex(size);
			}
		}
	}

	private void fireAreaLayerChange(AreaLayerComboBox layerComboBox, boolean clear) {
		AreaLayerModel areaLayer = layerComboBox.getSelectedItem();
		// With clear set, the chooser switches to the combo's layer and drops its marks; with
		// clear unset, it stays on its layer.
		if (clear) {
			this.areaObjectChooserPane.setAreaLayerModel(areaLayer);
			areaObjectChooserPane.clearSelection();
		}
		WageParameterModel wageParameter = this.editPanel.getWageParameter();
		if (wageParameter != null) {
			Map<AreaObjectModel, WageParameterModel> map = this.modelMapForSelection.get(areaLayer);
			// On the first visit to a layer, its areas are fetched and their current parameters
			// are recorded. Later visits reuse this map, so pending edits survive switching layers
			// or parameters. Nothing is fetched and no marks are set while the editor is empty.
			if (map == null) {
				map = new HashMap<AreaObjectModel, WageParameterModel>();
				modelMapForSelection.put(areaLayer, map);
				List<AreaObjectModel> areaObjects = modelEnviroment.getAllCaller().getAreaCaller().fetchAreas(
						CollectionUtil.buildHashSet(new AreaLayerModel[] {  areaLayer }), null);
				for (AreaObjectModel areaObject : areaObjects) {
					map.put(areaObject, areaObject.getWageParameter());
				}
			}
			Set<String> shortcuts = new HashSet<String>();
			// Marks the areas whose pending parameter equals the edited one. Example: A→P1,
			// B→null, C→P1 while P1 is edited marks A and C.
			for (AreaObjectModel area : map.keySet()) {
				if (map.get(area) != null && map.get(area).equals(wageParameter)) {
					shortcuts.add(area.getShortcut());
				}
			}
			this.areaObjectChooserPane.setSelection(shortcuts);
		}
		pack();
	}
}
