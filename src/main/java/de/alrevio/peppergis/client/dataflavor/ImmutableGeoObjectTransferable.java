/*
 * Carries a collection of geo object DTOs for drag and drop under the single
 * ImmutableGeoObjectsDataFlavor. The collection reference is stored and returned as given, so
 * later changes to it are seen by the drop target. Any other flavor gets an
 * UnsupportedFlavorException.
 */
package de.alrevio.peppergis.client.dataflavor;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.dto.AbstractImmutableGeoObjectDto;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Collection;

public class ImmutableGeoObjectTransferable<T extends ImmutableGeoObject> implements Transferable {

	private Collection<? extends AbstractImmutableGeoObjectDto<T>> dto;

	public ImmutableGeoObjectTransferable(Collection<? extends AbstractImmutableGeoObjectDto<T>> dto) {
		this.dto = dto;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { ImmutableGeoObjectsDataFlavor.INSTANCE};
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Calling equals on the argument means a null flavor throws instead of returning false.
		return flavor.equals(ImmutableGeoObjectsDataFlavor.INSTANCE);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(ImmutableGeoObjectsDataFlavor.INSTANCE))
			return dto;
		throw new UnsupportedFlavorException(flavor);
	}
}
