/*
 * Exports time wages for one area layer over a range of days, optionally returning the files so
 * they can be saved locally. actionPerformed builds a non-modal dialog with a layer combo and
 * start and end date spinners. Save turns the range into a set of whole-day dates and calls
 * doExport. doExport starts the export through an AbstractAsynchronousDialog and passes the DTO to
 * handleResult, but only when the Boolean in the run result is false. handleResult shows either
 * the error messages, or saves the files if returnResult is set and then shows a log of the
 * successful and failed shortcuts.
 */
package de.alrevio.peppergis.wage.action;

import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tupel;

/**
 * This class is used for exporting the time wage.
 */
public class ExportTimeWageAction extends AbstractAction {
	private static final long serialVersionUID = -3453671621376910124L;
	private ModelEnviroment modelEnviroment;
	private Component parent;
	/**
	 * Used twice: it is sent to the server with the export request, and it decides whether
	 * handleResult saves the returned content.
	 */
	private boolean returnResult;

	/**
	 * Creates a new <code>ExportTimeWageAction</code> with <code>title</code> as name of this action
	 * 
	 * @param titel
	 *            This <code>Action</code>'s name
	 * @param modelEnviroment
	 *            the <code>ModelEnviroment</code>
	 * @param parent
	 *            the parent component
	 * @param returnResult
	 *            whether the exported files are returned and saved
	 */
	public ExportTimeWageAction(String titel, ModelEnviroment modelEnviroment, Component parent, boolean returnResult) {
		super(titel);
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
		this.returnResult = returnResult;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final JDialog dialog = new JDialog();
		try {
			// The icon is read from the classpath on each call; a read failure becomes a
			// RuntimeException and stops the action before any dialog is shown.
			dialog.setIconImage(ImageIO.read(ExportTimeWageAction.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// Uses the title given to the constructor, stored by AbstractAction under NAME.
		dialog.setTitle((String) super.getValue(NAME));

		JPanel centerPane = new JPanel(new SpringLayout());

		JLabel areaLayerLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer") + ":");
		centerPane.add(areaLayerLabel);
		final DefaultComboBoxModel areaLayerComboBoxModel = createAreaLayerComboBoxModel();
		// With nothing selected, selectedLayer is null, and save keeps the dialog open until a
		// layer is chosen.
		areaLayerComboBoxModel.setSelectedItem(null);
		centerPane.add(new JComboBox(areaLayerComboBoxModel));

		centerPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate")));
		// Both spinners start at today with no bounds, so the end date may lie before the start;
		// the date loop below still yields at least the start day in that case.
		final JSpinner startDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		startDateSpinner.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		JSpinner.DateEditor startEditor = new JSpinner.DateEditor(startDateSpinner, FormUtil.DATEFORMAT);
		startDateSpinner.setEditor(startEditor);
		centerPane.add(startDateSpinner);

		centerPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.endDate")));
		final JSpinner endDateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
		endDateSpinner.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
		JSpinner.DateEditor endEditor = new JSpinner.DateEditor(endDateSpinner, FormUtil.DATEFORMAT);
		endDateSpinner.setEditor(endEditor);
		centerPane.add(endDateSpinner);

		// Three rows by two columns match the three label and field pairs; keep the row count in
		// step with the pairs added above.
		SpringUtilities.makeCompactGrid(centerPane, 3, 2, 5, 5, 5, 5);

		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save")) {
			private static final long serialVersionUID = -6566029355912572239L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Layername
				String selectedLayer = (String) areaLayerComboBoxModel.getSelectedItem();
				if (selectedLayer == null) {
					return;
				}
				dialog.dispose();

				// Start- und Enddatum zu TimeUtil.DAY-Daten machen
				Date start = (Date) startDateSpinner.getValue();
				start = TimeUtil.normalize(start);
				Date end = (Date) endDateSpinner.getValue();
				// Moving the end to the last second of its day makes the loop below include the
				// end day itself.
				end = TimeUtil.setTime(end, 23, 59, 59);

				// Alle Daten dazwischen bestimmen
				Set<Date> dates = new HashSet<Date>();
				// A do-while adds the start before the first check, so one date is always sent.
				// Example: start at the beginning of day 1 and end at day 3, 23:59:59 gives days
				// 1, 2 and 3; after day 3 the next value is day 4, which is not before the end, so
				// the loop stops.
				do {
					dates.add(start);
					start = TimeUtil.add(start, Calendar.DAY_OF_MONTH, 1);
				} while (start.before(end));

				// Export starten
				doExport(selectedLayer, dates);
			}

		}));
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -5138769151459307689L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		}));

		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pane.add(centerPane, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);
		dialog.getContentPane().add(pane, BorderLayout.CENTER);
		dialog.pack();
		SwingUtils.center(dialog, parent);
		dialog.setVisible(true);

	}

	private DefaultComboBoxModel createAreaLayerComboBoxModel() {
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		Collection<String> areaLayers = wageCaller.fetchAreaLayersFromHistoryAreaTour();
		return new DefaultComboBoxModel(areaLayers.toArray());
	}
	
	/**
	 * Runs on the caller's thread after the options dialog is disposed; any exception from the
	 * asynchronous run is caught and shown in an ExceptionMessageDialog instead of being
	 * propagated.
	 */
	private void doExport(final String selectedLayer, final Set<Date> dates) {
		// Export starten und Modal Report anzeigen
		AbstractAsynchronousDialog<WageExportDto> dialog = new AbstractAsynchronousDialog<WageExportDto>(SwingUtils.findWindowParent(parent), ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.export"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"),
				1, true, modelEnviroment) {

			private static final long serialVersionUID = -3612094400565920716L;

			@Override
			protected AsynchronousDto<WageExportDto> getAsynchronousDto(String token) {
				return getModelEnviroment().getAllCaller().getAsynchronousCaller().getExportTimeWageResult(token);
			}

			@Override
			protected String startAsynchronous() {
				// The single chosen layer is wrapped in a one-element set, because the export call
				// takes a collection of layers.
				return getModelEnviroment().getAllCaller().getAsynchronousCaller().exportTimeWage(Collections.singleton(selectedLayer), dates,
						ExportTimeWageAction.this.returnResult);
			}

		};
		try {
			Tupel<WageExportDto, Boolean> result = dialog.run();
			// When the Boolean is true, nothing further is shown.
			if (!result.getElement2()) {
				handleResult(result.getElement1());
			}
		} catch(Exception e) {
			Image image;
			try {
				// Reloads the same icon for the exception dialog; if it cannot be read, a
				// RuntimeException replaces the original exception.
				image = ImageIO.read(ExportTimeWageAction.class.getResourceAsStream("/images/pepper.png"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(SwingUtils.findWindowParent(parent), e, image);
			exceptionMessageDialog.setVisible(true);
		}
	}
	
	/**
	 * Kann ErrorMessageDialog oder Protokoll anzeigen, falls der Export erfolgreich war
	 */
	private void handleResult(WageExportDto dto) {
		// A null error list or one without errors counts as success; in the error case no files
		// are saved and no log is shown.
		ErrorMessages errorMessages = dto.getErrorMessages();
		if (errorMessages != null && errorMessages.hasErrors()) {
			Image image;
			try {
				image = ImageIO.read(ExportTimeWageAction.class.getResourceAsStream("/images/pepper.png"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			ErrorMessageDialog error = new ErrorMessageDialog(SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver(), errorMessages, image);
			error.setVisible(true);
		} else {
			if (returnResult) {
				// Result speichern
				try {
					// Saving happens before the log is built; an IOException is wrapped, so the
					// log does not appear if saving fails.
					FileUtil.saveFiles(dto.getContent(), parent);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			
			// Erfolgreich oder Fehlgeschlagen-Protokoll
			StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.export.successful") + ":\n");
			// Each shortcut goes on its own line under a resolved heading; the failed list below
			// gets its own heading, separated by a blank line.
			for (String shortcut : dto.getSuccessFullShortcuts()) {
				sb.append("\n" + shortcut);
			}
			
			sb.append("\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("messages.error.timeWageFile.exists") + ":\n");
			for (String shortcut : dto.getFailedShortcuts()) {
				sb.append("\n" + shortcut);
			}
			
			// Read-only, 20 rows by 100 columns, and placed in a scroll pane so long shortcut
			// lists stay scrollable inside the message dialog.
			JTextArea prot = new JTextArea(sb.toString(), 20, 100);
			prot.setEditable(false);
			// The dialog title is the literal "Protokoll" and is not resolved through the message
			// resolver.
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), new JScrollPane(prot), "Protokoll", JOptionPane.PLAIN_MESSAGE);
		}
	}

}
