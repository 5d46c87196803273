/*
 * Lets the user pick the tours that a set of stops should be corridor-planned into, and then
 * starts that planning. The tour list only shows tours that pass the base search filter and also
 * have a planned start today or later, a deliverer, at least one stop and a calculated route. When
 * the date-matching box is ticked, a tour's day must also fall on a day covered by one of the
 * stops' time windows. Columns 5 to 7 are replaced by remaining weight, capacity and current
 * value; the last two depend on CorridorPlanHelper.CRITERIA_TYPE. show() blocks on the modal
 * dialog, then passes the selected tours and the checkbox state to
 * CorridorPlanHelper.executeCorridorPlan.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.gui.renderer.MultiLineHeaderRenderer;
import de.alrevio.peppergis.client.gui.tour.TourSearchPane;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.tour.TourSearchDto;
import de.alrevio.peppergis.tour.CorridorPlanParameter;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class CorridorPlanDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = -3579756243202403537L;

	private JCheckBox dateMatching;

	private TourSearchPane searchPane;
	
	private CostCalculator costCalculator;
	
	public CorridorPlanDialog(Collection<StopModel> stops,
			Collection<TourModel> allTours, ModelEnviroment modelEnviroment,
			Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.tour.search"), Dialog.ModalityType.APPLICATION_MODAL);
		// Used only by the REWARD case of the current-value column to sum a tour's cost.
		costCalculator = modelEnviroment.getCostCalculator();

		// collect all dates from stops time windows
		Collection<Date> stopDates = new HashSet<>(); 
		// Every day touched by any time window of any stop goes into one set, so duplicates
		// collapse; checkValid checks a tour's end-of-day date against it when date matching is
		// on.
		for (StopModel s : stops) {
			for (TimeWindowModel tw : s.iterableTimeWindows()) {
				stopDates.addAll(TimeUtil.getDates(tw.getStartTime(), tw.getEndTime()));
			}			
		}
		
		// Starts unticked; the filter reads it, and so does show() after the dialog closes, to
		// build the CorridorPlanParameter.
		dateMatching = new JCheckBox(ModelEnviroment.getMessageResolver()
				.resolveMessage("gui.route.corridorPlan.dateMatching"), false);

		searchPane = new TourSearchPane(allTours, Collections.emptyList(),
				getModelEnviroment(), ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) {
			private static final long serialVersionUID = -6512763244266421862L;

			// Indices of the table columns this pane redefines; they must stay below
			// getColumnCount(), which returns 8.
			private static final int COL_WEIGHT = 5;
			private static final int COL_MAX = 6;
			private static final int COL_CURRENT = 7;
			
			@Override
			protected List<Component> getAdditionalParameters() {
				return super.getAdditionalParameters();
			}
			
			@Override
			protected boolean isInFilter(TourModel tour,
					TourSearchDto searchDto) {
				// A tour is listed only if both the inherited filter and checkValid accept it.
				boolean b = super.isInFilter(tour, searchDto);
				b &= checkValid(tour);
				return b;
			}
			
			// The chain stops at the first failed condition, so a missing start date excludes the
			// tour before the deliverer is looked at. The start is compared as end of day, so a
			// tour planned today at 08:00 still passes at 15:00 on the same day.
			private boolean checkValid(TourModel tour) {
				Date d = TimeUtil.getEndOfDay(tour.getPlannedStartTime());
				boolean b = d != null && d.after(new Date());
				b = b && tour.getDeliverer() != null;
				b = b && TourModelUtil.getAllStops(tour, false).size() > 0;
				b = b && TourModelUtil.isCalculated(tour, false);
				// The result depends on the checkbox state at the moment the filter runs.
				if (dateMatching.isSelected()) {
					b = b && stopDates.contains(d);
				}
				return b;
			}

			
			@Override
			protected String getHeader(int columnIndex) {
				String header = super.getHeader(columnIndex);
				switch (columnIndex) {
				case COL_WEIGHT:
					header = ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.route.corridorPlan.weight");
					break;
				case COL_MAX:
					header = ModelEnviroment.getMessageResolver()
						.resolveMessage("gui.corridor.capacity");
					// The unit suffix follows the global criteria type.
					switch (CorridorPlanHelper.CRITERIA_TYPE) {
					case DISTANCE: 
						header += " (Meter)";
						break;
					case DURATION:
						header += " (hh:mm)";
						break;
					case REWARD:
						header += " (€)";
						break;
					case WEIGHT:
						header += " (KG)";
						break;
					}
					break;
				case COL_CURRENT:
					header = ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.default.current");
					break;
				}
				return header;
			}

			@Override
			protected Object getCell(TourModel tour, int columnIndex) {
				// A criteria type with no entry in CAPACITY_MAP is shown as unbounded
				// (Double.MAX_VALUE).
				Double max = CorridorPlanHelper.CAPACITY_MAP.get(CorridorPlanHelper.CRITERIA_TYPE);
				max = max == null ? Double.MAX_VALUE : max;
				DelivererModel dm = tour.getDeliverer();
				// The deliverer's working minutes for the tour's day, in seconds; for example 480
				// minutes gives 28800.
				int daySeconds = DelivererModelUtil.getDayMinutes(dm, tour.getPlannedStartTime()) * 60;
				Object cell = super.getCell(tour, columnIndex);
				switch (columnIndex) {
				case COL_WEIGHT:
					// Remaining weight is the deliverer's maximum weight divided by 1000, minus
					// the tour's weight peak. For example 12000 gives 12.0, and with a peak of 9.0
					// the cell shows "3". With no max value set or no maximum weight the cell
					// shows "0" in the READY colour.
					CommonDelivererMaxValueSetModel maxValueSet = DelivererModelUtil.getCurrentMaxValueSet(dm, TimeUtil.normalize(tour.getPlannedStartTime()));
					Double d1 = null;
					if (maxValueSet != null) {
						Integer maximumWeight = maxValueSet.getMaximumWeight();
						if (maximumWeight != null) {
							d1 = maximumWeight / 1000.0;
						}
					}
					Double d2 = TourModelUtil.getWeightPeak(tour);
					String s = d1 == null ? "0" : ClientFormUtil.numberToString(d1 - d2, 0);
					Color fg = d1 != null && Double.compare(d2, d1) > 0 ? TourStatus.OVER_PLANNED.getColor() : TourStatus.READY.getColor();
					cell = new RendererNode(s, null, fg, Color.WHITE, 0);
					break;

				case COL_MAX:
					// DURATION shows the deliverer's day length instead of the map value, and
					// WEIGHT is divided by 1000 like the remaining-weight column.
					switch (CorridorPlanHelper.CRITERIA_TYPE) {
					case DISTANCE:
						cell = ClientFormUtil.numberToString(max, 0);
						break;
					case DURATION:
						cell = ClientFormUtil.getMinuteTimeString(daySeconds);						
						break;
					case REWARD:
						cell = ClientFormUtil.numberToString(max, 2);
						break;
					case WEIGHT:
						cell = ClientFormUtil.numberToString(max / 1000., 0);
						break;
					}
					break;
				case COL_CURRENT:
					// Reuses s and fg, which are declared in the COL_WEIGHT case and share the
					// switch scope.
					s = "";
					fg = Color.BLACK;
					switch (CorridorPlanHelper.CRITERIA_TYPE) {
					case DISTANCE:
						s = TourModelUtil.getStreetMileageMetersString(tour);
						break;
					case DURATION:
						if (TourModelUtil.isCalculated(tour, false)) {
							Long dt = TourModelUtil.getDurationOfTour(tour);
							if (dt != null) {
								// The duration in milliseconds is shown in seconds. It is coloured
								// OVER_PLANNED when it exceeds the day length; for example
								// 32,400,000 ms gives 32400 s, which is over 28800.
								s = ClientFormUtil.getMinuteTimeString((int) (dt / 1000));
								fg = dt / 1000. > daySeconds ? TourStatus.OVER_PLANNED.getColor() : TourStatus.READY.getColor();
							}
						}
						break;
					case REWARD:
						s = ClientFormUtil.numberToString(TourModelUtil.sumCost(tour, costCalculator), 2);
						break;
					case WEIGHT:
						s = TourModelUtil.getWeightPeakString(tour);
						break;
					}
					cell = new RendererNode(s, null, fg, Color.WHITE, 0);
					break;
				}
				return cell;
			}
			
			@Override
			protected void setTourTableStyle() {
				// All columns share one 40-pixel header renderer. Their cell renderer prints a
				// tour's name rather than its toString.
				tourTable.setRowHeight(20);
				MultiLineHeaderRenderer hr = new MultiLineHeaderRenderer() {
					@Override
					protected int getCellHeight() {
						return 40;
					}
				};
				Enumeration<TableColumn> enumeration = tourTable
						.getColumnModel().getColumns();
				while (enumeration.hasMoreElements()) {
					TableColumn tableColumn = enumeration.nextElement();
					tableColumn.setHeaderRenderer(hr);
					tableColumn.setCellRenderer(new DefaultTableRenderer() {
						@Override
						protected String getString(Object value) {
							String s = value == null ? "" : value.toString();
							if (value instanceof TourModel) {
								s = ((TourModel)value).getName();
							}
							return s;
						}
					});
				}				
			}
			
			@Override
			protected int getColumnCount() {
				return 8;
			}
		};
	}


	@Override
	protected Component getMainComponent() {
		return searchPane;
	}

	@Override
	protected String getOkActionName() {
		return ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.ok");
	}
	
	@Override
	protected boolean cancel() {
		searchPane.getSelectedTours().clear();
		return super.cancel();
	}

	public static boolean show(Collection<StopModel> stops,
			Collection<TourModel> tours, ModelEnviroment modelEnviroment,
			Component parent) {
		CorridorPlanDialog dialog = new CorridorPlanDialog(stops, tours, modelEnviroment, parent);
		// The dialog is application-modal, so this call returns only once the dialog is closed.
		dialog.setVisible(true);

		Collection<TourModel> sel = dialog.searchPane.getSelectedTours();
		
		CorridorPlanHelper helper = new CorridorPlanHelper(modelEnviroment, parent);

		// The stops are copied because executeCorridorPlan's prepare step clears the list and
		// refills it; the caller's collection is never passed on.
		return helper.executeCorridorPlan(sel, new ArrayList<>(stops), new CorridorPlanParameter(false, dialog.dateMatching.isSelected()));
	}
}
