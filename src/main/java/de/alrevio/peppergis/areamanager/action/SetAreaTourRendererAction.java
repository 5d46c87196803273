/*
 * Opens a modal dialog where each tour legend type gets one row of four position radio buttons and
 * a line-width field, filled from the shared static
 * AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP. Closing the dialog writes each row's position
 * and width back into that map's attributes and repaints the navigator panel. The radio-button
 * listeners keep positions distinct across rows by moving whichever row already held the chosen
 * position. positionlist is rebuilt by getMainComponent and read by close and by every listener,
 * so the dialog content has to be built before either of them runs.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererAttribute;
import de.alrevio.peppergis.client.gui.filter.LegendeRendererPosition;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.filter.AllObjectFilterLayerRenderer;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourLegendType;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SpringLayout;

import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Holder;

public class SetAreaTourRendererAction extends AbstractAction {

  private static final long serialVersionUID = -997753929556577248L;

  private ModelEnviroment modelEnviroment;

  private NavigatorPanel navigatorPanel;

  private Component parent;

  /**
   * One PositionGroup per legend type, in AreaObjectTourLegendType.values() order, so a list index
   * is also the row index passed to createRadioButton.
   */
  private List<PositionGroup> positionlist;

  public SetAreaTourRendererAction(ModelEnviroment modelEnviroment, NavigatorPanel navigatorPanel, Component parent) {
    super(ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.renderer.configuration"));
    this.modelEnviroment = modelEnviroment;
    this.navigatorPanel = navigatorPanel;
    this.parent = parent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    AbstractCommonDialog dialog = new AbstractCommonDialog(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
      .resolveMessage("gui.areatour.renderer.configuration"), Dialog.ModalityType.APPLICATION_MODAL) {

      private static final long serialVersionUID = -215251783276659769L;

      @Override
      protected Component getMainComponent() {
        // The list is replaced each time the content is built, so listeners and close only ever
        // see the rows of the current dialog.
        SetAreaTourRendererAction.this.positionlist = new ArrayList<SetAreaTourRendererAction.PositionGroup>(
          AreaObjectTourLegendType.values().length);
        JPanel main = new JPanel(new SpringLayout());
        // Empty corner cell above the type-name column keeps the header labels aligned with the
        // button columns.
        main.add(new JLabel());
        main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.position.top")));
        main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.position.middle1")));
        main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.position.middle")));
        main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.position.bottom")));
        main.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.print.lineWidth")));

        int index = 0;
        for (AreaObjectTourLegendType type : AreaObjectTourLegendType.values()) {

          // Only the last space-separated word of the resolved enum text becomes the row label;
          // for example "Tour by bike" would show as "bike".
          String typeText[] = ModelEnviroment.getMessageResolver().resolveMessageForEnum(type).split(" ");
          main.add(new JLabel(typeText[typeText.length - 1]));

          PositionGroup positionGroup = new PositionGroup(index, type);
          SetAreaTourRendererAction.this.positionlist.add(positionGroup);
          main.add(positionGroup.top);
          main.add(positionGroup.middle1);
          main.add(positionGroup.middle);
          main.add(positionGroup.bottom);
          // The field starts from the row's current width, and close reads the width from
          // positionGroup.lineWidth.
          main.add(ClientSwingUtil.createParameterTextField(5, String.valueOf(positionGroup.lineWidth.getElement()),
            true, "Element", new Holder(positionGroup.lineWidth), main, null, Integer.class));
          index++;
        }

        // Five rows are the header plus one row per legend type, and six columns are the label,
        // four positions and the width. The row count must follow the number of
        // AreaObjectTourLegendType values.
        SpringUtilities.makeCompactGrid(main, 5, 6, 5, 5, 5, 5);

        main.repaint(10);
        return main;
      }

      @Override
      protected boolean close() {
        LegendeRendererAttribute history = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
          .get(AreaObjectTourLegendType.HISTORY);
        LegendeRendererAttribute motor = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
          .get(AreaObjectTourLegendType.MOTORCAR);
        LegendeRendererAttribute bike = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
          .get(AreaObjectTourLegendType.BIKE);
        LegendeRendererAttribute foot = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
          .get(AreaObjectTourLegendType.FOOT);

        // Row i is matched to an attribute by the switch below, so cases 0 to 3 stand for HISTORY,
        // MOTORCAR, BIKE and FOOT only while the enum declares them in that order.
        for (int i = 0; i < SetAreaTourRendererAction.this.positionlist.size(); i++) {
          // Stays null when no button in the row is selected, and null is then passed to
          // setPostion.
          LegendeRendererPosition currentPosition = null;
          PositionGroup group = SetAreaTourRendererAction.this.positionlist.get(i);
          if (group.top.isSelected()) {
            currentPosition = LegendeRendererPosition.TOP;
          }
          else if (group.middle.isSelected()) {
            currentPosition = LegendeRendererPosition.MIDDLE;
          }
          else if (group.middle1.isSelected()) {
            currentPosition = LegendeRendererPosition.MIDDLE_1;
          }
          else if (group.bottom.isSelected()) {
            currentPosition = LegendeRendererPosition.BOTTOM;
          }
          switch (i) {
          case 0:
            history.setPostion(currentPosition);
            history.setLineWidth(group.lineWidth.getElement());
            break;
          case 1:
            motor.setPostion(currentPosition);
            motor.setLineWidth(group.lineWidth.getElement());
            break;
          case 2:
            bike.setPostion(currentPosition);
            bike.setLineWidth(group.lineWidth.getElement());
            break;
          case 3:
            foot.setPostion(currentPosition);
            foot.setLineWidth(group.lineWidth.getElement());
            break;
          default:
            break;
          }
        }
        // Repaints the map so the new positions and widths show without further user action.
        SetAreaTourRendererAction.this.navigatorPanel.repaint(10);
        return true;
      }
    };
    dialog.setVisible(true);
  }

  /**
   * Each button carries its own row index and position, so its listener can find which other row,
   * if any, holds the same position.
   */
  private JRadioButton createRadioButton(final int index, final LegendeRendererPosition position) {
    final JRadioButton radioButton = new JRadioButton();
    radioButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (radioButton.isSelected()) {
          // Starts with every position and removes those held by the other rows. What is left is
          // the position that no other row uses.
          List<LegendeRendererPosition> freePosition = CollectionUtil.buildArrayList(LegendeRendererPosition.values());
          int found = -1;
          LegendeRendererPosition currentPosition;
          PositionGroup group;
          // Example: rows hold TOP, MIDDLE, MIDDLE_1 and BOTTOM, and row 0 clicks MIDDLE. found
          // becomes 1, and the free list ends as [TOP], so row 1 takes TOP and the two rows swap.
          for (int i = 0; i < positionlist.size(); i++) {
            if (i != index) {
              group = positionlist.get(i);
              currentPosition = group.getSelectedPosition();
              if (currentPosition == position) {
                found = i;
              }
              // A row with no selection yields null, which matches nothing in the list and so
              // removes nothing.
              freePosition.remove(currentPosition);
            }
          }

          // another group already uses this position: move it to the remaining free one
          if (found >= 0) {
            group = positionlist.get(found);
            // setSelected fires no ActionEvent, so moving the other row does not start its
            // listener again.
            group.setSelectedPosition(freePosition.get(0));
          }
        }
      }
    });
    return radioButton;
  }

  /**
   * As a ButtonGroup it lets only one of the row's four buttons be selected. It also holds the
   * row's width in a Holder that close reads.
   */
  private class PositionGroup extends ButtonGroup {

    private static final long serialVersionUID = -5887881538719872380L;

    private JRadioButton top;
    private JRadioButton middle1;
    private JRadioButton middle;
    private JRadioButton bottom;
    private Holder<Integer> lineWidth;

    /**
     * Copies the current position and line width of the attribute stored for this type, so the
     * dialog opens showing the renderer's present settings.
     */
    private PositionGroup(int index, AreaObjectTourLegendType type) {
      super();
      LegendeRendererAttribute history = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
        .get(AreaObjectTourLegendType.HISTORY);
      LegendeRendererAttribute motor = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
        .get(AreaObjectTourLegendType.MOTORCAR);
      LegendeRendererAttribute bike = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
        .get(AreaObjectTourLegendType.BIKE);
      LegendeRendererAttribute foot = AllObjectFilterLayerRenderer.LEGENDE_RENDERER_MAP
        .get(AreaObjectTourLegendType.FOOT);

      top = createRadioButton(index, LegendeRendererPosition.TOP);
      middle1 = createRadioButton(index, LegendeRendererPosition.MIDDLE_1);
      middle = createRadioButton(index, LegendeRendererPosition.MIDDLE);
      bottom = createRadioButton(index, LegendeRendererPosition.BOTTOM);
      lineWidth = new Holder<Integer>();
      LegendeRendererPosition position = null;
      switch (type) {
      case BIKE:
        position = bike.getPostion();
        lineWidth.setElement(bike.getLineWidth());
        break;
      case FOOT:
        position = foot.getPostion();
        lineWidth.setElement(foot.getLineWidth());
        break;
      case MOTORCAR:
        position = motor.getPostion();
        lineWidth.setElement(motor.getLineWidth());
        break;
      case HISTORY:
        position = history.getPostion();
        lineWidth.setElement(history.getLineWidth());
        break;
      default:
        break;

      }

      // The stored position's button is selected before the buttons join the group, and setting it
      // this way triggers no swap listener.
      switch (position) {
      case BOTTOM:
        bottom.setSelected(true);
        break;
      case MIDDLE:
        middle.setSelected(true);
        break;
      case MIDDLE_1:
        middle1.setSelected(true);
        break;
      case TOP:
        top.setSelected(true);
        break;
      default:
        break;
      }

      add(top);
      add(middle1);
      add(middle);
      add(bottom);
    }

    /**
     * Because the buttons share this group, selecting one deselects the row's previous choice.
     */
    private void setSelectedPosition(LegendeRendererPosition position) {
      switch (position) {
      case BOTTOM:
        bottom.setSelected(true);
        break;
      case MIDDLE:
        middle.setSelected(true);
        break;
      case MIDDLE_1:
        middle1.setSelected(true);
        break;
      case TOP:
        top.setSelected(true);
        break;
      default:
        break;
      }
    }

    /**
     * Returns null when no button in the row is selected.
     */
    private LegendeRendererPosition getSelectedPosition() {
      LegendeRendererPosition p = null;
      if (top.isSelected()) {
        p = LegendeRendererPosition.TOP;
      }
      else if (middle1.isSelected()) {
        p = LegendeRendererPosition.MIDDLE_1;
      }
      else if (middle.isSelected()) {
        p = LegendeRendererPosition.MIDDLE;
      }
      else if (bottom.isSelected()) {
        p = LegendeRendererPosition.BOTTOM;
      }
      return p;
    }

  }
}
