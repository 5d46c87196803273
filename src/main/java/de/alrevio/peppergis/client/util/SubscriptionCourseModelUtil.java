package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductCourseModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionTimeDataModel;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.util.time.WeekdayUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Splits a subscription into entries: time data periods intersected with course, history and
 * entity validity ranges.
 */
@Deprecated
public final class SubscriptionCourseModelUtil {

  /**
   * Private default constructor for utility classes.
   */
  private SubscriptionCourseModelUtil() {
  }

  /**
   * Gets the course entries for the given subscription as ordered list.
   * 
   * @see SubscriptionCourseModelUtil#calculateCourseEntries(Collection, ModelEnviroment)
   * @param sub
   *          the sub
   * @param modelEnviroment
   *          the model enviroment
   * @return the list
   */
  public static List<CourseEntry> calculateCourseEntries(final SubscriptionModel sub, final ModelEnviroment modelEnviroment) {
    // merge stores a list for every given subscription, so this returns an empty list rather than
    // null when nothing is found.
    return calculateCourseEntries(Collections.singletonList(sub), modelEnviroment).get(sub);
  }

  /**
   * Calculates for each given subscription an ordered list of course entries.
   * 
   * A course entry is a part of a subscription with start and end date, the weekdays with the time
   * entries and a subscription product course with its entity and history. Start date and end date
   * are not initially nonnull for the first and last element. Important: this method uses only the
   * current data of the given objects. If the data changes afterwards refetch Subscriptions.
   * 
   * @param subs
   *          the subs
   * @param modelEnviroment
   *          The ModelEnvironment
   * 
   * @return the courses
   */
  public static Map<SubscriptionModel, List<CourseEntry>> calculateCourseEntries(final Collection<SubscriptionModel> subs, final ModelEnviroment modelEnviroment) {
    // attach time data
    SubscriptionModelImpl.attachASubscriptionTimeDatas(subs);

    // Per subscription: day key to a weekday snapshot of time data that starts on that day.
    Map<SubscriptionModel, SortedMap<Tripel<Integer, Integer, Integer>, Map<WeekDay, SubscriptionTimeDataModel>>> tdMap = new HashMap<>();

    // create for each subscription a time model
    for (SubscriptionModel sub : subs) {

      // Create a map with the dates weekdays and time data per weekday. Use TreeMap for natural
      // order.
      SortedMap<Tripel<Integer, Integer, Integer>, Map<WeekDay, SubscriptionTimeDataModel>> map = new TreeMap<>();

      // store the value of the last entry with active=null
      CourseEntry nullEntry = null;

      // iterate over all subscription time data.

      // create and sort the list of subscription time data models first
      List<SubscriptionTimeDataModel> tds = CollectionUtil.iterableToList(sub.iterableSubscriptionTimeData());
      // Ordered by validFrom so later time data overrides earlier in the walk below.
      Collections.sort(tds, (td1, td2) -> {
        return new ComparatorBuilder().append(td1.getValidFrom(), td2.getValidFrom(), true).compare();
      });

      // store the current subscription time data models per weekday
      Map<WeekDay, SubscriptionTimeDataModel> currentTds = new EnumMap<>(WeekDay.class);

      // temporary variable
      boolean lastActive = false;

      // store the end date of the subscription
      Date subEndDate = sub.getEndDate();

      for (SubscriptionTimeDataModel td : tds) {

        // store the valid from date
        Date validFrom = td.getValidFrom();

        // when its is null or after the subscription end date, we stop here.
        if (validFrom == null || subEndDate != null && validFrom != null && !TimeUtil.isSameDay(subEndDate, validFrom) && subEndDate.getTime() < validFrom.getTime()) {
          // Breaking instead of skipping ends the walk here. Every later time data in the sorted
          // list is ignored, even one that might still qualify. A validFrom on the same day as the
          // subscription end is still used.
          break;
        }

        // get a date tripel, we use this as key for better performance comparing dates only on day
        // level
        Tripel<Integer, Integer, Integer> key = TimeUtil.getDateTripel(validFrom);

        // get the weekday / subscription time data map from the sorted "history" map
        Map<WeekDay, SubscriptionTimeDataModel> entry = map.get(key);

        // when null, we create a new one
        if (entry == null) {
          // create new map
          entry = new EnumMap<>(WeekDay.class);

          // put it into the sorted map
          map.put(key, entry);
        }

        // get the set of weekdays from the time data
        Set<WeekDay> wds = WeekdayUtil.getWeekdays(td);

        // A null active flag counts as inactive.
        boolean active = PrimitiveUtil.nullToFalse(td.getActive());

        // Time data accumulates across the sorted list. A named weekday is replaced. When an
        // active entry follows an inactive one (or comes first), the weekdays it does not name are
        // dropped. Otherwise the weekday keeps its earlier time data, so an inactive entry only
        // overrides the days it names.
        for (WeekDay wd : WeekDay.values()) {

          // lastActive starts false, so the first active time data clears the weekdays it does not
          // name.
          if (wds.contains(wd)) {
            // if the weekday is in the list, we put it in (and replace)
            currentTds.put(wd, td);
          } else if (active && !lastActive) {
            // remove the weekday, this time data is active but the last one was not.
            currentTds.remove(wd);
          } else {
            // what happens with null (standard) entry or the inactive if the last was inactive too.
            // nothing
          }
        }

        // Updated only after the weekday pass, so the check above always compares with the
        // previous time data.
        lastActive = active;

        // create a new enum map
        EnumMap<WeekDay, SubscriptionTimeDataModel> newEntryMap = new EnumMap<>(WeekDay.class);

        // copy the current time data per weekday into the entry
        newEntryMap.putAll(currentTds);
        map.put(key, newEntryMap);

      }
      // Each key holds a copy of the weekday state after the last time data of that day, because
      // several time data on one day write into the same entry. If no key is stored, merge returns
      // an empty list for this subscription.
      tdMap.put(sub, map);
    }

    // attach all courses
    SubscriptionModelImpl.attachASubscriptionProductCourses(subs);

    // get all distinct subscription products linked with the given subscriptions
    Collection<SubscriptionProductModel> products = subs.stream().flatMap(s -> CollectionUtil.createStream(s.iterableSubscriptionProductCourse())).map(c -> c.getProduct()).filter(p -> p != null).collect(Collectors.toSet());

    // load the models and attach them
    ModelUtil.loadModelsFull(products, modelEnviroment);

    // attach histories
    SubscriptionProductModelImpl.attachHistories(products);

    // Per subscription: course paired with a (from, till, history, entity) piece.
    Map<SubscriptionModel, List<Tupel<SubscriptionProductCourseModel, Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>>> courseMap = new HashMap<>();

    for (SubscriptionModel sub : subs) {

      // calculate the course entries
      List<Tupel<SubscriptionProductCourseModel, Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> courseList = new LinkedList<>();

      // check if the subscription product course entity has data
      if (!sub.isSubscriptionProductCourseEmpty()) {
        List<SubscriptionProductCourseModel> courses = CollectionUtil.iterableToList(sub.iterableSubscriptionProductCourse());

        Collections.sort(courses, (c1, c2) -> {
          return new ComparatorBuilder().append(c1.getValidFrom(), c2.getValidFrom()).compare();
        });

        Iterator<SubscriptionProductCourseModel> iter = courses.iterator();
        // Safe because the emptiness check above guarantees at least one course.
        SubscriptionProductCourseModel pred = iter.next();

        Date subEndDate = sub.getEndDate();

        // read all
        while (iter.hasNext()) {
          SubscriptionProductCourseModel succ = iter.next();

          // The end passed is the successor's start day itself. calculateEntities keeps ranges
          // ending on that day, so adjacent courses can both cover it. A null subscription end
          // leaves the course bounded only by its successor.
          List<Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>> entries = calculateProductCourseEntries(pred, min(subEndDate, succ.getValidFrom()));

          for (Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel> q : entries) {
            courseList.add(new Tupel<>(pred, q));
          }

          pred = succ;

        }
        // The last course runs to the subscription end, or stays open when that is null.
        List<Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>> entries = calculateProductCourseEntries(pred, subEndDate);

        for (Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel> q : entries) {
          courseList.add(new Tupel<>(pred, q));
        }

      }

      // Subscriptions without courses get an empty list, which merge turns into no entries.
      courseMap.put(sub, courseList);

    }
    return merge(subs, tdMap, courseMap);
  }

