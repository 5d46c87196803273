/*
 * Edits the sort-volume scaling rows of a wage parameter. Each row shows minimum volume, maximum
 * volume and piece time in text fields bound directly to a SortVolumeScalingModel. setModel loads
 * the rows, and the + and - buttons add a new row or drop the last one in both the wage parameter
 * and the list. Every change ends in fillData, which rebuilds the visible box and repacks the
 * enclosing window. Rows are re-sorted by minimum volume each time one is added, and a
 * non-editable pane disables the buttons and makes the fields read-only.
 */
package de.alrevio.peppergis.client.wage;

import de.alrevio.peppergis.client.model.wage.SortVolumeScalingModel;
import de.alrevio.peppergis.client.model.wage.SortVolumeScalingModelImpl;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class SortVolumeScalingPane extends JPanel {
    private static final long serialVersionUID = 495462878254023654L;

    private WageParameterModel wageParameter;
    /**
     * Pairs each scaling model with the row panel that edits it; list order is the display order.
     */
    private List<Tupel<SortVolumeScalingModel, SubPane>> tupelList;
    private Box scallingBox;
    private Component parent;
    private boolean editable;

    /**
     * The list must exist before initialize runs, because initialize calls fillData, which
     * iterates it; the preferred size is 300 by 200.
     */
    public SortVolumeScalingPane(Component parent, boolean editable) {
        super(new BorderLayout());
        super.setPreferredSize(new Dimension(300, 200));
        this.parent = parent;
        this.editable = editable;
        // Each successful add re-sorts the whole list by minimum volume, counting null as 0. Clear
        // and remove do not sort, and editing a minimum in a row does not reorder the list until
        // the next add.
        tupelList = new ArrayList<Tupel<SortVolumeScalingModel, SubPane>>() {
            private static final long serialVersionUID = 6293707780561449148L;

            @Override
            public boolean add(Tupel<SortVolumeScalingModel, SubPane> e) {
                boolean b = super.add(e);
                if (b) {
                    Collections
                            .sort(this,
                                    new Comparator<Tupel<SortVolumeScalingModel, SubPane>>() {
                                        @Override
                                        public int compare(
                                                Tupel<SortVolumeScalingModel, SubPane> o1,
                                                Tupel<SortVolumeScalingModel, SubPane> o2) {
                                            // For example, rows with minimums null, 500 and 200
                                            // are ordered null (taken as 0), 200, 500.
                                            Integer minVolume1 = o1
                                                    .getElement1()
                                                    .getMinVolume() == null ? 0
                                                    : o1.getElement1()
                                                            .getMinVolume();
                                            Integer minVolume2 = o2
                                                    .getElement1()
                                                    .getMinVolume() == null ? 0
                                                    : o2.getElement1()
                                                            .getMinVolume();
                                            return minVolume1
                                                    .compareTo(minVolume2);
                                        }
                                    });
                }
                return b;
            }
        };

        initialize();
    }

    /**
     * Builds the layout once: the box sits at the top of an inner panel inside a scroll pane, with
     * a one-row grid holding the two buttons below.
     */
    private void initialize() {
        scallingBox = Box.createVerticalBox();

        fillData();

        JPanel pane = new JPanel(new BorderLayout());
        pane.add(scallingBox, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(pane);

        super.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel(new GridLayout(1, 2));

        JButton addButton = new JButton(new AbstractAction() {
            
            private static final long serialVersionUID = -1120541285990896045L;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing until setModel has supplied a wage parameter.
                if (wageParameter != null) {
                    SortVolumeScalingModel newModel = new SortVolumeScalingModelImpl();
                    // New rows start at 1000 to 1000 with piece time 0, and the add then sorts
                    // them among the existing rows by that minimum of 1000.
                    newModel.setMinVolume(1000);
                    newModel.setMaxVolume(1000);
                    newModel.setPieceTime(0d);
                    wageParameter.addSortVolumeScaling(newModel);
                    tupelList.add(new Tupel<SortVolumeScalingModel, SubPane>(
                            newModel, new SubPane(newModel)));
                    fillData();
                }
            }
        });

        addButton.setText("+");
        addButton.setBorder(BorderFactory.createEmptyBorder());
        addButton.setEnabled(editable);
        buttonPane.add(addButton);

        JButton removeButton = new JButton(new AbstractAction() {
            
            private static final long serialVersionUID = 5618093758838171047L;
            
            @Override
            public void actionPerformed(ActionEvent e) {
                List<Tupel<SortVolumeScalingModel, SubPane>> list = tupelList;
                if (!list.isEmpty()) {
                    // Removes the last row in list order, which is the one with the highest
                    // minimum as of the last sort. It then detaches that model from the wage
                    // parameter and deletes it.
                    Tupel<SortVolumeScalingModel, SubPane> last = list
                            .remove(list.size() - 1);
                    wageParameter.removeSortVolumeScaling(last.getElement1());
                    last.getElement1().delete();
                    fillData();
                }
            }
        });
        removeButton.setText("-");
        removeButton.setBorder(BorderFactory.createEmptyBorder());
        removeButton.setEnabled(editable);
        buttonPane.add(removeButton);

        super.add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * Replaces all rows with fresh panels for the wage parameter's scalings, adding each in turn
     * so the list comes out sorted; the argument must not be null, since its scalings are read
     * directly.
     */
    public void setModel(WageParameterModel wageParameter) {
        this.wageParameter = wageParameter;
        tupelList.clear();
        for (SortVolumeScalingModel scaling : wageParameter
                .iterableSortVolumeScalings()) {
            tupelList.add(new Tupel<SortVolumeScalingModel, SubPane>(scaling,
                    new SubPane(scaling)));
        }

        fillData();
    }

    /**
     * Rebuilds the box from tupelList, so it must be called after every list change for that
     * change to show.
     */
    private void fillData() {
        scallingBox.removeAll();
        for (Tupel<SortVolumeScalingModel, SubPane> tupel : tupelList) {
            scallingBox.add(tupel.getElement2());
        }

        //Übrigen leeren Platz auffüllen
        if (tupelList.size() < 5) {
            // The bound is evaluated on each pass, but the list size does not change in the loop.
            // For example, two rows get three blank labels, and five or more rows get none.
            for (int i = 0; i < 5 - tupelList.size(); i++) {
                scallingBox.add(new JLabel(" "));
            }
        }
        // Repacks the window holding the parent component, if there is one, so it resizes to the
        // changed row count.
        Window window = SwingUtils.findWindowParent(parent);
        if (window != null) {
            window.pack();
        }
    }

    /**
     * One editing row for a single scaling model. The text fields write straight into that model,
     * so edits land in the wage parameter's scaling objects with no separate save step here.
     */
    private class SubPane extends JPanel {
        private static final long serialVersionUID = 8410277774060088374L;

        public SubPane(final SortVolumeScalingModel scaling) {
            initializeSubPane(scaling);
        }

        private void initializeSubPane(final SortVolumeScalingModel scaling) {

            final JTextField min = new JTextField(5);
            min.setText(scaling.getMinVolume() == null ? "" : scaling
                    .getMinVolume().toString());
            super.add(min);

            super.add(new JLabel(" - "));

            final JTextField max = new JTextField(5);
            max.setText(scaling.getMaxVolume() == null ? "" : scaling
                    .getMaxVolume().toString());
            super.add(max);

            super.add(new JLabel(" ==> "));

            final JTextField time = new JTextField(5);
            // Piece time is shown through ClientFormUtil.getNumberString, while rollback below
            // writes Double.toString, so restored text may be formatted differently.
            time.setText(scaling.getPieceTime() == null ? "" : ClientFormUtil
                    .getNumberString(scaling.getPieceTime()));
            super.add(time);

            if (editable) {

                // Every document change parses the text: blank stores null, and a number is stored
                // at once. A parse failure leaves the model unchanged and sets errorMessage;
                // rollback shows that message and rewrites the field from the model's current
                // value. The max and time listeners follow the same scheme.
                min.getDocument().addDocumentListener(
                        new AbstractDocumentListener() {
                            @Override
                            protected void handleChange() {
                                try {
                                    scaling
                                            .setMinVolume(StringUtil
                                                    .isBlank(min.getText()) ? null
                                                    : Integer.parseInt(min
                                                            .getText()));
                                } catch (Exception e) {
                                    errorMessage = "Bitte eine Zahl geben.";
                                }
                            }

                            @Override
                            protected void rollback() {
                                // The dialog's answer is not read, so the field is restored
                                // whichever button is pressed.
                                JOptionPane.showConfirmDialog(
                                        SortVolumeScalingPane.this,
                                        errorMessage, "",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE);
                                Integer minVolume = scaling.getMinVolume();
                                min.setText(minVolume == null ? "" : minVolume
                                        .toString());
                            }
                        });

                max.getDocument().addDocumentListener(
                        new AbstractDocumentListener() {
                            @Override
                            protected void handleChange() {
                                try {
                                    scaling
                                            .setMaxVolume(StringUtil
                                                    .isBlank(max.getText()) ? null
                                                    : Integer.parseInt(max
                                                            .getText()));
                                } catch (Exception e) {
                                    errorMessage = "Bitte eine Zahl geben.";
                                }
                            }

                            @Override
                            protected void rollback() {
                                JOptionPane.showConfirmDialog(
                                        SortVolumeScalingPane.this,
                                        errorMessage, "",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE);
                                Integer maxVolume = scaling.getMaxVolume();
                                max.setText(maxVolume == null ? "" : maxVolume
                                        .toString());
                            }
                        });

                time.getDocument().addDocumentListener(
                        new AbstractDocumentListener() {
                            @Override
                            protected void handleChange() {
                                try {
                                    // Commas become dots so that "1,5" parses as 1.5; the blank
                                    // check uses the unmodified text.
                                    String text = time.getText().replaceAll(
                                            ",", ".");
                                    scaling.setPieceTime(StringUtil
                                            .isBlank(time.getText()) ? null
                                            : Double.parseDouble(text));
                                } catch (Exception e) {
                                    errorMessage = "Bitte eine Zahl geben.";
                                }
                            }

                            @Override
                            protected void rollback() {
                                JOptionPane.showConfirmDialog(
                                        SortVolumeScalingPane.this,
                                        errorMessage, "",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE);
                                Double pieceTime = scaling.getPieceTime();
                                time.setText(pieceTime == null ? "" : pieceTime
                                        .toString());
                            }
                        });
            } else {
                // Read-only rows get no listeners, so the models are never changed from here.
                min.setEditable(false);
                max.setEditable(false);
                time.setEditable(false);
            }
        }
    }

}
