/*
 * Builds and runs a modal dialog for choosing how tours are optimised: how the start and end
 * points are handled, how many stops stay fixed at the start and end, and which optimisation
 * algorithm is used. Initial values come from the environment properties. createAndShow sets the
 * static update flag, shows the dialog and blocks until it closes; the cancel button clears the
 * flag through cancel. Radio-button actions keep algorithmType in step with the selection, and
 * updateDialog enables the POI box and the fix spinners to match the current choices. When the
 * dialog was not cancelled and a time-window algorithm was chosen, checkTimeWindows offers to cut
 * tours whose time windows fail and recalculates them inside one undo transaction.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.gui.AbstractRoutingWithComboBoxDialog;
import de.alrevio.peppergis.tourmanager.handler.TourManagerActions;
import de.alrevio.peppergis.tourmanager.handler.action.routing.OptimiseTourWithComboBoxAction;
import de.alrevio.util.common.EnumUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class OptimiseSettingDialog extends AbstractRoutingWithComboBoxDialog {
	/**
	 * Property keys read in createSettingPanel to preselect the dialog; this class only reads them
	 * and never writes them.
	 */
	private static final String START_POINT_PROPERTY_KEY = "tour.optimize.startPoint";
	private static final String END_POINT_PROPERTY_KEY = "tour.optimize.endPoint";
	private static final String START_FIX_PROPERTY_KEY = "tour.optimize.startFix";
	private static final String END_FIX_PROPERTY_KEY = "tour.optimize.endFix";
	private static final String OPTIMIZATION_TYPE_PROPERTY_KEY = "tour.routing.optimizationType";

	private static final long serialVersionUID = -2146721382006904812L;

	/**
	 * Result flag of the last createAndShow run. Because it is static, every instance shares it,
	 * so it holds the outcome of whichever dialog was opened or cancelled last.
	 */
	private static boolean update;

	/**
	 * Algorithm chosen in the dialog. createSettingPanel sets a default, the radio-button actions
	 * replace it, and createAndShow reads it after the modal dialog closes.
	 */
	private OptimizationAlgorithmType algorithmType;

	public OptimiseSettingDialog(final Collection<TourModel> tours, final TourCaller tourCaller,
			final RouteVehicleType routeVehicleType, final RouteType routeType, final Component parent,
			final ModelEnviroment modelEnviroment) {
		super(tours, tourCaller, routeVehicleType, routeType, false, parent, modelEnviroment);

	}

	@Override
	@SuppressWarnings("unused")
	protected JPanel createSettingPanel() {
		// Default algorithm. The preselection further down calls setSelected, which fires no
		// action, so it sets this value itself for a stored type.
		algorithmType = TourManagerActions.tourOptimizer;

		// Fixed row count for the one-column grid, since GridLayout gives every cell the same
		// size; one more row is kept when saveSelectionActive is set.
		int rows = 19;
		if (saveSelectionActive) {
			rows++;
		}

		final JPanel settingPanel = new JPanel(new GridLayout(rows, 1));
		settingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final JLabel startPointLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.start"));
		settingPanel.add(startPointLabel);
		startPointComboBox = new JComboBox<String>(TourModelUtil.POI_OPTIONS);
		startPointComboBox.setActionCommand("startpoint");
		startPointComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
		settingPanel.add(startPointComboBox);

		final JLabel endPointLabel = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.end"));
		settingPanel.add(endPointLabel);
		endPointComboBox = new JComboBox<String>(TourModelUtil.POI_OPTIONS);
		endPointComboBox.setActionCommand("endpoint");
		endPointComboBox.setFont(UIManager.getDefaults().getFont("TextField.font"));
		settingPanel.add(endPointComboBox);
		super.addPoiComboBox(settingPanel);

		settingPanel.add(new JLabel(""));
		settingPanel.add(new JLabel("Fixierung am Anfang(exkl. Standort)"));
		// TODO bei verschiednen Touren ist das ein Problem.
		final int sizeOfStops = tours.iterator().next().iterateTourParts().next().countStops();
		String prop = ModelEnviroment.getProperties().getProperty(START_FIX_PROPERTY_KEY);
		int fixInitValue = 0;
		try {
			// Clamps the stored value into 0..sizeOfStops: with 5 stops, a stored 7 gives 5 and a
			// stored -2 gives 0. A missing or non-numeric value makes parseInt throw and leaves 0.
			// The clamp is needed because SpinnerNumberModel rejects an initial value outside its
			// bounds with IllegalArgumentException.
			fixInitValue = Math.max(Math.min(Integer.parseInt(prop), sizeOfStops), 0);
		} catch (final Exception e) {
			// do nothing
		}
		sizeOfStartBlockSpinner = new JSpinner(new SpinnerNumberModel(fixInitValue, 0, sizeOfStops, 1));
		// The "0" pattern shows plain integers without grouping or decimals.
		sizeOfStartBlockSpinner.setEditor(new JSpinner.NumberEditor(sizeOfStartBlockSpinner, "0"));
		settingPanel.add(sizeOfStartBlockSpinner);

		settingPanel.add(new JLabel("Fixierung am Ende(exkl. Standort)"));
		prop = ModelEnviroment.getProperties().getProperty(END_FIX_PROPERTY_KEY);
		fixInitValue = 0;
		try {
			fixInitValue = Math.max(Math.min(Integer.parseInt(prop), sizeOfStops), 0);
		} catch (final Exception e) {
			// do nothing
		}
		sizeOfEndBlockSpinner = new JSpinner(new SpinnerNumberModel(fixInitValue, 0, sizeOfStops, 1));
		sizeOfEndBlockSpinner.setEditor(new JSpinner.NumberEditor(sizeOfEndBlockSpinner, "0"));
		sizeOfEndBlockSpinner.setSize(20, 20);
		settingPanel.add(sizeOfEndBlockSpinner);

		super.addStartTimeSelection(settingPanel);

		final JLabel preferenceLabel = new JLabel(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference"));
		settingPanel.add(preferenceLabel);

		prop = ModelEnviroment.getProperties().getProperty(START_POINT_PROPERTY_KEY);
		// Maps the stored start point setting to a combo index: NOLIMIT selects index 0, while
		// GROUP_POI, any other text or a missing key gives index 1.
		int selectIndex = 1;
		if (prop != null) {
			switch (prop) {
			case "NOLIMIT":
				selectIndex = 0;
				break;
			case "GROUP_POI":
				selectIndex = 1;
				break;
			default:
				break;
			}
		}
		startPointComboBox.setSelectedIndex(selectIndex);

		prop = ModelEnviroment.getProperties().getProperty(END_POINT_PROPERTY_KEY);
		// Same mapping as for the start point, applied to the end point combo box.
		selectIndex = 1;
		if (prop != null) {
			switch (prop) {
			case "NOLIMIT":
				selectIndex = 0;
				break;
			case "GROUP_POI":
				selectIndex = 1;
				break;
			default:
				break;
			}
		}
		endPointComboBox.setSelectedIndex(selectIndex);

		final ButtonGroup preferenceButtonGroup = new ButtonGroup();
		final JRadioButton withStreetButton = new JRadioButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference.withSide")) {
					private static final long serialVersionUID = -8511359074783163721L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						// Side-of-street preference. It can only be clicked while the
						// shortest-path optimizer is chosen, because the time-window action
						// disables both side buttons.
						algorithmType = TourManagerActions.sideTourOptimizer;
					}
				});
		preferenceButtonGroup.add(withStreetButton);
		final JRadioButton withoutStreetButton = new JRadioButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference.withoutSide")) {
			private static final long serialVersionUID = 40547252921124667L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				algorithmType = TourManagerActions.tourOptimizer;
			}
		});
		preferenceButtonGroup.add(withoutStreetButton);

		final ButtonGroup optimizerGroup = new ButtonGroup();
		final JRadioButton defaultOptimizerButton = new JRadioButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference.noTimewindow")) {
					private static final long serialVersionUID = -6102810645489054257L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						// Switching back from time windows restores the algorithm from whichever
						// side button is still selected, then re-enables both side buttons.
						if (withoutStreetButton.isSelected()) {
							algorithmType = TourManagerActions.tourOptimizer;
						} else {
							algorithmType = TourManagerActions.sideTourOptimizer;
						}
						withStreetButton.setEnabled(true);
						withoutStreetButton.setEnabled(true);
					}
				});
		optimizerGroup.add(defaultOptimizerButton);

		final JRadioButton twOptimizerButton = new JRadioButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.preference.timewindow")) {
					private static final long serialVersionUID = -3793175836727593294L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						// The time-window algorithm is derived from the default optimizer and
						// ignores the side choice, so both side buttons are greyed out.
						algorithmType = TourManagerActions.tourOptimizer.getTimeType();
						withStreetButton.setEnabled(false);
						withoutStreetButton.setEnabled(false);
					}
				});
		optimizerGroup.add(twOptimizerButton);

		// init

		boolean withStreet = false, shortest = true, tw = false;

		// The defaults are no side preference and the shortest path. A stored name that is a valid
		// enum constant overrides them. withSide is checked first, so a type that reports both
		// withSide and a time type is treated as a side-of-street type. An unknown or missing name
		// keeps the defaults and the algorithmType set at the top.
		prop = ModelEnviroment.getProperties().getProperty(OPTIMIZATION_TYPE_PROPERTY_KEY);
		if (EnumUtil.isExists(OptimizationAlgorithmType.class, prop)) {
			final OptimizationAlgorithmType oat = OptimizationAlgorithmType.valueOf(prop);
			if (oat.withSide()) {
				withStreet = true;
				algorithmType = TourManagerActions.sideTourOptimizer;
			} else if (oat.isTimeType()) {
				shortest = false;
				tw = true;
				algorithmType = TourManagerActions.tourOptimizer.getTimeType();
			}
		}

		// Button states mirror the flags above; in each group exactly one button ends up selected.
		withoutStreetButton.setSelected(!withStreet);
		withStreetButton.setSelected(withStreet);
		defaultOptimizerButton.setSelected(shortest);
		twOptimizerButton.setSelected(tw);

		// The side buttons start enabled only with the shortest-path optimizer, matching what the
		// time-window action does when clicked.
		withoutStreetButton.setEnabled(shortest);
		withStreetButton.setEnabled(shortest);

		settingPanel.add(defaultOptimizerButton);
		withStreetButton.setBorder(new EmptyBorder(0, 20, 0, 0));
		settingPanel.add(withStreetButton);
		withoutStreetButton.setBorder(new EmptyBorder(0, 20, 0, 0));
		settingPanel.add(withoutStreetButton);
		settingPanel.add(twOptimizerButton);

		super.addSaveSelection(settingPanel);

		return settingPanel;
	}

	@Override
	protected JPanel createButtonPanel() {
		// The optimise action receives this dialog and the parent component. The cancel action
		// goes through cancel, so the update flag is cleared.
		final JButton optimiseButton = new JButton(new OptimiseTourWithComboBoxAction(
				ModelEnviroment.getMessageResolver().resolveMessage("gui.route.optimise", ""), this, parent));
		final JButton cancelButton = new JButton(
				new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.cancel")) {
					private static final long serialVersionUID = 6620270720282784243L;

					@Override
					public void actionPerformed(final ActionEvent e) {
						cancel();
					}
				});

		final JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(optimiseButton, BorderLayout.WEST);
		buttonPanel.add(cancelButton, BorderLayout.EAST);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));

		return buttonPanel;
	}

	@Override
	protected void updateDialog() {
		if (poiChoosingAllowed) {
			// The POI combo box is usable only when poiChoosingAllowed is set and the start or end
			// combo shows WAPO_POI.
			boolean b = TourModelUtil.WAPO_POI.equals(startPointComboBox.getSelectedItem());
			b |= TourModelUtil.WAPO_POI.equals(endPointComboBox.getSelectedItem());
			poiComboBox.setEnabled(b);
		}

		// Each fix spinner is enabled only when the optimization type built from the current
		// settings fixes that end of the tour.
		final OptimizationType currentOptimizationType = getCurrentOptimizationType(null, Collections.emptyList());

		if (currentOptimizationType.isStartFix()) {
			ClientSwingUtil.setSpinnerEnable(sizeOfStartBlockSpinner, true);
		} else {
			ClientSwingUtil.setSpinnerEnable(sizeOfStartBlockSpinner, false);
		}

		if (currentOptimizationType.isEndFix()) {
			ClientSwingUtil.setSpinnerEnable(sizeOfEndBlockSpinner, true);
		} else {
			ClientSwingUtil.setSpinnerEnable(sizeOfEndBlockSpinner, false);
		}
	}

	protected void cancel() {
		// The flag must be cleared before dispose: createAndShow is still blocked in setVisible
		// and reads update as soon as the modal dialog goes away.
		update = false;
		dispose();
	}

	public static Tupel<Boolean, Collection<TourModel>> createAndShow(final Collection<TourModel> tours,
			final TourCaller tourCaller, final Component owner, final RouteVehicleType routeVehicleType,
			final RouteType routeType, final ModelEnviroment modelEnviroment) {
		// Set before showing, so a run that ends without cancel reports true; because the flag is
		// static, overlapping dialogs would share it.
		update = true;

		final OptimiseSettingDialog optimiseSettingDialog = new OptimiseSettingDialog(tours, tourCaller, routeVehicleType,
				routeType, owner, modelEnviroment);
		// Places the dialog 25 pixels right of and below the top-left corner of the window that
		// holds the owner's parent.
		final Window parent = SwingUtils.findWindowParent(owner.getParent());
		final Point location = parent.getLocationOnScreen();
		optimiseSettingDialog.setLocation(location.x + 25, location.y + 25);
		// The dialog is modal, so setVisible returns only after it closes, and the code below sees
		// the final update flag and algorithm.
		optimiseSettingDialog.setModal(true);
		optimiseSettingDialog.pack();
		optimiseSettingDialog.setVisible(true);
		Collection<TourModel> newTours = Collections.emptySet();
		// Time windows are checked only when the run was not cancelled and uses a time-window
		// algorithm; otherwise the result carries an empty, immutable set.
		if (update && optimiseSettingDialog.algorithmType.isTimeType()) {
			newTours = checkTimeWindows(tours, modelEnviroment, routeVehicleType, routeType, owner);
		}

		return new Tupel<Boolean, Collection<TourModel>>(update, newTours);
	}

	private static Collection<TourModel> checkTimeWindows(final Collection<TourModel> tours,
			final ModelEnviroment modelEnviroment, final RouteVehicleType routeVehicleType, final RouteType routeType,
			final Component owner) {
		// Collects the tours whose time windows fail, with their names joined one per line for the
		// question text.
		String badTwNames = "";
		final Set<TourModel> badTimeWindow = new HashSet<>();
		for (final TourModel tour : tours) {
			if (TourModelUtil.hasBadTimeWindow(tour)) {
				badTimeWindow.add(tour);
				badTwNames = badTwNames + tour.getName() + "\n";
			}
		}

		final Collection<TourModel> newTours = new HashSet<>();
		if (!badTimeWindow.isEmpty()) {
			String s;
			// The singular and plural questions take different arguments: the plural one also gets
			// the count.
			if (badTimeWindow.size() == 1) {
				s = ModelEnviroment.getMessageResolver().resolveMessage("messages.question.cutTourWithBadTwSingular",
						badTwNames);

			} else {
				s = ModelEnviroment.getMessageResolver().resolveMessage("messages.question.cutTourWithBadTwPlural",
						badTimeWindow.size(), badTwNames);

			}
			final TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();

			final UndoManager undoManager = modelEnviroment.getUndoManager();
			// The transaction opens before the question is asked, so the cuts and recalculations
			// from either answer form one undo step.
			undoManager.startTransaction();
			// Yes cuts each flagged tour into a new tour and recalculates the original. No, or
			// closing the question dialog, falls to default and only recalculates the flagged
			// tours.
			switch (JOptionPane.showConfirmDialog(owner, s, "", JOptionPane.YES_NO_OPTION)) {
			case JOptionPane.YES_OPTION:

				final List<String> newTourNumbers = new ArrayList<>(badTimeWindow.size());
				// The set is a HashSet, so the tours, and the order of names in the message,
				// follow no fixed order.
				for (final TourModel tour : badTimeWindow) {
					final TourModel newTour = TourModelUtil.cutTourWithBadTw(tour, modelEnviroment);
					newTours.add(newTour);
					newTourNumbers.add(newTour.getName());

					try {
						tourCaller.calculateTour(tour, routeVehicleType, routeType, true, null, modelEnviroment, null, true,
								SimpleTourRoutingContext.INSTANCE);
					} catch (final LogisticException e) {
						// A routing failure stops the loop and takes back the cuts made so far.
						undoManager.rollbackTransaction();
						throw new RuntimeException(e);
					}
				}

				// Lists the names of the newly created tours, joined with commas.
				JOptionPane.showMessageDialog(owner,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.newCreatedTours",
								StringUtil.implode(newTourNumbers, ", ")),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
						JOptionPane.INFORMATION_MESSAGE);

				break;

			default:
				for (final TourModel tourModel : badTimeWindow) {
					try {
						tourCaller.calculateTour(tourModel, routeVehicleType, routeType, true, null, modelEnviroment, null,
								true, SimpleTourRoutingContext.INSTANCE);
					} catch (final LogisticException e) {
						// Same handling as in the cut branch: a routing failure rolls back the
						// whole transaction and is rethrown as an unchecked exception.
						undoManager.rollbackTransaction();
						throw new RuntimeException(e);
					}
				}
				break;
			}
		}
		return newTours;
	}

	/**
	 * Returns the algorithm selected in the dialog, which the radio-button actions keep current.
	 */
	public OptimizationAlgorithmType getAlgorithmType() {
		return algorithmType;
	}
}
