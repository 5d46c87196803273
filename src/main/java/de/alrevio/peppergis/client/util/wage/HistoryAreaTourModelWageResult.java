/*
 * Computes the working-time parts of one delivery tour from a HistoryAreaTourModel and its wage
 * parameters: reception, sorting and throwing time per product, optional reload time and reload
 * distance, and total times. refresh derives the ten per-product times into fields. The
 * constructor calls it once, and setModel registers a listener that reruns it whenever the model
 * reports an update. The sum and reload getters read those fields, while the reload count and the
 * average distance to the POI are computed lazily on first use and then cached. The class also
 * turns the stops into logistic tour DTOs for routing, and builds point entities and a bounding
 * rectangle from them.
 */
package de.alrevio.peppergis.client.util.wage;

import com.google.common.collect.Lists;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.CalculateType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.SortVolumeScalingModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.helper.PointEntity;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.ThrowLeafletType;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.time.DateIntervalChain;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

public class HistoryAreaTourModelWageResult
{
  private HistoryAreaTourModel historyAreaTourModel;

  private double  receptionSubscriptionTime;
  private double  receptionWeeklyPaperTime;
  private double  receptionLeafletTime;
  private double  receptionManualLeafletTime;
  private double  receptionLetterTime;
  private double  sortLetterTime;

  private double  throwSubscriptionTime;
  private double  throwWeeklyPaperTime;
  private double  throwLeafletTime;
  private double  throwLetterTime;

  /**
   * Number of reloads, where -1 means not yet computed; calculateReload fills it on the first
   * getReloadTime or getReloadDistance call, and nothing else in this class resets it.
   */
  private int     reload               = -1;

  /**
   * Average routed distance from the first stop to each inner stop, where -1 means not yet
   * computed; it ends up 0 when routing is NONFIX, the model has no stops, or the index bounds
   * leave no inner stop.
   */
  private double  averageDistanceToPoi = -1;
  /**
   * Null when built with the two-argument constructor, which makes getReloadTime and
   * getReloadDistance return 0 before tourCaller is ever touched.
   */
  private ProductWeightParameter productWeightParameter;
  private TourCaller tourCaller;

  /**
   * When true, the reception and throw sums count as 0 and the total-time methods use only the
   * model's stored duration.
   */
  private boolean fixDuration;

  public HistoryAreaTourModelWageResult(HistoryAreaTourModel history,
      boolean fixDuration)
  {
    // Passes no weight parameter and no tour caller, so reload time and reload distance stay 0 for
    // this instance.
    this(history,fixDuration,null,null);
  }

  public HistoryAreaTourModelWageResult(HistoryAreaTourModel history,
      boolean fixDuration,
      ProductWeightParameter productWeightParameter,
      TourCaller tourCaller)
  {
    // setModel runs first so the refresh listener is attached; refresh then fills every time
    // field, or returns early and leaves them at 0 if the model or its parameter is null.
    setModel(history);
    this.fixDuration = fixDuration;
    this.productWeightParameter = productWeightParameter;
    this.tourCaller = tourCaller;
    refresh();
  }

  public HistoryAreaTourModel getModel()
  {
    return historyAreaTourModel;
  }

  public double getReceptionSubscriptionTime()
  {
    return receptionSubscriptionTime;
  }

  public double getReceptionWeeklyPaperTime()
  {
    return receptionWeeklyPaperTime;
  }

  public double getReceptionLeafletTime()
  {
    return receptionLeafletTime;
  }

  public double getReceptionManualLeafletTime()
  {
    return receptionManualLeafletTime;
  }

  public double getReceptionLetterTime()
  {
    return receptionLetterTime;
  }

  public double getSortLetterTime()
  {
    return sortLetterTime;
  }

  public double getThrowSubscriptionTime()
  {
    return throwSubscriptionTime;
  }

  public double getThrowWeeklyPaperTime()
  {
    return throwWeeklyPaperTime;
  }

  public double getThrowLeafletTime()
  {
    return throwLeafletTime;
  }

  public double getThrowLetterTime()
  {
    return throwLetterTime;
  }

