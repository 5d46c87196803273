/*
 * Shows one segment of a list in a modal dialog whose edits run inside an undo transaction.
 * Showing the dialog starts the transaction; OK writes the pane's status into the segment and
 * finishes the transaction under a label ending in the segment's import reference, while cancel
 * rolls it back. When there is more than one segment, arrow buttons step through the list with
 * wrap-around and reuse the same pane for each segment. Each step also updates the "n/total"
 * label.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class SegmentDialog extends CommonDialog {

    private static final long serialVersionUID = 4350017100416954345L;
    private List<SegmentModel> segments;
    private int currentIndex = 0;
    /**
     * Supplies the undo manager shared by setVisible, the OK action and cancel.
     */
    private ModelEnviroment modelEnviroment;
    /**
     * Built in getMainComponent and reused afterwards; the OK action, nextSegment and setEnabled
     * all act on this instance.
     */
    private BasicSegmentPane basicSegmentPane;
    /**
     * Exists only when the control panel is built, which happens only for more than one segment.
     */
    private JLabel indexLabel;

    public SegmentDialog(Window parent, List<SegmentModel> segments, ModelEnviroment modelEnviroment) {

        super(parent, "", Dialog.ModalityType.APPLICATION_MODAL);
        this.segments = segments;
        this.modelEnviroment = modelEnviroment;
        buildLayout();
        // A single segment gets no arrow buttons and no index label.
        if (this.segments.size() > 1) {
            add(createControlPanel(), BorderLayout.PAGE_START);
        }
    }

    @Override
    public void setVisible(boolean visible) {

        // Needs at least one segment, because the title is always read from
        // segments.get(currentIndex). Hiding also repacks and recenters the dialog, but hiding
        // starts no transaction.
        super.setTitle(String.valueOf(segments.get(currentIndex).getIdImportRef()));

        pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        SwingUtils.centerDialog(this, this.getParent());
        // An undo transaction is started only when the dialog is shown. OK finishes it; cancel
        // and closing by X roll it back.
        if (visible) {
            modelEnviroment.getUndoManager().startTransaction();
        }
        super.setVisible(visible);
    }

    @Override
    protected Action getCancelAction() {
        return new AbstractAction(
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel")) {

            private static final long serialVersionUID = 4578396289778907053L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Rolls back the transaction begun in setVisible before the window is disposed.
                cancel();
                dispose();

            }

        };
    }

    @Override
    protected boolean cancel() {
        modelEnviroment.getUndoManager().rollbackTransaction();
        return true;
    }

    @Override
    protected Component getMainComponent() {
        SegmentModel segment = segments.get(currentIndex);
        // The second argument is passed as false; the pane is kept in a field so navigation can
        // swap its segment instead of building a new pane.
        basicSegmentPane = new BasicSegmentPane(segment, false);
        return basicSegmentPane;
    }

    @Override
    protected Action getOkAction() {
        return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

            private static final long serialVersionUID = -8276826685540448350L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the pane's edited status into the segment before the transaction is
                // finished, so the change falls inside it.
                basicSegmentPane.updateSegmentStatus();
                Long osmId = segments.get(currentIndex).getIdImportRef();

                modelEnviroment.getUndoManager()
                        .finishTransaction(
                                ModelEnviroment.getMessageResolver()
                                .resolveMessage("messages.default.update")
                                        + " - " + String.valueOf(osmId));

                dispose();

            }

        };
    }

    private JPanel createControlPanel() {
        // Sets a provisional title; setVisible sets it again from the current segment.
        setTitle(String.valueOf(segments.get(currentIndex).getIdImportRef()));
        JPanel controlPanel = new JPanel(new FlowLayout());
        BasicArrowButton leftButton = new BasicArrowButton(SwingConstants.WEST);
        leftButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        leftButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -3518442307029297627L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextSegment(-1);
            }

        });
        controlPanel.add(leftButton);
        indexLabel = new JLabel((currentIndex + 1) + "/" + segments.size());
        controlPanel.add(indexLabel);

        BasicArrowButton rightButton = new BasicArrowButton(SwingConstants.EAST);
        rightButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        rightButton.setAction(new AbstractAction() {

            private static final long serialVersionUID = -5004252883187583290L;

            @Override
            public void actionPerformed(ActionEvent e) {
                nextSegment(1);
            }

        });

        controlPanel.add(rightButton);
        return controlPanel;
    }

    private void nextSegment(int step) {
        // With 3 segments, stepping +1 from index 2 gives 3, which wraps to 0; stepping -1 from
        // index 0 gives -1, which wraps to 2.
        currentIndex = currentIndex + step;
        // wrap around at both ends
        if (currentIndex < 0) {
            currentIndex = segments.size() - 1;
        } else if (currentIndex > segments.size() - 1) {
            currentIndex = 0;
        }
        // The label is 1-based, so index 0 of 3 shows "1/3".
        indexLabel.setText((currentIndex + 1) + "/" + segments.size());
        basicSegmentPane.setSegment(segments.get(currentIndex));
        basicSegmentPane.repaint(10);
    }

    @Override
    public void setEnabled(boolean b) {
        if (segments != null) {
            super.setEnabled(b);
        }
        // The pane gets the flag even when the dialog itself is left unchanged because segments is
        // null.
        basicSegmentPane.setEnabled(b);

    }

}
