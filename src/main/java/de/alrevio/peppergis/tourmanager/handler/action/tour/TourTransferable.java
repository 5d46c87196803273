package de.alrevio.peppergis.tourmanager.handler.action.tour;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Drags one tour within this JVM; the transfer data is the TourModel itself.
 */
public class TourTransferable implements Transferable {

	private TourModel tour;

	public TourTransferable(TourModel tour) {
		this.tour = tour;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return tour;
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
	 * A JVM-local object reference flavor; a new instance is built on each call, and equal MIME
	 * types match.
	 */
	public static DataFlavor getDataFlavor() {
		try {
			return new DataFlavor("application/x-java-jvm-local-objectref;class=\"" + TourModel.class.getName() + "\"");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
