package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.ImagePosition;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

/**
 * Swing helpers of the client: the shared images and icons, panels, read-only fields and text
 * fields bound to a property of the object in a holder.
 */
public final class ClientSwingUtil {

	/**
	 * Edge length of the small state icons below, in pixels.
	 */
	public static final int ICON_DEFAULT_SIZE = 16;

	/**
	 * Icon of the application's windows and dialogs.
	 */
	public static final Image PEPPER_IMAGE;

	public static final Image POINT_GREEN;
	public static final Image POINT_RED;
	public static final Image CROSS_RED;
	public static final Image LEFT_ARROW;
	public static final Image RIGHT_ARROW;

	static {
		try {
			PEPPER_IMAGE = ImageIO.read(ClientSwingUtil.class.getResourceAsStream("/images/pepper.png"));
			POINT_GREEN = readIcon("/images/icons/point-green.png");
			POINT_RED = readIcon("/images/icons/point-red.png");
			CROSS_RED = readIcon("/images/icons/cross-red.png");
			LEFT_ARROW = readIcon("/images/icons/left-arrow.png");
			RIGHT_ARROW = readIcon("/images/icons/right-arrow.png");
		} catch (IOException ex) {
			// An unreadable image makes class initialization fail, as in the other image holders.
			throw new RuntimeException(ex);
		}
	}

	private ClientSwingUtil() {
	}

	private static Image readIcon(String path) throws IOException {
		return scale(new ImageIcon(ImageIO.read(ClientSwingUtil.class.getResourceAsStream(path))), ICON_DEFAULT_SIZE,
				ICON_DEFAULT_SIZE).getImage();
	}

	public static ImageIcon scale(ImageIcon icon, int width, int height) {
		return SwingUtils.scale(icon, width, height);
	}

	/**
	 * The component fills the centre of a new panel, framed by a titled border. A null title
	 * gives no border.
	 */
	public static JPanel createPanelForComponent(Component component, String title) {
		return createPanelForComponent(component, title, BorderLayout.CENTER);
	}

	/**
	 * As above, with the component placed at the given BorderLayout position.
	 */
	public static JPanel createPanelForComponent(Component component, String title, String position) {
		JPanel panel = new JPanel(new BorderLayout());
		if (title != null) {
			panel.setBorder(BorderFactory.createTitledBorder(title));
		}
		panel.add(component, position);
		return panel;
	}

	public static JScrollPane createScrollPane(Component component) {
		JScrollPane scrollPane = new JScrollPane(component);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		return scrollPane;
	}

	/**
	 * Wraps the area in a scroll pane. The area wraps at word boundaries; bounds are for panels
	 * without a layout manager and may be null.
	 */
	public static JScrollPane scrollTextArea(JTextArea area, Rectangle bounds, boolean editable) {
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(editable);
		JScrollPane scrollPane = new JScrollPane(area);
		if (bounds != null) {
			scrollPane.setBounds(bounds);
		}
		return scrollPane;
	}

	/**
	 * A read-only looking field for showing a value. A null text leaves the field empty.
	 */
	public static JTextField createTextField(String text, boolean editable) {
		JTextField field = new JTextField(text);
		field.setEditable(editable);
		return field;
	}

	/**
	 * A label in the font of the text fields, with the given gap in pixels left and right.
	 */
	public static JLabel createLabelWithTextFieldFont(String text, int gap) {
		JLabel label = new JLabel(text);
		label.setFont(UIManager.getFont("TextField.font"));
		label.setBorder(BorderFactory.createEmptyBorder(0, gap, 0, gap));
		return label;
	}

	/**
	 * Enables or disables the spinner together with the text field of its editor.
	 */
	public static void setSpinnerEnable(JSpinner spinner, boolean enable) {
		spinner.setEnabled(enable);
		if (spinner.getEditor() instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(enable);
		}
	}

