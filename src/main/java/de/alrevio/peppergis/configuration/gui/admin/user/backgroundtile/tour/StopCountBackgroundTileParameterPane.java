/*
 * Builds the Swing form that edits a StopCountBackgroundTileParameter: a service, a day count and
 * a without-tour flag, each shown as a label-and-field row in a two-column SpringLayout grid.
 * buildLayout creates the fields from the incoming parameter and from the service list in the
 * cache, and keeps them in fields that setEditable and getParam later use. A local WidthUnifier
 * collects each field as it is added and unifies their widths once all three are in. getParam
 * rebuilds the parameter from the current service, spinner value and checkbox state.
 */
package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.tour;

import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.tour.StopCountBackgroundTileParameter;
import de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile.AbstractBackgroundTileConfigurationPane;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.apache.commons.lang.builder.EqualsBuilder;

public class StopCountBackgroundTileParameterPane
		extends AbstractBackgroundTileConfigurationPane<StopCountBackgroundTileParameter> {
	private static final long serialVersionUID = 3173662835530158951L;

	private ServiceComboBox service;

	private JSpinner calendarDay;

	private JCheckBox withoutTour;

	public StopCountBackgroundTileParameterPane(final StopCountBackgroundTileParameter t,
			final BackgroundTileParameterCache cache) {
		super(new BorderLayout(), t, cache);
	}

	@Override
	protected void buildLayout(final StopCountBackgroundTileParameter t, final BackgroundTileParameterCache cache) {
		final JPanel innerPanel = new JPanel(new SpringLayout());
		final WidthUnifier widthUnifier = new WidthUnifier();
		int rowCount = 0;

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service")));
		final List<ServiceModel> services = cache.getServices();
		// An anonymous subclass, so the box's empty entry shows the resolved "all" message.
		service = new ServiceComboBox(services, true) {
			private static final long serialVersionUID = -4129417591520719118L;

			@Override
			protected String getEmptyItemString() {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
			}
		};
		final Long serviceId = t.getServiceId();
		// Matches the stored service id against each service with EqualsBuilder, which is
		// null-safe. If none matches, the box keeps its initial selection.
		final ServiceModel service = services.stream()
				.filter(s -> new EqualsBuilder().append(serviceId, s.getId()).isEquals()).findAny().orElse(null);
		if (service != null) {
			this.service.setSelectedValue(service);
		}
		widthUnifier.add(this.service);
		innerPanel.add(this.service);
		rowCount++;

		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.days")));
		// A day offset starting at 0 and stepping by 1 within -31 to 31. A null stored count keeps
		// the spinner at 0.
		calendarDay = new JSpinner(new SpinnerNumberModel(0, -31, 31, 1));
		final Integer calendarDay = t.getCalendarDayCount();
		if (calendarDay != null) {
			this.calendarDay.setValue(calendarDay);
		}
		widthUnifier.add(this.calendarDay);
		innerPanel.add(this.calendarDay);
		rowCount++;

		innerPanel
				.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.withoutTour")));
		withoutTour = new JCheckBox();
		// setSelected takes a primitive boolean, so the Boolean from the parameter, which may be
		// null, goes through nullToFalse first.
		withoutTour.setSelected(PrimitiveUtil.nullToFalse(t.getWithoutTour()));
		widthUnifier.add(withoutTour);
		innerPanel.add(withoutTour);
		rowCount++;

		widthUnifier.unifyWidth();

		PeppergisGuiConstants.makeCompactGrid(innerPanel, rowCount, 2);
		add(innerPanel, BorderLayout.NORTH);
	}

	@Override
	public void setEditable(final boolean b) {
		service.setEnabled(b);
		calendarDay.setEnabled(b);
		withoutTour.setEnabled(b);
	}

	@Override
	protected StopCountBackgroundTileParameter getParam() {
		final ServiceModel service = this.service.getSelectedItem();
		// A null selection yields a null service id instead of a NullPointerException, so having
		// no chosen service is passed on as null.
		return new StopCountBackgroundTileParameter(service == null ? null : service.getId(),
				(Integer) this.calendarDay.getValue(), withoutTour.isSelected());
	}
}