  /**
   * Helper method to take the min of two nullable dates.
   * 
   * @param date1
   *          first date
   * @param date2
   *          second date
   * @return min of the dates
   */

  private static Date min(final Date date1, final Date date2) {
    // A null date stands for an unbounded end, so the other date wins. Two nulls give null.
    if (date1 == null) {
      return date2;
    }
    if (date2 == null) {
      return date1;
    }
    return TimeUtil.min(date1, date2);
  }

  /**
   * Internal helper method for calculating the history and entity entries of a given product
   * course up to a given end date.
   * 
   * @param course
   *          the course
   * @param endDate
   *          the end date
   * @return entries
   */
  private static List<Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>> calculateProductCourseEntries(final SubscriptionProductCourseModel course, final Date endDate) {
    SubscriptionProductModel product = course.getProduct();

    // No product or no histories means this course contributes no entries.
    if (product == null || product.isHistoriesEmpty()) {
      return Collections.emptyList();
    }
    Date courseStartDate = course.getValidFrom();

    List<SubscriptionProductHistoryModel> histories = CollectionUtil.iterableToList(product.iterableHistories());

    Collections.sort(histories, (h1, h2) -> {
      return new ComparatorBuilder().append(h1.getValidFrom(), h2.getValidFrom(), true).compare();
    });

    // Finds the history in effect on the course start day. A history starting that same day wins.
    // Otherwise the first history starting later sends the cursor back one, to its predecessor, or
    // stays on it if it is the first. If none starts later, the last one is used. Histories
    // without validFrom are skipped here. Example: histories from days 10, 40 and 90 with the
    // course starting on day 50 picks the day 40 history.
    ListIterator<SubscriptionProductHistoryModel> iter = histories.listIterator();

    boolean found = false;

    while (iter.hasNext()) {

      SubscriptionProductHistoryModel next = iter.next();
      Date validFrom = next.getValidFrom();

      if (validFrom == null) {
        continue;
      }
      if (TimeUtil.isSameDay(validFrom, courseStartDate)) {

        iter.previous();
        found = true;
        break;
      } else if (validFrom.getTime() > courseStartDate.getTime()) {

        // fetch one back, because this was to far..

        iter.previous();

        if (iter.hasPrevious()) {
          // take the one before
          iter.previous();
        }

        found = true;
        break;
      }
    }

    if (!found && iter.hasPrevious()) {
      // take the last one
      iter.previous();
    }

    // Every branch above leaves the cursor just before the chosen history, so this next() returns
    // it and later next() calls continue with its successors.
    SubscriptionProductHistoryModel pred = iter.next();

    // collect the histories up to the end date
    Date pValidFrom = pred.getValidFrom();

    List<SubscriptionProductHistoryModel> filteredHistories = new LinkedList<>();

    // The chosen history is kept only if it starts on or before endDate. A null on either side
    // counts as unbounded.
    if (pValidFrom == null || endDate == null || TimeUtil.isSameDay(pValidFrom, endDate) || pValidFrom.getTime() < endDate.getTime()) {
      filteredHistories.add(pred);

      while (iter.hasNext()) {

        SubscriptionProductHistoryModel next = iter.next();
        Date sValidFrom = next.getValidFrom();

        // Histories are in validFrom order, so the first one starting after endDate ends the
        // collection.
        if (sValidFrom == null || endDate == null || TimeUtil.isSameDay(sValidFrom, endDate) || sValidFrom.getTime() <= endDate.getTime()) {
          filteredHistories.add(next);
        } else {
          break;
        }
      }

    }

    // Empty when the history in effect at course start already begins after endDate.
    if (filteredHistories.isEmpty()) {
      return Collections.emptyList();
    }

    iter = filteredHistories.listIterator();
    List<Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>> eList = new LinkedList<>();

    pred = iter.next();

    while (iter.hasNext()) {
      SubscriptionProductHistoryModel succ = iter.next();

      // calculate the entities between

      Date validFrom = pred.getValidFrom();
      // A history's range ends on its successor's start day, which is then shared by both ranges.
      Date validTill = succ.getValidFrom();

      // Ranges are clipped so none starts before the course.
      Date rValidFrom = TimeUtil.max(validFrom, courseStartDate);
      Date rValidTill = min(validTill, endDate);

      List<Tripel<Date, Date, SubscriptionProductEntityModel>> entities = calculateEntities(pred, rValidFrom, rValidTill);

      for (Tripel<Date, Date, SubscriptionProductEntityModel> e : entities) {
        eList.add(new Quad<>(e.getElement1(), e.getElement2(), pred, e.getElement3()));
      }

      pred = succ;
    }

    // calculate the last part of the history
    Date rValidFrom = TimeUtil.max(pred.getValidFrom(), courseStartDate);

    // The last history runs up to endDate, which may be null, meaning open.
    List<Tripel<Date, Date, SubscriptionProductEntityModel>> entities = calculateEntities(pred, rValidFrom, endDate);
    for (Tripel<Date, Date, SubscriptionProductEntityModel> e : entities) {
      eList.add(new Quad<>(e.getElement1(), e.getElement2(), pred, e.getElement3()));
    }

    return eList;
  }

