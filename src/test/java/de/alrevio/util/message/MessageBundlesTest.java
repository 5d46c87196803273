package de.alrevio.util.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

import de.alrevio.peppergis.type.UserRole;
import de.alrevio.peppergis.type.user.PeppergisModule;

public class MessageBundlesTest {

	/**
	 * The shipped bundles, read as the start reads them: German first, then English per key.
	 * Every module and user role the user dialogs list has a name, never the raw key, and a
	 * message gets its arguments in place of %0 and %1.
	 */
	@Test
	public void theUserDialogsNameEveryModuleAndRole() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setLocaleFallback("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));

		for (PeppergisModule module : PeppergisModule.values()) {
			assertFalse(module.name(), resolver.resolveMessageForEnum(module).endsWith(" - []"));
			assertFalse(module.name(), resolver.resolveMessageForEnumShort(module).endsWith(" - []"));
		}
		for (UserRole role : UserRole.values()) {
			assertFalse(role.name(), resolver.resolveMessage("gui.userdialog.userrole." + role.name()).endsWith(" - []"));
		}
		assertEquals("Reklamationen", resolver.resolveMessageForEnum(PeppergisModule.OBJECTIONS));
		assertEquals("Head dispatcher", resolver.resolveMessage("gui.userdialog.userrole.DISPONENT_SUPER"));
		assertEquals("Nicht gen\u00fcgend Lizenzen f\u00fcr das Modul Reklamationen (h\u00f6chstens 2 gleichzeitig).",
				resolver.resolveMessage("messages.license.insufficentLicense",
						resolver.resolveMessageForEnum(PeppergisModule.OBJECTIONS), 2));
	}

	/**
	 * Each enum type the built code hands to the resolver for display has an English text (the
	 * fallback of every locale) for each constant. displayed-enums.txt lists them, as a sweep of the
	 * sources found them: the enums and enum classes given to resolveMessageForEnum, and the types
	 * of the enum combo boxes, items, cell editors, order lists, value editors, wrappers, name
	 * generators and search filter buttons.
	 */
	@Test
	public void everyEnumTheWindowsShowHasATextForEachConstant() throws Exception {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("en");
		resolver.setLocaleFallback("en");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		List<String> missing = new ArrayList<>();
		try (BufferedReader types = new BufferedReader(new InputStreamReader(
				MessageBundlesTest.class.getResourceAsStream("displayed-enums.txt"), StandardCharsets.UTF_8))) {
			for (String type = types.readLine(); type != null; type = types.readLine()) {
				for (Object constant : Class.forName(type).getEnumConstants()) {
					String text = resolver.resolveMessageForEnum((Enum<?>) constant);
					if (text.endsWith(" - []")) {
						missing.add(text);
					}
				}
			}
		}
		assertEquals(List.of(), missing);
	}
}
