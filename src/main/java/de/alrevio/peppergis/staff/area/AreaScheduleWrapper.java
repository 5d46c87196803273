package de.alrevio.peppergis.staff.area;

import de.alrevio.image.Images;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.deliverer.filter.StaffFilterOption;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModel;
import de.alrevio.peppergis.client.model.wage.WageTimeDifferenceInformationModelImpl;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.ralsarix.util.StringUtil;

/**
 * An intermediate class to display plans.
 */
public class AreaScheduleWrapper implements MissionWrapper {

	private static final ImageIcon ICON_ORDER;
	private static final ImageIcon ICON_NO_ORDER;

	static {
		Image i = Images.getIconsRectangle_whitepngImage();
		// Both icons are scaled to 15 by 15 once, when the class loads, and shared by all nodes.
		ICON_ORDER = new ImageIcon(i.getScaledInstance(15, 15, Image.SCALE_DEFAULT));
		i = Images.getIconsRectangle_cyanpngImage();
		ICON_NO_ORDER = new ImageIcon(i.getScaledInstance(15, 15, Image.SCALE_DEFAULT));
	}

	/** Area in which the round is processed. */
	private AreaObjectModel area;
	private Date date;
	/** Information about the deliverer (and vehicle) to be used in the processing area. */
	private DeliveryRoundRelationModel rel;
	/** The current plan. May be {@code null} if none was saved yet for this area and round. */
	private AreaTourScheduleModel schedule;
	/** The history of the currently planned deliverer. May be {@code null}. */
	private AreaDelivererHistoryResult history;
	/** The orders associated with the plan. */
	private Collection<DistributionOrderModel> orders;
	/** The model enviroment. */
	private ModelEnviroment modelEnviroment;
	/** Lists of already found documents from previous rounds if
		we don't have to do again an expensive lookup of these documents. */
	private Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments;

	/**
	 * Constructor.
	 * @param area area.
	 * @param date date.
	 * @param rel relation.
	 * @param schedule possibly {@code null}.
	 * @param wageResult the result of the wage call.
	 * @param costCalculator the cost calculator.
	 * @param alreadyFoundDocuments a map of alreadyFoundDocuments.
	 */
	public AreaScheduleWrapper(
			AreaObjectModel area, Date date, DeliveryRoundRelationModel rel,
			AreaTourScheduleModel schedule, HistoryAreaTourModelWageResult wageResult,
			CostCalculator costCalculator, Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments) {
		this.area = area;
		// The date is normalized once so that status checks, schedules and history searches all
		// use the same value.
		this.date = TimeUtil.normalize(date);
		this.rel = rel;
		this.schedule = schedule;
		// history is never null after construction. Without a schedule its deliverer is null, but
		// the wage result is still kept.
		history = new AreaDelivererHistoryResult(schedule == null ? null : schedule.getDeliverer(), wageResult, costCalculator);
		// A set, so adding the same order twice keeps it once.
		orders = new HashSet<DistributionOrderModel>();
		// costCalculator must not be null; it also supplies the environment used by getStatus.
		modelEnviroment = costCalculator.getModelEnviroment();
		this.alreadyFoundDocuments = alreadyFoundDocuments;
	}

	@Override
	public String toString() {
		// Unlike getRound and getVehicle, this requires a non-null rel.
		String s1 = DeliveryRoundModelUtil.getProductDisplay(rel.getDeliveryRound(), true);
		AreaDelivererModel ad = null;
		if (schedule != null) {
			ad = schedule == null ? null : schedule.getDeliverer();
		}
		String s2 = StringUtil.getNotNull(ad == null ? null : ad.getDelivererNumber());
		return s1 + " - " + s2;
	}

	/** Returns the area object. */
	public AreaObjectModel getArea() {
		return area;
	}

	/** Sets the area object. */
	public void setArea(AreaObjectModel area) {
		this.area = area;
	}

	@Override
	public Date getDate() {
		return date;
	}

	/** Returns the relation. */
	public DeliveryRoundRelationModel getRel() {
		return rel;
	}

	/** Returns the schedule. */
	public AreaTourScheduleModel getSchedule() {
		return schedule;
	}

	/** Sets the schedule. */
	public void setSchedule(AreaTourScheduleModel schedule) {
		this.schedule = schedule;
	}

