/*
 * Wraps a list of models of one class so AWT data transfer, such as the clipboard, can move them.
 * Each transfer offers plain text built by the subclass's getTextRepresentation and the whole list
 * under a ModelListDataFlavor. When exactly one model is held, it also offers that model under a
 * ModelDataFlavor. getTransferDataFlavors, isDataFlavorSupported and getTransferData apply the
 * same class check and the same one-model rule, so each offered flavor can also be fetched.
 */
package de.alrevio.peppergis.client.model.transfer;

import de.alrevio.peppergis.client.model.Model;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class AbstractModelTransferable<T extends Model> implements Transferable, ClipboardOwner {

	/**
	 * Held as passed in; the single-model constructor supplies an immutable singleton list.
	 */
	private List<T> models;
	private Class<T> clazz;

	public AbstractModelTransferable(Class<T> clazz, T t) {
		this(clazz, Collections.singletonList(t));
	}

	public AbstractModelTransferable(Class<T> clazz, List<T> ts) {
		this.clazz = clazz;
		this.models = ts;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// Two models give [string, list] and one model gives [string, list, single model], so the
		// array has two or three entries.
		boolean onlyOne = models.size() == 1;
		DataFlavor[] flavors = new DataFlavor[2 + (onlyOne ? 1 : 0)];
		flavors[0] = DataFlavor.stringFlavor;
		flavors[1] = new ModelListDataFlavor<T>(clazz);
		if (onlyOne)
			flavors[2] = new ModelDataFlavor<T>(clazz);
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any text flavor is accepted here, not only stringFlavor.
		if (flavor.isFlavorTextType())
			return true;

		if (flavor instanceof ModelListDataFlavor) {
			ModelListDataFlavor<?> modelListDataFlavor = (ModelListDataFlavor<?>) flavor;
			Class<?> clazz = modelListDataFlavor.getClazz();
			// EqualsBuilder compares the two classes with equals and tolerates null on either
			// side.
			if (new EqualsBuilder().append(this.clazz, clazz).isEquals())
				return true;
		}
		// The single-model flavor is refused for zero or several models, which matches its absence
		// from getTransferDataFlavors.
		if (models.size() == 1 && flavor instanceof ModelDataFlavor) {
			ModelDataFlavor<?> modelDataFlavor = (ModelDataFlavor<?>) flavor;
			Class<?> clazz = modelDataFlavor.getClazz();
			if (new EqualsBuilder().append(this.clazz, clazz).isEquals())
				return true;
		}
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.isFlavorTextType())
			return getTextRepresentation(models);

		if (flavor instanceof ModelListDataFlavor) {
			ModelListDataFlavor<?> modelListDataFlavor = (ModelListDataFlavor<?>) flavor;
			Class<?> clazz = modelListDataFlavor.getClazz();
			if (new EqualsBuilder().append(this.clazz, clazz).isEquals())
				return models;
		}
		if (models.size() == 1 && flavor instanceof ModelDataFlavor) {
			ModelDataFlavor<?> modelDataFlavor = (ModelDataFlavor<?>) flavor;
			Class<?> clazz = modelDataFlavor.getClazz();
			if (new EqualsBuilder().append(this.clazz, clazz).isEquals())
				return models.get(0);
		}

		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {

	}

	protected abstract String getTextRepresentation(List<T> models);

}
