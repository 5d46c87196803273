/*
 * Builds the Swing form for a TourCostTileParameter, which holds a single month count. buildLayout
 * creates a number spinner, seeds it from the incoming parameter and lays it out as one
 * label-and-field row. setEditable toggles that spinner, and getParam reads its current value into
 * a new parameter.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.staff;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.TourCostTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

public class TourCostBackgroundTileConfigurationPane
		extends AbstractBackgroundTileConfigurationPane<TourCostTileParameter> {
	private static final long serialVersionUID = 6318474993669580703L;

	private JSpinner monthCount;

	public TourCostBackgroundTileConfigurationPane(final TourCostTileParameter t,
			final BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(final TourCostTileParameter t, final BackgroundTileParameterCache cache) {
		final JPanel innerPanel = new JPanel(new SpringLayout());
		int rowCount = 0;

		innerPanel
				.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.months")));
		// Starts at 0 and steps by 1 within -3 to 3. The model holds Integer values, which is what
		// getParam casts back. A stored count of null leaves the spinner at 0.
		monthCount = new JSpinner(new SpinnerNumberModel(0, -3, 3, 1));
		SwingUtils.enlargePreferredWidth(monthCount, 50.0F);
		final Integer calendarWeek = t.getMonthCalendarCount();
		if (calendarWeek != null) {
			monthCount.setValue(calendarWeek);
		}
		innerPanel.add(monthCount);
		rowCount++;

		WidthUnifier.unifyWidth(monthCount);

		// One row of label and spinner, placed at the top of the pane's BorderLayout so it keeps
		// its preferred height.
		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(final boolean b) {
		monthCount.setEnabled(b);
	}

	@Override
	protected TourCostTileParameter getParam() {
		return new TourCostTileParameter((Integer) this.monthCount.getValue());
	}
}
