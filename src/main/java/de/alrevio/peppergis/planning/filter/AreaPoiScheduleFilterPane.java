/*
 * Builds a Swing panel of planning-status check boxes that limits which schedule entries an
 * AreaPoiScheduleWrapperBucket lets through. Ticking boxes only edits a pending status set held by
 * initialize. The filter button copies that set into selectedStatuses, marks the registered filter
 * active and fires an update event on the bucket. The clear button unticks every box and
 * deactivates the filter. The bucket's filter asks hasStatus, which checks the status the bucket
 * calculates for an entry against the applied set, and a new area layer from the bucket resets
 * both sets through each box's repaint(long) override.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.common.Filter;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.type.AreaPoiPlanningStatus;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

public class AreaPoiScheduleFilterPane extends EmptyAWTEventListernerPane {

	private static final long			serialVersionUID	= -1596848927770242273L;

	/**
	 * Applied statuses read by hasStatus; changed only by the filter button and the layer-change
	 * listener, not by ticking a box.
	 */
	private Collection<AreaPoiPlanningStatus>	selectedStatuses= new HashSet<AreaPoiPlanningStatus>();
	/**
	 * Every status box, kept so the clear button and the layer-change reset can reach them all.
	 */
	private Collection<JCheckBox>				checkBoxes		= new HashSet<JCheckBox>();

	private AreaPoiScheduleWrapperBucket		scheduleBucket;

	/**
	 * Returned by the registered filter's isActive; set true only by the filter button.
	 */
	private boolean								active			= false;

	public AreaPoiScheduleFilterPane(AreaPoiScheduleWrapperBucket scheduleBucket) {
		super(new BorderLayout());
		this.scheduleBucket = scheduleBucket;
		this.scheduleBucket.getFilters().add(new Filter<AreaPoiScheduleWrapper, AreaObjectModel>() {

			@Override
			public boolean isActive() {
				return active;
			}

			@Override
			public boolean inFilter(AreaPoiScheduleWrapper s, AreaObjectModel t) {
				return hasStatus(s);
			}
		});

		this.scheduleBucket.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				// Only a new value of type AreaLayerModel resets the filter; the update events
				// this pane fires carry the pane itself as new value and pass through untouched.
				if (e.getNewValue() instanceof AreaLayerModel) {
					selectedStatuses.clear();
					active = false;
					scheduleBucket.setEmptyTs(true);
					// repaint(10) runs the overridden repaint in createStatusCheckBox, which
					// unticks each box and drops its status from the pending set, since
					// selectedStatuses is now empty.
					for (JCheckBox checkBox : checkBoxes) {
						checkBox.repaint(10);
					}
				}
			}
		} , 0);
		initialize();
	}

	private void initialize() {

		JPanel center = new JPanel(new SpringLayout());
		int rowCount = 0;

		// Pending statuses ticked but not yet applied; captured by the box listeners and both
		// buttons, so it lives as long as the panel.
		final Collection<AreaPoiPlanningStatus> statuses = new HashSet<AreaPoiPlanningStatus>();

		rowCount += addStatusFilter(statuses, center);
		
		// One column with one row per added component: the label, a spacer and seven boxes give
		// rowCount 9.
		SpringUtilities.makeCompactGrid(center, rowCount, 1, 5, 5, 2, 2);

		JPanel south = new JPanel(new GridLayout(1, 2));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")) {
			private static final long	serialVersionUID	= 1822289297589771534L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// checkboxen
				for (JCheckBox checkBox : checkBoxes) {
					checkBox.setSelected(false);
				}
				// Only the pending set is emptied here; with active false the filter's isActive
				// reports false, so selectedStatuses has no effect until the filter button
				// overwrites it.
				statuses.clear();
				active = false;
				scheduleBucket.setEmptyTs(true);
				ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, AreaPoiScheduleFilterPane.this, AreaPoiScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
				scheduleBucket.fireValueChangeEvent(event);

			}
		}));
		south.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter")) {
			private static final long	serialVersionUID	= 944493584646931415L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Copying rather than sharing the set keeps later ticks pending until the button
				// is pressed again.
				selectedStatuses.clear();
				selectedStatuses.addAll(statuses);
				active = true;
				scheduleBucket.setEmptyTs(false);
				// Filter anwenden
				ValueChangeEvent event = new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, AreaPoiScheduleFilterPane.this, AreaPoiScheduleFilterPane.this, ValueChangeEvent.Type.UPDATE);
				scheduleBucket.fireValueChangeEvent(event);
			}
		}));

		JPanel outerCenter = new JPanel(new BorderLayout());
		outerCenter.add(center, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(outerCenter);

		JScrollBar verticalScrollBar = scroll.getVerticalScrollBar();
		// Five times the default step, so the arrows and wheel move through the status list
		// faster.
		verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 5);

		add(scroll, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	/**
	 * Adds a status label, a blank spacer label and one box per status in a fixed order, returning
	 * the count of added components (9) so the caller can size the grid.
	 */
	private int addStatusFilter(final Collection<AreaPoiPlanningStatus> statuses, JComponent c) {
		int rowCount = 0;
		c.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));
		rowCount++;
		
		c.add(new JLabel(" "));
		rowCount++;
		JCheckBox b = createStatusCheckBox(AreaPoiPlanningStatus.NO_ADDRESS, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.NO_TOUR, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.STAFF, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.SUB_CONTRACTOR, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.AREA, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.BRANCH, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		
		b = createStatusCheckBox(AreaPoiPlanningStatus.DEFAULT, statuses);
		checkBoxes.add(b);
		c.add(b);
		rowCount++;
		return rowCount;
	}

	private JCheckBox createStatusCheckBox(final AreaPoiPlanningStatus status, final Collection<AreaPoiPlanningStatus> statuses) {
		final JCheckBox b = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessageForEnum(status)) {
			private static final long	serialVersionUID	= 4638553478230958118L;

			@Override
			public void repaint(long tm) {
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
		// setOpaque is needed for the status color to show behind the box.
		b.setBackground(status.getColor());
		b.setOpaque(true);

		b.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking only edits the pending set; nothing is filtered until the filter button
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

	private boolean hasStatus(AreaPoiScheduleWrapper s) {

		// An empty applied set lets every entry through, for example after pressing filter with no
		// box ticked.
		if (selectedStatuses.isEmpty()) {
			return true;
		}
		// Gefilterte Statuss
		AreaPoiPlanningStatus aprs = scheduleBucket.calcStatus(s);
		return selectedStatuses.contains(aprs);
	}
}
