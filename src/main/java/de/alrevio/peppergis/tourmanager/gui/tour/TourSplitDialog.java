/*
 * Lets the user move a set of stops from an existing tour into a newly created tour. The
 * constructor copies and sorts the chosen stops and gets a generated name from the tour service.
 * getMainComponent builds the form whose widgets close() reads later, so the form must exist
 * before OK is pressed. On OK, close() optionally extends the selection to the end of the tour,
 * builds a new tour with one or two parts, closes the current undo transaction and hands the tour
 * to the add-tour pane.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.logistic.dto.TourPartType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.CompletableJTextField;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.TimeDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.tour.AddTourPane;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.util.datatypes.Tupel;

public class TourSplitDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -8760080051428325765L;

	/**
	 * Source tour, read for its name, its planned start time and, in till-end mode, its full stop
	 * sequence.
	 */
	private TourModel tour;

	/**
	 * Working copy of the chosen stops, kept in ascending sort order; close() may append stops to
	 * it and, when duplicating, removes the first one.
	 */
	private List<StopModel> forSplit;

	/**
	 * Computed once in the constructor and shown read-only; it becomes both the new tour's name
	 * and part of the undo label.
	 */
	private String newTourName;

	private JRadioButton tillEnd;

	private JRadioButton onlySelection;

	private JCheckBox duplicateCheckBox;
	private JFormattedTextField tourTimeField;

	private  CompletableJTextField<DelivererModel> delivererField;

	/**
	 * Receives the finished tour at the end of close(); it also supplies the model environment and
	 * parent pane for the dialog.
	 */
	private AddTourPane addTourPane;

	public TourSplitDialog(TourModel tour, Collection<StopModel> stops,
			AddTourPane addTourPane) {
		super(addTourPane.getModelEnviroment(), addTourPane.getPane(), ModelEnviroment
				.getMessageResolver().resolveMessage("gui.tour.split"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.addTourPane = addTourPane;
		this.tour = tour;
		// The caller's collection is copied, so sorting and appending never touch it; e.g. stops
		// with sort orders 7, 2, 5 become 2, 5, 7, making index 0 the earliest stop and the last
		// index the latest.
		this.forSplit = new ArrayList<>(stops);
		Collections.sort(forSplit, new Comparator<StopModel>() {

			@Override
			public int compare(StopModel o1, StopModel o2) {
				return Integer.compare(NumericUtil.getIntegerValue(o1
						.getSortOrder()), NumericUtil.getIntegerValue(o2
						.getSortOrder()));
			}
		});
		TourCaller tourCaller = super.getModelEnviroment().getAllCaller().getTourCaller();
		this.newTourName = tourCaller.generateTourName(tour.getName().length() + 3, tour.getName(), 0);
	}

	@Override
	protected Component getMainComponent() {
		Box north = Box.createVerticalBox();
		north.add(this.tillEnd = new JRadioButton(ModelEnviroment
				.getMessageResolver().resolveMessage("gui.tour.split.tillEnd")));
		north.add(onlySelection = new JRadioButton(ModelEnviroment
				.getMessageResolver().resolveMessage("gui.tour.split.slection")));
		ButtonGroup buttonGroup = new ButtonGroup();
		// Only-selection is the default; the button group makes the two modes mutually exclusive.
		this.onlySelection.setSelected(true);
		buttonGroup.add(this.tillEnd);
		buttonGroup.add(this.onlySelection);
		final JPanel center = new JPanel(new SpringLayout());
		center.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.name")));
		JTextField name = new JTextField(newTourName);
		// The name only displays the generated value and cannot be edited here.
		name.setEnabled(false);
		center.add(name);
		center.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.deliverer.deliverer")));
		// Completes over the deliverer list filled below, rendering each entry with the deliverer
		// display string and using the current date as its reference date.
		delivererField = new CompletableJTextField<DelivererModel>(new AbstractListCellRenderer<DelivererModel>() {

			@Override
			protected String getStringFromValue(DelivererModel object, Date date) {
				return DelivererModelUtil.getDisplayString(object);
			}
		}, this){
			private static final long serialVersionUID = -3578207751990827857L;

			@Override
			protected Date getDate() {
				return new Date();
			}
		};
		TourCaller tourCaller = this.getModelEnviroment().getAllCaller().getTourCaller();
			delivererField.getDataList().addAll(tourCaller.fetchAllDeliverers(true));
		center.add(delivererField);
		center.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.date.date")));
		tourTimeField = new JFormattedTextField(
				new SimpleDateFormat(FormUtil.TIMEFORMAT));
		// Disabled so the time can change only through the time dialog button or the splitting
		// checkbox; it starts at the source tour's planned start.
		tourTimeField.setEnabled(false);
		tourTimeField.setValue(tour.getPlannedStartTime());
		center.add(tourTimeField);
		// Empty label fills the left cell so the button pane lands in the right column.
		center.add(new JLabel(""));
		final JPanel inputTimePane = new JPanel(new FlowLayout());
		final JButton inputTimeButton = new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.specifyDate")) {

			private static final long serialVersionUID = -3629099373641449095L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Tupel<Date, Boolean> newTimeTupel = TimeDialog
						.createAndShow((Date) tourTimeField.getValue(), center);
				// The dialog returns the picked time with a flag, and the field is updated only
				// when the flag is true, so a cancelled dialog keeps the previous time.
				if (newTimeTupel.getElement2().booleanValue()) {
					tourTimeField.setValue(newTimeTupel.getElement1());
					tourTimeField.repaint(10);
				}
			}
		});
		inputTimePane.add(inputTimeButton);
		center.add(inputTimePane);
		center.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.splitting.stopZeit")));
		final JCheckBox splittingZeitCheckBox = new JCheckBox();
		splittingZeitCheckBox.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// While checked, the time is taken from the earliest stop's estimated arrival and
				// manual entry is blocked; a missing arrival keeps the current value, and
				// unchecking only re-enables the button without restoring the earlier time.
				if(splittingZeitCheckBox.isSelected()){
					inputTimeButton.setEnabled(false);
					StopModel first = forSplit.get(0);
					if(first.getEstimatedTimeOfArrival() != null){
						tourTimeField.setValue(first.getEstimatedTimeOfArrival());
					}
				}else{
					inputTimeButton.setEnabled(true);
				}
			}
		});
		center.add(splittingZeitCheckBox);
		center.add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.splitting.duplicate")));
		this.duplicateCheckBox = new JCheckBox();
		center.add(duplicateCheckBox);
		// Twelve components in label/value pairs make six rows of two columns; adding or removing
		// a field means changing the row count.
		SpringUtilities.makeCompactGrid(center, 6, 2, 5, 5, 5, 5);
		JPanel main = new JPanel(new BorderLayout());
		main.add(north, BorderLayout.NORTH);
		main.add(center, BorderLayout.CENTER);
		return main;
	}
	
	@Override
	protected Action getOkAction() {
		return new AbstractAction(this.getOkActionName()) {

			private static final long serialVersionUID = 4753099193275092139L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is disposed only when close() reports success, which close() always
				// does.
				if (TourSplitDialog.this.close()) {
					dispose();
				}
			}
		};
	}

	@Override
	protected boolean close() {
		// Appends every stop that comes after the last selected stop in the tour's stop sequence.
		// Example: tour stops A B C D E with selection B D gives last stop D, so E is appended and
		// the list becomes B D E; C, between the selected stops, is not added.
		if (this.tillEnd.isSelected()) {
			boolean found = false;
			for (StopModel stop : TourModelUtil.getAllStops(this.tour, true)) {
				if(this.forSplit.get(this.forSplit.size() -1).equals(stop)){
					found = true;
					// Skips the marker stop itself, which is already in the list.
					continue;
				}
				if (found && !this.forSplit.contains(stop)) {
					this.forSplit.add(stop);
				}
			}
		}
		// Sorted again because appended stops need not follow the selection's order.
		Collections.sort(forSplit, new Comparator<StopModel>() {

			@Override
			public int compare(StopModel o1, StopModel o2) {
				return Integer.compare(NumericUtil.getIntegerValue(o1
						.getSortOrder()), NumericUtil.getIntegerValue(o2
						.getSortOrder()));
			}
		});
		TourModel newTour = new TourModelImpl();
		newTour.setName(newTourName);
		newTour.setPlannedStartTime((Date) this.tourTimeField.getValue());
		newTour.setDeliverer(this.delivererField.getSelectedObject());
		int partIndex = 1;
		// With duplicate checked, the earliest stop is removed from the list and a clone with a
		// freshly generated stop number is placed alone in an unlinked first part, leaving the
		// original out of the new tour. Parts are then named "<part label> 1" and "<part label>
		// 2"; without duplication only "<part label> 1" exists.
		if (this.duplicateCheckBox.isSelected()) {
			String newName = super.getModelEnviroment().getAllCaller().getTourCaller().generateStopNumber(null);
			StopModel stop = StopModelUtil.cloneStop(forSplit.remove(0), newName);
			TourPartModel part = new TourPartModelImpl();
			part.setName(ModelEnviroment.getMessageResolver().resolveMessage(
					"gui.tour.part" ) + " " + (partIndex++));
			part.setTour(newTour);
			part.setTourPartType(TourPartType.NO_LINK);
			part.addStop(stop);
		}
		// The remaining stops go into a LINK_PRED part in sort order; if duplication took the only
		// stop, this part stays empty.
		TourPartModel part = new TourPartModelImpl();
		part.setName(ModelEnviroment.getMessageResolver().resolveMessage(
				"gui.tour.part" ) + " " + (partIndex++));
		part.setTour(newTour);
		part.setTourPartType(TourPartType.LINK_PRED);
		for (StopModel stop : forSplit) {
			part.addStop(stop);
		}
		// Closes the running undo transaction under a label naming the new tour and opens a new
		// one before the tour reaches the add-tour pane.
		UndoManager undoManager = super.getModelEnviroment().getUndoManager();
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.newTour") + " - " + this.newTourName);
		undoManager.startTransaction();
		this.addTourPane.addTour(newTour);
		return true;
	}

}
