/*
 * Works out the pay breakdown for one historical area tour of a deliverer: the total, the time
 * part, the distance part, the night surcharge and a remainder computed from those. The
 * constructor reads the deliverer's rates valid on the tour date into a RewardEntity and prepares
 * its own copy of the night time window. Each calc method reads the wrapped history model and
 * prices each leg with the rates for the vehicle type set in its wage parameters: the legs to and
 * from the POI, to and from the pick point, the streets inside the area, and the parcel access on
 * foot. In each rate pair, Element1 multiplies lengths and Element2 multiplies durations.
 * calcNightSurcharge and calctKmReward repeat the duration and distance parts of calcRewardSum, so
 * the three must be changed together.
 */
package de.alrevio.peppergis.areamanager.util;

import de.alrevio.logistic.LogisticRoute;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRewardModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AreaTourModelUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.util.NightSurchargeTimeWindow;
import de.alrevio.peppergis.util.RewardEntity;
import de.alrevio.util.NumericUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.ralsarix.util.datatypes.Tupel;

public class AreaDelivererHistoryResult {
   
    private HistoryAreaTourModelWageResult wageResult;
    
    private RewardEntity rewardEntity;
    
    private NightSurchargeTimeWindow nightTimeWindow;

    public AreaDelivererHistoryResult(AreaDelivererModel deliverer, HistoryAreaTourModelWageResult wageResult) {
        this.wageResult = wageResult;
        
        // Reward Stuff init
        
        Date date = this.wageResult.getModel().getDate();
        // The rates are the ones valid at the tour date, so a rate change only affects tours dated
        // after it.
        AreaDelivererRewardModel reward = DelivererModelUtil.getReward(deliverer, date);
        double kmRewardMotor = NumericUtil.getDoubleValue(reward.getKilometerRewardMotor());
        double kmRewardBike = NumericUtil.getDoubleValue(reward.getKilometerRewardBike());
        double kmRewardFoot = NumericUtil.getDoubleValue(reward.getKilometerRewardFoot());
        double hourReward = NumericUtil.getDoubleValue(reward.getHourReward());
        double nightSurcharge =  NumericUtil.getDoubleValue(DelivererModelUtil.getNightSurcharge(deliverer,date));
        double extraCharge = NumericUtil.getDoubleValue(DelivererModelUtil.getSurcharge(deliverer,date));
        // Read as minutes later on, through getNightSurchargeMinMinutes() * 60.
        int nightSurchargeMinSeconds = 0;
        
        // Any exception while reading or parsing the property leaves 0, which means every amount
        // of night time counts.
        try {
            nightSurchargeMinSeconds= Integer.valueOf(ModelEnviroment.getProperties().getProperty("areatour.cost.nightSurchargeMinMinutes"));
        } catch (Exception e) {}
        
        this.rewardEntity = new RewardEntity(kmRewardMotor, kmRewardBike, kmRewardFoot, hourReward, nightSurcharge, nightSurchargeMinSeconds, extraCharge); 
        
        // Nightsurcharge Stuff init
        
        nightTimeWindow = AreaTourModelUtil.NIGHT.clone();
        // The window's hours and minutes are replaced with those read back through the default
        // Calendar from dates that TimeUtil.createDate builds with zero year, month and day.
        Date nightStart = TimeUtil.createDate(0, 0, 0, AreaTourModelUtil.NIGHT.getStartHour(), AreaTourModelUtil.NIGHT.getStartMinute(), 0);
        Date nightEnd = TimeUtil.createDate(0, 0, 0, AreaTourModelUtil.NIGHT.getEndHour(), AreaTourModelUtil.NIGHT.getEndMinute(), 0);
        Calendar c = Calendar.getInstance();
        c.setTime(nightStart);
        nightTimeWindow.setStartHour(c.get(Calendar.HOUR_OF_DAY));
        nightTimeWindow.setStartMinute(c.get(Calendar.MINUTE));
        c.setTime(nightEnd);
        nightTimeWindow.setEndHour(c.get(Calendar.HOUR_OF_DAY));
        nightTimeWindow.setEndMinute(c.get(Calendar.MINUTE));      
    }    
    
