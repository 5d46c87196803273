/*
 * Static helpers for AWT and Swing that place and size windows against a parent component's
 * on-screen bounds or a screen's bounds, walk the component tree upward to find enclosing windows,
 * internal frames and dialogs, and walk it downward to apply listeners, colors, enablement and
 * searches. The buildBlockPanel family resolves message keys into labels, pairs each label with a
 * component in a SpringLayout grid, and registers both with two WidthUnifier objects. The variants
 * that take the unifiers as arguments leave it to the caller to call unifyWidth on both once every
 * panel is built, as the variant that creates its own unifiers does right after building. Smaller
 * helpers cover a list-driven focus traversal policy, tab add/remove by identity, Robot clicks,
 * icon scaling and a scrollable message dialog. The class keeps no state.
 */
package de.alrevio.util.swing;

import de.alrevio.util.collection.ArrayIterator;
import de.alrevio.util.message.MessageResolver;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public final class SwingUtils {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private SwingUtils() {
    }

    public static void centerDialog(final Dialog dialog, final Component parent) {
        center(dialog, parent);
    }

    public static void center(final Window window) {
        // The typed local picks the public Component variant; a bare null literal would match both
        // the Component and the Rectangle variant and would not compile.
        final Component parent = null;
        center(window, parent);
    }

    public static void center(final Window window, final Component parent) {
        // getLocationOnScreen, used by getRectFromComp, throws when the parent is not showing, so
        // a hidden or null parent falls back to the bounds of the screen holding the origin; if no
        // raster screen exists the window is left where it is.
        if (parent != null && parent.isShowing()) {
            center(window, getRectFromComp(parent));
        } else {
            final Rectangle rect = getGraphicRect();
            if (rect != null) {
                center(window, rect);
            }

        }
    }

    private static Rectangle getGraphicRect() {
        return getGraphicRect(0, 0);
    }

    /**
     * Returns the bounds of the first configuration of any raster screen that contains the point,
     * using a half-open test: for bounds (1920,0,1920,1080), x=1920 matches but x=3840 does not.
     * If none contains it, the bounds of the first configuration of the first raster screen are
     * returned, and null when there is no raster screen at all.
     */
    private static Rectangle getGraphicRect(final int x, final int y) {

        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] gsArray = ge.getScreenDevices();
        Rectangle first = null;

        for (final GraphicsDevice gs : gsArray) {

            if (gs.getType() == GraphicsDevice.TYPE_RASTER_SCREEN) {
                final GraphicsConfiguration[] gcArray = gs.getConfigurations();
                for (final GraphicsConfiguration gc : gcArray) {
                    final Rectangle rect = gc.getBounds();
                    if (x >= rect.x && x < (rect.x + rect.width) && y >= rect.y && y < (rect.y + rect.height)) {
                        return rect;
                    }
                }
                if (first == null) {
                    first = gcArray[0].getBounds();
                }
            }
        }

        return first;
    }

    /**
     * Centers the window on the rectangle but never lets its left or top edge sit before the
     * rectangle's. Example: rect (100,50,800,600) and a 300x200 window give x=max(100,
     * 100+400-150)=350 and y=max(50, 50+300-100)=250; a 1000-wide window would compute x=0 and be
     * clamped to 100.
     */
    private static void center(final Window window, final Rectangle parent) {

        final double pX = parent.getX();
        final double pY = parent.getY();

        final double x = Math.max(pX, pX + ((parent.getWidth()) / 2.0) - (window.getWidth() / 2.0));
        final double y = Math.max(pY, pY + ((parent.getHeight()) / 2.0) - (window.getHeight() / 2.0));
        window.setLocation((int) Math.round(x), (int) Math.round(y));
    }

    public static void topRightDialog(final JDialog dialog, final Component parent) {
        topRightRect(dialog, parent);
    }

    /**
     * Unlike center, a non-null parent is used without checking isShowing, so a parent that is not
     * on screen makes getLocationOnScreen throw instead of falling back to the screen.
     */
    public static void topRightRect(final Window window, final Component parent) {
        if (parent == null) {

            final Rectangle rect = getGraphicRect();
            if (rect != null) {
                topRight(window, rect);
            }

        } else {
            final Rectangle rect = getRectFromComp(parent);
            topRight(window, rect);
        }
    }

    private static Rectangle getRectFromComp(final Component parent) {
        return new Rectangle((int) parent.getLocationOnScreen().getX(), (int) parent.getLocationOnScreen().getY(),
                parent.getWidth(), parent.getHeight());
    }

    /**
     * Aligns the window's right edge with the rectangle's right edge, clamped to its left edge:
     * rect (0,0,1000,800) and a 200-wide window give x=800. With a window height of zero or more,
     * y works out to the rectangle's top. The casts truncate rather than round.
     */
    private static void topRight(final Window window, final Rectangle parent) {

        final double pX = parent.getX();
        final double pY = parent.getY();

        final double x = Math.max(pX, pX + (parent.getWidth()) - window.getWidth());
        final double y = Math.max(pY, pY - window.getHeight());

        window.setLocation((int) x, (int) y);

    }

    /**
     * A null component is ignored. setEnabled is only called where the state differs, but the
     * recursion still visits every descendant, so children of an already matching container are
     * updated too.
     */
    public static void setEnable(final Component component, final boolean b) {

        if (component == null) {
            return;
        }

        if (component.isEnabled() != b) {
            component.setEnabled(b);
        }

        if (component instanceof Container) {

            for (final Component c : ((Container) component).getComponents()) {
                setEnable(c, b);
            }
        }
    }

    /**
     * The component itself is tested first, so a component that is already an instance of clazz is
     * returned as is; the cast is sound because isInstance just matched. Null is returned once the
     * top of the hierarchy is passed.
     */
    public static <C> C findParentWithClass(final Component component, final Class<C> clazz) {
        if (component == null) {
            return null;
        }

        if (clazz.isInstance(component)) {
            return (C) component;
        }

        return findParentWithClass(component.getParent(), clazz);
    }

    /**
     * Only the window element is replaced by the fallback; an internal frame found on the way is
     * kept.
     */
    public static Tupel<Window, JInternalFrame> findWindowAndInternalFrameParent(final Component component,
            final Window fallbackWindow) {
        Tupel<Window, JInternalFrame> tupel = findWindowAndInternalFrameParent(component);
        if (tupel == null) {
            tupel = new Tupel<Window, JInternalFrame>(fallbackWindow, null);
        } else {
            final Window window = tupel.getElement1();
            if (window == null) {
                tupel.setElement1(fallbackWindow);
            }
        }
        return tupel;
    }

    public static Window findWindowParent(final Component component, final Window fallbackWindow) {
        Window window = findWindowParent(component);
        if (window == null) {
            window = fallbackWindow;
        }
        return window;
    }

    public static Container findWindowOrInternalFrameParent(final Component component, final Container fallback) {
        Container container = findWindowOrInternalFrameParent(component);
        if (container == null) {
            container = fallback;
        }
        return container;
    }

    /**
     * Prefers the innermost visible internal frame over the visible window; a null component
     * yields a pair of nulls and so returns null.
     */
    public static Container findWindowOrInternalFrameParent(final Component component) {
        final Tupel<Window, JInternalFrame> tupel = findWindowAndInternalFrameParent(component);
        final JInternalFrame internalFrame = tupel.getElement2();
        return internalFrame == null ? tupel.getElement1() : internalFrame;
    }

    /**
     * Unlike the single-result finders, this starts at the parent, so the component itself is
     * never listed, ignores visibility and collects every match, innermost first. A null component
     * throws NullPointerException.
     */
    public static List<Container> findWindowAndInternalFrameParents(final Component component) {
        final List<Container> result = new LinkedList<>();
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof Window || parent instanceof JInternalFrame) {
                result.add(parent);
            }
            parent = parent.getParent();
        }
        return result;
    }

    public static Window findWindowParent(final Component component) {
        return findWindowAndInternalFrameParent(component).getElement1();
    }

    /**
     * Never returns null; a null component yields a pair whose elements are both null.
     */
    public static Tupel<Window, JInternalFrame> findWindowAndInternalFrameParent(final Component component) {
        if (component == null) {
            return new Tupel<Window, JInternalFrame>(null, null);
        }
        return findWindowAndInternalFrameParentRek(component, null);
    }

    /**
     * Walks up until the first visible Window and remembers the first visible JInternalFrame
     * passed on the way. Example: a text field in a visible internal frame inside a visible frame
     * gives (frame, internalFrame). Invisible windows do not stop the walk, and a component not
     * yet in any visible window gets a null window element.
     */
    private static Tupel<Window, JInternalFrame> findWindowAndInternalFrameParentRek(final Component _component,
            JInternalFrame found) {

        final Component component = _component;

        if (component == null) {
            return new Tupel<Window, JInternalFrame>(null, found);
        }

        if (component instanceof Window && component.isVisible()) {
            return new Tupel<Window, JInternalFrame>((Window) component, found);
        }

        // found is set only once, so an internal frame nested in another one keeps the inner
        // frame.
        if (found == null && component instanceof JInternalFrame && component.isVisible()) {
            found = (JInternalFrame) component;
        }

        return findWindowAndInternalFrameParentRek(component.getParent(), found);

    }

    /**
     * Unlike findWindowAndInternalFrameParent, the component itself counts and visibility is not
     * checked.
     */
    public static JInternalFrame findInternalFrameParent(final Component component) {

        if (component == null) {
            return null;
        }

        if (component instanceof JInternalFrame) {
            return (JInternalFrame) component;
        }

        return findInternalFrameParent(component.getParent());
    }

    public static JDialog findDialog(final Component component) {

        if (component == null) {
            return null;
        }

        if (component instanceof JDialog) {
            return (JDialog) component;
        }

        return findDialog(component.getParent());
    }

    /**
     * Width and height are percentages of the parent's bounds, or of the screen at the origin when
     * parent is null; a null percentage keeps that dimension. The result is capped at the current
     * preferred size, so it can only shrink: on a 1920-wide screen, width=50 gives 960, which
     * replaces a preferred 1200 but leaves a preferred 800 untouched. A non-null parent must be
     * showing.
     */
    public static void setPreferredSizeToPercentageOfParent(final Component comp, final Component parent,
            final Double width, final Double height) {

        final Rectangle rect = parent == null ? getGraphicRect() : getRectFromComp(parent);

        if (rect != null) {

            final Dimension preferredSizeDim = comp.getPreferredSize();
            final Dimension nP = new Dimension(preferredSizeDim);

            final double oPWidth = preferredSizeDim.getWidth();
            double nWidth = width == null ? oPWidth : rect.getWidth() * (width / 100.0d);
            nWidth = Math.min(nWidth, oPWidth);

            final double oPHeight = preferredSizeDim.getHeight();
            double nHeight = height == null ? oPHeight : rect.getHeight() * (height / 100.0d);
            nHeight = Math.min(nHeight, oPHeight);

            nP.setSize(nWidth, nHeight);
            comp.setPreferredSize(nP);
        }
    }

    /**
     * True as soon as one showing window is a modal Dialog; hidden modal dialogs are ignored.
     */
    public static boolean isModalDialogShowing() {
        final Window[] windows = Window.getWindows();
        if (windows != null) {
            for (Window w : windows) {
                if (w.isShowing()) {
                    if (w instanceof Dialog) {
                        if (((Dialog) w).isModal()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * On each componentShown event, c and every component in refs are enabled when the shown
     * component equals one of parents and disabled otherwise. With no parents every event disables
     * them. The listener does nothing until it is added to components whose showing should drive
     * this.
     */
    public static ComponentAdapter createComponentEnableListener(final Component c,
            final Collection<Component> refs, final Component... parents) {

        return new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {

                final Object source = e.getSource();
                if (source == null) {
                    return;
                }

                boolean found = false;
                for (final Component parent : parents) {
                    if (source.equals(parent)) {
                        found = true;
                        break;
                    }
                }

                c.setEnabled(found);
                if (refs != null) {
                    for (final Component ref : refs) {
                        ref.setEnabled(found);
                    }
                }

            }
        };
    }

    /**
     * Adds the listener to comp and to every descendant present at call time; components added
     * later do not receive it.
     */
    public static void addKeyListenerRek(final Component comp, final KeyListener keyListener) {
        comp.addKeyListener(keyListener);
        if (comp instanceof Container) {
            final Container con = (Container) comp;
            for (int i = 0; i < con.getComponentCount(); i++) {
                addKeyListenerRek(con.getComponent(i), keyListener);
            }
        }
    }

    /**
     * Same traversal as addKeyListenerRek, iterating a snapshot array from getComponents instead
     * of indexing.
     */
    public static void addKeyListenerToComponentAndSubs(final Component comp, final KeyListener keyListener) {
        comp.addKeyListener(keyListener);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (final Component sub : container.getComponents()) {
                addKeyListenerToComponentAndSubs(sub, keyListener);
            }
        }
    }

    public static void addMouseListenerToComponentAndSubs(final Component comp, final MouseListener mouseListener) {
        comp.addMouseListener(mouseListener);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (final Component sub : container.getComponents()) {
                addMouseListenerToComponentAndSubs(sub, mouseListener);
            }
        }
    }

    public static void addMouseMotionListenerToComponentAndSubs(final Component comp,
            final MouseMotionListener mouseListener) {
        comp.addMouseMotionListener(mouseListener);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (final Component sub : container.getComponents()) {
                addMouseMotionListenerToComponentAndSubs(sub, mouseListener);
            }
        }
    }

    public static void addFocusListenerRek(final Component comp, final FocusListener focusListener) {
        comp.addFocusListener(focusListener);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (final Component sub : container.getComponents()) {
                addFocusListenerRek(sub, focusListener);
            }
        }
    }

    /**
     * Forwards with no LabelModifier; see the fullest variant for the layout rules.
     */
    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier,
            final boolean lastCenter, final boolean[] labelVAlignTop) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, lastCenter, labelVAlignTop, null);

    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier,
            final boolean lastCenter, final boolean[] labelVAlignTop, final LabelModifier labelModifier) {
        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, lastCenter, labelVAlignTop, labelModifier, 1);
    }

    /**
     * Turns each plain key into a one-part message with one shared empty argument array; a null
     * key stays null inside the tuple and resolveMessage skips it, giving a label with no parts.
     */
    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier,
            final boolean lastCenter, final boolean[] labelVAlignTop, final LabelModifier labelModifier,
            final int colCount) {

        final List<List<Tupel<String, Serializable[]>>> keys = new ArrayList<List<Tupel<String, Serializable[]>>>(
                messageKeys.length);
        final Serializable[] args = new Serializable[0];
        for (final String messageKey : messageKeys) {
            keys.add(Collections.singletonList(new Tupel<String, Serializable[]>(messageKey, args)));
        }

        return buildBlockPanel(keys, components, messageResolver, marginX, marginY, padX, padY, messageWidthUnifier,
                componentWidthUnifier, lastCenter, labelVAlignTop, labelModifier, colCount);

    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final List<List<Tupel<String, Serializable[]>>> messageKeys,
            final Component[] components, final MessageResolver messageResolver, final int marginX, final int marginY,
            final int padX, final int padY, final WidthUnifier messageWidthUnifier,
            final WidthUnifier componentWidthUnifier, final boolean lastCenter, final boolean[] labelVAlignTop) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, lastCenter, labelVAlignTop, null);
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final List<List<Tupel<String, Serializable[]>>> messageKeys,
            final Component[] components, final MessageResolver messageResolver, final int marginX, final int marginY,
            final int padX, final int padY, final WidthUnifier messageWidthUnifier,
            final WidthUnifier componentWidthUnifier, final boolean lastCenter, final boolean[] labelVAlignTop,
            final LabelModifier labelModifier) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, lastCenter, labelVAlignTop, labelModifier, 1);

    }

    /**
     * Adds components one by one, each preceded by a label resolved from the message at the same
     * position, with labels and components in alternating columns so colCount pairs share a row.
     * With lastCenter the final component is skipped in the loop and put with the final message in
     * its own panel, placed in the CENTER of a BorderLayout whose NORTH holds the grid, so that
     * last pair takes the remaining space. The returned array holds the labels in creation order.
     */
    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final List<List<Tupel<String, Serializable[]>>> messageKeys,
            final Component[] components, final MessageResolver messageResolver, final int marginX, final int marginY,
            final int padX, final int padY, final WidthUnifier messageWidthUnifier,
            final WidthUnifier componentWidthUnifier, final boolean lastCenter, final boolean[] labelVAlignTop,
            final LabelModifier labelModifier, final int colCount) {

        JPanel panel = new JPanel(new SpringLayout());

        final Iterator<List<Tupel<String, Serializable[]>>> messageIter = messageKeys.iterator();
        final ArrayIterator<Component> compIter = new ArrayIterator<Component>(components);

        // When no alignment flags are given, every label keeps the default vertical alignment;
        // given flags are read one per component in order, and with lastCenter the final flag
        // belongs to the separated last pair.
        final Boolean[] valignTop;
        if (labelVAlignTop == null) {
            valignTop = new Boolean[components.length];
            Arrays.fill(valignTop, Boolean.FALSE);
        } else {
            valignTop = new Boolean[labelVAlignTop.length];
            int i = 0;
            for (final boolean b : labelVAlignTop) {
                valignTop[i++] = b;
            }
        }

        final ArrayIterator<Boolean> valignIter = new ArrayIterator<Boolean>(valignTop);

        final JLabel[] labels = new JLabel[components.length];
        int labelCounter = 0;
        while (compIter.hasNext()) {
            final Component comp = compIter.next();
            // With lastCenter the final component is not consumed here and its message is not
            // read, so the messages used by the loop are the first components.length-1 ones.
            if (lastCenter && !compIter.hasNext()) {
                continue;
            }
            final List<Tupel<String, Serializable[]>> nextMessage = messageIter.next();
            // A null message entry produces an empty label instead of a resolved one.
            final JLabel label = nextMessage == null ? new JLabel() : new JLabel(resolveMessage(messageResolver,
                    nextMessage));
            if (labelModifier != null) {
                // The index passed is the label's position in the returned array, counting from 0
                // across both the grid and the separated last pair.
                labelModifier.modifyLabel(label, labelCounter);
            }

            if (valignIter.next()) {
                label.setVerticalAlignment(SwingConstants.TOP);
            }
            panel.add(label);
            labels[labelCounter++] = label;
            // Only registered here; widths are not equalized until the caller runs unifyWidth.
            messageWidthUnifier.add(label);

            panel.add(comp);
            componentWidthUnifier.add(comp);
        }

        // The row count uses integer division, so 6 components with colCount 2 give 3 rows of 4
        // columns. Math.max keeps the count at 0 when there are no components but lastCenter is
        // set.
        SpringUtilities.makeCompactGrid(panel, Math.max(0, components.length - (lastCenter ? 1 : 0)) / colCount,
                2 * colCount, marginX, marginY, padX, padY);

        if (lastCenter && components.length > 0) {

            final JPanel outerPanel = new JPanel(new BorderLayout());
            outerPanel.add(panel, BorderLayout.NORTH);
            panel = new JPanel(new SpringLayout());

            // The separated pair takes the list's final message, which lines up with the final
            // component only when there are as many messages as components.
            final JLabel label = new JLabel(resolveMessage(messageResolver, messageKeys.get(messageKeys.size() - 1)));
            if (labelModifier != null) {
                labelModifier.modifyLabel(label, labelCounter);
            }
            if (valignTop[valignTop.length - 1]) {
                label.setVerticalAlignment(SwingConstants.TOP);
            }
            panel.add(label);
            labels[labelCounter++] = label;
            messageWidthUnifier.add(label);

            final Component comp = components[components.length - 1];
            panel.add(comp);
            componentWidthUnifier.add(comp);

            SpringUtilities.makeCompactGrid(panel, 1, 2, marginX, marginY, padX, padY);

            outerPanel.add(panel, BorderLayout.CENTER);
            panel = outerPanel;
        }

        return new Tupel<>(panel, labels);
    }

    /**
     * Resolves each part whose key is non-null with its argument array and hands the texts to
     * StringUtil.implode with a single space as separator; parts with a null key are dropped.
     */
    private static String resolveMessage(final MessageResolver messageResolver,
            final List<Tupel<String, Serializable[]>> message) {
        final List<String> parts = new LinkedList<>();
        message.forEach((m) -> {
            final String singleKey = m.getElement1();
            if (singleKey != null) {
                parts.add(messageResolver.resolveMessage(singleKey, m.getElement2()));
            }
        });
        return StringUtil.implode(parts, " ");
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY) {
        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY, false, null);
    }

    /**
     * Creates its own unifiers and equalizes label widths and component widths after the panel is
     * built, so the caller does not have to.
     */
    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final boolean lastCenter, final boolean[] labelVAlignTop) {

        final WidthUnifier messageWidthUnifier = new WidthUnifier();
        final WidthUnifier componentWidthUnifier = new WidthUnifier();

        Tupel<JPanel, JLabel[]> panel = buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY,
                padX, padY, messageWidthUnifier, componentWidthUnifier, lastCenter, labelVAlignTop);

        messageWidthUnifier.unifyWidth();
        componentWidthUnifier.unifyWidth();

        return panel;
    }

    /**
     * Sets the color on comp and then recursively on every descendant present now.
     */
    public static void setForeGroundColorRek(final Component comp, final Color color) {
        comp.setForeground(color);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (int i = 0; i < container.getComponentCount(); i++) {
                final Component child = container.getComponent(i);
                setForeGroundColorRek(child, color);
            }
        }
    }

    public static void setBackgroundColorRek(final Component comp, final Color color) {
        comp.setBackground(color);
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (int i = 0; i < container.getComponentCount(); i++) {
                final Component child = container.getComponent(i);
                setBackgroundColorRek(child, color);
            }
        }
    }

    /**
     * Lets callers adjust each created label, for example font or alignment, before it is added;
     * the index is the label's position in the returned array.
     */
    public interface LabelModifier {
        public void modifyLabel(JLabel label, int labelIndex);
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final List<List<Tupel<String, Serializable[]>>> messageKeys,
            final Component[] components, final MessageResolver messageResolver, final int marginX, final int marginY,
            final int padX, final int padY, final WidthUnifier messageWidthUnifier,
            final WidthUnifier componentWidthUnifier) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, false, null);
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, 1);
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier,
            final int colCount) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, false, null, null, colCount);
    }

    public static Tupel<JPanel, JLabel[]> buildBlockPanel(final String[] messageKeys, final Component[] components,
            final MessageResolver messageResolver, final int marginX, final int marginY, final int padX,
            final int padY, final WidthUnifier messageWidthUnifier, final WidthUnifier componentWidthUnifier,
            final LabelModifier labelModifier) {

        return buildBlockPanel(messageKeys, components, messageResolver, marginX, marginY, padX, padY,
                messageWidthUnifier, componentWidthUnifier, false, null, labelModifier);

    }

    /**
     * Every comparison is strict, so the component's own edge pixels do not count: a component at
     * (100,100) sized 50x20 contains (101,101) but not (100,110) or (150,110). The component must
     * be showing because getLocationOnScreen is used.
     */
    public static boolean isIn(final Component comp, final int absoluteX, final int absoluteY) {
        final Point point = comp.getLocationOnScreen();
        if (absoluteX > point.x && absoluteY > point.y) {
            final Dimension dim = comp.getSize();
            final int x = point.x + dim.width;
            final int y = point.y + dim.height;
            return absoluteX < x && absoluteY < y;
        }
        return false;
    }

    public static boolean isIn(final Component comp, final MouseEvent e) {
        return isIn(comp, e.getLocationOnScreen());
    }

    public static boolean isIn(final Component comp, final Point point) {
        return isIn(comp, point.x, point.y);
    }

    /**
     * Same as directify: the component sits at the given BorderLayout edge of a new panel, keeping
     * its preferred size across that edge.
     */
    public static Component shrinkToDirection(final Component comp, final String direction) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, direction);
        return panel;
    }

    /**
     * Returns every descendant but not the container itself, in a HashSet, so the result has no
     * order.
     */
    public static Collection<Component> getAllComponents(final Container container) {

        final Collection<Component> cs = new HashSet<>();

        for (final Component c : container.getComponents()) {
            cs.add(c);
            if (c instanceof Container) {
                cs.addAll(getAllComponents((Container) c));
            }
        }
        return cs;
    }

    /**
     * The parent is searched from the window's own parent; when none is found, centering falls
     * back to the screen and resizing to the screen around the window's center. Dialogs are
     * centered before the resize, so the resize works from the centered location.
     */
    public static void resizeToMaxScreenAndFindParent(final Window window) {
        final Container parent = SwingUtils.findWindowOrInternalFrameParent(window.getParent());
        if (window instanceof Dialog) {
            SwingUtils.centerDialog((Dialog) window, parent);
        }
        SwingUtils.resizeToMaxScreen(window, parent);
    }

    public static void resizeToMaxScreen(final Window window) {
        resizeToMaxScreen(window, null);
    }

    public static void resizeToMaxScreen(final Window window, final Container parent) {
        resizeToMaxScreen(window, parent, 40, 40, 40, 40);
    }

    /**
     * Keeps the window inside the parent's bounds, or those of the screen holding the window's
     * center, minus the margins. Any exception while reading locations, such as a parent that is
     * not on screen, aborts without changes, and an invisible parent is treated like no parent.
     */
    public static void resizeToMaxScreen(final Window window, Container parent, final int marginLeft,
            final int marginTop, final int marginRight, final int marginBottom) {
        Point location;
        Point parentLocation = null;

        try {
            location = window.getLocation();
            if (parent != null && parent.isVisible()) {
                parentLocation = parent.getLocationOnScreen();
            } else {
                parent = null;
            }
        } catch (final Exception ex) {
            return;
        }

        final int width = window.getWidth();
        final int height = window.getHeight();

        final Rectangle rect;
        if (parent == null) {

            final int cX = location.x + (width / 2);
            final int cY = location.y + (height / 2);
            rect = getGraphicRect(cX, cY);

        } else {
            rect = new Rectangle(parentLocation.x, parentLocation.y, parent.getWidth(), parent.getHeight());
        }

        // borderRight adds rect.width to borderLeft, so marginLeft is already included: for screen
        // (0,0,1920,1080) and margins of 40, borderRight is 40+1920-40=1920.
        int borderLeft = rect.x + marginLeft;
        int borderTop = rect.y + marginTop;
        int borderRight = borderLeft + rect.width - marginRight;
        int borderBottom = borderTop + rect.height - marginBottom;

        // The window is only pushed right or down to the margins, never left or up; overflow past
        // the far edges is handled by shrinking instead.
        int nx = location.x;
        if (nx < borderLeft) {
            nx = borderLeft;
        }
        int ny = location.y;
        if (ny < borderTop) {
            ny = borderTop;
        }

        // Continuing the example, a 2000x500 window at (10,10) moves to (40,40); 40+2000 exceeds
        // 1920, so its width becomes 1920-80=1840, while 40+500 fits under 1080 and the height
        // stays 500.
        int nWidth = width;
        if (nx + width > borderRight) {
            nWidth = rect.width - marginLeft - marginRight;
        }
        int nHeight = height;
        if (ny + height > borderBottom) {
            nHeight = rect.height - marginTop - marginBottom;
        }

        // Sizes are never set below 50 pixels.
        window.setSize(Math.max(nWidth, 50), Math.max(nHeight, 50));
        window.setLocation(nx, ny);
    }

    public static JPanel northify(final Component comp) {
        return directify(comp, BorderLayout.NORTH);
    }

    public static JPanel westify(final Component comp) {
        return directify(comp, BorderLayout.WEST);
    }

    public static Component eastify(final Component comp) {
        return directify(comp, BorderLayout.EAST);

    }

    /**
     * NORTH keeps the component's preferred height while stretching its width; WEST and EAST keep
     * its preferred width.
     */
    public static JPanel directify(final Component comp, final String direction) {
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(comp, direction);
        return panel;
    }

    /**
     * The component itself counts, so the nearest enclosing RootPaneContainer, which may be an
     * internal frame, is returned.
     */
    public static RootPaneContainer getRootPaneParent(Component comp) {
        while (comp != null) {
            if (comp instanceof RootPaneContainer) {
                return (RootPaneContainer) comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    /**
     * Keeps overwriting top during the walk, so the outermost RootPaneContainer wins, usually the
     * top-level window.
     */
    public static RootPaneContainer getTopRootPaneParent(Component comp) {
        RootPaneContainer top = null;
        while (comp != null) {
            if (comp instanceof RootPaneContainer) {
                top = (RootPaneContainer) comp;
            }
            comp = comp.getParent();
        }
        return top;
    }

    /**
     * Pre-order search that includes c itself; a null class matches every component, and the test
     * uses the runtime class of each node.
     */
    public static <T extends Component> Collection<T> findChildrens(final Component c, final Class<T> clazz) {
        final List<T> result = new LinkedList<>();
        if (clazz == null || clazz.isAssignableFrom(c.getClass())) {
            result.add((T) c);
        }
        if (c instanceof Container) {
            final Container con = (Container) c;
            for (int i = 0; i < con.getComponentCount(); i++) {
                result.addAll(findChildrens(con.getComponent(i), clazz));
            }
        }
        return result;

    }

    /**
     * Pre-order: the action runs on a container before its children.
     */
    public static void rekAction(final Component comp, final Consumer<? super Component> action) {
        action.accept(comp);
        if (comp instanceof Container) {
            final Container con = (Container) comp;
            for (int i = 0; i < con.getComponentCount(); i++) {
                rekAction(con.getComponent(i), action);
            }
        }
    }

    /**
     * True if comp or any descendant currently owns keyboard focus.
     */
    public static boolean isFocusOwnerRek(final Component comp) {
        if (comp.isFocusOwner()) {
            return true;
        }
        if (comp instanceof Container) {
            final Container con = (Container) comp;
            for (int i = 0; i < con.getComponentCount(); i++) {
                if (isFocusOwnerRek(con.getComponent(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches by identity and counts con itself.
     */
    public static boolean containsRek(final Component con, final Component comp) {
        if (con == comp) {
            return true;
        } else {
            if (con instanceof Container) {
                final Container container = (Container) con;
                for (int i = 0; i < container.getComponentCount(); i++) {
                    if (containsRek(container.getComponent(i), comp)) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    public static void add(final Container con, final Component... components) {
        for (final Component c : components) {
            con.add(c);
        }

    }

    /**
     * Post-order: children are revalidated before their parent.
     */
    public static void revalidateRek(final Component comp) {
        if (comp instanceof Container) {
            final Container con = (Container) comp;
            for (int i = 0; i < con.getComponentCount(); i++) {
                revalidateRek(con.getComponent(i));
            }
        }
        comp.revalidate();
    }

    public static enum Position {
        UPPER_LEFT, UPPER_RIGHT, LOWER_LEFT, LOWER_RIGHT;
    }

    /**
     * The parent is replaced by its enclosing window or internal frame, which must be showing.
     * Example: parent at (0,0) sized 800x600, dialog 200x100, gaps of 10: LOWER_RIGHT places it at
     * (800-10-200, 600-10-100) = (590,490).
     */
    public static void alignToParent(JDialog dialog, Component parent, final Position position, final int xGap,
            final int yGap) {

        parent = findWindowOrInternalFrameParent(parent);

        final Rectangle rect = getRectFromComp(parent);

        final int px = rect.x;
        final int py = rect.y;
        final Dimension dim = parent.getSize();

        int nx = 0;
        int ny = 0;

        switch (position) {
            case LOWER_LEFT:
                nx = px + xGap;
                ny = py + dim.height - yGap - dialog.getHeight();
                break;

            case LOWER_RIGHT:
                nx = px + dim.width - xGap - dialog.getWidth();
                ny = py + dim.height - yGap - dialog.getHeight();
                break;

            case UPPER_LEFT:
                nx = px + xGap;
                ny = py + yGap;
                break;

            case UPPER_RIGHT:
                nx = px + dim.width - xGap - dialog.getWidth();
                ny = py + yGap;
                break;

        }

        dialog.setLocation(nx, ny);
    }

    /**
     * Moves the real mouse pointer to the component's center and clicks the left button, holding
     * it for 10 ms on the calling thread; the component must be showing. AWTException and
     * InterruptedException are only printed.
     */
    public static void click(final Component c) {
        try {
            Robot r = new Robot();
            Point p = c.getLocationOnScreen();
            r.mouseMove(p.x + (c.getWidth() / 2), p.y + (c.getHeight() / 2));
            r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            Thread.sleep(10);
            r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        } catch (AWTException | InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Scales the current preferred width by (100+percentage)/100 and rounds: 25 turns 200 into 250
     * and -50 turns it into 100. The height is kept.
     */
    public static void enlargePreferredWidth(final Component comp, float percentage){
        Dimension dim = comp.getPreferredSize();
        int nWidth = Math.round(((float)dim.getWidth() * ((100 + percentage) / 100) ));
        dim = new Dimension(nWidth, dim.height);
        comp.setPreferredSize(dim);
    }
    
    public static void enlargePreferredHeight(final Component comp, float percentage){
        Dimension dim = comp.getPreferredSize();
        int nHeight = Math.round(((float)dim.getHeight() * ((100 + percentage) / 100) ));
        dim = new Dimension(dim.width, nHeight);
        comp.setPreferredSize(dim);
    }
    
    /**
     * The policy keeps a reference to the list, so later changes to it change traversal, and the
     * list must not be empty. getNeighbor wraps around: with 4 entries, before index 0 is
     * (0-1+4)%4=3 and after index 3 is 0. A component missing from the list has index -1, so its
     * successor is the first entry.
     */
    public static FocusTraversalPolicy getFocusTraversalPolicy(final List<Component> traversalOrder) {
        return new FocusTraversalPolicy() {
            @Override
            public Component getLastComponent(final Container aContainer) {
                return traversalOrder.get(traversalOrder.size() - 1);
            }
            
            @Override
            public Component getFirstComponent(final Container aContainer) {
                return traversalOrder.get(0);
            }
            
            @Override
            public Component getDefaultComponent(final Container aContainer) {
                return traversalOrder.get(0);
            }
            
            @Override
            public Component getComponentBefore(final Container aContainer, final Component aComponent) {
                return getNeighbor(traversalOrder.indexOf(aComponent), -1);
            }
            
            @Override
            public Component getComponentAfter(final Container aContainer, final Component aComponent) {
                return getNeighbor(traversalOrder.indexOf(aComponent), +1);
            }

            private Component getNeighbor(int oldIndex, int delta) {
                int itemCount = traversalOrder.size();
                int newIndex = (oldIndex + delta + itemCount) % itemCount;  // add itemCount to avoid negative numbers
                return traversalOrder.get(newIndex);
            }
        };
    }
    
    /**
     * Marking the container as a policy provider makes the policy apply inside it without turning
     * it into a focus cycle root.
     */
    public static void overrideFocusTraversalFor(final Container container, final List<Component> traversalOrder) {
        container.setFocusTraversalPolicy(getFocusTraversalPolicy(traversalOrder));
        container.setFocusTraversalPolicyProvider(true);
    }

    /**
     * Width and height are maximized independently, so (100,20) and (50,40) give (100,40); no
     * components give (0,0).
     */
    public static Dimension getMaxPreferredSizeDimension(final Component ...components) {
        int maxWidth = 0;
        int maxHeight = 0;
        
        for(final Component comp : components) {
            final Dimension dim = comp.getPreferredSize();
            maxWidth = Math.max(maxWidth, dim.width);
            maxHeight = Math.max(maxHeight, dim.height);
        }
        
        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Creates a smoothly scaled copy; the original icon is left as is.
     */
    public static ImageIcon scale(final ImageIcon ii, final int width, final int height) {

        final Image i = ii.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH);
        return new ImageIcon(i);
    }

    /**
     * Unlike findChildrens, this explores everything reachable from comp: ancestors, children and
     * owned windows, in that order at each step.
     */
    public static <T extends Component> Collection<T> findComponents(final Component comp, final Class<T> clazz) {
        final Map<Component, Object> already = new IdentityHashMap<>();
        return findComponentsRek(comp, clazz, already);
    }

    /**
     * Each component is visited once, tracked by identity, so parent, child and owner links can
     * all be followed without looping; null and already visited nodes contribute nothing.
     */
    private static <T extends Component> Collection<T> findComponentsRek(final Component comp, final Class<T> clazz,
            final Map<Component, Object> already) {
        if (comp == null || already.containsKey(comp)) {
            return Collections.emptyList();
        }
        already.put(comp, comp);

        final List<T> result = new LinkedList<>();
        if (clazz.isInstance(comp)) {
            result.add((T) comp);
        }

        result.addAll(findComponentsRek(comp.getParent(), clazz, already));
        if (comp instanceof Container) {
            final Container container = (Container) comp;
            for (int i = 0; i < container.getComponentCount(); i++) {
                result.addAll(findComponentsRek(container.getComponent(i), clazz, already));
            }
        }
        if (comp instanceof Window) {
            final Window window = (Window) comp;
            for (final Window child : window.getOwnedWindows()) {
                result.addAll(findComponentsRek(child, clazz, already));
            }
        }

        return result;
    }

    public static InternalFrameListener addCloser(final Runnable closer, final Component comp) {
        return addCloser(closer, comp, null);
    }

    /**
     * Removes oldCloser, if given, from the internal frame enclosing comp or being comp, then adds
     * a listener that runs closer once the frame is closed. The returned listener can be passed as
     * oldCloser later to replace it. Null is returned when there is no such frame or closer is
     * null, even if oldCloser was removed.
     */
    public static InternalFrameListener addCloser(final Runnable closer, final Component comp,
            final InternalFrameListener oldCloser) {
        final JInternalFrame frame = findInternalFrameParent(comp);
        if (frame != null) {
            if (oldCloser != null) {
                frame.removeInternalFrameListener(oldCloser);
            }
            if (closer != null) {
                final InternalFrameAdapter closeListener = new InternalFrameAdapter() {
                    @Override
                    public void internalFrameClosed(final InternalFrameEvent e) {
                        super.internalFrameClosed(e);
                        closer.run();

                        // The listener removes itself after the current close notification, so
                        // closer runs for one close only.
                        SwingUtilities.invokeLater(() -> {
                            frame.removeInternalFrameListener(this);
                        });

                    }
                };
                frame.addInternalFrameListener(closeListener);
                return closeListener;
            }
        }
        return null;
    }

    /**
     * Only direct children are changed, each keeping its current preferred width.
     */
    public static void setPreferredHeightToChildren(final Container con, final int height) {
        for (int i = 0; i < con.getComponentCount(); i++) {
            final Component comp = con.getComponent(i);
            final Dimension dim = comp.getPreferredSize();
            comp.setPreferredSize(new Dimension(dim.width, height));
        }
    }

    /**
     * Checks by identity; a component already present keeps its tab and current title.
     */
    public static void addTab(final String title, final Component c, final JTabbedPane tp) {
        Integer index = null;
        for (int i = 0; i < tp.getTabCount(); i++) {
            final Component comp = tp.getComponentAt(i);
            if (comp == c) {
                index = i;
                break;
            }
        }

        if (index == null) {
            tp.addTab(title, c);
        }
    }

    /**
     * Removes only the first tab showing the component, found by identity; nothing happens if it
     * is absent.
     */
    public static void removeTab(final Component c, final JTabbedPane tp) {
        Integer index = null;
        for (int i = 0; i < tp.getTabCount(); i++) {
            final Component comp = tp.getComponentAt(i);
            if (comp == c) {
                index = i;
                break;
            }
        }

        if (index != null) {
            tp.removeTabAt(index);
        }

    }

    /**
     * The read-only text sits in a scroll pane so long text scrolls instead of enlarging the
     * dialog, and the caret at 0 starts the view at the top. The dialog is placed against the
     * parent's enclosing window or internal frame.
     */
    public static void showMultiMessageOptionPane(final Component parent, final String text, final String title) {
        final JPanel panel = new JPanel(new BorderLayout());
        final JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setCaretPosition(0);
        panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
        JOptionPane.showMessageDialog(findWindowOrInternalFrameParent(parent), panel, title, JOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * Pre-order like rekAction, but the action must accept exactly Component.
     */
    public static void executeOnComponentsRek(final Component comp, final Consumer<Component> action) {
        action.accept(comp);
        if(comp instanceof Container) {
            final Container con = (Container) comp;
            for(int i=0; i<con.getComponentCount(); i++) {
                executeOnComponentsRek(con.getComponent(i), action);
            }
        }
    }
}
