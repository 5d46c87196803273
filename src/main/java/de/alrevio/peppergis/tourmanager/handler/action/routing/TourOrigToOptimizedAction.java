/*
 * Lets the user pick tours, routes each one as it stands, then optimizes it, and saves a CSV
 * comparing duration and street mileage before and after optimization. The ListDialog shows every
 * fetched tour by name. Its OK action runs both routing calls for each selected tour inside one
 * undo transaction and collects the rows in an in-memory StringWriter. Only after the list dialog
 * is closed does it ask where to save. The transaction is rolled back at the end, so the
 * comparison is reported without keeping the computed routes.
 */
package de.alrevio.peppergis.tourmanager.handler.action.routing;

import de.alrevio.logistic.dto.OptimizationAlgorithmType;
import de.alrevio.logistic.type.OptimizationType;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.communication.tour.SimpleTourRoutingContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.tourmanager.handler.TourManagerActions;
import de.alrevio.util.swing.list.ListDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.io.CsvWriter;

public class TourOrigToOptimizedAction extends AbstractAction{

    private static final long serialVersionUID = -1160230919344795694L;
    private ModelEnviroment modelEnviroment;
    private Window parent;

    /**
     * The action's label comes from the message resolver, so it follows the active language.
     */
    public TourOrigToOptimizedAction(Window parent, ModelEnviroment modelEnviroment){
        super(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.origianlToOptimised"));
        this.modelEnviroment = modelEnviroment;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e){
        
        ListDialog<TourModel> listDialog = new ListDialog<TourModel>(parent, ModelEnviroment
                .getMessageResolver().resolveMessage("gui.tour.selectTour"),
                modelEnviroment.getAllCaller().getTourCaller().fetchAllTours()) {

            private static final long serialVersionUID = -4155463368634128741L;

            @Override
            protected void performOkAction(){
                // Opened before any tour is touched, so the rollback in the finally block undoes
                // the changes of every tour in this run together.
                modelEnviroment.getUndoManager().startTransaction();

                // Selection order decides the CSV row order; if nothing is selected, an empty CSV
                // is still offered for saving.
                Object[] wrappers = getList().getSelectedValues();
                StringWriter sw = new StringWriter();
                CsvWriter csvWriter = new CsvWriter(sw);

                try{
                    for(Object o:wrappers){

                        // The selected values are the dialog's Wrapper objects rather than tour
                        // models, so each one is unwrapped with getT.
                        TourModel tourModel = ((ListDialog<TourModel>.Wrapper) o).getT();
                        // The flag is not reset after the first step. If routing throws, the
                        // optimized columns also read "failed", even when optimization succeeds.
                        boolean failed = false;

                        try{
                            modelEnviroment.getAllCaller().getTourCaller()
                                    .calculateTour(tourModel, RouteVehicleType.MOTORCAR,
                                            RouteType.FASTEST, false, null, modelEnviroment,
                                            OptimizationAlgorithmType.DEFAULT, true,
                                            SimpleTourRoutingContext.INSTANCE);
                        }catch(Exception e){
                            e.printStackTrace();
                            failed = true;
                        }

                        // Each row has five columns: name, original duration, original mileage,
                        // optimized duration and optimized mileage. Example: routing succeeds but
                        // optimization throws, giving name, duration, mileage, failed, failed.
                        List<String> row = new ArrayList<String>(5);
                        row.add(tourModel.getName());
                        row.add(failed ? "failed" : TourModelUtil.getDurationOfTourString(tourModel));
                        row.add(failed ? "failed" : TourModelUtil.getStreetMileageMetersString(tourModel));

                        try{
                            modelEnviroment.getAllCaller().getTourCaller().optimizeTour(
                                    tourModel, new Tripel<OptimizationType, Integer, Integer>(
                                            OptimizationType.BOTHPOINTFIX, 0, 0),
                                    RouteVehicleType.MOTORCAR, RouteType.FASTEST, true, true,
                                    modelEnviroment, TourManagerActions.tourOptimizer, parent,
                                    SimpleTourRoutingContext.INSTANCE);
                        }catch(Exception e){
                            e.printStackTrace();
                            failed = true;
                        }

                        // These values are read after optimizeTour has worked on the same model,
                        // so they describe the tour as that call left it.
                        row.add(failed ? "failed" : TourModelUtil.getDurationOfTourString(tourModel));
                        row.add(failed ? "failed" : TourModelUtil.getStreetMileageMetersString(tourModel));
                        csvWriter.writeLine(row);
                    }
                    // Flushing and closing only fill the StringWriter; nothing reaches disk until
                    // a file is approved below.
                    csvWriter.flush();
                    csvWriter.close();

                    // The list dialog is disposed before the save dialog opens, so only the file
                    // chooser is shown.
                    dispose();
                    JFileChooser fileChooser = new JFileChooser();

                    int d = fileChooser.showSaveDialog(parent);

                    // Any result other than APPROVE_OPTION, such as cancel, drops the collected
                    // CSV.
                    switch(d){

                        case JFileChooser.APPROVE_OPTION:
                            File file = fileChooser.getSelectedFile();

                            // Commons IO writes the string with the platform default encoding when
                            // no charset is given.
                            FileUtils.writeStringToFile(file, sw.toString());
                            break;
                    }

                }catch(IOException e){
                    // A failure while writing the file is rethrown unchecked; the rollback in
                    // finally still runs first.
                    throw new RuntimeException(e);
                }finally{
                    // Runs after success, cancel or exception alike.
                    modelEnviroment.getUndoManager().rollbackTransaction();
                }

            }

            @Override
            protected String getStringRepresentation(TourModel t){
                return t.getName();
            }

        };

        listDialog.setVisible(true);
    }
}