	/** Returns the history. */
	public AreaDelivererHistoryResult getHistory() {
		return history;
	}

	/** Sets a new history. */
	public void setHistory(AreaDelivererHistoryResult history) {
		this.history = history;
	}

	/** Returns the orders. */
	public Collection<DistributionOrderModel> getOrders() {
		return orders;
	}

	/** Adds an order. */
	public void addOrder(DistributionOrderModel order) {
		orders.add(order);
	}

	/**
	 * Returns the status of the object.
	 */
	public List<AreaScheduleStatus> getStatus(List<DelivererDocumentTypeSetupModel> setups) {
		List<AreaScheduleStatus> result = new ArrayList<AreaScheduleStatus>();
		AreaDelivererModel planned = schedule == null ? null : schedule.getDeliverer();
		if (planned == null) {
			result.add(AreaScheduleStatus.NOT_DONE);
		} else {
			boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
			// An employee could be blocked!
			StaffFilterOption staffFilterOption = StaffFilterOption.getHighestMatchingOption(planned, date, (d, t) -> false);
			// A null option or VACANT counts as available. Any other matching option marks the
			// plan NOT_DONE without checking the documents.
			if (staffFilterOption != null
				&& staffFilterOption != StaffFilterOption.VACANT) {
				result.add(AreaScheduleStatus.NOT_DONE);
			} else if (!DelivererModelUtil.isReady(planned, DelivererModelUtil.getDocumentsToCheckDocumentMap(
				Collections.singletonList(planned), modelEnviroment, alreadyFoundDocuments).get(planned),
				date, setups, pcc, cc)) {
				// The document map is reused across rounds, so a deliverer's documents need not be
				// looked up again.
				result.add(AreaScheduleStatus.CHECK);
			} else {
				// The history may still belong to an earlier deliverer after a replacement. That
				// case falls through to PARTIALLY_DONE.
				HistoryAreaTourModel hat = history != null && history.getWageResult() != null ? history.getWageResult().getModel() : null;
				// Done only if the history has a length and belongs to the planned deliverer.
				if (hat != null && hat.getLength() != null && planned.equals(hat.getDeliverer())) {
					result.add(AreaScheduleStatus.ALL_DONE);
				} else {
					result.add(AreaScheduleStatus.PARTIALLY_DONE);
				}
			}
		}
		// This is always appended last. getStatus therefore always returns exactly two entries:
		// the work status at index 0 and ORDER or NO_ORDER at index 1. createRendererNode depends
		// on that order.
		result.add(orders != null && !orders.isEmpty() ? AreaScheduleStatus.ORDER : AreaScheduleStatus.NO_ORDER);
		return result;
	}

	/**
	 * Creates and initializes a renderer node with the schedule data.
	 * @param selected true, if the node should be selected.
	 * @return renderer node.
	 */
	public RendererNode createRendererNode(boolean selected, AreaResourceWrapper t, AreaResourceWrapperBucket resourceBucket) {
		// The node label is this wrapper's toString, round display and deliverer number.
		RendererNode result = new RendererNode(toString(), null);
		// Selected nodes always use the selection color and get no order icon, and their status is
		// not computed.
		Color color = PeppergisConstants.SELECTION_COLOR;
		if (!selected) {
			color = PeppergisConstants.SERVICE_OPEN_COLOR;
			List<AreaScheduleStatus> status = getStatus(resourceBucket.getDocumentTypeSetups());
			if (status.contains(AreaScheduleStatus.ALL_DONE) && t != null) {
				AreaScheduleStatus ps = t.getPlanStatus(getDate(), resourceBucket);
				if (ps != null) {
					// Only the first entry, the work status, is overridden, and only when it is
					// ALL_DONE. The order status at index 1 stays as it is, so the order icon
					// below is still chosen.
					status.set(0, ps);
				}
			}
			// The color comes from the work status at index 0, using the colors configured in the
			// environment.
			color = status.isEmpty() ? color : status.get(0).getColor(modelEnviroment.getAreaScheduleStatusColors());
			// The second entry decides which order icon is placed on the east side.
			if (status.size() > 1) {
				switch (status.get(1)) {
				case ORDER:
					result.getComponents(BorderLayout.EAST).add(new JLabel(ICON_ORDER));
					break;
				case NO_ORDER:
					result.getComponents(BorderLayout.EAST).add(new JLabel(ICON_NO_ORDER));
					break;
				default:
				}
			}
		}
		result.setMargin(0.0);
		result.setBackground(color);
		return result;
	}

