package de.alrevio.util.swing;

import de.alrevio.util.swing.blocking.BlockingDialog;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Ein LoggingBlockingDialog erlaubt, Nachrichten anzuzeigen,
 * welche die Ausführung von Tasks darstellen.
 * 
 * Für Ausblenden/Öffnen des Dialoges ist die Applikation selbst
 * verantwortlich.
 *
 */
public class LoggingBlockingDialog extends BlockingDialog
{

    private static final long serialVersionUID = -1548647155996867683L;

    /** Textarea für das Log */
    private JTextArea log;
    
    /**
     * Neuer Dialog
     * 
     * @param parent Übergeordnetes Fenster
     * @param imageIcon Dieses Bild erscheint auf dem Dialog
     */
    public LoggingBlockingDialog(Window parent, Image imageIcon)
    {
        super(parent, imageIcon);

        // The log area of 30 rows by 50 columns fills the whole content pane.
        getContentPane().setLayout(new BorderLayout());
        
        log = new JTextArea(30, 50);
        log.setEditable(false);
        getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
        pack();
        
        SwingUtils.centerDialog(this, parent);
    }

    /**
     * Eine neue Message wird in das Log eingetragen.
     * 
     * Nach der Message wird ein Newline eingetragen und
     * der Cursor an das Ende des Logs gesetzt.
     * 
     * @param message Message
     */
    public void appendLog(String message)
    {
        // Every message ends with a newline, so each call starts on its own line.
        log.append(message);
        log.append("\n");
        // Moving the caret to the end scrolls the view to the newest line.
        // IllegalArgumentException from an out-of-range position is ignored; the text has already
        // been appended.
        try {
            log.setCaretPosition(log.getText().length());
        }
        catch (IllegalArgumentException e) {
        }
    }
}
