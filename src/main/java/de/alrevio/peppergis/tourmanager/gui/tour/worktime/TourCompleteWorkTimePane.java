/*
 * Shows one tour's working times: a split pane with the times on the left and, only when the tour
 * carries time difference information, a detail pane for it on the right, plus a button below for
 * adding such information. setValue fills both sides and runs again after the button adds data.
 * setEditable passes the flag to both panes and enables the button only when no difference
 * information exists yet. setEditable reads the current tour, so a tour must be set before calling
 * it.
 */
package de.alrevio.peppergis.tourmanager.gui.tour.worktime;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourTimeDifferenceInformationModel;
import de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference.TourAddTimeDifferenceInformationWorkTimePane;
import de.alrevio.peppergis.tourmanager.gui.tour.worktime.difference.TourTimeDifferenceInformationPane;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class TourCompleteWorkTimePane extends JPanel implements EditableSubComponent<TourModel> {

	private static final long serialVersionUID = 8243795286721040179L;

	private TourWorkTimePane tourWorkTimePane;

	private JPanel tourTimeDifferenceInformationPaneContainer;

	/**
	 * Null whenever no difference pane is shown; setEditable and clear check this before using it.
	 */
	private TourTimeDifferenceInformationPane tourTimeDifferenceInformationPane;

	private AddTourTimeDifferenceInformationAction addTimeDifferenceInformationAction;

	/**
	 * Stays true until setEditable is called; the pane that isEditable reports on.
	 */
	private boolean editable = true;

	private TourModel model;

	private ModelEnviroment modelEnviroment;

	public TourCompleteWorkTimePane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {

		JSplitPane split = new JSplitPane();
		tourWorkTimePane = new TourWorkTimePane();
		split.setLeftComponent(tourWorkTimePane);
		tourTimeDifferenceInformationPaneContainer = new JPanel(new BorderLayout());
		split.setRightComponent(tourTimeDifferenceInformationPaneContainer);
		add(split, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		addTimeDifferenceInformationAction = new AddTourTimeDifferenceInformationAction();
		buttonPanel.add(new JButton(addTimeDifferenceInformationAction), BorderLayout.EAST);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
		tourWorkTimePane.setEditable(editable);
		// Example: an editable tour without difference information enables the button, while
		// existing information or a non-editable state disables it.
		addTimeDifferenceInformationAction.setEnabled(editable && model.getTourTimeDifferenceInformation() == null);
		if (tourTimeDifferenceInformationPane != null) {
			tourTimeDifferenceInformationPane.setEditable(editable);
		}
	}

	@Override
	public void clear() {
		model = null;
		tourWorkTimePane.setTour(null);
		// Disabled regardless of the editable flag, so nothing can be added while no tour is
		// shown.
		addTimeDifferenceInformationAction.setEnabled(false);
		if (tourTimeDifferenceInformationPane != null) {
			removeDifferencePane();
		}
	}

	private void removeDifferencePane() {
		tourTimeDifferenceInformationPaneContainer.removeAll();
		revalidate();
		// Asks for a repaint within one millisecond, after the emptied container has been laid out
		// again.
		repaint(1);
		tourTimeDifferenceInformationPane = null;
	}

	@Override
	public void setValue(TourModel value) {
		this.model = value;
		if (value == null) {
			clear();
		} else {
			tourWorkTimePane.setTour(value);
			TourTimeDifferenceInformationModel tourTimeDifferenceInformation = value.getTourTimeDifferenceInformation();
			if (tourTimeDifferenceInformation == null) {
				// The old pane is removed in both branches so a previous tour's difference pane
				// never stays visible; a new pane is built for each tour rather than reused.
				removeDifferencePane();
			} else {
				removeDifferencePane();
				tourTimeDifferenceInformationPane = new TourTimeDifferenceInformationPane(this.modelEnviroment);
				tourTimeDifferenceInformationPane.setValue(tourTimeDifferenceInformation);
				tourTimeDifferenceInformationPaneContainer.add(tourTimeDifferenceInformationPane, BorderLayout.CENTER);
				revalidate();
				repaint(1);
			}
		}
	}

	/**
	 * The add action writes difference information straight into the model, and the work-time pane
	 * only displays data, so no values wait to be copied back.
	 */
	@Override
	public void adaptValuesToModel(TourModel t) throws UpdateFailedException {
		// There is nothing to update
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	private class AddTourTimeDifferenceInformationAction extends AbstractAction {

		private static final long serialVersionUID = -7529431774392086861L;

		@SuppressWarnings("synthetic-access")
		public AddTourTimeDifferenceInformationAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.difference"));
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public void actionPerformed(ActionEvent e) {
			TourAddTimeDifferenceInformationWorkTimePane tourAddTimeDifferenceInformationWorkTimePane = new TourAddTimeDifferenceInformationWorkTimePane(modelEnviroment);
			int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(TourCompleteWorkTimePane.this), tourAddTimeDifferenceInformationWorkTimePane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.difference"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only a Yes answer creates the information; No or closing the dialog discards the
			// input pane. setValue(model) then rebuilds the right side so the new information
			// shows at once.
			if (result == JOptionPane.YES_OPTION) {
				TourTimeDifferenceInformationModel wageTimeDifferenceInformationModel = tourAddTimeDifferenceInformationWorkTimePane.createTimeDifferenceInformation();
				model.setTourTimeDifferenceInformation(wageTimeDifferenceInformationModel);
				setValue(model);
			}
		}
	}
}