    public double calcTimeSum() {
        return this.wageResult.getTimeSum();        
    }

    /**
     * calculates the sum of all rest time activities in seconds:
     * (reception and throw times and the difference between
     * the model duration and the calculated wage duration)
     */
    private double calcRestTime() {
        return this.wageResult.getThrowTimeSum() + this.wageResult.getReceptionTimeSum() + this.wageResult.getDifference();
    }
    
    /**
     * Example: an hourly reward of 12 and a time sum of 5400 s give 12 * 5400 / 3600 = 18.
     */
    public double calcTimeReward() {
        // Remember: time is given in seconds
        return (this.rewardEntity.getHourReward() * calcTimeSum()) / 3600;
    }
    
    public double calcRewardSum() {
        HistoryAreaTourModel history = this.wageResult.getModel();
        WageParameterModel parameter = history.getParameter();
        
        // cost and time for going to the area
        RouteVehicleType vehiclePoi = parameter.getVehicelTypeFromPoi();
        Tupel<Double,Double> rewardEntityPoi = rewardEntity.getRewardForVehicle(vehiclePoi);       
        // Both the outbound and the return POI legs are priced with the from-POI vehicle type.
        double distanceCost = (history.getLengthFromPoi() * rewardEntityPoi.getElement1()) + (history.getLengthToPoi() * rewardEntityPoi.getElement1()); 
        double durationCost = (history.getDurationFromPoi() * rewardEntityPoi.getElement2()) + (history.getDurationToPoi() * rewardEntityPoi.getElement2());
        
        // cost and time to and from the pick point
        RouteVehicleType vehiclePickPoint = parameter.getVehicelTypeFromPickPoint();
        Tupel<Double,Double> rewardEntityPickPoint = rewardEntity.getRewardForVehicle(vehiclePickPoint);
        
        distanceCost += (history.getLengthFromPickPoint() * rewardEntityPickPoint.getElement1()) + (history.getLengthToPickPoint() * rewardEntityPickPoint.getElement1());
        durationCost += (history.getDurationFromPickPoint() * rewardEntityPickPoint.getElement2()) + (history.getDurationToPickPoint() * rewardEntityPickPoint.getElement2());

        RouteVehicleType vehicleArea = parameter.getVehicelTypeInArea();
        Tupel<Double,Double> rewardEntityArea = rewardEntity.getRewardForVehicle(vehicleArea);        

        // Street distance in the area is the total length minus the parcel length and the four
        // access legs. Example: 12000 - 1500 - (2000 + 2000 + 500 + 500) = 5500.
        int streetDistanceArea = NumericUtil.getIntegerValue(history.getLength()) - NumericUtil.getIntegerValue(history.getParcelLength());
        streetDistanceArea -= history.getLengthFromPoi() + history.getLengthToPoi() + history.getLengthFromPickPoint() + history.getLengthToPickPoint();
        int durationSum = NumericUtil.getIntegerValue(history.getDuration());        
        // parcel length divided by the walking speed in m/s (5 km/h)
        double streetDurationArea = durationSum  - (NumericUtil.getIntegerValue(history.getParcelLength()) / LogisticRoute.TEMPOWITHFOOT);
        // Street time is derived the same way, taking the parcel walking time and the four access
        // durations out of the total duration.
        streetDurationArea -= history.getDurationFromPoi() + history.getDurationToPoi() + history.getDurationFromPickPoint() + history.getDurationToPickPoint();

        distanceCost += streetDistanceArea * rewardEntityArea.getElement1();
        durationCost += streetDurationArea * rewardEntityArea.getElement2();

        // handle distances on foot inside the area
        Tupel<Double,Double> rewardEntityAccess = rewardEntity.getRewardForVehicle(RouteVehicleType.FOOT);
        // Parcel length is always priced at FOOT rates, whatever vehicle the area uses.
        distanceCost += (NumericUtil.getIntegerValue(history.getParcelLength()) * rewardEntityAccess.getElement1());
        durationCost += (NumericUtil.getIntegerValue(history.getParcelLength()) / LogisticRoute.TEMPOWITHFOOT) * rewardEntityAccess.getElement2();

        // add all rest times 
        durationCost += calcRestTime() * rewardEntity.getHourReward() ;
        
        // calculate the Night Surcharge
        int nightTime = getNightTime();
        // Night time below the configured minimum earns no surcharge. Example: a minimum of 30
        // gives 1800 s, so 1200 s of night time counts as 0.
        if (nightTime < rewardEntity.getNightSurchargeMinMinutes() * 60) nightTime = 0;
        double nightShare = 0;
        // The night share is measured against the total duration, and the zero check avoids
        // dividing by zero. Example: 1800 s of night in a 7200 s tour gives 0.25, so a 20 %
        // surcharge adds 5 % to durationCost.
        if (nightTime > 0) nightShare = (durationSum == 0)?0:((double) nightTime / durationSum);        
        // The surcharge applies to the whole durationCost, including the access legs and the rest
        // times.
        durationCost += durationCost * nightShare * rewardEntity.getNightSurcharge() / 100;

        // Distance cost is divided by 1000 and duration cost by 3600, and the extra charge
        // percentage applies only to the duration part. Example: 60000 and 36000 with a 10 % extra
        // charge give 60 + 39600 / 3600 = 71.
        return (distanceCost / 1000) + ((durationCost *(1 + rewardEntity.getExtraCharge()/100)) / 3600);
    }

