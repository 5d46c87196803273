/*
 * Lets the user pick a working-contract text set for a deliverer, prints the contract as a PDF,
 * shows it and, on confirmation, fills a deliverer document with it. Subclasses supply the
 * deliverer, environment, date, printer implementation and document instance, and react through
 * refreshDocuments. actionPerformed first calls getTextSet, which shows a chooser dialog;
 * declining it ends the action. The date from getDateProvider drives both the text-set lookup and
 * the printed contract.
 */
package de.alrevio.peppergis.client.action.deliverer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.deliverer.print.AbstractStaffWorkingContractPrintImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererDocumentModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextSetModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;

public abstract class AbstractPrintWorkingContractAction<T extends CommonDelivererModel, S extends CommonDelivererDocumentModel> extends AbstractAction {
	private static final long serialVersionUID = 745559918139029021L;
	
	/**
	 * Used to find the owning window or internal frame for both dialogs.
	 */
	private Component parent;

	public AbstractPrintWorkingContractAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.create"));
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		StaffWorkingContractTextSetModel textSet = getTextSet();
		if (textSet != null) {
			// Reached only when getTextSet returned a text set, that is, when the user confirmed
			// the chooser.
			InputStream in = createPrinterImpl().printWorkingContract(getDeliverer(), textSet, getDateProvider().getDate(), getModelEnviroment());
			try {
				// The stream is read fully into bytes because the contract is needed twice: once
				// for display and again for storing.
				byte[] contract = IOUtils.toByteArray(in);
				File file = PdfUtil.showPdf(new ByteArrayInputStream(contract));
				// The temporary file written for display is removed when the JVM exits, not when
				// the viewer closes.
				file.deleteOnExit();
				int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.create.question.store"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (result == JOptionPane.YES_OPTION) {
					storeContract(contract);
				}
			} catch (Exception ex) {
				// Failures while reading, showing, asking or storing are rethrown wrapped in a
				// RuntimeException.
				throw new RuntimeException(ex);
			}
			
		}
		
	}

	private void storeContract(byte[] contract) {
		// The document instance comes from the subclass; this method fills its category, data,
		// date, editor, change type and name, then calls refreshDocuments.
		S document = createDocument();
		document.setCategory(DelivererDocumentType.WORKING_CONTRACT);
		document.setData(contract);
		// The current time is passed through TimeUtil.normalize before being set.
		document.setDate(TimeUtil.normalize(new Date()));
		document.setEditor(ModelEnviroment.getUserInformation().getUserModel());
		document.setHistoryChangeType(HistoryChangeType.USER);
		// The name is "AV " followed by the deliverer's complete name as built by
		// DelivererModelUtil with false as the flag.
		document.setName("AV " + DelivererModelUtil.getCompleteName(getDeliverer(), false, ModelEnviroment.getMessageResolver()));
		refreshDocuments();
	}
	
	protected abstract void refreshDocuments();

	protected abstract S createDocument();

	private StaffWorkingContractTextSetModel getTextSet() {
		CommonDelivererModel deliverer = getDeliverer();
		Date date = getDateProvider().getDate();
		CommonDelivererStatusObjectModel status = DelivererModelUtil.getCurrentStatusObject(deliverer, date);
		// Without a current status object on the date, the working type passed to the fetch is
		// null.
		DelivererWorkingType workingType = status == null ? null: status.getDelivererWorkingType();
		BranchModel branch = DelivererModelUtil.getBranch(deliverer, date);
		
		List<StaffWorkingContractTextSetModel> contractTextSets = getModelEnviroment().getAllCaller().getStaffCaller().fetchStaffWorkingContractTextSets(workingType, branch);
		AbstractModelComboBox<StaffWorkingContractTextSetModel> box = new AbstractModelComboBox<StaffWorkingContractTextSetModel>(contractTextSets, false) {
			private static final long serialVersionUID = -6122280442148996083L;

			@Override
			protected String getStringRepresentation(StaffWorkingContractTextSetModel t) {
				return t.getName();
			}
		};
		int result = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(parent), box, ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.templates"),JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Only a YES answer returns the box's selected item; NO or closing the dialog returns
		// null.
		return result == JOptionPane.YES_OPTION ? box.getSelectedItem() : null;
	}

	protected abstract T getDeliverer();

	protected abstract ModelEnviroment getModelEnviroment();

	protected abstract DateProvider getDateProvider();

	protected abstract AbstractStaffWorkingContractPrintImpl<T> createPrinterImpl();

}
