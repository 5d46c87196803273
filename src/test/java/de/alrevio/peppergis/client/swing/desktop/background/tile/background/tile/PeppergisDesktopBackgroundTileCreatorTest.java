/*
 * Checks that the desktop tile creator turns a saved staff working wage tile type and its JSON
 * parameter into a staff working wage drawn tile. The message resolver and communication type are
 * stored in static ModelEnviroment settings first, so they must be in place before the creator is
 * called.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import static org.junit.Assert.assertTrue;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffWorkingWageDrawnTile;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingWageTileParameter;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class PeppergisDesktopBackgroundTileCreatorTest {

	/**
	 * The start builds the desktop's tiles from the user's saved types and asks each whether it is
	 * allowed, so a type without a tile stops the start.
	 */
	@Test
	public void aSavedStaffWorkingWageTileIsBuilt() {
		// A German resolver over the messages, gui, enums and job bundles is set before the
		// creator runs, and, being static, it stays set for later tests in the same JVM.
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		// The commtype value is the fully qualified class name of the local binding type.
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);

		// The first argument is null and the parameter is the JSON of a Monday setting with 1L and
		// 1, so only the runtime type of the built tile is checked.
		assertTrue(PeppergisDesktopBackgroundTileCreator.createBackgroundTile(null, BackgroundTileType.STAFF_WORKING_WAGE,
				new StaffWorkingWageTileParameter(1L, WeekDay.MONDAY, 1).toJson()) instanceof StaffWorkingWageDrawnTile);
	}
}