    /**
     * Rebuilds the duration cost exactly as calcRewardSum does and returns only the night
     * surcharge part per hour, without the extra charge.
     */
    public double calcNightSurcharge() {
        HistoryAreaTourModel history = this.wageResult.getModel();
        WageParameterModel parameter = history.getParameter();
        
        // time cost for going to the area
        RouteVehicleType vehiclePoi = parameter.getVehicelTypeFromPoi();
        Tupel<Double,Double> rewardEntityPoi = rewardEntity.getRewardForVehicle(vehiclePoi);       
        double durationCost = (history.getDurationFromPoi() * rewardEntityPoi.getElement2()) + (history.getDurationToPoi() * rewardEntityPoi.getElement2());
        
        // time cost to and from the pick point
        RouteVehicleType vehiclePickPoint = parameter.getVehicelTypeFromPickPoint();
        Tupel<Double,Double> rewardEntityPickPoint = rewardEntity.getRewardForVehicle(vehiclePickPoint);
        
        durationCost += (history.getDurationFromPickPoint() * rewardEntityPickPoint.getElement2()) + (history.getDurationToPickPoint() * rewardEntityPickPoint.getElement2());

        RouteVehicleType vehicleArea = parameter.getVehicelTypeInArea();
        Tupel<Double,Double> rewardEntityArea = rewardEntity.getRewardForVehicle(vehicleArea);        

        int durationSum = NumericUtil.getIntegerValue(history.getDuration());        
        double streetDurationArea = durationSum  - (NumericUtil.getIntegerValue(history.getParcelLength()) / LogisticRoute.TEMPOWITHFOOT);
        streetDurationArea -= history.getDurationFromPoi() + history.getDurationToPoi() + history.getDurationFromPickPoint() + history.getDurationToPickPoint();
        durationCost += streetDurationArea * rewardEntityArea.getElement2();

        // handle distances on foot inside the area
        Tupel<Double,Double> rewardEntityAccess = rewardEntity.getRewardForVehicle(RouteVehicleType.FOOT);
        durationCost += (NumericUtil.getIntegerValue(history.getParcelLength()) / LogisticRoute.TEMPOWITHFOOT) * rewardEntityAccess.getElement2();

        // add all rest times
        durationCost += calcRestTime() * rewardEntity.getHourReward();
        
        // calculate the Night Surcharge
        int nightTime = getNightTime();
        if (nightTime < rewardEntity.getNightSurchargeMinMinutes() * 60) nightTime = 0;
        double nightShare = 0;
        if (nightTime > 0) nightShare = (durationSum == 0)?0:((double) nightTime / durationSum);
        return (durationCost * nightShare * rewardEntity.getNightSurcharge() / 100)/ 3600;
    }

