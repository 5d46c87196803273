/*
 * Scheduled job that collects the ids of history tours whose schedule has changed, from the open
 * plan table and from the server, and passes them all to the plan table. It takes the calendar GUI
 * from the job data. It scans every schedule entity in the table for delivery-round relations
 * whose current schedule differs from the recorded history tour. It then asks the wage service for
 * tours changed on the server for the current layer and week. The run is skipped entirely while a
 * modal dialog is showing.
 */
package de.alrevio.peppergis.areamanager.job;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.areamanager.gui.AreaSchedulePlanTable;
import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchChangedHistoryToursJob implements Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(SearchChangedHistoryToursJob.class);

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

        if (SwingUtils.isModalDialogShowing()) {
            // Wenn ein Modaler Dialog angezeigt wird stoppen wir den Job
            return;
        }
        LOGGER.info("search changed history tours");
        // The job data must carry the area manager calendar GUI under the key "parent"; it
        // supplies the table, the layer, the week and the service callers.
        AreaManagerCalendarGui parent = (AreaManagerCalendarGui) context.getJobDetail().getJobDataMap().get("parent");
        AreaSchedulePlanTable planTablePane = parent.getPlanTablePane();
        // A set, so an id found both locally and on the server is counted and passed on only once.
        Collection<Long> changed = new HashSet<>();

        // Without a plan table the local scan finds nothing, but the server query below still
        // runs.
        Collection<AreaScheduleEntity> allEntities = planTablePane == null ? Collections.emptyList()
                : planTablePane.getAllEntities();

        for (AreaScheduleEntity entity : allEntities) {

            Map<DeliveryRoundRelationModel, Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult>> allElements = entity
                    .getAllElements();

            for (DeliveryRoundRelationModel rel : allElements.keySet()) {
                Tupel<AreaTourScheduleModel, HistoryAreaTourModelWageResult> tupel = allElements.get(rel);

                // Only relations with a wage result that holds a history model can be compared;
                // the others are skipped.
                HistoryAreaTourModel history = tupel.getElement2() == null ? null : tupel.getElement2().getModel();
                if (history != null) {
                    if (AreaTourScheduleModelUtil.isChanged(rel, tupel.getElement1(), history)) {
                        // Delivery Round Rel wurde geändert
                        changed.add(history.getId());
                    }
                }
            }
        }

        LOGGER.info("found local changed history tours - " + changed.size());

        AreaLayerModel currentLayer = parent.getCurrentLayer();
        // The server search covers the week containing the calendar's current date; the tuple's
        // first and second elements are its bounds.
        Tupel<Date,Date> weekTupel = TimeUtil.getWeekTupel(parent.getCalendarGui().getCurrentDate());
        WageCaller wageCaller = parent.getModelEnviroment().getAllCaller().getWageCaller();
        Collection<Long> changedFromServer = wageCaller.searchChangedHistoryTours(currentLayer.getId(), weekTupel.getElement1(), weekTupel.getElement2());

        LOGGER.info("found server changed history tours - " + changedFromServer.size());
        // Union of both sources: for example, local {1, 2} and server {2, 3} give three ids.
        changed.addAll(changedFromServer);

        // With no plan table, the combined ids are only logged.
        if (planTablePane != null) {
            planTablePane.addChangedHistoryTours(changed);
        }

        LOGGER.info("found changed history tours - " + changed.size());
    }
}
