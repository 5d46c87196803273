/*
 * Builds and runs an editor for POIs grouped by the address of the imported location on their
 * parcel, with one table row per address group and a form for editing the selected group's address
 * and coordinate. The constructor builds poiMap. fillPoiTable turns the filtered map into rows.
 * Clicking a row loads its dto into the inherited form fields through fillAddress, and store()
 * writes the form back into that dto only. storePois deletes marked groups, copies dto data onto
 * every ImportedLocationModel of a group with matching 100.0, stamps the login user and commits
 * the UndoManager transaction. It then opens a new transaction so editing can continue.
 */
package de.alrevio.peppergis.importer.poi;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.login.UserComboxCellEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.PoiModelUtil;
import de.alrevio.peppergis.client.util.model.location.ImportedLocationWrapper;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.importer.AbstractImportEditorPane;
import de.alrevio.peppergis.importer.subscription.ImportLocationTableCellRenderer;
import de.alrevio.peppergis.type.ImportedLocationProcess;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.peppergis.util.FormUtil;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Editor für import editor gui
 * 
 * 
 */
public class ImportPoiEditorGui extends AbstractImportEditorPane {
	private static final long serialVersionUID = -4902573735741910897L;

    /**
     * Fixed model column indices. Columns 0 to 8 hold the row number, POI numbers and the address
     * parts. Columns 9 to 14 are named here, and SIZEOFPOICOLS is the width of every row array.
     */
    private final static int COLOFMATCHING = 9;
    private final static int COLOFEDITOR = 10;
    private final static int COLOFINFO = 11;
    private final static int COLOFPROCESS = 12;
    private final static int COLOFDELETE = 13;
    private final static int COLOFSTATUS = 14;
    private final static int SIZEOFPOICOLS = 15;

	/**
	 * Both are only assigned in createTopPanel, and fillPoiTable uses them, so createTopPanel has
	 * to have run before the constructor's last step.
	 */
	private DefaultTableModel poiTableModel;
	private JTable poiTable;
	/**
	 * The dto of the last clicked row. store() writes the form into it, and the cell renderers use
	 * it to highlight every row of that group.
	 */
	private LogisticQualifiedLocationDto selectedLocation;

    // Locationen mit gleicher Adresse zusammenfassen in der POiMAP
    private LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>>> poiMap;
	
	/**
	 * Each POI is resolved to the imported location on its parcel and turned into a
	 * LogisticQualifiedLocationDto. POIs whose dto has the same address as an existing key join
	 * that key's group.
	 */
	public ImportPoiEditorGui(ModelEnviroment modelEnviroment,
			Properties properties, Collection<PoiModel> pois) {
		super(modelEnviroment, properties, "importpoi.editor.address.modifiable");
		// Filter slots are indexed by column number. Slot 0 is covered in the header by the clear
		// button, so only slots 1 to 10 are ever read as filters.
		sizeOfFilters = 11;
		filters = new JComboBox[sizeOfFilters];
		matching = new JTextField();

        poiMap = new LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>>> ();
        // Ids are drawn for every dto, even one that is merged into an existing key. With three
        // POIs where the second shares the first's address, ids 0, 1 and 2 are used but the keys
        // keep ids 0 and 2.
        long id = 0;

		for (PoiModel poi : pois) {
			// POIs without an imported location on their parcel are skipped and never appear in the
			// table.
			ImportedLocationModel importedLocation = poi == null ? null : getImportedLocation(getModelEnviroment(), poi.getParcel());
			if (importedLocation == null)
				continue;
			// The country is passed as its vehicle sign to CountryUtil.searchCountryFuzzy. A null
			// country gives a null string here.
			String countryString = importedLocation.getCountry() == null ? null : importedLocation.getCountry().getVehicleSign();
			String housenumberString = importedLocation.getHousenumber()==null?null:String.valueOf(importedLocation.getHousenumber());
            // The same point is passed for both geometry arguments of the dto.
            ImmutablePointDto geom = ImmutablePointDto.create(importedLocation.getGeoLocation());
            LogisticQualifiedLocationDto qualifiedLocationDto = new LogisticQualifiedLocationDto(Long.valueOf(id++), geom, geom,
					CountryUtil.searchCountryFuzzy(countryString),
					importedLocation.getPostcode(),
					importedLocation.getCity(),
					importedLocation.getDistrict(),
					importedLocation.getStreet(),
					housenumberString,
					importedLocation.getHousenumberExtension(),
                    null);

			// Vergleich zur bestehenden Adresse
            for (LogisticQualifiedLocationDto key : poiMap.keySet()) {
				// Linear scan over all existing keys. On a match the existing key object is
				// reused, so the map lookup below lands in that group, and the first matching key
				// wins.
				if (qualifiedLocationDto.isSameAddress(key)) {
					qualifiedLocationDto = key;
					break;
				}
			}

            Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>> tupel = poiMap.get(qualifiedLocationDto);
			// The groups are HashSets, so a POI or imported location that occurs twice is kept
			// once. Every group holds at least one imported location, which hasPendingChanges
			// relies on.
			if (tupel == null) {
                tupel = new Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>>(
                        new HashSet<PoiModel>(),
                        new HashSet<ImportedLocationModel>());
                poiMap.put(qualifiedLocationDto, tupel);
			}
            tupel.getElement1().add(poi);
            tupel.getElement2().add(importedLocation);
		}
		
		// true lets fillFilters initialise the header filters on this first build.
		fillPoiTable(true);
	}

