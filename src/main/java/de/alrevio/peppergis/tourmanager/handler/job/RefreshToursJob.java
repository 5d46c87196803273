/*
 * Base Quartz job that reloads tours and their nested objects from the server unless local edits
 * are pending, then hands over to a subclass step. execute reads the parent stored under "parent"
 * and skips the whole run while a modal dialog is showing. Otherwise it calls refreshTours and
 * then doAfter. refreshTours walks tours, their parts, the parts' stops, and then the stops'
 * service values and location capturings. An object is refreshed only if the undo manager has not
 * recorded it as changed and it is not dirty, and a skipped object's children are skipped too.
 */
package de.alrevio.peppergis.tourmanager.handler.job;

import de.alrevio.peppergis.bi.CommonBi;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourModelImpl;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.model.tour.TourPartModelImpl;
import de.alrevio.peppergis.dto.AbstractProxyDto;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.util.swing.SwingUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.ralsarix.model.ValueChangeEvent;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RefreshToursJob<O> implements Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(RefreshToursJob.class);
    
    @SuppressWarnings("unchecked")
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // The cast is unchecked under erasure, so a wrong value type does not fail here. It fails
        // later, inside the subclass methods that receive the parent.
        O parent = 
            (O) context.getJobDetail().getJobDataMap().get("parent");
        boolean modalDialogShowing = SwingUtils.isModalDialogShowing();
        // While a modal dialog is showing, neither refreshTours nor doAfter runs and nothing is
        // logged.
        if  (!modalDialogShowing) {
            refreshTours(parent);
            doAfter(parent);
            LOGGER.info("refresh tours");
        }
    }
    
    protected abstract ModelEnviroment getModelEnviroment(O parent);
    
    /**
     * Only iterated. Every element must be a TourModelImpl, because refreshTours casts to it.
     */
    protected abstract Set<TourModel> getTours(O parent);
    
    /**
     * Runs right after refreshTours even when that call refreshed nothing because edits were
     * pending.
     */
    protected abstract void doAfter(O parent);

    

    protected void refreshTours(O parent) {
        ModelEnviroment modelEnviroment = getModelEnviroment(parent);
        UndoManager undoManager = modelEnviroment.getUndoManager();

        // only refresh when there are no pending local changes
        if (!undoManager.hasCurrentTransactionChanges() && !undoManager.canUndo()) {
            // These are checked per tour below. A tour in this collection, or one marked dirty,
            // keeps its local state, and none of its parts, stops or values are refreshed.
            Collection<TourModel> unsavedTours = undoManager.getChangedObjects(TourModel.class);
            Set<TourModel> tours = getTours(parent);
            for (TourModel tour : tours) {
                
                if (!unsavedTours.contains(tour) && !tour.isDirty()) {
                    // The cast needs the concrete TourModelImpl, and any other TourModel
                    // implementation throws ClassCastException here.
                    refreshModel((TourModelImpl) tour, modelEnviroment);
                    refreshTourParts(tour, modelEnviroment);
                    // Fired only after the tour and its whole subtree are updated, so listeners
                    // see the refreshed children. The event carries no property name or values.
                    tour.fireModelValueChangeEvent(new ValueChangeEvent(tour, 
                            ValueChangeEvent.Type.UPDATE, null, null, null));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void refreshTourParts(TourModel tour, ModelEnviroment modelEnviroment) {
        UndoManager undoManager = modelEnviroment.getUndoManager();

        Collection<TourPartModel> unsavedTourParts = 
            undoManager.getChangedObjects(TourPartModel.class);
        // Each part is refreshed before its stops, and a skipped part leaves all its stops
        // untouched.
        for (Iterator<TourPartModel> tourPartIter = tour.iterateTourParts(); tourPartIter.hasNext();) {
            TourPartModel tourPart = tourPartIter.next();
            if (!unsavedTourParts.contains(tourPart) && !tourPart.isDirty()) {
                refreshModel((TourPartModelImpl) tourPart, modelEnviroment);
                refreshStops(tourPart, modelEnviroment);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private void refreshStops(TourPartModel tourPart, ModelEnviroment modelEnviroment) {
        UndoManager undoManager = modelEnviroment.getUndoManager();

        Collection<StopModel> unsavedStops = undoManager.getChangedObjects(StopModel.class);
        for (Iterator<StopModel> stopIter = tourPart.iterateStops(); stopIter.hasNext();) {
            StopModel stop = stopIter.next();
            // A stop is refreshed before its service values and its location capturings, in that
            // order.
            if (!unsavedStops.contains(stop) && !stop.isDirty()) {
                refreshModel((StopModelImpl) stop, modelEnviroment);
                refreshServiceStopRelations(stop, modelEnviroment);
                refreshLocationCapturings(stop, modelEnviroment);
            }
        }
    }
    

    @SuppressWarnings("unchecked")
    private void refreshLocationCapturings(StopModel stop, ModelEnviroment modelEnviroment) {
        UndoManager undoManager = modelEnviroment.getUndoManager();

        Collection<LocationCapturingModel> unsavedRelations = 
            undoManager.getChangedObjects(LocationCapturingModel.class);
        for (Iterator<LocationCapturingModel> relationIter = stop.iterateLocationCapturings(); 
                relationIter.hasNext();) {
            LocationCapturingModel relation = relationIter.next();
            // These capturings go to refreshModel without a cast, unlike the other levels.
            if (!unsavedRelations.contains(relation) && !relation.isDirty()) {
                refreshModel(relation, modelEnviroment);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void refreshTimeWindows(StopModel stop, ModelEnviroment modelEnviroment) {
        UndoManager undoManager = modelEnviroment.getUndoManager();

        Collection<TimeWindowModel> unsavedTimeWindows = 
            undoManager.getChangedObjects(TimeWindowModel.class);
        for (Iterator<TimeWindowModel> timeWindowIter = stop.iterateTimeWindows(); 
                timeWindowIter.hasNext();) {
            TimeWindowModel timeWindow = timeWindowIter.next();
            if (!unsavedTimeWindows.contains(timeWindow) && !timeWindow.isDirty()) {
                refreshModel((TimeWindowModelImpl) timeWindow, modelEnviroment);
            }
        }
    }


    private void refreshServiceStopRelations(StopModel stop, ModelEnviroment modelEnviroment) {
        modelEnviroment.getUndoManager();
        refreshServiceValues(stop, modelEnviroment);
    }

    @SuppressWarnings("unchecked")
    private void refreshServiceValues(StopModel stop, ModelEnviroment modelEnviroment) {
        UndoManager undoManager = modelEnviroment.getUndoManager();
        Collection<ServiceValueModel> unsavedValues = 
            undoManager.getChangedObjects(ServiceValueModel.class);
        for (Iterator<ServiceValueModel> valueIter = stop.iterateServiceValues(); 
                valueIter.hasNext();) {
            ServiceValueModel value = valueIter.next();
            if (!unsavedValues.contains(value) && !value.isDirty()) {
                refreshModel((ServiceValueModelImpl) value, modelEnviroment);
            }
        }
    }


    @SuppressWarnings("unchecked")
    private <M extends Model> void refreshModel(M model, ModelEnviroment modelEnviroment) { 
        CommonBi commonBi = modelEnviroment.getGeoServerStub().getCommonBi();
        AbstractProxyDto dto = model.createProxy();
        AbstractSpecificDto dto2 = commonBi.fetchModel(dto);
        model.updateByDto(dto2);
    }
}
