/*
 * A table of postcodes for one branch at a date chosen in a picker: it loads candidate postcodes
 * plus those already assigned, ticks the assigned ones, and writes the difference back to the
 * branch's postcode relations. loadPostcodes and setBranch both call adaptValuesToModel first, so
 * pending ticks for the previous date or branch are saved before the table is replaced.
 * prevSelected holds the selection as last loaded or saved and is the baseline for working out
 * added and removed postcodes; loadedDate records the date that baseline belongs to.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.postcode.AbstractPostCodeSelectionPane;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModel;
import de.alrevio.peppergis.client.model.base.BranchPostcodeRelationModelImpl;
import de.alrevio.peppergis.client.model.map.PostcodeModel;
import de.alrevio.peppergis.dto.base.PostcodeSearchDto;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BranchPostcodePane extends AbstractPostCodeSelectionPane {

	private static final long serialVersionUID = 1L;

	private BranchModel branch;

	private boolean editable;

	private ModelEnviroment modelEnviroment;

	private DateProvider dateProvider;

	private CalendarDatePicker datePicker;

	private Date loadedDate;

	public BranchPostcodePane(BranchModel branch, boolean editable, ModelEnviroment modelEnviroment,
			DateProvider dateProvider) {
		super(null);
		this.branch = branch;
		this.editable = editable;
		this.modelEnviroment = modelEnviroment;
		this.dateProvider = dateProvider;
		datePicker = new CalendarDatePicker(dateProvider.getDate());
		// Every input follows the editable flag, so a read-only pane still shows its data but
		// blocks changes.
		getFilterField().setEnabled(editable);
		getSelectAllCheckBox().setEnabled(editable);
		datePicker.setEnabled(editable);
		getTable().setEnabled(editable);
		// Each date change reloads; because loadPostcodes saves first, edits made for the old date
		// are written with loadedDate, not the newly picked date.
		datePicker.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				loadPostcodes();				
			}
		});
		loadPostcodes();
		buildLayout();
	}

	@Override
	protected void addInlineAfterSelectAll(GroupLayout.SequentialGroup inlineHorizontal,
			GroupLayout.ParallelGroup inlineVertical) {
		super.addInlineAfterSelectAll(inlineHorizontal, inlineVertical);
		inlineHorizontal.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
		inlineHorizontal.addComponent(datePicker);
		inlineVertical.addComponent(datePicker, -2, -2, -2);
	} 
	
	
	/**
	 * Pending changes are saved against the old branch before switching; a null new branch loads
	 * with a null branch id.
	 */
	public void setBranch(BranchModel branch) {
		adaptValuesToModel();
		this.branch = branch;
		loadPostcodes();
	}

	@Override
	protected void loadPostcodes() {
		adaptValuesToModel();
		// The shown date is kept so that a later save uses it even after the picker has moved on.
		loadedDate = datePicker.getSelectedItem();
		PostcodeSearchDto dto = new PostcodeSearchDto();
		dto.setDate(datePicker.getSelectedItem());
		dto.setBranchId(branch == null ? null : branch.getId());
		// Two fetches are made: with the unused flag set, the result fills the table; with it
		// cleared, the result is appended, ticked and stored as the baseline.
		dto.setUnusedPostcodes(true);
		getTableModel().setPostcodes(new ArrayList<>(modelEnviroment.getAllCaller().getStreetNetCaller().fetchPostcodesForBranch(dto)));
		dto.setUnusedPostcodes(false);
		ArrayList<PostcodeModel> selected = new ArrayList<>(modelEnviroment.getAllCaller().getStreetNetCaller().fetchPostcodesForBranch(dto));
		// A separate list is stored, so later changes to the table selection do not alter the
		// baseline.
		this.setPrevSelected(new ArrayList<>(selected));
		getTableModel().addPostcodes(selected);
		getTableModel().setSelectedPostcodes(selected);
	}

	@Override
	public boolean adaptValuesToModel() {
		if (branch != null) {
					Collection<PostcodeModel> selected = getTableModel().getSelectedPostcodes();
					Set<PostcodeModel> unselected = new HashSet<>(getPrevSelected());
					unselected.removeAll(selected);
					Set<PostcodeModel> newlySelected = new HashSet<>(selected);
					newlySelected.removeAll(getPrevSelected());
					
					// map: Postcode -> Zeitpunkt -> Relation
					Date date = TimeUtil.normalize(loadedDate != null ? loadedDate : datePicker.getSelectedItem());
					Map<PostcodeModel, Map<Date, BranchPostcodeRelationModel>> map = getBranchPostcodeMap(date);
					
					for (PostcodeModel postcode : unselected) {
						// Hole die Zwischentabelle
						BranchPostcodeRelationModel rel = getRelation(map, postcode, date);
						// A relation with no branch, valid from the date, marks the postcode as
						// unassigned from then on.
						rel.setBranch(null);
						// lösche sie, wenn sie bereits gespeichert ist und zum selben Datum aktiv wird
						if (rel.getId() == null || !date.equals(rel.getValidFrom())) {	
							rel.setPostcode(postcode);
							rel.setValidFrom(date);
						} else {
							rel.setPostcode(null);
							rel.delete();							
						}
					}
					
					for (PostcodeModel postcode : newlySelected) {
						// Hole die Zwischentabelle
						BranchPostcodeRelationModel rel = getRelation(map, postcode, date);
						// setze sie, auf die Filiale, da sie ab dem Zeitpunkt anzusteuern ist
						rel.setBranch(branch);
						rel.setPostcode(postcode);
						rel.setValidFrom(date);
					}
			// The baseline moves to the saved selection, so a second call does not apply the same
			// changes again.
			setPrevSelected(new ArrayList<>(selected));
		}
		return true;
	}

	/**
	 * The lookup is by postcode and exact normalized date; any miss gives a fresh relation not yet
	 * linked to a branch or postcode.
	 */
	private BranchPostcodeRelationModel getRelation(
			Map<PostcodeModel, Map<Date, BranchPostcodeRelationModel>> map,
			PostcodeModel postcode, Date date) {
		Map<Date, BranchPostcodeRelationModel> subMap = map.get(postcode);
		if (subMap != null) {
			BranchPostcodeRelationModel rel = subMap.get(date);
			if (rel != null) {
				return rel;
			}
		}
		return new BranchPostcodeRelationModelImpl();
	}

	/**
	 * Groups the branch's postcode relations by postcode and then by normalized valid-from date,
	 * in a TreeMap that keeps each postcode's entries in date order. Two relations with the same
	 * postcode and normalized date keep only the one iterated last. The date parameter is
	 * normalized but does not filter anything; a null branch gives an empty map.
	 */
	public Map<PostcodeModel, Map<Date, BranchPostcodeRelationModel>> getBranchPostcodeMap(Date date) {
		HashMap<PostcodeModel, Map<Date, BranchPostcodeRelationModel>> map = new HashMap<>();
		if (branch != null) {
			date = TimeUtil.normalize(date);
			for (BranchPostcodeRelationModel rel : branch.iterablePostcodes()) {
				PostcodeModel postcode = rel.getPostcode();
				if (map.get(postcode) == null) {
					TreeMap<Date, BranchPostcodeRelationModel> subMap = new TreeMap<>();
					map.put(postcode, subMap);
				}
				map.get(postcode).put(TimeUtil.normalize(rel.getValidFrom()), rel);
			}
		}
		return map;
	}
	
	
	


}
