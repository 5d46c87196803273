/*
 * Holds resource wrappers in a filterable time-bucket model built with a one-month time dimension.
 * It returns the wrappers that pass all filters, sorted by their first display line.
 */
package de.alrevio.peppergis.client.util.wrapper;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.model.TimeDimension;
import de.alrevio.peppergis.client.manager.model.TimeExtractor;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.util.StringComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ResourceWrapperBucket<S, T extends ResourceWrapper<?, U>, U extends Enum<U>>
    extends FilterableTimeBucketModel<S, T, Object> {

  public ResourceWrapperBucket(TimeExtractor<S> timeExtractor, ModelEnviroment modelEnviroment) {
    super(timeExtractor, new TimeDimension(Calendar.MONTH, 1), modelEnviroment);
    super.setEmptyTs(false);
  }

  @Override
  public List<T> getTs() {

    List<T> ts = new ArrayList<>();

    Collection<T> allTs = getAllTs();

    // Each filter sees the complete collection before any single wrapper is tested, so filters
    // that depend on the whole set are ready in time.
    this.getFilters().forEach(f -> f.prepare(allTs));

    for (T t : allTs) {
      if (inFilters(null, t)) {
        ts.add(t);
      }
    }

    Collections.sort(ts, new StringComparator<T>(true) {
      @Override
      protected String getString(T o) {
        // A null wrapper sorts as an empty string; every other wrapper must return at least one
        // display line.
        return o == null ? "" : o.getDisplay().get(0);
      }
    });

    return ts;
  }

}
