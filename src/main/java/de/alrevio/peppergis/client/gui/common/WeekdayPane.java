/*
 * A row of seven weekday check boxes that converts to and from a set of WeekDay values. Labels
 * come either from the locale's short weekday names or from the message resolver for each enum
 * constant. getSelectedWeekDays reads the boxes into a set, setSelectedWeekDays ticks them from a
 * set, and setEnablings enables only the days in a given set.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.WeekDay;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * a weekday chooser
 *
 */

public class WeekdayPane extends JPanel {

	private static final long serialVersionUID = -5856490395314288881L;

	private JCheckBox monday;
	
	private JCheckBox tuesday;
	private JCheckBox wednesday;
	private JCheckBox thursday;
	private JCheckBox friday;
	private JCheckBox saturday;
	private JCheckBox sunday;
	
	public WeekdayPane() {
		this(false);
	}
	
	/**
	 * shortNames chooses short locale names instead of resolver messages as labels.
	 */
	public WeekdayPane(boolean shortNames) {
		super(new FlowLayout());
		
		// Indices into this array follow the Calendar day constants, Sunday 1 through Saturday 7,
		// so Monday reads index 2 and Sunday index 1 while the boxes still run from Monday to
		// Sunday.
		String[] shortWeekdays =  DateFormatSymbols.getInstance().getShortWeekdays();
		
		this.monday = new JCheckBox(shortNames ? shortWeekdays[2] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.MONDAY));
		this.add(monday);
		
		this.tuesday = new JCheckBox(shortNames ? shortWeekdays[3] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.TUESDAY));
		this.add(tuesday);
		
		this.wednesday = new JCheckBox(shortNames ? shortWeekdays[4] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.WEDNESDAY));
		this.add(wednesday);
		
		
		this.thursday = new JCheckBox(shortNames ? shortWeekdays[5] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.THURSDAY));
		this.add(thursday);
		
		this.friday = new JCheckBox(shortNames ? shortWeekdays[6] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.FRIDAY));
		this.add(friday);
		
		this.saturday = new JCheckBox(shortNames ? shortWeekdays[7] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.SATURDAY));
		this.add(saturday);
		
		this.sunday = new JCheckBox(shortNames ? shortWeekdays[1] : ModelEnviroment.getMessageResolver().resolveMessageForEnum(WeekDay.SUNDAY));
		this.add(sunday);
		
		monday.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(monday.isSelected());
				
			}
		});
	}
	
	public Set<WeekDay> getSelectedWeekDays() {
		// Starts empty, so no ticked boxes gives an empty set; the set iterates in WeekDay
		// declaration order.
		EnumSet<WeekDay> set = EnumSet.noneOf(WeekDay.class);
	
		if(this.monday.isSelected()) set.add(WeekDay.MONDAY);
		if(this.tuesday.isSelected()) set.add(WeekDay.TUESDAY);
		if(this.wednesday.isSelected()) set.add(WeekDay.WEDNESDAY);
		if(this.thursday.isSelected()) set.add(WeekDay.THURSDAY);
		if(this.friday.isSelected()) set.add(WeekDay.FRIDAY);
		if(this.saturday.isSelected()) set.add(WeekDay.SATURDAY);
		if(this.sunday.isSelected()) set.add(WeekDay.SUNDAY);
		
		return set;
	}
	
	public void setSelectedWeekDays(Set<WeekDay> weekdays) {
		// Every box is set explicitly, so days missing from the set become unticked; a null set
		// throws NullPointerException.
		this.monday.setSelected(weekdays.contains(WeekDay.MONDAY));
		this.tuesday.setSelected(weekdays.contains(WeekDay.TUESDAY));
		this.wednesday.setSelected(weekdays.contains(WeekDay.WEDNESDAY));
		this.thursday.setSelected(weekdays.contains(WeekDay.THURSDAY));
		this.friday.setSelected(weekdays.contains(WeekDay.FRIDAY));
		this.saturday.setSelected(weekdays.contains(WeekDay.SATURDAY));
		this.sunday.setSelected(weekdays.contains(WeekDay.SUNDAY));
	}
	
	public void setEnablings(Set<WeekDay> weekdays) {
		// Days absent from the set are disabled and an empty set disables all seven; the ticked
		// state is not changed.
		this.monday.setEnabled(weekdays.contains(WeekDay.MONDAY));
		this.tuesday.setEnabled(weekdays.contains(WeekDay.TUESDAY));
		this.wednesday.setEnabled(weekdays.contains(WeekDay.WEDNESDAY));
		this.thursday.setEnabled(weekdays.contains(WeekDay.THURSDAY));
		this.friday.setEnabled(weekdays.contains(WeekDay.FRIDAY));
		this.saturday.setEnabled(weekdays.contains(WeekDay.SATURDAY));
		this.sunday.setEnabled(weekdays.contains(WeekDay.SUNDAY));
	}
}
