/*
 * Checks that a deliverer's plain POI renderer location and the alternate one made for its regular
 * delivery parcel are unequal and hash apart. A local commtype and MASTER_URL are set before the
 * deliverer models are touched, and the model changes run inside one undo transaction. Both
 * location objects get the same date supplier, so the date plays no part in telling them apart.
 */
package de.alrevio.peppergis.client.util.model.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.ModelCache;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Test;

public class PoiRendererLocationObjectTest {

	/**
	 * The renderer for a deliverer's delivery parcel is kept apart from the deliverer's plain
	 * renderer, so equal objects never differ in their hash codes.
	 */
	@Test
	public void anAlternateRendererIsKeptApartFromThePlainOne() {
		// DelivererModelUtil reads a server value when it loads.
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		// The transaction is opened before the deliverer and its relation are created or changed.
		UndoManager undoManager = new UndoManager(new ModelCache(null), null, false, false);
		undoManager.startTransaction();
		AreaDelivererModelImpl deliverer = new AreaDelivererModelImpl();
		AreaDelivererRegularDeliveryAreaRelationModel rel = new AreaDelivererRegularDeliveryAreaRelationModelImpl();
		Date monday = new Date(1704067200000L); // 2024-01-01
		rel.setStartTime(monday);
		// The start time and the Monday flag are set together so that the relation applies on the
		// supplied day.
		rel.setMonday(true);
		// The relation needs a parcel, and next() on the alternate set assumes at least one
		// alternate location is created.
		rel.setParcel(new ParcelModelImpl());
		deliverer.addRegularDeliveryAreaRelation(rel);

		PoiRendererLocationObject plain = new PoiRendererLocationObject(deliverer, () -> monday);
		PoiRendererLocationObject alternate = PoiRendererLocationObject
				.createAlternatePoiRendererLocationsForDeliverer(deliverer, () -> monday).iterator().next();
		assertNotEquals(plain, alternate);
		// A hash set of size 2 shows that the two objects are kept apart in hashing as well as in
		// equals.
		assertEquals(2, new HashSet<>(Arrays.asList(plain, alternate)).size());
		undoManager.finishTransaction("");
	}
}
