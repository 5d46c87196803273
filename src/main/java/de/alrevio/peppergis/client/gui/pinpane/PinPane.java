/*
 * Builds one editable row for a map pin: an icon picker, an icon-size stepper, a name field, a
 * text-size stepper and a remove label. The row keeps its edits in its own fields and labels, and
 * the pin model is untouched until fireChanged copies them in. Each edit calls the owning dialog's
 * refresh. The icon size is held as the 1-based position in PIN_SIZE_LIST, shown as the pin size
 * label's text; fireChanged and getImage both parse that text back.
 */
package de.alrevio.peppergis.client.gui.pinpane;

import de.alrevio.peppergis.area.PinIconImage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerPinModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.type.AreaLayerPinIcon;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicArrowButton;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.StringUtil;

public class PinPane extends JPanel {

	private static final long serialVersionUID = -6891685427560854641L;

	/**
	 * Allowed icon sizes; the size stepper moves through positions 1 to 5 of this list.
	 */
	private static final List<Integer> PIN_SIZE_LIST = CollectionUtil.buildArrayList(24, 32, 48, 64, 128);

	private static final Integer MAX_NAME_LENGTH = 48;

	private AreaLayerPinModel pin;
	private PinsDialog dialog;

	private JLabel pinSizeLabel;
	private JTextField name;

	/**
	 * Font size of the pin text, stepped by 2 within the limits set by the text-size buttons.
	 */
	private int textSize;

	private Coordinate coordinate;

	private AreaLayerPinIcon pinIcon;

	public PinPane(AreaLayerPinModel pin, Coordinate coordinate, PinsDialog dialog) {
		this.pin = pin;
		this.dialog = dialog;
		// An existing geometry wins over the coordinate passed in; with neither, getCoordinate
		// falls back to (0, 0).
		this.coordinate = pin.getGeom() == null ? coordinate : pin.getGeom().getCoordinate();
		this.pinIcon = pin.getIcon() == null ? AreaLayerPinIcon.BLUE : pin.getIcon();
		this.textSize = pin.getTextSize() == null ? 12 : pin.getTextSize();

		createPinPane();
	}

