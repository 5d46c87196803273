/*
 * Shows the tour cost of one month as a chart tile and compares it with the month before.
 * refreshInternal picks the month from the parameter's month offset through getMonth and asks the
 * staff caller for the cost of that month and of the previous one. It stores the two results in
 * cost and preCost. The getters then derive the euro amount, the percentage change and the chart
 * direction from those two fields. Until the first successful refresh both fields are null, and
 * every getter returns an empty string or null.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnChartTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.TourCostTileParameter;
import de.alrevio.peppergis.type.Month;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Tupel;

public class TourCostDrawnTile extends
        DrawnChartTile<TourCostTileParameter> {

    private static final long serialVersionUID = 4793613022492956679L;

    public TourCostDrawnTile(final TourCostTileParameter param) {
        super(new PeppergisDesktopBackgroundTileKey<TourCostTileParameter>(
                BackgroundTileType.TOUR_COST, param), null,
                ModelEnviroment.getMessageResolver().resolveMessageForEnum(
                        PeppergisModule.TOUR_MANAGER), null);
    }

    @Override
    protected String getSubTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.tour.tourcost")
                + " "
                + ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.in") + " €";
    }

    @Override
    protected String getSubSubTitle() {
        final TourCostTileParameter param = getParam();
        if (param == null) {
            return "";
        }
        // A null Tupel only comes from a missing parameter, which is already ruled out above; the
        // year is shown after the resolved month name.
        final Tupel<Integer, Integer> tupel = getMonth();
        return tupel == null ? "" : ModelEnviroment.getMessageResolver()
                .resolveMessageForEnum(Month.valueOf(tupel.getElement2()))
                + " " + tupel.getElement1();
    }

    private Tupel<Integer, Integer> getMonth() {
        final TourCostTileParameter param = getParam();
        if (param == null) {
            return null;
        }
        // The offset counts months from today, and a missing value counts as zero. For example, -1
        // in March gives February of the same year, and -1 in January gives December of the
        // previous year, because GregorianCalendar.add rolls the year.
        final int shift = PrimitiveUtil.nullToZero(param
                .getMonthCalendarCount());
        final GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.MONTH, shift);
        // The month is Calendar's zero-based value (January is 0), which refreshInternal relies on
        // when it steps back one month.
        return new Tupel<Integer, Integer>(gc.get(Calendar.YEAR),
                gc.get(Calendar.MONTH));
    }

    @Override
    protected ChartType getChartType() {
        if (cost == null || preCost == null) {
            return null;
        } else {
            // Equal or rising cost counts as the negative case, and only a strict drop counts as
            // positive.
            return cost >= preCost ? ChartType.UP_NEGATIVE
                    : ChartType.DOWN_POSITIVE;
        }
    }

    private Integer cost;

    private Integer preCost;

    @Override
    protected String getLowerValue() {
        // preCost == 0 is checked in cents, but a small amount such as 30 cents still rounds to 0
        // euros, hence the second check below before dividing.
        if (cost == null || preCost == null || preCost == 0) {
            return "";
        } else {
            final double costEuro = getEuro(cost);
            final int preCostEuroInt = getEuro(preCost);
            if(preCostEuroInt == 0) {
                return "";
            }
            final double preCostEuro = preCostEuroInt;
            final double diff = costEuro - preCostEuro;
            // The change is taken relative to the previous month in rounded euros. For example,
            // cost 110 € and preCost 100 € give diff 10 and 10 / 1.0 = 10, shown with a plus sign.
            // No change at all also gets a plus sign.
            final double percentage = Math.abs(diff) / (preCostEuro / 100);
            return (diff < 0 ? "-" : "+")
                    + FormUtil.formatFloat(percentage, 1) + "%";
        }
    }

    @Override
    protected String getUpperValue() {
        if (cost == null) {
            return "";
        }
        final int euro = getEuro(cost);
        return FormUtil.intToString1000Dots(euro) + " €";
    }

    // Converts cents to whole euros, rounding half up.
    private int getEuro(final int money) {
        // For example, 12350 cents gives 123 + 1 = 124, and 12349 cents gives 123.
        return money / 100 + (money % 100 >= 50 ? 1 : 0);
    }

    @Override
    protected void mouseClicked() {
    }

    @Override
    protected void refreshInternal() {
        final TourCostTileParameter param = getParam();
        if (param == null) {
            // Without a parameter nothing is fetched, and a refresh is queued on the event
            // dispatch thread to try again later.
            SwingUtilities.invokeLater(() -> TourCostDrawnTile.this.refresh());
        } else {
            final Tupel<Integer, Integer> tupel = getMonth();

            int year = tupel.getElement1();
            int month = tupel.getElement2();
            final int cost = getModelEnviroment().getAllCaller().getStaffCaller()
                    .calculateTourCostForMonth(year, month);
            // Steps back one month in the zero-based convention, wrapping January (0) to December
            // (11) of the previous year.
            if (month == 0) {
                month = 11;
                --year;
            } else {
                --month;
            }
            final int preCost = getModelEnviroment().getAllCaller().getStaffCaller()
                    .calculateTourCostForMonth(year, month);
            // Both fields are set only after both server calls have returned, so a call that
            // throws leaves the previous pair unchanged.
            this.cost = cost;
            this.preCost = preCost;
        }

    }

    @Override
    protected int getRefreshIntervalInSeconds() {
        // Thirty minutes.
        return 1800;
    }

    @Override
    protected PeppergisModule getModule() {
        return PeppergisModule.TOUR_MANAGER;
    }

    @Override
    protected boolean isClickable() {
        return false;
    }

}
