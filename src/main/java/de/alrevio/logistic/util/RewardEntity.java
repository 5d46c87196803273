/*
 * Holds the pay rates for a route: distance rates per vehicle, an hourly rate and night surcharge
 * settings. Values come from the five-argument constructor, from a Properties source or from the
 * setters. getRewardForVehicle picks the per-km and per-hour pair for a vehicle type.
 * calcNightTime turns the night window, given in minutes of the day, into night seconds between
 * two dates, and returns zero at or below a minimum length. clone copies every non-final declared
 * field into a fresh instance by reflection.
 */
package de.alrevio.logistic.util;

import de.alrevio.logistic.type.RouteVehicleType;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Properties;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RewardEntity implements Serializable {
    private static final long serialVersionUID = -6845061348911453562L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RewardEntity.class);

    private Double kmRewardMotor;
    private Double kmRewardBike;
    private Double flatDayReward;
    private Double hourReward;

    private Double nightSurcharge;
    private Integer nightSurchargeMinMinutes; // in minuten
    private Integer nightSurchargeStart; // in minuten
    private Integer nightSurchargeEnd; // in minuten

    public RewardEntity() {
    }

    /**
     * Leaves flatDayReward, nightSurchargeStart and nightSurchargeEnd null, so calcNightTime needs
     * the two window setters to be called first.
     */
    public RewardEntity(Double kmRewardMotor, Double kmRewardBike, Double hourReward, Double nightSurcharge, Integer nightSurchargeMinMinutes) {
        this.kmRewardMotor = kmRewardMotor;
        this.kmRewardBike = kmRewardBike;
        this.hourReward = hourReward;
        this.nightSurcharge = nightSurcharge;
        this.nightSurchargeMinMinutes = nightSurchargeMinMinutes;
    }

    /**
     * Each key goes through getValue, so a missing or malformed entry becomes 0.0 and is logged,
     * never null. A missing min-minutes key therefore yields 0 and bypasses the 120-minute default
     * in getNightSurchargeMinMinutes. The flat day reward and the night window bounds are not read
     * here.
     */
    public RewardEntity(Properties properties) {
        this.kmRewardMotor = getValue("areatour.cost.kmRewardMotor", properties);
        this.kmRewardBike = getValue("areatour.cost.kmRewardBike", properties);
        this.hourReward = getValue("areatour.cost.hourReward", properties);
        this.nightSurcharge = getValue("areatour.cost.nightSurcharge", properties);
        // getValue never returns null, so unboxing is safe here, and Math.round gives a long that
        // is narrowed to int.
        this.nightSurchargeMinMinutes = (int) Math.round(getValue("areatour.cost.nightSurchargeMinMinutes", properties));
    }

    /**
     * Skips final fields, which here are only the static serialVersionUID and LOGGER, so all
     * instance fields are copied. Reflection on the class's own private fields needs no
     * setAccessible. The Double and Integer values are immutable, so sharing them does not tie the
     * clone to this object. Any reflection error is rethrown unchecked.
     */
    public RewardEntity clone() {
        RewardEntity clone = new RewardEntity();
        for (Field field : RewardEntity.class.getDeclaredFields()) {
            try {
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(clone, field.get(this));
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return clone;
    }

    /**
     * A comma is turned into a dot first, so "0,35" parses as 0.35. A missing key makes property
     * null, and the resulting exception is caught like a parse error, leaving the 0.0 default.
     */
    private Double getValue(String key, Properties properties) {
        Double value = 0d;
        String property = properties.getProperty(key);
        try {
            value = Double.valueOf(property.replace(",", "."));
        } catch (Exception e) {
            LOGGER.error("Invalid reward - key: " + key + " value:" + property);
        }
        return value;

    }

    /**
     * element1 is the per-km rate and element2 is the hourly rate. Either can be null if the field
     * was never set. Any vehicle type other than the three handled keeps (0, 0).
     */
    public Tupel<Double, Double> getRewardForVehicle(RouteVehicleType vehicle) {
        Tupel<Double, Double> tupel = new Tupel<Double, Double>(0D, 0D);
        // A null vehicle is priced as FOOT, which pays the hourly rate but no distance rate.
        vehicle = vehicle == null ? RouteVehicleType.FOOT : vehicle;
        switch (vehicle) {
        case BIKE:
            tupel.setElement1(getKmRewardBike());
            tupel.setElement2(getHourReward());
            break;
        case FOOT:
            tupel.setElement1(0D);
            tupel.setElement2(getHourReward());
            break;
        case MOTORCAR:
            tupel.setElement1(getKmRewardMotor());
            tupel.setElement2(getHourReward());
            break;
        default:
            break;
        }

        return tupel;
    }

    
    /**
     * Unboxes nightSurchargeStart and nightSurchargeEnd, so both must be set. Example: a start of
     * 1320 splits into 22:00 and an end of 360 into 06:00 for the time window.
     */
    public int calcNightTime(Date start, Date end) {
        int startHour = nightSurchargeStart / 60;
        int startMinute = nightSurchargeStart % 60;
        
        int endHour = nightSurchargeEnd / 60;
        int endMinute = nightSurchargeEnd % 60;
        
        NightSurchargeTimeWindow nstw = new NightSurchargeTimeWindow(startHour, startMinute, endHour, endMinute);
        int startNightSeconds = nstw.getNightSeconds(start);
        int endNightSeconds = nstw.getNightSeconds(end);

        int nightTime = 0;
        // If both dates fall in the window, the result is their difference. If only the start
        // does, it is the window total minus the start's seconds. If only the end does, it is the
        // end's seconds. If neither does, it stays 0.
        if (startNightSeconds > 0 && endNightSeconds > 0) {
            nightTime = endNightSeconds - startNightSeconds;
        } else if (startNightSeconds > 0) {
            nightTime = nstw.nightSecondSum() - startNightSeconds;
        } else if (endNightSeconds > 0) {
            nightTime = endNightSeconds;
        }
        // The comparison is strict. With the default 120 minutes, 7200 night seconds give 0 and
        // 7201 give 7201.
        return nightTime > (getNightSurchargeMinMinutes() * 60) ? nightTime : 0;
    }

    public Double getKmRewardMotor() {
        return kmRewardMotor;
    }

    public void setKmRewardMotor(Double kmRewardMotor) {
        this.kmRewardMotor = kmRewardMotor;
    }

    public Double getKmRewardBike() {
        return kmRewardBike;
    }

    public void setKmRewardBike(Double kmRewardBike) {
        this.kmRewardBike = kmRewardBike;
    }

    public Double getFlatDayReward() {
        return flatDayReward;
    }

    public void setFlatDayReward(Double flatDayReward) {
        this.flatDayReward = flatDayReward;
    }

    public Double getHourReward() {
        return hourReward;
    }

    public void setHourReward(Double hourReward) {
        this.hourReward = hourReward;
    }

    public Double getNightSurcharge() {
        return nightSurcharge;
    }

    public void setNightSurcharge(Double nightSurcharge) {
        this.nightSurcharge = nightSurcharge;
    }

    public Integer getNightSurchargeMinMinutes() {
        // Falls back to 120 minutes when the field is null, which can happen only through the
        // no-arg constructor or the setter.
        return nightSurchargeMinMinutes == null ? 120 : nightSurchargeMinMinutes;
    }

    public void setNightSurchargeMinMinutes(Integer nightSurchargeMinMinutes) {
        this.nightSurchargeMinMinutes = nightSurchargeMinMinutes;
    }

    public Integer getNightSurchargeStart() {
        return nightSurchargeStart;
    }

    public void setNightSurchargeStart(Integer nightSurchargeStart) {
        this.nightSurchargeStart = nightSurchargeStart;
    }

    public Integer getNightSurchargeEnd() {
        return nightSurchargeEnd;
    }

    public void setNightSurchargeEnd(Integer nightSurchargeEnd) {
        this.nightSurchargeEnd = nightSurchargeEnd;
    }

}