	/** Liefert die Runde. */
	public DeliveryRoundModel getRound() {
		return rel == null ? null : rel.getDeliveryRound();
	}

	/**
	 * Returns the vehicle information.
	 * First the planned schedule is checked. if there is no vehicle information,
	 * the relation is checked. If there is still no vehicle information, the
	 * default is returned.
	 * @param defaultVehicle default to be used when no vehicle information was found.
	 * @return vehicle information, the default if none was found.
	 */
	public RouteVehicleType getVehicle(RouteVehicleType defaultVehicle) {
		RouteVehicleType vehicle = schedule == null ? null : schedule.getVehicelTypeFromPoi();
		if (vehicle == null && rel != null) {
			WageParameterModel parameter = rel.getParameter();
			vehicle = parameter == null ? null : parameter.getVehicelTypeFromPoi();
		}
		if (vehicle == null) {
			vehicle = defaultVehicle;
		}
		return vehicle;
	}

	/**
	 * Returns the deliverer.
	 * First the planned schedule is checked. if there is no deliverer information,
	 * the history is checked. If there is still no deliverer, {@code null} is returned.
	 * @return deliverer (may be {@code null}).
	 */
	public AreaDelivererModel getDeliverer() {
		AreaDelivererModel deliverer = schedule == null ? null : schedule.getDeliverer();
		if (deliverer == null && history != null && history.getWageResult() != null
			&& history.getWageResult().getModel() != null) {
			deliverer = history.getWageResult().getModel().getDeliverer();
		}
		return deliverer;
	}

	/**
	 * Updates the resource, which was moved to the area.
	 * @param resource the resource.
	 * @param modelEnviroment the model enviroment.
	 */
	public void updateResource(AreaResourceWrapper resource, ModelEnviroment modelEnviroment) {
		UndoManager undoManager = modelEnviroment.getUndoManager();
		// All schedule and history changes below are grouped into one undoable step, labelled by
		// the message at the finish.
		undoManager.startTransaction();
		AreaDelivererModel ad = resource.getResource();
		// Create a schedule if not yet existing.
		if (schedule == null) {
			schedule = new AreaTourScheduleModelImpl();
			schedule.setPlannedStartTime(TimeUtil.normalize(date));
			schedule.setAreaObject(area);
			schedule.setDeliveryRound(rel);
		}
		// Update the deliverer.
		schedule.setDeliverer(ad);
		// This is called after the deliverer is set on the schedule. It may replace history with a
		// freshly built result, so history must not be read before this line.
		HistoryAreaTourModel hat = refreshHistory(modelEnviroment);
		// Update also the history if we got one.
		if (hat != null) {
			// history cannot be null here: refreshHistory always replaces it when it returns a
			// non-null model.
			history.setDeliverer(ad);
			// No deliverer in the history yet: set it and adapt the duration.
			if (hat.getDeliverer() == null) {
				hat.setDeliverer(ad);
				// Whether the duration is fixed depends on the area and the tour's date, and
				// decides how the duration is adapted to the new deliverer.
				boolean b = AreaObjectModelUtil.fixDuration(area, hat.getDate(), modelEnviroment);
				WageDeltaModelUtil.adaptDurationForDeliverer(hat, b);
			// The deliverer is already set. Keep it and record the new one as replacement.
			} else {
				WageTimeDifferenceInformationModel di = hat.getWageTimeDifferenceInformation();
				// It may be that we don't have this information.
				if (di == null) {
					// A new difference record is linked to the tour so the replacement is kept
					// with it.
					di = new WageTimeDifferenceInformationModelImpl();
					di.setHistoryAreaTour(hat);
				}
				// Set the new deliverer.
				di.setReplacementDeliverer(ad);
			}
		}
		undoManager.finishTransaction(ModelEnviroment.getMessageResolver().resolveMessage("messages.areatour.updated"));
		// Always start a new transaction.
		undoManager.startTransaction();
	}

