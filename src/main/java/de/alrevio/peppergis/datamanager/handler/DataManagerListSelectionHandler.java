/*
 * Keeps the data manager's views in step when the selection or contents of one of them changes.
 * valueChanged dispatches on which source fired (the table's selection model, the map editor panel
 * list or the alias pane's parcel list) and pushes the new selection into the other views.
 * contentsChanged reacts to changes in the panel list's model by updating the export button and
 * the alias pane presets. The notBlocked flag is cleared while a handler runs, so events fired by
 * those updates pass through without effect, and it is set again afterwards; other code can also
 * block it through setNotBlocked.
 */
package de.alrevio.peppergis.datamanager.handler;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.datamanager.gui.DataManagerGui;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;

public class DataManagerListSelectionHandler 
	implements ListSelectionListener,
		ListDataListener {

	private DataManagerGui gui;
	private boolean notBlocked;
	
	public DataManagerListSelectionHandler(
			DataManagerGui gui) {
		this.gui = gui;
		notBlocked = true;
	}
	
	@Override
	public synchronized void valueChanged(ListSelectionEvent e) {
		if ( notBlocked ) {
			notBlocked = false;
			if ( e.getSource().equals( gui.getTable().getSelectionModel() ) ) {
				// Intermediate events during a drag selection are skipped; only the final event
				// updates the views.
				if ( ! e.getValueIsAdjusting() ) {
					ListSelectionModel lsm = (ListSelectionModel)e.getSource();
					List<Model> selected = gui.getTableSelection( lsm );
					gui.getDataManagerControlGui().setExportMarkedEnabled( !selected.isEmpty() );
					gui.setMarkedMapList( selected, null );
					gui.getAliasPane().setAliasPanePresets(
							gui.getCurrentType(), selected );
					// An index of -1 clears the combo box selection.
					gui.getSelectionComboBox().setSelectedIndex(-1);
					gui.getGeoEditorPane().setAddressToSearch(
						LocationWrapperFactory.INSTANCE.createNullLocationWrapper());
				}
			} else if ( e.getSource().equals( gui.getMapEditorPanel().getPanelList() ) ) {
				Collection<? extends Model> selected = null;
				if ( !gui.getMapEditorPanel().getPanelList().isSelectionEmpty() ) {				
					List<?> selectedValues = gui.getMapEditorPanel().getPanelList().getSelectedValuesList();
					DefaultComboBoxModel<Model> cbm = new DefaultComboBoxModel<Model>();
					// The element type is judged from the first selected value only. Tupel entries
					// contribute their first element, and ParcelModel entries are used as they
					// are. If the first value is neither, selected stays null, yet the combo box
					// still receives the empty model.
					if ( selectedValues.get(0) instanceof Tupel ) {
						LinkedList<ParcelModel> parcels = new LinkedList<ParcelModel>();
						for ( Object o : selectedValues ) {
							ParcelModel parcelModel = ((Tupel<ParcelModel, ?>)o).getElement1();
							parcels.add( parcelModel  );
							cbm.addElement( parcelModel );
						}
						selected = parcels;
					} else
					if ( selectedValues.get(0) instanceof ParcelModel ) {
						LinkedList<ParcelModel> models = new LinkedList<ParcelModel>();
						for ( Object o : selectedValues ) {
							models.add( (ParcelModel)o );
							cbm.addElement( (ParcelModel)o  );
						}
						selected = models;
					}
					gui.getSelectionComboBox().setModel( cbm );
				}
				// With an empty list selection, selected stays null and the combo box keeps its
				// previous model.
				gui.getSelectionComboBox().setSelectedIndex(-1);
				gui.getMapEditorPanel().setSelectedInLegend( selected );
				gui.getAliasPane().clear();
			} else if ( e.getSource().equals( gui.getAliasPane().getParcelList() ) ) {
				List<ParcelModel> parcelModels = 
					gui.getAliasPane().getParcelList().getSelectedValuesList();
				Collection<ParcelModel> parcelModelsUnSelect = null;
				// With Ctrl held, indices in the event's changed range that are no longer selected
				// are collected for unmarking. For example, a range of 2 to 4 with only 3 still
				// selected yields elements 2 and 4. Without Ctrl, the collection stays null.
				if ( gui.getAliasPane().isCtrlPressed() ) {
					parcelModelsUnSelect = new LinkedList<ParcelModel>();
					for ( int i = e.getFirstIndex(); i <= e.getLastIndex(); i++ ) {
						if ( !gui.getAliasPane().getParcelList().isSelectedIndex( i ) ) {
							parcelModelsUnSelect.add( 
								gui.getAliasPane().getParcelList().getModel().getElementAt( i ));
						}
					}
				}
				gui.setMarkedTable( parcelModels, parcelModelsUnSelect, true );
				gui.setMarkedMapList( parcelModels, parcelModelsUnSelect );
				gui.getMapEditorPanel().centerModels( parcelModels, true );
				gui.addToParcelResult( parcelModels );
			}
			// The flag is reset here, so events fired by the updates above were ignored.
			notBlocked = true;
		}
	}

	public boolean isNotBlocked() {
		return notBlocked;
	}

	public void setNotBlocked(boolean notBlocked) {
		this.notBlocked = notBlocked;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// Additions and removals are handled the same way as content changes.
		contentsChanged(e);
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		contentsChanged(e);	
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		// Values are read only when the model is a DefaultComboBoxModel. Otherwise the list stays
		// empty, export is disabled and the alias pane is cleared.
		if ( notBlocked && e.getSource().equals(gui.getMapEditorPanel().getPanelList().getModel()) ) {
			notBlocked = false;			
			ListModel<?> model = gui.getMapEditorPanel().getPanelList().getModel();
			List<Model> values = new LinkedList<Model>();
			if ( model instanceof DefaultComboBoxModel<?> ) {
				DefaultComboBoxModel<? extends Model> cbm = (DefaultComboBoxModel)model;	
				for ( int i = 0; i < cbm.getSize(); i++ ) {
					values.add( cbm.getElementAt(i) );
				}
			}
			gui.getDataManagerControlGui().setExportMarkedEnabled( !values.isEmpty() );
			// Only the first value's type is checked; when it is a ParcelModel, every value is
			// cast to ParcelModel.
			if ( values.size() <= 0 || !(values.get(0) instanceof ParcelModel) ) {
				gui.getAliasPane().clear();
			} else {
				LinkedList<ParcelModel> parcels = new LinkedList<ParcelModel>();
				for ( Object o : values ) {
					parcels.add( (ParcelModel)o );
				}
				gui.getAliasPane().setAliasPanePresets( 
						gui.getCurrentType(), parcels );
				gui.getAliasPane().setDoItAnyway( false );
			}
			notBlocked = true;
		}
	}
	
}
