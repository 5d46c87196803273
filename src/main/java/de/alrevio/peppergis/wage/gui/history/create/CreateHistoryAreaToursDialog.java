/*
 * Lets the user pick areas, a date and a calculation way, then on OK has the server create history
 * area tours asynchronously and collects the readable tour models that come back. Pressing OK
 * disposes the dialog and asks the pane for orig and parcel problem areas. If there are none, one
 * run covers the whole selection. Otherwise a follow-up dialog lets the user reassign those areas,
 * and up to three runs follow. Each run shows a progress dialog, then either the server's error
 * messages or a protocol of area shortcuts grouped by outcome.
 */
package de.alrevio.peppergis.wage.gui.history.create;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationOrderNotPossibleDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.exception.TourCalculationBlockException;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.lang.BooleanUtils;
import org.ralsarix.util.datatypes.Tupel;

public class CreateHistoryAreaToursDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = -2376406089786430299L;

	/**
	 * Owner component; every follow-up dialog and message box is placed on the window that
	 * contains it.
	 */
	private Component parent;
	/**
	 * Tours from the last OK press: cleared at the start of each press, appended to by each
	 * successful run, and left empty on Cancel.
	 */
	private List<HistoryAreaTourModel> result = new ArrayList<>();

	public CreateHistoryAreaToursDialog(ModelEnviroment modelEnviroment, Component parent) {
		// The dialog is application-modal, so the setVisible call in show blocks until the dialog
		// is gone.
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTime.calc"), Dialog.ModalityType.APPLICATION_MODAL);
		areaTourCalculationPane = new CreateHistoryAreaTourCalculationPane(modelEnviroment);
		this.parent = parent;
	}

	private CreateHistoryAreaTourCalculationPane areaTourCalculationPane;

	@Override
	protected Component getMainComponent() {
		return areaTourCalculationPane;
	}

	@Override
	protected Action getOkAction() {
		return new DialogDisposeAction(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 6534772809889708649L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// super.actionPerformed disposes the dialog first, so the calculation and its own
				// dialogs run after the input dialog has closed.
				super.actionPerformed(e);
				startCalculation();
			}

		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this);
	}

	/**
	 * The pane's check returns a pair: element 1 holds the orig problem areas and element 2 the
	 * parcel problem areas. With both empty, the whole selection goes into one run with a null
	 * way.
	 */
	private void startCalculation() {
		this.result.clear();
		Tupel<Collection<Tupel<AreaObjectModel, List<Model>>>, Collection<Tupel<AreaObjectModel, List<Model>>>> tupel = areaTourCalculationPane.checkForBrokenOrders();
		Collection<Tupel<AreaObjectModel, List<Model>>> origAreas = tupel.getElement1();
		Collection<Tupel<AreaObjectModel, List<Model>>> parcelAreas = tupel.getElement2();
		if (origAreas.isEmpty() && parcelAreas.isEmpty()) {
			startCalculation(areaTourCalculationPane.getSelectedAreaObjects(null), null);
		} else {
			AbstractAreaTourCalculationOrderNotPossibleDialog areaTourCalculationOrderNotPossibleDialog = new AbstractAreaTourCalculationOrderNotPossibleDialog(SwingUtils.findWindowParent(parent), origAreas, parcelAreas) {

				private static final long serialVersionUID = -3689211896628686728L;

				@Override
				protected void doOk(Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsToSkip,
						Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOptimize,
						Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForOrig,
						Collection<Tupel<AreaObjectModel, List<Model>>> areaObjectsForParcel) {
					// The selection is read again, and the areas already listed as orig or parcel
					// problems are dropped, so they come back only through the lists the user
					// chose.
					Collection<Tupel<AreaObjectModel, List<Model>>> selectedAreaObjects = areaTourCalculationPane.getSelectedAreaObjects(null);
					CollectionUtil.setifyByFirst(selectedAreaObjects);
					CollectionUtil.removeFromOnlyFirstMatch(selectedAreaObjects, origAreas);
					CollectionUtil.removeFromOnlyFirstMatch(selectedAreaObjects, parcelAreas);
					List<Tupel<AreaObjectModel, List<Model>>> toOptimize = new LinkedList<>();
					List<Tupel<AreaObjectModel, List<Model>>> toOrig = new LinkedList<>();
					List<Tupel<AreaObjectModel, List<Model>>> toParcel = new LinkedList<>();
					// The remaining areas all follow the way picked in the pane. An unknown way
					// throws a RuntimeException before any run starts.
					switch (areaTourCalculationPane.getSelectedCalculationWay()) {
					case OPTIMIZE:
						toOptimize.addAll(selectedAreaObjects);
						break;
					case PARCEL_ORDER:
						toParcel.addAll(selectedAreaObjects);
						break;
					case SAVED_ORDER:
						toOrig.addAll(selectedAreaObjects);
						break;
					default:
						throw new RuntimeException();
					}
					// Appends the user's choices. Example: with A and B selected under SAVED_ORDER
					// and problem area C moved to optimize, toOrig is [A, B] and toOptimize is
					// [C], which gives two runs.
					toOptimize.addAll(areaObjectsForOptimize);
					toOrig.addAll(areaObjectsForOrig);
					toParcel.addAll(areaObjectsForParcel);
					// This starts up to three separate runs, one per way, and skips empty lists.
					// Each successful run adds its tours to the result, which is cleared once before the runs.
					if (!toOptimize.isEmpty()) {
						startCalculation(toOptimize, CalculationWay.OPTIMIZE);
					}
					if (!toOrig.isEmpty()) {
						startCalculation(toOrig, CalculationWay.SAVED_ORDER);
					}
					if (!toParcel.isEmpty()) {
						startCalculation(toParcel, CalculationWay.PARCEL_ORDER);
					}
				}
			};
			areaTourCalculationOrderNotPossibleDialog.setVisible(true);
		}

	}

	/**
	 * Only the areas' shortcuts reach the server. They are collected into a set, so a shortcut
	 * that appears twice is sent once. With no area layer selected, nothing is started or shown.
	 */
	private void startCalculation(Collection<Tupel<AreaObjectModel, List<Model>>> areas, CalculationWay calculationWay) {
		Set<String> shortcuts = new HashSet<>();
		for (Tupel<AreaObjectModel, List<Model>> area : areas) {
			shortcuts.add(area.getElement1().getShortcut());
		}
		AreaLayerModel selectedAreaLayer = areaTourCalculationPane.getSelectedAreaLayer();
		if (selectedAreaLayer != null) {
			String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.deliveryTime.calc");
			String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait");
			// Used as the progress bar count: two when PDF creation for history tours is active,
			// otherwise one.
			boolean pdf = modelEnviroment.getAllCaller().getWageCaller().isHistoryAreaTourPdfCreationActive();
			AbstractAsynchronousDialog<WageExportDto> asynchronousDialog = new AbstractAsynchronousDialog<WageExportDto>(SwingUtils.findWindowParent(parent), title, message, pdf ? 2 : 1, true, getModelEnviroment()) {

				private static final long serialVersionUID = 1084151788252987922L;

				@Override
				protected AsynchronousDto<WageExportDto> getAsynchronousDto(String token) {
					ModelEnviroment modelEnviroment = super.getModelEnviroment();
					return modelEnviroment.getAllCaller().getAsynchronousCaller().getCreateHistoryAreaToursResult(token);
				}

				@Override
				protected String startAsynchronous() {
					// Built when the run starts, from the layer's display name, the shortcuts, and
					// the pane's date and renew flag. The three trailing fields stay null.
					HistoryAreaTourSearchDto searchDto = new HistoryAreaTourSearchDto(selectedAreaLayer.getDisplayname(), shortcuts, areaTourCalculationPane.getDate(), null, null, null);
					searchDto.setRenew(areaTourCalculationPane.isRenew());
					return getModelEnviroment().getAllCaller().getAsynchronousCaller().createHistoryAreaTours(searchDto);
				}
			};
			try {
				// The first element of the returned pair is the export result. When it is null,
				// neither the error dialog nor the protocol appears.
				Tupel<WageExportDto, Boolean> tourExportDto = asynchronousDialog.run();
				if (tourExportDto.getElement1() != null) {
					// Any reported error replaces the protocol and adds nothing to the result.
					if (tourExportDto.getElement1().getErrorMessages() != null && tourExportDto.getElement1().getErrorMessages().hasErrors()) {
						ErrorMessageDialog error = new ErrorMessageDialog(SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver(), tourExportDto.getElement1().getErrorMessages(),
								PeppergisConstants.ICON_IMAGE);
						error.setVisible(true);
					} else {
						// Each returned dto is mapped to its cached model. Null dtos are filtered
						// out first, so hats can be shorter than the dto list.
						List<HistoryAreaTourModel> hats = tourExportDto.getElement1().getDtos()
								.stream()
								.filter(o->o!=null)
								.map(o->(HistoryAreaTourModel) getModelEnviroment().getModelCache().getModel(o))
								.collect(Collectors.toList());
						// The read check answers in the same order as hats, so bs.get(i) belongs
						// to hats.get(i). Only tours with a true answer are kept; null or false
						// drops them.
						List<Boolean> bs = modelEnviroment.getAllCaller().getCommonCaller().checkModelForRead(hats, PeppergisModuleContext.create(PeppergisModule.WAGE_DELTA));
						for (int i=0; i < hats.size();i++) {
							HistoryAreaTourModel hat = hats.get(i);
							Boolean b = bs.get(i);
							if (hat != null && BooleanUtils.isTrue(b)) {
								this.result.add(hat);
							}
						}
						
						// The successful and failed sections always appear, even when empty. The
						// empty, no-product and no-show sections appear only when they have
						// entries. Each shortcut goes on its own line.
						StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("gui.area.successful") + ":\n");
						for (String shortcut : tourExportDto.getElement1().getSuccessFullShortcuts()) {
							sb.append("\n").append(shortcut);
						}
						sb.append("\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.area.failed") + ":\n");
						for (String shortcut : tourExportDto.getElement1().getFailedShortcuts()) {
							sb.append("\n").append(shortcut);
						}
						SortedSet<String> emptyShortcuts = tourExportDto.getElement1().getEmptyShortcuts();
						if (!emptyShortcuts.isEmpty()) {
							sb.append("\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.area.noDeliveryRound") + ":\n");
							for (String shortcut : emptyShortcuts) {
								sb.append("\n").append(shortcut);
							}
						}
						SortedSet<String> noProductShortcuts = tourExportDto.getElement1().getNoProductShortcuts();
						if (!noProductShortcuts.isEmpty()) {
							sb.append("\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.area.noProductForDr") + ":\n");
							for (String shortcut : noProductShortcuts) {
								sb.append("\n").append(shortcut);
							}
						}
						SortedSet<String> noShowShortcuts = tourExportDto.getElement1().getNoShowShortcuts();
						if (!noShowShortcuts.isEmpty()) {
							sb.append("\n\n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.area.noShowForDr") + ":\n");
							for (String shortcut : noShowShortcuts) {
								sb.append("\n").append(shortcut);
							}
						}
						// The protocol is shown in a read-only area of 20 rows by 100 columns
						// inside a scroll pane.
						JTextArea prot = new JTextArea(sb.toString(), 20, 100);
						prot.setEditable(false);
						JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), new JScrollPane(prot), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.protocol"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} catch (TourCalculationBlockException ex) {
				// A blocked calculation is shown as information instead of being thrown.
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.tourCalculation.blocked"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), JOptionPane.INFORMATION_MESSAGE);
			} catch (RuntimeException ex) {
				// Runtime exceptions pass through unchanged. Checked exceptions from run are
				// wrapped, so the method needs no throws clause.
				throw ex;
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}
	
	public List<HistoryAreaTourModel> getResult() {
		return result;
	}

	/**
	 * Opens the dialog on the window that contains parent and returns the dialog's own result list
	 * once the modal setVisible call returns.
	 */
	public static List<HistoryAreaTourModel> show(ModelEnviroment modelEnviroment, Component parent) {
		Window window = SwingUtils.findWindowParent(parent);
		CreateHistoryAreaToursDialog dialog = new CreateHistoryAreaToursDialog(modelEnviroment, window);
		dialog.setVisible(true);
		return dialog.getResult();
	}
}
