/*
 * Renderer settings; getUpp scales sizes and stroke widths in the renderers here.
 */
package de.alrevio.util.geo.swing.renderer;

public interface RendererProperties {

	void setUpp(double upp);

	double getUpp();

}
