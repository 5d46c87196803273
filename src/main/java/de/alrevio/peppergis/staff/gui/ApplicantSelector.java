/*
 * Shows a filterable list of deliverers, each wrapped in a ListElement, with three filter inputs:
 * a name text field, a branch combo box and a working-status combo box. Changing either combo box
 * re-runs the filter, and isAllowed keeps an element only if it matches the chosen branch and the
 * chosen current status; a null choice means no restriction. loadInputPane rebuilds both combo
 * boxes from the current data. It runs when createInputPane builds them and again after every
 * setData. Deliverers from the applicant portal are drawn in green.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.DelivererSource;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ApplicantSelector extends MultiInputFilteredListSelector<ApplicantSelector.ListElement> {

	private static final long serialVersionUID = 6159971273970492185L;
	
	/**
	 * Wraps one deliverer. The display name falls back to the resolved no-name message when blank,
	 * and ordering uses that display text only. Equality requires the same runtime class and equal
	 * deliverer models, so two kinds of deliverer with equal content stay distinct.
	 */
	public class ListElement implements Comparable<ListElement>{
		
		private CommonDelivererModel deliverer;
		
		public ListElement(CommonDelivererModel deliverer) {
			this.deliverer = deliverer;
		}

		public CommonDelivererModel getDeliverer() {
			return deliverer;
		}

		@Override
		public String toString() {
			String s = DelivererModelUtil.getName(deliverer);
			return StringUtil.isBlank(s) ? ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noName") : s;
		}

		@Override
		public int compareTo(ListElement o) {
			return new ComparatorBuilder().append(toString(), o.toString()).compare();
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof ListElement){
				ListElement other = (ListElement) obj;
				// The class check comes first, so models of different deliverer types are never
				// compared for content.
				return new EqualsBuilder()
					.append(deliverer.getClass(), other.getDeliverer().getClass())
					.append(deliverer, other.deliverer)
					.isEquals();
			}
			return false;
		}
		@Override
		public int hashCode() {
			// Built from the same two parts as equals, so elements that are equal also share a
			// hash code.
			return new HashCodeBuilder().append(deliverer.getClass()).append(deliverer).toHashCode();
		}
		
	}
	
	
	public ApplicantSelector(Collection<ListElement> data) {
		super(data, false, null, 0, LogicalConnective.AND);
	}

	@Override
	protected List<String> getString(ListElement t) {
		// A null element becomes a single empty string, so every element yields exactly one
		// display column.
		return CollectionUtil.buildArrayList(new String[]{t == null ? "" : t.toString()});
	}
	
	@Override
	protected Color getTextColor(ListElement t, Date date) {
		// Starts from the base colour and replaces it only for the APPLICANT_PORTAL source; a null
		// source or any other source keeps the base colour.
		Color color = super.getTextColor(t, date);
		CommonDelivererModel  deliverer = t.getDeliverer();
		DelivererSource source = deliverer.getSource();
		if(source != null){
			switch (source) {
				case APPLICANT_PORTAL:
					color = Color.GREEN;
					break;
				default:
					break;
			}
		}
		return color;
	}
	
	/**
	 * Both combo boxes are created in createInputPane and filled by loadInputPane, so they must
	 * exist before loadInputPane runs.
	 */
	private AbstractModelComboBox<BranchModel> branchs;
	
	private JComboBox<DelivererWorkingStatus> statuses;

	@Override
	protected InputPane createInputPane() {
		Tupel<JTextField, String> t1 = new Tupel<>(new JTextField(10), "messages.default.name");
		// Starts with an empty set; its items come from loadInputPane.
		branchs = new AbstractModelComboBox<BranchModel>(new HashSet<BranchModel>(), true) {
			private static final long serialVersionUID = 199119153427611878L;
			@Override
			protected String getStringRepresentation(BranchModel t) {
				return t.getName();
			}
		};
		branchs.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events trigger filtering, so a change that fires both DESELECTED
				// and SELECTED filters once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ApplicantSelector.this.filter();
				}
			}
		});
		Tupel<Component, String> t2 = new Tupel<>(branchs, "messages.branch.branches");
		
		// Unlike the standard JComboBox, which skips the event for a null item, this override
		// always fires both DESELECTED and SELECTED. Choosing the leading null "any status" entry
		// therefore still produces a SELECTED event, and the list is re-filtered when the status
		// filter is cleared.
		statuses = new JComboBox<DelivererWorkingStatus>(){
			private static final long serialVersionUID = 4557965088587778380L;
			@Override
			protected void selectedItemChanged() {
				fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.DESELECTED));
				selectedItemReminder = dataModel.getSelectedItem();
				fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedItemReminder, ItemEvent.SELECTED));
			}
		};
		statuses.setRenderer(new AbstractListCellRenderer<DelivererWorkingStatus>() {
			@Override
			protected String getStringFromValue(DelivererWorkingStatus object, Date date) {
				// The null entry is drawn as a single space rather than an empty string, which
				// would collapse the height of the Swing list cell.
				return object == null ? " " : ModelEnviroment.getMessageResolver().resolveMessageForEnum(object);
			}
		});
		statuses.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ApplicantSelector.this.filter();
				}
			}
		});
		Tupel<Component, String> t3 = new Tupel<>(statuses, "messages.default.status");
		
		// Fills both combo boxes from the data already held before they are handed to the base
		// class to lay out.
		loadInputPane();
		return super.createInputPane(t1, t2, t3);
	}
	
	@Override
	protected boolean isAllowed(ListElement t) {
		boolean result = false;
		// A null branch selection lets every element pass the branch test.
		BranchModel selected = branchs.getSelectedItem();
		if(selected == null || DelivererModelUtil.getBranchs(t.getDeliverer()).contains(selected)){
			result = true;
		}
		if(result) {
			DelivererWorkingStatus selDws = (DelivererWorkingStatus) statuses.getSelectedItem();
			// The status is evaluated at the current time, so the same element can pass or fail
			// depending on when filtering runs. For example, if the selected status is X and the
			// element's current status is Y, the element is rejected.
			DelivererWorkingStatus dws = DelivererModelUtil.getCurrentStatus(t.getDeliverer(),new Date()).getElement1();
			if(!(selDws == null || dws == selDws)) {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public void setData(Collection<ListElement> data, boolean clear) {
		super.setData(data, clear);
		// Rebuilds the filter choices so they list only the branches and statuses present in the
		// new data.
		loadInputPane();
	}
	
	private void loadInputPane(){
		branchs.removeAllItems();
		// The leading null entry is the "all branches" choice, which isAllowed treats as no
		// restriction.
		branchs.addItem(null);
		Set<BranchModel> bms = new HashSet<>();
		super.getData(false).forEach(o->{
			o.getDeliverer().iterableBranchs().forEach(db ->{
				bms.add(db.getBranch());
			});	
		});
		// Drops null branches from the deliverers' branch links, so null appears only as the
		// leading entry.
		bms.remove(null);
		bms.stream().sorted(new StringComparator<BranchModel>(true) {
			@Override
			protected String getString(BranchModel o) {
				return o.getName();
			}
		}).forEach(o->{
			branchs.addItem(o);
		});
		// Removing all items also drops the previous status selection.
		statuses.removeAllItems();
		statuses.addItem(null);
		Set<DelivererWorkingStatus> wss = new HashSet<>();
		super.getData(false).forEach(o->{
			// Each deliverer's status is taken at the current time; the set collapses duplicates
			// to one entry per status.
			wss.add(DelivererModelUtil.getCurrentStatus(o.getDeliverer(),new Date()).getElement1());
		});
		wss.remove(null);
		wss.stream().sorted(new StringComparator<DelivererWorkingStatus>(true) {
			@Override
			protected String getString(DelivererWorkingStatus o) {
				// Sorts by enum constant name, not by the localized text the renderer shows, so
				// the visible order need not be alphabetical.
				return o.name();
			}
		}).forEach(o->{
			statuses.addItem(o);
		});
		repaint();
		// Deferred to a later pass on the event thread so the branch combo box has been laid out
		// and has a real width. The enclosing split pane's divider is then set to that width plus
		// 100 pixels, so a 150-pixel combo box puts the divider at 250. Nothing happens if there
		// is no JSplitPane ancestor.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int w = branchs.getWidth();
				JSplitPane d = SwingUtils.findParentWithClass(ApplicantSelector.this, JSplitPane.class);
				if(d != null) {
					d.setDividerLocation(w + 100);
				}
			}
		});
		
		
	}
	
	public void addApplicant(CommonDelivererModel applicant, boolean selected) {
		ListElement le = new ListElement(applicant);
		super.addData(CollectionUtil.buildArrayList(le),true);
		if (selected) {
			// Selecting the new wrapper works because equality goes by deliverer, so it matches
			// the element stored in the list.
			super.setSelectedValue(le, true);
		}
	}

}