  public double getReceptionTimeSum()
  {
    // The five reception times plus letter sorting; with a fixed duration only the stored duration
    // counts elsewhere, so this is 0.
    return fixDuration ? 0
        : receptionSubscriptionTime + receptionWeeklyPaperTime
            + receptionLeafletTime + receptionManualLeafletTime
            + receptionLetterTime + sortLetterTime;
  }

  public double getThrowTimeSum()
  {
    // Includes the reload time, so the first call may trigger the lazy reload calculation.
    return fixDuration ? 0
        : throwSubscriptionTime + throwWeeklyPaperTime + throwLeafletTime
            + throwLetterTime + getReloadTime();
  }

  public Tupel<Double,Integer> getPlannedTimeSum()
  {
    // Planned total is the stored duration (null as 0) plus throw and reception sums; the second
    // element rounds up to a multiple of 60, e.g. 125.0 gives ceil(2.083) = 3, so 180.
    Integer duration = historyAreaTourModel == null ? null : historyAreaTourModel.getDuration();
    duration = duration == null ? 0 : duration;
    double result = duration + (fixDuration ? 0 : getThrowTimeSum() + getReceptionTimeSum());
    return new Tupel<Double,Integer>(result,(int)(Math.ceil(result/60)*60));
  }

  public String getPlannedTimeSumString()
  {
    Tupel<Double,Integer> t = getPlannedTimeSum();
    // Shows the exact value first and the minute-rounded value in parentheses.
    return FormUtil.getSecondTimeString(t.getElement1())+" ("+FormUtil.getMinuteTimeString(t.getElement2())+")";
  }

  public Tupel<Double,Integer> getTimeSum()
  {
    Tupel<Double,Integer> result = new Tupel<Double,Integer>(null, null);
    // A missing model yields a tuple of two nulls rather than zeros.
    if (historyAreaTourModel == null) return result;
    double d = NumericUtil.getDoubleValue(historyAreaTourModel.getDuration());
    result.setElement1(d);
    // Priority chain: a nonzero difference time wins; otherwise the logged work time minus pauses
    // is used; otherwise the stored duration plus computed throw and reception sums. With a fixed
    // duration none of this applies and the stored duration stands.
    if (!fixDuration)
    {
      result.setElement1((double)getDifference());
      // Berechneten Wert verwenden
      if (result.getElement1() == 0)
      {
        Long workTime = calcWorkTime().getElement1();
        // The work time is treated as milliseconds and rounded up to whole seconds, e.g. 90 500
        // gives 91; a null sum becomes 0 and falls through to the next step.
        result.setElement1(workTime == null ? 0.0 : Math.ceil(workTime / 1000D));
      }
      
      if (result.getElement1() == 0) result.setElement1(d + getThrowTimeSum() + getReceptionTimeSum());
    }
    // Rounds up to a multiple of 60, e.g. 3 601 becomes 3 660 and 3 600 stays.
    result.setElement2((int)(Math.ceil(result.getElement1() / 60D) * 60D));
    return result;
  }

  public String getTimeSumString()
  {
    Tupel<Double,Integer> t = getTimeSum();
    return FormUtil.getSecondTimeString(t.getElement1())+" ("+FormUtil.getMinuteTimeString(t.getElement2())+")";
  }
  
  public int getDifference()
  {
    // A null difference maps to 0, which getTimeSum reads as no difference.
    Integer difference = WageDeltaModelUtil.getDifferenceTime(getModel());
    return difference == null ? 0 : difference;
  }

  public List<PointEntity> getPointEntities()
  {
    // Builds one entity per stop in stop order, each id carrying the stop id and no entity type;
    // the model must not be null here.
    List<PointEntity> pointEntities = new ArrayList<>(historyAreaTourModel.countHistoryAreaTourStop());
    for (HistoryAreaStopModel stop : historyAreaTourModel.iterableHistoryAreaTourStop())
    {
      pointEntities.add(getPointEntity(stop));
    }
    return pointEntities;
  }

  private PointEntity getPointEntity(HistoryAreaStopModel stop)
  {
    return new PointEntity(
        new PointEntityId(stop.getId(),null),
        stop.getLocation(),
        stop.getAccessLocation());
  }

