/*
 * Shows one area deliverer in a modal, tabbed dialog: basic contact data, the staff address valid
 * on a given date, and the employment radius, radius areas and factor history. When the dialog is
 * editable, the constructor opens an undo transaction before the layout is built. OK finishes that
 * transaction under a message naming the deliverer, and Cancel rolls it back, so edits made while
 * the dialog is open are kept or undone together. Editable text fields get a holder around the
 * model and a property name from a shared helper. The static createAndShow builds, packs, centres
 * and shows the dialog.
 */
package de.alrevio.peppergis.client.manager.deliverer;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAddressPane;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererEmploymentModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererFactorModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRadiusAreaModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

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

public class AreaDelivererEmploymentDialog extends CommonDialog {

	private static final long serialVersionUID = 553075797926733219L;

	public AreaDelivererEmploymentDialog(Window parent,
			ModelEnviroment modelEnviroment, AreaDelivererModel delivererModel,
			boolean editable, Date date) {
		// The title is resolved before any field is set. A null deliverer number becomes an empty
		// string in the title.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.deliverer.delivererWithNumber",
				StringUtil.nullToEmpty(delivererModel.getDelivererNumber()),
				DelivererModelUtil.getName(delivererModel)),
				Dialog.ModalityType.APPLICATION_MODAL);
		// The fields are assigned before buildLayout runs because getMainComponent and the pane
		// builders read them. Building the layout earlier would see a null deliverer and date.
		this.deliverer = delivererModel;
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		this.date = date;
		// The transaction is opened only when the dialog is editable, which matches the editable
		// checks in the OK and Cancel actions.
		if (this.editable) {
			modelEnviroment.getUndoManager().startTransaction();
		}
		super.buildLayout();
	}

	private ModelEnviroment modelEnviroment;
	private AreaDelivererModel deliverer;
	private boolean editable;
	private Date date;

	@Override
	protected Component getMainComponent() {
		// The information tab is always present. The address tab is added only when
		// createAddressPane finds a parcel, and the employment tab only when the deliverer has an
		// employment.
		JTabbedPane mainPane = new JTabbedPane();
		mainPane.addTab(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.information"), createDefaultPane());
		Component addressPane = createAddressPane();
		if (addressPane != null) {
			mainPane.addTab(ModelEnviroment.getMessageResolver()
					.resolveMessage("address.address"), addressPane);
		}

		AreaDelivererEmploymentModel employment = deliverer.getEmployment();
		if (employment != null) {
			mainPane.addTab(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.deliverer.employment"),
					createEmploymentsPane());
		}

		return mainPane;
	}

	/**
	 * This assumes the deliverer has a non-null employment. It is reached only through the check
	 * in getMainComponent.
	 */
	private Component createEmploymentsPane() {

		AreaDelivererEmploymentModel employment = deliverer.getEmployment();
		// The holder and the property name "EmploymentRadius" are what the helper gets for the
		// radius field, which is editable only when the dialog is.
		Holder<AreaDelivererEmploymentModel> object = new Holder<AreaDelivererEmploymentModel>(
				employment);

		JPanel pane = new JPanel(new SpringLayout());
		pane.add(createLabel("messages.deliverer.employmentRadius"));
		JTextField radius = ClientSwingUtil.createParameterTextField(20,
				ClientFormUtil.getNumberString(employment
						.getEmploymentRadius()), editable, "EmploymentRadius",
				object, this);
		pane.add(radius);

		pane.add(createLabel("messages.deliverer.radiusAreas"));
		// The radius area combo only displays the area shortcuts, in the order the employment
		// iterates them.
		String[] areaItems = new String[employment.countRadiusAreas()];
		int i = 0;
		for (AreaDelivererRadiusAreaModel factor : employment
				.iterableRadiusAreas()) {
			areaItems[i] = factor.getShortcut();
			i++;
		}
		JComboBox areas = new JComboBox(areaItems);
		pane.add(areas);

		// Each factor becomes one entry in each combo, formatted as number, " - ", then the
		// formatted last-modified date. For example, a street factor of 1.2 shows as "1.2 - "
		// followed by its date, in the sorted order from the util.
		List<AreaDelivererFactorModel> factorModels = DelivererModelUtil
				.getSortedDelivererFactors(deliverer);
		String[] sfs = new String[employment.countFactors()];
		String[] mfs = new String[employment.countFactors()];
		i = 0;
		for (AreaDelivererFactorModel factor : factorModels) {
			sfs[i] = ClientFormUtil.getNumberString(factor.getStreetFactor())
					+ " - "
					+ ClientFormUtil.dateToString(factor.getLastModifiedDate());
			mfs[i] = ClientFormUtil.getNumberString(factor.getMissionFactor())
					+ " - "
					+ ClientFormUtil.dateToString(factor.getLastModifiedDate());
			i++;
		}
		pane.add(createLabel("messages.default.humanFactor.street"));
		pane.add(new JComboBox(sfs));
		pane.add(createLabel("messages.default.humanFactor.mission"));
		pane.add(new JComboBox(mfs));

		// The grid needs exactly 4 rows of 2, one per label/component pair: radius, areas, street
		// factor and mission factor.
		SpringUtilities.makeCompactGrid(pane, 4, 2, 5, 5, 5, 5);

		return ClientSwingUtil.createPanelForComponent(pane, null,
				BorderLayout.NORTH);
	}

	private Component createAddressPane() {
		Component addressComponent = null;
		// The date is normalized before the location lookup. A missing location, staff POI or
		// parcel leaves the result null, which drops the address tab.
		CommonDelivererLocationModel location = DelivererModelUtil
				.getCurrentLocation(deliverer,
						TimeUtil.normalize(date));

		if (location != null) {
			PoiModel poi = location.getStaffPoi();
			if (poi != null) {
				ParcelModel parcel = poi.getParcel();
				if (parcel != null) {

					addressComponent = new ParcelAddressPane(parcel,
							modelEnviroment, false, false);

				}
			}
		}

		return addressComponent;
	}

	private Component createDefaultPane() {
		Holder<AreaDelivererModel> object = new Holder<AreaDelivererModel>(
				deliverer);
		JPanel pane = new JPanel(new SpringLayout());
		pane.add(createLabel("messages.areaDelivererNumber"));
		// The deliverer number field is passed false, so it is never editable, even in an editable
		// dialog.
		JTextField delivererNumber = ClientSwingUtil
				.createParameterTextField(40,
						deliverer.getDelivererNumber(), false,
						"DelivererNumber", object, this);
		pane.add(delivererNumber);

		pane.add(createLabel("messages.default.name"));
		JTextField name = ClientSwingUtil.createParameterTextField(20,
				DelivererModelUtil.getName(deliverer), editable, "Name",
				object, this);
		pane.add(name);

		pane.add(createLabel("messages.user.phone"));
		JTextField phone = ClientSwingUtil.createParameterTextField(20,
				deliverer.getPhoneNumber(), editable, "PhoneNumber", object,
				this);
		pane.add(phone);

		pane.add(createLabel("messages.mobileNumber"));
		JTextField mobile = ClientSwingUtil.createParameterTextField(20,
				deliverer.getMobileNumber(), editable, "MobileNumber", object,
				this);
		pane.add(mobile);

		pane.add(createLabel("messages.user.email"));
		JTextField email = ClientSwingUtil.createParameterTextField(20,
				deliverer.getEmail(), editable, "Email", object, this);
		pane.add(email);

		// The 5 rows match the five label/field pairs above: number, name, phone, mobile and
		// email.
		SpringUtilities.makeCompactGrid(pane, 5, 2, 5, 5, 5, 5);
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

				// The transaction is finished only if the constructor started one. Its description
				// names the deliverer's current number and name.
				if (editable) {
					String s = ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"messages.delivererEdited",
									deliverer
											.getDelivererNumber(),
									DelivererModelUtil
											.getName(deliverer));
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
				// The rollback undoes the changes made inside the transaction. The deliverer
				// reference is then cleared before the dialog closes.
				if (editable) {
					modelEnviroment.getUndoManager().rollbackTransaction();
					deliverer = null;
				}
				dispose();
			}
		};
	}

	private JLabel createLabel(String key) {
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage(key));
		// Labels stay top-aligned when a row is taller than the label.
		label.setVerticalAlignment(SwingConstants.TOP);
		return label;
	}

	/**
	 * The dialog is application-modal, so setVisible blocks until OK or Cancel disposes it.
	 */
	public static void createAndShow(AreaDelivererModel deliverer,
			ModelEnviroment modelEnviroment, boolean editable,
			Window parentWindow, Date date) {

		AreaDelivererEmploymentDialog dialog = new AreaDelivererEmploymentDialog(
				parentWindow, modelEnviroment, deliverer, editable, date);
		dialog.pack();
		SwingUtils.center(dialog, parentWindow);
		dialog.setVisible(true);
	}

}
