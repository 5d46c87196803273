package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.layer;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile.LineText;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileCreator;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerActivityPeriodFullDto;
import de.alrevio.peppergis.dto.area.AreaLayerFullDto;
import de.alrevio.peppergis.dto.base.CustomerFullDto;
import de.alrevio.peppergis.server.simplews.CustomerSearchSimpleWsBinding;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.core.io.ClassPathResource;

public class InactiveAreaLayerDrawnTileTest {

	/**
	 * Saves what the client would have saved, through the stand-in's store.
	 */
	private static class Server extends CustomerSearchSimpleWsBinding {
		/**
		 * The subclass exists to call the inherited static store, passing all given DTOs as one
		 * list and an empty list as the second argument.
		 */
		static void save(AbstractSpecificDto... dtos) {
			store(Arrays.asList(dtos), List.of());
		}
	}

	/**
	 * The tile the user configuration saves for the customer module: one line per layer whose
	 * activity has ended, with the number of its customers.
	 */
	@Test
	public void customersOfALayerWhoseActivityEndedAreCountedUnderItsName() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		// MASTER_URL is a public static field, so this setting stays for the rest of the JVM run.
		ModelEnviroment.MASTER_URL = "";

		// Negative ids keep each DTO distinct, from -1 to -7.
		AreaLayerFullDto ended = new AreaLayerFullDto(-1L);
		ended.setDisplayname("Nord");
		AreaLayerActivityPeriodFullDto period = new AreaLayerActivityPeriodFullDto(-2L);
		period.setStartDate(new Date(0));
		// The period runs from time 0 to 86400000 ms, exactly one day, so it ended long before the
		// test runs.
		period.setEndDate(new Date(86400000));
		period.setLayer(ended);
		AreaLayerFullDto active = new AreaLayerFullDto(-3L);
		active.setDisplayname("Sued");
		// This period has a start but no end date, so the layer "Sued" still counts as active and
		// gets no line.
		AreaLayerActivityPeriodFullDto open = new AreaLayerActivityPeriodFullDto(-4L);
		open.setStartDate(new Date(0));
		open.setLayer(active);
		// Two customers sit on the ended layer and one on the active layer, which gives the
		// expected count of 2 for "Nord".
		CustomerFullDto first = new CustomerFullDto(-5L);
		first.setAreaLayer(ended);
		CustomerFullDto second = new CustomerFullDto(-6L);
		second.setAreaLayer(ended);
		CustomerFullDto third = new CustomerFullDto(-7L);
		third.setAreaLayer(active);
		Server.save(ended, period, active, open, first, second, third);

		// The "{}" parameter is empty JSON, and the cast depends on the creator mapping
		// INACTIVE_AREA_LAYER to this class.
		InactiveAreaLayerDrawnTile tile = (InactiveAreaLayerDrawnTile) PeppergisDesktopBackgroundTileCreator
				.createBackgroundTile(null, BackgroundTileType.INACTIVE_AREA_LAYER, "{}");
		// Nodes are read only after refreshInternal, which fills them from the stored data.
		tile.refreshInternal();
		List<Tupel<LineText, LineText>> lines = tile.getNodes();
		// Each node pairs the layer name as element 1 with the customer count, rendered as a
		// string, as element 2.
		assertEquals(1, lines.size());
		assertEquals("Nord", lines.get(0).getElement1().getValue());
		assertEquals("2", lines.get(0).getElement2().getValue());
	}
}
