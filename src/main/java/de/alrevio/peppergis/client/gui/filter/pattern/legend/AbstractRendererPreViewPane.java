/*
 * Draws a renderer's preview symbol into a panel or into an image. The constructor sizes the panel
 * to the renderer's optimal preview size plus a margin. paintComponent mirrors the drawing
 * horizontally, renders a geometry built by the subclass with fresh renderer properties and, if
 * wanted, outlines the clip area. paintImage reuses that painting to fill an offscreen image of a
 * given size.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * stellt eine generische Preview-Pane für Renderer dar
 *
 * @param <S>
 *            Eigenschaftsklasse
 * @param <T>
 *            Geometrie, welche verwendet wird
 */
public abstract class AbstractRendererPreViewPane<T extends ImmutableGeoObject, S extends RendererProperties>
        extends JPanel {

    private static final long serialVersionUID = 5122511581554307923L;

    /**
     * May be null, in which case no preferred size is set and nothing is painted.
     */
    private Renderer<S, T, ?> renderer;

    private Rectangle rectToDraw;

    /**
     * @param renderer
     */
    public AbstractRendererPreViewPane(Renderer<S, T, ?> renderer) {
        this.renderer = renderer;
        if (this.renderer != null) {
            Dimension optimalPreviewDimension = this.renderer.getOptimalPreviewDimension();
            // Adds a margin on both sides: with the default expansion distance of 1, an optimal
            // 20x10 preview gets a preferred size of 22x12.
            double dist = getExpansionDistance() * 2;
            optimalPreviewDimension.setSize(optimalPreviewDimension.getWidth() + dist, optimalPreviewDimension.getHeight() + dist);
            setPreferredSize(optimalPreviewDimension);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D graphics2d = (Graphics2D) g;

        AffineTransform affineTransform = graphics2d.getTransform();
        // After the scale and the translation, an x coordinate maps to getHeight() minus x.
        affineTransform.scale(-1, 1);
        affineTransform.translate(-getHeight(), 0);
        graphics2d.setTransform(affineTransform);

        // Fully transparent background color.
        Color bg = new Color(0, 0, 0, 0);
        graphics2d.setBackground(bg);
        if (this.renderer != null) {
            // Forces the component to its preferred size before the geometry is built.
            setSize(getPreferredSize());

            S rendererProperties = this.renderer.createRendererProperties(null);
            if (rendererProperties != null) {
                rendererProperties.setUpp(1);
            }

            T geom;
            // Without rectToDraw, the geometry is derived from the graphics context.
            if (this.rectToDraw == null) {
                geom = createGeom(graphics2d);
            } else {
                geom = createGeom(this.rectToDraw);
            }
            this.renderer.renderForPreview(graphics2d, null, geom, rendererProperties);

            if (isDrawBorder()) {
                Rectangle rect = graphics2d.getClipBounds();
                // Shrinking by one pixel keeps the right and bottom edges of the outline inside
                // the clip, since drawing a rectangle covers width+1 by height+1 pixels.
                rect.setSize(rect.width - 1, rect.height - 1);
                graphics2d.setColor(Color.BLACK);
                graphics2d.draw(rect);
            }
        }
    }

    /**
     * gebe die größe einer Ausdehnung zurück
     *
     * @return
     */
    protected double getExpansionDistance() {
        return 1;
    }

    /**
     * ermittle, ob eine Grenze gezoggen werden soll
     *
     * @return
     */
    protected boolean isDrawBorder() {
        return true;
    }

    /**
     * gebe eine zu verwendende Geometrie zurück
     *
     * @param graphics2d
     * @return
     */
    protected abstract T createGeom(Graphics2D graphics2d);

    /**
     * gebe eine zu verwendende Geometrie zurück
     *
     * @param rect
     * @return
     */
    protected abstract T createGeom(Rectangle rect);

    public Image paintImage(int width, int height) throws InterruptedException {
        // Temporarily resizes to the requested size, paints into an image with an alpha channel
        // and then restores the old size.
        Dimension oSize = this.getSize();
        this.setSize(width, height);
        BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        this.paint(bufferedImage.getGraphics());
        this.setSize(oSize);
        return bufferedImage;
    }
}
