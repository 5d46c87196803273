package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.util.TimeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Base for deliverer entries that each carry one start time: an entry is in force from its start
 * time until the next entry starts.
 */
public interface StartTimeBasedModel extends Model {

	/**
	 * Orders by start time, earliest first; entries without a start time come last.
	 */
	Comparator<StartTimeBasedModel> START_TIME_BASED_COMPARATOR = new TimeComparator<StartTimeBasedModel>(true) {

		@Override
		protected List<Date> getTimes(StartTimeBasedModel o) {
			return StartTimeBasedModel.getTimes(o);
		}
	};

	public Date getStartTime();

	public void setStartTime(Date value);

	static List<Date> getTimes(StartTimeBasedModel model) {
		return Collections.singletonList(model.getStartTime());
	}

	/**
	 * The entry in force at date: the last one, by start time, that does not start after date.
	 * Null when date is null or every entry starts later.
	 */
	static <T extends StartTimeBasedModel> T getCurrentStartTimeBasedModel(Iterable<? extends T> models, Date date) {
		if (date == null) {
			return null;
		}
		List<T> list = new ArrayList<>();
		models.forEach(list::add);
		Collections.sort(list, START_TIME_BASED_COMPARATOR);
		T current = null;
		for (T model : list) {
			if (model.getStartTime() != null && model.getStartTime().after(date)) {
				break;
			}
			current = model;
		}
		return current;
	}
}
