package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.util.time.DateIntervalChain;

public final class TimeEntryUtil
{
  private TimeEntryUtil() {
    // do nothing
  }

  /**
   * Calculates the real working time of the given entries.
   *
   * @param entries
   *          Entries which define the working times and break times.
   * @return the working time of all entries without the break times.
   */
  public static long calculateWorkTime(
      Iterable<? extends CommonSingleTimeDifferenceModel> entries) {
    // Work and pause intervals are collected separately and pauses are subtracted, so only break
    // time lying inside work time reduces the sum. Entries of other types are ignored. For
    // example, work 8:00–12:00 with a pause 10:00–10:30 gives 3.5 hours.
    DateIntervalChain workIntervalChain = new DateIntervalChain();
    DateIntervalChain breakIntervalChain = new DateIntervalChain();
    entries.forEach(t -> {
      switch (t.getType()) {
      case WORK:
        workIntervalChain.addInterval(t.getStartTime(), t.getEndTime());
        break;
      case PAUSE:
        breakIntervalChain.addInterval(t.getStartTime(), t.getEndTime());
        break;
      default:
        break;
      }
    });
    workIntervalChain.subtractIntervalChain(breakIntervalChain);
    return workIntervalChain.getTimeSum();
  }
}
