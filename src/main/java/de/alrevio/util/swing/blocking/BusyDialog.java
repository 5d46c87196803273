/*
 * Builds a wait dialog on a white panel with a caption, a second label for live status text, an
 * animated waiting image, an optional progress bar and an optional cancel button. The constructor
 * lays everything out and sizes the window once. After that, setMessage updates the status label
 * and the progress value, and other code can set and read a separate interrupt flag.
 */
package de.alrevio.util.swing.blocking;

import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class BusyDialog extends BlockingDialog {

    private static final long serialVersionUID = 1342807672780651336L;

    private JLabel message;

    private JProgressBar progressBar;

    private boolean interrupt = false;

    /**
     * Shorthand that always includes the progress bar.
     */
    public BusyDialog(Window parent, String text, final Image image) {
        this(parent, text, image, true);
    }

    public BusyDialog(Window parent, String text, Image imageIcon, final boolean withProgress) {
        super(parent, imageIcon);

        final Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        final JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.setBackground(Color.WHITE);

        final JPanel top = new JPanel(new BorderLayout());
        top.setBackground(Color.WHITE);

        final Box messageBox = Box.createVerticalBox();
        messageBox.add(new JLabel(text));
        // Two spaces give the status label a height, so pack reserves a line for it before any
        // message arrives.
        messageBox.add(message = new JLabel("  "));
        top.add(messageBox, BorderLayout.WEST);

        centerPanel.add(top, BorderLayout.NORTH);

        final JPanel southPanel = new JPanel(new BorderLayout());

        final JPanel southCenterPanel = new JPanel(new BorderLayout());

        final JPanel panel = new JPanel();
        panel.setBackground(Color.WHITE);

        // Created even when it is not shown, so setMessage can set its value either way. Its range
        // is the JProgressBar default of 0 to 100, and the painted string shows the percentage.
        progressBar = new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        if (withProgress) {
            final JPanel bProgressPanel = new JPanel(new BorderLayout());
            bProgressPanel.add(progressBar, BorderLayout.SOUTH);
            bProgressPanel.add(panel, BorderLayout.CENTER);

            southCenterPanel.add(bProgressPanel, BorderLayout.CENTER);
        }

        final JPanel imagePanel = new JPanel(new BorderLayout());
        imagePanel.add(new JLabel(new ImageIcon(BusyDialog.class.getResource("/images/waiting.gif"))),
                BorderLayout.NORTH);

        southCenterPanel.add(imagePanel, BorderLayout.WEST);

        southPanel.add(southCenterPanel, BorderLayout.CENTER);

        // Called during construction, so an override runs before its own subclass's fields are
        // initialized, and it decides once whether a cancel row exists.
        final JButton cancelButton = getCancelButton();
        if (cancelButton != null) {
            final JPanel bPanel = new JPanel(new BorderLayout());
            bPanel.add(cancelButton, BorderLayout.EAST);
            southPanel.add(bPanel, BorderLayout.SOUTH);
        }

        centerPanel.add(southPanel, BorderLayout.SOUTH);

        centerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        contentPane.add(centerPanel, BorderLayout.CENTER);

        // The window's close button does nothing; the dialog goes away only when code disposes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // The packed size becomes the minimum and the width is doubled. For example, a 200x120
        // pack gives a minimum of 200x120 and a size of 400x120 before the screen-fit helper runs.
        pack();
        Dimension dim = getSize();
        setMinimumSize(dim);
        dim = new Dimension(dim.width * 2, dim.height);
        setSize(dim);
        SwingUtils.resizeToMaxScreenAndFindParent(this);
    }

    /**
     * A null argument leaves that part unchanged; for example, setMessage(null, 40) moves only the
     * bar, to 40.
     */
    public void setMessage(final String messageText, final Integer progress) {
        if (messageText != null) {
            this.message.setText(messageText);
        }

        if (progress != null) {
            progressBar.setValue(progress);
        }

        // Requests a repaint within one millisecond.
        repaint(1);
    }

    private void refresh() {
        pack();
        Dimension dim = getSize();
        setMinimumSize(dim);
        dim = new Dimension(dim.width * 3, dim.height);
        setSize(dim);
        SwingUtils.resizeToMaxScreenAndFindParent(this);
    }

    public JButton getCancelButton(){
        return null;
    }

    public boolean isInterrupt() {
        // The flag is only stored here; nothing in this class stops work when it is set, so any
        // cancellation depends on code that reads isInterrupt.
        return interrupt;
    }

    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }


}
