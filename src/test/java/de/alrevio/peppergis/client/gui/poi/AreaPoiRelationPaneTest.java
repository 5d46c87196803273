/*
 * Checks that AreaPoiRelationPane enables its edit button when set editable and disables it when
 * set read-only. On the event thread the test opens a transaction and loads the user with login
 * "demo" through the common caller. It installs user information granting that user the
 * AREA_POI_MANAGER module, builds the pane and sets it editable and then read-only, recording the
 * button state after each step. It then rolls the transaction back. The static user information is
 * saved before and restored in finally so later tests see the original.
 */
package de.alrevio.peppergis.client.gui.poi;

import static de.alrevio.peppergis.client.swing.TourOrdersWageStaffWindowsTest.components;
import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.DefaultUserInformation;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AreaPoiRelationPaneTest {

	/**
	 * An editable pane made read-only disables its edit button.
	 */
	@Test
	public void anEditablePaneMadeReadOnlyDisablesItsEditButton() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		// Saved so the finally block can put the static user information back even if the test
		// fails.
		UserInformation before = ModelEnviroment.getUserInformation();
		String edit = resolver.resolveMessage("gui.areaPoiRelation.edit");
		List<Boolean> enabled = new ArrayList<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				modelEnviroment.getUndoManager().startTransaction();
				// The fetched users are searched for the login "demo"; get throws if no such user
				// exists.
				UserModel demo = modelEnviroment.getAllCaller().getCommonCaller().fetchModelsById(UserModel.class, null)
						.stream().filter(u -> "demo".equals(u.getLogin())).findFirst().get();
				ModelEnviroment.setUserInformation(new DefaultUserInformation(demo, Map.of(PeppergisModule.AREA_POI_MANAGER, 1)));
				AreaPoiRelationPane pane = new AreaPoiRelationPane(new AreaObjectModelImpl(), modelEnviroment, true, false);
				// Set to true first and then false; the expected list [true, false] depends on
				// this order.
				for (boolean editable : new boolean[] { true, false }) {
					pane.setEditable(editable);
					// The edit button is found by its label resolved from
					// gui.areaPoiRelation.edit; get throws if the pane has no button with that
					// text.
					enabled.add(components(pane, JButton.class).stream().filter(b -> edit.equals(b.getText()))
							.findFirst().get().isEnabled());
				}
				// Rolls back everything done in this task, so nothing from the test stays in the
				// undo manager.
				modelEnviroment.getUndoManager().rollbackTransaction();
			});
		} finally {
			ModelEnviroment.setUserInformation(before);
		}
		assertEquals(Arrays.asList(true, false), enabled);
	}
}