  /**
   * Calculates the entities.
   * 
   * @param h
   *          the h
   * @param rValidFrom
   *          the r valid from
   * @param rValidTill
   *          the r valid till
   * @return the list
   */
  private static List<Tripel<Date, Date, SubscriptionProductEntityModel>> calculateEntities(final SubscriptionProductHistoryModel h, final Date rValidFrom, final Date rValidTill) {

    List<SubscriptionProductEntityModel> entities = CollectionUtil.createStream(h.iterableProductEntityRelations()).map(r -> r.getProductEntity()).sorted((e1, e2) -> {
      return new ComparatorBuilder().append(e1.getValidFrom(), e2.getValidFrom(), true).compare();
    }).collect(Collectors.toList());

    List<Tripel<Date, Date, SubscriptionProductEntityModel>> result = new LinkedList<>();

    entities.forEach(e -> {
      Date validFrom = e.getValidFrom();
      Date validTill = e.getValidTo();

      Date mValidFrom = TimeUtil.max(rValidFrom, validFrom);
      Date mValidTill = min(rValidTill, validTill);

      // Keeps the intersection of the entity validity and the requested range only if it covers at
      // least one day. A null end is treated as open.
      if (mValidTill == null || TimeUtil.isSameDay(mValidFrom, mValidTill) || mValidFrom.getTime() < mValidTill.getTime()) {

        result.add(new Tripel<>(mValidFrom, mValidTill, e));
      }
    });

    return result;
  }