	/**
	 * Sets the cursor on the window that holds the component, so it shows wherever the mouse is
	 * over that window.
	 */
	public static void changeGlobalCursor(Component component, Cursor cursor) {
		Window window = SwingUtilities.getWindowAncestor(component);
		(window == null ? component : window).setCursor(cursor);
	}

	/**
	 * Offers the content, such as an import report, for saving as a csv file. Nothing is offered
	 * for a null content; a failed write is shown to the user.
	 */
	public static void saveContentToFile(byte[] content, Component parent) {
		if (content == null) {
			return;
		}
		try {
			FileUtil.saveFile(Collections.singletonMap("", content), parent, "csv");
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(parent, ex.getMessage(),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Draws the logo in its own size into the given corner of a copy of the image. A null logo
	 * gives the image unchanged.
	 */
	public static Image addLogoOnImage(Image image, Image logo, ImagePosition position) {
		if (logo == null) {
			return image;
		}
		return addLogoOnImage(image, logo, logo.getWidth(null), logo.getHeight(null), position);
	}

	/**
	 * Draws the logo, scaled to width by height, into the given corner of a copy of the image.
	 * NONE gives the copy without logo.
	 */
	public static Image addLogoOnImage(Image image, Image logo, int width, int height, ImagePosition position) {
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = result.getGraphics();
		g.drawImage(image, 0, 0, null);
		if (position != null && position != ImagePosition.NONE) {
			int x = position == ImagePosition.TOP_LEFT || position == ImagePosition.BOTTOM_LEFT ? 0 : w - width;
			int y = position == ImagePosition.TOP_LEFT || position == ImagePosition.TOP_RIGHT ? 0 : h - height;
			g.drawImage(logo, x, y, width, height, null);
		}
		g.dispose();
		return result;
	}

	public static <T> JTextField createParameterTextField(int columns, String text, boolean editable,
			String fieldName, Holder<T> holder, Component parent) {
		return createParameterTextField(columns, text, editable, fieldName, holder, parent, null, null);
	}

	public static <T> JTextField createParameterTextField(int columns, String text, boolean editable,
			String fieldName, Holder<T> holder, Component parent, String format) {
		return createParameterTextField(columns, text, editable, fieldName, holder, parent, format, null);
	}

	/**
	 * A text field bound to the property fieldName of the object in the holder: each edit is
	 * parsed and handed to its setter, e.g. "StartTime" to setStartTime. The object is taken
	 * from the holder at each edit, so the holder may be refilled later. The value type is the
	 * given type, else the setter's parameter type; dates are read with the format, numbers in
	 * the number format of the messages. Blank text sets null. Text that cannot be read is shown
	 * in red and not set, and the parent warns of it when the field loses the focus. When the holder
	 * is refilled, the field shows the property of the new object once it is painted again.
	 */
	public static <T> JTextField createParameterTextField(int columns, String text, boolean editable,
			String fieldName, Holder<T> holder, Component parent, String format, Class<?> type) {
		JTextField field = new JTextField(text, columns) {
			@Override
			protected void paintComponent(Graphics g) {
				showValue(this, fieldName, holder, format);
				super.paintComponent(g);
			}
		};
		field.setEditable(editable);
		bind(field, fieldName, holder, parent, format, type);
		return field;
	}

	/**
	 * A text area bound as the text fields above, to a text property.
	 */
	public static <T> JTextArea createParameterTextArea(int rows, int columns, String text, boolean editable,
			String fieldName, Holder<T> holder, Component parent) {
		JTextArea area = new JTextArea(text, rows, columns) {
			@Override
			protected void paintComponent(Graphics g) {
				showValue(this, fieldName, holder, null);
				super.paintComponent(g);
			}
		};
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(editable);
		bind(area, fieldName, holder, parent, null, String.class);
		return area;
	}

	private static void bind(final JTextComponent field, final String fieldName, final Holder<?> holder,
			final Component parent, final String format, final Class<?> type) {
		final Color foreground = field.getForeground();
		// A field made without a text shows the property of the held object when first painted.
		field.putClientProperty(Holder.class, field.getText().isEmpty() ? null : holder.getElement());
		field.getDocument().addDocumentListener(new AbstractDocumentListener() {
			@Override
			protected void handleChange() {
				if (field.getClientProperty(Holder.class) == field) {
					return;
				}
				boolean valid = setValue(holder.getElement(), fieldName, field.getText(), format, type);
				field.setForeground(valid ? foreground : Color.RED);
			}
		});
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (Color.RED.equals(field.getForeground())) {
					JOptionPane.showMessageDialog(parent, field.getText(),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
							JOptionPane.WARNING_MESSAGE);
				}
			}
		});
	}

