/*
 * Edits a RelativeTimePeriod in a single row: a gap spinner followed by mutually exclusive day and
 * week radio buttons. The constructor copies the given period into the controls, and
 * getRelativeTimePeriod builds a new period from their current state.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.RelativeTimePeriod;
import de.alrevio.peppergis.client.util.backgroundtile.RelativeTimePeriod.PeriodType;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class RelativeTimePeriodConfigurationPane extends JPanel {
	
	/**
	 * SerialId
	 */
	private static final long serialVersionUID = 3281636090507382080L;

	private JRadioButton day;
	private JRadioButton week;
	private JSpinner gap;
	
	public RelativeTimePeriodConfigurationPane(RelativeTimePeriod relativePeriodStart) {
		super(new BorderLayout());
		buildLayout(relativePeriodStart);
	}
	
	
	private void buildLayout(RelativeTimePeriod relativeTimePeriod) {
		JPanel sub = new JPanel(new SpringLayout());

		Integer relHour = null;
		// With null as both minimum and maximum the spinner has no bounds; it starts at the
		// period's gap and steps by 1.
		gap = new JSpinner(new SpinnerNumberModel(Integer.valueOf(relativeTimePeriod.getGap()), relHour, relHour, Integer.valueOf(1)));
		SwingUtils.enlargePreferredWidth(gap, 50);
		sub.add(gap);
		
		// The group lets at most one of day and week be selected.
		ButtonGroup bg = new ButtonGroup();
		
		day = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeriodType.DAY));
		sub.add(day);
		bg.add(day);

		week = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeriodType.WEEK));
		sub.add(week);
		bg.add(week);
		
		// The period and its type must be non-null, since a switch on a null enum throws
		// NullPointerException.
		switch(relativeTimePeriod.getPeriodType()) {
		case DAY: day.setSelected(true);break;
		case WEEK: week.setSelected(true);break;
		}

		// One row of three cells, in add order: gap, day, week.
		PeppergisGuiConstants.makeCompactGrid(sub, 1, 3);
		add(sub, BorderLayout.WEST);
	}


	public void setEditable(boolean isEditable) {
		day.setEnabled(isEditable);
		week.setEnabled(isEditable);
		gap.setEnabled(isEditable);
	}
	
	
	public RelativeTimePeriod getRelativeTimePeriod() {
		// If neither button is selected, the new period gets a null type.
		PeriodType periodType = null;
		if(day.isSelected()) {
			periodType = PeriodType.DAY;
		}else if(week.isSelected()) {
			periodType = PeriodType.WEEK;
		}
		return new RelativeTimePeriod(periodType, (int) gap.getValue());
	}
}
