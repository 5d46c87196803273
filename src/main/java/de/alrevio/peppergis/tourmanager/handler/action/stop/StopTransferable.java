package de.alrevio.peppergis.tourmanager.handler.action.stop;

import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Drags one stop within this JVM; the transfer data is the StopModel itself.
 */
public class StopTransferable implements Transferable {

	private StopModel stop;

	public StopTransferable(StopModel stop) {
		this.stop = stop;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		return stop;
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
			return new DataFlavor("application/x-java-jvm-local-objectref;class=\"" + StopModel.class.getName() + "\"");
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
