/*
 * Shows a modal dialog with tabs for one deliverer's general details, address, employment and
 * wage, which can be opened read-only or editable. When editable, the constructor opens an undo
 * transaction. getMainComponent then creates any missing employment or reward model, commits that
 * setup as its own undo step and opens a second transaction. The OK action finishes that second
 * transaction and the Cancel action rolls it back. Each form field is built through
 * ClientSwingUtil with a Holder around the model it edits and a property name, and createAndShow
 * builds, packs, centers and shows the dialog.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.mobile.AccountModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.DelivererEmploymentModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModelImpl;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class DelivererEmploymentDialog extends CommonDialog {

	private static final long serialVersionUID = 553075797926733219L;

	private ModelEnviroment modelEnviroment;
	private DelivererModel deliverer;
	/**
	 * Fixed at construction and used in two ways: it sets whether fields accept input, and it sets
	 * whether undo transactions are opened. The OK and Cancel actions touch the undo manager only
	 * when this is true, which matches the constructor opening a transaction only in that case.
	 */
	private boolean editable;

	public DelivererEmploymentDialog(Window parent,
			final ModelEnviroment modelEnviroment,
			final DelivererModel delivererModel, boolean editable) {
		// The title resolves a message from the deliverer number, with null turned into an empty
		// string, and the deliverer's name.
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"gui.deliverer.delivererWithNumber",
								StringUtil.nullToEmpty(delivererModel
										.getDelivererNumber()),
								DelivererModelUtil.getName(delivererModel)),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.deliverer = delivererModel;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		// getMainComponent, when editable, finishes a transaction, so one must already be open by
		// the time it runs.
		if (this.editable) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		super.buildLayout();
	}

	@Override
	protected Component getMainComponent() {
		final JTabbedPane mainPane = new JTabbedPane();

		mainPane.addTab(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.information"), createDefaultPane());
		mainPane.addTab(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"address.address"), createAddressPane());
		DelivererEmploymentModel employment = deliverer.getEmployment();
		// The reward is looked up for the current date. In read-only mode a missing reward or
		// employment is not created, so the matching tab below is simply left out.
		DelivererRewardModel reward = DelivererModelUtil.getReward(deliverer, new Date());
		if (editable) {
			if (employment == null) {
				employment = new DelivererEmploymentModelImpl();
				employment.setDeliverer(deliverer);
			}
			if (reward == null) {
				reward = new DelivererRewardModelImpl();
				reward.setDeliverer(deliverer);
			}
			// Commits the creation of the missing models under its own label, then opens a fresh
			// transaction for the user's edits. OK later finishes this fresh transaction and
			// Cancel rolls it back.
			modelEnviroment.getUndoManager().finishTransaction(
					"Initalisieren Fahrer-Einsatz - "
							+ deliverer.getDelivererNumber());
			modelEnviroment.getUndoManager().startTransaction();
		}
		if (employment != null) {
			mainPane.addTab(
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.deliverer.employment"),
					createEmploymentsPane());
		}
		if (reward != null) {
			mainPane.addTab(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.deliverer.wage"),
					createWagePane(reward));
		}
		return mainPane;
	}

	private Component createWagePane(DelivererRewardModel reward) {
		JPanel pane = new JPanel(new SpringLayout());

		// The Holder wraps the reward so the text field can be tied to the HourReward property of
		// this model.
		Holder<DelivererRewardModel> object = new Holder<DelivererRewardModel>(
				reward);

		pane.add(createLabel("messages.reward.hourReward"));
		JTextField hourReward = ClientSwingUtil
				.<DelivererRewardModel> createParameterTextField(
						10,
						ClientFormUtil.getNumberString(reward.getHourReward()),
						editable,
						"HourReward",
						object, this);
		pane.add(hourReward);

		// Lays out 1 row by 2 columns with 5 px offsets and padding. The row count must equal the
		// number of label/field pairs added.
		SpringUtilities.makeCompactGrid(pane, 1, 2, 5, 5, 5, 5);
		return ClientSwingUtil.createPanelForComponent(pane, null,
				BorderLayout.NORTH);
	}

	private Component createEmploymentsPane() {
		// Reads the employment from the deliverer again rather than taking the model built in
		// getMainComponent. It must be non-null here, because getEmploymentRadius is called on it
		// directly.
		DelivererEmploymentModel employment = deliverer.getEmployment();
		Holder<DelivererEmploymentModel> object = new Holder<DelivererEmploymentModel>(
				employment);
		JPanel pane = new JPanel(new SpringLayout());
		pane.add(createLabel("messages.deliverer.employmentRadius"));
		JTextField radius = ClientSwingUtil
				.<DelivererEmploymentModel> createParameterTextField(
						20,
						ClientFormUtil.getNumberString(employment.getEmploymentRadius()),
						editable,
						"EmploymentRadius",
						object, this);
		pane.add(radius);

		pane.add(createLabel("messages.default.humanFactor"));
		// The array is sized by countFactors but filled from the sorted factor list. That list
		// must not hold more entries than countFactors, or the loop overruns the array; if it
		// holds fewer, the trailing items stay null.
		String[] factorItems = new String[employment.countFactors()];
		List<DelivererFactorModel> factorModels = DelivererModelUtil
				.getSortedDelivererFactors(deliverer);
		int i = 0;
		for (DelivererFactorModel factor : factorModels) {
			// Each entry reads as the street factor, then " / ", the mission factor, then " - "
			// and the last modified date.
			factorItems[i] = ClientFormUtil.getNumberString(factor.getStreetFactor()) + " / "
					+ ClientFormUtil.getNumberString(factor.getMissionFactor()) + " - "
					+ ClientFormUtil.dateToString(factor.getLastModifiedDate());
			i++;
		}
		JComboBox factors = new JComboBox(factorItems);
		pane.add(factors);

		// Two label/field pairs here, radius and factors, so the grid has 2 rows.
		SpringUtilities.makeCompactGrid(pane, 2, 2, 5, 5, 5, 5);
		return ClientSwingUtil.createPanelForComponent(pane, null,
				BorderLayout.NORTH);
	}

	private Component createAddressPane() {
		// Requires the deliverer to have a POI today; the POI holds its parcel.
		return new ParcelAddressPane(DelivererModelUtil.getPoi(deliverer, new Date()).getParcel(),
				modelEnviroment, false, false);
	}

	private Component createDefaultPane() {
		Holder<DelivererModel> object = new Holder<DelivererModel>(deliverer);
		JPanel pane = new JPanel(new SpringLayout());

		pane.add(createLabel("messages.delivererNumber"));
		// The deliverer number is passed false, so it stays read-only even when the dialog is
		// editable.
		JTextField delivererNumber = ClientSwingUtil
				.<DelivererModel> createParameterTextField(
						40,
						deliverer.getDelivererNumber(),
						false,
						"DelivererNumber",
						object, this);
		pane.add(delivererNumber);

		pane.add(createLabel("messages.default.name"));
		JTextField name = ClientSwingUtil
				.<DelivererModel> createParameterTextField(
						20,
						DelivererModelUtil.getName(deliverer),
						editable,
						"Name",
						object, this);
		pane.add(name);

		pane.add(createLabel("messages.default.accounts"));
		AccountModel account = deliverer.getAccount();
		// The combo holds at most one entry, the login of the deliverer's account, and is empty
		// when there is no account.
		JComboBox accounts = new JComboBox(account == null ? new String[0] : new String[] { account.getLogin() });
		pane.add(accounts);

		pane.add(createLabel("messages.user.phone"));
		JTextField phone = ClientSwingUtil
				.<DelivererModel> createParameterTextField(
						20,
						deliverer.getPhoneNumber(),
						editable,
						"PhoneNumber",
						object, this);
		pane.add(phone);

		pane.add(createLabel("messages.mobileNumber"));
		JTextField mobile = ClientSwingUtil
				.<DelivererModel> createParameterTextField(
						20,
						deliverer.getMobileNumber(),
						editable,
						"MobileNumber",
						object, this);
		pane.add(mobile);

		pane.add(createLabel("messages.user.email"));
		JTextField email = ClientSwingUtil
				.<DelivererModel> createParameterTextField(
						20,
						deliverer.getEmail(),
						editable,
						"Email",
						object, this);
		pane.add(email);

		// Six label/field pairs were added above, hence 6 rows. Adding or removing a field means
		// changing this count.
		SpringUtilities.makeCompactGrid(pane, 6, 2, 5, 5, 5, 5);
		return ClientSwingUtil.createPanelForComponent(pane, null,
				BorderLayout.NORTH);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -4070510918061226363L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// In editable mode the edit transaction is closed under a message naming the
				// deliverer number and name before the dialog is disposed.
				if (editable) {
					String s = ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.delivererEdited",
									deliverer.getDelivererNumber(),
									DelivererModelUtil.getName(deliverer));
					modelEnviroment.getUndoManager().finishTransaction(s);
				}
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -6666981717422203934L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (editable) {
					// Undoes the edits made since the second transaction opened. Models created in
					// getMainComponent were already committed separately, so they are not part of
					// this rollback.
					modelEnviroment.getUndoManager().rollbackTransaction();
					// Cleared after the rollback so the dialog no longer refers to the deliverer.
					deliverer = null;
				}
				dispose();
			}
		};
	}

	private JLabel createLabel(String key) {
		final JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		// Top alignment keeps each label level with the first line of its field when the row is
		// taller than the label.
		label.setVerticalAlignment(SwingConstants.TOP);
		return label;
	}

	public static void createAndShow(DelivererModel deliverer,
			ModelEnviroment modelEnviroment, boolean editable, Window parent) {
		final DelivererEmploymentDialog dialog = new DelivererEmploymentDialog(
				parent, modelEnviroment, deliverer, editable);
		// Packing first gives the dialog its final size, so centering over the parent uses real
		// dimensions. Because the dialog is application-modal, setVisible blocks until OK or
		// Cancel disposes it.
		dialog.pack();
		SwingUtils.center(dialog, parent);
		dialog.setVisible(true);
	}

}
