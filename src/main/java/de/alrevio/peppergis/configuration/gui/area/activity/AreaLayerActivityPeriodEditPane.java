/*
 * Edits an optional activity period as two columns, start and end, each with a checkbox that
 * includes the date and a CalendarGui date picker. Both constructors call buildLayout first, which
 * creates the controls and wires their listeners, and then set selection, enabled state, date
 * checkers and current dates; the fields are null until buildLayout has run. The picker listeners
 * keep the start from lying on a later day than the end by moving the other picker's date.
 * getStart and getEnd return null for an unchecked column.
 */
package de.alrevio.peppergis.configuration.gui.area.activity;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.util.time.TimeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AreaLayerActivityPeriodEditPane extends JPanel {

	private static final long serialVersionUID = -6590872235002347929L;
	private JCheckBox startActive;
	private CalendarGui start;
	private JCheckBox endActive;
	private CalendarGui end;
	
	public AreaLayerActivityPeriodEditPane(Date start, Date end) {
		super(new SpringLayout());
		
		Date _now = new Date();
		// Tomorrow is used as the earliest date offered for any date that can still be changed.
		Date _tomorrow = TimeUtil.add(_now, Calendar.DAY_OF_YEAR, 1);
		Date startStart;
		Date startEnd;
		boolean startEnabled;
		boolean startSel;
		
		// Without a start, the epoch is passed as both picker arguments, and the checkbox is
		// unchecked and disabled, so a start cannot be switched on later.
		if (start == null) {
			startStart = new Date(0);
			startEnd = startStart;
			startEnabled = false;
			startSel = false;
		} else {
			startSel = true;
			// A start that is today or already past is frozen: both picker arguments are the start
			// itself and its checkbox is locked checked. Example: a start of yesterday gives
			// startSel true and startEnabled false.
			if (TimeUtil.isSameDay(start, _now) ||  start.getTime() < _now .getTime()) {
				startStart = start;
				startEnd = start;
				startEnabled = false;
			} else {
				// A future start gets tomorrow and null as picker arguments and stays switchable.
				startStart = _tomorrow;
				startEnd = null;
				startEnabled = true;
			}
		}
		
		Date endStart;
		Date endEnd;
		boolean endSel;
		boolean endEnabled;
		// Without an end, the column is unchecked but left enabled, so an end can be added later.
		if (end == null) {
			endStart = _tomorrow;
			endEnd = null;
			endSel = false;
			endEnabled = true;
		} else {
			endSel = true;
			// Same freezing rule as for the start: an end today or in the past cannot be changed
			// or unchecked.
			if (TimeUtil.isSameDay(end, _now) || end.getTime() < _now.getTime()) {
				endStart = end;
				endEnd = end;
				endEnabled = false;
			} else {
				endStart = _tomorrow;
				endEnd = null;
				endEnabled = true;
			}
		}
		// Must run before the calls below, which dereference the checkboxes and pickers it
		// creates.
		buildLayout(startStart, startEnd, endStart, endEnd);
		
		startActive.setSelected(startSel);
		startActive.setEnabled(startEnabled);
		// The checker follows the initial selection here; afterwards only the checkbox action
		// listeners update it.
		this.start.setDateEnabledChecker(
			CalendarGui.createDateEnableChecker(startSel));
		endActive.setSelected(endSel);
		endActive.setEnabled(endEnabled);
		this.end.setDateEnabledChecker(
			CalendarGui.createDateEnableChecker(endSel));
		Date currentStart = start;
		Date currentEnd = end;
		// An absent date borrows the other one, or tomorrow when both are absent, so each picker
		// shows a date. Example: start null and end set gives a start picker showing the end date.
		if (currentStart == null) {
			currentStart = end == null ?  _tomorrow : end;
		}
		if (currentEnd == null) {
			currentEnd = start == null ?  _tomorrow : start;
		}
		
		this.start.setCurrentDate(currentStart);
		this.end.setCurrentDate(currentEnd);
	}
	
	/**
	 * Defaults for a new period: the start is checked and cannot be unchecked, the end is
	 * unchecked, and both pickers show tomorrow.
	 */
	public AreaLayerActivityPeriodEditPane() {
		super(new SpringLayout());
		Date now = new Date();
		now = TimeUtil.add(now, Calendar.DAY_OF_YEAR, 1);
		buildLayout(now, null, now, null);
		
		// set default values
		startActive.setSelected(true);
		startActive.setEnabled(false);
		endActive.setSelected(false);
		end.setDateEnabledChecker(CalendarGui.createDateEnableChecker(false));
		
		start.setCurrentDate(now);
		end.setCurrentDate(now);
	}
	
	/**
	 * Components are added as checkbox, checkbox, picker, picker, so the 2 by 2 grid puts both
	 * checkboxes in the top row above their pickers, start on the left.
	 */
	private void buildLayout(Date startStart, Date startEnd, Date endStart, Date endEnd) {
		// init gui
		startActive = new JCheckBox();
		// Both checkboxes start selected; the constructors overwrite this afterwards.
		startActive.setSelected(true);
		add(startActive);
		endActive = new JCheckBox();
		endActive.setSelected(true);
		add(endActive);
		
		start = new CalendarGui();
		JPanel datePicker = start.createCalendarGui(startStart, startEnd);
		add(datePicker);
		
		end = new CalendarGui();
		datePicker = end.createCalendarGui(endStart, endEnd);
		add(datePicker);
		
		// layout
		PeppergisGuiConstants.makeCompactGrid(this, 2, 2);
		
		startActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				start.setDateEnabledChecker(CalendarGui.createDateEnableChecker(startActive.isSelected()));
			}
		});
		
		endActive.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				end.setDateEnabledChecker(CalendarGui.createDateEnableChecker(endActive.isSelected()));
			}
		});
		
		// If the start moves to a later day than the end, the end is moved to the start; dates on
		// the same day are left alone even when the start time is later.
		start.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date _startDate = start.getCurrentDate();
				Date _endDate = end.getCurrentDate();

				if (null != _startDate && null != _endDate) {
					if (!TimeUtil.isSameDay(_startDate, _endDate) ) {
						if (_startDate.getTime() > _endDate.getTime()) {
							end.setCurrentDate(_startDate);
						}
					}
				}
			}
		});
		// Mirror of the start listener: an end moved to an earlier day than the start pulls the
		// start back to it.
		end.addDateSelectionListener(new CalendarGui.DateSelectionListener() {
			
			@Override
			public void dateChanged(CalendarGui.DateSelectionChangedEvent e) {
				Date _startDate = start.getCurrentDate();
				Date _endDate = end.getCurrentDate();
				
				if (null != _startDate && null != _endDate) {
					if (!TimeUtil.isSameDay(_startDate, _endDate) ) {
						if (_startDate.getTime() > _endDate.getTime()) {
							start.setCurrentDate(_endDate);
						}
					}
				}
			}
		});
	}
	
	/**
	 * An unchecked start yields null whatever date its picker shows.
	 */
	public Date getStart() {
		return startActive.isSelected() ? start.getCurrentDate() : null;
	}
	
	public Date getEnd() {
		return endActive.isSelected() ? end.getCurrentDate() : null;
	}
}
