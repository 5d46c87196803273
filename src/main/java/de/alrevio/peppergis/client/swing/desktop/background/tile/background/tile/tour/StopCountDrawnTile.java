/*
 * Counts the stops for one day and shows the date and the count as two line/value rows. The count
 * can be limited to one service and to stops without a tour. The parameter gives the day as an
 * offset from today. refreshInternal searches the stop ids for that day and stores them in
 * stopIds, which getNodes, isClickable and mouseClicked all read. The service shown in the
 * subtitle is looked up once and cached in a Holder. A click dispatches an OpenStopMessage
 * carrying those ids.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.tour;

import de.alrevio.peppergis.client.event.OpenStopMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.tour.StopCountBackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.SwingUtilities;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public class StopCountDrawnTile extends
        DrawnLineValueTile<StopCountBackgroundTileParameter> {

    private static final long serialVersionUID = 737996633494290301L;

    public StopCountDrawnTile(final StopCountBackgroundTileParameter param) {
        super(new PeppergisDesktopBackgroundTileKey<StopCountBackgroundTileParameter>(
                BackgroundTileType.STOP_COUNT, param), null, "messages.stop.stops", null);
        // The parameter is kept in a field of its own because the methods below read param
        // directly.
        this.param = param;
    }

    @Override
    protected String getSubTitleValue() {
        String s = "";
        if (param != null) {
            final Holder<ServiceModel> serviceHolder = getService();
            // A null holder only comes from a missing parameter. An empty holder, meaning no
            // service id or no matching service, shows the "all" message.
            if (serviceHolder != null) {
                final ServiceModel service = serviceHolder.getElement();
                if (service == null) {
                    s = ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.default.all");
                } else {
                    s = service.getName();
                }
            }
        }
        return s;
    }

    private Holder<ServiceModel> service;

    private Holder<ServiceModel> getService() {
        if (param == null) {
            return null;
        }
        // The holder is fetched at most once per tile; later calls reuse it and do not query the
        // server again.
        if (service == null) {
            final Long serviceId = param.getServiceId();
            if (serviceId == null) {
                service = new Holder<ServiceModel>();
            } else {
                final Collection<ServiceModel> services = getModelEnviroment()
                        .getAllCaller().getCommonCaller().fetchModelsById(
                                ServiceModel.class,
                                Collections.singletonList(serviceId));
                // An id that matches no service is cached as an empty holder, so that lookup is
                // not repeated either.
                if (services.isEmpty()) {
                    service = new Holder<ServiceModel>();
                } else {
                    service = new Holder<ServiceModel>(services.iterator()
                            .next());
                }
            }
        }
        return service;
    }

    @Override
    protected List<Tupel<LineText, LineText>> getNodes() {
        if (param == null) {
            return Collections.emptyList();
        }
        // The first row holds the day formatted with FormUtil.DATEFORMAT, plus the "without tour"
        // text when that flag is set, with an empty value cell.
        final StringBuilder sb = new StringBuilder(FormUtil.dateToString(
                getShowDate(), FormUtil.DATEFORMAT, ""));
        if (PrimitiveUtil.nullToFalse(param.getWithoutTour())) {
            sb.append(", ").append(
                    ModelEnviroment.getMessageResolver().resolveMessage(
                            "messages.stop.withoutTour"));
        }
        // The second row holds the number of stop ids with thousands separators; it stays empty
        // until the first refresh.
        final String value = stopIds == null ? "" : FormUtil
                .intToString1000Dots(stopIds.size());
        return Arrays.asList(new Tupel<LineText, LineText>(new LineText(sb
                .toString()), new LineText()), new Tupel<LineText, LineText>(
                new LineText(ModelEnviroment.getMessageResolver()
                        .resolveMessage("messages.default.count")),
                new LineText(value)));
    }

    private Collection<Long> stopIds;

    private StopCountBackgroundTileParameter param;

    @Override
    protected void mouseClicked() {
        // The dispatch runs in a background worker that shows the please-wait message. It reads
        // stopIds when the worker runs.
        final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
                ModelEnviroment.getMessageResolver().resolveMessage(
                        "messages.default.pleaseWait"),
                ModelEnviroment.getDesktopClientApplication()) {
            @Override
            protected Void doBackground() {
                ModelEnviroment.getDesktopClientApplication()
                        .dispatchApplicationMessage(
                                new OpenStopMessage(stopIds));
                return null;
            }

            @Override
            protected void doAfter(final Void t) {
            }
        };
        sw.execute();
    }

    private Date getShowDate() {
        if (param == null) {
            return null;
        }
        // The offset counts days from today, and a missing value counts as zero. For example, 1
        // gives tomorrow and -1 gives yesterday, keeping the current time of day.
        final int shift = PrimitiveUtil.nullToZero(param.getCalendarDayCount());
        final GregorianCalendar gc = new GregorianCalendar();
        gc.add(Calendar.DAY_OF_YEAR, shift);
        return gc.getTime();
    }

    @Override
    protected void refreshInternal() {
        if (param == null) {
            // Without a parameter nothing is searched, and another refresh is queued on the event
            // dispatch thread.
            SwingUtilities.invokeLater(() -> StopCountDrawnTile.this.refresh());
        } else {
            // The withoutTour flag is passed exactly as the parameter holds it, possibly null,
            // while getNodes treats null as false.
            stopIds = getModelEnviroment().getAllCaller()
                    .getCustomerSearchCaller().searchStopIds(
                            param.getServiceId(), getShowDate(),
                            param.getWithoutTour());
        }

    }

    @Override
    protected int getRefreshIntervalInSeconds() {
        // Five minutes.
        return 60 * 5;
    }

    @Override
    protected PeppergisModule getModule() {
        return PeppergisModule.STOP;
    }

    @Override
    protected boolean isClickable() {
        // The tile is clickable only when there are stops to open and the user has the STOP
        // module.
        return stopIds != null
                && !stopIds.isEmpty()
                && ModelEnviroment.getUserInformation().hasModule(
                        PeppergisModule.STOP, false);
    }

}
