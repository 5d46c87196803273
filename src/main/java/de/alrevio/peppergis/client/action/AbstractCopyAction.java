/*
 * Puts content for the collection given at construction onto the system clipboard each time the
 * action fires; subclasses turn the collection into the content and its clipboard owner.
 */
package de.alrevio.peppergis.client.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractCopyAction<O> extends AbstractAction {

    private static final long serialVersionUID = -8496366774625014733L;

    /**
     * The reference itself is stored, so later changes to the collection show up in what gets
     * copied.
     */
    private Collection<O> os;

    public AbstractCopyAction(String title, Collection<O> os) {
        super(title);
        this.os = os;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Tupel<Transferable, ClipboardOwner> t = createTransferables(os);
        clipboard.setContents(t.getElement1(), t.getElement2());
    }

    /**
     * Must return a non-null tuple: element 1 becomes the clipboard content, and element 2 is the
     * owner that the clipboard notifies when that content is replaced.
     */
    protected abstract Tupel<Transferable, ClipboardOwner> createTransferables(Collection<O> objects);

}
