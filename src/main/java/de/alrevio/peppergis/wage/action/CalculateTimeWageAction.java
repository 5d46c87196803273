/*
 * Lets the user pick an area layer, a date range and two options, then has the server calculate
 * time wages in the background and hands the resulting files to a CSV save action. actionPerformed
 * builds a new dialog on every call, loading the layer list from the WageCaller through
 * createAreaLayerComboBoxModel. The save button is an AbstractExportFileAction whose getContent
 * closes the options dialog and runs an AbstractAsynchronousDialog. That dialog's
 * startAsynchronous reads the widgets into a CalculateTimeWageParameter and returns a token, and
 * getAsynchronousDto fetches the result for a token. The content map and error messages of the
 * result become the first two elements of the Tripel given back to the export action.
 */
package de.alrevio.peppergis.wage.action;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.wage.CalculateTimeWageParameter;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * This class is used for calculating the wage.
 */
public class CalculateTimeWageAction extends AbstractAction {
	private static final long serialVersionUID = -3453671621376910124L;
	/**
	 * Supplies the callers for both the layer list and the asynchronous calculation; protected so
	 * subclasses can reach it as well.
	 */
	protected ModelEnviroment modelEnviroment;
	/**
	 * Only used to locate the enclosing window, which owns the export action.
	 */
	protected Component parent;

	/**
	 * Creates a new <code>CalculateTimeWageAction</code> with <code>title</code> as name of this action
	 * 
	 * @param titel
	 *            This <code>Action</code>'s name
	 * @param modelEnviroment
	 *            the <code>ModelEnviroment</code>
	 * @param parent
	 *            the parent component
	 */
	public CalculateTimeWageAction(String titel, ModelEnviroment modelEnviroment, Component parent) {
		super(titel);
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Resolved once per invocation and passed to the export action together with the "csv"
		// argument.
		Window window = SwingUtils.findWindowParent(parent);

		// Created without an owner; it is never made modal here, so the caller continues as soon
		// as setVisible returns.
		final JDialog dialog = new JDialog();
		dialog.setIconImage(PeppergisConstants.ICON_IMAGE);
		dialog.setTitle(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.list"));

		JPanel optionsPane = new JPanel(new FlowLayout());
		final JCheckBox areaType = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"));
		// Both options start checked, and their states are copied into the parameter only when the
		// calculation starts.
		areaType.setSelected(true);
		optionsPane.add(areaType);
		final JCheckBox deliverersInMoreTable = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1"));
		deliverersInMoreTable.setSelected(true);
		optionsPane.add(deliverersInMoreTable);

		JPanel centerPane = new JPanel(new SpringLayout());

		JLabel areaLayerLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer") + ":");
		centerPane.add(areaLayerLabel);
		final DefaultComboBoxModel areaLayerComboBoxModel = createAreaLayerComboBoxModel();
		// Clears any preselected layer, so the combo starts empty; the selection is read as a
		// String only at start time.
		areaLayerComboBoxModel.setSelectedItem(null);
		centerPane.add(new JComboBox(areaLayerComboBoxModel));

		centerPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.startDate")));
		// No minimum or maximum is set, and the arrow keys move the date by one day; the spinner
		// values are passed to the server as they are, without adjusting the time of day.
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

		// Three rows by two columns match the three label and field pairs added above; adding or
		// removing a pair means changing the row count here, or the grid layout will not fit.
		SpringUtilities.makeCompactGrid(centerPane, 3, 2, 5, 5, 5, 5);

		JPanel buttonPane = new JPanel(new FlowLayout());
		buttonPane.add(new JButton(new AbstractExportFileAction<Object, Object>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"),
				window, "csv") {
			private static final long serialVersionUID = -3966880369136216930L;

			@Override
			protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(Object argument) throws ClientExportException {
				// The options dialog is closed before the long-running calculation starts; its
				// widgets stay readable because the final references captured below are still
				// held.
				dialog.dispose();

				@SuppressWarnings("serial")
				AbstractAsynchronousDialog<WageExportDto> asynchronousDialog = new AbstractAsynchronousDialog<WageExportDto>(
						SwingUtils.findWindowParent(getParent()), ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.settle"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
						1, CalculateTimeWageAction.this.modelEnviroment) {

					private static final long serialVersionUID = -9010756475037313167L;

					@Override
					protected AsynchronousDto<WageExportDto> getAsynchronousDto(String token) {
						// Returns the calculation result that belongs to the token handed out by
						// startAsynchronous.
						return CalculateTimeWageAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller().getCalculateTimeWageResult(token);
					}

					@Override
					protected String startAsynchronous() {
						CalculateTimeWageParameter parameter = new CalculateTimeWageParameter();
						parameter.setAreaTimeWage(areaType.isSelected());
						parameter.setDelivererTimeWage(deliverersInMoreTable.isSelected());
						parameter.setStartDate((Date) startDateSpinner.getValue());
						parameter.setEndDate((Date) endDateSpinner.getValue());
						// The selected layer is passed as the first argument, and the second
						// argument is always null from this dialog.
						return CalculateTimeWageAction.this.modelEnviroment.getAllCaller().getAsynchronousCaller()
								.calculateTimeWage((String) areaLayerComboBoxModel.getSelectedItem(), null, parameter);
					}

				};
				// Only the first two elements are filled; the third stays null, and the Boolean in
				// the run result is not looked at.
				Tripel<Map<String, byte[]>, ErrorMessages, Object> tupel = new Tripel<Map<String, byte[]>, ErrorMessages, Object>(null, null, null);
				try {
					Tupel<WageExportDto, Boolean> exportDto = asynchronousDialog.run();
					tupel.setElement1(exportDto.getElement1().getContent());
					tupel.setElement2(exportDto.getElement1().getErrorMessages());
				} catch (Exception e) {
					// Keeps the declared ClientExportException and unchecked exceptions unchanged
					// and wraps any other checked exception, since getContent may throw only
					// ClientExportException.
					if (e instanceof ClientExportException) {
						throw (ClientExportException) e;
					} else if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					} else {
						throw new RuntimeException(e);
					}
				}

				return tupel;
			}
		}));
		// Closes the dialog without starting any server call.
		buttonPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {
			private static final long serialVersionUID = -5138769151459307689L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		}));

		JPanel pane = new JPanel(new BorderLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pane.add(optionsPane, BorderLayout.NORTH);
		pane.add(centerPane, BorderLayout.CENTER);
		pane.add(buttonPane, BorderLayout.SOUTH);
		dialog.getContentPane().add(pane, BorderLayout.CENTER);
		dialog.pack();
		SwingUtils.resizeToMaxScreenAndFindParent(dialog);
		dialog.setVisible(true);

	}

	/**
	 * Queried fresh on every actionPerformed, so layers added on the server appear the next time
	 * the dialog opens; an empty collection gives an empty combo box.
	 */
	private DefaultComboBoxModel createAreaLayerComboBoxModel() {
		WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
		Collection<String> areaLayers = wageCaller.fetchAreaLayersFromHistoryAreaTour();
		return new DefaultComboBoxModel(areaLayers.toArray());
	}

}