  public Collection<Coordinate> getAreaRectangle(boolean withPoi, boolean withLine)
  {
    // Leading and trailing stops count as POI or pick point and are skipped when their leg length
    // is nonzero, e.g. lengthFromPoi 500, lengthFromPickPoint 0, lengthToPoi 300,
    // lengthToPickPoint 0 skips one stop at each end.
    int startPoiCount = NumericUtil.getIntegerValue(historyAreaTourModel.getLengthFromPoi()) == 0 ? 0 : 1;
    startPoiCount += NumericUtil.getIntegerValue(historyAreaTourModel.getLengthFromPickPoint()) == 0 ? 0 : 1;
    int endPoiCount = NumericUtil.getIntegerValue(historyAreaTourModel.getLengthToPoi()) == 0 ? 0 : 1;
    endPoiCount += NumericUtil.getIntegerValue(historyAreaTourModel.getLengthToPickPoint()) == 0 ? 0 : 1;
    // The set drops duplicate points, and points that GeoUtil treats as null points are never
    // added.
    Set<ImmutablePoint> points = new HashSet<>();
    for (int i = startPoiCount; i < historyAreaTourModel.countHistoryAreaTourStop()-endPoiCount; i++) 
    {
      HistoryAreaStopModel stop = historyAreaTourModel.getAHistoryAreaTourStopAt(i);
      if (!GeoUtil.isNullPoint(stop.getLocation())) points.add(stop.getLocation());
      if (!GeoUtil.isNullPoint(stop.getAccessLocation())) points.add(stop.getAccessLocation());
    }
    if (withLine)
    {
      // With withLine the route's coordinates can widen the rectangle beyond the stops.
      ImmutableLineString line = historyAreaTourModel.getLineString();
      if (line != null) points.addAll(line.getCoordinates());
    }
    return GeoUtils.getAreaRectangle(points);
  }

  public double getReloadTime()
  {
    // Without weight parameters there is no reload time at all.
    if (productWeightParameter == null) return 0.0;
    if (reload == -1)
      calculateReload(productWeightParameter.getProductMaxWeight());
    // Flat time per reload times the reload count, e.g. a flat time of 300 and 2 reloads give 600;
    // unlike the ten product times, this is not divided by the mission factor.
    return productWeightParameter.getReloadFlatTime() * reload;
  }

  private void calculateReload(Map<Product, Integer> productMaxWeight)
  {
    // For each product, the amount is integer-divided by its value from productMaxWeight, e.g. 250
    // leaflets against 100 give 2 reloads and 80 give 0. Products whose throw time is 0 add
    // nothing, so refresh must have run first; products with a null value are skipped.
    reload = 0;
    for (Product product : productMaxWeight.keySet())
    {
      Integer weight = productMaxWeight.get(product);
      if (weight == null) continue;
      int amount = 0;
      switch (product)
      {
        case LEAFLET:
          // Direct and manual leaflets both count against the single LEAFLET value.
          if (throwLeafletTime > 0) amount = NumericUtil.getIntegerValue(historyAreaTourModel.getDirectDeliveryLeafletAmount())
          + NumericUtil.getIntegerValue(historyAreaTourModel.getManualLeafletAmount());
          break;
        case LETTER:
          if (throwLetterTime > 0) amount = NumericUtil.getIntegerValue(historyAreaTourModel.getLetterAmount());
          break;
        case SUBSCRIPTION:
          if (throwSubscriptionTime > 0) amount = NumericUtil.getIntegerValue(historyAreaTourModel.getSubscriptionAmount());
          break;
        case WEEKLY_PAPER:
          if (throwWeeklyPaperTime > 0) amount = NumericUtil.getIntegerValue(historyAreaTourModel.getWeeklyPaperAmount());
          break;
      }
      // Integer division, so a partly used load adds no reload.
      reload += amount / weight;
    }
  }

  public double getReloadDistance()
  {
    if (productWeightParameter == null) return 0.0;
    if (reload == -1)
      calculateReload(productWeightParameter.getProductMaxWeight());
    if (averageDistanceToPoi == -1)
      calculateAverageDistanceToPoi();
    // Each reload is charged one average POI distance, e.g. 1 200 times 2 reloads gives 2 400.
    return averageDistanceToPoi * reload;
  }

