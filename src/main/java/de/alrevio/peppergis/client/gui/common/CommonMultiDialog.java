/*
 * Pages through a list of dialogs, showing one at a time, with this window serving as their
 * coordinator. The list constructor puts a navigation bar on each dialog: a left arrow, an
 * "n/total" label and a right arrow. An arrow disposes the visible dialog, moves the shared
 * currentIndex by one and shows the dialog at the new position through showDialog, which resets an
 * out-of-range index to 0.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicArrowButton;

public class CommonMultiDialog<C extends CommonDialog> extends JDialog {

    private static final long serialVersionUID = 2109531960161807732L;

    /**
     * Stays null when the three-argument constructor is used, so showDialog then does nothing.
     */
    private List<C> commonDialogs;

    private int currentIndex;

    public CommonMultiDialog(Window parent, String title, Dialog.ModalityType modalityType) {
        super(parent, title, modalityType);
    }

    public CommonMultiDialog(Window parent, String title, Dialog.ModalityType modalityType, List<C> commonDialogs) {
        this(parent, title, modalityType);
        try {
            // A read failure is rethrown unchecked, so construction fails rather than going on
            // without an icon.
            setIconImage(ImageIO.read(CommonMultiDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        this.commonDialogs = commonDialogs;
        // Each dialog gets its bar once, here; with an empty list none are added.
        addControlPanels();
    }

    public void showDialog() {
        if (commonDialogs == null || commonDialogs.isEmpty()) {
            return;
        }
        // An out-of-range index restarts at the first dialog instead of throwing.
        if (currentIndex < 0 || currentIndex > commonDialogs.size() - 1) {
            currentIndex = 0;
        }
        commonDialogs.get(currentIndex).setVisible(true);
    }

    private void addControlPanels() {
        int index = 0;
        for (C commonDialg : commonDialogs) {
            // The bar's position in the list fixes its label and which arrows are enabled.
            commonDialg.add(createControlPanel(index++), BorderLayout.PAGE_START);
        }
    }

    private JPanel createControlPanel(int index) {
        JPanel controlPanel = new JPanel(new FlowLayout());
        BasicArrowButton leftButton = new BasicArrowButton(BasicArrowButton.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextDialog(-1);
            }
        });
        // The first dialog has no predecessor, so its left arrow is disabled.
        if (index < 1) {
            leftButton.setEnabled(false);
        }
        controlPanel.add(leftButton);
        // The integers are added before concatenation, so index 0 of 3 gives "1/3".
        JLabel indexLabel = new JLabel(index + 1 + "/" + commonDialogs.size());
        controlPanel.add(indexLabel);
        BasicArrowButton rightButton = new BasicArrowButton(BasicArrowButton.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rightButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -8946496325538682806L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextDialog(1);
            }
        });
        // With 3 dialogs, index 2 exceeds 1, so only the last dialog's right arrow is disabled.
        if (index > commonDialogs.size() - 2) {
            rightButton.setEnabled(false);
        }
        controlPanel.add(rightButton);
        return controlPanel;

    }

    private void nextDialog(int step) {
        // The current dialog is disposed before the index moves, so only one dialog is showing.
        commonDialogs.get(currentIndex).dispose();
        currentIndex += step;
        showDialog();
    }
}
