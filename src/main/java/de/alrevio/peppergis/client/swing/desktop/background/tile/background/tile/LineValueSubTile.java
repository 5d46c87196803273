/*
 * Builds a sub-tile from Swing components instead of painting it: a north row holds a subtitle
 * label and an optional extra component, and a center grid holds labels built from RendererNode
 * rows. The constructor fills the layout once. lines keeps the created components by row and
 * column, so setValue can later change a cell's text and icon. A click runs
 * fireMouseClickedInBackground in a swing worker that shows a wait message, and getChartIcon picks
 * one of four small trend icons by comparing an old and a new value.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;

public abstract class LineValueSubTile extends PeppergisDesktopBackgroundSubTile {

	private static final long serialVersionUID = 1392092851725084741L;

	protected static final int ICON_HEIGHT = 16;
	protected static final int ICON_WIDTH = 32;

	private static final ImageIcon UP_POSITIVE = getImageIcon("chart_up_positive_small.svg");
	private static final ImageIcon UP_NEGATIVE = getImageIcon("chart_up_negative_small.svg");
	private static final ImageIcon DOWN_POSITIVE = getImageIcon("chart_down_positive_small.svg");
	private static final ImageIcon DOWN_NEGATIVE = getImageIcon("chart_down_negative_small.svg");

	/**
	 * Components indexed by row, then column, in the order the nodes were given, including empty
	 * placeholder labels for null nodes.
	 */
	private List<List<Component>> lines;
	private JPanel pane;

	@SafeVarargs
	public LineValueSubTile(ImageIcon icon, String titleKey, String subTitleKey, ModelEnviroment modelEnviroment, List<RendererNode>... nodes) {
		super(icon, ModelEnviroment.getMessageResolver().resolveMessage(titleKey), modelEnviroment);

		// fillLayout uses pane, which only createCenterComponent assigns, so that override must
		// already have run here; overrides called from fillLayout run before a subclass's own
		// field initializers.
		fillLayout(subTitleKey, nodes);
	}

	protected static String getKey(Enum<?> e) {
		return e.getClass().getName().replace('$', '.') + "." + e.name();
	}

	protected static ImageIcon getImageIcon(String name) {
		return SvgUtil.getSvgImageIcon("/images/desktopbackground/" + name, ICON_WIDTH, ICON_HEIGHT);
	}

	@Override
	protected JComponent createCenterComponent() {
		return pane = new JPanel(new BorderLayout());
	}

	@Override
	protected void mouseClicked() {
		AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
				ModelEnviroment.getDesktopClientApplication()) {

			@Override
			protected Void doBackground() {
				return fireMouseClickedInBackground();
			}

			@Override
			protected void doAfter(Void t) {
				// noop
			}
		};
		sw.execute();
	}

	/**
	 * Runs inside the worker started by mouseClicked; the default does nothing and returns null.
	 */
	protected Void fireMouseClickedInBackground() {
		// noop
		return null;
	}

	private void fillLayout(String subTitleKey, @SuppressWarnings("unchecked") List<RendererNode>... nodes) {
		// A null or empty key leaves the label without text instead of resolving the key.
		String s = StringUtil.isEmpty(subTitleKey) ? null : ModelEnviroment.getMessageResolver().resolveMessage(subTitleKey);
		JLabel l = setTitleStyle(new JLabel(s));

		JPanel north = new JPanel(new BorderLayout());
		north.add(l, BorderLayout.WEST);
		Component northEast = createNorthEastPane();
		if (northEast != null) {
			north.add(northEast, BorderLayout.EAST);
		}
		pane.add(north, BorderLayout.NORTH);

		JPanel center = new JPanel(new SpringLayout());
		lines = Stream.of(nodes).map(os -> os.stream().map(o -> {
			Component c = createComponent(o);
			center.add(c);
			return c;
		}).collect(Collectors.toList())).collect(Collectors.toList());

		// The column count comes from the first row: three rows of two nodes give six components,
		// laid out as three rows of two.
		if (nodes.length > 0) {
			int col = nodes[0].size();
			SpringUtilities.makeCompactGrid(center, center.getComponentCount() / col, col, 5, 5, 20, 20);
		}

		pane.add(center, BorderLayout.CENTER);
	}

	private Component createComponent(RendererNode node) {
		JLabel l = new JLabel();

		if (node == null) {
			// A null node still yields an empty label, which keeps later cells in their grid
			// positions.
			return l;
		}
		l.setHorizontalAlignment(node.getAlignment());
		l.setBorder(new EmptyBorder(0, 5, 0, 0));
		if (node.getFontground() != null) {
			l.setForeground(node.getFontground());
		}
		l.setFont(new Font("Helvetica Neue", Font.BOLD, 16));
		l.setIcon(node.getIcon());
		l.setText(node.getText());
		return l;
	}

	protected Component createNorthEastPane() {
		return null;
	}

	protected JLabel setTitleStyle(JLabel l) {
		l.setFont(SUBTITLE_FONT);
		l.setBorder(new EmptyBorder(5, 5, 20, 5));
		return l;
	}

	protected void setValue(String text, Icon icon, int line, int col) {
		// An out-of-range row or column, or a component that is not a label, is ignored without
		// error.
		Component c = lines.size() > line ? (lines.get(line).size() > col ? lines.get(line).get(col) : null) : null;
		if (c != null && c instanceof JLabel) {
			((JLabel) c).setText(text);
			((JLabel) c).setIcon(icon);
		}
	}

	/**
	 * With upward true, a drop gives the down-negative icon and anything else up-positive; with
	 * upward false, a rise such as 10 to 12 gives up-negative and anything else down-positive.
	 * Equal values give the positive icon in both cases.
	 */
	protected Icon getChartIcon(double oldValue, double newValue, boolean upward) {
		if (upward) {
			return newValue < oldValue ? DOWN_NEGATIVE : UP_POSITIVE;
		} else {
			return oldValue < newValue ? UP_NEGATIVE : DOWN_POSITIVE;
		}
	}
}