  private void calculateAverageDistanceToPoi()
  {
    averageDistanceToPoi = 0;
    WageParameterModel parameter = historyAreaTourModel.getParameter();
    // A null routing type counts as NONFIX, which skips routing and leaves the average at 0.
    CalculateType routingType = parameter.getRoutingType() == null ? CalculateType.NONFIX : parameter.getRoutingType();
    if (routingType != CalculateType.NONFIX && !historyAreaTourModel.isHistoryAreaTourStopEmpty())
    {
      // A single-part tour using the from-POI vehicle type; the first stop is its fixed origin
      // with id 0.
      LogisticTourDto<PointEntityId> tour = new LogisticTourDto<>(1L);
      List<LogisticTourPartDto<PointEntityId>> tourParts = tour.getTourParts();
      LogisticTourPartDto<PointEntityId> part = new LogisticTourPartDto<>(1L);
      part.setRouteVehicleType(historyAreaTourModel.getVehicelTypeFromPoi());
      part.setRouteType(historyAreaTourModel.getVehicelTypeFromPoi() == null ? null : historyAreaTourModel.getVehicelTypeFromPoi().getRouteType());
      part.setDifficultLevel(historyAreaTourModel.getDifficultyLevel());
      part.setParcelLocation(historyAreaTourModel.getParcelLocation());
      tourParts.add(part);
      
      List<HistoryAreaStopModel> historyStops = Lists.newArrayList(historyAreaTourModel.iterateHistoryAreaTourStop());
      HistoryAreaStopModel poi = historyStops.get(0);

      List<LogisticStopDto<PointEntityId>> logisticStops = part.getStopDtos();

      logisticStops.add(createLogisticStop(poi,0L));
      
      // Skips the POI at index 0, plus index 1 if there is a first pick point; with back the last
      // stop is excluded, plus one more if there is a last pick point. E.g. 10 stops, first pick
      // point, back and last pick point give indices 2 to 7, which is six routing calls.
      int startIndex = historyAreaTourModel.getFirstPickPoint() == null ? 1 : 2;
      Boolean back = historyAreaTourModel.getParameter().getBack();
      int endIndex = back != null && back ? historyStops.size() -1 : historyStops.size() ;
      endIndex -= historyAreaTourModel.getLastPickPoint() == null ? 0 : 1;
      // No inner stop: returns with the average left at 0, avoiding a division by zero.
      if (startIndex >= endIndex) return;
      // Each inner stop is added as the second stop with id 1, routed, and then removed at index
      // 1, so the same DTO again holds only the origin for the next stop.
      for (int i = startIndex; i < endIndex; i++) 
      {
        HistoryAreaStopModel historyStop = historyStops.get(i);
        logisticStops.add(createLogisticStop(historyStop,1L));
        // A failed routing adds no distance for that stop, yet the division below still counts the
        // stop.
        try
        {
          LogisticTourDto<PointEntityId> result = tourCaller.calculateLogisticTour(tour, false);
          averageDistanceToPoi += NumericUtil.getIntegerValue(result.getDistanceSum());
        }
        catch (LogisticException e)
        {
        }
        logisticStops.remove(1);
      }
      // Mean over the routed index range, e.g. a total of 6 000 over six stops gives 1 000.
      averageDistanceToPoi /= endIndex - startIndex;
    }
  }

