/*
 * Data manager variant of the alias pane that shows the address of selected parcels and selects
 * those parcels in its list. setAliasPanePresets is the entry point: it fills the postcode, city,
 * district and street fields from a reference parcel when exactly one parcel is given, when all
 * share one address, or when doItAnyway is set, and otherwise clears the fields. The reference
 * parcel is kept between calls while it stays among the given models. A window-wide key binding
 * records in ctrlPressed whether CTRL is held.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.alias.AliasPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.datamanager.handler.DataManagerListSelectionHandler;
import de.alrevio.peppergis.type.data.DataManagerType;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;

public class DataManagerAliasPane extends AliasPane {

	private static final long serialVersionUID = 4262246004409383905L;
	
	private ParcelModel referenceModel;
	//If this boolean is true, the AliasPane will be filled even if there is more than one selected parcel
	private boolean doItAnyway;
	//true if CTRL is pressed
	private boolean ctrlPressed;

	enum AddressPart {
		POSTCODE, CITY, DISTRICT, STREET
	}


	public DataManagerAliasPane(ModelEnviroment modelEnviroment, DataManagerListSelectionHandler listener) {
		super(modelEnviroment, true);
		parcelList.addListSelectionListener(listener);
		parcelList.setEnabled(true);
		
		// Pressing CTRL fires the action with the CTRL modifier set, so ctrlPressed becomes true;
		// releasing CTRL fires it without that modifier, setting false. WHEN_IN_FOCUSED_WINDOW
		// makes this work wherever focus sits in the window.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTROL,InputEvent.CTRL_DOWN_MASK), "controlAction");
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("released CONTROL"), "controlAction");
		AbstractAction controlAction = new AbstractAction() {
			
			private static final long serialVersionUID = -4633696814586095015L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setCtrlPressed((e.getModifiers() & ActionEvent.CTRL_MASK) != 0);
			}
		};
		getActionMap().put("controlAction", controlAction);
	}

	public String getPostcode() {
		return getPostcodeTextField().getText();
	}

	public void setPostcode(String postcode) {
		getPostcodeTextField().setText(postcode);
		// After the text is set, the first list entry is selected if the list has any; an empty
		// list gets no selection. The other three setters follow the same pattern.
		if (getPostcodesList().getModel().getSize() > 0) {
			getPostcodesList().getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	public String getCity() {
		return getCityTextField().getText();
	}

	public void setCity(String city) {
		getCityTextField().setText(city);
		if (getCities().getList().getModel().getSize() > 0) {
			getCities().getList().getSelectionModel().setSelectionInterval(0, 0);
		}
	}

	public String getDistrict() {
		return getDistrictTextField().getText();
	}

	public void setDistrict(String district) {
		getDistrictTextField().setText(district);
		if (getDistricts().getList().getModel().getSize() > 0) {
			getDistricts().getList().getSelectionModel()
					.setSelectionInterval(0, 0);
		}
	}

	public String getStreet() {
		return getStreetTextField().getText();
	}

	public void setStreet(String street) {
		getStreetTextField().setText(street);
		if (getStreets().getList().getModel().getSize() > 0) {
			getStreets().getList().getSelectionModel()
					.setSelectionInterval(0, 0);
		}

	}

	@Override
	public JList<ParcelModel> getParcelList() {
		return parcelList;
	}

	/**
	 * Only the address fields and their lists are reset; the parcel list selection is left as it
	 * is.
	 */
	public void clear() {
		getPostcodeTextField().setText("");
		getCityTextField().setText("");
		getDistrictTextField().setText("");
		getStreetTextField().setText("");

		getStreets().getList().clearSelection();
		getDistricts().getList().clearSelection();
		getCities().getList().clearSelection();
		getPostcodesList().clearSelection();
	}

	public void setAliasPanePresets(DataManagerType type,
			List<? extends Model> models) {
		List<ParcelModel> parcelModels;
		// parcelModels is assigned inside the condition, which happens only when models is not
		// empty.
		if (models.size() > 0 
				&& ((parcelModels = getParcelList(models)).size() == 1 
				|| isSameStreet(parcelModels)
				|| doItAnyway)
				) {
			
			EnumMap<AddressPart, String> map = null;
			// A previous reference is kept while it is still among the models, so the shown
			// address stays stable across selection changes; for example, models [A, B] with
			// reference B show B's address.
			if (referenceModel == null || !models.contains(referenceModel)){
				try {
					referenceModel = (ParcelModel) models.get(0);
				} catch (ClassCastException e) {
					throw new RuntimeException(
							"Only Parcelmodels are accepted! \n"
							+ e.getMessage());
				}
			}
			// A deleted reference parcel yields an empty map, so each setter below receives null.
			map = getAddress(referenceModel);
			
			DefaultListModel<ParcelModel> dlm = null;
			// Only a DefaultListModel offers indexOf; with any other list model, the fields are
			// filled but the selection is left unchanged.
			if (getParcelList().getModel() instanceof DefaultListModel<?>) {
				
				dlm = (DefaultListModel<ParcelModel>) getParcelList().getModel();

			}

			setPostcode(map.get(AddressPart.POSTCODE));
			setCity(map.get(AddressPart.CITY));
			setDistrict(map.get(AddressPart.DISTRICT));
			setStreet(map.get(AddressPart.STREET));
			
			if (dlm != null) {
				List<Integer> indices = new ArrayList<Integer>(parcelModels.size());
				int[] indicesA = null;
				for (ParcelModel parcel : parcelModels) {
					
					// Parcels absent from the list model return -1 and are skipped; parcels at
					// positions 3 and 7 give the selection {3, 7}.
					int indexOfParcel = dlm.indexOf(parcel);
					if (indexOfParcel != -1) {
						indices.add(indexOfParcel);
					}
					indicesA = new int[indices.size()];
					for (int i = 0; i < indices.size(); i++) {
						indicesA[i] = indices.get(i);
					}
				}

				getParcelList().setSelectedIndices(indicesA);
			}
			
		}
		else{
			clear();
		}

	}

	/**
	 * The address is read through the parcel's street and its postcode-district relation, with the
	 * city taken from the district. A deleted parcel returns an empty map, so two deleted parcels
	 * compare equal.
	 */
	private EnumMap<AddressPart, String> getAddress(ParcelModel pModel) {
		EnumMap<AddressPart, String> map = new EnumMap<AddressPart, String>(
				AddressPart.class);
		if (pModel.isDeleted()) {
			return map;
		}
		map.put(AddressPart.POSTCODE, pModel.getStreet()
				.getPostcodeDistrictRelation().getPostcode().getName());
		map.put(AddressPart.CITY, pModel.getStreet()
				.getPostcodeDistrictRelation().getDistrict().getCity()
				.getName());
		map.put(AddressPart.DISTRICT, pModel.getStreet()
				.getPostcodeDistrictRelation().getDistrict().getName());
		map.put(AddressPart.STREET, pModel.getStreet().getName());
		return map;
	}

	
	/**
	 * Only the first element's type is checked; if it is a ParcelModel, every element is cast, and
	 * a later non-parcel throws ClassCastException. If it is not, the result is empty.
	 */
	private List<ParcelModel> getParcelList(List<? extends Model> list) {
		List<ParcelModel> pList = new LinkedList<ParcelModel>();
		if (list.size() > 0 && list.get(0) instanceof ParcelModel) {
			for (Model m : list) {
				pList.add((ParcelModel) m);
			}
		}

		return pList;
	}

	
	

	/**
	 * Whole address maps are compared, so all four parts must match and not only the street. The
	 * first mismatch returns false; for example, two parcels on the same street with different
	 * postcodes are not treated as the same.
	 */
	private boolean isSameStreet(List<ParcelModel> parcels) {

			EnumMap<AddressPart, String> map1 = getAddress(parcels.get(0));
			
			for (ParcelModel parcel : parcels) {
				EnumMap<AddressPart, String> map2 = getAddress(parcel);
				if (!map1.equals(map2)) {
					return false;
				}
			}
		return true;
	}

	public ParcelModel getReferenceModel() {
		return referenceModel;
	}

	/**
	 * A null or non-parcel argument clears the reference, so the next presets call takes the first
	 * given model.
	 */
	public void setReferenceModel(Model referenceModel) {
		if (referenceModel instanceof ParcelModel){
			this.referenceModel = (ParcelModel) referenceModel;
		}else{
			this.referenceModel = null;
		}
		
	}

	/**
	 * @return the doItAnyway
	 */
	public boolean isDoItAnyway() {
		return doItAnyway;
	}

	/**
	 * @param doItAnyway the doItAnyway to set
	 */
	public void setDoItAnyway(boolean doItAnyway) {
		this.doItAnyway = doItAnyway;
	}

	/**
	 * @return the ctrlPressed
	 */
	public boolean isCtrlPressed() {
		return ctrlPressed;
	}

	/**
	 * @param ctrlPressed the ctrlPressed to set
	 */
	public void setCtrlPressed(boolean ctrlPressed) {
		this.ctrlPressed = ctrlPressed;
	}

	
}
