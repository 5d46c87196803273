/*
 * Puts localized text into Swing's process-wide UI defaults. localizeUI first sets the default
 * locale for components created later from the resolver's locale string. It then fills the file
 * chooser and option pane entries in UIManager. Each entry is stored under a key built as prefix
 * plus sub-key, and its value is resolved from the resolver using that same full key. Components
 * already built keep their current locale, so the call should come before any dialogs are created.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.util.message.MessageResolver;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Static-only helper; the private constructor stops instances because all state it touches is
 * global Swing state.
 */
public final class UILocalization {

    private UILocalization() {
    }

    /**
     * Sets the locale first, then the file chooser strings, then the option pane strings; the two
     * groups share no keys, so their relative order does not affect the result.
     */
    public static void localizeUI(final MessageResolver messageResolver) {
        // The whole locale string is passed as the language argument, so a value such as "de"
        // gives a German locale with no country part.
        JComponent.setDefaultLocale(new Locale(messageResolver.getLocaleString()));

        localizeFileChooser(messageResolver);
        localizeOptionPane(messageResolver);
    }

    /**
     * Covers the four standard button captions used by JOptionPane dialogs, such as confirm and
     * message boxes.
     */
    private static void localizeOptionPane(final MessageResolver messageResolver) {
        final String prefix = "OptionPane.";
        putUILocaleMessage(messageResolver, prefix, "cancelButtonText");
        putUILocaleMessage(messageResolver, prefix, "noButtonText");
        putUILocaleMessage(messageResolver, prefix, "okButtonText");
        putUILocaleMessage(messageResolver, prefix, "yesButtonText");
    }

    /**
     * Adds labels, tooltips, dialog titles, table headers, accessible names and file size units;
     * every entry follows the same key scheme, so adding a string needs only a matching message
     * key.
     */
    private static void localizeFileChooser(final MessageResolver messageResolver) {
        final String prefix = "FileChooser.";
        putUILocaleMessage(messageResolver, prefix, "lookInLabelText");
        putUILocaleMessage(messageResolver, prefix, "filesOfTypeLabelText");

        putUILocaleMessage(messageResolver, prefix, "upFolderToolTipText");
        putUILocaleMessage(messageResolver, prefix, "fileNameLabelText");
        putUILocaleMessage(messageResolver, prefix, "homeFolderToolTipText");
        putUILocaleMessage(messageResolver, prefix, "newFolderToolTipText");
        putUILocaleMessage(messageResolver, prefix, "listViewButtonToolTipTextlist");
        putUILocaleMessage(messageResolver, prefix, "detailsViewButtonToolTipText");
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
        putUILocaleMessage(messageResolver, prefix, "viewMenuButtonAccessibleName");
        putUILocaleMessage(messageResolver, prefix, "acceptAllFileFilterText");
        putUILocaleMessage(messageResolver, prefix, "viewMenuButtonToolTipText");
        putUILocaleMessage(messageResolver, prefix, "listViewActionLabelText");
        putUILocaleMessage(messageResolver, prefix, "detailsViewActionLabelText");
        putUILocaleMessage(messageResolver, prefix, "fileSizeKiloBytes");
        putUILocaleMessage(messageResolver, prefix, "fileSizeMegaBytes");
        putUILocaleMessage(messageResolver, prefix, "fileSizeGigaBytes");
    }

    /**
     * For example, prefix "FileChooser." and sub-key "saveButtonText" give
     * "FileChooser.saveButtonText". That full key is both the resolver lookup and the UIManager
     * key, so message resources must use Swing's own key names.
     */
    private static void putUILocaleMessage(final MessageResolver messageResolver, final String prefix, final String subKey) {
        final String key = prefix + subKey;
        // The resolver's result is stored unchanged and overrides the look-and-feel default for
        // this key.
        UIManager.put(key, messageResolver.resolveMessage(key));
    }
}