  private LogisticStopDto<PointEntityId> createLogisticStop(
      HistoryAreaStopModel historyStop,
      Long id)
  {
    // Location and access location must both be non-null, or getGeom is called on null; the same
    // id serves as both the location id and the stop id, and every other location attribute is
    // left null.
    ImmutablePointDto geomDto = ImmutablePointDto.create(historyStop.getLocation().getGeom());
    ImmutablePointDto accessGeomDto = ImmutablePointDto.create(historyStop.getAccessLocation().getGeom());
    LogisticLocationDto<PointEntityId> logisticLocation = new LogisticLocationDto<>(
        new PointEntityId(id,PointEntityId.PointEnityType.STOP),
        geomDto,
        accessGeomDto,
        null,
        null,
        null,
        null,
        null,
        (Integer)null,
        null);
    return new LogisticStopDto<>(new PointEntityId(id,PointEntityId.PointEnityType.STOP), logisticLocation);
  }
  
  
  public LogisticTourDto<PointEntityId> createLogisticTour()
  {
    // The in-area vehicle type is the default for every part; the switch below overrides it for
    // the outer parts.
    RouteVehicleType vtArea = historyAreaTourModel.getVehicelTypeInArea();
    RouteType rtArea = vtArea == null ? null : vtArea.getRouteType();
    LogisticTourDto<PointEntityId> tour = new LogisticTourDto<>(1L);
    List<LogisticTourPartDto<PointEntityId>> tourParts = tour.getTourParts();
    for (HistoryAreaStopModel stop : historyAreaTourModel.iterableHistoryAreaTourStop())
    {
      // Stops are grouped by part number, with null as 0, and parts are created in order of first
      // appearance; the index-based switch below therefore needs the stops listed part by part in
      // tour order.
      Long partId = stop.getPart() == null ? 0L : stop.getPart().longValue();
      LogisticTourPartDto<PointEntityId> part = null;
      for (LogisticTourPartDto<PointEntityId> tp : tourParts)
      {
        if (tp.getId().equals(partId))
        {
          part = tp;
          break;
        }
      }
      if (part == null)
      {
        part = new LogisticTourPartDto<PointEntityId>(partId);
        part.setDifficultLevel(historyAreaTourModel.getDifficultyLevel());
        part.setParcelLocation(historyAreaTourModel.getParcelLocation());
        part.setRouteVehicleType(vtArea);
        part.setRouteType(rtArea);
        tourParts.add(part);
      }
      List<LogisticStopDto<PointEntityId>> logisticStops = part.getStopDtos();
      // The stop id comes from the sort order, with null as 0.
      logisticStops.add(createLogisticStop(stop,stop.getSortOrder() == null ? 0L : stop.getSortOrder().longValue()));
    }
    
    RouteVehicleType vtPoi = historyAreaTourModel.getVehicelTypeFromPoi();
    RouteType rtPoi = vtPoi == null ? null : vtPoi.getRouteType();
    RouteVehicleType vtPp = historyAreaTourModel.getVehicelTypeFromPickPoint();
    RouteType rtPp = vtPp == null ? null : vtPp.getRouteType();
    // Overrides by part count: 2 parts gives part 0 the from-POI type; 3 gives parts 0 and 2
    // from-POI; 4 gives part 0 from-POI and parts 1 and 3 the pick-point type; 5 also gives part 4
    // from-POI. Part 2 of four or five, part 1 of three, and every part of any other count keep
    // the in-area type.
    switch (tourParts.size())
    {
      case 2 :
        tourParts.get(0).setRouteVehicleType(vtPoi);
        tourParts.get(0).setRouteType(rtPoi);
        break;
      case 3 :
        tourParts.get(0).setRouteVehicleType(vtPoi);
        tourParts.get(0).setRouteType(rtPoi);
        tourParts.get(2).setRouteVehicleType(vtPoi);
        tourParts.get(2).setRouteType(rtPoi);
        break;
      case 4 :
        tourParts.get(0).setRouteVehicleType(vtPoi);
        tourParts.get(0).setRouteType(rtPoi);
        tourParts.get(1).setRouteVehicleType(vtPp);
        tourParts.get(1).setRouteType(rtPp);
        tourParts.get(3).setRouteVehicleType(vtPp);
        tourParts.get(3).setRouteType(rtPp);
        break;
      case 5 :
        tourParts.get(0).setRouteVehicleType(vtPoi);
        tourParts.get(0).setRouteType(rtPoi);
        tourParts.get(1).setRouteVehicleType(vtPp);
        tourParts.get(1).setRouteType(rtPp);
        tourParts.get(3).setRouteVehicleType(vtPp);
        tourParts.get(3).setRouteType(rtPp);
        tourParts.get(4).setRouteVehicleType(vtPoi);
        tourParts.get(4).setRouteType(rtPoi);
        break;
      default :
        break;
    }
    return tour;
  }

