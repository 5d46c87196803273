/*
 * Prints one PDF per distinct service provider found in the order's area relations. It first asks
 * whether to include the map and then asks for a target directory. A dialog shows progress while a
 * worker thread renders each provider through the printer, writes the files into a fresh
 * subdirectory named after the order number, and updates a status and progress object that it
 * shares with the dialog. A failure at any provider marks that object as failed and stops the
 * loop.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.serviceProvider.print;

import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.file.FileChooseUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.util.io.FileUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;

public class DistributionOrderServiceProviderPrintAction extends AbstractAction {

	private static final long serialVersionUID = 9152055041528857612L;

	private DistributionOrderBaseLayerEditorPanel baseLayerEditorPanel;
	
	private DistributionOrderModelUtil.CountCache countCache;
	
	public DistributionOrderServiceProviderPrintAction(
			DistributionOrderBaseLayerEditorPanel baseLayerEditorPanel, DistributionOrderModelUtil.CountCache countCache) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.pdfs"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.countCache = countCache;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new printer is built on each invocation from the panel and the shared count cache.
		DistributionOrderServiceProviderPrinterImpl distributionOrderServiceProviderPrinterImpl = new DistributionOrderServiceProviderPrinterImpl(baseLayerEditorPanel, this.countCache);
		DistributionOrderModel distributionOrderModel = this.baseLayerEditorPanel.getModel();
		// Collecting into a set gives a provider that is shared by several relations just one PDF.
		Set<CustomerModel> customers = new HashSet<>();
		distributionOrderModel
				.iterableDistributionOrderAreaRelations()
				.forEach(r -> {
					CustomerModel serviceProvider = r.getServiceProvider();
					if (serviceProvider != null) {
						customers.add(serviceProvider);
					}
				});
		// Nothing happens when no relation has a service provider.
		if (!customers.isEmpty()) {
			int choice = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this.baseLayerEditorPanel), 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.print.withMapQuestion"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"),
					JOptionPane.YES_NO_CANCEL_OPTION, 
					JOptionPane.QUESTION_MESSAGE); 
			
			// Yes prints with the map and No prints without it. Closing the window returns
			// CLOSED_OPTION, which is not CANCEL_OPTION, so it also prints without the map.
			if (choice != JOptionPane.CANCEL_OPTION) {
				boolean withMap = choice == JOptionPane.YES_OPTION;
				print(distributionOrderServiceProviderPrinterImpl, distributionOrderModel, customers, withMap);
			}
		}
	}
	
	private void print(final DistributionOrderServiceProviderPrinterImpl distributionOrderServiceProviderPrinterImpl, final DistributionOrderModel distributionOrderModel, final Set<CustomerModel> customers, final boolean withMap) {
		// Nothing is printed unless a directory comes back.
		final File dir = FileChooseUtil.chooseSaveDirectory(baseLayerEditorPanel);
		if (dir != null) {
			PrinterInformation printInformation = new PrinterInformation(null, null, false, null, null, null, false, 300, 1.0, false, 0, 0, false, null, null, null, false, false, null);
			// One progress object is shared by the worker thread, which writes to it, and the
			// dialog, which reads it. It is set to RUNNING before the dialog starts.
			final AsynchronousDto<Serializable> asynchronousDto = new AsynchronousDto<>(1);
			asynchronousDto.setStatus(AsynchronousDto.Status.RUNNING);
			final int size = customers.size();
			asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[]{0, size}, 0);
			AbstractAsynchronousDialog<Serializable> dialog = new AbstractAsynchronousDialog<Serializable>(SwingUtils.findWindowParent(baseLayerEditorPanel),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.createPdf"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.createPdf"), 
					1,
					this.baseLayerEditorPanel.getModelEnviroment()) {

				private static final long serialVersionUID = -2014814703596666299L;

				@Override
				protected AsynchronousDto<Serializable> getAsynchronousDto(
						String token) {
					// The token is ignored; the shared progress object is always returned.
					return asynchronousDto;
				}

				@Override
				protected String startAsynchronous() {
					// The work runs on its own thread so that this method returns at once with an
					// empty token.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							asynchronousDto.setPercent(0, 0);
							int size = customers.size();
							int count = 0;
							asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[]{count, size}, 0);
							File pdfDir = null;
							for (CustomerModel c : customers) {
								try {
									InputStream in = distributionOrderServiceProviderPrinterImpl.printDistributionOrderServiceProvider(
											baseLayerEditorPanel.getNavigatorPanel(), 
											distributionOrderModel, 
											c, 
											printInformation, 
											withMap);
									// The order directory is created only after the first
									// successful print, so a failure on the first provider leaves
									// no directory behind.
									if (pdfDir == null) {
										pdfDir = createPdfDir(dir, distributionOrderModel);
									}
									saveFile(pdfDir, distributionOrderModel, c, in);
								} catch (Exception e) {
									// ERROR is set before rethrowing, which ends the thread and
									// skips the remaining providers.
									asynchronousDto.setStatus(AsynchronousDto.Status.ERROR);
									throw new RuntimeException(e);
								}
								count++;
								asynchronousDto.setProgressBarMessage("messages.default.createPdf.progress", new Serializable[]{count, size}, 0);
								// Example: with size 4 and count 1, onePercent is 0.04 and percent
								// is 25, so the bar reaches 100 after the last provider.
								float onePercent = size / 100f;
								float percent = count / onePercent;
								asynchronousDto.setPercent(Math.round(percent), 0);
							}
							// SUCCESS is set only after every provider has been written.
							asynchronousDto.setStatus(AsynchronousDto.Status.SUCCESS);
						}
					});
					thread.start();
					return "";
				}
			};
			try {
				dialog.run();
			} catch (Throwable e) {
				// Anything the dialog throws is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Creates a new directory under dir named after the order number, cleaned for file names. If
	 * that name exists, it tries _000, _001 and so on until a free name is found.
	 */
	private File createPdfDir(File dir, DistributionOrderModel distributionOrderModel) {
		String orderNumber = distributionOrderModel.getOrderNumber();
		String orderDirName = FileUtil.removeNonFileCharacters(orderNumber);
		File orderDir = new File(dir, orderDirName);
		int i= 0;
		while (orderDir.exists()) {
			orderDir = new File(dir, orderDirName + "_" + StringUtils.leftPad(Integer.toString(i), 3, '0'));
			i++;
		}
		orderDir.mkdirs();
		return orderDir;
	}

	private void saveFile(File dir, DistributionOrderModel distributionOrderModel, CustomerModel c, InputStream in) throws IOException {
		// The file name combines the order number, the customer number and the customer name.
		File file = findFile(dir, distributionOrderModel.getOrderNumber(), c.getCustomerNumber(), CustomerModelUtil.getName(c));
		FileOutputStream fos = new FileOutputStream(file);
		IOUtils.copy(in, fos);
		fos.flush();
		fos.close();
	}
	
	private File findFile(File dir, String distributionOrderNumber, String customerNumber, String name) {
		// A null name becomes empty, and spaces become underscores.
		String modName = StringUtil.nullToEmpty(name).replace(' ', '_');
		String baseFileName = FileUtil.removeNonFileCharacters(distributionOrderNumber + "_" + customerNumber + "_" + modName);
		File file = new File(dir, baseFileName + ".pdf");
		int i = 0;
		// Example: if "X_12_Foo.pdf" exists the file becomes "X_12_Foo_000.pdf", then "_001" if
		// that exists too.
		while (file.exists()) {
			file = new File(dir, baseFileName + "_" + StringUtils.leftPad(Integer.toString(i), 3, '0') + ".pdf");
			i++;
		}
		return file;
	}

}
