/*
 * Builds a context menu with cut, copy and paste actions for a text component, with labels taken
 * from the message resolver. The selection range, the selected text and the clipboard text are
 * captured once when the menu is built. Each action works on those snapshots rather than on the
 * state at click time. PopupMouseListener builds a fresh menu on every single right click, so the
 * snapshots always match the moment the menu opens.
 */
package de.alrevio.peppergis.client.gui.common.text;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class DefaultTextFieldPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -3820552006835767538L;

	public DefaultTextFieldPopupMenu(final JTextComponent text) {
        // The captured selection text and offsets are what cut and copy use later, even if the
        // selection changes while the menu is open.
        final String markedText = text.getSelectedText();
        final boolean isMarked = markedText != null && markedText.length() > 0;
        final int ss = text.getSelectionStart();
        final int se = text.getSelectionEnd();

        // The clipboard is read once here; it both enables paste and supplies the text that paste
        // inserts.
        final String clipboardText = getClipboardText();

        AbstractAction cutAction = new AbstractAction(ModelEnviroment.getMessageResolver()
			.resolveMessage("messages.default.cut")) {
			
					private static final long serialVersionUID = 1184620586669372777L;

					@Override
					public void actionPerformed(ActionEvent e) {
                        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(markedText), null);
                        try {
                            // The remembered range is removed from the document. If the document
                            // changed meanwhile, the BadLocationException is dropped, so the text
                            // still reaches the clipboard but nothing is removed.
                            text.getDocument().remove(ss, se-ss);
                        } catch (BadLocationException e1) {
                        }
                    }
		};
        
		AbstractAction copyAction = new AbstractAction(ModelEnviroment.getMessageResolver()
			.resolveMessage("messages.default.copy")) {
			
				private static final long serialVersionUID = 2706965110281627345L;

				@Override
				public void actionPerformed(ActionEvent e) {
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(markedText), null);
                }
			};
			
		AbstractAction pasteAction =new AbstractAction(ModelEnviroment.getMessageResolver()
			.resolveMessage("messages.default.paste")) {

			private static final long serialVersionUID = -653157124975635137L;

			@Override
		    public void actionPerformed(ActionEvent e) {
		        try {
		            // Paste inserts at the caret and leaves any selected text in place.
		            text.getDocument().insertString(text.getCaretPosition(), clipboardText, null);
		        } catch (BadLocationException e1) {
		        }
		    }
			};
		
		// Cut needs a selection and an editable component, copy needs only a selection, and paste
		// needs an editable component plus non-empty clipboard text.
		cutAction.setEnabled(isMarked && text.isEditable());
		copyAction.setEnabled(isMarked);
		pasteAction.setEnabled(text.isEditable() && clipboardText != null && clipboardText.length() > 0);
		
		add(cutAction);
		add(copyAction);
		add(pasteAction);
        
    }
    
    
    private String getClipboardText() {
		String clipboardText;
		try {
			// A headless toolkit, non-text clipboard content or an I/O failure all give null,
			// which disables paste.
			clipboardText = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (HeadlessException | UnsupportedFlavorException | IOException e1) {
			clipboardText=null;
		}
		return clipboardText;
	}


	public static class PopupMouseListener extends MouseAdapter {
        private JTextComponent text;
        
        public PopupMouseListener(JTextComponent text) {
            this.text=text;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            super.mouseClicked(e);
            // Only a single click of the third mouse button opens the menu, shown at the click
            // position.
            if (e.getButton()==MouseEvent.BUTTON3
                    &&e.getClickCount()==1) {
                DefaultTextFieldPopupMenu popup = new DefaultTextFieldPopupMenu(text);
                popup.show(text,e.getX(),e.getY());
                
            }
        }
    }
};
