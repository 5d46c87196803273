/*
 * Shows a filterable list of AreaResourceWrapper items, using each item's getDisplay result as its
 * columns. The filter inputs are person-number and person-name text fields plus a branch combo
 * box, whose selection re-runs the filter. Double-clicking an item opens its dialog with the
 * stored date provider, environment and editable flag. Dragging starts a move drag carrying either
 * the single wrapper or a DefaultTransferable holding several.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JTextField;

import org.ralsarix.util.datatypes.Tupel;

public class AreaResourceWrapperSelector extends MultiInputFilteredListSelector<AreaResourceWrapper>{

	private static final long serialVersionUID = -3355862025171511507L;
	
	private ModelEnviroment modelEnviroment;
	
	private AbstractModelComboBox<BranchModel> branchComboBox;
	
	private boolean editable;
	
	private DateProvider dateProvider;

	public AreaResourceWrapperSelector(DateProvider dateProvider,ModelEnviroment modelEnviroment, Collection<AreaResourceWrapper> data, int visibleRowCount, boolean editable) {
		super(data, Integer.valueOf(visibleRowCount));
		this.dateProvider = dateProvider;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
	}

	@Override
	protected List<String> getString(AreaResourceWrapper t) {
		if(t == null){
			// A null item is shown as two empty columns.
			return CollectionUtil.buildArrayList("","");
		}
		return t.getDisplay();
	}
	
	@Override
	protected void fireMouseDoubleClicked(AreaResourceWrapper t) {
		if(t == null){
			return;
		}
		t.showDialog(dateProvider, this, modelEnviroment, editable);
	}
	
	@Override
	protected InputPane createInputPane() {
		Tupel<JTextField, String> t1 = new Tupel<>(new JTextField(10), "gui.deliverer.personNumber");
		Tupel<JTextField, String> t2 = new Tupel<>(new JTextField(10), "gui.deliverer.personName");
		// The branch choices are gathered once, from the data present when the pane is built;
		// nothing in this class refreshes them later.
		Collection<BranchModel> bms = new HashSet<>();
		for(AreaResourceWrapper arw : super.getData(false)){
			arw.getResource().iterableBranchs().forEach(o->{
				bms.add(o.getBranch());
			});
		}
		// Removes null branches from the resources' branch links so they do not appear as choices.
		bms.remove(null);
		branchComboBox = new AbstractModelComboBox<BranchModel>(bms, true) {
			private static final long serialVersionUID = 199119153427611878L;
			@Override
			protected String getStringRepresentation(BranchModel t) {
				return t.getName();
			}
		};
		branchComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					AreaResourceWrapperSelector.this.filter();
				}
			}
		});
		Tupel<Component, String> t3 = new Tupel<>(branchComboBox, "messages.branch.branches");	
		return super.createInputPane(t1, t2,t3);
	}
	
	@Override
	protected boolean isAllowed(AreaResourceWrapper t) {
		BranchModel selected = branchComboBox.getSelectedItem();
		// With no branch selected, every item passes; otherwise the resource's branches must
		// include the selected one.
		if(selected != null && !DelivererModelUtil.getBranchs(t.getResource()).contains(selected)){
			return false;
		}
		return true;
	}
	
	@Override
	protected void fireDrag(DragGestureEvent dge) {
		// Prefers the separately tracked selected collection and falls back to the list's
		// selection only when that collection is empty. A single item is cast to Transferable, so
		// each wrapper must implement it. Several items are copied into a set, and an empty
		// collection starts no drag at all.
		Collection<AreaResourceWrapper> os = selected.isEmpty() ? getSelectedValues(false) : selected;
		if(os.size() == 1) {
			dge.startDrag(DragSource.DefaultMoveDrop, (Transferable) os.iterator().next());
		}else if(os.size() > 1) {
			dge.startDrag(DragSource.DefaultMoveDrop, new DefaultTransferable(new HashSet<>(os), this));
		}
		// The tracked selection is cleared and listeners are notified in every case, whether or
		// not a drag began.
		selected.clear();
		super.fireSelection();
	}
	@Override
	public void clearSelection() {
		super.clearSelection();
		// Also resets the branch filter, so clearing the selection shows every item again.
		branchComboBox.setSelectedValue(null);
	}
}