	/**
	 * Shows the property of the holder's object when the holder holds another object than the one
	 * the field showed; the text shown is not handed back to the setter.
	 */
	private static void showValue(JTextComponent field, String fieldName, Holder<?> holder, String format) {
		Object object = holder.getElement();
		if (field.getClientProperty(Holder.class) == object) {
			return;
		}
		Object value = null;
		if (object != null) {
			try {
				value = object.getClass().getMethod("get" + fieldName).invoke(object);
			} catch (NoSuchMethodException e) {
				// a property that can only be set is not shown
				return;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		field.putClientProperty(Holder.class, field);
		field.setText(value == null ? "" : value instanceof Date ? ClientFormUtil.dateToString((Date) value,
				StringUtil.isBlank(format) ? ClientFormUtil.DATEFORMAT : format)
				: value instanceof Number ? ClientFormUtil.getNumberString((Number) value) : value.toString());
		field.putClientProperty(Holder.class, object);
	}

	/**
	 * Hands the text, read as the type of the setter, to the setter of the property. A null
	 * object takes nothing. Returns false when the text cannot be read.
	 */
	static boolean setValue(Object object, String fieldName, String text, String format, Class<?> type) {
		if (object == null) {
			return true;
		}
		Method setter = findSetter(object.getClass(), "set" + fieldName, type);
		if (setter == null) {
			throw new IllegalArgumentException("No setter for " + fieldName + " in " + object.getClass().getName());
		}
		Class<?> valueType = type != null ? type : setter.getParameterTypes()[0];
		Object value;
		try {
			value = parse(text, valueType, format);
		} catch (ParseException | NumberFormatException ex) {
			return false;
		}
		if (value == null && valueType.isPrimitive()) {
			return false;
		}
		try {
			setter.invoke(object, value);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
		return true;
	}

	private static Method findSetter(Class<?> clazz, String name, Class<?> type) {
		Method found = null;
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == 1) {
				Class<?> p = m.getParameterTypes()[0];
				if (type == null || p.isAssignableFrom(type) || wrap(p) == type) {
					return m;
				}
				found = m;
			}
		}
		return found;
	}

	private static Object parse(String text, Class<?> type, String format) throws ParseException {
		if (type == String.class || type == Object.class) {
			return StringUtil.isBlank(text) ? null : text;
		}
		if (StringUtil.isBlank(text)) {
			return null;
		}
		Class<?> t = wrap(type);
		if (Date.class.isAssignableFrom(t)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					StringUtil.isBlank(format) ? ClientFormUtil.DATEFORMAT : format);
			dateFormat.setLenient(false);
			return dateFormat.parse(text.trim());
		}
		if (t == Boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		Number number = ClientFormUtil.getNumber(text.trim());
		if (t == Integer.class) {
			return number.intValue();
		} else if (t == Long.class) {
			return number.longValue();
		} else if (t == Double.class) {
			return number.doubleValue();
		} else if (t == Float.class) {
			return number.floatValue();
		} else if (t == Short.class) {
			return number.shortValue();
		} else if (t == BigDecimal.class) {
			return new BigDecimal(number.toString());
		}
		throw new IllegalArgumentException("Unsupported type " + type.getName());
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		} else if (type == int.class) {
			return Integer.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		}
		return type;
	}
}
