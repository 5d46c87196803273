/*
 * Builds a bordered, left-to-right toolbar for a location view. It holds optional X/Y spinners
 * with a WGS84/Mercator format choice, a search button, an optional update button and three
 * colour-coded segment toggles. Subclasses supply update() and the two doAfterCoordinateFound
 * overloads: the search action calls both overloads when it finds a point, and the update button
 * calls update(). The spinners and the combo box are reachable only through the getters, and they
 * stay null when the panel is built without coordinates.
 */
package de.alrevio.peppergis.client.gui.location;

import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AbstractControlPanel extends JPanel {

    private static final long serialVersionUID = -5884632411138237690L;

    /**
     * Null unless the panel was built with withCoordinates; the same holds for ySpinner and
     * coordinateFormat, so their getters can return null.
     */
    private JSpinner xSpinner;

    private JSpinner ySpinner;

    private SearchLocationAction searchLocationAction;

    private JComboBox<String> coordinateFormat;

    /**
     * Shorthand that passes true for the last two arguments, so the coordinate controls are shown
     * and the segment toggles, if shown, are mutually exclusive.
     */
    public AbstractControlPanel(
            final NavigatorPanel navigatorPanel,
            final ModelEnviroment modelEnvironment,
            final AbstractToggleAction showMotorSegmentAction,
            final AbstractToggleAction showBikeSegmentAction,
            final AbstractToggleAction showFootSegmentAction,
            final boolean withSearchRendering,
            boolean routeSegmentEditable
            ) {
        this(navigatorPanel, modelEnvironment, showMotorSegmentAction, showBikeSegmentAction, showFootSegmentAction,
                withSearchRendering, routeSegmentEditable, true, true);
    }

    /**
     * withCoordinates controls the spinners, the format combo box and the update button together;
     * routeSegmentEditable decides whether the three toggles are added at all, and
     * segmentVisibilityMutuallyExclusive only matters when they are.
     */
    public AbstractControlPanel(
            final NavigatorPanel navigatorPanel,
            final ModelEnviroment modelEnvironment,
            final AbstractToggleAction showMotorSegmentAction,
            final AbstractToggleAction showBikeSegmentAction,
            final AbstractToggleAction showFootSegmentAction,
            final boolean withSearchRendering,
            boolean routeSegmentEditable,
            boolean segmentVisibilityMutuallyExclusive,
            boolean withCoordinates
            ) {

        super(new FlowLayout());

        if (withCoordinates) {
            JLabel locationXLabel = new JLabel("X ");
            this.add(locationXLabel);

            // Both spinners start at 0.0, step by 0.001 and are bounded to the 32-bit int range
            // written as doubles.
            xSpinner = new JSpinner(new SpinnerNumberModel(0.0, -2.147483648E09, 2.147483647E09, 0.001));
            // The pattern groups thousands and shows at most six fraction digits, so
            // 1234567.1234567 is displayed as 1,234,567.123457.
            JComponent editorX = new JSpinner.NumberEditor(xSpinner, "###,###,##0.######");
            xSpinner.setEditor(editorX);

            // A fixed preferred size keeps both fields the same width in the FlowLayout regardless
            // of how long the value is.
            xSpinner.setPreferredSize(new Dimension(100, 25));
            this.add(xSpinner);

            JLabel locationYLabel = new JLabel("Y ");
            this.add(locationYLabel);

            ySpinner = new JSpinner(new SpinnerNumberModel(0.0, -2.147483648E09, 2.147483647E09, 0.001));
            JComponent editorY = new JSpinner.NumberEditor(ySpinner, "###,###,##0.######");
            ySpinner.setEditor(editorY);

            ySpinner.setPreferredSize(new Dimension(100, 25));
            this.add(ySpinner);

            // The combo box items are the resolved display strings, not the message keys, so code
            // reading getCoordinateFormat() must compare against the resolved names; WGS84 is
            // preselected.
            String wgs84 = ModelEnviroment.getMessageResolver().resolveMessage(
                    "gis.coordinate_factory.Wgs84.name");
            String mercator = ModelEnviroment.getMessageResolver().resolveMessage(
                    "gis.coordinate_factory.Mercator.name");
            coordinateFormat = new JComboBox<>(new String[]{wgs84, mercator});
            coordinateFormat.setSelectedItem(wgs84);
            add(coordinateFormat);
        }

        // The anonymous subclass lets the base action finish its own handling before handing the
        // result to this panel's abstract callbacks.
        searchLocationAction = new SearchLocationAction(this, navigatorPanel, modelEnvironment,
                withSearchRendering, true) {
            private static final long serialVersionUID = -7167342319551497603L;

            @Override
            protected void doAfterFindingCoordinate(ImmutablePoint coordinate) {
                super.doAfterFindingCoordinate(coordinate);
                // The point goes first to the ImmutablePoint overload; the action's
                // getCoordinate() result is then passed to the Coordinate overload.
                AbstractControlPanel.this.doAfterCoordinateFound(coordinate);
                AbstractControlPanel.this.doAfterCoordinateFound(getCoordinate());
            }

            @Override
            protected void dofurtherSetup(LogisticLocationDto<Long> dto) {
                super.dofurtherSetup(dto);
                // Runs after the base setup and sets geomWanted to true on the query dto.
                dto.setGeomWanted(true);
            }
        };
        this.add(new JButton(searchLocationAction));

        if (withCoordinates) {
            // Only built with coordinates; it does nothing but delegate to the subclass's
            // update().
            JButton updateButton = new JButton(new AbstractAction(
                    ModelEnviroment.getMessageResolver().resolveMessage("gui.route.update")) {

                private static final long serialVersionUID = 5063782018133441114L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    update();
                }
            });
            this.add(updateButton);
        }

        // The toggles are always created and coloured with their segment type's colour constant,
        // even when they are not added below.
        JToggleButton showMotorSegmentButton = new JToggleButton(showMotorSegmentAction);
        showMotorSegmentButton.setForeground(PeppergisConstants.MOTOR_SEGMENT_COLOR);

        JToggleButton showFootSegmentButton = new JToggleButton(showFootSegmentAction);
        showFootSegmentButton.setForeground(PeppergisConstants.FOOT_SEGMENT_COLOR);

        JToggleButton showBikeSegmentButton = new JToggleButton(showBikeSegmentAction);
        showBikeSegmentButton.setForeground(PeppergisConstants.BIKE_SEGMENT_COLOR);

        // Without routeSegmentEditable none of the three toggles is added to the panel.
        if (routeSegmentEditable) {
            add(showMotorSegmentButton);
            add(showFootSegmentButton);
            add(showBikeSegmentButton);
            // A ButtonGroup allows at most one of the three toggles to be selected, so selecting
            // one segment type deselects whichever was selected before.
            if (segmentVisibilityMutuallyExclusive) {
                ButtonGroup buttonGroup = new ButtonGroup();
                buttonGroup.add(showMotorSegmentButton);
                buttonGroup.add(showFootSegmentButton);
                buttonGroup.add(showBikeSegmentButton);
            }
        }
        setBorder(BorderFactory.createLineBorder(Color.black));
    }

    /**
     * Invoked by the update button, which exists only when the panel shows coordinates.
     */
    public abstract void update();

    /**
     * Called from the search action after a point is found, before the Coordinate overload below.
     */
    protected abstract void doAfterCoordinateFound(ImmutablePoint coordinate);

    protected abstract void doAfterCoordinateFound(Coordinate coordinate);

    public JSpinner getxSpinner() {
        return xSpinner;
    }

    public JSpinner getySpinner() {
        return ySpinner;
    }

    public SearchLocationAction getSearchLocationAction() {
        return searchLocationAction;
    }

    public JComboBox<String> getCoordinateFormat() {
        return coordinateFormat;
    }
}
