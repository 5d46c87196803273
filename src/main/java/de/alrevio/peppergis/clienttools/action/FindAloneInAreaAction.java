/*
 * Lets the user choose object types, a distance, a count and a date, then runs a server-side
 * search over the given areas and saves what it returns. process builds a sub dialog whose save
 * button reads the selections when it is clicked. It starts the search through an
 * AbstractAsynchronousDialog and hands the returned file contents and error messages back to the
 * export action. Cancelling or closing the window disposes the sub dialog and closes the inherited
 * modelEnviroment; a successful save does the same, in two steps. The areas collection passed to
 * process is captured and sent unchanged to the search.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.TourExportDto;
import de.alrevio.peppergis.dto.exporter.TourExportFormat;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.peppergis.type.areatourtype.AreaTourType;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class FindAloneInAreaAction extends AbstractAreaAction {
	private static final long serialVersionUID = -4430288057211396890L;

	public FindAloneInAreaAction(final String titel, final ModelEnviroment modelEnviroment) {
		super(titel, false, null, modelEnviroment);
	}

	@Override
	protected void process(final Collection<AreaObjectModel> areas, final BusyDialog busyDialog) {

		// The inherited dialog is the owner, and the sub dialog is later centred over it.
		final JDialog subDialog = new JDialog(dialog);
		try {
			// A failure to read the icon is rethrown unchecked, so the sub dialog is then never
			// shown.
			subDialog.setIconImage(ImageIO.read(FindAloneInAreaAction.class.getResourceAsStream("/images/pepper.png")));
		} catch (final IOException ex) {
			throw new RuntimeException(ex);
		}
		final Box centerBox = Box.createVerticalBox();

		final JPanel typePane = new JPanel(new FlowLayout());

		final JCheckBox parcelType =
			new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"));
		typePane.add(parcelType);

		final JCheckBox parcelWithoutSubType = new JCheckBox("Geb\u00e4ude ohne Abo");
		typePane.add(parcelWithoutSubType);

		final JCheckBox subscriptionlType =
			new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscriptions"));
		typePane.add(subscriptionlType);
		centerBox.add(typePane);

		// Labels and inputs are added in pairs, filling the three rows left to right: distance,
		// count, date.
		final JPanel settingPane = new JPanel(new GridLayout(3, 2));
		settingPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		settingPane.add(new JLabel("Min. Entfernung (Meter)"));

		// maxDistance holds the value labelled as a minimum distance in metres, starting at 500; a
		// minimum of 1 rejects zero and negative entries.
		final NumberFormatter formatterDistance = new NumberFormatter();
		formatterDistance.setMinimum(1);
		final JFormattedTextField maxDistance = new JFormattedTextField(formatterDistance);
		maxDistance.setValue(500);
		settingPane.add(maxDistance);

		settingPane.add(new JLabel("Max. Anzahl"));
		final NumberFormatter formatterPoints = new NumberFormatter();
		formatterPoints.setMinimum(1);
		final JFormattedTextField maxPoints = new JFormattedTextField(formatterPoints);
		maxPoints.setValue(1);
		settingPane.add(maxPoints);

		settingPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		final CalendarDatePicker datePicker = new CalendarDatePicker();
		settingPane.add(datePicker);
		centerBox.add(settingPane);

		final JPanel reviewTypePane = new JPanel(new FlowLayout());
		// Its selected value, initially CSV, is sent to the search as the export format.
		final EnumComboBox<TourExportFormat> tourExportTypeComboBox =
			new EnumComboBox<TourExportFormat>(TourExportFormat.class, false, TourExportFormat.CSV);
		reviewTypePane.add(tourExportTypeComboBox);

		final JPanel buttonPane = new JPanel(new FlowLayout());
		// The save action is built with the extension "csv"; its getContent does the whole search
		// and returns a Tripel of the content map, the error messages and null.
		buttonPane.add(new JButton(new AbstractExportFileAction<Object, Object>(ModelEnviroment.getMessageResolver()
			.resolveMessage("messages.default.save"), getParent(), "csv") {
			private static final long serialVersionUID = 8402693600289836342L;

			@Override
			protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(final Object o) throws ClientExportException {

				// Each ticked box adds one type with the DEFAULT calculation; with no box ticked,
				// an empty set is still sent.
				final Set<AreaTourType> allowedAreaTourTypes = new HashSet<AreaTourType>();
				if (parcelType.isSelected()) {
					allowedAreaTourTypes.add(new AreaTourType(AreaObjectType.PARCEL, AreaCalculationType.DEFAULT));
				}
				if (parcelWithoutSubType.isSelected()) {
					allowedAreaTourTypes.add(new AreaTourType(AreaObjectType.PARCEL_WITHOUT_SUBSCRIPTION, AreaCalculationType.DEFAULT));
				}
				if (subscriptionlType.isSelected()) {
					allowedAreaTourTypes.add(new AreaTourType(AreaObjectType.SUBSCRIPTION, AreaCalculationType.DEFAULT));
				}

				// The sub dialog is disposed before the search starts, but its components keep
				// their state, so startAsynchronous can still read the fields and the date picker
				// afterwards.
				subDialog.dispose();
				final List<TourExportDto> tourExportDtos = new LinkedList<TourExportDto>();

				// startAsynchronous starts the search and returns its token; getAsynchronousDto
				// fetches the result for a token from the same caller.
				final AbstractAsynchronousDialog<TourExportDto> asynchronousDialog =
					new AbstractAsynchronousDialog<TourExportDto>(SwingUtils.findWindowParent(getParent()), ModelEnviroment
						.getMessageResolver().resolveMessage("messages.area.tour.findDistance"), ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.pleaseWait"), 0, FindAloneInAreaAction.this.modelEnviroment) {
						private static final long serialVersionUID = -9010756475037313167L;

						@Override
						protected AsynchronousDto<TourExportDto> getAsynchronousDto(final String token) {
							return FindAloneInAreaAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller()
								.getFindAloneInAreaResult(token);
						}

						@Override
						protected String startAsynchronous() {
							// The casts expect both formatted fields to hold Integer values; they
							// start as Integer 500 and 1.
							return FindAloneInAreaAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller().findAloneInArea(areas,
								allowedAreaTourTypes, tourExportTypeComboBox.getSelectedValue(), null, (Integer) maxDistance.getValue(),
								(Integer) maxPoints.getValue(), false, datePicker.getSelectedItem());
						}
					};
				try {
					// Only the first element of the returned Tupel is used; the Boolean is
					// ignored.
					final Tupel<TourExportDto, Boolean> tourExportDto = asynchronousDialog.run();
					tourExportDtos.add(tourExportDto.getElement1());
				} catch (final Exception e) {
					// ClientExportException is passed on as the declared type, other unchecked
					// exceptions as they are, and checked ones are wrapped.
					if (e instanceof ClientExportException) {
						throw (ClientExportException) e;
					} else if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					} else {
						throw new RuntimeException(e);
					}
				}
				// Closed only after the result is in hand, so the environment stays open while the
				// search runs.
				FindAloneInAreaAction.this.modelEnviroment.close();
				// The list holds exactly the one DTO added above.
				return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(tourExportDtos.get(0).getContent(), tourExportDtos.get(0)
					.getErrorMessages(), null);
			}
		}));

		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -5138769151459307689L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Cancel disposes the sub dialog and closes the environment, just as closing the
				// window does.
				subDialog.dispose();
				FindAloneInAreaAction.this.modelEnviroment.close();
			}
		}));

		subDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				subDialog.dispose();
				FindAloneInAreaAction.this.modelEnviroment.close();
			}
		});

		final JPanel pane = new JPanel(new BorderLayout());
		pane.add(centerBox, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);

		subDialog.getContentPane().add(pane, BorderLayout.CENTER);

		subDialog.pack();
		SwingUtils.centerDialog(subDialog, dialog);
		subDialog.setVisible(true);

	}

	@Override
	protected String getWarn(final int size) {
		// size is the number of areas the search would cover; it is placed in the confirmation
		// question.
		return "Wollen Sie die Suche in allen Gebieten " + size + " durchf\u00fchren?";
	}

	@Override
	protected String getResult() {
		return "Die Liste wurden gespeichert.";
	}
}
