/*
 * Operations on microcell area objects: building microcells from a collection of parcels, with a
 * clear flag, and adding parcels to or removing parcels from one microcell.
 */
package de.alrevio.peppergis.simplebasearea.microcell;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;

import java.util.Collection;

public interface MicrocellHandler
{
   public void createMicrocellByLayer(Collection<ParcelModel> parcels, boolean clear);

   public void addParcels(AreaObjectModel microcell, Collection<ParcelModel> parcels);

   public void reomveParcels(AreaObjectModel microcell, Collection<ParcelModel> parcels);

}
