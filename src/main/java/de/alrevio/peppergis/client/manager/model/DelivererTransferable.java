/*
 * Wraps one deliverer model for Swing drag and drop: getDataFlavor builds the single flavor
 * offered, and getTransferData returns the same model reference once the requested flavor matches
 * it.
 */
package de.alrevio.peppergis.client.manager.model;

import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Drags one deliverer or area deliverer within this JVM; the transfer data is the model itself.
 */
public class DelivererTransferable implements Transferable {

	private final CommonDelivererModel deliverer;

	public DelivererTransferable(CommonDelivererModel deliverer) {
		this.deliverer = deliverer;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return deliverer;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { getDataFlavor() };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return getDataFlavor().equals(flavor);
	}

	/**
	 * A new DataFlavor is built on each call, which works because DataFlavor equality compares
	 * MIME type and representation class, so separately built flavors still match in
	 * isDataFlavorSupported.
	 */
	public static DataFlavor getDataFlavor() {
		try {
			return new DataFlavor("application/x-java-jvm-local-objectref;class=\"" + CommonDelivererModel.class.getName() + "\"");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
