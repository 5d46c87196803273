package de.alrevio.peppergis.client.action.tour;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.util.StringComparator;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Sends stops to multitour planning by posting STOPS_TO_MULTITOUR_PLANNING through
 * sumbitApplicationMessage once the base class has checked the selection. The confirmation lists
 * names from the first collection of the checked stops. A multitour-specific text replaces the
 * base message when no valid stop remains.
 */
public abstract class MoveStopsToMultitourPlanningAction extends AbstractMoveStopAction {

	private static final long serialVersionUID = 7128975614383768865L;

	public MoveStopsToMultitourPlanningAction(final Component parent, final ModelEnviroment modelEnviroment,
			final List<StopModel> stops, final StopAction.StopCheckType checkType) {
		// A NONE check type is turned into CONFIRM_SORT, so the first check is never NONE.
		// SURVEY_FORBIDDEN is always added as the second check.
		super("messages.multiTour.moveStopsTo", parent, modelEnviroment, stops,
				(checkType == StopAction.StopCheckType.NONE ? StopAction.StopCheckType.CONFIRM_SORT : checkType),
				StopAction.StopCheckType.SURVEY_FORBIDDEN);
	}

	@Override
	protected boolean fire(final Collection<StopModel> stops, final MoveStopActionContext moveStopActionContext) {
		return sumbitApplicationMessage(stops, ApplicationMessage.Message.STOPS_TO_MULTITOUR_PLANNING);
	}

	@Override
	protected List<StopFilter> getConfirmMessage(final Tupel<Collection<StopModel>, Collection<StopModel>> stops) {
		// Names are sorted with StringComparator(true) and joined line by line into the message.
		// An empty first collection returns an empty list rather than a filter.
		Collection<String> names = stops.getElement1().stream().map(o -> o.getName()).sorted(new StringComparator<String>(true))
				.collect(Collectors.toList());
		return names.isEmpty() ? Collections.emptyList()
				: Collections.singletonList(new SortStopFilter(ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.multiTour.proceedOnlyWithValidStops", StringUtil.implode(names, "\n"))));
	}

	@Override
	protected Object getNoValidStopMessage(final Tupel<Collection<StopModel>, Collection<StopModel>> stops) {
		Object o = super.getNoValidStopMessage(stops);
		// A null from the base class stays null. Any other value is swapped for the multitour
		// text.
		return o == null ? null
				: ModelEnviroment.getMessageResolver().resolveMessage("messages.multiTour.noValidStopsSelected");
	}

}
