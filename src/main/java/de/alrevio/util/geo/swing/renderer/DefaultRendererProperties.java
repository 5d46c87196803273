/*
 * Holds the upp value that renderers read; it stays 0 until setUpp is called.
 */
package de.alrevio.util.geo.swing.renderer;

public class DefaultRendererProperties implements RendererProperties {
	
	private double upp;
	
	@Override
	public double getUpp() {
		return upp;
	}
	
	@Override
	public void setUpp(double upp) {
		this.upp=upp;
	}
	
}
