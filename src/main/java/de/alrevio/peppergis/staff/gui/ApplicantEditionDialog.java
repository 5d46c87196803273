/*
 * Builds a modal split pane with the applicant list on the left and the selected applicant's
 * deliverer pane on the right, creating each pane on first selection and caching it per model so
 * typed values survive switching between applicants. The extra west action writes the current pane
 * into its model before a data request and reloads the pane after it. On OK, close first lets
 * every cached pane write its values back, stopping at the first that refuses. It then fetches
 * numbers through the tour caller for each deliverer whose current status is set and no longer an
 * applicant status. The save and dispose hooks are passed on to all cached panes.
 */
package de.alrevio.peppergis.staff.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.deliverer.AbstractDelivererPane;
import de.alrevio.peppergis.client.deliverer.AreaDelivererPane;
import de.alrevio.peppergis.client.deliverer.DelivererPane;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.exception.staff.StaffNumberException;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Lists the current applicants, edits the chosen one in its deliverer pane and requests missing
 * data from it. OK takes over every opened pane; an applicant whose status no longer is an
 * applicant status gets its deliverer number and counts as staff.
 */
public class ApplicantEditionDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -4431954409937620683L;

	private final CommonDelivererModel preSelect;

	/**
	 * Opened panes keyed by their deliverer model, in the order they were first shown; only these
	 * are taken over on OK, so applicants never selected are neither written back nor promoted.
	 */
	private final Map<CommonDelivererModel, AbstractDelivererPane<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> panes = new LinkedHashMap<>();

	/**
	 * Filled only in close and cleared at the start of each pass, so a retried OK does not hold
	 * entries twice.
	 */
	private final Collection<CommonDelivererModel> staffs = new ArrayList<>();

	private final JPanel editPanel = new JPanel(new BorderLayout());

	private ApplicantSelector selector;

	/**
	 * Deliverer whose pane is in editPanel; null until the first selection, and read by the
	 * request action.
	 */
	private CommonDelivererModel current;

	public ApplicantEditionDialog(Window parent, ModelEnviroment modelEnviroment, CommonDelivererModel preSelect) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("applicant.edition"), Dialog.ModalityType.APPLICATION_MODAL);
		this.preSelect = preSelect;
	}

	@Override
	protected Component getMainComponent() {
		// The selector starts empty because its list elements are inner-class instances that need
		// the selector itself; setData fills it below.
		selector = new ApplicantSelector(new ArrayList<>());
		// Applicants are fetched for the current date with the applicant statuses; the preselected
		// deliverer is appended so it is listed whatever the fetch returns.
		Collection<CommonDelivererModel> applicants = DelivererModelUtil.getApplicants(modelEnviroment, new Date(), true, PeppergisConstants.APPLICANT_STATUS);
		if (preSelect != null) {
			applicants.add(preSelect);
		}
		selector.setData(applicants.stream().map(a -> selector.new ListElement(a)).collect(Collectors.toList()), true);
		selector.getList().addListSelectionListener(e -> {
			ApplicantSelector.ListElement le = selector.getList().getSelectedValue();
			// Only the final selection event counts, and a cleared selection keeps the last pane
			// on screen.
			if (!e.getValueIsAdjusting() && le != null) {
				show(le.getDeliverer());
			}
		});
		if (preSelect != null) {
			// The listener is already registered, so this selection opens the preselected
			// applicant's pane while the dialog is built.
			selector.setSelectedValue(selector.new ListElement(preSelect), true);
		}
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, selector, editPanel);
	}

	private void show(CommonDelivererModel applicant) {
		// On a cache miss the pane type follows the model class; anything that is not a
		// DelivererModel is cast to AreaDelivererModel.
		AbstractDelivererPane<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> pane = panes.get(applicant);
		if (pane == null) {
			if (applicant instanceof DelivererModel) {
				pane = new DelivererPane(modelEnviroment, (DelivererModel) applicant, true, DateProvider.NOW_DATE_PROVIDER, true, false) {
					private static final long serialVersionUID = 5307297180912361170L;
				};
			} else {
				pane = new AreaDelivererPane(modelEnviroment, (AreaDelivererModel) applicant, true, DateProvider.NOW_DATE_PROVIDER, true, false) {
					private static final long serialVersionUID = -5517335949512727027L;
				};
			}
			// The new pane is loaded from the model before caching; later selections reuse it with
			// whatever the user has typed.
			pane.fillValues();
			panes.put(applicant, pane);
		}
		current = applicant;
		// The panel holds one child at a time; revalidate and repaint are needed because it may
		// already be on screen.
		editPanel.removeAll();
		editPanel.add(pane, BorderLayout.CENTER);
		editPanel.revalidate();
		editPanel.repaint();
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		return new Action[] { new RequestApplicantDataAction(this, modelEnviroment) {

			private static final long serialVersionUID = 2383328014669451460L;

			@Override
			protected CommonDelivererModel getDeliverer() {
				return current;
			}

			@Override
			protected void doBeforeRequest() {
				// The request reads the deliverer, so the typed values are taken over first.
				if (current != null) {
					panes.get(current).adaptValuesToModel(true, false);
				}
			}

			@Override
			protected void doAfterRequest() {
				// Reloads the pane from the model so data brought in by the request shows up.
				panes.get(current).fillValues();
			}
		} };
	}

	@Override
	protected boolean close() {
		for (AbstractDelivererPane<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> pane : panes.values()) {
			// A pane that cannot write its values back keeps the dialog open; panes before it in
			// the map have already written theirs.
			if (!pane.adaptValuesToModel(false, true)) {
				return false;
			}
		}
		Date today = TimeUtil.normalize(new Date());
		staffs.clear();
		for (CommonDelivererModel d : panes.keySet()) {
			Tupel<?, ?> status = DelivererModelUtil.getCurrentStatus(d, today);
			// Promotion needs a status for today that is set and not in APPLICANT_STATUS; a
			// deliverer with no status today, or one still in an applicant status, is skipped.
			if (status.getElement1() != null && !PeppergisConstants.APPLICANT_STATUS.contains(status.getElement1())) {
				try {
					// The pair is built from the current external number: element1 becomes the
					// deliverer number and element2 replaces the external number.
					Tupel<String, String> number = modelEnviroment.getAllCaller().getTourCaller().getNextDelivererKey(d.getExternalNumber());
					d.setDelivererNumber(number.getElement1());
					d.setExternalNumber(number.getElement2());
					staffs.add(d);
				} catch (StaffNumberException e) {
					// A numbering failure shows the resolved message and keeps the dialog open;
					// models numbered earlier in this loop keep their new numbers.
					JOptionPane.showMessageDialog(this, ModelEnviroment.getMessageResolver().resolveMessage(e.getMessageKey(), e.getArgs()),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.PLAIN_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void doBeforeSave() {
		super.doBeforeSave();
		// The dialog's own hook runs before the hook of each cached pane.
		panes.values().forEach(p -> p.doBeforeSave());
	}

	@Override
	protected void doAfterOkDispose() {
		super.doAfterOkDispose();
		panes.values().forEach(p -> p.doAfterOkDispose());
	}

	/**
	 * The applicants that became staff when OK was pressed.
	 */
	public Collection<CommonDelivererModel> getStaffs() {
		return staffs;
	}
}
