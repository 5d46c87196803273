/*
 * Groups the given stops by the address of their imported location and lets the user review each
 * address group as one row of a Swing table, next to an address and coordinate form. The
 * constructor builds stopMap with one location DTO per distinct address, fillStopTable turns the
 * filtered map into rows, and a row click loads that DTO into the form through fillAddress, while
 * store writes the form back into the DTO and rebuilds the table. Toggling in progress, take or
 * the editor changes the imported locations at once inside the undo manager's open transaction.
 * Delete marks, information text and, for groups matched at exactly 100, address and coordinate
 * are applied only by storeStops, which then commits and reopens the transaction. Closing rolls
 * back what the transaction still holds, so showDialog first asks to save when hasPendingChanges
 * finds something.
 */
package de.alrevio.peppergis.importer.stop;

import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.login.UserComboxCellEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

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
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.util.datatypes.Tupel;

public class ImportStopEditorGui extends AbstractImportEditorPane {

	private static final long serialVersionUID = -4902573735741910897L;

	/**
	 * Column indexes of the stop table. Column 0 holds a Tupel of the shown row number text and
	 * the location DTO, column 1 a StopName, and columns 2 to 8 the address parts.
	 * createStopColumnHeader, createStopRowData, setStopTableStyle and the header components all
	 * index by these values, so they have to change together.
	 */
	private static final int COLOFDATE = 9;
	private static final int COLOFMATCHING = 10;
	private static final int COLOFEDITOR = 11;
	private static final int COLOFINFO = 12;
	private static final int COLOFPROCESS = 13;
	private static final int COLOFDELETE = 14;
	private static final int COLOFSTATUS = 15;
	
	/**
	 * Length of each row and header array. Derived indexes depend on it: SIZEOFSTOPCOLS - 6 is 10,
	 * the matching column, and SIZEOFSTOPCOLS - 3 is 13, where the checkbox columns start.
	 */
	private static final int SIZEOFSTOPCOLS = 16;

	private DefaultTableModel stopTableModel;
	private JTable stopTable;

	/**
	 * DTO of the row last clicked. fillAddress reads it into the form, store writes the form back
	 * into it, and the cell renderer highlights every cell of the row whose DTO equals it.
	 */
	private LogisticQualifiedLocationDto selectedLocation;

	/**
	 * Insertion-ordered, so rows appear in the order addresses were first met. Each value pairs
	 * the stops at that address with their imported locations, both kept in hash sets, so a stop
	 * or location added twice is held once.
	 */
	private LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<StopModel>, Collection<ImportedLocationModel>>> stopMap;

	public ImportStopEditorGui(ModelEnviroment modelEnviroment, Properties properties, Collection<StopModel> stops) {
		super(modelEnviroment, properties, "importstop.editor.address.modifiable");
		// Filters exist for indexes 0 to 11, but inFilters and the header both start at 1, so
		// columns 1 to 11 can be filtered.
		this.sizeOfFilters = 12;
		this.filters = new JComboBox[sizeOfFilters];
		this.matching = new JTextField();

		this.stopMap = new LinkedHashMap<LogisticQualifiedLocationDto, Tupel<Collection<StopModel>, Collection<ImportedLocationModel>>>();
		// The id grows for every stop that has an imported location, even when its DTO is then
		// swapped for an existing key. Three stops where the second shares the first one's address
		// give keys with ids 0 and 2.
		long id = 0L;
		// Stops without an imported location on their parcel are left out of the editor.
		for (StopModel stop : stops) {
			ImportedLocationModel importedLocation = stop == null ? null : getImportedLocation(getModelEnviroment(), stop.getParcel());
			if (importedLocation != null) {
				String countryString = importedLocation.getCountry() == null ? null : importedLocation.getCountry()
						.getVehicleSign();
				String housenumberString = importedLocation.getHousenumber() == null ? null : String
						.valueOf(importedLocation.getHousenumber());
				// The same point is passed for both geometry arguments of the DTO.
				ImmutablePointDto geom = ImmutablePointDto.create(importedLocation.getGeoLocation());
				LogisticQualifiedLocationDto qualifiedLocationDto = new LogisticQualifiedLocationDto(id++, geom, geom,
						CountryUtil.searchCountryFuzzy(countryString), importedLocation.getPostcode(),
						importedLocation.getCity(), importedLocation.getDistrict(), importedLocation.getStreet(),
						housenumberString, importedLocation.getHousenumberExtension(), null);
				// The lookup runs through isSameAddress over every key instead of a plain map
				// lookup, so two DTOs with different ids but the same address share one row. This
				// makes the grouping quadratic in the number of distinct addresses.
				for (LogisticQualifiedLocationDto key : this.stopMap.keySet()) {
					if (qualifiedLocationDto.isSameAddress(key)) {
						qualifiedLocationDto = key;
						break;
					}
				}
				// After the swap above, get returns the existing pair for a known address; only a
				// new address gets a fresh pair of sets.
				Tupel<Collection<StopModel>, Collection<ImportedLocationModel>> tupel = this.stopMap
						.get(qualifiedLocationDto);
				if (tupel == null) {
					tupel = new Tupel<Collection<StopModel>, Collection<ImportedLocationModel>>(new HashSet(),
							new HashSet());
					this.stopMap.put(qualifiedLocationDto, tupel);
				}
				tupel.getElement1().add(stop);
				tupel.getElement2().add(importedLocation);
			}
		}
		// fillStopTable uses stopTableModel and stopTable, which createTopPanel creates, so that
		// method must already have run by this point.
		fillStopTable(true);
	}

