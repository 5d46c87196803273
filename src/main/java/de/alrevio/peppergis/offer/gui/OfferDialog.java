/*
 * Modal dialog that hosts an offer pane and provides cancel, save and print actions. The pane is
 * either DefaultOfferPane or a subclass found by reflection from the offer.specialType property,
 * and printing looks up a printer class from the same property. Save and print both build the
 * offer model inside an undo transaction: saving stores it after any needed confirmation, while
 * printing always rolls it back.
 */
package de.alrevio.peppergis.offer.gui;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.offer.OfferModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.offer.print.OfferPrinter;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class OfferDialog extends CommonDialog {

	private static final long serialVersionUID = -7374747994952021252L;

	private ModelEnviroment modelEnviroment;

	/**
	 * Assigned in getMainComponent; the save and print actions dereference it, so they rely on
	 * that method having run.
	 */
	private AbstractOfferPane<?> offerPane;

	public OfferDialog(Window parent, ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.newOffer"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		pack();
		SwingUtils.center(this);
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = -2607722507835676339L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// A missing or blank property selects the default pane without reflection.
		String type = ModelEnviroment.getProperties().getProperty("offer.specialType");
		if (StringUtil.isBlank(type)) {
			offerPane = new DefaultOfferPane(modelEnviroment);
			return offerPane;
		}
		// Otherwise the class is this package plus extension, then a sub-package and class name
		// both produced by StringUtil conversions of the property value, ending in OfferPane; it
		// needs a public constructor taking a ModelEnviroment.
		String className = OfferDialog.class.getPackage().getName() + ".extension." + StringUtil.constantToJavaIdent(type)
				+ "." + StringUtil.constantToClassname(type) + "OfferPane";
		try {
			@SuppressWarnings("unchecked")
			Class<? extends AbstractOfferPane<?>> clazz = (Class<? extends AbstractOfferPane<?>>) Class.forName(className);
			offerPane = clazz.getConstructor(ModelEnviroment.class).newInstance(modelEnviroment);
			return offerPane;
		} catch (ClassNotFoundException e) {
			// Every reflection failure, including an exception thrown by the pane's constructor,
			// leaves getMainComponent as a RuntimeException.
			throw new RuntimeException(e);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save")) {

			private static final long serialVersionUID = -2607722507835676339L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (offerPane.checkForSave()) {
					// The transaction opens before getOfferModel because building the model
					// already mutates it (customer, settings, deleted and new relations). If the
					// check fails, no transaction is opened.
					modelEnviroment.getUndoManager().startTransaction();
					Tupel<OfferModel, ?> tupel = offerPane.getOfferModel();
					OfferModel offerModel = tupel.getElement1();
					// An offer without an id is stored without asking.
					int answer = JOptionPane.YES_OPTION;
					// An id means getOfferModel found a stored offer with this number, so saving
					// overwrites it and asks first.
					if (offerModel.getId() != null) {
						answer = JOptionPane.showConfirmDialog(OfferDialog.this, "Soll der Auftrag mit der Nummer "
								+ offerModel.getOfferNumber() + " überschrieben werden", "Frage",
								JOptionPane.YES_NO_OPTION);
					}
					if (answer == JOptionPane.YES_OPTION) {
						modelEnviroment.getUndoManager().finishTransaction("");
						try {
							modelEnviroment.getUndoManager().storeTransactions();
						} catch (ValidateException ex) {
							throw new RuntimeException(ex);
						}
					} else {
						// Declining undoes every change getOfferModel made to the loaded offer.
						modelEnviroment.getUndoManager().rollbackTransaction();
					}
				} else {
					JOptionPane.showMessageDialog(OfferDialog.this,
							"Bitte überprüfen Sie, ob Sie alle mit * gekennzeichneten Felder ausgefüllt haben",
							"Fehlende Felder", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
	}

	@Override
	protected Action[] getAdditionalActions() {
		Action action = new AbstractAction("Drucken") {

			private static final long serialVersionUID = -3311100737021264455L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Printing needs the same model building as saving, so it runs in its own
				// transaction, which the finally block rolls back even when printing throws;
				// nothing is persisted.
				modelEnviroment.getUndoManager().startTransaction();
				try {
					print();
				} finally {
					modelEnviroment.getUndoManager().rollbackTransaction();
				}
			}
		};
		return new Action[] { action };
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> void print() {
		if (offerPane.checkForPrint()) {
			Tupel<OfferModel, ?> tupel = offerPane.getOfferModel();
			String type = ModelEnviroment.getProperties().getProperty("offer.specialType");
			String className = OfferPrinter.class.getPackage().getName() + "."
					+ StringUtil.constantToJavaIdent(type) + "." + StringUtil.constantToClassname(type)
					+ "OfferPrinterImpl";
			try {
				Class<? extends OfferPrinter<T>> clazz = (Class<? extends OfferPrinter<T>>) Class.forName(className);
				OfferPrinter<T> offerPrinter = clazz.newInstance();
				T extension = (T) tupel.getElement2();
				InputStream printOffer = offerPrinter.printOffer(tupel.getElement1(), extension, modelEnviroment);
				PdfUtil.showPdf("Peppergis - Offer", printOffer, ModelEnviroment.getProperties());
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		} else {
			JOptionPane.showMessageDialog(this, "Bitte überprüfen Sie, ob Sie alle mit * gekennzeichneten Felder ausgefüllt haben", "Fehlende Felder",
					JOptionPane.WARNING_MESSAGE);
		}
	}

}