  public void refresh()
  {
    WageParameterModel parameter = historyAreaTourModel == null ? null : historyAreaTourModel.getParameter();
    // Without a parameter the fields keep their previous values, which are 0 before the first
    // successful run.
    if (parameter == null) return;
    int stopCount = NumericUtil.getIntegerValue(historyAreaTourModel.getStopCount());
    CalculateType routingType = parameter.getRoutingType() == null ? CalculateType.NONFIX : parameter.getRoutingType();
    // Removes the POI stops that routing adds, 2 for both ends and 1 for one end, clamped at 0;
    // e.g. 42 stops with BOTHWITHPOI leave 40.
    switch (routingType)
    {
      case BOTHWITHPOI :
        stopCount -=2 ;
        break;
      case ENDWITHPOI :
      case STARTWITHPOI :
        stopCount--;
        break;
      default :
        break;
    }
    stopCount = stopCount < 0 ? 0 : stopCount;
    
    // Reception Subscription
    receptionSubscriptionTime = NumericUtil.getDoubleValue(parameter.getReceptionSubscriptionFlatTime());
    int subscriptionAmount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getSubscriptionAmount());
    if (subscriptionAmount < 1)
    {
      receptionSubscriptionTime = 0;
    }
    else
    {
      int subscriptionPackageSize = PrimitiveUtil.nullToZero(historyAreaTourModel.getSubscriptionPackageSize());
      // Package count is integer division plus the signum of the remainder, e.g. 25 pieces at size
      // 10 give 2 + signum(5); a size of 0 counts as one package. The time is the flat time plus
      // packages times piece time, and it is 0 (flat time included) below one piece.
      int subscriptionPackage =  subscriptionPackageSize == 0 ? 1 : subscriptionAmount / subscriptionPackageSize + PrimitiveUtil.signum(subscriptionAmount % subscriptionPackageSize);
      receptionSubscriptionTime += subscriptionPackage * NumericUtil.getDoubleValue(
          parameter.getReceptionSubscriptionPieceTime()); 
    }

