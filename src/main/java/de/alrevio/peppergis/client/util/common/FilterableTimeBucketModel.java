package de.alrevio.peppergis.client.util.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.AbstractTimeObjectBucketModel;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

/**
 * Time bucket model over a fixed set of rows T (getAllTs), whose objects S can be narrowed by the
 * filters of getFilters. Listeners hear of changes through fireValueChangeEvent.
 */
public abstract class FilterableTimeBucketModel<S, T, U> extends AbstractTimeObjectBucketModel<S, T, U> {

	private final Collection<T> allTs = new HashSet<>();

	private final List<ValueChangeListener> listeners = new ArrayList<>();

	/**
	 * Whether a filtered search also gives the rows without any object.
	 */
	private boolean emptyTs = true;

	/**
	 * Buckets of one week.
	 */
	public FilterableTimeBucketModel(TimeExtractor<S> timeExtractor, ModelEnviroment modelEnviroment) {
		this(timeExtractor, new TimeDimension(Calendar.DATE, 7), modelEnviroment);
	}

	public FilterableTimeBucketModel(TimeExtractor<S> timeExtractor, TimeDimension timeDimension,
			ModelEnviroment modelEnviroment) {
		super(timeExtractor, timeDimension, modelEnviroment);
	}

	/**
	 * The rows to show, in their order.
	 */
	public abstract List<T> getTs();

	public abstract Collection<Filter<S, T>> getFilters();

	/**
	 * All rows known to the model; callers fill it.
	 */
	public Collection<T> getAllTs() {
		return allTs;
	}

	public void setEmptyTs(boolean emptyTs) {
		this.emptyTs = emptyTs;
	}

	/**
	 * True when every active filter keeps the object of the row; s may be null to ask for the row
	 * alone.
	 */
	public boolean inFilters(S s, T t) {
		for (Filter<S, T> filter : getFilters()) {
			if (filter.isActive() && !filter.inFilter(s, t)) {
				return false;
			}
		}
		return true;
	}

	public Map<T, Map<Date, Collection<S>>> findObjects(Date from, Date to, boolean filter) {
		return findObjects(getTs(), from, to, filter);
	}

	/**
	 * The objects of the rows whose time lies from from up to to, to excluded, by row and by their
	 * time. With filter, the filters are prepared with the rows and only the objects they keep are
	 * given, and a row without such objects is left out unless empty rows are set; without filter
	 * every row is given.
	 */
	public Map<T, Map<Date, Collection<S>>> findObjects(Collection<T> ts, Date from, Date to, boolean filter) {
		if (filter) {
			getFilters().forEach(f -> f.prepare(ts));
		}
		Map<T, Collection<S>> found = findBuckets(ts, from, to);
		Map<T, Map<Date, Collection<S>>> result = new HashMap<>();
		for (T t : ts) {
			Map<Date, Collection<S>> dateMap = new HashMap<>();
			Collection<S> objects = found.get(t);
			if (objects != null) {
				for (S s : objects) {
					Date time = extractTime(s);
					if (time != null && !time.before(from) && time.before(to) && (!filter || inFilters(s, t))) {
						dateMap.computeIfAbsent(time, d -> new HashSet<>()).add(s);
					}
				}
			}
			if (!dateMap.isEmpty() || !filter || emptyTs) {
				result.put(t, dateMap);
			}
		}
		return result;
	}

	public void addValueChangeListener(ValueChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds the listener at the index, so that e.g. index 0 hears each event first.
	 */
	public void addValueChangeListener(ValueChangeListener listener, int index) {
		listeners.add(index, listener);
	}

	public void fireValueChangeEvent(ValueChangeEvent event) {
		for (ValueChangeListener listener : new ArrayList<>(listeners)) {
			listener.valueChanged(event);
		}
	}
}
