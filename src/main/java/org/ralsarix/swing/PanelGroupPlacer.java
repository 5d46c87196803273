/*
 * Lays out labelled form fields in a Swing container with GroupLayout and creates the JLabels from
 * the given strings. The flat form builds one label column and one component column, with one row
 * per component. The grid form places rows of label and component pairs side by side and fills
 * cells beyond a shorter row's end with blank placeholder labels. Both forms replace the
 * container's layout and turn on automatic gaps.
 */
package org.ralsarix.swing;

import java.awt.Container;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelGroupPlacer {

    /**
     * Creates one label per component. Missing labels become a blank JLabel and extra labels are
     * ignored; for example, three components with labels A and B give A, B and a blank.
     */
    public static void createGroup(Container panel, JComponent[] components, String[] labels) {
        JLabel[] labelObjects = new JLabel[components.length];
        for (int i = 0; i < components.length; i++) {
            if (labels.length > i) {
                labelObjects[i] = new JLabel(labels[i]);
            } else {
                labelObjects[i] = new JLabel(" ");
            }
        }

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();

        // one column of labels, followed by one column of components
        GroupLayout.ParallelGroup group = layout.createParallelGroup();
        for (JLabel label : labelObjects) {
            group = group.addComponent(label);
        }
        hGroup.addGroup(group);

        group = layout.createParallelGroup();
        for (JComponent component : components) {
            group = group.addComponent(component);
        }
        hGroup.addGroup(group);

        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

        // Each row centres its label and component against each other.
        for (int i = 0; i < components.length; i++) {
            vGroup = vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(labelObjects[i]).addComponent(components[i]));
        }
        layout.setVerticalGroup(vGroup);

    }

    /**
     * The column count is the longest row's length. For rows of lengths 3 and 1 this gives three
     * label and component column pairs, and the second row is padded with four placeholders.
     */
    public static void createGroup(JPanel panel, JComponent[][] components, String[][] labels) {
        JLabel[][] labelObjects = new JLabel[components.length][];
        int maxWidth = 0;
        for (int i = 0; i < components.length; i++) {
            labelObjects[i] = new JLabel[components[i].length];
            maxWidth = Math.max(maxWidth, components[i].length);
            for (int j = 0; j < components[i].length; j++) {
                if (labels.length > i && labels[i].length > j) {
                    labelObjects[i][j] = new JLabel(labels[i][j]);
                } else {
                    labelObjects[i][j] = new JLabel(" ");
                }
            }

        }
        // Each column has two slots: the label at 2j and the component at 2j+1. Placeholders are
        // kept here so the same JLabel goes into both the horizontal and the vertical group, as
        // GroupLayout requires every component to appear in both.
        JLabel[][] placeholders = new JLabel[components.length][2 * maxWidth];

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();

        for (int j = 0; j < maxWidth; j++) {

            // label column and component column for position j; shorter rows get empty placeholders
            GroupLayout.ParallelGroup group = layout.createParallelGroup();
            for (int i = 0; i < components.length; i++) {
                if (components[i].length > j) {
                    group = group.addComponent(labelObjects[i][j]);
                } else {
                    group = group.addComponent(placeholder(placeholders, i, 2 * j));
                }
            }
            hGroup.addGroup(group);

            group = layout.createParallelGroup();
            for (int i = 0; i < components.length; i++) {
                JComponent[] component = components[i];
                if (component.length > j) {
                    group = group.addComponent(component[j]);
                } else {
                    group = group.addComponent(placeholder(placeholders, i, 2 * j + 1));
                }
            }
            hGroup.addGroup(group);
        }

        layout.setHorizontalGroup(hGroup);

        GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();

        for (int i = 0; i < components.length; i++) {
            // All cells of a row share one baseline across every column.
            GroupLayout.ParallelGroup group = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            for (int j = 0; j < maxWidth; j++) {
                if (components[i].length > j) {
                    group.addComponent(labelObjects[i][j]).addComponent(components[i][j]);
                } else {
                    group.addComponent(placeholder(placeholders, i, 2 * j))
                            .addComponent(placeholder(placeholders, i, 2 * j + 1));
                }
            }
            vGroup.addGroup(group);
        }
        layout.setVerticalGroup(vGroup);
    }

    /**
     * Creates a row's placeholder on the first request and returns the cached one afterwards.
     */
    private static JLabel placeholder(JLabel[][] placeholders, int i, int k) {
        if (placeholders[i][k] == null) {
            placeholders[i][k] = new JLabel("");
        }
        return placeholders[i][k];
    }

}