  /**
   * Merges the time data and the course data of the subscriptions.
   * 
   * @param subs
   *          the subs
   * @param tdMap
   *          the td map
   * @param courseMap
   *          the course map
   * @return the map
   */
  private static Map<SubscriptionModel, List<CourseEntry>> merge(final Collection<SubscriptionModel> subs, final Map<SubscriptionModel, SortedMap<Tripel<Integer, Integer, Integer>, Map<WeekDay, SubscriptionTimeDataModel>>> tdMap, final Map<SubscriptionModel, List<Tupel<SubscriptionProductCourseModel, Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>>> courseMap) {
    Map<SubscriptionModel, List<CourseEntry>> result = new HashMap<>();

    subs.forEach(sub -> {
      SortedMap<Tripel<Integer, Integer, Integer>, Map<WeekDay, SubscriptionTimeDataModel>> tds = tdMap.get(sub);
      List<Tupel<SubscriptionProductCourseModel, Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> courseList = courseMap.get(sub);

      // Without time data there are no periods to fill, so the subscription gets an empty list.
      if (tds == null || courseList == null || tds.isEmpty()) {
        result.put(sub, Collections.emptyList());
      } else {
        Iterator<Tripel<Integer, Integer, Integer>> dIter = tds.keySet().iterator();
        // Safe because tds was checked to be non-empty.
        Tripel<Integer, Integer, Integer> pred = dIter.next();

        List<CourseEntry> courseResultList = new LinkedList<>();
        while (dIter.hasNext()) {
          Tripel<Integer, Integer, Integer> succ = dIter.next();

          List<Tripel<Date, Date, Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> productList = getProductList(sub, pred, succ, courseList);

          // All product pieces in this period share the weekday map stored for the period's
          // starting key.
          Map<WeekDay, SubscriptionTimeDataModel> timeData = tds.get(pred);
          productList.forEach(p -> {
            Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel> data = p.getElement3();
            courseResultList.add(new CourseEntry(p.getElement1(), p.getElement2(), timeData, data.getElement1(), data.getElement2(), data.getElement3()));
          });

          pred = succ;
        }
        List<Tripel<Date, Date, Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> productList = getProductList(sub, pred, null, courseList);

        Map<WeekDay, SubscriptionTimeDataModel> timeData = tds.get(pred);
        productList.forEach(p -> {
          Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel> data = p.getElement3();
          courseResultList.add(new CourseEntry(p.getElement1(), p.getElement2(), timeData, data.getElement1(), data.getElement2(), data.getElement3()));
        });

        result.put(sub, courseResultList);
      }

    });
    return result;
  }

