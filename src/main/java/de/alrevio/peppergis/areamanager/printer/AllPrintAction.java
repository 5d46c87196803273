/*
 * Shows a dialog for choosing how to print an area map GUI and carries out the choice. Screenshot,
 * filter and tour prints are handed to separate actions. The calendar path collects stored PDF
 * models from the map's history tour nodes and passes them to WagePrinter. The selection pane and
 * the filter and area actions are created on the first click and reused afterwards; the screenshot
 * action is created only once that way is picked. Helper methods turn tree nodes into (name, PDF
 * models) tuples, one per area or one per deliverer.
 */
package de.alrevio.peppergis.areamanager.printer;

import de.alrevio.pdf.printer.PrinterInformation.PrintType;
import de.alrevio.peppergis.areamanager.gui.legend.AreaObjectHistoryTourMapNode;
import de.alrevio.peppergis.areamanager.gui.legend.schedule.AreaTourScheduleNode;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.AbstractAreaMapGui;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourPdfModel;
import de.alrevio.peppergis.client.util.common.EnumWrapper;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tupel;

public class AllPrintAction extends AbstractAction {

	private static final long serialVersionUID = 7521508247277688958L;
	/**
	 * These collaborators start as null and are built on demand in actionPerformed, so later
	 * clicks reuse the same instances.
	 */
	private AreaManagerPrintWaySelectionPane areaManagerPrintWaySelectionPane;
	private AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui;
	private PrintScreenshotAction printScreenshotAction;
	private FilterFromMapPrintAction filterFromMapPrintAction;
	private AreaFromMapPrintAction areaFromMapPrintAction;