	private void createPinPane() {
		JPanel pinPane = new JPanel(new SpringLayout());
		pinPane.setBorder(new LineBorder(Color.GRAY, 3));
		pinPane.setBackground(Color.WHITE);

		final JLabel pinIconLabel = new JLabel();
		
		final Map<AreaLayerPinIcon,Icon> map = new HashMap<AreaLayerPinIcon, Icon>();
		// Only icons with at least one image get an entry; each uses its last image, scaled to 20
		// by 20. If the current pinIcon has no entry, the label shows no icon.
		for (AreaLayerPinIcon pinIcon : AreaLayerPinIcon.values()) {
			List<PinIconImage> iconList = pinIcon.getIconList();
			if (!iconList.isEmpty()) {
				ImageIcon imageIcon = new ImageIcon(iconList.get(iconList.size() - 1).getImage().getScaledInstance(20,
						20, Image.SCALE_SMOOTH));
				map.put(pinIcon, imageIcon);
			}
		}
		pinIconLabel.setIcon(map.get(pinIcon));
		pinPane.add(pinIconLabel);
		pinIconLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {

				final JPopupMenu menu = new JPopupMenu();
				// Items come in HashMap key order, so the menu order is not fixed.
				for (final AreaLayerPinIcon pinIcon : map.keySet()) {
					JMenuItem menuItem = new JMenuItem();
					menuItem.setIcon(map.get(pinIcon));
					menuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The choice is only stored in this pane; fireChanged later writes it
							// to the pin.
							PinPane.this.pinIcon = pinIcon;
							pinIconLabel.setIcon(map.get(pinIcon));
							PinPane.this.dialog.refresh();
						}
					});
					menu.add(menuItem);
				}

				menu.show(e.getComponent(), e.getX(), e.getY());

				menu.setVisible(true);
			}
		});
		// With no stored width, 24 is assumed, which is position 0. For example, a width of 48
		// gives index 2 and the label "3". A width missing from the list gives -1, which is shown
		// as "1".
		int indexOfPinSize = PIN_SIZE_LIST.indexOf(pin.getIconWidth() == null ? 24 : pin.getIconWidth());
		// the label shows the 1-based position in PIN_SIZE_LIST
		this.pinSizeLabel = new JLabel(indexOfPinSize < 1 ? "1" : String.valueOf(indexOfPinSize + 1));
		pinPane.add(this.pinSizeLabel);

		JPanel pinSizePane = new JPanel(new BorderLayout());
		final JButton pinSizeButtonUp = new BasicArrowButton(BasicArrowButton.NORTH);
		pinSizeButtonUp.setBorder(new EmptyBorder(0, 0, 0, 0));
		final JButton pinSizeButtonDown = new BasicArrowButton(BasicArrowButton.SOUTH);
		pinSizeButtonDown.setBorder(new EmptyBorder(0, 0, 0, 0));
		pinSizeButtonUp.setAction(new AbstractAction() {

			private static final long serialVersionUID = -7818966600197724538L;

			@Override
			public void actionPerformed(ActionEvent e) {
				pinSizeButtonDown.setEnabled(true);
				int currentIconSize = Integer.parseInt(PinPane.this.pinSizeLabel.getText());
				currentIconSize++;
				PinPane.this.pinSizeLabel.setText(String.valueOf(currentIconSize));
				// 5 is the last position in PIN_SIZE_LIST.
				if (currentIconSize == 5) {
					pinSizeButtonUp.setEnabled(false);
				}
				PinPane.this.dialog.refresh();
			}

		});
		pinSizeButtonDown.setAction(new AbstractAction() {
			private static final long serialVersionUID = -7533256172873525532L;

			@Override
			public void actionPerformed(ActionEvent e) {
				pinSizeButtonUp.setEnabled(true);
				int currentIconSize = Integer.parseInt(PinPane.this.pinSizeLabel.getText());
				currentIconSize--;
				PinPane.this.pinSizeLabel.setText(String.valueOf(currentIconSize));
				if (currentIconSize == 1) {
					pinSizeButtonDown.setEnabled(false);
				}
				PinPane.this.dialog.refresh();
			}

		});
		// Disables whichever stepper sits at the limit of the starting position, including the -1
		// case, which is shown as position 1.
		if (indexOfPinSize < 1) {
			pinSizeButtonDown.setEnabled(false);
		} else if (indexOfPinSize >= 4) {
			pinSizeButtonUp.setEnabled(false);
		}
		pinSizePane.add(pinSizeButtonUp, BorderLayout.NORTH);
		pinSizePane.add(pinSizeButtonDown, BorderLayout.SOUTH);
		pinPane.add(pinSizePane);

		this.name = new JTextField(StringUtil.getNotNull(pin.getName()), 20);

		this.name.addFocusListener(new FocusListener() {
			// Text at focus gain, restored if the edit ends over the length limit.
			private String oldText = null;

			@Override
			public void focusLost(FocusEvent e) {
				String newText = PinPane.this.name.getText();
				// Names over 48 characters trigger a warning and are reverted to the text from
				// when focus was gained, and the dialog is not refreshed.
				if (newText != null && newText.length() > MAX_NAME_LENGTH) {
					String errorMessage = ModelEnviroment.getMessageResolver().resolveMessage(
							"errors.string.tooLong", MAX_NAME_LENGTH);
					JOptionPane.showConfirmDialog(PinPane.this, errorMessage, "", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE);
					PinPane.this.name.setText(oldText);
				} else {
					PinPane.this.dialog.refresh();
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				oldText = PinPane.this.name.getText();
			}
		});
		pinPane.add(this.name);

		final JLabel textSizeLabel = new JLabel(String.valueOf(textSize));
		pinPane.add(textSizeLabel);

		JPanel textSizePane = new JPanel(new BorderLayout());
		final JButton textSizeButtonUp = new BasicArrowButton(BasicArrowButton.NORTH);
		textSizeButtonUp.setBorder(new EmptyBorder(0, 0, 0, 0));
		final JButton textSizeButtonDown = new BasicArrowButton(BasicArrowButton.SOUTH);
		textSizeButtonDown.setBorder(new EmptyBorder(0, 0, 0, 0));
		textSizeButtonUp.setAction(new AbstractAction() {

			private static final long serialVersionUID = -2588469267516820810L;

			@Override
			public void actionPerformed(ActionEvent e) {
				textSizeButtonDown.setEnabled(true);
				// From 12, clicks give 14, 16 and 18. At 18 the test 19 > 18 holds, so that click
				// changes nothing and only disables the button.
				if ((PinPane.this.textSize + 1) > 18) {
					textSizeButtonUp.setEnabled(false);
				} else {
					PinPane.this.textSize += 2;
					textSizeLabel.setText(String.valueOf(PinPane.this.textSize));
					PinPane.this.dialog.refresh();
				}
			}

		});
		textSizeButtonDown.setAction(new AbstractAction() {
			private static final long serialVersionUID = -4766265838614029622L;

			@Override
			public void actionPerformed(ActionEvent e) {
				textSizeButtonUp.setEnabled(true);
				// Mirrors the up button: from 12, clicks give 10, 8 and 6. At 6 the test 5 < 6
				// holds, so that click only disables the button.
				if ((PinPane.this.textSize - 1) < 6) {
					textSizeButtonDown.setEnabled(false);
				} else {
					PinPane.this.textSize -= 2;
					textSizeLabel.setText(String.valueOf(PinPane.this.textSize));
					PinPane.this.dialog.refresh();
				}
			}

		});
		// Disables the stepper whose next step would cross a limit at the starting size, for
		// example down at 6 or up at 18.
		if ((textSize - 1) < 6) {
			textSizeButtonDown.setEnabled(false);
		} else if ((textSize + 1) > 18) {
			textSizeButtonUp.setEnabled(false);
		}
		textSizePane.add(textSizeButtonUp, BorderLayout.NORTH);
		textSizePane.add(textSizeButtonDown, BorderLayout.SOUTH);
		pinPane.add(textSizePane);

		JLabel removePinLabel = new JLabel();
		removePinLabel.setIcon(PinsDialog.ICON_REMOVE);
		removePinLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The dialog removes this row first and is then refreshed.
				PinPane.this.dialog.removePinPane(PinPane.this);
				PinPane.this.dialog.refresh();
			}
		});
		pinPane.add(removePinLabel);

		// One row of seven cells, one for each control added above.
		SpringUtilities.makeCompactGrid(pinPane, 1, 7, 5, 0, 5, 0);
		add(pinPane);
	}

	/**
	 * Copies all pending edits into the pin model and links it to the given layer, area and
	 * current user.
	 */
	public void fireChanged(AreaLayerModel layer, AreaObjectModel area) {
		this.pin.setName(this.name.getText());
		this.pin.setGeom(ImmutableGeoObjectFactory.createImmutablePoint(this.coordinate));
		this.pin.setIcon(pinIcon);
		this.pin.setTextSize(this.textSize);
		// Converts the 1-based label back to a list index; for example, "3" gives 48, which is
		// used for both width and height.
		Integer iconSize = PIN_SIZE_LIST.get(Integer.valueOf(this.pinSizeLabel.getText()) - 1);
		this.pin.setIconWidth(iconSize);
		this.pin.setIconHeight(iconSize);
		this.pin.setUser(ModelEnviroment.getUserInformation().getUserModel());
		this.pin.setAreaLayer(layer);
		this.pin.setAreaObject(area);
	}

	public AreaLayerPinModel getPin() {
		return this.pin;
	}

	public Coordinate getCoordinate() {
		// Replaces a missing coordinate with WGS84 (0, 0) and keeps it, so later calls return the
		// same object.
		if (this.coordinate == null) {
			this.coordinate = Wgs84Factory.INSTANCE.createCoordinate(0, 0);
		}
		return this.coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	@Override
	public String getName() {
		// The field is null until createPinPane has run; until then the component name is
		// returned.
		if (name == null) {
			return super.getName();
		}
		return name.getText();
	}

	public int getTextSize() {
		return textSize;
	}

	public Image getImage() {
		final String index = this.pinSizeLabel.getText();
		// Uses the size position to pick an image from the current icon's own list, so that list
		// needs at least as many images as the position number.
		return this.pinIcon.getIconList().get(Integer.valueOf(index) - 1).getImage();
	}
}
