/*
 * Builds a transparent tile with a header of an optional icon and a title above a center component
 * that each subclass supplies through createCenterComponent. After construction, tasks queued on
 * the event thread attach a double-click listener to the tile and its descendants and a
 * repaint-on-show-or-resize listener to the tile and its ancestors, so each task covers only the
 * components present when it runs. A double click with the left button anywhere in the tile calls
 * the abstract mouseClicked.
 */
package org.ralsarix.swing.desktop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import de.alrevio.util.swing.SpringUtilities;

public abstract class AbstractDesktopBackgroundSubTile extends JPanel {

	private static final long serialVersionUID = 4371587918544716571L;
	private static final int INSET = 5;
	protected static final ImageIcon CLICK;
	
	static {
		// Loaded once per class from the classpath and scaled to 16 by 16 pixels for subclasses.
		Image image = new ImageIcon(AbstractDesktopBackgroundSubTile.class.getResource("/images/icons/search-icon.png")).getImage();
		CLICK = new ImageIcon(image.getScaledInstance(16, 16, Image.SCALE_DEFAULT));
	}
	
	protected static final int LEFT_MARGIN = 5;
	protected static final int TOP_MARGIN = 5;
	
	protected static final Color DEFAULT_COLOR = new Color(22, 26, 59);
	
	protected static final Font SUBTITLE_FONT = new Font("Helvetica Neue",
			Font.PLAIN, 15);
	
	private Image backgroundImage;
	
	public AbstractDesktopBackgroundSubTile(Image backgroundImage, String title) {
		this(backgroundImage, (ImageIcon) null, title);
	}
	
	public AbstractDesktopBackgroundSubTile(Image backgroundImage) {
		this(backgroundImage, (String) null);
	}
	
	public AbstractDesktopBackgroundSubTile(Image backgroundImage, ImageIcon icon,
			String title) {
		super(new BorderLayout());
		this.backgroundImage = backgroundImage;
		
		// Runs createCenterComponent while this constructor is still executing, before any
		// subclass field initializers or constructor body.
		buildLayout(icon, title);
		
		SwingUtilities.invokeLater(() -> {
			MouseAdapter mouseAdapter = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// getClickCount counts the clicks in a sequence, so a triple click fires again
					// with a count of 3 after the double click fired with a count of 2.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() > 1) {
						AbstractDesktopBackgroundSubTile.this.mouseClicked();
					}
				}
			};
	
			addMouseListenerRek(this, mouseAdapter);
		});
		SwingUtilities.invokeLater(() -> {
			ComponentListener componentListener = new ComponentListener() {
				
				@Override
				public void componentShown(ComponentEvent e) {
					AbstractDesktopBackgroundSubTile.this.repaint(1);
				}
				
				@Override
				public void componentResized(ComponentEvent e) {
					AbstractDesktopBackgroundSubTile.this.repaint(1);
				}
				
				@Override
				public void componentMoved(ComponentEvent e) {
					
				}
				
				@Override
				public void componentHidden(ComponentEvent e) {
					
				}
			};
			addComponentListenerRek(this, componentListener);
		});
	}
	
	/**
	 * Walks up through the parents, so the tile also repaints when an enclosing container is shown
	 * or resized.
	 */
	private void addComponentListenerRek(Component comp,
			ComponentListener componentListener) {
		comp.addComponentListener(componentListener);
		Component parent = comp.getParent();
		if (parent != null) {
			addComponentListenerRek(parent, componentListener);
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (backgroundImage != null) {
			int width = getWidth() - 2;
			int height = getHeight() - 2;
		}
		
	}

	private void addMouseListenerRek(Component comp, MouseListener l) {
		comp.addMouseListener(l);
		if (comp instanceof Container) {
			Container cont = (Container) comp;
			for (int i = 0; i < cont.getComponentCount(); i++) {
				Component s = cont.getComponent(i);
				addMouseListenerRek(s, l);
			}
		}
	}

	protected abstract void mouseClicked();

	private void buildLayout(ImageIcon icon, String title) {
		JPanel header = new JPanel(new SpringLayout());

		if (icon != null) {
			header.add(new JLabel(icon));
		}

		// A single space keeps the title label's text height when no title is given.
		String sTitle = title == null ? " " : title;
		JLabel titleLabel = new JLabel(sTitle);
		titleLabel.setFont(new Font("Helvetica Neue", Font.PLAIN, 18));
		
		header.add(titleLabel);
		// Lays the header out as one row with a column per component, INSET as the starting
		// offsets and 10 pixels between columns.
		SpringUtilities.makeCompactGrid(header, 1, header.getComponentCount(),
				INSET, INSET, 10, 0);
		header.setBorder(new EmptyBorder(0, 0, INSET, 0));

		JPanel north = new JPanel(new BorderLayout());
		north.add(header, BorderLayout.WEST);
		north.setBorder(new EmptyBorder(INSET, INSET, 0, INSET));
		add(north, BorderLayout.NORTH);

		JComponent centerComponent = createCenterComponent();
		centerComponent.setBorder(new EmptyBorder(INSET, INSET, INSET, INSET));
		add(centerComponent, BorderLayout.CENTER);
		// Runs last so that the header, the center component and all their children become
		// non-opaque; components added later keep their own opacity.
		setOpaqueRek(this);
	}

	@Override
	public void setBorder(Border border) {
		super.setBorder(border);
	}

	private void setOpaqueRek(Component comp) {
		if (comp instanceof JComponent) {
			((JComponent) comp).setOpaque(false);
		}
		if (comp instanceof Container) {
			Container con = (Container) comp;
			for (int i = 0; i < con.getComponentCount(); i++) {
				setOpaqueRek(con.getComponent(i));
			}
		}
	}

	/**
	 * Called once from buildLayout during construction; the returned component gets an INSET
	 * border and the CENTER slot.
	 */
	protected abstract JComponent createCenterComponent();
	
	public void refresh() {
		
	}

}