	@Override
	protected JComponent createTopPanel(JPanel undoManagerPane) {
		// joinTransaction followed by startTransaction opens the transaction that this editor's
		// in-place changes belong to. hasPendingChanges asks it for changes, Cancel and doClosing
		// roll it back, and storeStops finishes it and reopens it with the same pair of calls.
		UndoManager undoManager = this.getModelEnviroment().getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		JButton stopSaveButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.save")) {
			private static final long serialVersionUID = 7997838507322056329L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// storeStops returns null on success or an error text; on error the message dialog
				// opens and the editor stays as it is.
				String error = storeStops();
				if (error != null) {
					ErrorMessagesDialog.createAndShow(error, stopTable);
					return;
				}
			}
		});
		JButton stopSaveCloseButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessages(
						CollectionUtil.buildArrayList(new String[] { "messages.default.save", "messages.default.and",
								"messages.default.close" }), new String[] {})) {
			private static final long serialVersionUID = 7997838507322056329L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// Closing happens only when storeStops returned null, so a failed save leaves the
				// editor open with its edits.
				String error = storeStops();
				if (error != null) {
					ErrorMessagesDialog.createAndShow(error, stopTable);
					return;
				}
				doClosing();
			}
		});
		// Column 1 is editable so the StopName combo box editor can open; editor, information,
		// delete and take accept edits too. The in-progress column is not listed, so it changes
		// only through the selection listener's toggle.
		this.stopTableModel = new EditableCellTableModel((Object[][]) null, createStopColumnHeader()) {
			private static final long serialVersionUID = -7150235426679594196L;

			@Override
			protected int[] getEditableColumns() {
				return new int[] { 1,COLOFEDITOR, COLOFINFO, COLOFDELETE, COLOFSTATUS, 16, 17, 18, 19, 20 };
			}
		};
		this.stopTable = new JTable(this.stopTableModel) {
			private static final long serialVersionUID = -2499573455000248830L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return Integer.class;
				case 1:
					return StopName.class;
				case COLOFPROCESS:
				case COLOFDELETE:
				case COLOFSTATUS:
					return Boolean.class;
				default:
					return super.getColumnClass(column);
				}

			}
		};

		// Keeps in progress, delete and take mutually exclusive within a row. When a single-cell
		// update sets one of them to true, the other two cells of that row are set to false.
		// Example: marking delete on a row clears its in-progress and take cells. The nested
		// setValueAt calls fire again but write false, so they change nothing further. Only the
		// cells are cleared here; the imported locations' process and status stay as they were.
		this.stopTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				int firstRow = e.getFirstRow();
				if (e.getType() == TableModelEvent.UPDATE && firstRow == e.getLastRow()) {
					int row = firstRow;
					int col = e.getColumn();
					Boolean value = null;
					int oCol1 = -1;
					int oCol2 = -1;
					switch (col) {
					case COLOFDELETE:
						oCol1 = COLOFPROCESS;
						oCol2 = COLOFSTATUS;
						break;
					case COLOFPROCESS:
						oCol1 = COLOFDELETE;
						oCol2 = COLOFSTATUS;
						break;
					case COLOFSTATUS:
						oCol1 = COLOFPROCESS;
						oCol2 = COLOFDELETE;
						break;
					default:
						break;
					}
					if (oCol1 >= 0 && oCol2 >= 0) {
						// A null cell counts as unchecked, so nothing else is cleared.
						value = (Boolean) stopTable.getValueAt(row, col);
						if (value == null)
							value = false;
						if (value != null && value) {
							stopTable.setValueAt(false, row, oCol1);
							stopTable.setValueAt(false, row, oCol2);
						}
					}
				}
			}
		});
		this.stopTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.stopTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Clicks are handled through selection. Any selected row loads its location into the form,
		// and a click in the take, in-progress or delete column toggles that cell. The selection
		// is then cleared, so clicking the same cell again fires a new event.
		this.stopTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = stopTable.getSelectedRow();
				if (selectedRow > -1) {
					@SuppressWarnings("unchecked")
					Tupel<String, LogisticQualifiedLocationDto> selected = (Tupel<String, LogisticQualifiedLocationDto>) stopTable
							.getValueAt(selectedRow, 0);
					selectedLocation = selected.getElement2();
					fillAddress();

					int selectedCol = stopTable.getSelectedColumn();
					if (selectedCol == COLOFSTATUS) {
						updateImportLocationStatus(selectedRow, selected.getElement2());
					} else if (selectedCol == COLOFPROCESS) {
						updateImportLocationlProcess(selectedRow, selected.getElement2());
					} else if (selectedCol == COLOFDELETE) {
						updateLocationDelete(selectedRow);
					}
				}
				// Clearing fires one more event with no selected row, which only clears again.
				stopTable.clearSelection();
			}
		});

		JPanel stopPanel = new JPanel(new BorderLayout());
		stopPanel.add(new JScrollPane(this.stopTable), BorderLayout.CENTER);

		JPanel stopButtonPanel = new JPanel(new BorderLayout());
		JPanel stopButtonPaneLeft = new JPanel(new FlowLayout());
		stopButtonPaneLeft.add(createPasteCoordinateButton());
		stopButtonPanel.add(stopButtonPaneLeft, BorderLayout.WEST);

		JPanel stopButtonPaneRight = new JPanel(new FlowLayout());
		stopButtonPaneRight.add(stopSaveButton);
		stopButtonPaneRight.add(stopSaveCloseButton);
		stopButtonPaneRight.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"buttons.cancel")) {
			private static final long serialVersionUID = 4879922383719130422L;

			@Override
			public void actionPerformed(ActionEvent event) {
				UndoManager undoManager = getModelEnviroment().getUndoManager();
				// Discards the open transaction, including in-progress, take and editor changes
				// already written to the imported locations.
				undoManager.rollbackTransaction();
				doClosing();
			}
		}));
		stopButtonPanel.add(stopButtonPaneRight, BorderLayout.EAST);
		stopPanel.add(stopButtonPanel, BorderLayout.SOUTH);

		return stopPanel;
	}

	/**
	 * Toggles only the delete mark in the table; nothing is removed before storeStops calls
	 * deleteStops. Rows are created with false, so the cast finds a Boolean.
	 */
	private void updateLocationDelete(int row) {
		Object o = this.stopTable.getValueAt(row, COLOFDELETE);
		if (!(Boolean) o) {
			this.stopTable.setValueAt(true, row, COLOFDELETE);
		} else
			this.stopTable.setValueAt(false, row, COLOFDELETE);
		this.stopTable.repaint(10L);
	}

	/**
	 * Applies the toggle to every imported location of the group. Turning on sets INPROGRESS and
	 * status NOTCHECKED; turning off sets OPEN and leaves the status unchanged. The writes go
	 * straight to the models, so they sit in the open transaction until saved or rolled back.
	 */
	private void updateImportLocationlProcess(int row, LogisticQualifiedLocationDto locationDto) {
		Tupel<Collection<StopModel>, Collection<ImportedLocationModel>> tupel = this.stopMap.get(locationDto);
		ImportedLocationProcess process = null;
		ImportedLocationStatus status = null;
		Object o = this.stopTable.getValueAt(row, COLOFPROCESS);
		if (!(Boolean) o) {
			process = ImportedLocationProcess.INPROGRESS;
			this.stopTable.setValueAt(true, row, COLOFPROCESS);
			status = ImportedLocationStatus.NOTCHECKED;
		} else {
			process = ImportedLocationProcess.OPEN;
			this.stopTable.setValueAt(false, row, COLOFPROCESS);
		}
		// The map lookup uses the DTO from column 0, so it finds the same pair that the row was
		// built from.
		for (ImportedLocationModel il : tupel.getElement2()) {
			if (process != null)
				il.setProcess(process);
			if (status != null)
				il.setStatus(status);
		}
		this.stopTable.repaint(10L);
	}

	/**
	 * Take can only be turned on for a location with a usable point. With a point, turning it on
	 * sets CHECKED and process OPEN, and turning it off sets NOTCHECKED. Without one, the cell is
	 * reset, every location gets NOTCHANGED and a warning dialog says the location has no
	 * coordinate yet.
	 */
	private void updateImportLocationStatus(int row, LogisticQualifiedLocationDto locationDto) {
		Tupel<Collection<StopModel>, Collection<ImportedLocationModel>> tupel = this.stopMap.get(locationDto);
		ImportedLocationProcess process = null;
		ImportedLocationStatus status = null;
		Object o = this.stopTable.getValueAt(row, COLOFSTATUS);
		if (!GeoUtil.isNullPoint(locationDto.getGeom().getGeoObject())) {
			if ((Boolean) o) {
				status = ImportedLocationStatus.NOTCHECKED;
				this.stopTable.setValueAt(false, row, COLOFSTATUS);
			} else {
				status = ImportedLocationStatus.CHECKED;
				this.stopTable.setValueAt(true, row, COLOFSTATUS);
				process = ImportedLocationProcess.OPEN;
			}
		} else {
			status = ImportedLocationStatus.NOTCHANGED;
			this.stopTable.setValueAt(false, row, COLOFSTATUS);
			JOptionPane.showMessageDialog(this, "Die Abladestelle hat noch keine Koordinate.", "",
					JOptionPane.WARNING_MESSAGE);
		}
		// Each imported location of the group gets the same status, and the process too when one
		// was chosen above.
		for (ImportedLocationModel il : tupel.getElement2()) {
			if (process != null)
				il.setProcess(process);
			if (status != null)
				il.setStatus(status);
		}
		this.stopTable.repaint(10L);
	}

	/**
	 * Rolls back first, so after a successful save only the changes made since then are discarded.
	 * The window is disposed when one encloses this pane, otherwise the pane is hidden. The model
	 * environment is closed in both cases.
	 */
	private void doClosing() {
		UndoManager undoManager = getModelEnviroment().getUndoManager();
		undoManager.rollbackTransaction();

		Window window = SwingUtils.findWindowParent(this);
		if (window != null)
			window.dispose();
		else {
			this.setVisible(false);
		}
		getModelEnviroment().close();
	}

	/**
	 * Editor, in-progress and take are written to the imported locations at once, so the open
	 * transaction holds them; information and delete marks are compared as storeStops does. For
	 * address and coordinate only rows with a matching of exactly 100 count, and only the first
	 * imported location of the group is compared. Points less than 1 apart count as unchanged
	 * here, while storeStops writes any difference.
	 */
	private boolean hasPendingChanges() {
		if (getModelEnviroment().getUndoManager().hasCurrentTransactionChanges()) {
			return true;
		}
		for (int row = 0; row < this.stopTable.getRowCount(); row++) {
			Boolean delete = (Boolean) this.stopTable.getValueAt(row, COLOFDELETE);
			if (delete != null && delete) {
				return true;
			}
			LogisticQualifiedLocationDto dto = ((Tupel<String, LogisticQualifiedLocationDto>) this.stopTable
					.getValueAt(row, 0)).getElement2();
			Object valueInfo = this.stopTable.getValueAt(row, COLOFINFO);
			String newInfo = valueInfo == null ? "" : valueInfo.toString().trim();
			// Every imported location of the group is compared with the row text. A row shows the
			// last non-null information of its locations, so a group holding "a" and no text
			// counts as changed even when the row was not edited.
			for (ImportedLocationModel importedLocation : this.stopMap.get(dto).getElement2()) {
				String oldInfo = importedLocation.getInformation() == null ? "" : importedLocation.getInformation()
						.trim();
				if (!oldInfo.equals(newInfo)) {
					return true;
				}
			}
		}
		for (LogisticQualifiedLocationDto qualifiedLocation : this.stopMap.keySet()) {
			// This is exact Double equality, so a matching of 99.9 never counts as unsaved change
			// here.
			if (qualifiedLocation.getMatching() != null && qualifiedLocation.getMatching().equals(100d)) {
				ImportedLocationModel importedLocation = this.stopMap.get(qualifiedLocation).getElement2().iterator()
						.next();
				if (this.addressModifiable && LocationModelUtil.changedAddress(new ImportedLocationWrapper(importedLocation), qualifiedLocation)) {
					return true;
				}
				ImmutablePointDto geom = qualifiedLocation.getGeom();
				if (geom != null && !GeoUtil.isNullPoint(geom.getGeoObject())
						&& !GeoUtil.areSamePoints(geom.getGeoObject(), importedLocation.getGeoLocation(), 1d)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The order of steps matters: deletion goes first and can abort the whole save, then row
	 * values are written into the imported locations, then every changed location is stamped with
	 * the login user, and last the transaction is stored. Returns null on success or a message for
	 * the caller's error dialog.
	 */
	private String storeStops() {
		// delete locations
		if (!deleteStops())
			return "Die ausgewählten Abladestellen können nicht gelöscht werden";
		// update locations
		for (LogisticQualifiedLocationDto qualifiedLocation : this.stopMap.keySet()) {
			Object valueInfo = null;
			boolean rowFound = false;
			// get information value
			for (int row = 0; row < this.stopTable.getRowCount(); row++) {
				LogisticQualifiedLocationDto dto = ((Tupel<String, LogisticQualifiedLocationDto>) this.stopTable
						.getValueAt(row, 0)).getElement2();
				if (dto.equals(qualifiedLocation)) {
					valueInfo = this.stopTable.getValueAt(row, COLOFINFO);
					rowFound = true;
				}
			}
			for (ImportedLocationModel importedLocation : this.stopMap.get(qualifiedLocation).getElement2()) {
				// Address and coordinate are written only for groups whose matching is exactly
				// 100, which store sets from the matching field.
				if (qualifiedLocation.getMatching() != null && qualifiedLocation.getMatching().equals(100d)) {
					if (this.addressModifiable) {
						if (LocationModelUtil.changedAddress(new ImportedLocationWrapper(importedLocation), qualifiedLocation)) {
							importedLocation.setCountry(qualifiedLocation.getCountry());
							importedLocation.setCity(qualifiedLocation.getCity());
							importedLocation.setPostcode(qualifiedLocation.getPostcode());
							importedLocation.setStreet(qualifiedLocation.getStreet());
							importedLocation.setHousenumber(qualifiedLocation.getHousenumber());
							importedLocation.setHousenumberExtension(qualifiedLocation.getExtension());
						}
					}
					ImmutablePointDto geom = qualifiedLocation.getGeom();
					// A tolerance of 0 means any difference in the point is written. A moved point
					// raises a status of null or NOTCHANGED to NOTCHECKED, and any other status is
					// kept.
					if (geom != null && !GeoUtil.isNullPoint(geom.getGeoObject())
							&& !GeoUtil.areSamePoints(geom.getGeoObject(), importedLocation.getGeoLocation(), 0d)) {
						importedLocation.setGeoLocation(geom.getGeoObject());
						if (importedLocation.getStatus() == null
								|| importedLocation.getStatus() == ImportedLocationStatus.NOTCHANGED) {
							importedLocation.setStatus(ImportedLocationStatus.NOTCHECKED);
						}
					}
				}
				// update information
				String oldInfo = importedLocation.getInformation() == null ? "" : importedLocation.getInformation()
						.trim();
				String newInfo = valueInfo == null ? "" : valueInfo.toString().trim();
				if (rowFound && !oldInfo.equals(newInfo))
					importedLocation.setInformation(newInfo);
			}
		}
		// store transaction
		UndoManager undoManager = this.getModelEnviroment().getUndoManager();
		// The changed objects also include locations touched earlier by the in-progress, take and
		// editor actions, so those get the login user as well.
		UserModel loginUser = ModelEnviroment.getUserInformation().getUserModel();
		Collection<ImportedLocationModel> changedImportedLocations = undoManager
				.getChangedObjects(ImportedLocationModel.class);
		for (ImportedLocationModel il : changedImportedLocations) {
			il.setLoginUser(loginUser);
		}

		// On a ValidateException the transaction is rolled back and its message is returned. The
		// finally block opens a new transaction in either case, so the editor can go on editing
		// after both success and failure.
		undoManager.finishTransaction("check stops");
		String error = null;
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			undoManager.rollbackTransaction();
			error = e.getMessage();
		} finally {
			undoManager.joinTransaction();
			undoManager.startTransaction();
		}
		return error;
	}

	/**
	 * Returns true when no row is marked. Rows are removed in reverse order so that removing a
	 * later index does not shift an earlier one: with rows 2 and 5 marked, row 5 goes first and
	 * row 2 stays valid. Answering No or closing the confirmation returns false, which makes
	 * storeStops give up with its message.
	 */
	private boolean deleteStops() {
		List<Tupel<Integer, LogisticQualifiedLocationDto>> forDelete = new LinkedList<>();
		for (int row = 0; row < this.stopTableModel.getRowCount(); row++) {
			Boolean delete = (Boolean) this.stopTableModel.getValueAt(row, COLOFDELETE);
			if (delete != null && delete) {
				Tupel<String, LogisticQualifiedLocationDto> tupel = (Tupel<String, LogisticQualifiedLocationDto>) this.stopTableModel
						.getValueAt(row, 0);
				forDelete.add(new Tupel<Integer, LogisticQualifiedLocationDto>(row, tupel.getElement2()));
			}
		}
		if (forDelete.size() == 0)
			return true;

		Collections.reverse(forDelete);
		int d = JOptionPane.showConfirmDialog(
				this,
				"Alle markierten Abladestellen werden gelöscht. Wollen Sie es fortsetzen?",
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.confirm"),
				JOptionPane.YES_NO_OPTION);
		switch (d) {
		case JOptionPane.YES_OPTION:
			UndoManager undoManager = this.getModelEnviroment().getUndoManager();
			// Opens the transaction the stop deletions join, using the same call pair as
			// createTopPanel.
			undoManager.joinTransaction();
			undoManager.startTransaction();
			for (Tupel<Integer, LogisticQualifiedLocationDto> tupel : forDelete) {
				Tupel<Collection<StopModel>, Collection<ImportedLocationModel>> tupel2 = this.stopMap.get(tupel
						.getElement2());
				// The first failing group ends the loop with false. Groups deleted before it stay
				// removed from the table and the map.
				try {
					for (StopModel stop : tupel2.getElement1()) {
						StopModelUtil.deleteStop(stop, this.getModelEnviroment());
					}
					this.stopTableModel.removeRow(tupel.getElement1());
					this.stopMap.remove(tupel.getElement2());
				} catch (Exception e) {
					Image image;
					try {
						// The icon for the exception dialog comes from the classpath; a read
						// failure becomes a RuntimeException.
						image = ImageIO.read(ImportStopEditorGui.class.getResourceAsStream("/images/pepper.png"));
					} catch (IOException ioEx) {
						throw new RuntimeException(ioEx);
					}
					ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(
							SwingUtils.findWindowParent(this), e, image);
					exceptionMessageDialog.setVisible(true);
					return false;
				}
			}
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Writes the form only into the selected DTO; the imported locations follow later in
	 * storeStops. The point is taken over only when the X and Y fields equal the picked coordinate
	 * exactly, otherwise a message asks for the right coordinate to be taken over.
	 */
	@Override
	protected void store() {
		UndoManager undoManager = getModelEnviroment().getUndoManager();
		undoManager.startTransaction();
		// Without a selected row or a picked coordinate, nothing is written and only the table is
		// rebuilt.
		if (this.selectedLocation != null && this.coordinate != null) {
			LogisticQualifiedLocationDto location = this.selectedLocation;
			if (this.addressModifiable) {
				location.setCountry(country.getText());
				location.setCity(city.getText());
				location.setPostcode(postcode.getText());
				location.setStreet(street.getText());
				location.setHousenumber(housenumber.getText());
				location.setExtension(housenumberExtension.getText());
			}
			Double matchingValue = null;
			try {
				// A text that does not parse leaves matching null. Since storeStops applies
				// address and coordinate only at exactly 100, the form edit then never reaches the
				// imported locations. Entering "100" parses to 100.0 and qualifies.
				matchingValue = Double.parseDouble(this.matching.getText());
			} catch (Exception e) {
			}
			ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(this.coordinate);
			if (!GeoUtil.isNullPoint(point)) {
				Double currentX = (Double) this.coordinateX.getValue();
				Double currentY = (Double) this.coordinateY.getValue();
				if (currentX != null && currentX.equals(coordinate.getX()) && currentY != null
						&& currentY.equals(coordinate.getY())) {
					location.setGeom(ImmutablePointDto.create(point));
					location.setMatching(matchingValue);
				} else
					JOptionPane.showMessageDialog(this.getParent(), "Bitte die richtige Koordinate übernehmen");
			}
		}
		// The rebuild reads information from the imported locations and resets every delete mark,
		// so unsaved information text typed into the table and delete marks are lost.
		fillStopTable(false);
		this.stopTable.repaint(10L);
	}

	/**
	 * The form is cleared first. A NullPointerException, for example from a location without
	 * geometry or from no selection, stops the filling, and the fields set before it stay filled.
	 * The country is shown as its two-letter ISO 3166 code. The X and Y fields take the map pane's
	 * coordinate after it has been set, not the DTO value directly.
	 */
	protected void fillAddress() {
		clearAddress();
		try {
			LogisticQualifiedLocationDto location = this.selectedLocation;

			String countryString = location.getCountry() == null ? "" : location.getCountry().getIso3166_2();
			country.setText(FormUtil.getStringDisplay(countryString));
			city.setText(FormUtil.getStringDisplay(location.getCity()));
			postcode.setText(FormUtil.getStringDisplay(location.getPostcode()));
			street.setText(FormUtil.getStringDisplay(location.getStreet()));
			district.setText(FormUtil.getStringDisplay(location.getDistrict()));
			housenumber.setText(FormUtil.getStringDisplay(location.getHousenumber()));
			housenumberExtension.setText(FormUtil.getStringDisplay(location.getExtension()));
			matching1.setText(ClientFormUtil.getNumberString(location.getMatching()));
			coordinateEditorMapPane.setCoordinate(location.getGeom().getGeoObject().getCoordinate(),true);
			coordinateEditorMapPane.gotoCoordinate();
			Coordinate c = coordinateEditorMapPane.getCoordinateOnMap();
			coordinateX.setValue(c.getX());
			coordinateY.setValue(c.getY());
		} catch (NullPointerException e) {
			// do nothing
		}
		coordinateEditorMapPane.getNavigatorPanel().repaint(10L);
	}

	/**
	 * Keeps column 1, the StopName column, out of the base filter handling.
	 */
	@Override
	protected Set<Integer> getExcludedFilterColumns() {
		return Collections.singleton(1);
	}

	/**
	 * Rows are built with the current filters, then the matching filter box is rebuilt from those
	 * rows before the data is set. Every call installs a new row sorter, cell renderers, StopName
	 * editor, header components and user editors. initFilters is true only for the call from the
	 * constructor.
	 */
	private void fillStopTable(boolean initFilters) {
		Object[][] dataVector = createStopDataVector();
		this.filters[SIZEOFSTOPCOLS - 6] = createFilterComoBox(dataVector, SIZEOFSTOPCOLS - 6);
		fillFilters(dataVector, initFilters);
		this.stopTableModel.setDataVector(dataVector, createStopColumnHeader());
		this.stopTableModel.fireTableDataChanged();

		// Column 0 is compared by parsing its row number text, so "9" sorts before "10" instead of
		// after it.
		this.stopTable.setRowSorter(new TableRowSorter<TableModel>(this.stopTableModel) {

			@Override
			public Comparator<?> getComparator(int column) {
				if (column == 0) {
					return new Comparator<String>() {
						@Override
						public int compare(String o1, String o2) {
							return Integer.parseInt(o1) - Integer.parseInt(o2);
						}
					};
				} else
					return super.getComparator(column);
			}
		});
		 
		((TableRowSorter)this.stopTable.getRowSorter()).setStringConverter(new TableStringConverter(){
			 // Supplies the row number text for column 0 and toString for other cells, with "" for
			 // null.
			 public String toString(TableModel model, int row, int column){
				 Object value = model.getValueAt(row, column);
				String string = value == null ? "" : value.toString();
				 if (column == 0){
					Tupel<String, LogisticQualifiedLocationDto> tupel = (Tupel<String, LogisticQualifiedLocationDto>)value;
					 string = String.valueOf(tupel.getElement1());
				 }
				 return string;
			 }
		 });
		 
		setStopTableStyle(this.stopTable);
		addTableCellComponents();
	}

	/**
	 * Fetches the full user list on every rebuild and gives each row an editor combo box holding
	 * all users.
	 */
	private void addTableCellComponents() {
		UserCaller userCaller = this.getModelEnviroment().getAllCaller().getUserCaller();
		List<UserModel> allUsers = userCaller.getAllUsers();
		// add editor
		UserComboxCellEditor userEditor = new UserComboxCellEditor(this.stopTable) {
			@SuppressWarnings("unchecked")
			@Override
			protected void afterChange(int row, UserModel user) {
				Tupel<Integer, LogisticQualifiedLocationDto> tupel = (Tupel<Integer, LogisticQualifiedLocationDto>) ImportStopEditorGui.this.stopTable
						.getValueAt(row, 0);
				Collection<ImportedLocationModel> ils = stopMap.get(tupel.getElement2()).getElement2();
				for (ImportedLocationModel ip : ils) {
					UserModel editorUser = ip == null ? null : ip.getEditorUser();
					if (ip != null && (editorUser == null || !editorUser.equals(user))) {
						ip.setEditorUser(user);
					}
				}
				
				String newItem = user.getName();
				boolean found = false;
				// The index counts the items that FILTER_COMPARATOR places before the new name,
				// until an equal item is found. If it orders names alphabetically, "Bert" among
				// "Anna" and "Carl" goes to index 1.
				int index = 0;
				ComboBoxModel comboBoxModel = ImportStopEditorGui.this.filters[COLOFEDITOR ].getModel();
				for (int i = 0; i < comboBoxModel.getSize(); i++) {
					Object item = comboBoxModel.getElementAt(i);
					int compare = FILTER_COMPARATOR.compare(item, newItem);
					if (compare < 0)
						index++;
					if (item != null && item.equals(newItem)) {
						found = true;
						break;
					}
				}
				if (!found) {
					ImportStopEditorGui.this.filters[COLOFEDITOR].insertItemAt(newItem,
							index);
				}
				ImportStopEditorGui.this.stopTable.setValueAt(newItem, row, COLOFEDITOR);
				ImportStopEditorGui.this.stopTable.repaint(10L);
			}
		};
		for (int row = 0; row < this.stopTable.getRowCount(); row++) {
			userEditor.setEditorAt(row, allUsers);
		}
		this.stopTable.getColumnModel().getColumn(COLOFEDITOR).setCellEditor(userEditor);
	}

	/**
	 * Keeps the map order and numbers rows 1, 2, … after filtering, so a row number is a position
	 * in the current view, not a fixed id. With three groups and the middle one filtered out, the
	 * third is shown as 2.
	 */
	private Object[][] createStopDataVector() {
		List<LogisticQualifiedLocationDto> filtered = new LinkedList<LogisticQualifiedLocationDto>();
		for (LogisticQualifiedLocationDto l : this.stopMap.keySet()) {
			if (inFilters(l))
				filtered.add(l);
		}
		Object[][] dataVector = new Object[filtered.size()][SIZEOFSTOPCOLS];
		int row = 0;
		for (LogisticQualifiedLocationDto l : filtered) {
			dataVector[row] = createStopRowData(l, row);
			row++;
		}
		return dataVector;
	}

	/**
	 * When a group has several imported locations, the last non-null editor, information, process
	 * and status found in set iteration order decide the row. Take shows checked for CHECKED or
	 * CHANGED, and the delete mark always starts unchecked. A NullPointerException, for example
	 * from a key missing in the map, leaves the remaining cells null.
	 */
	private Object[] createStopRowData(LogisticQualifiedLocationDto locationDto, int row) {
		Object[] rowData = new Object[SIZEOFSTOPCOLS];
		try {
			Tupel<Collection<StopModel>, Collection<ImportedLocationModel>> tupel = this.stopMap.get(locationDto);
			rowData[0] = new Tupel<String, LogisticQualifiedLocationDto>(String.valueOf((row + 1)), locationDto);
			Collection<StopModel> stops = tupel.getElement1();
			String dateString = getDateValue(stops);
			rowData[1] = new StopName(stops);
			rowData[2] = locationDto.getCountry() == null ? "" : locationDto.getCountry().getIso3166_2();
			rowData[3] = locationDto.getPostcode();
			rowData[4] = locationDto.getCity();
			rowData[5] = locationDto.getDistrict();
			rowData[6] = locationDto.getStreet();
			rowData[7] = locationDto.getHousenumber();
			rowData[8] = locationDto.getExtension();
			rowData[COLOFDATE] = dateString;
			rowData[COLOFMATCHING] = locationDto.getMatching();
			UserModel editorUser = null;
			String info = null;
			for (ImportedLocationModel il : tupel.getElement2()) {
				if (il.getEditorUser() != null)
					editorUser = il.getEditorUser();
				if (il.getInformation() != null)
					info = il.getInformation();
			}
			rowData[COLOFEDITOR] = editorUser == null ? "" : editorUser.getName();
			rowData[COLOFINFO] = info;

			ImportedLocationProcess process = ImportedLocationProcess.OPEN;
			ImportedLocationStatus status = ImportedLocationStatus.NOTCHANGED;
			for (ImportedLocationModel il : tupel.getElement2()) {
				if (il.getProcess() != null)
					process = il.getProcess();
				if (il.getStatus() != null)
					status = il.getStatus();
			}
			rowData[COLOFPROCESS] = process == ImportedLocationProcess.INPROGRESS;
			rowData[COLOFDELETE] = false;
			rowData[COLOFSTATUS] = status == ImportedLocationStatus.CHECKED || status == ImportedLocationStatus.CHANGED;
		} catch (NullPointerException e) {
			// do nothing
		}
		return rowData;
	}

	/**
	 * The earliest estimated arrival across the stops wins. The earliest time window start is used
	 * only when no stop has an arrival time. Example: arrivals of 10:00 and none, with a window
	 * starting at 08:00, show 10:00. With no date at all the cell is empty.
	 */
	private String getDateValue(Collection<StopModel> stops) {
		Date minDate = null;
		Date timeWindowMinDate = null;
		for (StopModel stop : stops) {
			Date date = stop.getEstimatedTimeOfArrival();
			if (date != null && (minDate == null || date.compareTo(minDate) < 0))
				minDate = date;
			for (TimeWindowModel timeWindowModel : stop.iterableTimeWindows()) {
				date = timeWindowModel.getStartTime();
				if (date != null && (timeWindowMinDate == null || date.compareTo(timeWindowMinDate) < 0))
					timeWindowMinDate = date;
			}
		}
		if (minDate == null)
			minDate = timeWindowMinDate;
		return minDate == null ? "" : new SimpleDateFormat(FormUtil.DATEFORMAT).format(minDate);
	}

	/**
	 * Cell selection is off because clicks are handled by the row selection listener. Columns 0 to
	 * 12 get the location renderer below, while in progress, delete and take keep the Boolean
	 * checkbox renderer.
	 */
	private void setStopTableStyle(JTable stopTable) {
		stopTable.setCellSelectionEnabled(false);
		stopTable.setRowHeight(40);
		stopTable.setRowMargin(5);

		stopTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		stopTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		stopTable.getColumnModel().getColumn(2).setPreferredWidth(15);
		stopTable.getColumnModel().getColumn(3).setPreferredWidth(50);
		stopTable.getColumnModel().getColumn(4).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(5).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(6).setPreferredWidth(200);
		stopTable.getColumnModel().getColumn(7).setPreferredWidth(50);
		stopTable.getColumnModel().getColumn(8).setPreferredWidth(50);
		stopTable.getColumnModel().getColumn(COLOFDATE).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(COLOFMATCHING).setPreferredWidth(70);
		stopTable.getColumnModel().getColumn(COLOFEDITOR).setPreferredWidth(50);
		stopTable.getColumnModel().getColumn(COLOFINFO).setPreferredWidth(100);
		stopTable.getColumnModel().getColumn(COLOFPROCESS).setPreferredWidth(30);
		stopTable.getColumnModel().getColumn(COLOFDELETE).setPreferredWidth(30);
		stopTable.getColumnModel().getColumn(COLOFSTATUS).setPreferredWidth(30);

		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
		Enumeration<TableColumn> enumeration = stopTable.getColumnModel().getColumns();
		int columnIndex = 0;
		while (enumeration.hasMoreElements()) {
			TableColumn tableColumn = enumeration.nextElement();
			tableColumn.setHeaderRenderer(headerRenderer);
			if (columnIndex < SIZEOFSTOPCOLS - 3) {
				tableColumn.setCellRenderer(new ImportLocationTableCellRenderer<StopModel>(stopMap) {
					@Override
					protected boolean isSelected(int row, int column) {
						// The highlight follows selectedLocation instead of JTable selection,
						// because the listener clears the selection after every click.
						if (row > -1) {
							Tupel<String, LogisticQualifiedLocationDto> valueAt = (Tupel<String, LogisticQualifiedLocationDto>) stopTable
									.getValueAt(row, 0);
							if (valueAt != null && valueAt.getElement2().equals(selectedLocation))
								return true;
						}
						return false;
					}

					@Override
					protected Component getComponent(JTable table, Object value) {
						// A StopName cell is drawn as its own combo box, the same instance the
						// editor returns.
						if (value instanceof StopName) {
							StopName stopName = (StopName) value;
							return stopName.getComboBox();
						} else {
							return super.getComponent(table, value);
						}
					}
				});
			}
			columnIndex++;
		}
		// The editor only displays the row's combo box so the user can look through its stops.
		// getCellEditorValue returns null and listeners are not kept.
		this.stopTable.setDefaultEditor(StopName.class, new TableCellEditor() {
			@Override
			public boolean stopCellEditing() {
				return true;
			}

			@Override
			public boolean shouldSelectCell(EventObject anEvent) {
				return false;
			}

			@Override
			public void removeCellEditorListener(CellEditorListener l) {
			}

			@Override
			public boolean isCellEditable(EventObject anEvent) {
				return true;
			}

			@Override
			public Object getCellEditorValue() {
				return null;
			}

			@Override
			public void cancelCellEditing() {
			}

			@Override
			public void addCellEditorListener(CellEditorListener l) {
			}

			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int column) {
				StopName stopName = (StopName) value;
				return stopName.getComboBox();
			}
		});

		// TableHeaderWithComponentLayout places each added component over the column given by its
		// index: a clear button at 0, filters at 1 to 11, empty labels at information and in
		// progress, and an all checkbox at delete.
		JTableHeader th = this.stopTable.getTableHeader();
		th.setLayout(new TableHeaderWithComponentLayout());
		th.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long serialVersionUID = -6258824252005279477L;

			@Override
			public void actionPerformed(ActionEvent event) {
				// Each existing filter goes back to its first item, then the table is rebuilt
				// through sortAndFilter.
				for (int i = 0; i < ImportStopEditorGui.this.filters.length; i++) {
					JComboBox comboBox = ImportStopEditorGui.this.filters[i];
					if (comboBox != null)
						comboBox.setSelectedIndex(0);
				}
				sortAndFilter();
			}
		}), Integer.valueOf(0));
		for (int i = 1; i < sizeOfFilters; i++) {
			JComboBox comp = filters[i];
			if (comp != null)
				th.add(comp, Integer.valueOf(i));
		}
		th.add(new JLabel(""), Integer.valueOf(COLOFINFO));
		th.add(new JLabel(""), Integer.valueOf(COLOFPROCESS));
		// Sets or clears the delete mark on every row in the model, that is, every row passing the
		// current filters. Setting it true also clears in progress and take in those rows through
		// the table listener.
		JCheckBox deleteAll = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.all")) {
			private static final long serialVersionUID = -342150695528817526L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox) e.getSource();
				for (int row = 0; row < ImportStopEditorGui.this.stopTableModel.getRowCount(); row++) {
					ImportStopEditorGui.this.stopTableModel.setValueAt(source.isSelected(), row, COLOFDELETE);
				}
				ImportStopEditorGui.this.stopTable.repaint(10L);
			}
		});
		deleteAll.setFont(UIManager.getDefaults().getFont("TextField.font"));
		th.add(deleteAll, Integer.valueOf(COLOFDELETE));
	}

	/**
	 * The newlines split each header over several lines for MultiLineHeaderRenderer.
	 */
	private String[] createStopColumnHeader() {
		String[] columnHeader = new String[SIZEOFSTOPCOLS];
		columnHeader[0] = " \n#\n \n \n";
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		columnHeader[1] = getFormattedString(messageResolver.resolveMessage("gui.stop.stops"));
		columnHeader[2] = getFormattedString(messageResolver.resolveMessage("address.country"));
		columnHeader[3] = getFormattedString(messageResolver.resolveMessage("address.postcode"));
		columnHeader[4] = getFormattedString(messageResolver.resolveMessage("address.city"));
		columnHeader[5] = getFormattedString(messageResolver.resolveMessage("address.district"));
		columnHeader[6] = getFormattedString(messageResolver.resolveMessage("address.street"));
		columnHeader[7] = getFormattedString(messageResolver.resolveMessage("address.housenumber"));
		columnHeader[8] = getFormattedString(messageResolver.resolveMessage("address.housenumberExt"));
		columnHeader[COLOFDATE] = getFormattedString(messageResolver.resolveMessage("gui.date.date"));
		columnHeader[COLOFMATCHING] = getFormattedString(messageResolver.resolveMessage("address.matching"));
		columnHeader[COLOFEDITOR] = " \n" + messageResolver.resolveMessage("messages.default.editor");
		columnHeader[COLOFINFO] = " \n" + messageResolver.resolveMessage("messages.default.information");
		columnHeader[COLOFPROCESS] = " \n" + messageResolver.resolveMessage("messages.default.inprogress");
		columnHeader[COLOFDELETE] = " \n" + messageResolver.resolveMessage("messages.default.delete");
		columnHeader[COLOFSTATUS] = " \n" + messageResolver.resolveMessage("messages.default.take");
		return columnHeader;
	}

	@Override
	protected void sortAndFilter() {
		this.stopTable.removeAll();
		fillStopTable(false);
		this.stopTable.repaint(10L);
	}

	/**
	 * A filter with no selected item is skipped. Otherwise the location's full row is built, and
	 * its value in that column must equal the selected item, with null compared as "" and a
	 * collection needing to contain the item. For example, a city filter keeps only rows whose
	 * city equals the chosen entry. The row is built again for each active filter.
	 */
	private boolean inFilters(LogisticQualifiedLocationDto importedLocation) {
		for (int column = 1; column < sizeOfFilters; column++) {
			JComboBox jComboBox = filters[column];
			if (jComboBox != null && jComboBox.getSelectedItem() != null) {
				Object s = jComboBox.getSelectedItem();
				Object os[] = createStopRowData(importedLocation, 0);
				Object o = os[column] == null ? "" : os[column];
				if (o instanceof Collection<?>) {
					if (!((Collection) o).contains(s))
						return false;
				} else if (!o.equals(s))
					return false;
			}
		}
		return true;
	}

	/**
	 * DO_NOTHING_ON_CLOSE leaves closing to windowClosing. With pending changes, Yes saves and
	 * closes only on success, No rolls back and closes, then falls through to the break, and
	 * Cancel or dismissing the question keeps the dialog open. Without pending changes it rolls
	 * back and closes straight away.
	 */
	public void showDialog(String titel, final Component parent) {
		JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent));
		try {
			dialog.setIconImage(ImageIO.read(ImportStopEditorGui.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		dialog.setPreferredSize(new Dimension(1860, 850));
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setTitle(titel);
		dialog.getContentPane().add(this);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				UndoManager undoManager = getModelEnviroment().getUndoManager();
				if (hasPendingChanges()) {
					int d = JOptionPane.showConfirmDialog(parent, ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.stop.saveBeforeClose"), ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.default.question"), JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					switch (d) {
					case JOptionPane.YES_OPTION:
						String error = storeStops();
						if (error != null) {
							ErrorMessagesDialog.createAndShow(error, ImportStopEditorGui.this.stopTable);
							return;
						}
						doClosing();
						break;
					case JOptionPane.NO_OPTION:
						undoManager.rollbackTransaction();
						doClosing();
					case JOptionPane.CANCEL_OPTION:
						break;
					}
				} else {
					undoManager.rollbackTransaction();
					doClosing();
				}
			}
		});
		dialog.pack();
		SwingUtils.centerDialog(dialog, parent);
		dialog.setVisible(true);
	}

	@Override
	protected void doAfterFindingCoordinate(ImmutablePoint point) {
	}

	/**
	 * Cell value for column 1. It keeps its own name-sorted copy of the group's stops, so sorting
	 * leaves the group's set unchanged, and one combo box serves as both renderer and editor
	 * component.
	 */
	static class StopName {
		private List<StopModel> stops;
		private JComboBox<StopModel> comboBox;

		public StopName(Collection<StopModel> stops) {
			this.stops = new ArrayList<StopModel>(stops);
			Collections.sort(this.stops, new Comparator<StopModel>() {
				@Override
				public int compare(StopModel o1, StopModel o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
			this.comboBox = new JComboBox(new Vector<StopModel>(getStops()));
			final ListCellRenderer renderer = comboBox.getRenderer();
			this.comboBox.setRenderer(new ListCellRenderer<StopModel>() {
				@Override
				public Component getListCellRendererComponent(JList<? extends StopModel> list, StopModel value,
						int index, boolean isSelected, boolean cellHasFocus) {
					// Passes the stop's name to the original renderer, so entries look like plain
					// text items while the model keeps StopModel objects.
					return renderer.getListCellRendererComponent(list, value.getName(), index, isSelected, cellHasFocus);
				}
			});
		}

		public List<StopModel> getStops() {
			return stops;
		}

		public JComboBox<StopModel> getComboBox() {
			return comboBox;
		}
	}

	
}
