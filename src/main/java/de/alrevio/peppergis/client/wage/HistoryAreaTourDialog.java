/*
 * Shows one wage result of a delivery-area tour in a modal dialog with tabs for general data,
 * staff, daily volumes, delivery times, transmitted times and the wage difference, and lets the
 * user step through a list of such results. The constructor opens an undo transaction when editing
 * is allowed. OK closes the difference pane, may write a recalculated difficulty level and then
 * finishes the transaction, while Cancel rolls it back. Stepping to another result or adding a
 * difference rebuilds the whole content through refresh(), which re-creates every tab from the
 * current wageResult. The difficulty-level adaptation is recorded when a difference is added and
 * applied only when OK is pressed.
 */
package de.alrevio.peppergis.client.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.deliverer.AreaDelivererEmploymentDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourPdfModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.wage.difference.HistoryAreaTourAddTimeDifferenceInformationWorkTimePane;
import de.alrevio.peppergis.client.wage.difference.HistoryAreaTourDifferenceInformationPane;
import de.alrevio.peppergis.client.wage.parameter.WageParameterPane;
import de.alrevio.peppergis.client.wage.time.HistoryAreaTourTransmittedTimeTablePane;
import de.alrevio.peppergis.client.wage.track.TrackWatchTourTrackingDialog;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.util.StringUtil;

/**
 * The layout is built by the CommonDialog superclass, which draws on the overridden
 * getMainComponent, getOkAction, getCancelAction and getAdditionalActions. Every tab reads the
 * field wageResult, so rebuilding the layout after that field changes is enough to show another
 * tour.
 */
public class HistoryAreaTourDialog extends CommonDialog {

	private static final long serialVersionUID = 6790734126644297909L;

	/**
	 * All results the dialog can page through. The constructor reads index 0 without a check, so
	 * the list must not be empty.
	 */
	private List<HistoryAreaTourModelWageResult> list;

	/**
	 * The result currently displayed. It starts as the first list entry, is changed only by
	 * next(), and next() locates it again with indexOf, so with duplicate entries the first match
	 * wins.
	 */
	private HistoryAreaTourModelWageResult wageResult;

	private ModelEnviroment modelEnviroment;

	/**
	 * True only when the caller allows editing and the user also passes the WAGE_DELTA module
	 * check done in the constructor. This flag decides whether an undo transaction is opened,
	 * finished or rolled back.
	 */
	private boolean editable;

	/**
	 * Set equal to editable in the constructor. It governs the add-difference action and, together
	 * with editable, whether the difference pane can be edited.
	 */
	private boolean differenceAllowed;

	/**
	 * Re-created by createDifferencePane on every layout build, so OK closes the pane of the tour
	 * shown at that moment.
	 */
	private HistoryAreaTourDifferenceInformationPane differencePane;

	/**
	 * Assigned in getAdditionalActions. refresh() reads it after buildLayout, so it must have been
	 * created by then.
	 */
	private AddDifferenceAction addDifferenceAction;

	/**
	 * Pending request to recalculate the difficulty level when OK is pressed. It is set from the
	 * add-difference dialog and reset each time that dialog opens.
	 */
	private boolean adaptDifficultyLevel = false;

	/**
	 * The result that was shown when the difference was added. It is kept apart from wageResult so
	 * the adaptation still targets that tour after the user has paged elsewhere.
	 */
	private HistoryAreaTourModelWageResult adaptDifficultyLevelResult;

	public HistoryAreaTourDialog(List<HistoryAreaTourModelWageResult> list, ModelEnviroment modelEnviroment, boolean editable, Component parent) {
		// APPLICATION_MODAL blocks other windows of the application while the dialog is open.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(("gui.route.deliveryroute")), Dialog.ModalityType.APPLICATION_MODAL);
		this.list = list;
		// Throws IndexOutOfBoundsException for an empty list, so callers must pass at least one
		// result.
		wageResult = list.get(0);
		this.modelEnviroment = modelEnviroment;
		// Both the caller's flag and the module check must hold. createAndShow already passes the
		// result of a WAGE_DELTA check with false as the second argument, and this line adds a
		// check with true.
		this.editable = editable && ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, true);
		differenceAllowed = this.editable;
		// The transaction is opened before the layout is built so that every change made in the
		// dialog lands inside it. OK and Cancel test the same condition before finishing or
		// rolling back.
		if (this.editable || differenceAllowed) {
			this.modelEnviroment.getUndoManager().startTransaction();
		}
		// Builds the tabs and buttons through the overridden factory methods, which need list,
		// wageResult and modelEnviroment, so these are assigned first.
		super.buildLayout();
		// The arrow bar appears only when there is something to page through. refresh() adds it
		// again without this check.
		if (this.list.size() > 1) {
			add(createControlPanel(), BorderLayout.PAGE_START);
		}
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.ok"))) {

