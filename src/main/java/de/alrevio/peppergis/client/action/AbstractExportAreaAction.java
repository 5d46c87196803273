/*
 * Swing action that lets the user configure an area export in a dialog, runs the export
 * asynchronously, and writes the returned bytes to files the user picks. actionPerformed builds an
 * ExportAreaDialog whose export callback wraps the subclass hooks startAsynchronousExport and
 * getAsynchronousDto in an AbstractAsynchronousDialog. The run result then leads to an exception
 * dialog, an error dialog or writeData. writeData chooses the output by AreaExportType: up to four
 * shapefile parts for SHP, or a single CSV or XLSX file through FileUtil. Subclasses also supply
 * the dialog title and the parent window.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.area.ExportAreaDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.AreaExportDto;
import de.alrevio.peppergis.dto.exporter.AreaExportType;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.ExceptionMessageDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractExportAreaAction extends AbstractAction {

    private static final long serialVersionUID = 3258859003376469768L;

    private ModelEnviroment modelEnvironment;
    
    /**
     * Passed unchanged to every ExportAreaDialog this action creates.
     */
    private boolean withLayer;
    
    public AbstractExportAreaAction(String name, ModelEnviroment modelEnvironment, boolean withLayer) {
        super(name);
        this.modelEnvironment = modelEnvironment;
        this.withLayer = withLayer;
    }
    
    protected ModelEnviroment getModelEnvironment() {
        return modelEnvironment;
    }
    
    protected Date getDate() {
        return new Date();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        String title = getDialogTitle();
                
        // Anonymous subclass whose export override receives the user's choices from the dialog and
        // runs the export with them.
        ExportAreaDialog exportDialog = new ExportAreaDialog(getParentWindow(), title, modelEnvironment, withLayer) {
            
            private static final long serialVersionUID = 5925983653723594857L;

            @Override
            protected void export(ExportAreaDialog dialog, AreaExportType areaExportType,
                    CoordinateFactory.Projections coordinateFactory, AreaLayerModel areaLayerModel, boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea) {
                
                // Both callbacks delegate to the outer subclass hooks, so the subclass decides how
                // an export is started and how its result is fetched by token.
                AbstractAsynchronousDialog<AreaExportDto> asynchronousDialog = new AbstractAsynchronousDialog<AreaExportDto>(
                        dialog.getOwner(), ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.area.exporting"),
                        ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.area.exporting"), 1, false,
                        AbstractExportAreaAction.this.modelEnvironment) {
                    
                    private static final long serialVersionUID = 6036304173038341494L;

                    @Override
                    protected AsynchronousDto<AreaExportDto> getAsynchronousDto(String token) {
                        return AbstractExportAreaAction.this.getAsynchronousDto(token);
                    }
                     
                    @Override
                    protected String startAsynchronous() {
                        return AbstractExportAreaAction.this.startAsynchronousExport(areaExportType, coordinateFactory, areaLayerModel, houseNumbersExtendToFullRange, showParcelsWithoutArea);
                    }
                };

                // The first element is read only when the second element is false; otherwise
                // nothing is shown and no file is written.
                Tupel<AreaExportDto, Boolean> run;
                try {
                    run = asynchronousDialog.run();
                } catch (Exception ex) {
                    ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(
                            AbstractExportAreaAction.this.getParentWindow(), ex, getImageIcon());
                    exceptionMessageDialog.setVisible(true);
                    return;
                }

                if (!run.getElement2()) {

                    AreaExportDto areaExportDto = run.getElement1();
                    ErrorMessages errorMessages = areaExportDto.getErrorMessages();
                    // Reported errors take precedence: when any are present, only the error dialog
                    // appears and no data is written.
                    if (errorMessages.hasErrors()) {

                        ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
                                dialog.getOwner(), ModelEnviroment.getMessageResolver(),
                                errorMessages, getImageIcon());
                        errorMessageDialog.setVisible(true);
                    } else {

                        // Write failures are shown to the user instead of propagating out of the
                        // Swing callback.
                        try {
                            writeData(areaExportDto, areaExportType);
                        } catch (IOException e) {
                            ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(
                                    AbstractExportAreaAction.this.getParentWindow(), e, getImageIcon());
                            exceptionMessageDialog.setVisible(true);
                        }
                    }
                }
            }
        };
        exportDialog.setVisible(true);
    }

    protected abstract String getDialogTitle();

    /**
     * Relies on the order of the data list: for SHP, index 0 is dbf, 1 is shp, 2 is shx and an
     * optional 3 is prj; CSV and XLSX use only index 0. Any other type throws a RuntimeException.
     */
    private void writeData(AreaExportDto areaExportDto, AreaExportType areaExportType)
            throws IOException {

        List<byte[]> data = areaExportDto.getData();
        switch (areaExportType) {

        case SHP:
            // If the chooser returns null, the method writes nothing.
            File file = FileChooseUtil.chooseSaveFile(getParentWindow());
            if (file != null) {

                // The chosen path is a base name with extensions appended, e.g. "/tmp/areas" gives
                // /tmp/areas.dbf, .shp, .shx and possibly .prj.
                String path = file.getAbsolutePath();
                File dbf = new File(path + ".dbf");
                // Each existing target triggers an overwrite question; after the first "no" the
                // later checks are skipped because they test write first.
                boolean write = true;
                if (dbf.exists()) {
                    write = askToWriteFile(dbf);
                }

                File shp = new File(path + ".shp");
                if (write && shp.exists()) {
                    write = askToWriteFile(shp);
                }

                File shx = new File(path + ".shx");
                if (write && shx.exists()) {
                    write = askToWriteFile(shx);
                }

                File prj = null;
                // A prj file is only considered when more than three byte arrays were returned;
                // otherwise prj stays null and is skipped below.
                if (write && data.size() > 3) {
                    prj = new File(path + ".prj");
                    if (prj.exists()) {
                        write = askToWriteFile(prj);
                    }
                }

                // All or nothing: the files are written only if every existing target was
                // confirmed.
                if (write) {

                    FileUtils.writeByteArrayToFile(dbf, data.get(0));
                    FileUtils.writeByteArrayToFile(shp, data.get(1));
                    FileUtils.writeByteArrayToFile(shx, data.get(2));
                    if (prj != null) {
                        FileUtils.writeByteArrayToFile(prj, data.get(3));
                    }
                }
            }
            break;

        case STREET_CSV:
            // Single entry keyed by the localized "areas" message, handed to FileUtil.saveFile
            // with the extension csv.
            FileUtil.saveFile(Collections.singletonMap(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"),
                    data.get(0)), getParentWindow(), "csv");
            break;

        case STREET_XLSX:
            FileUtil.saveFile(Collections.singletonMap(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"),
                    data.get(0)), getParentWindow(), "xlsx");
            break;

        default:
            throw new RuntimeException();
        }
    }

    protected abstract Window getParentWindow();

    /**
     * Shows a yes/no question naming the file; only YES returns true, so NO or closing the dialog
     * both mean no overwrite.
     */
    private boolean askToWriteFile(File file) {

        int answer = JOptionPane.showConfirmDialog(
                getParentWindow(),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question.overwriteFile",
                        file.getName()),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                JOptionPane.YES_NO_OPTION);
        boolean write = (answer == JOptionPane.YES_OPTION);
        return write;
    }

    /**
     * Subclass hook that starts the export with the dialog's settings and returns the token later
     * passed to getAsynchronousDto.
     */
    protected abstract String startAsynchronousExport(AreaExportType areaExportType,
            CoordinateFactory.Projections coordinateFactory, AreaLayerModel areaLayerModel, boolean houseNumbersExtendToFullRange, boolean showParcelsWithoutArea);

    protected abstract AsynchronousDto<AreaExportDto> getAsynchronousDto(String token);
}
