/*
 * Checks that an area model built by the cache from its full DTO resolves its POI reference
 * through the same cache, and that adding or removing a delivery round updates both the area's
 * list and the round's back-reference.
 */
package de.alrevio.peppergis.client.model.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.AreaPoiRelationModel;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundDto;
import de.alrevio.peppergis.dto.area.AreaDeliveryRoundFullDto;
import de.alrevio.peppergis.dto.area.AreaObjectFullDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationProxyDto;

import org.junit.Test;

public class AreaObjectModelRelationTest {

	@Test
	public void relationsComeFromTheCacheAndAddingOrRemovingOneKeepsBothSidesInStep() {
		ModelCache cache = new ModelCache(null);
		AreaObjectFullDto dto = new AreaObjectFullDto(1L, 1L);
		// Only a proxy with id 2 is given, so the area's POI is expected to be the very instance
		// the cache holds for that class and id.
		dto.setPoi(new AreaPoiRelationProxyDto(2L, 1L));
		dto.setAreaDeliveryRounds(new AreaDeliveryRoundDto[0]);
		AreaObjectModel area = cache.getModel(dto);
		AreaDeliveryRoundModel round = cache.getModel(new AreaDeliveryRoundFullDto(3L, 1L));

		assertSame(cache.getModel(AreaPoiRelationModel.class, 2L), area.getPoi());
		assertTrue(area.isAreaDeliveryRoundsEmpty());

		UndoManager undoManager = new UndoManager(cache, null, false, false);
		// The add and remove calls run inside a transaction on an undo manager built on this
		// cache.
		undoManager.startTransaction();
		area.addAreaDeliveryRound(round);
		assertSame(area, round.getAreaObject());
		assertTrue(area.containsAreaDeliveryRound(round));

		area.removeAreaDeliveryRound(round);
		assertNull(round.getAreaObject());
		assertFalse(area.containsAreaDeliveryRound(round));
		undoManager.finishTransaction("relation");

		// Turning the area back into a DTO keeps the POI as a reference carrying id 2.
		assertEquals(Long.valueOf(2L), ((AreaObjectFullDto) area.createDto()).getPoi().getId());
	}
}
