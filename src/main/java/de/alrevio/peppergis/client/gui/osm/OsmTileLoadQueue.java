package de.alrevio.peppergis.client.gui.osm;

import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Properties;

import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * The Class OsmTileLoadQueue.
 */
public class OsmTileLoadQueue extends SimpleOsmTileLoadQueue {

  /** The navigator panel. */
  private NavigatorPanel navigatorPanel;

  /** The do repaint. */
  private boolean doRepaint;

  /** The tracker. */
  private MediaTracker tracker;

  /** The track id. */
  private volatile int trackId = 1;

  /**
   * Instantiates a new osm tile load queue.
   * 
   * @param properties the properties
   * @param navigatorPanel the navigator panel
   * @param repaint the repaint
   */
  public OsmTileLoadQueue(final Properties properties, final NavigatorPanel navigatorPanel, final boolean repaint) {
    super(properties);
    initialize(navigatorPanel, repaint);
  }

  /**
   * Instantiates a new osm tile load queue.
   * 
   * @param properties the properties
   * @param navigatorPanel the navigator panel
   * @param repaint the repaint
   * @param parallelThreads the parallel threads
   * @param fetchParents the fetch parents
   */
  public OsmTileLoadQueue(final Properties properties, final NavigatorPanel navigatorPanel, final boolean repaint,
      final int parallelThreads, final int fetchParents) {
    super(properties, parallelThreads, fetchParents);
    initialize(navigatorPanel, repaint);
  }

  /**
   * Initialize.
   * 
   * @param navigatorPanel the navigator panel
   * @param repaint the repaint
   */
  private void initialize(final NavigatorPanel navigatorPanel, final boolean repaint) {
    this.navigatorPanel = navigatorPanel;
    doRepaint = repaint;
    // MediaTracker needs a component, and the panel serves for that.
    tracker = new MediaTracker(navigatorPanel);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.alrevio.peppergis.client.gui.osm.SimpleOsmTileLoadQueue#loadImage(java.awt.Image)
   */
  @Override
  protected boolean loadImage(final Image image) throws InterruptedException {
    // Every call shares trackId 1, so with several loader threads waitForID blocks until all
    // images registered under it finish. isErrorID then reports an error from any of them.
    tracker.addImage(image, trackId);
    tracker.waitForID(trackId);
    boolean imageWasOk = !tracker.isErrorID(trackId);
    // Removing the image keeps the tracker from accumulating finished images and their error
    // flags.
    tracker.removeImage(image, trackId);
    return imageWasOk;
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.alrevio.peppergis.client.gui.osm.SimpleOsmTileLoadQueue#repaint(long)
   */
  @Override
  protected void repaint(final long tm) {
    // tm is the longest delay in milliseconds before the panel repaints. With doRepaint false,
    // nothing is scheduled.
    if (doRepaint) {
      navigatorPanel.repaint(tm);
    }
  }
}