	/**
	 * Refreshes the history value. If there is no value known locally, the server
	 * is asked for a history value for this date. A found value is reloaded and
	 * used as the new history.
	 * @param modelEnviroment model enviroment.
	 * @return the history value, {@code null} if none was found.
	 */
	public HistoryAreaTourModel refreshHistory(ModelEnviroment modelEnviroment) {
		// Check if we already have a value.
		HistoryAreaTourModel result = history != null && history.getWageResult() != null ? history.getWageResult().getModel() : null;
		// The server is only asked when no model is known locally. A local model is still reloaded
		// and wrapped anew below.
		if (result == null) {
			// Build the search dto and ask the server for a single day.
			String lS = area.getAreaLayer().getDisplayname();
			Collection<String> aSs = CollectionUtil.buildHashSet(area.getShortcut());
			HistoryAreaTourSearchDto sd = new HistoryAreaTourSearchDto(lS, aSs, null, null, null, null);
			sd.setStartDate(TimeUtil.normalize(date));
			// The search covers a single day, from the normalized date to the end of that same
			// day.
			sd.setEndDate(TimeUtil.getEndOfDay(date));
			// Requires rel and its round to be non-null, and the proxy to be a DeliveryRoundDto;
			// otherwise this throws.
			sd.setDeliveryRoundDto((DeliveryRoundDto) rel.getDeliveryRound().createProxy());
			// Load the wage data as well.
			Map<String, Object> paras = new HashMap<String, Object>();
			// Without this flag the found tours would come back without their wage data.
			paras.put("load", AbstractCaller.LOAD_WAGE);
			List<HistoryAreaTourModel> hats = modelEnviroment.getAllCaller().getWageCaller().searchHistoryAreaTours(sd, paras);
			// Found exactly one. Use it.
			if (hats.size() == 1) {
				result = hats.get(0);
			// Found more than one. According to the dto we are only allowed to use one.
			} else if (hats.size() > 1) {
				// With several hits, none is used: the dialog is shown and null is returned, so
				// history is left unchanged.
				String dS = ClientFormUtil.dateToString(date, FormUtil.DATEFORMAT);
				String rS = rel.getDeliveryRound().getName();
				ErrorMessagesDialog.createAndShow(
					ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.areatour.tooMuch", dS, rS), null);
			}
		}
		// Its necessary to prepare the result in order for this method to work.
		if (result != null) {
			// We don't want to save the result so we have to reload our model.
			modelEnviroment.getModelCache().reloadModel(result);
			AllCaller allCaller = modelEnviroment.getAllCaller();
			TourCaller tourCaller = allCaller.getTourCaller();
			WageCaller wageCaller = allCaller.getWageCaller();
			ProductWeightParameter productWeightParameter = wageCaller.getProductWeightParameter();
			// Decide if we need to fix duration or not!
			boolean b = AreaObjectModelUtil.fixDuration(area, result.getDate(), modelEnviroment);
			// Build the wrapper data!
			HistoryAreaTourModelWageResult wr = new HistoryAreaTourModelWageResult(result, b, productWeightParameter, tourCaller);
			// Create our history object for future access.
			setHistory(new AreaDelivererHistoryResult(result.getDeliverer(), wr, modelEnviroment.getCostCalculator()));
		}
		return result;
	}

	/**
	 * Returns {@code true} if the area has at least one regular deliverer at the date.
	 * @return {@code true} if the area has at least one regular deliverer at the date.
	 * @param docTypes document types.
	 */
	public boolean isRegular(List<DelivererDocumentTypeSetupModel> docTypes) {
		Set<AreaDelivererRegularDeliveryAreaRelationModel> rds = AreaObjectModelUtil.getRegularDeliverers(area, date);
		return !rds.isEmpty();
	}

	/**
	 * Returns the parameter. Returns missions parameter or relation parameter.
	 * @return {@code null} possibly.
	 */
	public WageParameterModel getParameter() {
		// If the history holds a model, its parameter is used even when that parameter is null,
		// and the relation parameter is then ignored. Requires a non-null rel.
		WageParameterModel result = rel.getParameter();
		// The parameter of the history takes precedence.
		if (history != null
			&& history.getWageResult() != null
			&& history.getWageResult().getModel() != null) {
			result = history.getWageResult().getModel().getParameter();
		}
		return result;
	}

}
