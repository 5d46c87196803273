/*
 * Builds a three-row form of label and input pairs for holiday settings: a valid-from date, a
 * yearly holiday day count, and a holiday set chosen from all the sets fetched through the model
 * environment's wage caller. The constructor fills each input once from the initial values it is
 * given. After that, the three getters read whatever the user has currently selected, so a caller
 * constructs the pane, shows it and then queries it.
 */
package de.alrevio.peppergis.client.deliverer.holiday;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.util.swing.DatePicker;
import de.alrevio.util.swing.SpringUtilities;

import java.util.Collection;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class AddHolidaySettingsPane extends JPanel {
	private static final long serialVersionUID = 3222833284223455474L;
	private DatePicker datePicker;
	private JSpinner yearHolidayCount;
	private AbstractModelComboBox<WageHolidaySetModel> holidaySet;

	public AddHolidaySettingsPane(ModelEnviroment modelEnviroment,Date initDate, int initYearHolidayCount, WageHolidaySetModel initHolidaySet, Date now) {
		super(new SpringLayout());
		buildLayout(modelEnviroment,initDate, initYearHolidayCount, initHolidaySet, now);
	}
	
	private void buildLayout(ModelEnviroment modelEnviroment, Date initDate, int initYearHolidayCount, WageHolidaySetModel initHolidaySet, Date now) {
		int rowCount = 0;
		
		// Datum
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.validFrom")));
		// A missing or past initial date is replaced by now, so an initial date of last week opens
		// the picker on the current moment.
		if ((initDate == null) || initDate.before(now))
			initDate = now;
		datePicker = new DatePicker(initDate, now, null);
		add(datePicker);
		rowCount++;

		// Anzahl der Tage
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.holiday.holidayCount")));
		// The spinner has a minimum of 0, no maximum and a step of 1; a negative
		// initYearHolidayCount makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException.
		yearHolidayCount = new JSpinner(new SpinnerNumberModel(initYearHolidayCount, 0, null, 1));
		add(yearHolidayCount);
		rowCount++;

		// Feiertagsset
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.holiday.set")));
		Collection<WageHolidaySetModel> wageHolidaySets = modelEnviroment.getAllCaller().getWageCaller().fetchAllWageHolidaySets();
		holidaySet = new AbstractModelComboBox<WageHolidaySetModel>(wageHolidaySets,true) {
			private static final long serialVersionUID = 7587934856445131018L;

			@Override
			protected String getStringRepresentation(WageHolidaySetModel t) {
				return t.getName();
			}
		};
		holidaySet.setSelectedValue(initHolidaySet);
		add(holidaySet);
		rowCount ++;
		
		
		// Components were added row by row, label first and then field, so the three increments
		// give a 3 by 2 grid of six children with 5 pixel offsets and padding.
		SpringUtilities.makeCompactGrid(this, rowCount, 2, 5, 5, 5, 5);
	}
	
	public Date getDate() {
		return datePicker.getSelectedItem();
	}
	
	public int getHolidayDayCount() {
		return (Integer) yearHolidayCount.getValue();
	}
	
	public WageHolidaySetModel getHolidaySet() {
		return holidaySet.getSelectedItem();
	}
	
}
