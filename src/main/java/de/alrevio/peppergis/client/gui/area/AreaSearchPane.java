/*
 * Concrete search pane that arranges the controls inherited from AbstractAreaSearchPane with a
 * GroupLayout. The controls are the layer combo, from and till date pickers, the interval-only
 * checkbox, the filter and apply/clear buttons, the selection navigation, the filter text and the
 * result table. After layout it initialises the table. A given layer is then selected and locked.
 * Every save and edit hook does nothing or returns null or false, so the pane only searches and
 * selects.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.awt.LayoutManager;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;

public class AreaSearchPane extends AbstractAreaSearchPane
{
    private static final long serialVersionUID = 1L;
    public AreaSearchPane(ModelEnviroment modelEnvironment, LayoutManager layout, JRootPane rootPane, AreaLayerModel preselectedLayer)
    {
        super(modelEnvironment, layout, rootPane, false);

        // Size triples: pref,pref,pref pins a component to its preferred size, and 0,pref,max lets
        // it shrink to zero or stretch without limit.
        final int pref = GroupLayout.PREFERRED_SIZE;
        final int max = Integer.MAX_VALUE;

        JButton backwardButton = createBackwardButton();
        JButton forwardButton = createForwardButton();
        JPanel topButtonPane = createTopButtonPane(getApplyButton(), getClearButton());
        JPanel filterButtonPane = createFilterButtonPane();

        JPanel selectionPane = createSelectionPane(backwardButton, forwardButton);

        GroupLayout gLayout = new GroupLayout(this);
        setLayout(gLayout);
        gLayout.setAutoCreateContainerGaps(true);
        // Horizontally, the top row runs left to right. Its UNRELATED gap can grow from preferred
        // to unlimited width, which pushes the top button pane to the right edge. The selection
        // pane, the filter text and the result table each span the full width below.
        gLayout.setHorizontalGroup(gLayout.createParallelGroup()
                        .addGroup(gLayout.createSequentialGroup()
                                .addComponent(getLayerComboBox(), pref, pref, pref)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(gLayout.createParallelGroup()
                                        .addComponent(getDatePicker(), pref, pref, pref)
                                        .addComponent(getDatePickerTill(), pref, pref, pref)
                                        .addComponent(getChangesInIntervalOnly())
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(filterButtonPane, 0, pref, pref)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED, pref, max)
                                .addComponent(topButtonPane, pref, pref, pref)
                        )
                        .addComponent(selectionPane)
                        .addComponent(getFilterDisplayTextPane(), 0, pref, max)
                        .addComponent(getResultTablePane(), 0, pref, max)
        );
        // Vertically, the top row is a centred parallel group with resizable set to false,
        // followed by the selection pane and the filter text at fixed preferred height. The result
        // table is added without explicit sizes, so it is the one row left to take extra height.
        gLayout.setVerticalGroup(gLayout.createSequentialGroup()
                        .addGroup(gLayout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
                                .addComponent(getLayerComboBox(), pref, pref, pref)
                                .addGroup(gLayout.createSequentialGroup()
                                        .addComponent(getDatePicker(), pref, pref, pref)
                                        .addComponent(getDatePickerTill(), pref, pref, pref)
                                        .addComponent(getChangesInIntervalOnly())
                                )
                                .addComponent(filterButtonPane, pref, pref, pref)

                                .addComponent(topButtonPane, pref, pref, pref)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(selectionPane, pref, pref, pref)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(getFilterDisplayTextPane(), pref, pref, pref)
                        .addComponent(getResultTablePane())
        );

        initTable();

        // Selecting the layer and then disabling the combo keeps the search limited to that layer.
        if(preselectedLayer != null)
        {
            getLayerComboBox().setSelectedItem(preselectedLayer);
            getLayerComboBox().setEnabled(false);
        }
    }

    @Override
    protected String getSaveQuestion()
    {
        return null;
    }

    /**
     * Never saves anything and always reports false.
     */
    @Override
    public boolean save(AreaObjectModel model)
    {
        return false;
    }

    /**
     * Ignores the given model; this pane does not move its selection in response.
     */
    @Override
    public void setSelectionFocus(AreaObjectModel model)
    {
    }

    @Override
    protected void clearPanes()
    {
    }

    @Override
    protected String getAdaptionTransactionMessage(AreaObjectModel model)
    {
        return null;
    }

    @Override
    protected void adaptValuesToModel(AreaObjectModel model, Object params)
    {
    }

    @Override
    protected void tidyUpInternal()
    {

    }

    @Override
    protected void setSaveButtonEnabled(boolean enabled)
    {
    }
}
