/*
 * Swing editor pane for a list of imported parcels. It shows one table row per parcel, with
 * address parts, editor user and two check flags ("in progress" and "delete"), plus filter combo
 * boxes in the table header. The constructor sorts the parcels by postcode, numbers them in
 * importMap and fills the table; everything later draws on importMap. Selecting a row loads that
 * parcel into the inherited address and coordinate fields, and store writes those fields back to
 * it. All edits run inside an UndoManager transaction that createTopPanel opens, save stores
 * (after deleting marked parcels) and close either saves or rolls back before evicting the parcels
 * from the model cache.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticQualifiedLocationDto;
import de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto;
import de.alrevio.logistic.dto.qualifiers.NominatimLocationQualifierDescriptorDto;
import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.client.communication.ImportCaller;
import de.alrevio.peppergis.client.communication.StreetNetCaller;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.geometric.GeoClientHelper;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.blocking.BusyDialogShowingBusyHandler;
import de.alrevio.peppergis.client.gui.location.GeomEditorResult;
import de.alrevio.peppergis.client.gui.login.UserComboxCellEditor;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.DeleteParcelDialog;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.map.CityModel;
import de.alrevio.peppergis.client.model.map.DistrictModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.PostcodeDistrictRelationModel;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.importer.AbstractImportEditorPane;
import de.alrevio.peppergis.importer.parcel.editor.ImportParcelModelTableCellRenderer;
import de.alrevio.peppergis.type.ImportParcelProcess;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.TableHeaderWithComponentLayout;
import de.alrevio.util.swing.blocking.AbstractBusyHandlingAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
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
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.ralsarix.util.io.CsvWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportParcelEditorGui extends AbstractImportEditorPane {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ImportParcelEditorGui.class);

	/**
	 * Table column indices: 0 holds the ParcelModel itself, 1 to 8 the import key and address
	 * parts, then editor, process flag and delete flag; SIZEOFPARCELCOLS is the column count, 0 to
	 * 11.
	 */
	private static final int COLOFEDITOR = 9;

	private static final int COLOFPROCESS = 10;	
	private static final int COLOFDELETE = 11;	
	private static final int SIZEOFPARCELCOLS = 12;
	
	/**
	 * Every parcel the editor handles, mapped to its 1-based running number. Column 0's renderer
	 * and string converter show this number, filtering draws its rows from the key set, and save
	 * removes deleted parcels from it.
	 */
	private Map<ParcelModel, Integer> importMap;
	/**
	 * Parcel whose address is loaded in the fields; store writes to it, clearAddress resets it,
	 * and the cell renderer highlights its row because the table selection itself is cleared after
	 * each click.
	 */
	private ParcelModel selectedParcel;
	private DefaultTableModel parcelTableModel;
	private JTable parcelTable;
	
	/**
	 * Id of the last location passed to setAdditionalValues when it was identifyable, otherwise
	 * null.
	 */
	private Long parcelId1;
	
	private Action moveParcelAction;
	
	/**
	 * Passed to ParcelModelUtil.setGeomResult whenever a coordinate is applied to a parcel, both
	 * in store and in bulk geocoding.
	 */
	private GeoClientHelper geoClientHelper;
	
	private static final long serialVersionUID = 2843878578408481881L;
	
	/**
	 * Sorts the caller's list in place, numbers it and fills the table; fillParcelTable
	 * dereferences parcelTable and parcelTableModel, which only createTopPanel assigns, so they
	 * must exist by then.
	 */
	@SuppressWarnings("unchecked")
	public ImportParcelEditorGui(final ModelEnviroment modelEnviroment, final Properties properties,
			List<ParcelModel> parcelTupels) {
		super(modelEnviroment, properties, "importparcel.editor.address.modifiable");
		
		geoClientHelper = new GeoClientHelper(modelEnviroment);
		
		// Filter slots 0 to 9 line up with table columns; slot 0 is never read by inFilters, and
		// its header position holds the clear button instead.
		sizeOfFilters = 10;
		filters = new JComboBox[sizeOfFilters];
		
		// Parcels without a postcode sort first, the rest by postcode ignoring case, so "a100"
		// sorts before "B200"; the running numbers below follow this order.
		Collections.sort(parcelTupels, new Comparator<ParcelModel>() {
			@Override
			public int compare(ParcelModel o1, ParcelModel o2) {
				String postcode1 = ParcelModelUtil.getPostcodeName(o1);
				String postcode2 = ParcelModelUtil.getPostcodeName(o2);
				if (postcode1 == null && postcode2 == null) return 0;
				if (postcode1 == null) return -1;
				if (postcode2 == null) return 1;
				return postcode1.compareToIgnoreCase(postcode2);
			}
		});
		
		importMap = new HashMap<>();
		
		// Numbers start at 1 and follow the sorted order, so three parcels get 1, 2 and 3.
		Integer index = 1;
		for (ParcelModel tupel : parcelTupels) {
			// Each parcel must carry an import key; a single parcel without one aborts
			// construction.
			if (tupel.getImportKey() == null) {
				throw new RuntimeException();
			}
			importMap.put(tupel, index);
			index++;
		}
		
		// true makes fillFilters build the filter choices from scratch; later rebuilds pass false.
		fillParcelTable(parcelTupels, true);

	}

	/**
	 * Builds the table, its listeners and the button bar. Joining and then starting a transaction
	 * opens the transaction that collects all edits made in this editor until save stores it or
	 * close rolls it back.
	 */
	protected JComponent createTopPanel(JPanel undoManagerPane) {

		final UndoManager undoManager = getModelEnviroment().getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();
		
		// The add action hands its newly built parcel to update; addParcel decides whether it is
		// accepted.
		JButton parcelAddButton = new JButton(new AbstractAddParcelAction(super.getModelEnviroment(), this) {
			protected boolean update(ParcelModel model) {
				return ImportParcelEditorGui.this.addParcel(model);
			}
			private static final long serialVersionUID = 8231785279068904950L;
		});
		
		JButton parcelSaveButton = new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessages(
				CollectionUtil.buildArrayList("messages.default.save"))) {

			public void actionPerformed(ActionEvent e) {
				ImportParcelEditorGui.this.save();
			}

			private static final long serialVersionUID = 7997838507322056329L;
		});
		
		parcelTableModel = new EditableCellTableModel(null, createParcelColumnHeader()) {
			
			private static final long serialVersionUID = 5410964724244364357L;

			@Override
			protected int[] getEditableColumns() {
				return new int[] {1,COLOFEDITOR,COLOFPROCESS,COLOFDELETE,SIZEOFPARCELCOLS,14,15,16,17,18,19,20};
			}			
		};
		
		// The two flag columns report Boolean so JTable draws them as check boxes; other columns
		// use the model's class.
		parcelTable = new JTable(parcelTableModel) {

			private static final long serialVersionUID = -3714464246600955806L;

			@Override
			public Class<?> getColumnClass(int column) {
				switch (column) {
				case 0:
					return Integer.class;
				case COLOFPROCESS:
				case COLOFDELETE:
					return Boolean.class;
				}
				return super.getColumnClass(column);
			}
		};

		// Keeps the process and delete flags of a row exclusive. It reacts only to single-row
		// updates of one of these two columns; setting one to true clears the other, e.g. ticking
		// delete on a row clears its in-progress box. Clearing fires another event, but with false
		// as the value, so the pair never loops.
		parcelTable.getModel().addTableModelListener(new TableModelListener() {
			
			public void tableChanged(final TableModelEvent e) {
				
				int firstRow = e.getFirstRow();
				if (e.getType() == TableModelEvent.UPDATE && firstRow == e.getLastRow()) {
					
					int row = firstRow;
					int col = e.getColumn();
					
					Boolean value = null;
					
					int oCol1 = -1;
					
					switch (col) {
					case COLOFPROCESS:
						oCol1 = COLOFDELETE;
						break;
					case COLOFDELETE:
						oCol1 = COLOFPROCESS;
						break;
					}
					
					if (oCol1 >= 0) {

						value = (Boolean) parcelTableModel.getValueAt(row, col);
						// An empty cell counts as unticked.
						if (value == null) value = false;
	
						if (value != null && value) parcelTableModel.setValueAt(false, row, oCol1);
					}
				}
			}
		});
		
		parcelTable.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		parcelTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Works as a click handler: selecting a row loads its parcel, and a selection in a flag
		// column toggles that flag. clearSelection at the end lets the same row be clicked again;
		// the event it fires has no selected row and does nothing.
		parcelTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				
				int selectedCol = parcelTable.getSelectedColumn();
				int selectedRow = parcelTable.getSelectedRow();
				if (selectedRow > -1) {
					// Column 0 holds the ParcelModel; JTable.getValueAt takes a view row and maps
					// it through the row sorter.
					ParcelModel parcel = (ParcelModel) parcelTable.getValueAt(selectedRow, 0);
					fillAddress(parcel);
					selectedParcel = parcel;
					if (selectedCol == COLOFPROCESS) {  
						updateImportParcelProcess(selectedRow, parcel);
						
					} else if (selectedCol == COLOFDELETE) {
						
						updateImportParcelDelete(selectedRow);
						
					}
				}
				parcelTable.clearSelection();

			}
		});
		
		// Checks pressed, released and clicked events because platforms differ in which one is the
		// popup trigger; consuming the event stops a second popup for the same gesture.
		parcelTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				popUp(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				popUp(e);
			}

			private void popUp(MouseEvent e) {
				
				if (!e.isConsumed()) {
					if(e.isPopupTrigger())  
					{
						int row = parcelTable.rowAtPoint(e.getPoint());
						if (row >= 0) {

							// rowAtPoint returns a view row, which getValueAt converts, so the
							// popup refers to the row under the mouse even when sorted.
							final ParcelModel parcel = (ParcelModel) parcelTable.getValueAt(row, 0);
							JPopupMenu popupMenu = new JPopupMenu();
							
							// Copies a search text to the clipboard in the form "<country> 12345
							// Alpha - Beta, Main Street 5a", with country, postcode, city,
							// district (only if it differs), street, house number and extension.
							// It walks the address chain without null checks, so it expects a
							// parcel with a complete address.
							popupMenu.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.search.insertSearchText")) {
								private static final long serialVersionUID = 5489991291860698230L;
								@Override
								public void actionPerformed(ActionEvent e) {
									
									StringBuilder sb = new StringBuilder();
									StreetModel street = parcel.getStreet();
									PostcodeDistrictRelationModel pdr = street.getPostcodeDistrictRelation();
									PostcodeModel postcode = pdr.getPostcode();
									DistrictModel district = pdr.getDistrict();
									CityModel city = district.getCity();
									String cityName = city.getName();
									String districtName = district.getName();
									sb
										.append(postcode.getCountry().name())
										.append(" ")
										.append(postcode.getName())
										.append(" ")
										.append(cityName);
									// A district named like its city, ignoring case, is left out,
									// so "Alpha - Alpha" becomes "Alpha".
									if (!cityName.equalsIgnoreCase(districtName)) {
										sb.append(" - ")
											.append(districtName);
									}
									sb.append(", ")
										.append(street.getName())
										.append(" ")
										.append(parcel.getHouseNumber())
										.append(parcel.getHouseNumberExtension())
									;
									Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
											new StringSelection(sb.toString()), null);

								}
							});

							popupMenu.show(parcelTable, e.getX(), e.getY());
						}
						
						// Consumed even when the click hit no row, so no other listener handles
						// this trigger.
						e.consume();
					}
				}
			}

			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				this.popUp(e);
			}
		});
		
		// Table in the centre; below it add, geocode-all and paste-coordinate buttons on the left,
		// save and close on the right.
		JPanel parcelPanel = new JPanel(new BorderLayout());
		parcelPanel.add(new JScrollPane(parcelTable), BorderLayout.CENTER);
		
		JPanel parcelButtonPanel = new JPanel(new BorderLayout());
		JPanel parcelSubButtonPanel = new JPanel(new FlowLayout());
		parcelSubButtonPanel.add(parcelAddButton);
		parcelSubButtonPanel.add(new JButton(new AllGeocodeAction(new NominatimLocationQualifierDescriptorDto())));
		parcelSubButtonPanel.add(this.createPasteCoordinateButton());
		parcelButtonPanel.add(parcelSubButtonPanel, BorderLayout.WEST);
		
		parcelSubButtonPanel = new JPanel(new FlowLayout());
		parcelSubButtonPanel.add(parcelSaveButton);
		parcelSubButtonPanel.add(new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.close")) {
			
			public void actionPerformed(ActionEvent e) {
				ImportParcelEditorGui.this.close();
			}

			private static final long serialVersionUID = 4879922383719130422L;
		}));

		parcelButtonPanel.add(parcelSubButtonPanel, BorderLayout.EAST);
		parcelPanel.add(parcelButtonPanel, BorderLayout.SOUTH);

		return parcelPanel;
	}
	
	/**
	 * Deletes marked parcels first; if the user declines or any deletion reports errors nothing is
	 * stored and false is returned. Then the open transaction is stored and deleted parcels leave
	 * importMap. close relies on the result to decide whether to close.
	 */
	private boolean save() {
		if (this.deleteParcels()) {
			String error = this.storeParcels();
			if (error != null) {
				ErrorMessagesDialog.createAndShow(error, parcelTable);
				return false;
			}
			// Collected first and removed afterwards, because removing from importMap while
			// iterating its key set would throw a ConcurrentModificationException.
			Set<ParcelModel> deletes = new HashSet<>();
			for (ParcelModel parcel : importMap.keySet()) {
				if (parcel.isDeleted()) {
					deletes.add(parcel);
				}
			}
			for (ParcelModel parcel : deletes) {
				importMap.remove(parcel);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Collects rows whose delete flag is ticked, asks once for all of them and runs one
	 * DeleteParcelDialog per parcel, with a shared error list. Returns true when nothing is marked
	 * or every deletion went without errors.
	 */
	private boolean deleteParcels() {
		List<Tupel<Integer, ParcelModel>> forDelete = new LinkedList<>();
		for (int row = 0; row < this.parcelTableModel.getRowCount(); row++) {
			final ParcelModel parcel = (ParcelModel) parcelTableModel.getValueAt(row, 0);
			Boolean delete = (Boolean)this.parcelTableModel.getValueAt(row, COLOFDELETE);
			if (delete != null && delete) {
				forDelete.add(new Tupel<Integer, ParcelModel>(row, parcel));
			}
		}
		if (forDelete.size() == 0) {
			return true;
		}
		// Model rows are collected top-down and handled bottom-up, so removing a row never shifts
		// a row still waiting: with rows 2 and 5 marked, 5 goes first and row 2 still holds the
		// same parcel.
		Collections.reverse(forDelete);
		int d = JOptionPane.showConfirmDialog(
				this,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.parcel.delete.confirm", forDelete.size()),
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.confirm"),
				JOptionPane.YES_NO_OPTION);

		// Only YES proceeds; NO or closing the dialog returns false, which stops save.
		switch (d) {
		case JOptionPane.YES_OPTION:
			ErrorMessages errorMessages = new ErrorMessages();
			for (final Tupel<Integer, ParcelModel> parcel : forDelete) {
				DeleteParcelDialog dialog = new DeleteParcelDialog(parcel.getElement2(), getModelEnviroment(), this, errorMessages) {
					private static final long serialVersionUID = 6872425691291769576L;
					@Override
					public void after() {
						// The dialog's after callback removes the parcel's row from the model.
						parcelTableModel.removeRow(parcel.getElement1());
					}					
				};
				dialog.setVisible(true);
			}
			// The error dialog gets the application icon from the classpath; a read failure turns
			// into a RuntimeException.
			if (errorMessages.hasErrors()) {
				Image image;
				try {
					image = ImageIO.read(ImportParcelEditorGui.class.getResourceAsStream("/images/pepper.png"));
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}

				ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
						SwingUtils.findWindowParent(this), 
						ModelEnviroment.getMessageResolver(),
						errorMessages,
						image);
				errorMessageDialog.setVisible(true);
				return false;
			}
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Evicts every parcel of this editor from the shared model cache, then disposes the
	 * surrounding window, or just hides the pane when there is none.
	 */
	private void doClosing() {
		ModelCache modelCache = super.getModelEnviroment().getModelCache();
		for (ParcelModel parcel : importMap.keySet()) {
			modelCache.evictModel(parcel);
		}
		
		Window window = SwingUtils.findWindowParent(this);
		if (window != null) {
			window.dispose();
		} else {
			this.setVisible(false);
		}
	}
	
	/**
	 * Prepares a newly created parcel for import: a server-generated key for type REAL, process
	 * OPEN and a point at coordinate 0,0. The current transaction is finished and stored on its
	 * own, so the new parcel is saved at once and separate from other edits; a validation failure
	 * goes to the undo manager's handler and the row is still added. A new transaction is then
	 * opened for later edits.
	 */
	private boolean addParcel(ParcelModel parcel) {
		if (parcel != null) {
			
			StreetNetCaller streetNetCaller = getModelEnviroment().getAllCaller().getStreetNetCaller();
			String importKey = streetNetCaller.generateImportParcelKey(ParcelType.REAL);
			parcel.setImportKey(importKey);
			parcel.setType(ParcelType.REAL);
			parcel.setImportProcess(ImportParcelProcess.OPEN);
			parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(GeoDecimal100Factory.INSTANCE.createCoordinate(0, 0)));
			
			final UndoManager undoManager = getModelEnviroment().getUndoManager();
			undoManager.finishTransaction("add import parcel");
			try {
				undoManager.storeTransactions();
			} catch (ValidateException e) {
				undoManager.handleValidateException(e);
			}
			undoManager.startTransaction();
			
			// Next number after the highest in use, e.g. 8 when parcels 1 to 7 exist.
			importMap.put(parcel, getMaxIndex() + 1);
	
			parcelTableModel.addRow(createParcelRowData(parcel));
			return true;
		}
		// A null parcel from the add action shows a message and adds nothing.
		JOptionPane.showMessageDialog(this, "Gebäude kann nicht angelegt werden.");
		return false;
	}

	/**
	 * Highest running number in importMap, or 0 when it is empty, so the first added parcel gets
	 * 1.
	 */
	private Integer getMaxIndex() {
		Integer max = 0;
		for (Integer tupel : importMap.values()) {
			if (max.compareTo(tupel) < 0) {
				max = tupel;
			}
		}
		return max;
	}
	
	/**
	 * Flips the delete flag of a view row; the model listener then clears the process flag when
	 * delete becomes true.
	 */
	private void updateImportParcelDelete(int row) {
		
		Object o = parcelTable.getValueAt(row, COLOFDELETE);
		if (!(boolean)o) {
			parcelTable.setValueAt(true, row, COLOFDELETE);
		} else {
			parcelTable.setValueAt(false, row, COLOFDELETE);
		}
		parcelTable.repaint(10);
	}
	
	/**
	 * Flips the process flag of a view row and sets the parcel's import process to match: unticked
	 * becomes INPROGRESS and ticked, ticked becomes OPEN and unticked.
	 */
	private void updateImportParcelProcess(int row, ParcelModel parcel) {
		
		Object o = parcelTable.getValueAt(row, COLOFPROCESS);
		if (!(boolean)o) {
			parcel.setImportProcess(ImportParcelProcess.INPROGRESS);
			parcelTable.setValueAt(true, row, COLOFPROCESS);
		} else {
			parcel.setImportProcess(ImportParcelProcess.OPEN);
			parcelTable.setValueAt(false, row, COLOFPROCESS);
		}
		parcelTable.repaint(10);
	}
	
	/**
	 * Stores all pending transactions and returns the validation message, or null on success. The
	 * finally block reopens a transaction in both cases, so editing can go on after a failed save.
	 */
	protected String storeParcels() {

		String error = null;
		final UndoManager undoManager = getModelEnviroment().getUndoManager();
		try {
			undoManager.storeTransactions();
		} catch (ValidateException e) {
			error = e.getMessage();
		} finally {
			undoManager.joinTransaction();
			undoManager.startTransaction();
		}
		return error;
	}
    
	/**
	 * Writes the loaded fields back to selectedParcel, and does nothing when no parcel is selected
	 * or no coordinate was taken. Address fields are applied only when addressModifiable; the
	 * street is looked up from the text fields with a fuzzy country match.
	 */
	protected void store() {
		if (coordinate != null && selectedParcel != null) {
			if (addressModifiable) {
				ImportCaller importCaller = getModelEnviroment().getAllCaller().getImportCaller();
				Country currentCountry = CountryUtil.searchCountryFuzzy(country.getText());
				
				StreetModel currentStreet = importCaller.getStreet(currentCountry, postcode.getText(),
						city.getText(), district.getText(), street.getText());
				
				selectedParcel.setStreet(currentStreet);
				selectedParcel.setHouseNumber(housenumber.getText());
				selectedParcel.setHouseNumberExtension(housenumberExtension.getText());
			}
			
			Double currentX = (Double)coordinateX.getValue();
			Double currentY = (Double)coordinateY.getValue();
			// The geometry is set only when the X and Y fields equal the taken coordinate exactly:
			// for a coordinate 8.5/50.1, fields 8.5 and 50.1 apply it, while 8.5 and 50.2 show a
			// message instead.
			if (currentX  != null && currentX.equals(coordinate.getX()) &&
					currentY  != null && currentY.equals(coordinate.getY())) {
				
				GeomEditorResult result = new GeomEditorResult(
						coordinate, null, null, null, false, false, false);
				ParcelModelUtil.setGeomResult(selectedParcel, result, geoClientHelper);
			} else {
				JOptionPane.showMessageDialog(getParent(), "Bitte die richtige Koordinate übernehmen");
			}
		}
		parcelTable.repaint(10);
	}

	protected void fillAddress(ParcelModel parcel) {

		// The fields are cleared first, so a parcel with a missing part of its address chain
		// leaves them filled only up to that point; the navigator repaint below still runs.
		super.clearAddress();
		try {
			
			StreetModel street = parcel.getStreet();
			PostcodeDistrictRelationModel postcodeDistrictRelation = street.getPostcodeDistrictRelation();

			this.country.setText(FormUtil.getStringDisplay(postcodeDistrictRelation.getPostcode().getCountry().getIso3166_2()));
			this.city.setText(FormUtil.getStringDisplay(postcodeDistrictRelation.getDistrict().getCity().getName()));
			this.district.setText(FormUtil.getStringDisplay(postcodeDistrictRelation.getDistrict().getName()));
			this.postcode.setText(FormUtil.getStringDisplay(postcodeDistrictRelation.getPostcode().getName()));
			this.street.setText(FormUtil.getStringDisplay(street.getName()));
			
			this.housenumber.setText(FormUtil.getStringDisplay(parcel.getHouseNumber()));
			this.housenumberExtension.setText(FormUtil.getStringDisplay(parcel.getHouseNumberExtension()));

			// The map is centred on the parcel's point first, and the X and Y fields are then
			// filled from the map's own coordinate.
			this.coordinateEditorMapPane.setCoordinate(parcel.getGeom().getCoordinate(), true);
			this.coordinateEditorMapPane.gotoCoordinate();

			Coordinate c = this.coordinateEditorMapPane.getCoordinateOnMap();
			this.coordinateX.setValue(c.getX());
			this.coordinateY.setValue(c.getY());

		} catch (NullPointerException e) {
		}
		
		coordinateEditorMapPane.getNavigatorPanel().repaint(10);
		
	}

	/**
	 * Rebuilds the whole table from the given parcels: data, filters, row sorter, string
	 * converter, column styles and per-row editors, in that order. initFilters is true only from
	 * the constructor.
	 */
	private void fillParcelTable(List<ParcelModel> filteredParcels, boolean initFilters) {
		
		Object[][] dataVector = this.createParcelDataVector(filteredParcels);
		
		fillFilters(dataVector, initFilters);

		parcelTableModel.setDataVector(dataVector, this.createParcelColumnHeader());
		parcelTableModel.fireTableDataChanged();
		
		// A new sorter is set on each rebuild. Column 0 compares the numeric strings from the
		// converter below, so 9 sorts before 10 rather than after it.
		parcelTable.setRowSorter(new TableRowSorter<TableModel>(parcelTableModel) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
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
		
		((TableRowSorter<?>)parcelTable.getRowSorter()).setStringConverter(new TableStringConverter() {
			public String toString(TableModel model, int row, int column) {

				Object value = model.getValueAt(row, column);
				String string = value == null ? "" : value.toString();
					
				if (column == 0) {
					ParcelModel parcel = (ParcelModel)value;
					string = String.valueOf(importMap.get(parcel));
				} else if (column == COLOFEDITOR) {
					ParcelModel parcel = (ParcelModel)value;
					UserModel editorUser = parcel == null ? null : parcel.getEditorUser();
					string = editorUser == null ? "" : editorUser.getName();
				}
				
				return string;
			}
		});
		
		this.setParcelTableStyle(filteredParcels);
		this.addTableCellComponents();
	}

	/**
	 * Loads all users once and gives each row a user combo box in the editor column.
	 */
	private void addTableCellComponents() {
		
		UserCaller userCaller = getModelEnviroment().getAllCaller().getUserCaller();
		List<UserModel> allUsers = userCaller.getAllUsers();
		
		UserComboxCellEditor userEditor = new UserComboxCellEditor(this.parcelTable) {
			@Override
			protected void afterChange(int row, UserModel user) {
				ParcelModel parcel = (ParcelModel) ImportParcelEditorGui.this.parcelTable.getValueAt(row, 0);
				UserModel editorUser = parcel == null ? null : parcel.getEditorUser();
				
				if (parcel != null) {
					if (editorUser == null || !editorUser.equals(user)) {
						parcel.setEditorUser(user);
					} 
				}

				String newItem = user.getName();

				boolean found = false;
				int index = 0;
				ComboBoxModel comboBoxModel = filters[COLOFEDITOR].getModel();
				for(int i = 0; i < comboBoxModel.getSize(); i++) {
					Object item = comboBoxModel.getElementAt(i);
					// index counts the items that sort before the new name, giving its insert
					// position: with "Anna" and "Carl" listed, "Bert" goes in at 1. A matching
					// item stops the loop and nothing is inserted.
					int compare = FILTER_COMPARATOR.compare(item, newItem);
					if (compare < 0) index++;
					if (item != null && item.equals(newItem)) {
						found = true;
						break;
					}
				}
				if (!found) {
					filters[COLOFEDITOR].insertItemAt(newItem, index);
				}
				
				ImportParcelEditorGui.this.parcelTable.setValueAt(newItem, row, COLOFEDITOR);
				ImportParcelEditorGui.this.parcelTable.repaint(10);
			}
		};
		
		for(int row = 0; row < this.parcelTable.getRowCount(); row++) {
			userEditor.setEditorAt(row, allUsers);
		}

		parcelTable.getColumnModel().getColumn(COLOFEDITOR).setCellEditor(userEditor);
	}

	/* (non-Javadoc)
	 * @see de.alrevio.peppergis.importer.AbstractImportEditorPane#sortAndFilter()
	 */
	@Override
	protected void sortAndFilter() {
		
		parcelTable.removeAll();
		
		List<ParcelModel> filteredParcels = getFilterParcels();
		
		fillParcelTable(filteredParcels, false); 
		
		parcelTable.repaint(10);
	}

	/**
	 * Parcels come in the HashMap's iteration order, not the constructor's postcode order; any
	 * visible order comes from the row sorter.
	 */
	private List<ParcelModel> getFilterParcels() {
		
		List<ParcelModel> filteredParcels = new LinkedList<>();
		for(ParcelModel parcel : importMap.keySet()) {
			if (inFilters(parcel)) {
				filteredParcels.add(parcel);
			}
		}
		return filteredParcels;
	}	
	
	/**
	 * A parcel passes when, for each filter from column 1 on that has a selection, its cell value
	 * equals that selection; a null cell counts as "". With postcode filter "12345", a parcel with
	 * postcode "54321" is rejected.
	 */
	private boolean inFilters(ParcelModel parcel) {
		
		for (int column = 1; column < filters.length; column++) {
			JComboBox jComboBox = filters[column];
			if (jComboBox != null && jComboBox.getSelectedItem() != null) {
				Object s = jComboBox.getSelectedItem();
				Object o = getParcelCellData(parcel, column);
				o = o == null ? "" : o;
				if (!o.equals(s)) return false;
				
			}
		}
		return true;
	}

	/**
	 * One row per parcel, in list order.
	 */
	private Object[][] createParcelDataVector(List<ParcelModel> ps) {
		Object[][] dataVector = new Object[ps.size()][SIZEOFPARCELCOLS];
		int row = 0;
		for (ParcelModel p : ps) {
			dataVector[row] = createParcelRowData(p);
			row++;
		}
		return dataVector;
	}

	/**
	 * Column 0 stores the parcel object itself; the other columns are derived from it by
	 * getParcelCellData.
	 */
	private Object[] createParcelRowData(ParcelModel parcel) {
		
		Object[] rowData = new Object[SIZEOFPARCELCOLS];
		rowData[0] = parcel;
		for (int column = 1; column < SIZEOFPARCELCOLS; column++) {
			rowData[column] = getParcelCellData(parcel, column);
		}
		
		return rowData;
	}

	/**
	 * Resolves street, postcode-district relation and district once. A missing link ends the chain
	 * early through the caught NullPointerException, leaving later parts null so their columns
	 * show "". Columns not listed in the switch return null.
	 */
	private Object getParcelCellData(ParcelModel parcel, int column) {
		
		Object o = null;
		StreetModel street = null;
		PostcodeDistrictRelationModel postcodeDistrictRelation = null;
		DistrictModel district = null;
		
		try {
			
			street = parcel.getStreet();
			postcodeDistrictRelation = street.getPostcodeDistrictRelation();
			district  = postcodeDistrictRelation.getDistrict();
			
		} catch (NullPointerException e) {
		}
		
		switch (column) {
		case 1:
			o = parcel.getImportKey();
			break;
		case 2:
			Country c = postcodeDistrictRelation == null ? null : postcodeDistrictRelation.getPostcode().getCountry();
			o = c == null ? "" : c.getIso3166_2();
			break;
		case 3:
			o = postcodeDistrictRelation == null || postcodeDistrictRelation.getPostcode() == null ? "" : 
				postcodeDistrictRelation.getPostcode().getName();
			break;
		case 4:
			o = district == null || district.getCity() == null ? "" : district.getCity().getName();
			break;
		case 5:
			o = district==null?"":district.getName();
			break;
		case 6:
			o =  street == null ? "" : street.getName();
			break;
		case 7:
			o = parcel.getHouseNumber();
			break;
		case 8:
			o =  parcel.getHouseNumberExtension();
			break;
		case COLOFEDITOR:
			UserModel editorUser = parcel.getEditorUser();
			o = editorUser == null ? "" : editorUser.getName();
			break;
		case COLOFPROCESS:
			o = false;
			// Ticked only for INPROGRESS; any other process state shows unticked.
			if (parcel.getImportProcess() == ImportParcelProcess.INPROGRESS) o = true; 
			break;
		case COLOFDELETE:
			// The delete flag always starts unticked, so marks are not carried over when the table
			// is rebuilt by filtering.
			o = false;
			break;
		}
		return o;
	}

	/**
	 * Sets row height and column widths, gives every column the multi-line header renderer and
	 * every column before the process flag a cell renderer that shows the running number and
	 * highlights selectedParcel's row. It also places components in the header: clear button over
	 * column 0, filters over 1 to 9, an empty label over the process flag and a select-all box
	 * over the delete flag.
	 */
	private void setParcelTableStyle(List<ParcelModel> filteredParcels) {
		
		parcelTable.setCellSelectionEnabled(false);
		parcelTable.setRowHeight(40);
		parcelTable.setRowMargin(5);
		
		TableColumnModel columnModel = parcelTable.getColumnModel();

		columnModel.getColumn(0).setPreferredWidth(20);
		columnModel.getColumn(1).setPreferredWidth(50);
		columnModel.getColumn(2).setPreferredWidth(15);
		columnModel.getColumn(3).setPreferredWidth(50);
		columnModel.getColumn(4).setPreferredWidth(100);
		columnModel.getColumn(5).setPreferredWidth(100);
		columnModel.getColumn(6).setPreferredWidth(200);
		columnModel.getColumn(7).setPreferredWidth(50);
		columnModel.getColumn(8).setPreferredWidth(50);
		columnModel.getColumn(COLOFEDITOR).setPreferredWidth(50);
		columnModel.getColumn(COLOFPROCESS).setPreferredWidth(30);
		columnModel.getColumn(COLOFDELETE).setPreferredWidth(30);
		
		
		MultiLineHeaderRenderer headerRenderer = new MultiLineHeaderRenderer();
	    Enumeration<TableColumn> enumeration = columnModel.getColumns();
	    int columnIndex = 0;
	    while (enumeration.hasMoreElements()){

	    	TableColumn tableColumn = enumeration.nextElement();
	    	tableColumn.setHeaderRenderer(headerRenderer);
	    	if (columnIndex < COLOFPROCESS) {
	    		tableColumn.setCellRenderer(new ImportParcelModelTableCellRenderer(
	    				Collections.unmodifiableMap(importMap)) {

							@Override
							protected boolean isSelected(int row, int column) {
								Object valueAt = ImportParcelEditorGui.this.parcelTable.getValueAt(row, 0);
								if (valueAt != null && valueAt.equals(selectedParcel)) return true;
								return false;
							}
	    				});
	    	}
	    	columnIndex++;   
	    }

		JTableHeader th = parcelTable.getTableHeader();
		th.setLayout(new TableHeaderWithComponentLayout());
		// the Integer constraint is the column the header component is placed over
		th.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"buttons.clear")) {
			
			private static final long serialVersionUID = -6258824252005279477L;

			// Resets each filter to its first entry and rebuilds the table.
			public void actionPerformed(ActionEvent e) {
				for(int i = 0; i < sizeOfFilters; i++) {
					JComboBox comboBox = filters[i];
					if (comboBox != null) {
						comboBox.setSelectedIndex(0);
					}
				}
				ImportParcelEditorGui.this.sortAndFilter();
			}
				}), Integer.valueOf(0));
		
		for (int i = 1; i < sizeOfFilters; i++) {
			th.add(filters[i], Integer.valueOf(i));
		}
		
		th.add(new JLabel(""), Integer.valueOf(COLOFPROCESS));
		
		JCheckBox deleteAll = new JCheckBox(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.all")) {
			private static final long serialVersionUID = -342150695528817526L;

			// Sets the delete flag of every model row to the box's state; ticking therefore also
			// clears each row's process flag through the model listener.
			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox source = (JCheckBox)e.getSource();
				for (int row = 0; row < parcelTableModel.getRowCount(); row++) {
					parcelTableModel.setValueAt(source.isSelected(), row, COLOFDELETE);
				}
				parcelTable.repaint(10);
			}
		});
		deleteAll.setFont(UIManager.getDefaults().getFont("TextField.font"));
		th.add(deleteAll, Integer.valueOf(COLOFDELETE));
	}

	/**
	 * Each header begins with a line break so the multi-line renderer puts the label on the second
	 * line; column 0 shows "#".
	 */
	private String[] createParcelColumnHeader() {
		
		String[] columnHeader = new String[SIZEOFPARCELCOLS];
		
		columnHeader[0] = " \n#\n \n \n";
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		columnHeader[1] = " \n" +
				messageResolver.resolveMessage("gui.parcel.parcel");
		columnHeader[2] = " \n" +
				messageResolver.resolveMessage("address.country");
		columnHeader[3] = " \n" +
				messageResolver.resolveMessage("address.postcode");
		columnHeader[4] = " \n" +
				messageResolver.resolveMessage("address.city");
		columnHeader[5] = " \n" +
				messageResolver.resolveMessage("address.district");
		columnHeader[6] = " \n" +
				messageResolver.resolveMessage("address.street");
		columnHeader[7] = " \n" +
				messageResolver.resolveMessage("address.housenumber");
		columnHeader[8] = " \n" +
				messageResolver.resolveMessage("address.housenumberExt");
		columnHeader[COLOFEDITOR] = " \n" +
				messageResolver.resolveMessage("messages.default.editor");
		columnHeader[COLOFPROCESS] = " \n" +
				messageResolver.resolveMessage("messages.default.inprogress");
		columnHeader[COLOFDELETE] = " \n" +
				messageResolver.resolveMessage("messages.default.delete");
		return columnHeader;
	}
	
	/**
	 * Shows the pane in a dialog. The dialog passes window closing to close, so closing by the
	 * title bar asks to save like the close button, and DO_NOTHING_ON_CLOSE keeps the default
	 * handling from disposing it first. Country, postcode, city, district and street fields become
	 * read-only; house number and extension stay editable.
	 */
	public void showDialog(String titel, final Component parent) {

		class ImportParcelEditorGuiDialog extends JDialog {

			private static final long serialVersionUID = 1772080525961418854L;

			public ImportParcelEditorGuiDialog(Window owner) {
				super(owner);
			}

			protected void processWindowEvent(WindowEvent e) {
				if (e.getID() == WindowEvent.WINDOW_CLOSING) {
					ImportParcelEditorGui.this.close();
					return;
				}
				super.processWindowEvent(e);
			}
		};
		JDialog dialog = new ImportParcelEditorGuiDialog(SwingUtils.findWindowParent(parent));
		
		try {
			dialog.setIconImage(ImageIO.read(ImportParcelEditorGui.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		dialog.setPreferredSize(new Dimension(1600,850));
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.setTitle(titel);
		
		country.setEditable(false);
		postcode.setEditable(false);
		city.setEditable(false);
		district.setEditable(false);
		street.setEditable(false);
		
		dialog.getContentPane().add(this);

		dialog.pack();

		SwingUtils.resizeToMaxScreenAndFindParent(dialog);

		dialog.setVisible(true);
		
	}

	@Override
	protected void doAfterFindingCoordinate(ImmutablePoint coordinate) {
		
	}

	@Override
	protected void showLegendDialog(Object legend) {
		
	}

	
	/**
	 * Also forgets the selected parcel, so store has no target until a row is selected again;
	 * fillAddress calls the superclass version and keeps the selection.
	 */
	@Override
	protected void clearAddress() {
		super.clearAddress();
		this.selectedParcel = null;
	}

	protected void setAdditionalValues(LogisticQualifiedLocationDto l, boolean identifyable) {
		super.setAdditionalValues(l, identifyable);
		this.parcelId1 = identifyable ? l.getId() : null;
	}
	
	/**
	 * Asks to save only when there is undo history or pending changes; otherwise it proceeds as if
	 * NO was chosen. YES closes only if save succeeds; NO rolls back the open transaction and
	 * closes; CANCEL or closing the question leaves the editor open.
	 */
	private void close() {

		final UndoManager undoManager = super.getModelEnviroment().getUndoManager();
		
		int d = JOptionPane.NO_OPTION;
		if (undoManager.canUndo() || undoManager.hasCurrentTransactionChanges()) {

			d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.confirm.save"),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.question"),
					JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch (d) {
		case JOptionPane.YES_OPTION:
			if (save()) {
				doClosing();
			}

			break;
		case JOptionPane.NO_OPTION:
			undoManager.rollbackTransaction();
			doClosing();
			break;
		case JOptionPane.CANCEL_OPTION:
		case JOptionPane.CLOSED_OPTION:
		}
	}
	
	/**
	 * Bulk geocoding of the currently filtered parcels with one qualifier descriptor, run under a
	 * busy handler that shows a wait dialog.
	 */
	private class AllGeocodeAction extends AbstractBusyHandlingAction {
		private static final long serialVersionUID = 7997838507322056329L;
		private LocationQualifierDescriptorDto<?> locationQualifierDescriptorDto;
		
		public AllGeocodeAction(LocationQualifierDescriptorDto<?> locationQualifierDescriptorDto) {
			super(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.parcel.allGeocode", locationQualifierDescriptorDto.getName()),
					new BusyDialogShowingBusyHandler(
							ImportParcelEditorGui.this, 
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.default.pleaseWait")));
			this.locationQualifierDescriptorDto = locationQualifierDescriptorDto;
		}

		protected void actionPerformedInternal(ActionEvent e) {

			int d = JOptionPane.showConfirmDialog(
					null,
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.parcel.allGeocode.confirm"),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.confirm"),
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// When the export property is true, results also go to a temporary CSV file; failing
			// to open it is logged and geocoding runs without export.
			if (d == JOptionPane.OK_OPTION) {
				List<ParcelModel> filteredParcels = getFilterParcels();
				int index = 1;
				CsvWriter csvWriter = null;
				try {
					String export = ModelEnviroment.getProperties().getProperty("importparcel.editor.geocoding.export");
					if (StringUtil.isTrue(export)) {
						File outputFile = File.createTempFile("Geocoding", ".csv");
						LOGGER.info("write geocoding result to " + outputFile.getAbsolutePath());
						csvWriter = new CsvWriter(outputFile);
						csvWriter.setLineSeparator("\n");
						csvWriter.writeLine(getHeader());
					}
				} catch(Exception e1) {
					LOGGER.error(e1.getMessage());
				}
				// Segments and manual-update flags are reset on every filtered parcel, including
				// those that already have a point and are not searched.
				for (ParcelModel parcel : filteredParcels) {
					parcel.setMotorSegment(null);
					parcel.setFootSegment(null);
					parcel.setBikeSegment(null);	
					parcel.setManualFootSegmentUpdate(false);
					parcel.setManualMotorSegmentUpdate(false);
					parcel.setManualBikeSegmentUpdate(false);
					

					ImmutablePoint geom = parcel.getGeom();
					// Only parcels without a point are searched.
					if (GeoUtil.isNullPoint(geom)) {
						StreetModel streetModel = parcel.getStreet();
						DistrictModel district = null;
						PostcodeModel postcode = null;
						CityModel city = null;
						if (streetModel != null) {
							PostcodeDistrictRelationModel postcodeDistrictRelation = streetModel.getPostcodeDistrictRelation();
							if (postcodeDistrictRelation != null) {
								district = postcodeDistrictRelation.getDistrict();
								postcode = postcodeDistrictRelation.getPostcode();
								if (district != null) city = district.getCity();
							}
						}
						
						
						final Country country = postcode == null ? null : postcode.getCountry();
						// Missing address parts become "" and a missing country falls back to the
						// default country of the base caller.
						LogisticLocationDto<Long> logisticLocationDto = new LogisticLocationDto<Long>(
								0l, null, null, country == null ?
										ImportParcelEditorGui.this.getModelEnviroment()
										.getAllCaller().getBaseCaller().getDefaultCountry() : 
											country,
								postcode == null ? "" : postcode.getName(),
								city == null ? "" : city.getName(),
								district == null ? "" : district.getName(),
								streetModel == null ? "" : streetModel.getName(), parcel.getHouseNumber(),
								parcel.getHouseNumberExtension());
						List<LogisticQualifiedLocationDto> l = new ArrayList<>(
								getModelEnviroment().getAllCaller().getStreetNetCaller()
								.searchAddressWithQualifiersParameterized(
										logisticLocationDto,
										1,
										new LocationQualifierDescriptorDto<?>[] { locationQualifierDescriptorDto }));
	
						LogisticQualifiedLocationDto logisticQualifiedLocationDto = null;
						// Only the first result is used, and its point is applied only when it has
						// a geometry and a matching value of at least 99.
						if (!l.isEmpty()) {
							logisticQualifiedLocationDto = l.get(0);
							ImmutablePointDto pointDto = logisticQualifiedLocationDto.getGeom();
							if (pointDto != null && pointDto.getGeoObject() != null && logisticQualifiedLocationDto.getMatching() >= 99) {
								GeomEditorResult result = new GeomEditorResult(pointDto.getGeoObject()
										.getCoordinate(), null, null, null, false, false, false);
								ParcelModelUtil.setGeomResult(parcel, result, geoClientHelper);
							}
						} 

						// Each line has the running index, the searched address, an empty cell,
						// then the found address, its WGS84 X and Y and the matching value;
						// without a result ten empty cells keep the 19 columns of the header.
						if (csvWriter != null) {
							try {
								List<String> line = new LinkedList<>();
								addString(line, String.valueOf(index));

								addString(line, logisticLocationDto.getCountry().getVehicleSign());
								addString(line, logisticLocationDto.getPostcode());
								addString(line, logisticLocationDto.getCity());
								addString(line, logisticLocationDto.getDistrict());
								addString(line, logisticLocationDto.getStreet());	
								addString(line, logisticLocationDto.getHousenumber());
								addString(line, logisticLocationDto.getExtension());
								addString(line, "");

								if (logisticQualifiedLocationDto != null) {
									addString(line, logisticQualifiedLocationDto.getCountry().getVehicleSign());
									addString(line, logisticQualifiedLocationDto.getPostcode());
									addString(line, logisticQualifiedLocationDto.getCity());
									addString(line, logisticQualifiedLocationDto.getDistrict());
									addString(line, logisticQualifiedLocationDto.getStreet());	
									addString(line, logisticQualifiedLocationDto.getHousenumber());
									addString(line, logisticQualifiedLocationDto.getExtension());
									ImmutablePoint p = logisticQualifiedLocationDto.getGeom().getGeoObject()
											.getTransformed(Wgs84Factory.INSTANCE);
		
									addString(line, String.valueOf(p.getX()));
									addString(line, String.valueOf(p.getY()));
									addString(line, String.valueOf(logisticQualifiedLocationDto.getMatching()));
								} else {
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
									line.add("");
								}
								csvWriter.writeLine(line);
							} catch (IOException e1) {
								LOGGER.error(e1.getMessage());
							}
							
						}
						
						// Counts searched parcels whether or not a line was written.
						index++;
					
					}
					
				}
				// Flushes and closes the export; errors are logged and the table is still
				// repainted.
				if (csvWriter != null) {
					try {
						csvWriter.flush();
						csvWriter.close();
					} catch (IOException e1) {
						LOGGER.error(e1.getMessage());
					}
					LOGGER.info((index) + " lines are writed. ");
				}
				parcelTable.repaint(10);
			}
		}

		/**
		 * Writes null values as empty cells.
		 */
		private void addString(List<String> line, String s) {
			line.add(s == null ? "" : s);
		}

		/**
		 * Header matching the CSV lines: empty index cell, searched address, empty cell, found
		 * address, X, Y and matching.
		 */
		private List<String> getHeader() {
			List<String> header = new LinkedList<>();
			header.add("");
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.country"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.postcode"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.city"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.Ortsteil"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.Straße"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.housenumber"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage(
							"address.housenumberExt"));
			
			header.add("");
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.country"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.postcode"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.city"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.Ortsteil"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.Straße"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber"));
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt"));
			
			header.add("X");
			header.add("Y");
			header.add(ModelEnviroment.getMessageResolver().resolveMessage("address.matching"));
			return header;
		}
		
	}
}
