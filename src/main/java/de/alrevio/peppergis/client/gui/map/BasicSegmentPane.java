package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.SegmentModel;
import de.alrevio.peppergis.type.SegmentStatus;
import de.alrevio.peppergis.type.SegmentType;
import de.alrevio.util.swing.SpringUtilities;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * Definition of a simpel JPanel which presents the base information about a
 * segment, like the OSM id, the segment type and the type of means of
 * transport on this street (with checkboxes).
 */
public class BasicSegmentPane extends JPanel {

    private static final long serialVersionUID = 4743255238496334253L;

    private SegmentModel segment;

    private JTextField osmId;
    private JTextField type;
    private JCheckBox motor;
    private JCheckBox foot;
    private JCheckBox bike;

    /** can user change the checkboxes? */
    private boolean editable;

    /**
     * Called for a new instance of BasicSegmentPane
     * @param segment
     *            the segment shown in this panel
     * @param editable
     *            can the user change the possible means of transport on this
     *            street
     */
    public BasicSegmentPane(SegmentModel segment, boolean editable) {
	// SpringLayout is laid out as a grid by makeCompactGrid at the end of buildLayout.
	super(new SpringLayout());
	this.segment = segment;
	this.editable = editable;
	buildLayout();
	loadValue();
    }

    /***
     * This method will be called in construction of this class for define the
     * layout and the components in this class.
     */
    private void buildLayout() {
	super.add(new JLabel("OSM " + ModelEnviroment.getMessageResolver().resolveMessage("messages.default.id")));
	osmId = new JTextField();
	osmId.setEditable(false);
	super.add(osmId);

	super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type")));
	type = new JTextField();
	type.setEditable(false);
	super.add(type);

	super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")));
	// The blank label fills the second cell of the status row so the checkbox rows stay aligned.
	super.add(new JLabel(""));
	super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.motorcar")));
	motor = new JCheckBox();
	motor.setEnabled(editable);
	super.add(motor);
	super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.foot")));
	foot = new JCheckBox();
	foot.setEnabled(editable);
	super.add(foot);
	super.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.bike")));
	bike = new JCheckBox();
	bike.setEnabled(editable);
	super.add(bike);
	// Six rows of two cells: id, type, status header, then motor, foot and bike. Adding or
	// removing a component means changing the row count here.
	SpringUtilities.makeCompactGrid(this, 6, 2, // rows, cols
		5, 5, // initX, initY
		5, 5); // xPad, yPad
    }

    /**
     * if editable, this method will called to update the possible means of
     * transport on this street
     */
    public void updateSegmentStatus() {
	// Encodes the checkboxes as decimal digits: motor is hundreds, foot is tens, bike is ones.
	// With motor and bike checked and foot unchecked, the factor is 101.
	int factor = motor.isSelected() ? 100 : 0;
	factor += foot.isSelected() ? 10 : 0;
	factor += bike.isSelected() ? 1 : 0;
	SegmentStatus newStatus = SegmentStatus.getSegmentStatus(factor);
	// A null lookup result leaves the segment unchanged. The setter is only called when the status
	// really differs.
	if (newStatus != null && newStatus != segment.getSegmentStatus()) {
	    segment.setSegmentStatus(newStatus);
	}
    }

    /**
     * 
     * @param segment
     *            a new SegmentModel which will be shown in this panel
     */
    public void setSegment(SegmentModel segment) {
	this.segment = segment;
	loadValue();
    }

    /**
     * load all informations of the SegmentModel in this panel
     */
    private void loadValue() {
	// With no segment, the fields keep what they showed before.
	if (segment == null) {
	    return;
	}
	osmId.setText(String.valueOf(segment.getIdImportRef()));
	SegmentType segmentType = segment.getSegmentType();
	type.setText(ModelEnviroment.getMessageResolver().resolveMessageForEnum(segmentType));
	// A missing status is shown as NORMAL. The segment itself is not changed here.
	SegmentStatus segmentStatus = segment.getSegmentStatus() == null ? SegmentStatus.NORMAL : segment.getSegmentStatus();
	// A box is checked when the status is not bad for that means of transport. For types not meant
	// for it, the box is disabled and its checked state is left as it was.
	if (segmentType.isForMotor()) {
	    motor.setEnabled(editable);
	    motor.setSelected(!segmentStatus.isBadForMotor());
	} else {
	    motor.setEnabled(false);
	}
	if (segmentType.isForFoot()) {
	    foot.setEnabled(editable);
	    foot.setSelected(!segmentStatus.isBadForFoot());
	} else {
	    foot.setEnabled(false);
	}
	if (segmentType.isForBike()) {
	    bike.setEnabled(editable);
	    bike.setSelected(!segmentStatus.isBadForBike());
	} else {
	    bike.setEnabled(false);
	}
    }
}
