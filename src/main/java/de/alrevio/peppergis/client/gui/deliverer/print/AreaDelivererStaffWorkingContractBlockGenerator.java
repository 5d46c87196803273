/*
 * Fills the area-deliverer fields of a staff working contract block: the regular delivery areas,
 * their layer and count, and the last recorded tour counts and times for those areas. Each getter
 * takes a deliverer, a date and a context made by createContext. The context loads the regular
 * area relations once and the history values once, and the history lookup reuses the cached
 * relations. Both caches ignore their arguments after the first fill, so one context must serve
 * only one deliverer and date.
 */
package de.alrevio.peppergis.client.gui.deliverer.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.format.FormUtil;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererStaffWorkingContractBlockGenerator
		extends
		AbstractStaffWorkingContractBlockGenerator<AreaDelivererModel, AreaDelivererStaffWorkingContractBlockGenerator.AreaDelivererStaffWorkingContractContext> {

	public AreaDelivererStaffWorkingContractBlockGenerator(
			ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected String getRegularDeliveryAreas(AreaDelivererModel t, Date date,
			AreaDelivererStaffWorkingContractContext context) {
		// Each area becomes its shortcut, followed by " - " and the display name when that name is
		// not blank, then trimmed. Entries are joined with ", ", so no regulars gives an empty
		// string.
		return StringUtil.implode(context.getRegulars(t, date).stream()
				.map(r -> {
					AreaObjectModel area = r.getAreaObject();
					StringBuilder sb = new StringBuilder(area.getShortcut());
					String txt = area.getDisplayname();
					if (!StringUtil.isBlank(txt)) {
						sb.append(" - ").append(txt);
					}
					return sb.toString().trim();
				}), ", ");
	}

	@Override
	protected String getRegularDeliveryLayer(AreaDelivererModel t, Date date,
			AreaDelivererStaffWorkingContractContext context) {
		// The layer is read from whichever relation the stream yields first, so any one area
		// stands for all of them. An empty set of regulars gives an empty string.
		AreaDelivererRegularDeliveryAreaRelationModel first = context
				.getRegulars(t, date).stream().findAny().orElse(null);
		return first == null ? "" : first.getAreaObject().getAreaLayer()
				.getDisplayname();
	}

	@Override
	protected String getDeliveryTime(AreaDelivererModel t, Date date,
			AreaDelivererStaffWorkingContractContext context) {
		// An AtomicInteger holds the sum because the lambda cannot assign a local variable. Each
		// value is added while it is formatted, so the total is ready once implode has consumed
		// the stream. For example, 600 and 1200 seconds are listed and then followed by the
		// 1800-second total in brackets.
		AtomicInteger i = new AtomicInteger(0);
		String s = StringUtil.implode(
				context.getLastHistoryAreaTourValues(t, date).getElement2()
						.stream().map(o -> {
							i.getAndAdd(NumericUtil.getIntegerValue(o));
							return FormUtil.formatSeconds(o);
						}), ", ");
		return s + " (" + FormUtil.formatSeconds(i.get()) + ")";
	}

	@Override
	protected String getDeliveryCount(AreaDelivererModel t, Date date,
			AreaDelivererStaffWorkingContractContext context) {
		AtomicLong i = new AtomicLong(0);
		String s = StringUtil.implode(
				context.getLastHistoryAreaTourValues(t, date).getElement1()
						.stream().map(o -> {
							// Null counts are shown and summed as 0, so 5, null and 7 are listed
							// with a total of 12.
							long l = o == null ? 0 : o.longValue();
							i.getAndAdd(l);
							return FormUtil.intToString1000Dots(l);
						}), ", ");
		return s + " (" + FormUtil.intToString1000Dots(i.get()) + ")";
	}

	@Override
	protected Integer getRegularDeliveryAreaCount(AreaDelivererModel t,
			Date date, AreaDelivererStaffWorkingContractContext context) {
		return context.getRegulars(t, date).size();
	}

	@Override
	protected AreaDelivererStaffWorkingContractContext createContext() {
		return new AreaDelivererStaffWorkingContractContext(
				getModelEnviroment());
	}

	protected static class AreaDelivererStaffWorkingContractContext {

		private ModelEnviroment modelEnviroment;

		/**
		 * Filled on the first getRegulars call and returned unchanged after that.
		 */
		private Collection<AreaDelivererRegularDeliveryAreaRelationModel> regulars;
		/**
		 * The first element holds the delivery counts and the second the delivery times in
		 * seconds, as read by getDeliveryCount and getDeliveryTime. It is filled once, on the
		 * first request.
		 */
		private Tupel<List<Integer>, List<Integer>> historyAreaTours;

		public AreaDelivererStaffWorkingContractContext(
				ModelEnviroment modelEnviroment) {
			this.modelEnviroment = modelEnviroment;
		}

		public Collection<AreaDelivererRegularDeliveryAreaRelationModel> getRegulars(
				AreaDelivererModel t, Date date) {
			if (regulars == null) {
				regulars = DelivererModelUtil
						.getCurrentAreaDelivererRegularDeliveryAreaRelations(t,
								date, true);
			}
			return regulars;
		}

		public Tupel<List<Integer>, List<Integer>> getLastHistoryAreaTourValues(
				AreaDelivererModel t, Date date) {
			if (historyAreaTours == null) {
				Collection<AreaDelivererRegularDeliveryAreaRelationModel> regulars = getRegulars(
						t, date);
				// The backend is queried with the distinct area objects of the cached regulars and
				// the date.
				historyAreaTours = modelEnviroment
						.getAllCaller()
						.getWageCaller()
						.getLastHistoryAreaTourCountAndTime(
								regulars.stream()
										.map(r -> r.getAreaObject())
										.collect(Collectors.toSet()), date);
			}
			return historyAreaTours;
		}
	}

}
