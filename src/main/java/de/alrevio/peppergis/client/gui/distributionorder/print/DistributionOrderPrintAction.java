/*
 * Swing action that prints a distribution order from its dialog. It first writes the dialog's
 * pending edits into the model, then asks for print options through an option pane that is kept
 * and reused. A DISTRIBUTION_MIRROR layout exports a CSV through a save dialog. Any other layout
 * builds an offer, confirmation or cancelation document on a worker thread, chosen by printType,
 * and opens it with PdfUtil. A single AsynchronousDto created in print() is the only state shared
 * between that worker thread, which writes progress and status, and the progress dialog, which
 * reads them.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.print.AreaPrintOptionUtil;
import de.alrevio.peppergis.client.print.DistributionOrderPrintOptionPane;
import de.alrevio.peppergis.client.print.DistributionOrderPrinterInformation;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DistributionOrderPrintAction extends AbstractAction {

  private static final long serialVersionUID = 9152055041528857612L;
  /**
   * Source of the model, environment, count cache, prices and discounts that every print path
   * reads.
   */
  DistributionOrderDialog distributionOrderDialog;
  /**
   * Fixed at construction and read by the worker thread to pick which document method to call.
   */
  PrintType printType;
  /**
   * Created on first use and then reused, so later invocations see the same pane instance.
   */
  private DistributionOrderPrintOptionPane distributionOrderPrintOptionPane;

  public static enum PrintType {
    OFFER,
    CONFIRMATION,
    CANCELATION
  }

  public DistributionOrderPrintAction(String title, DistributionOrderDialog distributionOrderDialog, PrintType printType) {
    super(title);
    this.distributionOrderDialog = distributionOrderDialog;
    this.printType = printType;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Edits are pushed into the model before anything reads getDistributionOrder. If the update
      // fails, the exception is rethrown unchecked and the action stops before any option pane is
      // shown.
      distributionOrderDialog.adaptValues();
    } catch (EditableSubComponent.UpdateFailedException ex) {
      throw new RuntimeException(ex);
    }

    if (distributionOrderPrintOptionPane == null) {
      distributionOrderPrintOptionPane = new DistributionOrderPrintOptionPane(
          distributionOrderDialog.getModelEnviroment());
    }
    // The pane is reused but receives the dialog's current order on every invocation, so it never
    // works on a stale model.
    distributionOrderPrintOptionPane.setDistributionOrderModel(distributionOrderDialog.getDistributionOrder());

    DistributionOrderPrinterInformation areaPrinterInformation = AreaPrintOptionUtil
      .getDistributionOrderPrintInformation(distributionOrderDialog, distributionOrderDialog.getModelEnviroment(),
          distributionOrderPrintOptionPane);

    // A null result means no options were returned, and the action ends without output.
    if (areaPrinterInformation != null) {
      DistributionOrderPrinterInformation.AreaLayout layout = areaPrinterInformation.getAreaLayout();
      // DISTRIBUTION_MIRROR goes to CSV export; every other layout takes the PDF path.
      switch (layout) {
      case DISTRIBUTION_MIRROR:
        createDistributionOrderMirrorCsv();
        break;
      default:
        print(areaPrinterInformation);
        break;
      }
    }
  }

  private void createDistributionOrderMirrorCsv() {

    DistributionOrderModel distributionOrderModel = distributionOrderDialog.getDistributionOrder();

    try {
      byte[] data = DistributionOrderMirrorCsvCreator.createDistributionOrderMirrorCsv(distributionOrderModel,
          distributionOrderDialog.getModelEnviroment(), distributionOrderDialog.getCountCache());

      // The CSV bytes are passed as a single-entry map with file type "csv" to the shared save
      // helper, which uses the dialog as its owner.
      FileUtil.saveFile(Collections.singletonMap("", data), distributionOrderDialog, "csv", true);

    } catch (IOException e) {
      // An I/O failure during CSV creation or saving is rethrown unchecked to the event dispatch
      // thread.
      throw new RuntimeException(e);
    }
  }

  private void print(DistributionOrderPrinterInformation areaPrinterInformation) {
    DistributionOrderModel distributionOrderModel = distributionOrderDialog.getDistributionOrder();

    DistributionOrderPrintImpl distributionOrderPrintImpl = new DistributionOrderPrintImpl(distributionOrderDialog);

    // The dto starts as RUNNING with message arguments {0, 1}, so the dialog's first poll shows
    // work in progress rather than a finished state.
    final AsynchronousDto<Serializable> asynchronousDto = new AsynchronousDto<>(1);
    asynchronousDto.setStatus(AsynchronousDto.Status.RUNNING);
    asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[] { 0, 1 }, 0);

    final ModelEnviroment modelEnviroment = distributionOrderDialog.getModelEnviroment();
    AbstractAsynchronousDialog<Serializable> dialog = new AbstractAsynchronousDialog<Serializable>(
        SwingUtils.findWindowParent(distributionOrderDialog),
        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.createPdf"),
        ModelEnviroment.getMessageResolver().resolveMessage("messages.default.createPdf"), 1, modelEnviroment) {

      @Override
      protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
        return asynchronousDto;
      }

      @Override
      protected String startAsynchronous() {
        final AbstractAsynchronousDialog<?> dialog = this;

        Thread thread = new Thread(new Runnable() {

          @Override
          public void run() {
            // Progress is reset at the start of the run so the dialog begins from zero.
            asynchronousDto.setPercent(0, 0);
            asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[] { 0, 1 },
                0);
            try {
              InputStream in = null;

              // All three document types get the same arguments and differ only in the printer
              // method called.
              switch (printType) {
              case OFFER:
                in = distributionOrderPrintImpl.printOffer(distributionOrderModel, modelEnviroment, distributionOrderDialog.getCountCache(), distributionOrderDialog.getPrices(), distributionOrderDialog.getDiscounts(), areaPrinterInformation);
                break;
              case CONFIRMATION:
                in = distributionOrderPrintImpl.printConfirmation(distributionOrderModel, modelEnviroment, distributionOrderDialog.getCountCache(), distributionOrderDialog.getPrices(), distributionOrderDialog.getDiscounts(), areaPrinterInformation);
                break;

              case CANCELATION:
                in = distributionOrderPrintImpl.printCancelation(distributionOrderModel, modelEnviroment, distributionOrderDialog.getCountCache(), distributionOrderDialog.getPrices(), distributionOrderDialog.getDiscounts(), areaPrinterInformation);
                break;

              }


              // The generated stream is handed to PdfUtil.showPdf, and the returned file is marked
              // for deletion when the JVM exits.
              File file = PdfUtil.showPdf(in);
              file.deleteOnExit();
            } catch (AbstractDistributionOrderPrintImpl.PrintException ex) {
              asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[] { 1, 1 },
                  0);
              asynchronousDto.setPercent(100, 0);
              asynchronousDto.setStatus(AsynchronousDto.Status.SUCCESS);
              JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(dialog), ex.getMessage(),
                  ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                  JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex) {
              asynchronousDto.setStatus(AsynchronousDto.Status.ERROR);
              throw new RuntimeException(ex);
            }

            // Normal completion uses message arguments {1, 1} at 100 percent, and SUCCESS is set
            // last so the dialog sees finished progress before the status.
            asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[] { 1, 1 },
                0);
            asynchronousDto.setPercent(100, 0);

            asynchronousDto.setStatus(AsynchronousDto.Status.SUCCESS);
          }
        });
        thread.start();
        return "";
      }

    };
    try {
      // Runs the progress dialog. Anything it throws, including errors, is wrapped as a
      // RuntimeException.
      dialog.run();
    } catch (Throwable ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public void setEnabled(boolean newValue) {
    super.setEnabled(newValue);
  }
}
