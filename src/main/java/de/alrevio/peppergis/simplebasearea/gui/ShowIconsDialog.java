/*
 * Opens a fixed-size dialog showing ten map-marker images, red and blue variants at five sizes
 * from 24 to 128 pixels, in a five-by-two grid above a row of two buttons. The constructor builds
 * the layout and shows the dialog at once, so creating an instance is enough to display it, as
 * main does. Closing the window or pressing the cancel button disposes it.
 */
package de.alrevio.peppergis.simplebasearea.gui;

import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ShowIconsDialog
    extends JDialog {
    private static final long serialVersionUID = 2422463727263380921L;
    private final JPanel contentPanel = new JPanel();
    /**
     * Classpath resource paths, one per grid cell, added in pairs so that each size's red and blue
     * markers share one grid row.
     */
    private ArrayList<String> iconsList = new ArrayList<String>();

    public ShowIconsDialog() {
        buildLayout();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    private void buildLayout() {
        setSize(new Dimension(260, 680));
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        // GridLayout fills row by row, so five rows of two cells hold exactly the ten images.
        JPanel iconsPanel = new JPanel(new GridLayout(5, 2));
        iconsList.add("/images/24x24/MapMarker_Marker_Inside_Red.png");
        iconsList.add("/images/24x24/MapMarker_Marker_Outside_Blue.png");
        iconsList.add("/images/32x32/MapMarker_Marker_Inside_Red.png");
        iconsList.add("/images/32x32/MapMarker_Marker_Outside_Blue.png");
        iconsList.add("/images/48x48/MapMarker_Marker_Inside_Red.png");
        iconsList.add("/images/48x48/MapMarker_Marker_Outside_Blue.png");
        iconsList.add("/images/64x64/MapMarker_Marker_Inside_Red.png");
        iconsList.add("/images/64x64/MapMarker_Marker_Outside_Blue.png");
        iconsList.add("/images/128x128/MapMarker_Marker_Inside_Red.png");
        iconsList.add("/images/128x128/MapMarker_Marker_Outside_Blue.png");
        for (String icon : iconsList) {
            JLabel lbl = new JLabel();
            // Each path is resolved through this class's getResource; a missing resource yields a
            // null URL, which the ImageIcon constructor does not accept.
            lbl.setIcon(new ImageIcon(new ImageIcon(getClass().getResource(icon)).getImage()));
            lbl.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                }
            });
            iconsPanel.add(lbl);
        }
        JPanel buttonPanel = new JPanel(new SpringLayout());
        JButton okButton = new JButton();
        okButton.setAction(new AbstractAction("Übernehmen") {
            private static final long serialVersionUID = -1229503496976944774L;

            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        JButton cancelButton = new JButton();
        cancelButton.setAction(new AbstractAction("Abbrechen") {
            private static final long serialVersionUID = -3921311805351225295L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Disposing releases the dialog's window resources, matching the DISPOSE_ON_CLOSE
                // behaviour of the window's close box.
                dispose();
            }
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        // Lays the two buttons out as one row of two columns, with 5-pixel initial offsets and
        // 5-pixel gaps between cells.
        SpringUtilities.makeCompactGrid(buttonPanel, 1, 2, 5, 5, 5, 5);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.add(iconsPanel, BorderLayout.CENTER);
    }

    public static void main(String[] args) {
        new ShowIconsDialog();
    }
}
