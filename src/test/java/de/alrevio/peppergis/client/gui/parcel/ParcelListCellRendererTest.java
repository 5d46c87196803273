/*
 * Checks the text ParcelListCellRenderer builds for a parcel whose point has a negative first
 * coordinate: it must hold that value with six decimals and its sign. The usual static resolver
 * and properties are set, and a transaction is opened before the parcel is created.
 */
package de.alrevio.peppergis.client.gui.parcel;

import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.ralsarix.math.projection.Wgs84Factory;
import org.springframework.core.io.ClassPathResource;

public class ParcelListCellRendererTest {

	/**
	 * A parcel west of Greenwich lists its negative longitude as it is, not one degree further
	 * west with the complement as fraction.
	 */
	@Test
	public void aNegativeCoordinateIsListedAsItIs() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		UndoManager undoManager = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED).getUndoManager();
		undoManager.joinTransaction();
		undoManager.startTransaction();

		ParcelModel parcel = new ParcelModelImpl();
		// -13.05 is the value under test: split with a floor it would give -14 and a fraction of
		// 0.95, the form the assertion rules out.
		parcel.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(Wgs84Factory.INSTANCE.createCoordinate(-13.05, 50.5)));
		// The cast fixes which constructor the null argument goes to.
		String text = new ParcelListCellRenderer((ParcelFilterableMarkerRenderer.AreaObjectProvider) null, false)
				.getStringFromValue(parcel, null);
		// The colon and the trailing comma around -13.050000 pin the value to one field of the
		// text; the text itself is the failure message, so a failing run shows what was listed.
		assertTrue(text, text.contains(": -13.050000, "));
	}
}
