/*
 * Wraps a deliverer model so that it can be dragged as a Transferable, compared by id, and carry
 * sorted experience entries and reward helpers. Subclasses supply the id, display lines, status
 * logic and dialog. This base class owns the cost calculator and two shared defaults built once at
 * class load: a reward entity from the application properties and a night-surcharge window parsed
 * from a property. Equality and hashing both depend on getId, so subclasses must return a
 * non-null, stable id.
 */
package de.alrevio.peppergis.client.util.wrapper;

import de.alrevio.logistic.util.NightSurchargeTimeWindow;
import de.alrevio.logistic.util.RewardEntity;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.dto.cost.CostDto;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceWrapper<T extends CommonDelivererModel, S extends Enum<S>>
    implements Transferable {

  private static final Logger LOGGER = LoggerFactory.getLogger(ResourceWrapper.class);

  /**
   * Stays null until setExperiences is called; until then getExperiences returns an empty list
   * instead.
   */
  private List<Tupel<String, Date>> experiences;

  protected T resource;

  /**
   * The cost calculator is only stored here; calcRewardSum, and subclasses through
   * getCostCalculator, use it without a null check.
   */
  public ResourceWrapper(T resource, CostCalculator costCalculator) {
    this.resource = resource;
    this.costCalculator = costCalculator;
  }

  public abstract Tupel<Date, Date> getWorkingDateTupel();

  public abstract List<String> getDisplay();

  public abstract String getRewardString();

  public abstract double getMatching();

  public abstract boolean containStatus(Date date, Collection<S> status,
      ResourceWrapperBucket<MissionWrapper, ResourceWrapper<?, S>, S> bucket);

  public abstract void showDialog(DateProvider dateProvider, Component parent,
      ModelEnviroment modelEnviroment, boolean lookup);

  public abstract void prepareStatus(Date date, Collection<S> status,
      Collection<ResourceWrapper<T, S>> resources);

  protected abstract Object getId();

  /** DefaultRewardEntity. */
  private static final RewardEntity DEFAULT_REWARD_ENTITY = new RewardEntity(
      ModelEnviroment.getProperties());

  private static final NightSurchargeTimeWindow DEFAULT_NIGHT;

  private CostCalculator costCalculator;

  static {
    // Parses areatour.nightSurcharge.timeWindow in the form H:M-H:M, so 22:30-05:00 gives a start
    // of 22:30 and an end of 05:00. A missing property, a bad format, an out-of-range value, or a
    // start hour below the end hour falls back to 23:00-06:00. For example, 08:00-17:00 does not
    // cross midnight and falls back; equal hours are accepted.
    int startHour = 0;
    int startMinute = 0;
    int endHour = 0;
    int endMinute = 0;
    boolean initNight = false;
    String nightString = ModelEnviroment.getProperties().getProperty(
        "areatour.nightSurcharge.timeWindow");
    try {
      String[] nightSplit = nightString.split("-");
      String[] start = nightSplit[0].split(":");
      String[] end = nightSplit[1].split(":");
      startHour = Integer.valueOf(start[0]);
      startMinute = Integer.valueOf(start[1]);
      endHour = Integer.valueOf(end[0]);
      endMinute = Integer.valueOf(end[1]);
    } catch (Exception e) {
      // A null property or a split with too few parts throws here; any values parsed before the
      // failure are replaced by the fallback below.
      initNight = true;
    }
    if (startHour < 0 || startHour > 23 || startMinute < 0 || startMinute > 59) {
      initNight = true;
    } else if (endHour < 0 || endHour > 23 || endMinute < 0 || endMinute > 59) {
      initNight = true;
    } else if (startHour < endHour) {
      initNight = true;
    }
    if (initNight) {
      startHour = 23;
      startMinute = 0;
      endHour = 6;
      endMinute = 0;
    }
    Date nightStart = TimeUtil.createDate(0, 0, 0, startHour, startMinute, 0);
    Date nightEnd = TimeUtil.createDate(0, 0, 0, endHour, endMinute, 0);
    Calendar calStart = Calendar.getInstance();
    calStart.setTime(nightStart);
    Calendar calEnd = Calendar.getInstance();
    calEnd.setTime(nightEnd);
    DEFAULT_NIGHT = new NightSurchargeTimeWindow(calStart.get(Calendar.HOUR_OF_DAY),
        calStart.get(Calendar.MINUTE), calEnd.get(Calendar.HOUR_OF_DAY),
        calEnd.get(Calendar.MINUTE));
  }

  public T getResource() {
    return this.resource;
  }

  /**
   * Returns the wrapper itself, so a drag hands over the live object; any other flavor is
   * rejected.
   */
  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    if (isDataFlavorSupported(flavor)) {
      return this;
    }
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { getDataFlavor() };
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return getDataFlavor().equals(flavor);
  }

  /**
   * Builds a new JVM-local object-reference flavor naming ResourceWrapper on each call. DataFlavor
   * equality compares MIME type and representation class, so separately built instances still
   * match in isDataFlavorSupported.
   */
  public static DataFlavor getDataFlavor() {
    DataFlavor dataFlavor;
    try {
      dataFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=\""
          + ResourceWrapper.class.getName() + "\"");
    } catch (ClassNotFoundException e) { // should not happen ;)
      throw new RuntimeException(e);
    }
    return dataFlavor;
  }

  public List<Tupel<String, Date>> getExperiences() {
    return this.experiences == null ? Collections.<Tupel<String, Date>> emptyList()
        : this.experiences;
  }

  /**
   * Sorts the given list in place, newest date first, by negating the natural Date order, and then
   * keeps that same list. A null list, or a null date inside it, throws NullPointerException.
   */
  public void setExperiences(List<Tupel<String, Date>> experiences) {
    Collections.sort(experiences, new Comparator<Tupel<String, Date>>() {
      @Override
      public int compare(Tupel<String, Date> o1, Tupel<String, Date> o2) {
        return o1.getElement2().compareTo(o2.getElement2()) * -1;
      }
    });
    this.experiences = experiences;
  }

  /**
   * Sums only the distance and duration parts of the CostDto computed for this tour and deliverer.
   */
  public double calcRewardSum(HistoryAreaTourModel historyAreaTour,
      AreaDelivererModel areaDeliverer) {
    CostDto cost = this.costCalculator.calculateHistoryAreaTourCost(historyAreaTour, areaDeliverer);
    return cost.getDistanceCost() + cost.getDurationCost();
  }

  public static RewardEntity getDefaultRewardEntity() {
    // copy DefaultRewardEntity
    return DEFAULT_REWARD_ENTITY.clone();
  }

  /**
   * Returns a clone of the parsed window, so callers can adjust it without changing the shared
   * default.
   */
  public static NightSurchargeTimeWindow getDefaultNight() {
    return DEFAULT_NIGHT.clone();
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  /**
   * Any two ResourceWrapper instances, even of different subclasses, are equal when the hash codes
   * of their ids match, which keeps equals consistent with hashCode.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ResourceWrapper) {
      return hashCode() == obj.hashCode();
    }
    return false;
  }

  protected CostCalculator getCostCalculator() {
    return this.costCalculator;
  }

}
