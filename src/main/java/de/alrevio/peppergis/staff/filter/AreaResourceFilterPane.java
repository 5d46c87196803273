/*
 * Builds a Swing side panel that filters the area resources of a bucket by staff status and by
 * chosen deliverers. The constructor registers a filter on the bucket that reads this pane's
 * fields on each check, so button presses change its result without registering it again. Status
 * check boxes edit a working set. The filter button copies that set into the applied set, turns
 * the filter on and fires an update event on the bucket. The clear button unchecks the boxes,
 * empties the deliverer selection, turns the filter off and fires a delete event.
 */
package de.alrevio.peppergis.staff.filter;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.MultiInputFilteredListSelector;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaResourceFilterPane extends EmptyAWTEventListernerPane {



	private static final long serialVersionUID = -513879503193652790L;



	/**
	 * Applied statuses that the filter reads; only the filter button's copy changes them, and they
	 * stay apart from the working set the check boxes edit.
	 */
	private Collection<StaffFilterOption> selectedStatuses = EnumSet.noneOf(StaffFilterOption.class);



	private MultiInputFilteredListSelector<AreaResourceWrapper> delivererSelector;



	/**
	 * Gates the registered filter: false until the filter button is pressed, and false again after
	 * clear.
	 */
	private boolean active = false;



	private AreaResourceWrapperBucket resourceBucket;



	/**
	 * Kept so the clear button can uncheck every status box.
	 */
	private Collection<JCheckBox> checkBoxes;
	private CostCalculator costCalculator;



	public AreaResourceFilterPane(AreaResourceWrapperBucket resourceBucket, CostCalculator costCalculator) {
		super(new BorderLayout());
		this.resourceBucket = resourceBucket;
		this.checkBoxes = new HashSet<>();
		this.costCalculator = costCalculator;
		this.resourceBucket.getFilters().add(new Filter<AreaScheduleWrapper, AreaResourceWrapper>() {

			@Override
			public boolean isActive() {
				return active;
			}

			@Override
			public boolean inFilter(AreaScheduleWrapper s, AreaResourceWrapper t) {
				// A schedule passes only when both the status test and the deliverer test hold; a
				// null schedule fails both.
				boolean b = hasStatus(s, t);
				b &= hasDeliverer(s, t);
				return b;
			}
		});
		initialize();
	}



	private void initialize() {
		Box statusBox = Box.createVerticalBox();
		statusBox.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Working set shared by the check boxes and both buttons; its contents reach the filter
		// only when the filter button copies them.
		final Collection<StaffFilterOption> statuses = EnumSet.noneOf(StaffFilterOption.class);
		addStatusFilter(statuses, statusBox);
		JPanel south = new JPanel(new GridLayout(1, 2));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {

			private static final long serialVersionUID = 2357527728547319920L;



			@Override
			public void actionPerformed(ActionEvent e) {
				for (JCheckBox checkBox : checkBoxes) {
					checkBox.setSelected(false);
				}
				statuses.clear();
				delivererSelector.clearSelection();
				active = false;
				// Fired after active is set to false, so listeners that react to the event already
				// see the filter switched off.
				ValueChangeEvent event = new ValueChangeEvent(AreaResourceFilterPane.this, ValueChangeEvent.Type.DELETE, null, null, ValueChangeEvent.Type.DELETE);
				resourceBucket.fireValueChangeEvent(event );
			}
		}));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {

			private static final long serialVersionUID = 944493584646931415L;



			@Override
			public void actionPerformed(ActionEvent e) {
				selectedStatuses.clear();
				selectedStatuses.addAll(statuses);
				active = true;
				// The event carries the working set itself, not the copy held in selectedStatuses.
				ValueChangeEvent event = new ValueChangeEvent(AreaResourceFilterPane.this, ValueChangeEvent.Type.UPDATE, statuses, null, ValueChangeEvent.Type.UPDATE);
				resourceBucket.fireValueChangeEvent(event );
			}
		}));

		delivererSelector = new MultiInputFilteredListSelector<AreaResourceWrapper>(resourceBucket.getTs(), 10) {

			private static final long serialVersionUID = 6581507423314174170L;



			@Override
			protected List<String> getString(AreaResourceWrapper t) {
				// Returns the deliverer number and then the name, the same order as the two input
				// fields built in createInputPane; a missing wrapper or resource still yields two
				// empty strings, so each field has a value to compare.
				if (t != null && t.getResource() != null) {
					AreaDelivererModel resource = t.getResource();

					String s1 = StringUtil.getNotNull(resource.getDelivererNumber());
					String s2 = StringUtil.getNotNull(DelivererModelUtil.getName(resource));

					return CollectionUtil.buildArrayList(s1, s2);
				}
				return CollectionUtil.buildArrayList("", "");
			}



			@Override
			protected void fireMouseDoubleClicked(AreaResourceWrapper t) {
				showAreaResourceDialog(t);
			}



			@Override
			protected InputPane createInputPane() {
				Tupel<JTextField, String> t1 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personNumber");
				Tupel<JTextField, String> t2 = new Tupel<JTextField, String>(new JTextField(10), "gui.deliverer.personName");
				return createInputPane(t1, t2);
			}
		};
		this.delivererSelector.setBorder(new EmptyBorder(20, 5, 5, 5));
		JPanel north = new JPanel(new BorderLayout());
		north.add(statusBox, BorderLayout.NORTH);
		north.add(this.delivererSelector, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		add(south, BorderLayout.SOUTH);
	}



	private void showAreaResourceDialog(AreaResourceWrapper t) {
		// Reached by a double click in the deliverer list, using the current-time date provider.
		new AreaDelivererDialog(this, resourceBucket.getModelEnviroment(), t.getResource(), true, DateProvider.NOW_DATE_PROVIDER, true);
	}



	private void addStatusFilter(Collection<StaffFilterOption> statuses, JComponent c) {
		c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));
		c.add(new JLabel(" "));

		// Each box writes to the same working set and is also kept in checkBoxes for the clear
		// button.
		JCheckBox b1 = createStatusCheckBox(StaffFilterOption.VACANT, statuses);
		checkBoxes.add(b1);

		c.add(b1);

		JCheckBox b2 = createStatusCheckBox(StaffFilterOption.MAX_SALARY, statuses);
		checkBoxes.add(b2);
		c.add(b2);

		JCheckBox b3 = createStatusCheckBox(StaffFilterOption.ILLNESS, statuses);
		checkBoxes.add(b3);
		c.add(b3);

		JCheckBox b4 = createStatusCheckBox(StaffFilterOption.VACATION, statuses);
		checkBoxes.add(b4);
		c.add(b4);

		JCheckBox b5 = createStatusCheckBox(StaffFilterOption.RETRAINING, statuses);
		checkBoxes.add(b5);
		c.add(b5);

		JCheckBox b6 = createStatusCheckBox(StaffFilterOption.DELETED, statuses);
		checkBoxes.add(b6);
		c.add(b6);

		JCheckBox b7 = createStatusCheckBox(StaffFilterOption.NEW, statuses);
		checkBoxes.add(b7);
		c.add(b7);
	}



	private JCheckBox createStatusCheckBox(final StaffFilterOption status, final Collection<StaffFilterOption> statuses) {
		final JCheckBox b = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(status)) {
			private static final long serialVersionUID = -4092378832833763955L;



			@Override
			public void repaint(long tm) {
				// Every repaint resets the box and the working set from the applied set. For
				// example, with VACANT applied, a repaint checks VACANT and puts it back into the
				// working set, and with VACANT not applied the box is unchecked.
				boolean contains = selectedStatuses.contains(status);
				if (contains) {
					statuses.add(status);
				} else {
					statuses.remove(status);
				}
				setSelected(contains);
				super.repaint(tm);
			}
		};
		b.setBackground(status.getColor());
		b.setOpaque(true);

		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// A click changes only the working set; the filter sees it after the filter button
				// copies it.
				if (b.isSelected()) {
					statuses.add(status);
				} else {
					statuses.remove(status);
				}

			}
		});

		return b;
	}



	private boolean hasStatus(AreaScheduleWrapper s, AreaResourceWrapper t) {
		if (s == null) {
			return false;
		}
		// With no applied status, every non-null schedule passes this test.
		if (this.selectedStatuses.isEmpty()) {
			return true;
		}
		Date date = s.getDate();
		AreaDelivererModel deliverer = s.getDeliverer();
		// The test uses the schedule's own deliverer and date together with the max-salary
		// function supplied by the cost calculator.
		return StaffFilterOption.hasStatus(deliverer, date, this.selectedStatuses, this.costCalculator.getDelivererMaxSalaryBiFunction());
	}



	private boolean hasDeliverer(AreaScheduleWrapper s, AreaResourceWrapper t) {
		if (s == null || t == null) {
			return false;
		}
		// The selection is copied into a HashSet, so contains is a hash lookup. An empty selection
		// lets every resource through; with deliverers A and B selected, a schedule whose wrapper
		// belongs to C fails.
		Collection<AreaResourceWrapper> selected = new HashSet<>();
		selected.addAll(delivererSelector.getSelectedValues(false));
		return selected.isEmpty() ? true : selected.contains(t);
	}

}
