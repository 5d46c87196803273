/*
 * Imports a CSV file chosen by the user. It reads only the header line, lets the user map the
 * subclass's fields to header columns, and then runs the import on a worker thread behind a
 * blocking dialog. The mapping goes into a subclass-built DTO. The Worker reads the whole file
 * into that DTO and calls doWork. The result then leads either to handleError, which shows the
 * errors and reopens the mapping dialog, or to handleOk followed by afterWork.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.importer.DefaultCsvDto;
import de.alrevio.peppergis.dto.importer.ResultDto;
import de.alrevio.util.swing.blocking.BlockingDialog;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.swing.csv.CsvHeaderChooserDialog;
import de.alrevio.util.swing.csv.CsvHeaderChooserPane;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.io.CsvReader;

public abstract class AbstractCsvAction<T extends DefaultCsvDto, U extends ResultDto> extends AbstractAction {

    private static final long serialVersionUID = -3268720230212400191L;

    private Window parent;

    public AbstractCsvAction(Window parent, String actionName) {
        super(actionName);
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        FileFilter fileFilter = new FileNameExtensionFilter("csv", "csv");
        fileChooser.addChoosableFileFilter(fileFilter);
        fileChooser.setFileFilter(fileFilter);
        fileChooser.setMultiSelectionEnabled(false);
        int d = fileChooser.showOpenDialog(parent);
        // A cancelled or closed file chooser ends the action with no effect.
        if(d == JFileChooser.APPROVE_OPTION) {
            final File file = fileChooser.getSelectedFile();
            try {
                // Reads only the first line, as ISO-8859-1, to get the header names offered for
                // mapping; the reader is closed before the dialog opens.
                CsvReader csvReader = new CsvReader(file, "ISO-8859-1");
                List<String> line = csvReader.readLine();
                csvReader.close();
                Collection<CsvHeaderChooserPane.CsvField> csvFields = getCsvFields();
                // The last argument grows by one for every 30 fields: 29 fields give 1, 45 give 2,
                // 60 give 3.
                CsvHeaderChooserDialog csvHeaderChooserDialog = new CsvHeaderChooserDialog(parent, csvFields, line, csvFields.size() / 30 + 1) {
                    private static final long serialVersionUID = 6947927976056123988L;
                    @Override
                    protected void doOkAction() {
                        // The chooser is disposed before the work starts; handleError may show it
                        // again so the user can change the mapping.
                        dispose();
                        BlockingDialog blockingDialog = createBlockingDialog(parent);
                        Map<Serializable, String> headerMapping = getCsvHeaderChooserPane().getSelectedValues();
                        T t = createDto(headerMapping);
                        // Sets the mapping on the DTO even if createDto already did, so subclasses
                        // do not need to.
                        t.setHeaderMapping(headerMapping);
                        Worker worker = new Worker(t, file, blockingDialog);
                        new Thread(worker).start();
                        blockingDialog.setVisible(true);
                        // The worker's fields are read right after setVisible on the blocking
                        // dialog returns.
                        Exception ex = worker.getEx();
                        if(ex != null) {
                            // An exception from reading the file or from doWork is rethrown here,
                            // wrapped in a RuntimeException.
                            throw new RuntimeException(ex);
                        }
                        U u = worker.getResult();
                        if(u.isError()) {
                            handleError(u, this);
                        } else {
                            handleOk(u);
                            afterWork(u);
                        }
                    }
                    @Override
                    protected Component getSpecialNorthComponent() {
                        return AbstractCsvAction.this.getSpecialComponent();
                    }
                };
                csvHeaderChooserDialog.setVisible(true);
            } catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    protected abstract Component getSpecialComponent();

    protected abstract void afterWork(U u);

    /**
     * The default report text used by handleOk; subclasses can override it to summarise the
     * result.
     */
    protected Object createReportMessage(U u) {
        return "Ok";
    }

    protected abstract T createDto(Map<Serializable, String> headerMapping);

    protected abstract Collection<CsvHeaderChooserPane.CsvField> getCsvFields();

    /**
     * Runs on the worker thread; t already has the file bytes set as its content, and the same
     * bytes are also passed directly.
     */
    protected abstract U doWork(T t, byte[] file, BlockingDialog blockingDialog);

    protected BlockingDialog createBlockingDialog(Window parent) {
        return new BusyDialog(parent, "Importiere", ClientSwingUtil.PEPPER_IMAGE);
    }

    /**
     * Joins the resolved error messages with line breaks, then shows the mapping dialog again.
     */
    protected void handleError(U u, CsvHeaderChooserDialog csvHeaderChooserDialog) {
        JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver().resolveMessages(u.getErrorMessages(), "\n"), "Fehler", JOptionPane.ERROR_MESSAGE);
        csvHeaderChooserDialog.setVisible(true);
    }

    protected void handleOk(U u) {
        JOptionPane.showMessageDialog(parent, createReportMessage(u), "Report", JOptionPane.INFORMATION_MESSAGE);
    }

    protected JDialog[] getAdditionalDialogs() {
        return new JDialog[0];
    }

    /**
     * Carries the input to the background thread and carries the result or exception back to the
     * dialog code.
     */
    private class Worker implements Runnable {

        private T t;
        private File file;
        private U u;
        private Exception ex;
        private BlockingDialog busyDialog;

        public Worker(T t, File file, BlockingDialog busyDialog) {
            this.t = t;
            this.file = file;
            this.busyDialog = busyDialog;
        }

        @Override
        public void run() {
            try {
                // Waits 500 ms before reading the file.
                Thread.sleep(300 + 200);
                byte[] content = FileUtils.readFileToByteArray(file);
                t.setContent(content);
                u = doWork(t, content, busyDialog);
            } catch (Exception ex) {
                this.ex = ex;
            }
            // Placed outside the try, so the blocking dialog is released after success and after
            // any caught exception.
            busyDialog.disposeManually();
        }

        public Exception getEx() {
            return ex;
        }

        public U getResult() {
            return u;
        }
    }


    protected Window getParent() {
        return parent;
    }
}
