/*
 * Lets the user choose a date range with two date pickers and, on OK, passes one window from the
 * chosen start to the end of the chosen end day to the subclass through setTimeWindow, then
 * closes. The pickers' listeners write the inherited startTime and endTime fields, which the OK
 * action later reads. Windows that arrive through setTimeWindows are forwarded to the same hook.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.DatePicker;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractDelivererTimeIntervalDialog extends AbstractTimeWindowDialog  {
	
	private static final long serialVersionUID = -2082416202294819780L;
	
	public AbstractDelivererTimeIntervalDialog(final Component parent, final Component topComponent, final String titleKey) {
		super(parent, titleKey, null, null, false, true, true, false);
		// The layout is built by the super constructor, so the top component is added afterwards,
		// above the days.
		if (topComponent != null) {
			getContentPane().add(topComponent, BorderLayout.NORTH);
			// Re-packs so the dialog grows to fit the added component.
			pack();
		}
	}

	/**
	 * Receives the one chosen window, from the start of its first day to the end of its last.
	 */
	protected abstract void setTimeWindow(Set<Tupel<Date, Date>> timeWindows);

	@Override
	protected boolean setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
		// The copy into a HashSet drops duplicate tuples, and the result is always true.
		setTimeWindow(new HashSet<Tupel<Date, Date>>(timeWindows));
		return true;
	}

	@Override
	protected Component getMainComponent() {
		JPanel timeIntervalPane = new JPanel(new FlowLayout());
		
		// Moves the initial start to the first element of its day tuple before the picker shows
		// it.
		startTime = TimeUtil.getDayTupel(startTime).getElement1();
		final DatePicker startDate = new DatePicker(startTime);
		final DatePicker endDate = new DatePicker(endTime);
		
		startDate.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				Date value = startDate.getSelectedItem();
				// A start later than the current end also moves the end picker, so the range never
				// inverts.
				if(value.after(endTime)) {
					endDate.setSelectedItem(value);
				}
				startTime =  value;
			}
		});
		
		endDate.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				Date value = endDate.getSelectedItem();
				// Mirrors the start listener: an end before the start pulls the start picker back
				// to the same date.
				if(value.before(startTime)) {
					startDate.setSelectedItem(value);
				}
				endTime =  value;
			}
		});
		
		timeIntervalPane.add(startDate);
		timeIntervalPane.add(new JLabel(" " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.to") + " "));
		timeIntervalPane.add(endDate);
		
		timeIntervalPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		Box box = Box.createVerticalBox();
		box.add(timeIntervalPane);
		return box;
	}

@Override
protected Action getOkAction() {
	return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
		private static final long serialVersionUID = 5187575194447321094L;
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final Date startTime = AbstractDelivererTimeIntervalDialog.this.startTime;
			// Extends the end to the end of its day, so picking the same date twice yields a
			// window covering that whole day.
			final Date endTime = TimeUtil.getEndOfDay(AbstractDelivererTimeIntervalDialog.this.endTime);
			AbstractDelivererTimeIntervalDialog.this.setTimeWindow(Collections.singleton(new Tupel<Date, Date>(startTime, endTime)));
			// Closes only after the subclass has received the window.
			AbstractDelivererTimeIntervalDialog.this.dispose();
		}
	};
}
			
}