  /**
   * Filters the list of courses.
   * 
   * @param sub
   *          the sub
   * @param pred
   *          the pred
   * @param succ
   *          the succ
   * @param courseList
   *          the course list
   * @return the list
   */
  private static List<Tripel<Date, Date, Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> getProductList(final SubscriptionModel sub, final Tripel<Integer, Integer, Integer> pred, final Tripel<Integer, Integer, Integer> succ, final List<Tupel<SubscriptionProductCourseModel, Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> courseList) {
    Date start = pred == null ? sub.getStartDate() : TimeUtil.createDate(pred);
    // A period ends the day before the next time data key. If the next key is the 20th, the end is
    // the 19th. A null succ leaves the last period open-ended.
    Date end = succ == null ? null : TimeUtil.add(TimeUtil.createDate(succ), Calendar.DAY_OF_YEAR, -1);

    List<Tripel<Date, Date, Tripel<SubscriptionProductCourseModel, SubscriptionProductHistoryModel, SubscriptionProductEntityModel>>> result = new LinkedList<>();

    courseList.forEach(t -> {
      Quad<Date, Date, SubscriptionProductHistoryModel, SubscriptionProductEntityModel> quad = t.getElement2();

      Date pStart = quad.getElement1();
      Date pEnd = quad.getElement2();

      // calculate the start/end dates.

      Date rStart = TimeUtil.max(start, pStart);
      Date rEnd = min(end, pEnd);

      // check if the start date is before the end date
      if (rEnd == null || TimeUtil.isSameDay(rStart, rEnd) || rStart.getTime() < rEnd.getTime()) {
        SubscriptionProductCourseModel course = t.getElement1();
        SubscriptionProductHistoryModel history = quad.getElement3();
        SubscriptionProductEntityModel entity = quad.getElement4();

        result.add(new Tripel<>(rStart, rEnd, new Tripel<>(course, history, entity)));
      }
    });
    return result;
  }

  /**
   * The Class CourseEntry.
   */
  public static class CourseEntry {

    /** The from. */
    private Date from;

    /** The till. */
    private Date till;

    /** The time data. */
    private Map<WeekDay, SubscriptionTimeDataModel> timeData;

    /** The course. */
    private SubscriptionProductCourseModel course;

    /** The history. */
    private SubscriptionProductHistoryModel history;

    /** The entity. */
    private SubscriptionProductEntityModel entity;

    /**
     * A new course product.
     * 
     * @param from
     *          the from
     * @param till
     *          the till
     * @param timeData
     *          the weekdaymap
     * @param course
     *          the course
     * @param history
     *          the history
     * @param entity
     *          the entity
     */
    public CourseEntry(final Date from, final Date till, final Map<WeekDay, SubscriptionTimeDataModel> timeData, final SubscriptionProductCourseModel course, final SubscriptionProductHistoryModel history, final SubscriptionProductEntityModel entity) {
      super();
      this.from = from;
      this.till = till;
      // The same timeData map instance is passed to every entry of one time data period. Changing
      // it through one entry changes it for the others.
      this.timeData = timeData;
      this.course = course;
      this.history = history;
      this.entity = entity;
    }

    /**
     * Gets the from.
     * 
     * @return the from
     */
    public Date getFrom() {
      return this.from;
    }

    /**
     * Sets the from.
     * 
     * @param from
     *          the from to set
     */
    public void setFrom(final Date from) {
      this.from = from;
    }

    /**
     * Gets the till.
     * 
     * @return the till
     */
    public Date getTill() {
      return this.till;
    }

    /**
     * Sets the till.
     * 
     * @param till
     *          the till to set
     */
    public void setTill(final Date till) {
      this.till = till;
    }

    /**
     * Gets the time data.
     * 
     * @return the timeData
     */
    public Map<WeekDay, SubscriptionTimeDataModel> getTimeData() {
      return this.timeData;
    }

    /**
     * Sets the time data.
     * 
     * @param timeData
     *          the timeData to set
     */
    public void setTimeData(final Map<WeekDay, SubscriptionTimeDataModel> timeData) {
      this.timeData = timeData;
    }

    /**
     * Gets the course.
     * 
     * @return the course
     */
    public SubscriptionProductCourseModel getCourse() {
      return this.course;
    }

    /**
     * Gets the history.
     * 
     * @return the history
     */
    public SubscriptionProductHistoryModel getHistory() {
      return this.history;
    }

    /**
     * Gets the entity.
     * 
     * @return the entity
     */
    public SubscriptionProductEntityModel getEntity() {
      return this.entity;
    }

  }
}