			private static final long serialVersionUID = 3280449595070962158L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing the pane and applying the difficulty level happen before
				// finishTransaction, so both take place while the transaction is still open.
				if (editable || differenceAllowed) {
					differencePane.close();
					// Uses adaptDifficultyLevelResult, not the tour now on screen, because the
					// user may have paged away after adding the difference.
					if (adaptDifficultyLevel) {
						addDifficultyLevel();
					}
					// The undo entry is labelled with the edit message and the shortcut of the
					// tour displayed when OK is pressed, for example "Edit - A12".
					String s = ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.edit")) + " - " + wageResult.getModel().getShortcut();
					modelEnviroment.getUndoManager().finishTransaction(s);
				}
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {

			private static final long serialVersionUID = 944191393010430177L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rolls back everything done since the constructor opened the transaction,
				// including differences added through AddDifferenceAction, before the dialog is
				// disposed.
				if (HistoryAreaTourDialog.this.editable || HistoryAreaTourDialog.this.differenceAllowed) {
					UndoManager undoManager = HistoryAreaTourDialog.this.modelEnviroment.getUndoManager();
					undoManager.rollbackTransaction();
				}
				HistoryAreaTourDialog.this.dispose();
			}
		};
	}

	@Override
	protected Action[] getAdditionalActions() {
		// Copies the superclass's actions into an array one slot longer and appends the
		// add-difference action as the last entry.
		Action[] actions = super.getAdditionalActions();
		Action[] nActions = new Action[actions.length + 1];
		System.arraycopy(actions, 0, nActions, 0, actions.length);
		// A new action is made on each call. It is stored in the field so refresh() can later
		// re-enable or disable it for the tour now shown.
		addDifferenceAction = new AddDifferenceAction();
		// Initially enabled just by permission. refresh() further requires that the current tour
		// has no difference recorded yet.
		addDifferenceAction.setEnabled(differenceAllowed);
		nActions[actions.length] = addDifferenceAction;
		return nActions;
	}

	@Override
	protected Component getMainComponent() {
		// Each tab wraps a pane built from the current wageResult. The transmitted-time and
		// difference tabs are added without an extra scroll pane.
		JTabbedPane mainPane = new JTabbedPane();
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.information")), new JScrollPane(createDefaultPane()));
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(("gui.resource.staff")), new JScrollPane(createDelivererPane()));
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(("gui.wage.dailyVolumn")), new JScrollPane(createDeliveryPane()));
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTimes"), new JScrollPane(createDeliveryTimePane()));
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.transmittedTime")), new HistoryAreaTourTransmittedTimeTablePane(wageResult, modelEnviroment));
		mainPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.difference")), createDifferencePane());
		return mainPane;
	}

	/**
	 * Six label/value rows: the tour's deliverer and its two vehicle types, then the replacement
	 * deliverer and vehicle types taken from the wage difference, if there is one. The grid call
	 * at the end relies on exactly these six rows in two columns.
	 */
	private Component createDelivererPane() {
		final HistoryAreaTourModel historyAreaTour = wageResult.getModel();
		JPanel pane = new JPanel(new SpringLayout());

		final AreaDelivererModel deliverer = historyAreaTour.getDeliverer();
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaDelivererNumber")));
		// A missing deliverer gives the button a single space as its label instead of a number.
		AbstractAction showDelivererAction = new AbstractAction(deliverer == null ? " " : deliverer.getDelivererNumber()) {

			private static final long serialVersionUID = 3939534566896123265L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (deliverer != null) {
					// The anonymous subclass forwards pause and resume to this dialog, so this
					// dialog follows the state of the deliverer dialog it opened.
					new AreaDelivererDialog(HistoryAreaTourDialog.this.getDialogParent(), modelEnviroment, deliverer, false, DateProvider.NOW_DATE_PROVIDER, true) {
						private static final long serialVersionUID = -2812754088614485500L;

						@Override
						public void pause() {
							super.pause();
							HistoryAreaTourDialog.this.pause();
						}

						@Override
						public void resume() {
							super.resume();
							HistoryAreaTourDialog.this.resume();
						}

					};
				}
			}
		};
		JButton delivererButton = new JButton(showDelivererAction);
		// Enabling goes through isDelivererShowable, which is protected and can be overridden. By
		// default it only requires a non-null deliverer.
		showDelivererAction.setEnabled(isDelivererShowable(deliverer));
		pane.add(delivererButton);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.deliverer.vehicelTypeInArea")));
		pane.add(ClientSwingUtil.createTextField(ModelEnviroment.getMessageResolver().resolveMessageForEnum(historyAreaTour.getVehicelTypeInArea()), false));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.deliverer.vehicelTypeFromPoi")));
		pane.add(ClientSwingUtil.createTextField(ModelEnviroment.getMessageResolver().resolveMessageForEnum(historyAreaTour.getVehicelTypeFromPoi()), false));

		WageTimeDifferenceInformationModel wageDifference = (wageResult.getModel().getWageTimeDifferenceInformation());
		// With no difference information there is no replacement, and both replacement vehicle
		// fields below stay empty.
		final AreaDelivererModel replacement = wageDifference == null ? null : wageDifference.getReplacementDeliverer();
		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.replacement")));
		JButton replacementButton = new JButton(new AbstractAction(replacement == null ? " " : replacement.getDelivererNumber()) {
			private static final long serialVersionUID = 3939534566896123265L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (replacement != null) {
					// Opens the employment dialog for the replacement as of the tour's date, with
					// the same editable flag as this dialog.
					AreaDelivererEmploymentDialog.createAndShow(replacement, modelEnviroment, editable, HistoryAreaTourDialog.this, historyAreaTour.getDate());
				}
			}
		});
		if (replacement == null) {
			replacementButton.setEnabled(false);
		}
		pane.add(replacementButton);

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.replacement.vehicelTypeInArea")));
		RouteVehicleType vehicelTypeInArea = wageDifference == null ? null : wageDifference.getVehicelTypeInArea();
		pane.add(ClientSwingUtil.createTextField(ModelEnviroment.getMessageResolver().resolveMessageForEnum(vehicelTypeInArea), false));

		pane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.replacement.vehicelTypeFromPoi")));
		RouteVehicleType vehicelTypeFromPoi = wageDifference == null ? null : wageDifference.getVehicelTypeFromPoi();
		pane.add(ClientSwingUtil.createTextField(ModelEnviroment.getMessageResolver().resolveMessageForEnum(vehicelTypeFromPoi), false));

		// 6 rows by 2 columns with 5-pixel initial offsets and gaps. The row count must change
		// whenever a label/value pair is added or removed above.
		SpringUtilities.makeCompactGrid(pane, 6, 2, 5, 5, 5, 5);

		return ClientSwingUtil.createPanelForComponent(pane, null, BorderLayout.NORTH);
	}

	protected boolean isDelivererShowable(AreaDelivererModel deliverer) {
		return deliverer != null;
	}

	/**
	 * The model keeps its products as one flattened string. It is split and each entry is turned
	 * into a Product with valueOf, so an entry that names no constant makes the call throw. The
	 * set removes duplicates.
	 */
	private Collection<Product> getProducts() {
		HistoryAreaTourModel model = wageResult.getModel();
		return Arrays.asList(StringUtil.unflatArrayString(model.getProducts())).stream().map(o -> Product.valueOf(o)).collect(Collectors.toSet());
	}

	/**
	 * Builds a 24-row, 2-column grid. It has reception times per product, throw times per product,
	 * the duration split into area and travel parts, and the planned total. Separator and heading
	 * rows fill the second column with empty labels to keep the pairs aligned.
	 */
	private Component createDeliveryTimePane() {
		JPanel timePane = new JPanel(new SpringLayout());
		HistoryAreaTourModel model = wageResult.getModel();
		// A tour without a length counts as not calculated, and then every time field is left
		// empty.
		boolean uncalculated = model.getLength() == null;

		Collection<Product> products = getProducts();
		boolean hasSubscription = products.contains(Product.SUBSCRIPTION);
		boolean hasLetter = products.contains(Product.LETTER);
		boolean hasWeeklyPaper = products.contains(Product.WEEKLY_PAPER);
		boolean hasLeaflet = products.contains(Product.LEAFLET);

		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.receptionTime"))));
		timePane.add(new JLabel(""));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.subscription.subscription"))));
		// A product's field is filled only if that product is part of the tour. The wage result
		// value is multiplied by 1000 and cast to long before formatting, the same scaling applied
		// to the integer durations further down.
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasSubscription ? TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionSubscriptionTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.weeklyPaper"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasWeeklyPaper ? TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionWeeklyPaperTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.leaflet"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLeaflet ? TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionLeafletTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.mounting"))));
		// The mounting row is shown for leaflet tours and uses the manual leaflet reception time.
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLeaflet ? TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionManualLeafletTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.letter"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLetter ? TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionLetterTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.sortLetter"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLetter ? TimeUtil.formatDurationSeparated((long) (wageResult.getSortLetterTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.sum"))));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated((long) (wageResult.getReceptionTimeSum() * 1000.0)), false));

		timePane.add(new JLabel("---------------------"));
		timePane.add(new JLabel(""));

		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.throw"))));
		timePane.add(new JLabel(""));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.subscription.subscription"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasSubscription ? TimeUtil.formatDurationSeparated((long) (wageResult.getThrowSubscriptionTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.weeklyPaper"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasWeeklyPaper ? TimeUtil.formatDurationSeparated((long) (wageResult.getThrowWeeklyPaperTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.leaflet"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLeaflet ? TimeUtil.formatDurationSeparated((long) (wageResult.getThrowLeafletTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.letter"))));
		timePane.add(ClientSwingUtil.createTextField(!uncalculated && hasLetter ? TimeUtil.formatDurationSeparated((long) (wageResult.getThrowLetterTime() * 1000.0)) : null, false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.reload"))));
		// Reload time and the sums do not depend on products and are shown for any calculated
		// tour.
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated((long) (this.wageResult.getReloadTime() * 1000.0)), false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.sum"))));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated((long) (wageResult.getThrowTimeSum() * 1000.0)), false));

		timePane.add(new JLabel("---------------------"));
		timePane.add(new JLabel(""));

		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.duration")));
		timePane.add(new JLabel(""));

		// Missing durations count as zero, so the subtraction below cannot hit a null.
		Integer duration = model.getDuration();
		duration = duration == null ? 0 : duration;
		Integer durationFromPoi = model.getDurationFromPoi();
		durationFromPoi = durationFromPoi == null ? 0 : durationFromPoi;
		Integer durationToPoi = model.getDurationToPoi();
		durationToPoi = durationToPoi == null ? 0 : durationToPoi;

		Integer durationFromPickPoint = model.getDurationFromPickPoint();
		durationFromPickPoint = durationFromPickPoint == null ? 0 : durationFromPickPoint;
		Integer durationToPickPoint = model.getDurationToPickPoint();
		durationToPickPoint = durationToPickPoint == null ? 0 : durationToPickPoint;

		// Time inside the area is the total minus the travel legs to and from the start point and
		// the pick point. For example 3600 − 600 − 0 − 0 − 300 = 2700.
		int durationInArea = duration - durationFromPoi - durationFromPickPoint - durationToPickPoint - durationToPoi;

		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.area", "")));
		// Integer seconds are turned into the formatter's unit by multiplying by 1000, as in the
		// rows above. 2700 becomes 2700000.
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated(durationInArea * 1000), false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.p2a", "")));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated(durationFromPoi * 1000), false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.a2p", "")));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated(durationToPoi * 1000), false));
		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.sum"))));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : TimeUtil.formatDurationSeparated(duration * 1000), false));

		timePane.add(new JLabel("---------------------"));
		timePane.add(new JLabel(""));

		timePane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.duration", "")));
		timePane.add(ClientSwingUtil.createTextField(uncalculated ? null : wageResult.getPlannedTimeSumString(), false));

		// 24 rows: 8 for reception, a separator, 7 for throw, a separator, 5 for duration, a
		// separator and the planned total.
		SpringUtilities.makeCompactGrid(timePane, 24, 2, 5, 5, 5, 5);

		return ClientSwingUtil.createPanelForComponent(timePane, null, BorderLayout.NORTH);
	}

	/**
	 * Creates the pane for the current tour and stores it in the field that OK uses. It is
	 * editable only if both flags are set, and it is preloaded with the tour's existing
	 * difference, which may be null.
	 */
	private Component createDifferencePane() {
		WageTimeDifferenceInformationModel wageDifference = wageResult.getModel().getWageTimeDifferenceInformation();
		differencePane = new HistoryAreaTourDifferenceInformationPane(wageResult.getModel(), modelEnviroment);
		differencePane.setEditable(editable && differenceAllowed);
		differencePane.setValue(wageDifference);
		return differencePane;
	}

	/**
	 * Builds 14 label/value rows of amounts, package counts and stop counts per product, plus a
	 * button that opens the tour's wage parameters. A product the tour does not carry leaves its
	 * fields empty.
	 */
	private JPanel createDeliveryPane() {
		JPanel delivereryPane = new JPanel(new SpringLayout());
		HistoryAreaTourModel historyAreaTour = wageResult.getModel();

		Collection<Product> products = getProducts();
		boolean hasSubscription = products.contains(Product.SUBSCRIPTION);
		boolean hasLetter = products.contains(Product.LETTER);
		boolean hasWeeklyPaper = products.contains(Product.WEEKLY_PAPER);
		boolean hasLeaflet = products.contains(Product.LEAFLET);

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.subscriptionAmount"))));
		Integer amount = historyAreaTour.getSubscriptionAmount();
		delivereryPane.add(ClientSwingUtil.createTextField(hasSubscription ? ClientFormUtil.getNumberString(amount) : null, false));
		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.subscriptionPackageCount"))));
		Integer packageSize = hasSubscription ? historyAreaTour.getSubscriptionPackageSize() : null;
		// Package count rounds up: full packages plus one if any remainder is left. With amount 25
		// and size 10 this is 2 + signum(5) = 3, and with amount 20 it is 2 + 0 = 2. A package
		// size of 0 yields 1, and a missing amount or size yields null.
		Integer packageCount = hasSubscription && amount != null && packageSize != null ? (packageSize == 0 ? 1 : amount / packageSize + PrimitiveUtil.signum(amount % packageSize))
				: null;
		delivereryPane.add(ClientSwingUtil.createTextField(hasSubscription ? ClientFormUtil.getNumberString(packageCount) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.subscriptionStopCount"))));
		delivereryPane.add(ClientSwingUtil.createTextField(hasSubscription ? ClientFormUtil.getNumberString(historyAreaTour.getSubscriptionStopCount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.weeklyPaperAmount"))));
		amount = historyAreaTour.getWeeklyPaperAmount();
		delivereryPane.add(ClientSwingUtil.createTextField(hasWeeklyPaper ? ClientFormUtil.getNumberString(amount) : null, false));
		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.weeklyPaperPackageCount"))));
		packageSize = hasWeeklyPaper ? historyAreaTour.getWeeklyPaperPackageSize() : null;
		packageCount = hasWeeklyPaper && amount != null && packageSize != null ? (packageSize == 0 ? 1 : amount / packageSize + PrimitiveUtil.signum(amount % packageSize)) : null;
		delivereryPane.add(ClientSwingUtil.createTextField(hasWeeklyPaper ? ClientFormUtil.getNumberString(packageCount) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.weeklyPaperStopCount"))));
		delivereryPane.add(ClientSwingUtil.createTextField(hasWeeklyPaper ? ClientFormUtil.getNumberString(historyAreaTour.getWeeklyPaperStopCount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.directDeliveryLeafletAmount"))));
		// The variable amount now holds the direct-delivery leaflet amount, and the leaflet
		// package count below is computed from it alone, not from the manual amount.
		amount = historyAreaTour.getDirectDeliveryLeafletAmount();
		delivereryPane.add(ClientSwingUtil.createTextField(hasLeaflet ? ClientFormUtil.getNumberString(amount) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.manualLeafletAmount"))));
		delivereryPane.add(ClientSwingUtil.createTextField(hasLeaflet ? ClientFormUtil.getNumberString(historyAreaTour.getManualLeafletAmount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.leafletPackageCount"))));
		packageSize = hasLeaflet ? historyAreaTour.getLeafletPackageSize() : null;
		packageCount = hasLeaflet && amount != null && packageSize != null ? (packageSize == 0 ? 1 : amount / packageSize + PrimitiveUtil.signum(amount % packageSize)) : null;
		delivereryPane.add(ClientSwingUtil.createTextField(hasLeaflet ? ClientFormUtil.getNumberString(packageCount) : null, false));

		// Direct-delivery and manual leaflet stop counts share one message and are told apart by
		// the suffixes "-DV" and "-MB".
		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.leafletStopCount")) + "-DV"));
		delivereryPane.add(ClientSwingUtil.createTextField(hasLeaflet ? ClientFormUtil.getNumberString(historyAreaTour.getDirectDeliveryStopCount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.leafletStopCount")) + "-MB"));
		delivereryPane.add(ClientSwingUtil.createTextField(hasLeaflet ? ClientFormUtil.getNumberString(historyAreaTour.getManualLeafletStopCount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.letterAmount"))));
		delivereryPane.add(ClientSwingUtil.createTextField(hasLetter ? ClientFormUtil.getNumberString(historyAreaTour.getLetterAmount()) : null, false));

		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.letterStopCount"))));
		delivereryPane.add(ClientSwingUtil.createTextField(hasLetter ? ClientFormUtil.getNumberString(historyAreaTour.getLetterStopCount()) : null, false));

		final WageParameterModel parameter = historyAreaTour.getParameter();
		delivereryPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.parameter"))));

		// A blank parameter name falls back to the literal "Parameter" so the button always has a
		// label.
		String parameterName = StringUtil.isBlank(parameter.getName()) ? "Parameter" : parameter.getName();
		delivereryPane.add(new JButton(new AbstractAction(parameterName) {

			private static final long serialVersionUID = -8024700936842450043L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The parameter pane is created read-only on every click.
				WageParameterPane wageParameterPane = new WageParameterPane(parameter, false, modelEnviroment);

				JScrollPane scrollWageParameterPane = new JScrollPane(wageParameterPane);
				Dimension preferred = scrollWageParameterPane.getPreferredSize();
				// The scroll pane's size is limited to this dialog's size minus 120 pixels each
				// way. With a dialog of 800×600 and a preferred size of 1000×400 it becomes
				// 680×400.
				int width = Math.min(getWidth() - 120, preferred.width);
				int height = Math.min(getHeight() - 120, preferred.height);
				scrollWageParameterPane.setPreferredSize(new Dimension(width, height));

				// The scroll pane must exist before this dialog is created, because
				// WageParameterDialog looks up the pane's JScrollPane ancestor to show it at the
				// limited size.
				WageParameterDialog wageParameterDialog = new WageParameterDialog(HistoryAreaTourDialog.this, wageParameterPane);
				wageParameterDialog.setVisible(true);
			}
		}));

		SpringUtilities.makeCompactGrid(delivereryPane, 14, 2, 5, 5, 5, 5);

		return ClientSwingUtil.createPanelForComponent(delivereryPane, null, BorderLayout.NORTH);
	}

	/**
	 * Builds the general-information grid with name, date, round, products, group, sort order,
	 * start, end, stop, address count, PDF, lengths, difficulty and human factors, and the track
	 * viewer. Each value is shown in a read-only text field.
	 */
	private JPanel createDefaultPane() {
		final HistoryAreaTourModel historyAreaTour = wageResult.getModel();
		JPanel defaultPane = new JPanel(new SpringLayout());

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.name"))));
		// Name is layer name and shortcut joined by " - ", for example "North - A12".
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getLayerName() + " - " + historyAreaTour.getShortcut(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.date.date"))));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.dateToString(historyAreaTour.getDate(), FormUtil.DATEFORMAT), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.deliveryRound"))));
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getDeliveryRound(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.deliveryRound.products"))));
		String productString = "";
		// Turns each stored product into its localized enum text, joined with ", ". No products
		// give an empty string.
		for (String s : StringUtil.unflatArrayString(historyAreaTour.getProducts())) {
			if (productString.length() != 0) {
				productString += ", ";
			}
			productString += ModelEnviroment.getMessageResolver().resolveMessageForEnum(Product.valueOf(s));
		}
		defaultPane.add(ClientSwingUtil.createTextField(productString, false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.group"))));
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getGroupName(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.stop.sortOrder"))));
		Integer sog = historyAreaTour.getSortOrderGroup();
		// A missing sort order group stays empty instead of showing "null".
		defaultPane.add(ClientSwingUtil.createTextField(sog == null ? null : String.valueOf(sog), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.stop.start"))));
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getStartLocation(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.stop.end"))));
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getEndLocation(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.stop.stop"))));
		defaultPane.add(ClientSwingUtil.createTextField(historyAreaTour.getStopName(), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.numberOfAreaStops")));
		// A missing address count is shown as 0.
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(PrimitiveUtil.nullToZero(historyAreaTour.getAddressCount())), false));

		defaultPane.add(new JLabel("PDF"));
		defaultPane.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(("buttons.show"))) {

			private static final long serialVersionUID = 4756482088994802646L;

			@Override
			public void actionPerformed(ActionEvent e) {
				HistoryAreaTourPdfModel pdf = historyAreaTour.getPdf();
				// A tour without a PDF, or with a PDF that has no data, gets a warning. Any
				// exception while displaying the bytes is reported in an error dialog instead of
				// being passed on.
				if (pdf != null && pdf.getData() != null) {
					try {
						InputStream inputStream = new ByteArrayInputStream(pdf.getData());
						PdfUtil.showPdf("Peppergis - Lohn Delta", inputStream, ModelEnviroment.getProperties());
					} catch (Exception e1) {
						JOptionPane.showMessageDialog(HistoryAreaTourDialog.this, "Fehlerhafte PDF-Darstellung", "", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(HistoryAreaTourDialog.this, "Kein PDF", "", JOptionPane.WARNING_MESSAGE);
				}
			}
		}));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.length")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getLength()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.streetLength")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getStreetLength()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.parcelLength")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getParcelLength()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.p2aLength")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getLengthFromPoi()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.a2pLength")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getLengthToPoi()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("gui.wage.areatour.reloadLength"))));
		// Reload distance comes from the wage result and not from the tour model like the other
		// lengths.
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(wageResult.getReloadDistance()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("area.attribute.descriptor.parcellocation")));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getParcelLocation()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("area.attribute.descriptor.difficultyLevel"))));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getDifficultyLevel()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("areaTour.difficultyLevel.weight"))));
		// The stored weight is scaled down by 100 for display, so 150 is shown as 1.5, and a
		// missing weight stays empty.
		Double dw = historyAreaTour.getDifficultyWeight() == null ? null : historyAreaTour.getDifficultyWeight().doubleValue() / 100.0;
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(dw), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.humanFactor.street"))));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getDelivererStreetFactor()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.humanFactor.mission"))));
		defaultPane.add(ClientSwingUtil.createTextField(ClientFormUtil.getNumberString(historyAreaTour.getDelivererMissionFactor()), false));

		defaultPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.trackwatch.show.tracks")));
		AbstractAction showTrackAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(("buttons.show"))) {

			private static final long serialVersionUID = -6454842393449518228L;

			@Override
			public void actionPerformed(ActionEvent e) {
				HistoryAreaTourModel history = wageResult.getModel();
				Window parent = SwingUtils.findWindowParent(HistoryAreaTourDialog.this);
				// The line string is read only if the model exists, and the tracking dialog gets
				// null otherwise.
				ImmutableLineString lineString = history == null ? null : history.getLineString();
				TrackWatchTourTrackingDialog tourTracksDialog = new TrackWatchTourTrackingDialog(parent, modelEnviroment, history, lineString);
				tourTracksDialog.pack();
				SwingUtils.center(tourTracksDialog, parent);
				// The dialog is first centred on the owning window and then resized through
				// SwingUtils before being shown.
				SwingUtils.resizeToMaxScreenAndFindParent(tourTracksDialog);
				tourTracksDialog.setVisible(true);
			}
		};
		// The button works only when the tour has track data.
		showTrackAction.setEnabled(!wageResult.getModel().isTrackWatchDataEmpty());
		defaultPane.add(new JButton(showTrackAction));

		SpringUtilities.makeCompactGrid(defaultPane, 2, 5);

		return ClientSwingUtil.createPanelForComponent(defaultPane, null, BorderLayout.NORTH);
	}

	/**
	 * An empty list stands in for a null tour. Otherwise the estimated stops come from
	 * WageDeltaModelUtil.
	 */
	protected List<HistoryAreaStopModel> getEstimatedTourStops(HistoryAreaTourModel historyAreaTour) {
		if (historyAreaTour == null) {
			return Collections.emptyList();
		}
		return WageDeltaModelUtil.getEstimatedStopsDataForTour(historyAreaTour);
	}

	/**
	 * Left and right arrows step through the list by −1 and +1. The label between them shows the
	 * 1-based position, for example "2/5", and is rebuilt on every refresh, so it always matches
	 * the tour shown.
	 */
	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel(new FlowLayout());
		BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
		leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		leftButton.setAction(new AbstractAction() {

			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e) {
				next(-1);
			}
		});
		controlPanel.add(leftButton);

		JLabel indexLabel = new JLabel((list.indexOf(wageResult) + 1) + "/" + list.size());
		controlPanel.add(indexLabel);

		BasicArrowButton rightButton = new BasicArrowButton(BasicArrowButton.EAST);
		rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightButton.setAction(new AbstractAction() {

			private static final long serialVersionUID = -8946496325538682806L;

			@Override
			public void actionPerformed(ActionEvent e) {
				next(1);
			}
		});
		controlPanel.add(rightButton);

		return controlPanel;
	}

	/**
	 * The index wraps around at both ends. With three entries, stepping −1 from index 0 gives −1,
	 * which becomes 2, and stepping +1 from index 2 gives 3, which becomes 0.
	 */
	private void next(int step) {
		int currentIndex = list.indexOf(wageResult);
		currentIndex = currentIndex + step;
		if (currentIndex < 0) {
			currentIndex = list.size() - 1;
		} else if (currentIndex > list.size() - 1) {
			currentIndex = 0;
		}
		wageResult = list.get(currentIndex);
		// Only the content is rebuilt. The undo transaction opened in the constructor stays open
		// across tours.
		refresh();
	}

	private void refresh() {
		// Every component is dropped and rebuilt from the new wageResult, so edits in the old
		// tour's panes that have not been written to the model are not carried over.
		getContentPane().removeAll();
		buildLayout();
		// Added regardless of the list size, unlike in the constructor.
		add(createControlPanel(), BorderLayout.PAGE_START);
		// validate() lays out the new children after they have been swapped.
		validate();
		// The add-difference action stays enabled only if differences are allowed and the tour now
		// shown has none recorded yet, so a tour gets at most one difference from this dialog.
		addDifferenceAction.setEnabled(differenceAllowed && wageResult.getModel().getWageTimeDifferenceInformation() == null);
	}

	/**
	 * Computes a new difficulty level for the tour kept in adaptDifficultyLevelResult. It is the
	 * calculated duration divided by the real working time, scaled by the current level. It then
	 * builds an attribute value valid from the next day, plus a string value noting the figure,
	 * the user's login and the "calculated" message.
	 */
	private void addDifficultyLevel() {
		// The local variable hides the field of the same name, so everything below works on the
		// recorded tour, not the one on screen.
		HistoryAreaTourModelWageResult wageResult = adaptDifficultyLevelResult;
		HistoryAreaTourModel hat = wageResult.getModel();
		UserModel user = ModelEnviroment.getUserInformation().getUserModel();
		AreaCaller ac = modelEnviroment.getAllCaller().getAreaCaller();

		// Uses the first layer returned for the tour's layer name, so at least one such layer must
		// exist, and then looks up the tour's area object by its shortcut.
		AreaLayerModel al = ac.getAreaLayer(hat.getLayerName()).iterator().next();
		AreaObjectModel areaObject = ac.fetchAreaObject(al, hat.getShortcut());

		// the difficulty level descriptor depends on the vehicle type used in the area
		RouteVehicleType v = hat.getWageTimeDifferenceInformation().getVehicelTypeInArea();
		if (v == null) {
			v = hat.getVehicelTypeInArea();
		}
		String dld = null;
		switch (v) {
			case BIKE:
				dld = "AREA-DIFFICULTYLEVEL-BIKE";
				break;
			case FOOT:
				dld = "AREA-DIFFICULTYLEVEL-FOOT";
				break;
			case MOTORCAR:
				dld = "AREA-DIFFICULTYLEVEL-MOTOR";
				break;
			default:
				break;
		}
		// Finds an existing FLOAT descriptor with the chosen key or makes a new one with an empty
		// name.
		AreaAttributeValueDescriptorModel dlAvd = getDifficultyLevelEditorDescriptor(dld, AttributeValueType.FLOAT, "");
		double calc = NumericUtil.getDoubleValue(hat.getDuration());
		// Real time in the area is the recorded difference minus the throw and reception sums of
		// the same wage result.
		double real = wageResult.getDifference() - wageResult.getThrowTimeSum() - wageResult.getReceptionTimeSum();
		// The ratio is turned into a percentage, then multiplied by the current level as a
		// fraction, with a missing level counting as 1. With duration 2000, real time 3000 and no
		// level: 66.666…, which is rounded below to 66.67.
		double dlv = calc / real * 100.0;
		dlv *= hat.getDifficultyLevel() == null ? 1.0 : hat.getDifficultyLevel().doubleValue() / 100.0;
		// Rounds to two decimals by scaling by 100, rounding and scaling back.
		dlv = Math.round(dlv * 100.0) / 100.0;
		AreaAttributeValueModel dl = new AreaAttributeValueModelImpl();
		dl.setAreaAttributeValueDescriptor(dlAvd);
		dl.setAreaObject(areaObject);
		dl.setUserCreate(user);
		// The new value starts on the day after the tour date, normalised by TimeUtil, so the tour
		// itself keeps its old level.
		dl.setValidFrom(TimeUtil.normalize(TimeUtil.add(hat.getDate(), Calendar.DATE, 1)));
		dl.setFloatValue(dlv);
		AreaAttributeValueDescriptorModel editorAvd = getDifficultyLevelEditorDescriptor("AREA_DIFFICULTY_EDITOR", AttributeValueType.STRING, "Info Schwierigkeitsgrad");
		AreaAttributeValueModel editor = new AreaAttributeValueModelImpl();
		editor.setAreaAttributeValueDescriptor(editorAvd);
		editor.setAreaObject(areaObject);
		editor.setUserCreate(user);
		// The note has the form "level/login/calculated message", for example
		// "66.67/jdoe/calculated".
		editor.setStringValue(ClientFormUtil.getNumberString(dlv) + "/" + user.getLogin() + "/" + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculated"));
	}

	/**
	 * Returns the first descriptor from the full fetched list whose key matches. If none matches,
	 * a new descriptor is built with the given key, name and type, marked neither editable nor
	 * modifiable.
	 */
	private AreaAttributeValueDescriptorModel getDifficultyLevelEditorDescriptor(String key, AttributeValueType type, String name) {
		AreaCaller ac = modelEnviroment.getAllCaller().getAreaCaller();
		AreaAttributeValueDescriptorModel result = ac.fetchAllAreaAttributeValueDescriptors().stream().filter(o -> key.equals(o.getKey())).findFirst().orElse(null);
		if (result == null) {
			result = new AreaAttributeValueDescriptorModelImpl();
			result.setKey(key);
			result.setName(name);
			result.setEditable(false);
			result.setModifiable(false);
			result.setAttributeValueType(type);
		}
		return result;
	}

	/**
	 * Asks for a time difference for the tour shown and stores it on that tour's model, then
	 * rebuilds the dialog so the difference tab and the action's enabled state reflect it.
	 */
	private class AddDifferenceAction extends AbstractAction {

		private static final long serialVersionUID = -4873918968306070451L;

		public AddDifferenceAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage(("messages.wage.difference")));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Clears any earlier request first, so declining the dialog leaves no adaptation
			// pending.
			adaptDifficultyLevel = false;
			HistoryAreaTourAddTimeDifferenceInformationWorkTimePane historyAreaTourAddTimeDifferenceInformationWorkTimePane = new HistoryAreaTourAddTimeDifferenceInformationWorkTimePane(modelEnviroment);
			int choice = JOptionPane.showConfirmDialog(HistoryAreaTourDialog.this, historyAreaTourAddTimeDifferenceInformationWorkTimePane,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.wage.difference"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

			// Only Yes stores anything, and No or closing the dialog changes nothing.
			if (choice == JOptionPane.YES_OPTION) {
				WageTimeDifferenceInformationModel wageTimeDifferenceInformationModel = historyAreaTourAddTimeDifferenceInformationWorkTimePane.createTimeDifferenceInformation();
				wageResult.getModel().setWageTimeDifferenceInformation(wageTimeDifferenceInformationModel);
				// Both the flag and the result are overwritten, so if differences are added to
				// several tours only the last one's difficulty level is adapted on OK.
				adaptDifficultyLevel = historyAreaTourAddTimeDifferenceInformationWorkTimePane.adaptDifficultyLevel();
				adaptDifficultyLevelResult = wageResult;
				refresh();
			}
		}
	}

/**
 * The editable flag comes from the module check with false as its second argument, and the
 * constructor adds the check with true. The dialog is packed and then shown, and because it is
 * application-modal, setVisible blocks until it is closed.
 */
public static void createAndShow(List<HistoryAreaTourModelWageResult> list, ModelEnviroment modelEnviroment, Component parent)  {
	boolean editable = ModelEnviroment.getUserInformation().hasModule(PeppergisModule.WAGE_DELTA, false);
	HistoryAreaTourDialog dialog = new HistoryAreaTourDialog(list, modelEnviroment, editable, parent);
	dialog.pack();
	dialog.setVisible(true);
}

	/**
	 * Minimal modal dialog that shows a prepared wage parameter pane with an OK button that only
	 * disposes it.
	 */
	private static class WageParameterDialog extends CommonDialog {
	public WageParameterDialog(Component parent,WageParameterPane wageParameterPane) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(("gui.wage.paramter")), ModalityType.APPLICATION_MODAL);
		// The field must be set before buildLayout, because getMainComponent reads it while the
		// layout is built.
		this.wageParameterPane = wageParameterPane;
		buildLayout();
		pack();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(("messages.default.ok"))) {

			private static final long serialVersionUID = 7537184486454742245L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return null;
	}

	private static final long serialVersionUID = 966002892261896796L;

	private WageParameterPane wageParameterPane;

	@Override
	protected Component getMainComponent() {
		// Shows the scroll pane wrapping the parameter pane if there is one, so its limited
		// preferred size sets the dialog's size. Otherwise the bare pane is shown.
		Container scroll = SwingUtilities.getAncestorOfClass(JScrollPane.class, wageParameterPane);
		return scroll != null ? scroll : wageParameterPane;
	}

	}
}
