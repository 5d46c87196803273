/*
 * Swing action, bound to Ctrl+D, that empties every mark set it was given and then asks the
 * navigator panel to repaint so the cleared marks disappear.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.GeomAccess;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class DropMarkAction extends AbstractAction {

    private static final long serialVersionUID = -1155324732829218475L;
    /**
     * Held by reference: clearing acts on the caller's own collections, each of which must support
     * clear.
     */
    private Collection<Collection<? extends GeomAccess<?>>> markSets;
    private NavigatorPanel navigatorPanel;

    public DropMarkAction(String title,
            NavigatorPanel navigatorPanel,
            Collection<Collection<? extends GeomAccess<?>>> markSets) {
        super(title);
        this.markSets = markSets;
        this.navigatorPanel = navigatorPanel;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (Collection<?> markSet : markSets) {
            markSet.clear();
        }
        // Repaint within 10 ms, because clearing the sets alone does not redraw the panel.
        navigatorPanel.repaint(10L);
    }

    protected Collection<Collection<? extends GeomAccess<?>>> getMarkSets() {
        return markSets;
    }
}
