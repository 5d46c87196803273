/*
 * Transfer payload for moving a collection of stops, optionally together with the tree paths they
 * were taken from.
 */
package de.alrevio.peppergis.planning.handler;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.tourmanager.handler.action.stop.StopTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Collection;

import javax.swing.tree.TreePath;

public class StopCollectionTransferable extends StopTransferable {
    private Collection<StopModel> stops;
    private TreePath[] treePaths;

    public StopCollectionTransferable(Collection<StopModel> stops) {
        this(stops, null);
    }

    public StopCollectionTransferable(Collection<StopModel> stops, TreePath[] treePaths) {
        // No single stop is handed to the superclass; the collection below takes its place.
        super(null);
        this.stops = stops;
        this.treePaths = treePaths;
    }

    @Override
    public Object getTransferData(DataFlavor df) throws UnsupportedFlavorException {
        // The superclass call runs first and its result is discarded, so any exception it throws
        // for the flavor still propagates before the collection is returned.
        super.getTransferData(df);
        return stops;
    }

    public TreePath[] getTreePaths() {
        return treePaths;
    }
}
