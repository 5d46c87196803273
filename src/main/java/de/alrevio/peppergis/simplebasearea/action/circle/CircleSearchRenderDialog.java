/*
 * Builds a modeless dialog with one row for each colour in
 * AreaLayerRendererCircleSearchResult.COLORS. Each row has a checkbox, a renderer preview and a
 * mark button, and all of them start hidden. setCount later reveals the first rows and labels
 * their checkboxes from a header list. Ticking a checkbox calls setEnabled on the result renderer
 * for that row's index and enables or disables the row's mark button. The mark button passes the
 * same index to markAreas. The three lists are index-aligned with COLORS, so position i in every
 * list refers to the same colour.
 */
package de.alrevio.peppergis.simplebasearea.action.circle;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.PolygonRendererPreviewPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.navigator.RendererOverviewDialog;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRendererCircleSearchResult;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class CircleSearchRenderDialog extends JDialog {

    private static final long serialVersionUID = -7696404489132861147L;

    /**
     * One checkbox per COLORS entry, and its list position is the index passed to setEnabled.
     */
    private List<JCheckBox> boxes;

    private List<JButton> markButtons;

    /**
     * Previews built from createRenderer for each colour, in COLORS order.
     */
    private List<PolygonRendererPreviewPane<RendererProperties>> rendererPanes;

    private AreaLayerRendererCircleSearchResult areaLayerRendererCircleSearchResult;

    /**
     * The whole grid is built here, so setCount can be called on any constructed dialog.
     */
    public CircleSearchRenderDialog(Component parent, AreaLayerRendererCircleSearchResult areaLayerRendererCircleSearchResult) {
        super(SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.area.perimeterSearch"), Dialog.ModalityType.MODELESS);
        // If the icon cannot be read, the IOException is rethrown unchecked and construction
        // fails.
        try {
            setIconImage(ImageIO.read(RendererOverviewDialog.class.getResourceAsStream("/images/pepper.png")));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        this.areaLayerRendererCircleSearchResult = areaLayerRendererCircleSearchResult;
        buildLayout();
    }

    private void buildLayout() {
        getContentPane().setLayout(new BorderLayout());

        JPanel boxPanel = new JPanel(new SpringLayout());
        // COLORS.length sizes all three lists and also sets the number of grid rows below.
        boxes = new ArrayList<>(AreaLayerRendererCircleSearchResult.COLORS.length);
        rendererPanes = new ArrayList<>(AreaLayerRendererCircleSearchResult.COLORS.length);
        markButtons = new ArrayList<>(AreaLayerRendererCircleSearchResult.COLORS.length);
        int i = 0;
        for (Color color: AreaLayerRendererCircleSearchResult.COLORS) {
            JCheckBox box = new JCheckBox();
            box.setSelected(true);
            // Every row starts hidden and selected, and setCount decides which rows are shown.
            box.setVisible(false);
            box.addActionListener(new BoxActionListener(i, box));
            this.boxes.add(box);
            boxPanel.add(box);
            // The raw Renderer cast lets the colour's renderer be used as a polygon renderer over
            // RendererProperties in the preview pane.
            @SuppressWarnings({"unchecked", "rawtypes"})
            Renderer<RendererProperties, ImmutablePolygon, ?> renderer = (Renderer) AreaLayerRendererCircleSearchResult
                    .createRenderer(color);
            PolygonRendererPreviewPane<RendererProperties> rendererPreViewPane = new PolygonRendererPreviewPane<>(renderer);
            rendererPreViewPane.setVisible(false);
            this.rendererPanes.add(rendererPreViewPane);
            boxPanel.add(rendererPreViewPane);
            JButton button = new JButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.markAreas"));
            button.setVisible(false);
            button.addActionListener(new MarkActionListener(i));
            this.markButtons.add(button);
            boxPanel.add(button);
            i++;
        }
        // Lays the panel out as COLORS.length rows by three columns with 10-pixel margins and
        // gaps. This lines up only because each loop pass above adds box, pane and button in that
        // order.
        SpringUtilities.makeCompactGrid(boxPanel,
                AreaLayerRendererCircleSearchResult.COLORS.length, 3,
                10, 10, // initX, initY
                10, 10); // xPad, yPad
        getContentPane().add(boxPanel, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // Close only disposes the dialog and leaves the enabled flags in the result renderer as
        // they are.
        buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close")) {
            private static final long serialVersionUID = 4353722279617191141L;

            @Override
            public void actionPerformed(ActionEvent e) {
                CircleSearchRenderDialog.this.dispose();
            }
        }), BorderLayout.EAST);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Keeps the row index and its checkbox so the listener can read the new selection state when
     * it fires.
     */
    private class BoxActionListener implements ActionListener {

        private int index;

        private JCheckBox box;

        public BoxActionListener(int index, JCheckBox box) {
            this.index = index;
            this.box = box;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Unticking disables the row in the result renderer and disables its mark button, so
            // that row cannot be marked until it is ticked again.
            boolean enabled = box.isSelected();
            CircleSearchRenderDialog.this.areaLayerRendererCircleSearchResult.setEnabled(index, enabled);
            CircleSearchRenderDialog.this.markButtons.get(index).setEnabled(enabled);
        }

    }

    private class MarkActionListener implements ActionListener {

        private int index;

        public MarkActionListener(int index) {
            this.index = index;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Marking is left to the result renderer, selected by row index.
            CircleSearchRenderDialog.this.areaLayerRendererCircleSearchResult.markAreas(index);
        }

    }

    /**
     * Shows the first headers.size() rows and hides the rest, labelling visible checkboxes with
     * the headers in order. For example, with three colours and headers [A, B], rows 0 and 1 show
     * with texts A and B, and row 2 is hidden with an empty text. Headers beyond the number of
     * colours are ignored. Checkbox selection is not reset.
     */
    public void setCount(List<String> headers) {
        int size = headers.size();
        int i = 0;
        Iterator<String> hIter = headers.iterator();
        for (JCheckBox box: this.boxes) {
            box.setVisible(i < size);
            // Once the header iterator runs out, the remaining hidden checkboxes get an empty
            // label.
            String header = "";
            if (hIter.hasNext()) {
                header = hIter.next();
            }
            box.setText(header);
            i++;
        }
        i = 0;
        for (PolygonRendererPreviewPane<RendererProperties> polygonRendererPreviewPane: this.rendererPanes) {
            polygonRendererPreviewPane.setVisible(i < size);
            i++;
        }
        i = 0;
        for (JButton button: this.markButtons) {
            button.setVisible(i < size);
            i++;
        }
    }
}
