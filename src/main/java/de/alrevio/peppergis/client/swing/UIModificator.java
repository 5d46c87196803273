/*
 * Adjusts global Swing defaults for the whole client, and is meant to run once before windows are
 * built. It sets the default component locale from the resolver's locale string and writes
 * translated file-chooser and option-pane texts into UIManager. It also darkens four disabled or
 * inactive foreground colors and halves the shared tooltip delay. All state touched lives in
 * UIManager, JComponent and ToolTipManager, so it affects components whose UI is installed after
 * the call. Each UI key is overwritten only if the resolver knows it, so any key it lacks keeps
 * the look and feel's own text.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.util.message.MessageResolver;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Provides static methods to change the look and feel.
 */
public final class UIModificator {

	/**
	 * Private so the class cannot be instantiated; all behaviour is reached through the static
	 * methods.
	 */
	private UIModificator() {

	}

	/**
	 * 
	 * @param messageResolver
	 * 		used for translation
	 * @see #modifyDisableColor()
	 * @see #localizeFileChooser(MessageResolver)
	 */
	public static void modifyUI(final MessageResolver messageResolver) {
		// The whole locale string becomes the language argument of Locale, so a value holding both
		// language and country is not split into two parts.
		JComponent.setDefaultLocale(new Locale(messageResolver
				.getLocaleString()));
		
		// The two localization steps and the color change touch disjoint UIManager keys, so their
		// order among themselves does not matter.
		localizeFileChooser(messageResolver);
		localizeOptionPane(messageResolver);
		modifyDisableColor();
		
		// Integer division halves the current delay, so Swing's default 750 ms becomes 375 ms;
		// each further call to modifyUI halves it again.
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setInitialDelay(ttm.getInitialDelay() / 2);

	}

	/**
	 * Makes disabled colors darker.
	 */
	private static void modifyDisableColor() {
		// Each key must resolve to a Color in the installed look and feel, otherwise darker() is
		// called on null. Two darker() calls scale each RGB channel by 0.7 twice, so a channel of
		// 128 becomes 89 and then 62.
		Color color = (Color) UIManager.get("ComboBox.disabledForeground");
		UIManager.put("ComboBox.disabledForeground", color.darker().darker());
		color = (Color) UIManager.get("TextField.inactiveForeground");
		UIManager.put("TextField.inactiveForeground", color.darker().darker());
		color = (Color) UIManager.get("TextPane.inactiveForeground");
		UIManager.put("TextPane.inactiveForeground", color.darker().darker());
		color = (Color) UIManager
				.get("FormattedTextField.inactiveForeground");
		UIManager.put("FormattedTextField.inactiveForeground",
				color.darker().darker());
	}

	/**
	 * Translates option pane.
	 */
	private static void localizeOptionPane(MessageResolver messageResolver) {
		// The prefix plus each sub key gives the full UIManager key, e.g.
		// "OptionPane.okButtonText", which is also the key looked up in the resolver.
		String prefix = "OptionPane.";
		putUILocaleMessage(messageResolver, prefix, "cancelButtonText");
		putUILocaleMessage(messageResolver, prefix, "noButtonText");
		putUILocaleMessage(messageResolver, prefix, "okButtonText");
		putUILocaleMessage(messageResolver, prefix, "yesButtonText");
	}

	/**
	 * Translates file chooser.
	 */
	private static void localizeFileChooser(MessageResolver messageResolver) {
		// Each entry below is an independent lookup; adding a sub key here is enough to translate
		// another file chooser text if the resolver holds it.
		String prefix = "FileChooser.";
		putUILocaleMessage(messageResolver, prefix, "lookInLabelText");
		putUILocaleMessage(messageResolver, prefix, "filesOfTypeLabelText");
		putUILocaleMessage(messageResolver, prefix, "upFolderToolTipText");
		putUILocaleMessage(messageResolver, prefix, "fileNameLabelText");
		putUILocaleMessage(messageResolver, prefix, "homeFolderToolTipText");
		putUILocaleMessage(messageResolver, prefix, "newFolderToolTipText");
		putUILocaleMessage(messageResolver, prefix,
				"listViewButtonToolTipTextlist");
		putUILocaleMessage(messageResolver, prefix,
				"detailsViewButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "saveButtonText");
		putUILocaleMessage(messageResolver, prefix, "openButtonText");
		putUILocaleMessage(messageResolver, prefix, "cancelButtonText");
		putUILocaleMessage(messageResolver, prefix, "updateButtonText");
		putUILocaleMessage(messageResolver, prefix, "helpButtonText");
		putUILocaleMessage(messageResolver, prefix, "saveButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "openButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "cancelButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "updateButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "helpButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "openDialogTitleText");
		putUILocaleMessage(messageResolver, prefix, "fileNameHeaderText");
		putUILocaleMessage(messageResolver, prefix, "listViewButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "newFolderButtonText");
		putUILocaleMessage(messageResolver, prefix, "renameFileButtonText");
		putUILocaleMessage(messageResolver, prefix, "deleteFileButtonText");
		putUILocaleMessage(messageResolver, prefix, "filterLabelText");
		putUILocaleMessage(messageResolver, prefix, "fileSizeHeaderText");
		putUILocaleMessage(messageResolver, prefix, "fileTypeHeaderText");
		putUILocaleMessage(messageResolver, prefix, "fileDateHeaderText");
		putUILocaleMessage(messageResolver, prefix, "saveDialogTitleText");
		putUILocaleMessage(messageResolver, prefix, "saveInLabelText");
		putUILocaleMessage(messageResolver, prefix, "folderNameLabelText");
		putUILocaleMessage(messageResolver, prefix, "upFolderAccessibleName");
		putUILocaleMessage(messageResolver, prefix, "newFolderAccessibleName");
		putUILocaleMessage(messageResolver, prefix,
				"viewMenuButtonAccessibleName");
		putUILocaleMessage(messageResolver, prefix, "acceptAllFileFilterText");
		putUILocaleMessage(messageResolver, prefix, "viewMenuButtonToolTipText");
		putUILocaleMessage(messageResolver, prefix, "listViewActionLabelText");
		putUILocaleMessage(messageResolver, prefix,
				"detailsViewActionLabelText");
		putUILocaleMessage(messageResolver, prefix, "fileSizeKiloBytes");
		putUILocaleMessage(messageResolver, prefix, "fileSizeMegaBytes");
		putUILocaleMessage(messageResolver, prefix, "fileSizeGigaBytes");
	}

	/**
	 * Joins prefix and sub key and copies the resolver's text for that key into the UI defaults.
	 */
	private static void putUILocaleMessage(MessageResolver messageResolver,
			String prefix, String subKey) {
		String key = prefix + subKey;
		// Keys missing from the resolver are skipped rather than resolved, so no placeholder or
		// error text replaces the look and feel default.
		if (messageResolver.hasKey(key)) {
			String value = messageResolver.resolveMessage(key);
			UIManager.put(key, value);
			UIManager.getDefaults().put(key, value);
		}
	}
}
