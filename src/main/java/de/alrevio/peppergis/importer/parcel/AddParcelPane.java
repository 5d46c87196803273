/*
 * A panel that combines an address form for a new parcel with a read-only table of the parcels on
 * the street chosen in that form. Choosing a street refills the table with that street's parcels,
 * sorted by import key. hasAddress checks an entered address against those rows. The X and Y
 * columns show each parcel's point after conversion through the WGS84 factory. getParcel,
 * adaptValuesToModel and setParcel pass straight through to the inner form.
 */
package de.alrevio.peppergis.importer.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.map.StreetModel;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class AddParcelPane extends JPanel {

	private static final long serialVersionUID = -7382619761503314457L;

	/**
	 * The inner form for the new parcel, not another AddParcelPane.
	 */
	private		NewParcelAddressPane addParcelPane;
	private		ModelEnviroment 		modelEnviroment;

	private JTable parcelTable;
	

	public AddParcelPane(final ModelEnviroment modelEnviroment) {
		super(new BorderLayout());

		this.modelEnviroment	= modelEnviroment;

		buildLayout();
		
	}

	private void buildLayout() {
		
		

		addParcelPane = new NewParcelAddressPane(new ParcelModelImpl(), modelEnviroment, true);
	
		add(addParcelPane, BorderLayout.NORTH);
		
		
		parcelTable = new JTable(new ParcelTableModel());
		add(new JScrollPane(parcelTable), BorderLayout.CENTER);
	}

	
	
	 
	private class NewParcelAddressPane extends ParcelAddressPane { 

		private static final long serialVersionUID = 5132704478247543428L;

		
		public NewParcelAddressPane(ParcelModel parcel, ModelEnviroment modelEnviroment, boolean basicEnabled) {

			super(parcel, modelEnviroment, basicEnabled, true, false);
			
			
			
			// street is the inherited street selector. Each selection replaces the table's rows,
			// and selecting nothing empties the table.
			street.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					final StreetModel 			selected 	= street.getSelectedItem();
					final ParcelTableModel 		model 		= (ParcelTableModel) parcelTable.getModel();
					
					
					
					if (selected == null) {
						model.setParcels(null);
					}
					else {
						
						// Copies the street's iterable parcels into a list sized by countParcels.
						final List<ParcelModel> parcels = new ArrayList<ParcelModel>(selected.countParcels());
						
						for (ParcelModel parcel : selected.iterableParcels()) {
						
							parcels.add(parcel);
						}
					
						model.setParcels(parcels);
					}
				}
			});
			
			
			
		}


		/**
		 * Exposes the inherited parcel field so the outer pane can read the model that the form
		 * edits.
		 */
		public ParcelModel getParcel() {
			
			return parcel;
		}
	}
	





	public ParcelModel getParcel() {
		
		return this.addParcelPane.getParcel();
	}
	
	
	
	
	
	/**
	 * A minimal table model. Its listeners are told about changes only from setParcels, by an
	 * event for the whole table.
	 */
	private class ParcelTableModel implements TableModel { 
		
		
		private List<ParcelModel> 			parcels;
		private List<TableModelListener> 	listeners;
		
		
		public ParcelTableModel() {
			listeners = new LinkedList<TableModelListener>();
		}
		
		
		
		
		
		
		
		
		

		@Override
		public 	int  		getRowCount() {
			
			// A null list counts as zero rows, so the table stays empty before a street is chosen.
			return this.parcels == null ? 0 : this.parcels.size();
		}

		@Override
		public 	int 		getColumnCount() {
			
			return 5;
		}

		@Override
		public String 	getColumnName(int columnIndex) {
			
			String result = null;
			
			switch (columnIndex) {
			case 0:
				
				result = ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcelId");
				break;
				
			case 1:
				result = ModelEnviroment.getMessageResolver().resolveMessage("address.housenumber");			
				break;

			case 2:
				result = ModelEnviroment.getMessageResolver().resolveMessage("address.housenumberExt");			
				break;
				
			case 3:
				result = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.X");			
				break;
				
			case 4:
				result = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.Coordinate.Y");			
				break;
				
			default:
				result = "";
			}

			return result;
		}

		@Override
		public 	Class<?> 	getColumnClass(int columnIndex) {
			
			return String.class;
		}

		@Override
		public boolean 		isCellEditable(int rowIndex, int columnIndex) {
			
			return false;
		}

		@Override
		public Object 		getValueAt(int rowIndex, int columnIndex) {
			
			// The coordinate is converted on every cell call, even for the columns that do not use
			// it.
			final ParcelModel 		parcel 		= parcels.get(rowIndex);
			final ImmutablePoint 	geom 		= parcel.getGeom();
			Coordinate 				coord 		= null;
			
			if (geom != null) {
				coord 		= geom.getCoordinate();
				if (coord != null) {
					coord = Wgs84Factory.INSTANCE.createCoordinate(coord);
				}
			}

			
			
			switch (columnIndex) {
			
			case 0:
				
				return parcel.getImportKey();
				
			case 1:
				
				return parcel.getHouseNumber();
				
			case 2:
				
				return parcel.getHouseNumberExtension();

			case 3:

				// When the parcel has no point or no coordinate, the X and Y cells show an empty
				// string.
				return coord == null ? "" : Double.toString(coord.getX());

			case 4:

				return coord == null ? "" : Double.toString(coord.getY());
				
				
			default:
				
				return null;
			}
		}

		/**
		 * Left empty because isCellEditable always returns false.
		 */
		@Override
		public void 		setValueAt(Object aValue, int rowIndex, int columnIndex) {
			
		}

		@Override
		public void 		addTableModelListener(TableModelListener l) {
			
			this.listeners.add(l);
		}

		@Override
		public void 		removeTableModelListener(TableModelListener l) {
			
			this.listeners.remove(l);
		}


		protected void fireTableModelEvent(TableModelEvent e) {

			for (TableModelListener l : listeners) {
				l.tableChanged(e);
			}
		}


		public void setParcels(Collection<ParcelModel> parcels) {


			if (parcels == null) {
				this.parcels = null;
			}
			else {
				// Copying first means the sort never changes the caller's collection. Keys compare
				// as strings, so "10", "2", "3" stay in that order, because "1" sorts before "2".
				this.parcels = new ArrayList<ParcelModel>(parcels);
				
				
				/**
				 * Nach Catasternummer sortieren
				 */
				Collections.sort(this.parcels, new Comparator<ParcelModel>() {
					
					@Override
					public int compare(ParcelModel o1, ParcelModel o2) {

						String key1 = o1.getImportKey();
						String key2 = o2.getImportKey();
						
						// Every parcel needs a non-null import key for this comparison.
						return key1.compareTo(key2);
					}
				});
				
			}

			// The event is fired even when the list is set to null, so the table also redraws when
			// it is cleared.
			fireTableModelEvent(new TableModelEvent(this));
		}


		public List<ParcelModel> getParcels() {

			return this.parcels;
		}
	}


	






	public void adaptValuesToModel(boolean b) throws Exception {
	
	
		addParcelPane.adaptValuesToModel(b);
		
		
	
	}
	
	


	/**
	 * Looks for a row with an equal street, an exactly equal house number, and an equal extension
	 * after both are passed through StringUtil.getNotNull. For example, "12" with extension "a"
	 * matches a row "12" with "a", but "12 " does not match "12".
	 */
	public boolean hasAddress(ParcelModel parcel) {
		
		boolean found = false;


		final ParcelTableModel tModel = (ParcelTableModel) this.parcelTable.getModel();

		if (tModel.getParcels() != null) { 

			for (ParcelModel p : tModel.getParcels()) { 

				// The entered parcel's street and house number must be non-null;
				// AbstractAddParcelAction checks this before it calls hasAddress.
				if (parcel.getStreet().equals(p.getStreet()) &&
						parcel.getHouseNumber().equals(p.getHouseNumber()) &&
						StringUtil.getNotNull(parcel.getHouseNumberExtension()).equals(StringUtil.getNotNull(p.getHouseNumberExtension()))) {

					found = true;
					break;
				}
			}
		}

		return found;
	}


	/**
	 * Hands the parcel to the inner form; the table's rows are not changed here.
	 */
	public void setParcel(ParcelModel parcel) {

		this.addParcelPane.setParcel(parcel);
	}
	
}
