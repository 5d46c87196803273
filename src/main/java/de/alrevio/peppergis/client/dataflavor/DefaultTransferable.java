/*
 * Wraps an arbitrary object and the component it was dragged from, for drag and drop within one
 * JVM. The only flavor offered is a JVM-local object reference to this class. getTransferData
 * therefore returns the transferable itself, and receivers read the payload and the source through
 * its getters.
 */
package de.alrevio.peppergis.client.dataflavor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DefaultTransferable implements Transferable {

	private Object o;

	private Component dragSource;

	public DefaultTransferable(Object o, Component dragSource) {
		this.o = o;
		this.dragSource = dragSource;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		// Returns the wrapper rather than the payload, matching the class named in the flavor.
		return this;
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
	 * Gibt ein DataFlavor zurück, das auf diese Klasse mappt.
	 * 
	 * @return flavor
	 */
	public static DataFlavor getDataFlavor() {
		// The flavor is rebuilt on each call; DataFlavor equality compares type and representation
		// class, not identity, so separately built instances still match.
		final String SINGLE_DRAGNDROP_MIMETYPE = "application/x-java-jvm-local-objectref;class=\"" + DefaultTransferable.class.getName() + "\"";
		DataFlavor dataFlavor = null;
		try {
			dataFlavor = new DataFlavor(SINGLE_DRAGNDROP_MIMETYPE);
		} catch (ClassNotFoundException e) {
			// The named class is this class itself, so the checked exception is rethrown unchecked
			// instead of being declared.
			throw new RuntimeException(e);
		}
		return dataFlavor;
	}

	public Object getO() {
		return o;
	}

	public void setO(Object o) {
		this.o = o;
	}

	public Component getDragSource() {
		return dragSource;
	}

}