    /**
     * Combines getNightSeconds at the tour start and at the start plus its duration. If both are
     * positive, it takes the difference (for example 3000 - 1200 = 1800). If only the start value
     * is positive, it takes what is left of nightSecondSum after it. If only the end value is
     * positive, it takes that value. Otherwise the result is 0.
     */
    private int getNightTime() {
        HistoryAreaTourModel history = this.wageResult.getModel();
        Date date = history.getDate();
        int startNightSeconds = nightTimeWindow.getNightSeconds(date);
        // The duration is added in seconds.
        int endNightSeconds = nightTimeWindow.getNightSeconds(TimeUtil.add(date, Calendar.SECOND, NumericUtil.getIntegerValue(history.getDuration())));
        int nightTime = 0;
        if (startNightSeconds > 0 && endNightSeconds > 0)
            nightTime = endNightSeconds - startNightSeconds;
        else
            if (startNightSeconds > 0)
                nightTime = nightTimeWindow.nightSecondSum() - startNightSeconds;
            else if (endNightSeconds > 0)
                nightTime = endNightSeconds;
        return nightTime;
    }
    
    /**
     * Computes the remainder of the total after the time, distance and night parts. Each call
     * recomputes every leg four times over.
     */
    public double calctExtraSurcharge() {
        return  this.calcRewardSum() - this.calcTimeReward() - this.calctKmReward() - this.calcNightSurcharge(); 
    } 
    
    /**
     * Repeats the distance half of calcRewardSum and returns it divided by 1000, as calcRewardSum
     * does.
     */
    public double calctKmReward() {
        HistoryAreaTourModel history = this.wageResult.getModel();
        WageParameterModel parameter = history.getParameter();
        
        // cost for going to the area
        RouteVehicleType vehiclePoi = parameter.getVehicelTypeFromPoi();
        Tupel<Double,Double> rewardEntityPoi = rewardEntity.getRewardForVehicle(vehiclePoi);       
        double distanceCost = (history.getLengthFromPoi() * rewardEntityPoi.getElement1()) + (history.getLengthToPoi() * rewardEntityPoi.getElement1()); 
        
        // cost to and from the pick point
        RouteVehicleType vehiclePickPoint = parameter.getVehicelTypeFromPickPoint();
        Tupel<Double,Double> rewardEntityPickPoint = rewardEntity.getRewardForVehicle(vehiclePickPoint);
        
        distanceCost += (history.getLengthFromPickPoint() * rewardEntityPickPoint.getElement1()) + (history.getLengthToPickPoint() * rewardEntityPickPoint.getElement1());

        RouteVehicleType vehicleArea = parameter.getVehicelTypeInArea();
        Tupel<Double,Double> rewardEntityArea = rewardEntity.getRewardForVehicle(vehicleArea);        

        int streetDistanceArea = NumericUtil.getIntegerValue(history.getLength()) - NumericUtil.getIntegerValue(history.getParcelLength());
        streetDistanceArea -= history.getLengthFromPoi() + history.getLengthToPoi() + history.getLengthFromPickPoint() + history.getLengthToPickPoint();
        distanceCost += streetDistanceArea * rewardEntityArea.getElement1();

        // handle distances on foot inside the area
        Tupel<Double,Double> rewardEntityAccess = rewardEntity.getRewardForVehicle(RouteVehicleType.FOOT);
        distanceCost += (NumericUtil.getIntegerValue(history.getParcelLength()) * rewardEntityAccess.getElement1());

        return (distanceCost / 1000);
    }

    /**
     * @return the wageResult
     */
    public HistoryAreaTourModelWageResult getWageResult() {
        return this.wageResult;
    }

}