	public AllPrintAction(AbstractAreaMapGui<AreaScheduleEntity> areaManagerMapGui) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"));
		this.areaManagerMapGui = areaManagerMapGui;
	}

	public void actionPerformed(ActionEvent e) {
		if (areaManagerPrintWaySelectionPane == null) {
			areaManagerPrintWaySelectionPane = new AreaManagerPrintWaySelectionPane();
		}

		if (filterFromMapPrintAction == null) {
			filterFromMapPrintAction = new FilterFromMapPrintAction(areaManagerMapGui,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"));
		}
		if (areaFromMapPrintAction == null) {
			areaFromMapPrintAction = new AreaFromMapPrintAction(areaManagerMapGui,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"));
		}

		// Enables the pane's choices before the dialog is shown; the second argument reports
		// whether the filter action currently has tours to print.
		areaManagerPrintWaySelectionPane.setEnablings(areaManagerMapGui, filterFromMapPrintAction.hasToursToPrint());

		// Loads the icon from the classpath and scales it to 47 by 47 pixels for the confirm
		// dialog.
		ImageIcon imageIcon = new ImageIcon(new ImageIcon(AllPrintAction.class.getResource("/images/pepper.png"))
				.getImage().getScaledInstance(47, 47, Image.SCALE_DEFAULT));
		int choice = JOptionPane.showConfirmDialog(
				SwingUtils.findWindowOrInternalFrameParent(areaManagerMapGui),
				areaManagerPrintWaySelectionPane,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, imageIcon);
		// OK_OPTION and YES_OPTION share the value 0, so only the first button of this yes/no
		// dialog leads to printing; any other result does nothing.
		if (choice == JOptionPane.OK_OPTION) {
			switch (areaManagerPrintWaySelectionPane.getSelectedPrintWay()) {
			case SCREENSHOT:
				if (printScreenshotAction == null) {
					printScreenshotAction = new PrintScreenshotAction(areaManagerMapGui,
							ModelEnviroment.getMessageResolver().resolveMessage("gui.print.screenshot"));
				}
				printScreenshotAction.actionPerformed(e);
				break;
			case CALENDAR_SELECTION:
				// The returned index follows this array: 0 is one page and 1 is multiple pages,
				// with one page preselected.
				Object[] options = { new EnumWrapper<PrintType>(PrintType.ONE_PAGE),
						new EnumWrapper<PrintType>(PrintType.MULTIPLE_PAGES) };

				int pageChoice = JOptionPane.showOptionDialog(
						SwingUtils.findWindowOrInternalFrameParent(areaManagerMapGui),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.print.oneOrMultipleQuestion"),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
						new EnumWrapper<PrintType>(PrintType.ONE_PAGE));
				// JOptionPane.CLOSED_OPTION is returned when the page dialog is closed without
				// choosing. In that case nothing is printed.
				if (pageChoice != JOptionPane.CLOSED_OPTION) {
					// Index 1 selects MULTIPLE_PAGES; index 0 falls through to the single merged
					// print.
					boolean multi = pageChoice == 1;

					List<AreaObjectHistoryTourMapNode> historyTourNodes = areaManagerMapGui.getHistoryTourNodes();

					// Several nodes can reference the same HistoryAreaTourModel, and only the
					// first node seen for each model is printed. For example, three nodes where
					// two share a model give two entries.
					Set<HistoryAreaTourModel> already = new HashSet<HistoryAreaTourModel>();
					Collection<Tupel<String, List<HistoryAreaTourPdfModel>>> toPrint;
					// In multi-page mode each distinct model becomes its own group, named by the
					// area shortcut of its first node.
					if (multi) {
						toPrint = new ArrayList<Tupel<String, List<HistoryAreaTourPdfModel>>>();
						for (AreaObjectHistoryTourMapNode node : historyTourNodes) {
							// The cast requires every history node's user object to be a
							// HistoryAreaTourModelWageResult; any other type throws
							// ClassCastException.
							HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) node.getUserObject();
							HistoryAreaTourModel model = result.getModel();
							if (!already.contains(model)) {
								already.add(model);
								Tupel<String, Collection<HistoryAreaTourPdfModel>> tupel = extractPdf(node);
								if (tupel != null) {
									// The helper returns a Collection, but the printer expects a
									// List, so the models are copied into an ArrayList.
									toPrint.add(new Tupel<String, List<HistoryAreaTourPdfModel>>(tupel
											.getElement1(), new ArrayList<HistoryAreaTourPdfModel>(tupel
											.getElement2())));
								}
							}
						}
					} else {
						// In single-page mode all PDF models are merged into one list, printed as
						// one group under a fixed name.
						List<HistoryAreaTourPdfModel> pdfs = new ArrayList<HistoryAreaTourPdfModel>();
						for (AreaObjectHistoryTourMapNode node : historyTourNodes) {
							HistoryAreaTourModelWageResult result = (HistoryAreaTourModelWageResult) node.getUserObject();
							HistoryAreaTourModel model = result.getModel();
							if (!already.contains(model)) {
								already.add(model);
								Tupel<String, Collection<HistoryAreaTourPdfModel>> tupel = extractPdf(node);
								if (tupel != null) {
									pdfs.addAll(tupel.getElement2());
								}
							}
						}
						toPrint = Collections.singletonList(new Tupel<String, List<HistoryAreaTourPdfModel>>("gebiete",
								pdfs));
					}
					already = null;
					// With no history nodes, this receives an empty collection in multi-page mode,
					// or one group with an empty list in single-page mode.
					WagePrinter.printHistories(areaManagerMapGui, toPrint, true);
				}
				break;
			case FILTER_ON_MAP:
				filterFromMapPrintAction.actionPerformed(e);
				break;
			case TOUR_ON_MAP:
				areaFromMapPrintAction.actionPerformed(e);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the area shortcut with a set holding the node model's PDF, or an empty set when the
	 * model, the PDF or its data is null. The node's area object must be non-null.
	 */
	private Tupel<String, Collection<HistoryAreaTourPdfModel>> extractPdf(AreaObjectHistoryTourMapNode node) {
		Collection<HistoryAreaTourPdfModel> set = new HashSet<HistoryAreaTourPdfModel>();
		HistoryAreaTourModel model = ((HistoryAreaTourModelWageResult) node.getUserObject()).getModel();
		if (model != null) {
			HistoryAreaTourPdfModel pdf = model.getPdf();
			if (pdf != null && pdf.getData() != null) {
				set.add(pdf);
			}
		}
		AreaObjectModel area = node.getAreaObject();
		return new Tupel<String, Collection<HistoryAreaTourPdfModel>>(area.getShortcut(), set);
	}

	/**
	 * Gathers every history result's PDF that has data into a set, which drops duplicates. The
	 * name comes from the first schedule model's area, so an empty model collection throws
	 * NoSuchElementException.
	 */
	private Tupel<String, Collection<HistoryAreaTourPdfModel>> extractPdf(AreaTourScheduleNode node) {
		AreaScheduleEntity entity = node.getEntity();
		Collection<HistoryAreaTourPdfModel> set = new HashSet<HistoryAreaTourPdfModel>();
		for (HistoryAreaTourModelWageResult r : entity.getHistoryResult()) {
			HistoryAreaTourModel model = r.getModel();
			if (model != null) {
				HistoryAreaTourPdfModel pdf = model.getPdf();
				if (pdf != null && pdf.getData() != null) {
					set.add(pdf);
				}
			}
		}
		return new Tupel<String, Collection<HistoryAreaTourPdfModel>>(entity.getModel().iterator().next()
				.getAreaObject().getShortcut(), set);
	}

	/**
	 * Groups PDFs by deliverer, orders each group by date, and names each group by its deliverer
	 * number. An entity's history PDFs are added once for each of its schedules with a non-null
	 * deliverer. For example, two schedules with the same deliverer and one PDF put that PDF into
	 * the list twice.
	 */
	private Collection<Tupel<String, List<HistoryAreaTourPdfModel>>> splitSchedulesForWeek(
			List<AreaTourScheduleNode> schedules) {
		Map<AreaDelivererModel, List<Tupel<Date, HistoryAreaTourPdfModel>>> map = new HashMap<AreaDelivererModel, List<Tupel<Date, HistoryAreaTourPdfModel>>>();
		for (AreaTourScheduleNode node : schedules) {
			AreaScheduleEntity entity = node.getEntity();
			for (AreaTourScheduleModel schedule : entity.getModel()) {
				AreaDelivererModel deliverer = schedule.getDeliverer();
				if (deliverer != null) {
					for (HistoryAreaTourModelWageResult historyResult : entity.getHistoryResult()) {
						if (historyResult != null) {
							HistoryAreaTourModel model = historyResult.getModel();
							if (model != null) {
								HistoryAreaTourPdfModel pdf = model.getPdf();
								if (pdf != null && pdf.getData() != null) {
									List<Tupel<Date, HistoryAreaTourPdfModel>> list = map.get(deliverer);
									if (list == null) {
										list = new LinkedList<Tupel<Date, HistoryAreaTourPdfModel>>();
										map.put(deliverer, list);
									}
									list.add(new Tupel<Date, HistoryAreaTourPdfModel>(model.getDate(), pdf));
								}
							}
						}
					}
				}
			}
		}

		List<Tupel<String, List<HistoryAreaTourPdfModel>>> result = new ArrayList<Tupel<String, List<HistoryAreaTourPdfModel>>>(
				map.size());
		for (Map.Entry<AreaDelivererModel, List<Tupel<Date, HistoryAreaTourPdfModel>>> entry : map.entrySet()) {
			List<Tupel<Date, HistoryAreaTourPdfModel>> list = entry.getValue();
			// Sorts in ascending date order. The sort is stable, so PDFs with equal dates keep
			// their insertion order; a null date throws NullPointerException here.
			Collections.sort(list, new Comparator<Tupel<Date, HistoryAreaTourPdfModel>>() {
				public int compare(Tupel<Date, HistoryAreaTourPdfModel> o1, Tupel<Date, HistoryAreaTourPdfModel> o2) {
					return o1.getElement1().compareTo(o2.getElement1());
				}
			});
			List<HistoryAreaTourPdfModel> sList = new ArrayList<HistoryAreaTourPdfModel>(list.size());
			for (Tupel<Date, HistoryAreaTourPdfModel> tupel : list) {
				sList.add(tupel.getElement2());
			}
			// The map is a HashMap, so the order of deliverer groups in the result is unspecified.
			result.add(new Tupel<String, List<HistoryAreaTourPdfModel>>(entry.getKey().getDelivererNumber(), sList));
		}

		return result;
	}

}