    // Reception WeeklyPaper
    receptionWeeklyPaperTime = NumericUtil.getDoubleValue(parameter.getReceptionWeeklyPaperFlatTime());
    int weeklyPaperAmount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getWeeklyPaperAmount());
    if (weeklyPaperAmount < 1)
    {
      receptionWeeklyPaperTime = 0;
    }
    else
    {
      int weeklyPaperPackageSize = PrimitiveUtil.nullToZero(historyAreaTourModel.getWeeklyPaperPackageSize());
      // Same package rule as subscriptions, applied to weekly papers.
      int weeklyPaperPackage =  weeklyPaperPackageSize == 0 ? 1 : weeklyPaperAmount / weeklyPaperPackageSize + PrimitiveUtil.signum(weeklyPaperAmount % weeklyPaperPackageSize);
      receptionWeeklyPaperTime += weeklyPaperPackage * NumericUtil.getDoubleValue(
          parameter.getReceptionWeeklyPaperPieceTime()); 
    }

    // Reception DirectLeaflets
    receptionLeafletTime = NumericUtil.getDoubleValue(parameter.getReceptionLeafletFlatTime());
    int directDeliveryLeafletAmount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getDirectDeliveryLeafletAmount());
    if (directDeliveryLeafletAmount < 1)
    {
      receptionLeafletTime = 0;
    }
    else
    {
      // Direct leaflets are charged per piece on top of the flat time, not per package.
      receptionLeafletTime += directDeliveryLeafletAmount * NumericUtil.getDoubleValue(
          parameter.getReceptionLeafletPieceTime()); 
    }

    // Reception ManualLeaflets
    int manualLeafletAmount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getManualLeafletAmount());
    // Manual leaflet reception has no flat time and is charged per piece.
    receptionManualLeafletTime = manualLeafletAmount * NumericUtil.getDoubleValue(
        parameter.getManualLeafletPieceTime());

    // Reception Letter
    receptionLetterTime = NumericUtil.getDoubleValue(parameter.getReceptionLetterFlatTime());
    double sortPieceTime = 0;
    int letterAmount = NumericUtil.getIntegerValue(historyAreaTourModel.getLetterAmount());
    if (letterAmount >= 1)
    {
      // Takes the first scaling whose inclusive range holds the letter amount, with null bounds
      // open; e.g. 150 letters with ranges 1–100 and 101–open pick the second. With no match the
      // piece time stays 0, so sorting costs 0 while the flat reception time remains.
      for (SortVolumeScalingModel scaling : parameter.iterableSortVolumeScalings())
      {
        Integer minVolume = scaling.getMinVolume() == null ? Integer.MIN_VALUE :
          scaling.getMinVolume();
        Integer maxVolume = scaling.getMaxVolume() == null ? Integer.MAX_VALUE :
          scaling.getMaxVolume();
        if (minVolume <= letterAmount && maxVolume >= letterAmount)
        {
          sortPieceTime = NumericUtil.getDoubleValue(scaling.getPieceTime());
          break;
        }
      } 
      sortLetterTime = letterAmount * sortPieceTime;
    }
    else
    {
      receptionLetterTime = 0;
      sortLetterTime = 0;
    }

    // Throw Subscription
    int subscriptionStopCount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getSubscriptionStopCount());
    // A product stop count below 1 falls back to the general stop count computed above.
    subscriptionStopCount = subscriptionStopCount < 1 ? stopCount : subscriptionStopCount;
    // One piece per stop at the first-throw rate, and the rest at the regular rate: e.g. 120
    // subscriptions at 100 stops give 100 × first + 20 × regular, while 80 subscriptions are all
    // charged at the first rate.
    if (subscriptionStopCount >= subscriptionAmount)
    {
      throwSubscriptionTime = subscriptionAmount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowSubscriptionPieceTime());                
    }
    else
    {
      throwSubscriptionTime = subscriptionStopCount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowSubscriptionPieceTime());                
      throwSubscriptionTime += (subscriptionAmount - subscriptionStopCount) * 
      NumericUtil.getDoubleValue(
          parameter.getThrowSubscriptionPieceTime());                
    }
    
    // Throw weekly paper
    int weeklyPaperStopCount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getWeeklyPaperStopCount());
    weeklyPaperStopCount = weeklyPaperStopCount < 1 ? stopCount : weeklyPaperStopCount;
    if (weeklyPaperStopCount >= weeklyPaperAmount)
    {
      throwWeeklyPaperTime = weeklyPaperAmount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowWeeklyPaperPieceTime());                
    }
    else
    {
      throwWeeklyPaperTime = weeklyPaperStopCount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowWeeklyPaperPieceTime());                
      throwWeeklyPaperTime += (weeklyPaperAmount - weeklyPaperStopCount) * 
      NumericUtil.getDoubleValue(
          parameter.getThrowWeeklyPaperPieceTime());                
    }
    
    // Throw direct leaflets
    int directDeliveryStopCount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getDirectDeliveryStopCount());
    directDeliveryStopCount = directDeliveryStopCount < 1 ? stopCount : directDeliveryStopCount;
    if (directDeliveryStopCount >= directDeliveryLeafletAmount)
    {
      // The leaflet piece times are looked up for package size 1, the first-throw and regular
      // rates separately.
      throwLeafletTime = directDeliveryLeafletAmount * NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, 1, ThrowLeafletType.DIRECT_FIRST));                
    }
    else
    {
      throwLeafletTime = directDeliveryStopCount * NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, 1, ThrowLeafletType.DIRECT_FIRST));                
      throwLeafletTime += (directDeliveryLeafletAmount - directDeliveryStopCount) * 
      NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, 1, ThrowLeafletType.DIRECT));                
    }

    // Throw manual leaflets
    int manualStopCount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getManualLeafletStopCount());
    int manualPackageSize = PrimitiveUtil.nullToZero(historyAreaTourModel.getLeafletPackageSize());
    // Manual leaflets are thrown per package: 0 packages without manual leaflets, 1 when the
    // package size is 0, otherwise the same rounding as reception. The times add to
    // throwLeafletTime on top of the direct leaflets.
    int manualPackage =  manualLeafletAmount < 1 ? 0 : manualPackageSize == 0 ? 1 : manualLeafletAmount / manualPackageSize + PrimitiveUtil.signum(manualLeafletAmount % manualPackageSize);
    manualStopCount = manualStopCount < 1 ? stopCount : manualStopCount;
    if (manualStopCount >= manualPackage)
    {
      throwLeafletTime += manualPackage * NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, manualPackageSize, ThrowLeafletType.MANUAL_FIRST));                
    }
    else
    {
      throwLeafletTime += manualStopCount * NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, manualPackageSize, ThrowLeafletType.MANUAL_FIRST));                
      throwLeafletTime += (manualPackage - manualStopCount) * 
      NumericUtil.getDoubleValue(
          WageDeltaModelUtil.getThrowLeafletPieceTime(parameter, manualPackageSize, ThrowLeafletType.MANUAL));                
    }
    
    // Throw Letter
    int letterStopCount = NumericUtil.getIntegerValue(
        historyAreaTourModel.getLetterStopCount());
    letterStopCount = letterStopCount < 1 ? stopCount : letterStopCount;
    // Same first-per-stop rule as the other products, applied to letters.
    if (letterStopCount >= letterAmount)
    {
      throwLetterTime = letterAmount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowLetterPieceTime());                
    } 
    else
    {
      throwLetterTime = letterStopCount * NumericUtil.getDoubleValue(
          parameter.getFirstThrowLetterPieceTime());                
      throwLetterTime += (letterAmount - letterStopCount) * 
      NumericUtil.getDoubleValue(
          parameter.getThrowLetterPieceTime());                
    }

    Double missionFactorValue = getModel().getDelivererMissionFactor();
    // The mission factor is a percentage: 80 becomes 0.8, so every time is divided by 0.8 and 100
    // s becomes 125 s; a null factor leaves the times unchanged.
    double missionFactor = missionFactorValue == null ? 1 : missionFactorValue / 100D;
    receptionSubscriptionTime /= missionFactor;
    receptionWeeklyPaperTime /= missionFactor;
    receptionLeafletTime /= missionFactor;
    receptionManualLeafletTime /= missionFactor;
    receptionLetterTime /= missionFactor;
    sortLetterTime /= missionFactor;
    throwSubscriptionTime /= missionFactor;
    throwWeeklyPaperTime /= missionFactor;
    throwLeafletTime /= missionFactor;
    throwLetterTime /= missionFactor;
  }

  
  public Tupel<Long,Long> calcWorkTime()
  {
    DateIntervalChain workIntervalChain = new DateIntervalChain();
    DateIntervalChain pauseIntervalChain = new DateIntervalChain();
    // Start and end times lose their seconds before entering the chains; only the WORK and PAUSE
    // types are collected.
    historyAreaTourModel.iterableHistoryAreaTourWorkingTimes().forEach(workingTime -> {
      Date start = getMinuteDate(workingTime.getStartTime());
      Date end = getMinuteDate(workingTime.getEndTime());
      switch (workingTime.getType())
      {
        case WORK :
          workIntervalChain.addInterval(start, end);
          break;
        case PAUSE :
          pauseIntervalChain.addInterval(start, end);
          break;
      }
    });
    // Subtracting pauses from the work chain keeps overlapping pause time out of the work sum; the
    // result pairs the net work time with the total pause time.
    pauseIntervalChain.getIntervals().forEach(interval -> {
      workIntervalChain.removeInterval(interval.getElement1(), interval.getElement2());
    });
    return new Tupel<Long, Long>(workIntervalChain.getTimeSum(), pauseIntervalChain.getTimeSum());
  }
  
  private Date getMinuteDate(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Only the seconds field is set to zero; the minute and every larger field keep their values.
    calendar.set(Calendar.SECOND, 0);
    return calendar.getTime();
  }
  
  
  public void setModel(HistoryAreaTourModel model)
  {
    historyAreaTourModel = model;
    if (historyAreaTourModel != null)
    {
      // Removes every listener on the model, including any added elsewhere, then adds one that
      // reruns refresh only for UPDATE events whose source is this model.
      historyAreaTourModel.removeAllValueChangeListener();
      historyAreaTourModel.addValueChangeListener(new ValueChangeListener()
      {
        public void valueChanged(ValueChangeEvent event)
        {
          if (event.getSource().equals(historyAreaTourModel)
              && event.getType() == ValueChangeEvent.Type.UPDATE)
          {
            HistoryAreaTourModelWageResult.this.refresh();
          }
        }
      });
    }
  }
}
