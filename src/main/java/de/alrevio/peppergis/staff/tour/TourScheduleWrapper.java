/*
 * Wraps one tour as a dated mission for the staff planning bucket and derives its planning status
 * and colour. getStatus moves from ERROR through PLANNED, CHECK and READY by deliverer assignment,
 * time windows and geometry, document readiness and calculation, then marks OVER_PLANNED when the
 * tour exceeds the deliverer's maximum daily hours. createRendererNode also asks the resource
 * wrapper whether the whole day is over-planned. checkResource tests a candidate deliverer: a
 * branch parcel mismatch or missing readiness rejects outright, while a work-time shortfall can be
 * accepted by the user. Identity comes from the tour's temp UUID, and the map node is created once
 * and only recoloured afterwards.
 */
package de.alrevio.peppergis.staff.tour;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.manager.legend.TourNode;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererRewardModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.route.TourStatus;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class TourScheduleWrapper implements MissionWrapper {

	private Date date;
	private TourModel tour;
	private TourNode mapNode;
	private ModelEnviroment modelEnviroment;
	private Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments;

	/**
	 * CTOR.
	 *
	 * @param date
	 * @param tour
	 * @param modelEnviroment
	 * @param alreadyFoundDocuments
	 */
	public TourScheduleWrapper(Date date, TourModel tour, ModelEnviroment modelEnviroment,
			Map<DelivererModel, Collection<DelivererDocumentForCheck>> alreadyFoundDocuments) {
		this.date = TimeUtil.normalize(date);
		this.tour = tour;
		this.modelEnviroment = modelEnviroment;
		this.alreadyFoundDocuments = alreadyFoundDocuments;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	@Override
	public Date getDate() {
		return date;
	}

	/**
	 * Stores the date as given, without the normalization the constructor applies.
	 */
	public void setDate(Date date) {
		this.date = date;
	}


	@Override
	public String toString() {
		return getTour().getName();
	}

	@Override
	public boolean equals(Object o) {
		// Two wrappers are equal when their hash codes match, that is when their tours' temp UUID
		// hash codes match, whatever their dates.
		if (o instanceof TourScheduleWrapper) {
			return this.hashCode() == o.hashCode();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return tour.getTempUUID().hashCode();
	}

	public TourModel getTour() {
		return tour;
	}

	public PoiModel getPoi() {
		// Passes null as the second argument.
		return TourModelUtil.getDelivererPoi(tour, null);
	}

	public String getCost(CostCalculator costCalculator) {
		double d = TourModelUtil.sumCost(tour, costCalculator);
		// Summed tour cost formatted with two decimal places.
		return ClientFormUtil.numberToString(Double.valueOf(d), 2);
	}

	public RendererNode createRendererNode(boolean selected,
			TourResourceWrapper t, TourResourceWrapperBucket resourceBucket) {
		// A selected tour always gets the selection colour and skips status computation.
		Color c = PeppergisConstants.SELECTION_COLOR;
		if (!selected) {
			TourStatus ts = getStatus(resourceBucket.getDocumentTypeSetups());
			// The day-level over-planning check runs only for READY tours with a resource wrapper,
			// since it queries the bucket for all tours of that day.
			if (ts == TourStatus.READY && t != null
					&& t.isOverPlanned(getDate(), resourceBucket)) {
				ts = TourStatus.OVER_PLANNED;
			}
			c = ts.getColor();
		}
		return new RendererNode(toString(), null, Color.BLACK, c, 0.0d);
	}

	/**
	 * <p>
	 * Liefert die Status der Tour.
	 * 
	 * @param setups
	 *
	 * @return the status
	 */
	public TourStatus getStatus(List<DelivererDocumentTypeSetupModel> setups) {
		// A tour without a deliverer stays ERROR.
		TourStatus ts = TourStatus.ERROR;
		boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
		boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
		DelivererModel dm = getTour().getDeliverer();
		if (dm != null) {
			ts = TourStatus.PLANNED;
			// Prüfe, ob die Touren vernünginge Zeitfenster haben
			if (TourModelUtil.hasBadTimeWindow(getTour()) || TourModelUtil.hasNullGeom(getTour())) {
				ts = TourStatus.ERROR;
			} else {
				// Documents to check are looked up for this deliverer alone through a singleton
				// list, reusing alreadyFoundDocuments, and picked out with get(dm).
				if (!DelivererModelUtil.isReady(dm,
						DelivererModelUtil
						.getDocumentsToCheckDocumentMap(Collections.singletonList(dm),
								modelEnviroment, alreadyFoundDocuments)
						.get(dm),
						date, setups, pcc, cc)) {
					ts = TourStatus.CHECK;
				} else {
					// A ready deliverer on a tour that is not calculated leaves the status at
					// PLANNED.
					if (TourModelUtil.isCalculated(getTour(), false)) {
						ts = TourStatus.READY;
					}
				}
			}
		}
		if (ts == TourStatus.READY) {
			// Gewichtsspitze der Tour ermitteln
			TourModelUtil.getWeightPeak(getTour());
			// Teste die zulässige Dauer
			Long dt = TourModelUtil.getDurationOfTour(getTour());
			if (dt != null) {
				DelivererRewardModel drm = DelivererModelUtil.getReward(dm, getDate());
				// No reward entry or no maximum hours means no limit, via Integer.MAX_VALUE.
				int mdwh = drm != null && drm.getMaxDayWorkingHours() != null ? drm.getMaxDayWorkingHours().intValue()
						: Integer.MAX_VALUE;

				// Milliseconds become hours as a double: 32,400,000 ms is 9.0 hours, which exceeds
				// a limit of 8; exactly 8.0 hours does not.
				if (dt / 1000d / 3600d > mdwh) {
					ts = TourStatus.OVER_PLANNED;
				}
			}

		}

		return ts;
	}

	public TourNode createMapNode(Color color, ModelEnviroment modelEnviroment,
			StackRendererHandler stackHandler) {
		// The node is built once; later calls only change its colour, so their modelEnviroment and
		// stackHandler arguments have no effect.
		if (mapNode == null) {
			mapNode = new TourNode(tour, color, modelEnviroment, stackHandler);
		} else {
			mapNode.setColor(color);
		}
		return mapNode;
	}

	public Color getColor() {
		// Black until a map node exists.
		return mapNode == null ? Color.BLACK : mapNode.getColor();
	}

	/**
	 * Prüft, ob der Mitarbeiter geeignet ist, die Tour durchzuführen.
	 *
	 * @param trw
	 * @return
	 */
	public boolean checkResource(TourResourceWrapper trw, Date date,
			List<DelivererDocumentTypeSetupModel> docTypeSetups, Component caller) {
		// A missing tour, wrapper or deliverer rejects without any message.
		if (this.tour == null || trw == null || trw.getResource() == null) {
			return false;
		} else {
			List<String> errors = new ArrayList<>();
			// Prüfe ob poiNr stimmt.
			PoiModel tourPoi = this.tour.getPoi() == null ? null : this.tour.getPoi().getPoi();
			ParcelModel tourParcel = tourPoi == null ? null : tourPoi.getParcel();
			BranchModel staffBranch = DelivererModelUtil.getBranch(trw.getResource(),
					date);
			ParcelModel staffParcel = staffBranch == null || staffBranch.getPoi() == null ? null
					: staffBranch.getPoi().getParcel();
			String dn = trw.getResource().getDelivererNumber();
			// Parcels are compared only when the tour has one; EqualsBuilder counts a null staff
			// parcel as a mismatch.
			if (tourParcel != null && !new EqualsBuilder().append(tourParcel, staffParcel).isEquals()) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.poiNotRight", dn));
			}
			//Prüfe ob ready
			boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
			DelivererModel deliverer = trw.getResource();
			if (!DelivererModelUtil.isReady(deliverer, DelivererModelUtil
					.getDocumentsToCheckDocumentMap(Collections.singletonList(deliverer), modelEnviroment,
							alreadyFoundDocuments)
					.get(deliverer), date, docTypeSetups, pcc, cc)) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.noReady", dn));
			}
			// Parcel and readiness errors are final: they are shown when a caller component exists
			// and the method returns false with no chance to override.
			if (!errors.isEmpty()) {
				if (caller != null) {
					ErrorMessagesDialog.createAndShow(StringUtil.implode(errors, "\n"), caller);
				}
				return false;
			}

			// Day minutes times 60 gives seconds, e.g. 480 minutes becomes 28,800 seconds; zero or
			// less is reported as no work time.
			int wt = DelivererModelUtil.getDayMinutes(trw.getResource(), date) * 60;
			if (wt <= 0) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.noWorkTime", dn));
			} else {
				int td = 0;
				if (TourModelUtil.isCalculated(this.tour, false)) {
					Long d = TourModelUtil.getDurationOfTour(this.tour);
					// Duration counts only for a calculated tour, converted from milliseconds to
					// seconds; otherwise it stays 0 and cannot exceed the work time.
					td = (int) (d == null ? 0 : d / 1000);
				}
				// With a duration of 30,600 s and work time of 28,800 s, the shortfall of 1,800 s
				// is formatted from 1,800,000 ms.
				if (td > wt) {
					String s = TimeUtil.formatDurationSeparated((td - wt) * 1000);
					errors.add(ModelEnviroment.getMessageResolver()
							.resolveMessage("gui.deliverer.workTime.notEnough", dn, s));
				}
			}
			// Without a caller component any work-time error rejects; with one, the user decides.
			if (!errors.isEmpty() && caller != null) {
				switch (JOptionPane.showConfirmDialog(caller, StringUtil.implode(errors, "\n"), "", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE)) {
				// Yes clears the errors and falls through to break, so the method returns true;
				// any other answer, including closing the dialog, keeps the errors and returns
				// false.
				case JOptionPane.YES_OPTION:
					errors.clear();

				default:
					break;

				}
			}
			return errors.isEmpty();
		}
	}

	public Map<DelivererModel, Collection<DelivererDocumentForCheck>> getAlreadyFoundDocuments() {
		return alreadyFoundDocuments;
	}
}
