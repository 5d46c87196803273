/*
 * Shows two labelled date pickers in a two-row grid for entering a used-holiday period, seeded
 * with the given start and end dates. getStartDate and getEndDate each return the current
 * selection of their own picker.
 */
package de.alrevio.peppergis.client.deliverer.holiday;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.DatePicker;
import de.alrevio.util.swing.SpringUtilities;

import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AddUsedHolidayPane extends JPanel {
	private DatePicker startDate;
	private DatePicker endDate;

	public AddUsedHolidayPane(Date initStartDate, Date initEndDate) {
		super(new SpringLayout());
		buildLayout(initStartDate,initEndDate);
	}
	
	private void buildLayout(Date initStartDate, Date initEndDate) {
		int rowCount = 0;
		
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate")));
		startDate = new DatePicker(initStartDate);
		add(startDate);
		rowCount++;
		
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.endDate")));
		endDate = new DatePicker(initEndDate);
		add(endDate);
		rowCount++;
		
		// The two label and picker pairs yield a 2 by 2 grid, which only lines up while each row
		// adds its label before its picker.
		SpringUtilities.makeCompactGrid(this, rowCount, 2, 5, 5, 5, 5);
	}

	public Date getStartDate() {
		return startDate.getSelectedItem();
	}
	
	public Date getEndDate() {
		return endDate.getSelectedItem();
	}
	
}
