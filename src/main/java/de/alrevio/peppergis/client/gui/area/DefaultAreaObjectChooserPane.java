/*
 * Shows the area objects of one area layer in a sortable checkbox table and reports which of them
 * the user picked. Choosing a layer runs setAreaLayerModel, which loads id, shortcut and caption
 * rows through the AreaCaller, passes the ids through the overridable filter and hands the rows to
 * the table model. The search field narrows the shown rows, and the showAll checkbox stands for
 * selecting every shown row, so the selection getters merge the table model's checked ids with its
 * searched rows. Selections can also be copied and pasted as newline-separated shortcuts, and
 * protected hooks let subclasses add components, actions, renderers and reactions to marking.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DefaultAreaObjectChooserPane extends JPanel {

	private static final long serialVersionUID = 7730553988425706238L;

	/**
	 * Checked means every currently shown row counts as selected; it is only placed on screen for
	 * unlimited multi-selection.
	 */
	private JCheckBox showAll;

	protected JTable areaList;
	private JTextField search;

	protected AreaLayerModel areaLayerModel;

	/**
	 * Foreground of showAll when built; restored when the user clicks showAll after a manual cell
	 * edit greyed it.
	 */
	private Color defaultColor;

	protected ModelEnviroment modelEnviroment;

	protected AreaObjectChooserTableModel areaTableModel;

	/**
	 * When true, each change of the search text clears the selection and reapplies the previous
	 * showAll state to the new rows.
	 */
	private boolean autoClear;

	private AreaTextInsertPane areaTextInsertPane;

	private boolean singleSelection;

	/**
	 * Null means no limit; together with singleSelection it decides whether showAll is offered.
	 */
	private Integer maxSelection;

	/** Alle Daten! */
	private boolean full = false;

	public DefaultAreaObjectChooserPane(ModelEnviroment modelEnviroment) {
		this(null, modelEnviroment);
	}

	public DefaultAreaObjectChooserPane(AreaLayerModel areaLayerModel,
			ModelEnviroment modelEnviroment) {
		this(areaLayerModel, modelEnviroment, false);
	}

	public DefaultAreaObjectChooserPane(AreaLayerModel areaLayerModel,
			ModelEnviroment modelEnviroment, boolean autoClear) {
		this(areaLayerModel, modelEnviroment, autoClear, false, null, null);
	}

	public DefaultAreaObjectChooserPane(ModelEnviroment modelEnviroment,
			Integer maxSelection, boolean full) {
		this(null, modelEnviroment, false, false, maxSelection, null);
		// Set only after the delegated constructor has already run setAreaLayerModel with a null
		// layer, so full affects later setAreaLayerModel calls, not the initial empty table.
		this.full = full;
	}

	/**
	 * 
	 * @param areaLayerModel
	 * @param modelEnviroment
	 * @param autoClear
	 *            Selection automatisch löschen wenn neuer Shortcut eingegeben.
	 * @param singleSelection
	 * @param maxSelection
	 * @param choosableLayers
	 *            Liste mit Ebenen. Wenn null keine Auswahl möglich
	 */
	public DefaultAreaObjectChooserPane(AreaLayerModel areaLayerModel,
			ModelEnviroment modelEnviroment, boolean autoClear,
			boolean singleSelection, Integer maxSelection,
			AreaLayerModel[] choosableLayers) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.autoClear = autoClear;
		// These fields must be set before buildLayout, which reads areaLayerModel to preselect the
		// combo box and singleSelection and maxSelection for showAll and the table model.
		this.areaLayerModel = areaLayerModel;
		this.areaTextInsertPane = new AreaTextInsertPane(false);
		this.singleSelection = singleSelection;
		this.maxSelection = maxSelection;
		buildLayout(choosableLayers);
		// Without a given layer the first choosable one is loaded; with neither, the table starts
		// empty. buildLayout must run first because it creates areaTableModel.
		AreaLayerModel toSelect = areaLayerModel;
		if (toSelect == null && choosableLayers != null
				&& choosableLayers.length > 0) {
			toSelect = choosableLayers[0];
		}
		setAreaLayerModel(toSelect);
	}

	public void setAreaLayerModel(AreaLayerModel areaLayerModel) {
		this.areaLayerModel = areaLayerModel;
		// A null layer empties the table instead of calling the AreaCaller.
		if (areaLayerModel == null) {
			setAreas(Collections.emptyList());
		} else {
			loadAreas(areaLayerModel);
		}
	}

	protected void loadAreas(AreaLayerModel areaLayerModel) {

		AreaCaller areaCaller = modelEnviroment.getAllCaller().getAreaCaller();
		// In full mode the complete area models are fetched with the delivery-round load option
		// and converted to id, shortcut and display name rows by setAreas; otherwise only those
		// lightweight rows are requested.
		if (full) {
			Map<String, Object> paras = new HashMap<>();
			paras.put("load", AbstractCaller.LOAD_DELIVERY_ROUND);
			List<AreaObjectModel> areas = areaCaller.fetchAreas(
					CollectionUtil.buildHashSet(areaLayerModel), paras);
			// Both branches keep only rows whose id survives filter; for example, if a subclass
			// returns {5} for ids [4, 5], only area 5 is shown.
			Set<Long> filtered = filter(areas.stream().map(a -> a.getId())
					.collect(Collectors.toList()));
			setAreas(areas.stream().filter(a -> filtered.contains(a.getId()))
					.collect(Collectors.toList()));
		} else {
			List<Tripel<Long, String, String>> areas = areaCaller
					.getAreaObjectsIdAndCaptionsForLayer(areaLayerModel);
			Set<Long> filtered = filter(areas.stream().map(t -> t.getElement1())
					.collect(Collectors.toList()));
			areaTableModel.setElements(areas.stream()
					.filter(t -> filtered.contains(t.getElement1()))
					.collect(Collectors.toList()));
		}
	}

	/**
	 * Default keeps every id and returns a new mutable set, so an override may return any subset.
	 */
	protected Set<Long> filter(Collection<Long> ids) {
		return new HashSet<>(ids);
	}

	public void setAreas(Collection<AreaObjectModel> areas) {
		areaTableModel.setElements(getAreaEntity(areas));
	}

	/**
	 * An empty collection is ignored; otherwise the layer is taken from the first area only, and
	 * the rows become the table model's searched set.
	 */
	public void setSearched(Collection<AreaObjectModel> areas) {
		if (areas.isEmpty()) {
			return;
		}
		this.areaLayerModel = areas.iterator().next().getAreaLayer();
		areaTableModel.setSearched(getAreaEntity(areas));
	}

	/**
	 * Rows are (id, shortcut, display name), the same shape the lightweight load delivers.
	 */
	private List<Tripel<Long, String, String>> getAreaEntity(
			Collection<AreaObjectModel> areas) {
		return areas.stream()
				.map((e) -> new Tripel<Long, String, String>(e.getId(), e
						.getShortcut(), e.getDisplayname()))
				.collect(Collectors.toList());
	}

	private void buildLayout(AreaLayerModel[] choosableLayers) {
		JPanel top = new JPanel(new SpringLayout());
		// topRowCount counts every component added to top, because the grid below is laid out with
		// exactly that many rows in one column.
		int topRowCount = 0;
		if (choosableLayers != null) {
			final AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(
					Arrays.asList(choosableLayers), false);
			if (areaLayerModel != null) {
				areaLayerComboBox.setSelectedValue(areaLayerModel);
			}
			areaLayerComboBox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					AreaLayerModel layer = areaLayerComboBox
							.getSelectedItem();
					// Picking another layer in the combo box reloads the table for that layer.
					setAreaLayerModel(layer);
				}
			});
			top.add(areaLayerComboBox);
			topRowCount++;
		}

		JPanel topOptionPane = new JPanel(new BorderLayout());
		JPanel subTopOptionPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.showAll = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage(getShowAllMessageKey()), getAllShowInitValue());
		// showAll is shown only for unlimited multi-selection; otherwise it stays hidden and is
		// unchecked here, so the getters start out using the checked rows.
		if (!singleSelection && (maxSelection == null)) {
			subTopOptionPane.add(showAll);
		} else {
			showAll.setSelected(false);
		}

		addOptions(subTopOptionPane);

		topOptionPane.add(subTopOptionPane, BorderLayout.WEST);

		// TXT Import
		JButton insertFromClipBoardButton = new JButton(
				new InsertFromClipBoardAction());
		JPanel insertFromClipBoardPane = new JPanel(new FlowLayout());
		insertFromClipBoardPane.add(insertFromClipBoardButton);
		topOptionPane.add(insertFromClipBoardPane, BorderLayout.EAST);

		top.add(topOptionPane);
		topRowCount++;

		// The original colour is kept so clicking showAll can undo the grey that a cell edit
		// applies.
		this.defaultColor = showAll.getForeground();
		this.showAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A click applies the checkbox state to all shown rows of the table model and then
				// notifies subclasses via fireShowAll.
				showAll.setForeground(defaultColor);
				AreaObjectChooserTableModel areaObjectChooserTableModel = (AreaObjectChooserTableModel) areaList
						.getModel();
				areaObjectChooserTableModel
						.setShownAreasSelected(showAll.isSelected());
				fireShowAll(showAll.isSelected());
			}

		});

		Component[] additionalTopComps = getAdditionalTopComponents();
		for (Component comp : additionalTopComps) {
			top.add(comp);
		}
		topRowCount += additionalTopComps.length;

		search = new JTextField(10);
		search.getDocument().addDocumentListener(new SearchListener());
		top.add(search);
		topRowCount++;

		SpringUtilities.makeCompactGrid(top, topRowCount, 1, 2, 2, 2, 2);
		add(top, BorderLayout.NORTH);
		// The table model is created only here, so any method using areaTableModel throws a
		// NullPointerException if called before buildLayout completes.
		areaTableModel = createAreaObjectChooserTableModel(
				"messages.area.shortcut", singleSelection, maxSelection, this);
		areaList = new JTable(areaTableModel);
		areaList.getTableHeader().setReorderingAllowed(false);
		areaList.setAutoCreateRowSorter(true);
		// The Boolean editor is the checkbox column's editor; each finished edit reports its row
		// through MarkAreaCellEditorListener.
		areaList.getDefaultEditor(Boolean.class).addCellEditorListener(
				new MarkAreaCellEditorListener());
		areaList.addMouseListener(createAreaTableMouseListener());

		// Cellrenderer
		@SuppressWarnings("unchecked")
		Enumeration<TableColumn> tcs = areaList.getColumnModel()
				.getColumns();
		// Column 0 is narrowed to 20 pixels; the other columns get getCellRenderer, which by
		// default returns the column's own renderer and so changes nothing unless overridden.
		int col = 0;
		while (tcs.hasMoreElements()) {
			TableColumn tc = tcs.nextElement();
			if (col == 0) {
				tc.setMaxWidth(20);
			} else {
				tc.setCellRenderer(getCellRenderer(col));
			}
			col++;
		}
		add(new JScrollPane(areaList), BorderLayout.CENTER);
		// createSouthPanel returns null when there is nothing to show, leaving the south region
		// empty.
		Component southPanel = createSouthPanel();
		if (southPanel != null) {
			add(southPanel, BorderLayout.SOUTH);
		}

		// Ctrl+C and Ctrl+V are caught through SwingUtils.addKeyListenerRek starting at this
		// panel; the events are consumed so the focused component does not also handle them.
		SwingUtils.addKeyListenerRek(this, new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {

				// Tests the extended modifier mask, so Ctrl held together with other modifiers
				// still counts.
				boolean ctrl = ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) == KeyEvent.CTRL_DOWN_MASK);
				if (ctrl) {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_C:
						e.consume();
						copy();
						break;
					case KeyEvent.VK_V:
						e.consume();
						paste();
						break;
					}
				}
			}
		});
	}

	/**
	 * Initial state of showAll; subclasses override it to start unchecked.
	 */
	protected boolean getAllShowInitValue() {
		return true;
	}

	/**
	 * Override point for a custom table model; it receives the shortcut column message key and the
	 * selection limits.
	 */
	protected AreaObjectChooserTableModel createAreaObjectChooserTableModel(
			String shortcutMessageKey, boolean singleSelection,
			Integer maxSelection, Component parent) {
		return new AreaObjectChooserTableModel(shortcutMessageKey,
				singleSelection, maxSelection, parent);
	}

	/**
	 * Extra components are stacked between the options row and the search field, one per grid row.
	 */
	protected Component[] getAdditionalTopComponents() {
		return new Component[0];
	}

	/**
	 * Hook to place extra controls after showAll in the left-aligned options row.
	 */
	protected void addOptions(JPanel pane) {
	}

	/**
	 * Called once per column except the first while building the layout; a null result lets JTable
	 * fall back to its class-based default renderer.
	 */
	protected TableCellRenderer getCellRenderer(int col) {
		return areaList.getColumnModel().getColumn(col).getCellRenderer();
	}

	private void copy() {
		// Shortcuts are sorted and joined with newlines, e.g. {"B2", "A1"} becomes "A1\nB2", the
		// same format paste reads back.
		SortedSet<String> areas = new TreeSet<>(getSelectedShortcuts());
		String value = StringUtil.implode(areas, "\n");
		StringSelection selection = new StringSelection(value);
		Toolkit.getDefaultToolkit().getSystemClipboard()
				.setContents(selection, selection);
	}

	private void paste() {
		Transferable transferable = Toolkit.getDefaultToolkit()
				.getSystemClipboard().getContents(null);
		// Only the first string flavor is read; read errors are printed and the paste is dropped.
		DataFlavor[] flavors = transferable.getTransferDataFlavors();
		for (DataFlavor flavor : flavors) {
			if (DataFlavor.stringFlavor.equals(flavor)) {
				try {
					String value = (String) transferable
							.getTransferData(DataFlavor.stringFlavor);
					paste(value);
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	private void paste(String value) {
		if (value != null) {
			// StringTokenizer skips empty tokens, so "A1\n\nB2" yields {A1, B2}; duplicates
			// collapse in the set.
			StringTokenizer st = new StringTokenizer(value, "\n");
			Set<String> shortcuts = new HashSet<>();
			while (st.hasMoreTokens()) {
				shortcuts.add(st.nextToken());
			}
			setSelection(shortcuts);
		}
	}

	/**
	 * Null by default; Component.addMouseListener ignores a null listener.
	 */
	protected MouseListener createAreaTableMouseListener() {
		return null;
	}

	protected String getShowAllMessageKey() {
		return "messages.area.showAll";
	}

	private Component createSouthPanel() {
		Component southWestComponent = getSouthWestComponent();
		Action[] actions = getAdditionalActions();
		JPanel actionPanel = null;
		// Actions are laid out as one row of buttons; with no actions and no south-west component,
		// null is returned.
		if (actions.length > 0) {
			actionPanel = new JPanel(new SpringLayout());
			for (Action action : actions) {
				actionPanel.add(new JButton(action));
			}
			SpringUtilities.makeCompactGrid(actionPanel, 1, actions.length, 5,
					5, 2, 2);
		}
		JPanel panel = null;
		if (southWestComponent != null || actionPanel != null) {
			panel = new JPanel(new BorderLayout());
			if (southWestComponent != null) {
				panel.add(southWestComponent, BorderLayout.WEST);
			}
			if (actionPanel != null) {
				panel.add(actionPanel, BorderLayout.EAST);
			}
		}
		return panel;
	}

	protected Action[] getAdditionalActions() {
		return new Action[0];
	}

	protected Component getSouthWestComponent() {
		return null;
	}

	public Set<Long> getNotSelectedAreaObjects() {
		return getNotSelectedAreaObjects(true);
	}

	public Set<Long> getNotSelectedAreaObjects(boolean onlyShown) {
		Map<Long, Tripel<String, String, Boolean>> allMap = areaTableModel
				.getAll();
		// The result starts from every id in the model's getAll map; an absent map counts as
		// empty.
		Set<Long> all = allMap == null ? Collections.emptySet() : new HashSet<>(
				allMap.keySet());
		// With showAll on and onlyShown, every searched row is selected, so the result is the rows
		// outside the search: all {1, 2, 3} with searched {1, 2} gives {3}.
		if (showAll != null && showAll.isSelected()) {
			if (onlyShown) {

				Map<Long, Tripel<String, String, Boolean>> allSelection = getAllSelection();
				Set<Long> selected = allSelection == null ? Collections
						.emptySet() : allSelection.keySet();

				all.removeAll(selected);
				// An empty result is returned as null, so callers must check for null; the branch
				// below for all rows returns an empty set instead.
				return all.isEmpty() ? null : all;
			} else {
				Set<Long> result = new HashSet<>(allMap.keySet());
				result.removeAll(areaTableModel.getSelectedIds());
				return result;
			}
		} else {
			// Without showAll, the ids returned by getSelectedAreaObjects for the same onlyShown
			// flag are removed; an empty remainder again becomes null.
			all.removeAll(getSelectedAreaObjects(onlyShown));
			return all.isEmpty() ? null : all;
		}
	}

	public Set<Long> getSelectedAreaObjects() {
		return getSelectedAreaObjects(true);
	}

	/**
	 * 
	 * @param onlyShown
	 *            Nur die dargestellten Elemente. Nötig da das AllSelektTeil
	 *            ersetzt werden kann mit Filter.
	 * @return
	 */
	public Set<Long> getSelectedAreaObjects(boolean onlyShown) {
		if (onlyShown) {
			// With showAll on, every searched row counts as selected, whatever its checkbox.
			if (showAll != null && showAll.isSelected()) {
				Map<Long, Tripel<String, String, Boolean>> all = getAllSelection();
				return new HashSet<>(all.keySet());
			} else {
				// Otherwise checked ids are intersected with the searched rows: checked {1, 3} and
				// searched {1, 2} give {1}.
				Set<Long> result = areaTableModel.getSelectedIds();
				Map<Long, Tripel<String, String, Boolean>> all = getAllSelection();
				return result.stream().filter(l -> all.containsKey(l))
						.collect(Collectors.toSet());
			}
		} else {
			// Without onlyShown, checked rows hidden by the search are included too.
			return areaTableModel.getSelectedIds();
		}
	}

	/**
	 * Ist AllSelect ausgewählt.
	 * 
	 * @return
	 */
	public boolean isShowAllSelected() {
		return (showAll != null && showAll.isSelected());
	}

	/**
	 * Shortcuts der ausgewählten Elemente.
	 * 
	 * @return
	 */
	public Set<String> getSelectedShortcuts() {
		Set<String> shortcuts = new HashSet<String>();
		// Mirrors getSelectedAreaObjects(true): with showAll the first string of every searched
		// row is collected; otherwise only checked rows that are also searched contribute their
		// shortcut.
		if (showAll != null && showAll.isSelected()) {
			Collection<Tripel<String, String, Boolean>> values = getAllSelection()
					.values();
			for (Tripel<String, String, Boolean> tripel : values) {
				shortcuts.add(tripel.getElement1());
			}
		} else {
			Collection<Tripel<Long, String, String>> selection = areaTableModel
					.getSelection();
			Map<Long, Tripel<String, String, Boolean>> all = getAllSelection();
			for (Tripel<Long, String, String> tripel : selection) {
				if (all.containsKey(tripel.getElement1())) {
					shortcuts.add(tripel.getElement2());
				}
			}
		}
		return shortcuts;
	}

	/**
	 * The searched map stands for the rows currently shown by the search field.
	 */
	private Map<Long, Tripel<String, String, Boolean>> getAllSelection() {

		return areaTableModel.getSearched();
	}

	private class SearchListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			search();
		}

		public void removeUpdate(DocumentEvent e) {
			search();
		}

		public void changedUpdate(DocumentEvent e) {
			search();
		}

		private void search() {
			String searchText = search.getText();
			// The text is wrapped in wildcards, so "12" becomes "*12*" and an empty field becomes
			// "**".
			searchText = "*" + searchText + "*";
			AreaObjectChooserTableModel model = areaTableModel;
			// The old showAll state is captured first, because the next line replaces it with the
			// result of searchShortcut.
			boolean showAllSelected = showAll.isSelected();
			showAll.setSelected(model.searchShortcut(searchText));
			// With autoClear the selection is rebuilt from that earlier state: if showAll was
			// checked before, all newly shown rows become selected.
			if (autoClear) {
				model.clearSelection();
				model.setShownAreasSelected(showAllSelected);
			}
		}
	}

	private class MarkAreaCellEditorListener implements CellEditorListener {

		@Override
		public void editingStopped(ChangeEvent e) {
			// Grey marks that the selection was edited by hand; a showAll click restores the
			// colour.
			showAll.setForeground(Color.GRAY.brighter());
			int selectedRow = areaList.getSelectedRow();
			// the table is sortable, so map the view row to the model row
			if (selectedRow >= 0) {
				selectedRow = areaList.convertRowIndexToModel(selectedRow);
			}
			// In model coordinates column 0 holds the checkbox value and column 1 the shortcut.
			boolean selected = (Boolean) areaTableModel.getValueAt(
					selectedRow, 0);
			String shortCut = (String) areaTableModel.getValueAt(selectedRow,
					1);
			fireMarkAreaCell(shortCut, selected);
		}

		@Override
		public void editingCanceled(ChangeEvent e) {
		}

	}

	public void setSelection(Collection<String> shortcuts) {
		// showAll is unchecked first so the given shortcuts, not all shown rows, define the
		// selection; each shortcut is then reported as marked.
		showAll.setSelected(false);
		areaTableModel.setSelectedValues(shortcuts);
		for (Iterator<String> iterator = shortcuts.iterator(); iterator
				.hasNext();) {
			String a = iterator.next();
			fireMarkAreaCell(a, true);
		}
	}

	public void clearSelection() {
		showAll.setSelected(false);
		areaTableModel.clearSelection();
	}

	protected void fireMarkAreaCell(String shortCut, boolean selected) {
		// Unchecking any row while showAll is on drops showAll. setSelected does not fire the
		// checkbox's action listener, so fireShowAll is not called here; overrides should call
		// super to keep this behaviour.
		if (!selected && isShowAllSelected()) {
			// Deactivate showAll if one item is deselected
			setShowAllSelected(false);
		}
	}

	/**
	 * Empty hook called after the user clicks showAll, with its new state.
	 */
	protected void fireShowAll(boolean allSelected) {
	}

	public void setShowAllEnable(boolean b) {
		showAll.setEnabled(b);
		// Disabling showAll also unchecks it and clears the whole selection.
		if (!b) {
			clearSelection();
		}
	}

	public AreaLayerModel getAreaLayerModel() {
		return areaLayerModel;
	}

	public void setShowAllSelected(boolean b) {
		showAll.setSelected(b);
	}

	/**
	 * Unlike setSelection, this leaves showAll as it is and fires no marking events.
	 */
	public void setSelectionIds(Collection<Long> areaObjectIds) {
		areaTableModel.setSelectedIds(areaObjectIds);
	}

	private class InsertFromClipBoardAction extends AbstractAction {
		private static final long serialVersionUID = 9222008465092009712L;

		/**
		 * The button text and the dialog title use the same message key.
		 */
		public InsertFromClipBoardAction() {
			super(
					ModelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"messages.default.selectionFromClipboard"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// On Yes, each entry has ',' and ';' removed and is trimmed, so "12;" becomes "12". If
			// the pane's flag is set, the entry is replaced by the first known shortcut that
			// starts with it, in the map's iteration order; for example, "12" becomes "123" when
			// "123" is known. Unmatched entries are kept unchanged, and duplicates collapse in the
			// set. An entry that is empty after cleaning is kept as it is and not matched against
			// the shortcuts.
			int d = JOptionPane.showConfirmDialog(SwingUtils
					.findWindowOrInternalFrameParent(DefaultAreaObjectChooserPane.this),
					areaTextInsertPane, ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"messages.default.selectionFromClipboard"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (d == JOptionPane.YES_OPTION) {
				Map<Long, Tripel<String, String, Boolean>> all = getAreaTableModel()
						.getAll();

				Tupel<Collection<String>, Boolean> t = areaTextInsertPane
						.getShortcuts();
				// The cleaned set goes through setSelection, so showAll is unchecked and each
				// entry is reported as marked.
				setSelection(t.getElement1().stream().map(o -> {
					String s = o.replaceAll("[,;]", "").trim();
						if (t.getElement2() && !s.isEmpty()) {
							for (Tripel<String, String, Boolean> v : all
									.values()) {
								if (v.getElement1() != null
										&& v.getElement1().startsWith(s)) {
									s = v.getElement1();
									break;
								}
							}
						}
					return s;
				}).collect(Collectors.toSet()));
			}
		}

	}

	protected AreaObjectChooserTableModel getAreaTableModel() {
		return areaTableModel;
	}

	public void fireTableChanged() {
		// A TableModelEvent built from the source alone signals that all rows changed, so the
		// JTable re-reads every row.
		areaTableModel.fireTableChanged(new TableModelEvent(
				areaTableModel));
	}

	public JTable getTable() {
		return areaList;
	}

	public String getTitleAddon() {
		// Default adds no title text; subclasses may return one.
		return null;
	}

}