    /**
     * Obere Panel mit den gefundenen Adressen
     *
     * @return
     */
    @Override
    protected JComponent createTopPanel(JPanel undoManagerPane) {
        // Opens the undo transaction that gathers every model edit made in this editor. Save,
        // cancel and window closing later store it or call rollbackTransaction on it.
        final UndoManager undoManager = getModelEnviroment().getUndoManager();
        undoManager.joinTransaction();
        undoManager.startTransaction();

        JButton poiSaveButton = new JButton(new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.save")) {

            private static final long serialVersionUID = 7997838507322056329L;

            // On a save error the message is shown and the editor stays open with its state
            // unchanged.
            public void actionPerformed(ActionEvent e) {
                String error = storePois();
                if (error != null) {
                    ErrorMessagesDialog.createAndShow(error, poiTable);
                    return;
                }
            }

        });

        JButton poiSaveCloseButton = new JButton(new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessages(
                        CollectionUtil.buildArrayList("messages.default.save",
                                "messages.default.and",
                                "messages.default.close")
                )) {

            private static final long serialVersionUID = 7997838507322056329L;

            // Closes only after storePois returned no error.
            public void actionPerformed(ActionEvent e) {
                String error = storePois();
                if (error != null) {
                    ErrorMessagesDialog.createAndShow(error, poiTable);
                    return;
                }
                doClosing();
            }

        });

        poiTableModel = new EditableCellTableModel((Object[][]) null,
                createPoiColumnHeader()) {

            private static final long serialVersionUID = -7303399097622832244L;

            // Column 1 and the editor, info and three flag columns can be edited. Every other
            // column is changed only through the form and fillPoiTable.
            @Override
            protected int[] getEditableColumns() {
                // Bearbeiter, Info, Progress und Status
                return new int[]{1, COLOFEDITOR, COLOFINFO, COLOFPROCESS, COLOFSTATUS, 15, 16, 17, 18, 19, 20};
            }

        };

        poiTable = new JTable(poiTableModel) {

            private static final long serialVersionUID = -2499573455000248830L;

            // The three flag columns report Boolean, so JTable renders them as check boxes.
            @Override
            public Class<?> getColumnClass(int column) {
                switch (column) {
                    case 0:
                        return Integer.class;
                    case COLOFPROCESS:  // inprogress
                    case COLOFDELETE:   //delete
                    case COLOFSTATUS:   // status
                        return Boolean.class;
                    default:
                        return super.getColumnClass(column);
                }
            }

        };
        // Keeps the in-progress, delete and status flags of a row mutually exclusive. For example,
        // ticking delete on a row whose status is true sets status and in-progress to false.
        poiTable.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int oCol1 = -1;
                int oCol2 = -1;
                int firstRow = e.getFirstRow();
                // Only single-row updates are handled. The follow-up setValueAt calls fire events
                // with false, and those do nothing, so the listener does not loop.
                if (e.getType() == TableModelEvent.UPDATE && firstRow == e.getLastRow()) {
                    int row = firstRow;
                    int col = e.getColumn();
                    Boolean value = null;
                    switch (col) {
                        case COLOFPROCESS:
                            oCol1 = COLOFDELETE;
                            oCol2 = COLOFSTATUS;
                            break;
                        case COLOFDELETE:
                            oCol1 = COLOFPROCESS;
                            oCol2 = COLOFSTATUS;
                            break;
                        case COLOFSTATUS:
                            oCol1 = COLOFPROCESS;
                            oCol2 = COLOFDELETE;
                            break;
                    }
                    if (oCol1 >= 0 && oCol2 >= 0) {
                        value = (Boolean)poiTable.getValueAt(row, col);
                        if (value == null){
                            value = Boolean.FALSE;
                        }
                        // value was already turned from null into FALSE, so only a true flag
                        // clears the other two.
                        if (value != null && value.booleanValue()) {
                            poiTable.setValueAt(Boolean.FALSE, row, oCol1);
                            poiTable.setValueAt(Boolean.FALSE, row, oCol2);
                        }
                    }
                }
            }
        });
        poiTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A click sets selectedLocation, reloads the form and, on a flag column, toggles that flag
        // through the update methods below.
        poiTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        poiTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    // Row 0 holds a Tupel of the display number and the group's dto. The dto is
                    // what links the row to poiMap.
                    public void valueChanged(ListSelectionEvent e) {
                        int selectedRow = poiTable.getSelectedRow();
                        if (selectedRow > -1) {
                            Tupel<String, LogisticQualifiedLocationDto> selected = (Tupel<String, LogisticQualifiedLocationDto>) poiTable.getValueAt(selectedRow, 0);
                            selectedLocation = selected.getElement2();
                            fillAddress();

                            int selectedCol = poiTable.getSelectedColumn();

                            if (selectedCol == COLOFSTATUS) {
                                updateImportLocationStatus(selectedRow, selected.getElement2());
                            } else if (selectedCol == COLOFPROCESS) {
                                updateImportLocationlProcess(selectedRow, selected.getElement2());
                            } else if (selectedCol == COLOFDELETE) {
                                updateLocationDelete(selectedRow);
                            }

                        }
                        // Clearing the selection means a second click on the same row fires a new
                        // selection event, so a flag can be toggled again. The event that
                        // clearSelection itself fires has row -1 and is skipped.
                        poiTable.clearSelection();
                    }

                });

        JPanel poiPanel = new JPanel(new BorderLayout());

        poiPanel.add(new JScrollPane(poiTable), BorderLayout.CENTER);

        // button panel für rechts und links orientiertem layout
        JPanel poiButtonPanel = new JPanel(new BorderLayout());
        JPanel poiButtonPaneLeft = new JPanel(new FlowLayout());

        // Button für update
        poiButtonPaneLeft.add(createPasteCoordinateButton());
        poiButtonPanel.add(poiButtonPaneLeft, BorderLayout.WEST);

        JPanel poiButtonPaneRight = new JPanel(new FlowLayout());
        poiButtonPaneRight.add(poiSaveButton);
        poiButtonPaneRight.add(poiSaveCloseButton);
        // Cancel rolls back the editor's transaction and closes without saving.
        poiButtonPaneRight.add(new JButton(new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "buttons.cancel")) {

            private static final long serialVersionUID = 4879922383719130422L;

            public void actionPerformed(ActionEvent e) {
                undoManager.rollbackTransaction();
                doClosing();
            }

        }));

        poiButtonPanel.add(poiButtonPaneRight, BorderLayout.EAST);

        poiPanel.add(poiButtonPanel, BorderLayout.SOUTH);

        return poiPanel;
    }

    /**
     * Toggles only the table cell. POIs are deleted later by deletePois when saving, and each
     * rebuild of the table resets the mark to false.
     */
    private void updateLocationDelete(int row) {
        Object o = poiTable.getValueAt(row, COLOFDELETE);
        if (!(Boolean) o) {
            poiTable.setValueAt(Boolean.TRUE, row, COLOFDELETE);
        } else {
            poiTable.setValueAt(Boolean.FALSE, row, COLOFDELETE);
        }
        poiTable.repaint(10);
    }

    /**
     * Toggles the in-progress flag for every imported location of the group. Setting it gives
     * process INPROGRESS and status NOTCHECKED, and clearing it gives process OPEN with the status
     * left as it was.
     */
    private void updateImportLocationlProcess(int row, LogisticQualifiedLocationDto locationDto) {
        Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>> tupel = poiMap.get(locationDto);
        ImportedLocationProcess process = null;
        ImportedLocationStatus status = null;
        Object o = poiTable.getValueAt(row, COLOFPROCESS);
        // Setting the cell to TRUE makes the model listener clear the row's delete and status
        // cells, which matches the NOTCHECKED status written below.
        if (!(Boolean) o) {
            process = ImportedLocationProcess.INPROGRESS;
            poiTable.setValueAt(Boolean.TRUE, row, COLOFPROCESS);
            status = ImportedLocationStatus.NOTCHECKED;
        } else {
            process = ImportedLocationProcess.OPEN;
            poiTable.setValueAt(Boolean.FALSE, row, COLOFPROCESS);
        }
        // Applies the choice to every imported location of the group, because the row shows the
        // group as one unit.
        for (ImportedLocationModel il : tupel.getElement2()) {
            if (process != null) {                
                il.setProcess(process);
            }
            if (status != null) {
                il.setStatus(status);
            }
        }
        poiTable.repaint(10);
    }

    /**
     * Toggles the take-over flag between CHECKED (with process OPEN) and NOTCHECKED for every
     * imported location in the group. Taking over a group requires a coordinate.
     */
    private void updateImportLocationStatus(int row, LogisticQualifiedLocationDto locationDto) {
        Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>> tupel = poiMap.get(locationDto);
        ImportedLocationProcess process = null;
        ImportedLocationStatus status = null;
        Object o = poiTable.getValueAt(row, COLOFSTATUS);
        // Marking a row CHECKED sets the cell to TRUE, so the listener clears in-progress, which
        // matches process OPEN.
        if (!GeoUtil.isNullPoint(locationDto.getGeom().getGeoObject())) {
            if ((Boolean) o) {
                status = ImportedLocationStatus.NOTCHECKED;
                poiTable.setValueAt(Boolean.FALSE, row, COLOFSTATUS);
            } else {
                status = ImportedLocationStatus.CHECKED;
                poiTable.setValueAt(Boolean.TRUE, row, COLOFSTATUS);
                process = ImportedLocationProcess.OPEN;
            }
        } else {
            // Without a coordinate the status falls back to NOTCHANGED and the flag stays
            // unticked. The warning text is shown in German.
            status = ImportedLocationStatus.NOTCHANGED;
            poiTable.setValueAt(Boolean.FALSE, row, COLOFSTATUS);
            JOptionPane.showMessageDialog(ImportPoiEditorGui.this, "Der Fixpunkt hat noch keine Koordinate.", "", JOptionPane.WARNING_MESSAGE);

        }
        for (ImportedLocationModel il : tupel.getElement2()) {
            if (process != null) {
                il.setProcess(process);
            }
            if (status != null) {
                il.setStatus(status);
            }
        }
        poiTable.repaint(10);
    }

    /**
     * Discards anything edited since the last store by calling rollbackTransaction, then disposes
     * the surrounding window (or only hides the pane if there is none) and closes the model
     * environment.
     */
    private void doClosing() {
        UndoManager undoManager = getModelEnviroment().getUndoManager();
        undoManager.rollbackTransaction();
        Window window = SwingUtils.findWindowParent(ImportPoiEditorGui.this);
        if (window != null) {
            window.dispose();
        } else {
            setVisible(false);
        }
        getModelEnviroment().close();
    }

	/**
	 * Used only on window closing. Only address and coordinate differences of groups with matching
	 * exactly 100.0 count, which is the same criterion storePois uses to copy them.
	 */
	private boolean hasPendingChanges() {
		// Prüfen ob änderungen an Adressen oder Koordinaten vorliegen
        for (LogisticQualifiedLocationDto qualifiedLocation : poiMap.keySet()) {
			// A matching of null or any value other than 100.0 skips the group. For example, 99.5
			// means the group is ignored here and when saving.
			if (qualifiedLocation.getMatching() == null
			|| !qualifiedLocation.getMatching().equals(100.0))
				continue;
            // Only the group's first imported location is compared. The group is never empty,
            // because the constructor adds one location with every POI.
            ImportedLocationModel importedLocation = poiMap.get(qualifiedLocation).getElement2().iterator().next();
			if (addressModifiable
			&& LocationModelUtil.changedAddress(new ImportedLocationWrapper(importedLocation), qualifiedLocation)) {
				return true;
			}
			ImmutablePointDto geom = qualifiedLocation.getGeom();
			// The tolerance here is 1. storePois compares with tolerance 0, so a move smaller than
			// 1 coordinate unit is not reported here but is written by storePois.
			if (geom != null
			&& !GeoUtil.isNullPoint(geom.getGeoObject())
			&& !GeoUtil.areSamePoints(geom.getGeoObject(), importedLocation.getGeoLocation(), 1.)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null on success or an error text. A refused or failed deletion stops the save before
	 * any other change is written.
	 */
	private String storePois() {
        if (!deletePois()) {
            return "Die ausgewählten Fixpunkte können nicht gelöscht werden";
        }
		
		// Änderungen an Adressen, Koordinaten und Infos übernehmen
        for (LogisticQualifiedLocationDto qualifiedLocation : poiMap.keySet()) {
            Object valueInfo = null;
            boolean rowFound = false;
            // Finds the visible row of the group to read its info cell. A group hidden by filters
            // has no row, so its information is left untouched.
            for (int row = 0; row < poiTable.getRowCount(); row++) {
                LogisticQualifiedLocationDto dto = ((Tupel<String, LogisticQualifiedLocationDto>) poiTable.getValueAt(row, 0)).getElement2();
                if (dto.equals(qualifiedLocation)) {
                    valueInfo = poiTable.getValueAt(row, COLOFINFO);
                    rowFound = true;
                }
            }
            for (ImportedLocationModel importedLocation : poiMap.get(qualifiedLocation).getElement2()) {

                // Only groups with matching exactly 100.0 take over the address and coordinate.
                // Info changes are applied to every group.
                if (qualifiedLocation.getMatching() != null && qualifiedLocation.getMatching().equals(100.0)) {
                    if (addressModifiable
                            && LocationModelUtil.changedAddress(new ImportedLocationWrapper(importedLocation), qualifiedLocation)) {
                        importedLocation.setCountry(qualifiedLocation
                                .getCountry());
                        importedLocation.setCity(qualifiedLocation.getCity());
                        importedLocation.setPostcode(qualifiedLocation
                                .getPostcode());
                        importedLocation.setStreet(qualifiedLocation
                                .getStreet());
                        importedLocation.setHousenumber(qualifiedLocation
                                .getHousenumber());
                        importedLocation.setHousenumberExtension(qualifiedLocation
                                .getExtension());
                    }
                    // Tolerance 0 writes any changed non-null coordinate.
                    ImmutablePointDto geom = qualifiedLocation.getGeom();
                    if (geom != null
                            && !GeoUtil.isNullPoint(geom.getGeoObject())
                            && !GeoUtil.areSamePoints(geom.getGeoObject(),
                            importedLocation.getGeoLocation(), 0.)) {
                        importedLocation.setGeoLocation(geom.getGeoObject());

                        // A moved coordinate turns an unset or NOTCHANGED status into NOTCHECKED.
                        // CHECKED and CHANGED stay as they are.
                        if (importedLocation.getStatus() == null
                                || importedLocation.getStatus() == ImportedLocationStatus.NOTCHANGED) {
                            importedLocation
                                    .setStatus(ImportedLocationStatus.NOTCHECKED);
                        }
                    }
                }
                // Both values are trimmed, and null counts as empty. So an old "abc " and a new
                // "abc" cause no write, and neither do null and "".
                String oldInfo = importedLocation.getInformation() == null ? "" : importedLocation.getInformation().trim();
                String newInfo = valueInfo == null ? "" : valueInfo.toString().trim();
                if (rowFound && !oldInfo.equals(newInfo)) {
                    importedLocation.setInformation(newInfo);
                }
            }
        }

        UndoManager undoManager = getModelEnviroment().getUndoManager();

        // securety log .. stamp user
        UserModel loginUser = ModelEnviroment.getUserInformation().getUserModel();
        // Every ImportedLocationModel the undo manager reports as changed in this transaction gets
        // the current login user, including changes made through flags and the editor column.
        Collection<ImportedLocationModel> changedImportedLocations = undoManager
                .getChangedObjects(ImportedLocationModel.class);
        for (ImportedLocationModel il : changedImportedLocations) {
            il.setLoginUser(loginUser);
        }

        // Closes the transaction before storeTransactions persists it.
        undoManager.finishTransaction("check pois");

		String error = null;
		try {
			// A ValidateException rolls the transaction back and returns its message to the caller
			// for display.
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			undoManager.rollbackTransaction();
			error = e.getMessage();
		} finally {
			// Always reopens a transaction, so the editor stays usable after both success and
			// failure.
			undoManager.joinTransaction();
			undoManager.startTransaction();
		}
		return error;
	}

    /**
     * Returns true when nothing is marked or all marked groups were deleted. It returns false when
     * the user says no or a deletion throws.
     */
    private boolean deletePois() {
        // markierte einträge löschen;
        List<Tupel<Integer, LogisticQualifiedLocationDto>> forDelete = new LinkedList<Tupel<Integer, LogisticQualifiedLocationDto>>();
        // Indices are model rows, which is what removeRow below expects.
        for (int row = 0; row < poiTableModel.getRowCount(); row++) {
            Boolean delete = (Boolean) poiTableModel.getValueAt(row, COLOFDELETE);
            if (delete != null && delete) {
                Tupel<String, LogisticQualifiedLocationDto> tupel = (Tupel<String, LogisticQualifiedLocationDto>) poiTableModel.getValueAt(row, 0);
                forDelete.add(new Tupel<Integer, LogisticQualifiedLocationDto>(Integer.valueOf(row), tupel.getElement2()));
            }
        }

        if (forDelete.size() == 0) {
            return true;
        }
        // Rows are removed from the highest index down, so earlier removals do not shift the
        // indices still pending. For marks on rows 1 and 3, row 3 goes first, then row 1.
        Collections.reverse(forDelete);
        int d = JOptionPane.showConfirmDialog(ImportPoiEditorGui.this, "Alle markierten Fixpunkte werden gelöscht. "
                + "Wollen Sie es fortsetzen?", ModelEnviroment.getMessageResolver()
                .resolveMessage("messages.default.confirm"), JOptionPane.YES_NO_OPTION);
        switch (d) {
            case JOptionPane.YES_OPTION:
                break;
            default:
                return false;
        }

        UndoManager undoManager = getModelEnviroment().getUndoManager();
        // Deletions run in their own transaction, opened inside the editor's transaction.
        undoManager.joinTransaction();
        undoManager.startTransaction();

        for (Tupel<Integer, LogisticQualifiedLocationDto> locationDto : forDelete) {
            Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>> tupel = poiMap.get(locationDto.getElement2());
            try {
            	// All POIs of the group are deleted before its row and map entry are removed. A
            	// failure leaves this group in place, while groups processed before it are already
            	// gone.
            	for (PoiModel poi : tupel.getElement1()) {
            	  PoiModelUtil.deletePoi(poi, getModelEnviroment(), true);
            	}
                poiTableModel.removeRow(locationDto.getElement1().intValue());
                poiMap.remove(locationDto.getElement2());
            } catch (Exception e) {
                Image image;
                try {
                    image = ImageIO.read(
                            ImportPoiEditorGui.class.getResourceAsStream("/images/pepper.png"));
                } catch (IOException ioEx) {
                    throw new RuntimeException(ioEx);
                }
                ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(
                        SwingUtils.findWindowParent(ImportPoiEditorGui.this), e, image);
                exceptionMessageDialog.setVisible(true);
                return false;

            }

        }
        return true;

    }

    /**
     * Does nothing when the inherited code reports a found coordinate.
     */
    @Override
    protected void doAfterFindingCoordinate(ImmutablePoint point) {
    }

    /**
     * Writes the form into selectedLocation only. The models change later in storePois, and only
     * for a matching of exactly 100.0.
     */
    @Override
    protected void store() {
        
		UndoManager undoManager = getModelEnviroment().getUndoManager();
		undoManager.startTransaction();

		// Without a selected row or a coordinate, nothing is written and only the table is
		// rebuilt.
		if (selectedLocation != null && coordinate != null) {
			LogisticQualifiedLocationDto location = selectedLocation;
            if (addressModifiable) {
                location.setCountry(country.getText());
                location.setCity(city.getText());
                location.setPostcode(postcode.getText());
                location.setStreet(street.getText());
                location.setHousenumber(housenumber.getText());
                location.setExtension(housenumberExtension.getText());
            }
            // The matching text must parse as a Java double. "100" gives 100.0, which qualifies
            // the group for saving, while "100,0" fails and leaves null.
            Double matchingValue = null;
            try {
                matchingValue = Double.parseDouble(matching.getText());
            } catch (Exception e) {
                // nix
            }

            ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(coordinate);
            // The address fields above are already applied even if the coordinate check below
            // fails.
            if (!GeoUtil.isNullPoint(point)) {

				Double currentX = (Double) coordinateX.getValue();
				Double currentY = (Double) coordinateY.getValue();
				// The coordinate is taken over only when the X and Y fields equal it exactly.
				// Otherwise a German hint is shown, and neither geometry nor matching is written.
				if(currentX == null || !currentX.equals(coordinate.getX())
				|| currentY   == null || !currentY.equals(coordinate.getY())) {
					JOptionPane.showMessageDialog(getParent(), "Bitte die richtige Koordinate übernehmen");
				} else {
					location.setGeom(ImmutablePointDto.create(point));
					location.setMatching(matchingValue);
				}
            }
		}
		// Rebuilding the table recomputes row data, including resetting every delete mark to
		// false.
		fillPoiTable(false);
        poiTable.repaint(10);
	}

	/**
	 * Fills the form from selectedLocation after clearing it. A NullPointerException, for example
	 * from a missing country or geometry, is swallowed, so the fields after the failing one stay
	 * empty.
	 */
	protected void fillAddress() {
		clearAddress();
		try {
			LogisticQualifiedLocationDto location = selectedLocation;
            // The form shows the ISO 3166 alpha-2 code, while the constructor matched countries by
            // vehicle sign.
            String countryString = location.getCountry() == null ? "" : location.getCountry().getIso3166_2();
            country.setText(FormUtil.getStringDisplay(countryString));
            city.setText(FormUtil.getStringDisplay(location.getCity()));
            postcode.setText(FormUtil.getStringDisplay(location.getPostcode()));
            street.setText(FormUtil.getStringDisplay(location.getStreet()));
			district.setText(FormUtil.getStringDisplay(location.getDistrict()));
            housenumber.setText(FormUtil.getStringDisplay(location.getHousenumber()));
            housenumberExtension.setText(FormUtil.getStringDisplay(location.getExtension()));
            matching1.setText(ClientFormUtil.getNumberString(location.getMatching()));

			// The X and Y fields are filled from the map pane's coordinate after centring. store()
			// later requires these fields to equal the coordinate exactly.
			coordinateEditorMapPane.setCoordinate(location.getGeom().getGeoObject().getCoordinate(), true);
			coordinateEditorMapPane.gotoCoordinate();
			
			Coordinate c = coordinateEditorMapPane.getCoordinateOnMap();
			coordinateX.setValue(c.getX());
			coordinateY.setValue(c.getY());
		}
		catch (NullPointerException e) {
		}
		coordinateEditorMapPane.getNavigatorPanel().repaint(10);
	}

    /**
     * Rebuilds all rows from poiMap through the current filters.
     */
    private void fillPoiTable(boolean initFilters) {
		final Object[][] dataVector = createPoiDataVector();
        // The matching filter is recreated from the new data each time, and the other filters are
        // handled by fillFilters.
        filters[COLOFMATCHING] = createFilterComoBox(dataVector, COLOFMATCHING);
		fillFilters(dataVector, initFilters);
		// setDataVector replaces the columns too, so JTable recreates its column objects. That is
		// why widths, renderers, header components and the editor cell editor are applied again at
		// the end.
		poiTableModel.setDataVector(dataVector, createPoiColumnHeader());
		poiTableModel.fireTableDataChanged();
		
        // A new sorter is installed on every rebuild.
        poiTable.setRowSorter(new TableRowSorter<TableModel>(poiTableModel) {
			@Override
			public Comparator<?> getComparator(int column) {
				if (column == 0) {
					return new Comparator<String>() {
						public int compare(String o1, String o2) {
							return Integer.parseInt(o1) - Integer.parseInt(o2);
						}
					};
				}
				
				return super.getComparator(column);
			}
		});
        ((TableRowSorter) poiTable.getRowSorter())
         	.setStringConverter(new TableStringConverter() {
				
				// For column 0 the filter text is the row number from the Tupel, not the Tupel's
				// toString.
				@Override
				public String toString(TableModel model, int row, int column) {
					Object value = model.getValueAt(row, column);
					String string = value == null ? "" : value.toString();
					
					if (column == 0) {
                        Tupel<String, LogisticQualifiedLocationDto> tupel = (Tupel<String, LogisticQualifiedLocationDto>) value;
						string = String.valueOf(tupel.getElement1());
					}
					
					return string;
				}
			});

		setPoiTableStyle(poiTable);
		addTableCellComponents();
	}

	/**
	 * Fetches all users through the UserCaller on every rebuild and installs one user combo editor
	 * on the editor column.
	 */
	private void addTableCellComponents() {
		UserCaller userCaller = getModelEnviroment().getAllCaller().getUserCaller();
        final List<UserModel> allUsers = userCaller.getAllUsers();
		UserComboxCellEditor userEditor = new UserComboxCellEditor(poiTable) {
			@Override
            protected void afterChange(int row, UserModel user) {
                // The group is found through the dto in column 0, and every imported location in
                // it gets the chosen user.
                Tupel<Integer, LogisticQualifiedLocationDto> tupel = (Tupel<Integer, LogisticQualifiedLocationDto>) poiTable.getValueAt(row, 0);
                Collection<ImportedLocationModel> ils = poiMap.get(tupel.getElement2()).getElement2();

                for (ImportedLocationModel ip : ils) {
                    UserModel editorUser = ip == null ? null : ip.getEditorUser();
                    if (ip != null && (editorUser == null || !editorUser.equals(user))) {
                        ip.setEditorUser(user);
                    }
                }
                // Filter Comboboxen aktualisieren
				String newItem = user.getName();
                // index counts the items that FILTER_COMPARATOR ranks before the new name, up to a
                // match. For example, with two such items and no equal entry, the name is inserted
                // at position 2.
                boolean found = false;
                int index = 0;
                ComboBoxModel comboBoxModel = filters[COLOFEDITOR].getModel();
                for (int i = 0; i < comboBoxModel.getSize(); i++) {
                    Object item = comboBoxModel.getElementAt(i);
                    int compare = FILTER_COMPARATOR.compare(item, newItem);
                    if (compare < 0) {
                        index++;
                    }

                    if (item != null && item.equals(newItem)) {
                        found = true;
                        break;
                    }
                }

                // Only a name that is not already in the editor filter is added, so the filter
                // lists it once.
                if (!found) {
                    filters[COLOFEDITOR].insertItemAt(newItem, index);
                }

				poiTable.setValueAt(newItem, row, COLOFEDITOR);
                poiTable.repaint(10);
			}
		};
		
		// Every visible row is offered the same full user list.
		for (int row = 0; row < poiTable.getRowCount(); row++)
			userEditor.setEditorAt(row, allUsers);
		
		poiTable.getColumnModel().getColumn(COLOFEDITOR).setCellEditor(userEditor);
	}

	/**
	 * Row numbers follow the order of the filtered keys, which is poiMap's insertion order. After
	 * filtering, the numbers restart at 1.
	 */
	private Object[][] createPoiDataVector() {
        List<LogisticQualifiedLocationDto> filtered = new LinkedList<LogisticQualifiedLocationDto>();
        for (LogisticQualifiedLocationDto l : poiMap.keySet()) {
            if (inFilters(l)) {
                filtered.add(l);
            }
        }

        Object[][] dataVector = new Object[filtered.size()][SIZEOFPOICOLS];
        int row = 0;
        for (LogisticQualifiedLocationDto l : filtered) {
            dataVector[row] = createPoiRowData(l, row);
            row++;
        }

		return dataVector;
	}

    /**
     * row is only used for the display number, which is row + 1. A missing group raises a
     * NullPointerException that is swallowed, leaving the rest of the array null.
     */
    private Object[] createPoiRowData(LogisticQualifiedLocationDto locationDto, int row) {

        Object[] rowData = new Object[SIZEOFPOICOLS];
        try {
            Tupel<Collection<PoiModel>, Collection<ImportedLocationModel>> tupel = poiMap.get(locationDto);
            rowData[0] = new Tupel<String, LogisticQualifiedLocationDto>(String.valueOf(row + 1), locationDto);
            Collection<PoiModel> pois = tupel.getElement1();
            List<String> poiNumbers = new ArrayList<String>(pois.size());
            for (PoiModel poi : pois) {
                poiNumbers.add(poi.getPoiNumber());
            }
            // POI numbers come from a HashSet, so their order in the joined "a, b" text is not
            // fixed.
            rowData[1] = StringUtil.implode(poiNumbers, ", ");
            rowData[2] = locationDto.getCountry() == null ? "" : locationDto.getCountry().getIso3166_2();
            rowData[3] = locationDto.getPostcode();
            rowData[4] = locationDto.getCity();
            rowData[5] = locationDto.getDistrict();
            rowData[6] = locationDto.getStreet();
            rowData[7] = locationDto.getHousenumber();
            rowData[8] = locationDto.getExtension();
            rowData[COLOFMATCHING] = locationDto.getMatching();
            UserModel editorUser = null;
            String info = null;
            // For editor and info, the last non-null value in the group's iteration order wins.
            for (ImportedLocationModel il : tupel.getElement2()) {
                if (il.getEditorUser() != null) {
                    editorUser = il.getEditorUser();
                }
                if (il.getInformation() != null) {
                    info = il.getInformation();
                }
            }

            rowData[COLOFEDITOR] = editorUser == null ? "" : editorUser.getName();
            rowData[COLOFINFO] = info;

            // geh geh davon aus das alle gleiche status bekommen haben.
            ImportedLocationProcess process = ImportedLocationProcess.OPEN;
            ImportedLocationStatus status = ImportedLocationStatus.NOTCHANGED;
            // Process and status default to OPEN and NOTCHANGED, and the last non-null value in
            // the group overrides each.
            for (ImportedLocationModel il : tupel.getElement2()) {
                if (il.getProcess() != null) {
                    
                    process = il.getProcess();
                }
                if (il.getStatus() != null) {
                    status = il.getStatus();
                }

            }

            // Only INPROGRESS ticks the in-progress box, and only CHECKED or CHANGED ticks the
            // take-over box.
            rowData[COLOFPROCESS] = (process == ImportedLocationProcess.INPROGRESS);
            // Delete marks are never rebuilt from the models, so any rebuild clears them.
            rowData[COLOFDELETE] = false;
            rowData[COLOFSTATUS] = status == ImportedLocationStatus.CHECKED
                    || status == ImportedLocationStatus.CHANGED;
        } catch (NullPointerException e) {
        }
		return rowData;
	}

	/**
	 * Disables cell selection, sets the row height and column widths, and installs the header
	 * filter components for the rebuilt columns.
	 */
	private void setPoiTableStyle(JTable poiTable) {
		poiTable.setCellSelectionEnabled(false);

		poiTable.setRowHeight(40);
        poiTable.setRowMargin(5);

		poiTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        poiTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		poiTable.getColumnModel().getColumn(2).setPreferredWidth(15);
		poiTable.getColumnModel().getColumn(3).setPreferredWidth(50);
		poiTable.getColumnModel().getColumn(4).setPreferredWidth(100);
        poiTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		poiTable.getColumnModel().getColumn(6).setPreferredWidth(200);
        poiTable.getColumnModel().getColumn(7).setPreferredWidth(50);
        poiTable.getColumnModel().getColumn(8).setPreferredWidth(50);
        poiTable.getColumnModel().getColumn(COLOFMATCHING).setPreferredWidth(70);
        poiTable.getColumnModel().getColumn(COLOFEDITOR).setPreferredWidth(50);
        poiTable.getColumnModel().getColumn(COLOFINFO).setPreferredWidth(100);
        poiTable.getColumnModel().getColumn(COLOFPROCESS).setPreferredWidth(30);  // INPROCESS
        poiTable.getColumnModel().getColumn(COLOFDELETE).setPreferredWidth(30);    // DELETE
        poiTable.getColumnModel().getColumn(COLOFSTATUS).setPreferredWidth(30);        

        MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		
		Enumeration<TableColumn> enumeration = poiTable.getColumnModel().getColumns();
		int columnIndex = 0;
		while(enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			// Columns 0 to 11 get the highlighting renderer, and the three flag columns keep the
			// default Boolean renderer.
			if (columnIndex < COLOFPROCESS) {
				tableColumn.setCellRenderer(new ImportLocationTableCellRenderer<PoiModel>(poiMap) {

					@Override
					protected boolean isSelected(int row, int column) {
						// A row counts as selected when its dto equals selectedLocation, so the
						// whole clicked group is highlighted.
						if (row > -1) {
                            Tupel<String, LogisticQualifiedLocationDto> valueAt = (Tupel<String, LogisticQualifiedLocationDto>) poiTable.getValueAt(row, 0);
							if (valueAt != null && valueAt.getElement2().equals(selectedLocation)) {
								return true;
							}
						}
						return false;
					}
				});
			}
			columnIndex++;
		}
		
		JTableHeader th = poiTable.getTableHeader();
		th.setLayout(new TableHeaderWithComponentLayout());
		
		// The Integer passed with each header component is its column number for
		// TableHeaderWithComponentLayout. The clear button sits over column 0.
		th.add(new JButton(new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

            private static final long serialVersionUID = -6258824252005279477L;

            public void actionPerformed(ActionEvent e) {
				for (int i = 0; i < filters.length; i++) {
					JComboBox comboBox = filters[i];
					if (comboBox != null)
						comboBox.setSelectedIndex(0);
				}
				sortAndFilter();
			}
			
		}), Integer.valueOf(0));
		// Filters 1 to 10 sit over their columns. Info and in-progress get empty labels, delete
		// gets the all check box, and status gets nothing.
		for (int i = 1; i < sizeOfFilters; i++) {
			th.add(filters[i], Integer.valueOf(i));
		}

        th.add(new JLabel(""), Integer.valueOf(COLOFINFO));  // INFO COL

        th.add(new JLabel(""), Integer.valueOf(COLOFPROCESS));  // INPROCESS COL

		// Ticks or unticks delete for every model row. Each tick fires a model update, so the
		// listener also clears in-progress and status on those rows.
		JCheckBox deleteAll = new JCheckBox(new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.all")) {

            private static final long serialVersionUID = -342150695528817526L;

            public void actionPerformed(ActionEvent e) {
				JCheckBox source = ((JCheckBox) e.getSource());

				// The rows present in the model are the filtered rows that are visible.
				for(int row = 0; row < poiTableModel.getRowCount(); row++)
					poiTableModel.setValueAt(source.isSelected(), row, COLOFDELETE);
                poiTable.repaint(10);
			}
		});

		deleteAll.setFont(UIManager.getDefaults().getFont("TextField.font"));
		
        th.add(deleteAll, Integer.valueOf(COLOFDELETE));  // DELETE COL
	}


	/**
	 * Line breaks are for the MultiLineHeaderRenderer. The first ten headers go through
	 * getFormattedString, and the flag and editor headers start with a blank line.
	 */
	private String[] createPoiColumnHeader() {
		String[] columnHeader = new String[SIZEOFPOICOLS];
        columnHeader[0] = " \n#\n \n \n";

		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        columnHeader[1] = getFormattedString(messageResolver.resolveMessage("messages.poi"));
        columnHeader[2] = getFormattedString(messageResolver.resolveMessage("address.country"));
        columnHeader[3] = getFormattedString(messageResolver.resolveMessage("address.postcode"));
        columnHeader[4] = getFormattedString(messageResolver.resolveMessage("address.city"));
        columnHeader[5] = getFormattedString(messageResolver.resolveMessage("address.district"));
        columnHeader[6] = getFormattedString(messageResolver.resolveMessage("address.street"));
        columnHeader[7] = getFormattedString(messageResolver.resolveMessage("address.housenumber"));
        columnHeader[8] = getFormattedString(messageResolver.resolveMessage("address.housenumberExt"));
        columnHeader[COLOFMATCHING] = getFormattedString(messageResolver.resolveMessage("address.matching"));
        columnHeader[COLOFEDITOR] = " \n" + messageResolver.resolveMessage("messages.default.editor");
        columnHeader[COLOFINFO] = " \n" + messageResolver.resolveMessage("messages.default.information");
        columnHeader[COLOFPROCESS] = " \n" + messageResolver.resolveMessage("messages.default.inprogress");
        columnHeader[COLOFDELETE] = " \n" + messageResolver.resolveMessage("messages.default.delete");
        columnHeader[COLOFSTATUS] = " \n" + messageResolver.resolveMessage("messages.default.take");

		return columnHeader;
	}

	/**
	 * Called after a filter change. It removes the table's child components and rebuilds the rows
	 * without reinitialising the filters.
	 */
	@Override
	protected void sortAndFilter() {
		poiTable.removeAll();
		fillPoiTable(false);
		poiTable.repaint(10);
	}
	
    /**
     * Builds the row for the dto once per active filter and compares the cell of that column with
     * the selected item. A null cell compares as "", and a null selection means no filter on that
     * column.
     */
    private boolean inFilters(LogisticQualifiedLocationDto importedLocation) {
        for (int column = 1; column < sizeOfFilters; column++) {
			JComboBox jComboBox = filters[column];
			if (jComboBox != null && jComboBox.getSelectedItem() != null) {

				Object s = jComboBox.getSelectedItem();	// filtern nach
                Object[] os = createPoiRowData(importedLocation, 0);
				Object o = os[column] == null ? "" : os[column];
				if (o instanceof Collection<?>) {
					if (!((Collection<?>) o).contains(s)) {
						return false;
					}
				} else if (!o.equals(s)) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Wraps the pane in a dialog with the application icon and a fixed preferred size.
	 */
	public void showDialog(String titel, Component parent) {
		JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent));
		try {
			dialog.setIconImage(ImageIO
					.read(ImportPoiEditorGui.class
							.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		dialog.setPreferredSize(new Dimension(1860, 850));
		// Closing from the title bar is handled only by the listener below, so unsaved changes can
		// be offered for saving first.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(titel);

		dialog.getContentPane().add(this);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				UndoManager undoManager = getModelEnviroment().getUndoManager();
				
				// With no pending address or coordinate change, the window closes without asking
				// and the transaction is rolled back.
				if (hasPendingChanges()) {
					int d = JOptionPane.showConfirmDialog(
									parent,
									ModelEnviroment.getMessageResolver().resolveMessage("gui.poi.saveBeforeClose"),
                            ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
									JOptionPane.YES_NO_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE);
					
					// A save error keeps the window open. Cancel, and closing the question dialog,
					// which matches no case, also keep it open.
					switch (d) {
					case JOptionPane.YES_OPTION:
						String error = storePois();
						if (error != null) {
							ErrorMessagesDialog.createAndShow(error, poiTable);
							return;
						}
						doClosing();
						break;
					case JOptionPane.NO_OPTION:
						undoManager.rollbackTransaction();
						doClosing();
						break;
					case JOptionPane.CANCEL_OPTION:
						return;
					}
				} else {
				    undoManager.rollbackTransaction();
					doClosing();
				}
            }
		});
		dialog.pack();
		SwingUtils.centerDialog(dialog, parent);
		// The dialog is built with only an owner, so it is modeless and this call returns as soon
		// as it is shown.
		dialog.setVisible(true);
	}


}
