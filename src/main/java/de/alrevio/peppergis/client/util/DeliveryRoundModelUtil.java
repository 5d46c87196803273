/*
 * Derives facts about a delivery round from its delivery products and appearance calendar: the
 * area object type for its product mix, its product set and display text, whether it runs on a
 * date, and the day shifts its holidays and specials may cause. All methods are static and keep no
 * state. isActive builds on checkAppereanceCalendar, and getShiftMap applies getShifts to each
 * round.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.DeliveryProductModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.AppearanceCalendarModel;
import de.alrevio.peppergis.client.util.model.appearance.AppearanceCalendarObject;
import de.alrevio.peppergis.type.Product;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.areatourtype.AreaObjectType;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ralsarix.util.StringUtil;

public final class DeliveryRoundModelUtil {
    
    /**
     * Maps the product mix to one of seven area object types through three flags. LEAFLET and
     * WEEKLY_PAPER both set the parcel flag, other products are ignored, and a round with none of
     * them yields null. Example: LEAFLET plus LETTER gives PARCEL_WITH_LETTER.
     */
    public static AreaObjectType getAreaObjectTypeForDeliveryRound(DeliveryRoundModel deliveryRound) {
        
        boolean parcel = false;
        boolean letter = false;
        boolean subscription = false;
        
        for (DeliveryProductModel product : deliveryRound.iterableDeliveryProducts()) {
            switch(product.getProduct()) {
            case LEAFLET:
            case WEEKLY_PAPER:
                parcel = true;
                break;
            case LETTER:
                letter = true;
                break;
            case SUBSCRIPTION:
                subscription = true;
                break;
            default:
                break;
            }
        }
        
        if(!parcel && !letter && !subscription) {
            return null;
        }

        if(parcel && !letter && !subscription) {
            return AreaObjectType.PARCEL;
        }
        
        if(!parcel && letter && !subscription) {
            return AreaObjectType.LETTER;
        }
        
        if(!parcel && !letter && subscription) {
            return AreaObjectType.SUBSCRIPTION;
        }
        
        if(parcel && letter && !subscription) {
            return AreaObjectType.PARCEL_WITH_LETTER;
        }

        if(parcel && !letter && subscription) {
            return AreaObjectType.PARCEL_SUBSCRIPTION;
        }
        
        if(!parcel && letter && subscription) {
            return AreaObjectType.SUBSCRIPTION_WITH_LETTER;
        }
        
        if(parcel && letter && subscription) {
            return AreaObjectType.PARCEL_SUBSCRIPTION_LETTER;
        }
        
        // All eight flag combinations return above, so this throw is never reached.
        throw new RuntimeException("can never reach this line of code");
    }
    
    /**
     * Returns an EnumSet, so duplicate products collapse and iteration follows enum declaration
     * order; a null round gives an empty set.
     */
    public static Set<Product> getProducts(DeliveryRoundModel round) {
        Set<Product> products = EnumSet.noneOf(Product.class);
        if(round == null) {
            return products;
        }
        for (DeliveryProductModel p : round.iterableDeliveryProducts()) {
            products.add(p.getProduct());
        }
        return products;
    }
    
    /**
     * Resolves each product's localized name, or just its first character when shortName is set,
     * then sorts the texts alphabetically and joins them with spaces. Example: "L W" for two
     * products whose names begin with those letters.
     */
    public static String getProductDisplay(DeliveryRoundModel round, boolean shortName) {
        Collection<Product> products = getProducts(round);
        List<String> ss = new ArrayList<>(products.size());
        for (Product p : products) {
            String s = ModelEnviroment.getMessageResolver().resolveMessageForEnum(p);
            if(shortName) {
                ss.add(s.substring(0, 1));
            } else {
                ss.add(s);
            }
        }
        Collections.sort(ss);
        return StringUtil.implode(ss, " ");
    }
    
    public static boolean isActive(DeliveryRoundModel round, Date date) {
        return isActive(round, date, false);
    }

    /**
     * A null round or DELETED status is never active, and INACTIVE counts only when a date is
     * given and the round was last modified after the normalized date. A non-null date also
     * requires the appearance calendar check, while a null date skips it.
     */
    public static boolean isActive(DeliveryRoundModel round, Date date, boolean ignoreHolidays) {
        boolean b = round != null;
        
        if(b && round.getStatus() != null) {
            switch (round.getStatus()) {
            case DELETED:                
                b = false;
                break;
            case INACTIVE:
                b = date == null ? false : round.getLastModifiedDate().after(TimeUtil.normalize(date));
                break;
            default:
                break;
            }
            
        }
        
        b &= date == null ? true : checkAppereanceCalendar(round, date, ignoreHolidays);
        
        return b;
    }

    /**
     * Returns false without a calendar. Otherwise the date must not be a free day unless
     * ignoreHolidays is set, must lie in the calendar's range, and its weekday must be one of the
     * calendar's weekdays.
     */
    public static boolean checkAppereanceCalendar(DeliveryRoundModel round, Date date, boolean ignoreHolidays) {

        boolean b = round != null && round.getAppearanceCalendar() != null;

        if (b) {
            AppearanceCalendarObject aco = new AppearanceCalendarObject(round.getAppearanceCalendar());
            b &= ignoreHolidays ? true : !aco.isFree(date);
            b &= aco.isInRange(date) ? aco.getWeekDays().contains(WeekDay.getWeekDay(date)) : false;
        }

        return b;
    }

    /**
     * Returns the calendar's holiday appearance value for the date; a missing calendar or a null
     * value gives 0.
     */
    public static int getHolidayShift(DeliveryRoundModel round, Date date) {
        
        AppearanceCalendarModel appearanceCalendar = round.getAppearanceCalendar();
        int result = 0;
        if(appearanceCalendar != null) {
            AppearanceCalendarObject aco = new AppearanceCalendarObject(appearanceCalendar);
            result = PrimitiveUtil.nullToZero(aco.getHolidayAppearance(date));
        }
        return result;
    }

    /**
     * Keys the map by the round objects themselves, so lookups follow DeliveryRoundModel's equals
     * and hashCode.
     */
    public static Map<DeliveryRoundModel, SortedSet<Integer>> getShiftMap(Collection<DeliveryRoundModel> rounds) {
        Map<DeliveryRoundModel, SortedSet<Integer>> result = new HashMap<>();
        rounds.forEach(r -> result.put(r, getShifts(r)));
        return result;
    }
    
    /**
     * Collects the distinct deviations of all named holidays and special days, with nulls counted
     * as 0. 0 is always included, so the no-shift case is present even without a calendar.
     * Example: holiday values -1, null and 2 plus a special of 2 give {-1, 0, 2}.
     */
    public static SortedSet<Integer> getShifts(DeliveryRoundModel round) {

        SortedSet<Integer> sortedSet = new TreeSet<>();
        
        sortedSet.add(0);
        AppearanceCalendarModel a = round.getAppearanceCalendar();
        if(a != null) {
            sortedSet.add(PrimitiveUtil.nullToZero(a.getAllSaintsDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getAscensionDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getAssumptionDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getCorpusChristi()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getEasterMonday()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getFirstChristmasDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getGermanUnityDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getGoodFriday()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getLaborDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getNewYear()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getPeacePartyDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getPenanceDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getReformationDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getSecondChristmasDay()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getThreeHolyKings()));
            sortedSet.add(PrimitiveUtil.nullToZero(a.getWhitMonday()));
            
            a.iterableSpecials().forEach(s -> sortedSet.add(PrimitiveUtil.nullToZero(s.getDeviation())));
        }
        
        return sortedSet;
    }
    
}
