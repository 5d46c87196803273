/*
 * Loads map tiles on the worker threads of a JobQueue and fills each OsmTile with its image.
 * enqueueWish can first queue a set number of ancestor tiles; it then queues a LoaderJob for the
 * tile if the tile has no image. The job loads the tile through OsmUtil.loadTile and calls the
 * repaint hook on success. On failure it deletes the cached file, shows a magenta error image and
 * hands the tile to one static cleaner thread shared by all instances. About a second later the
 * cleaner thread clears the image and triggers a repaint, so the tile can be requested again.
 * removeCut drops queued jobs for tiles that are no longer wanted.
 */
package de.alrevio.peppergis.client.gui.osm;

import de.alrevio.util.Job;
import de.alrevio.util.JobQueue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleOsmTileLoadQueue extends JobQueue<SimpleOsmTileLoadQueue.LoaderJob> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleOsmTileLoadQueue.class);

    /**
     * Number of ancestor zoom levels queued together with each requested tile; 0 queues only the
     * tile itself.
     */
    private static final int DEFAULT_FETCH_PARENTS = 0;
    private static final int DEFAULT_PARALLEL_THREADS = 8;
    private static final int DEFAULT_INPUTSTREAM_TIMEOUT = 5000;

    private int fetchParents;
    private int inputStreamTimeout;
    /**
     * Counter that gives each created job a number; it is incremented under trackLock.
     */
    private volatile int trackId = 1;
    private Object trackLock = new Object();
    private File localCache;

    /**
     * Static, so every load queue shares one cleaner thread, which startCleanerThread creates
     * lazily.
     */
    private static volatile InvalidImageCleanerThread invalidImageCleanerThread;

    private OsmUtil.FetchMode fetchMode;

    protected class LoaderJob implements Job {

        private final OsmTileQueue.OsmTile tile;
        private int trackId;

        private LoaderJob(OsmTileQueue.OsmTile tile, int trackId) {
            this.tile = tile;
            this.trackId = trackId;
        }

        @Override
        public void run() {
            // The tile may have received its image after this job was queued, for example from an
            // earlier job for the same tile, so the load is skipped.
            if (tile.getImage() != null) {
                return;
            }

            final int zoom = tile.getZoom();
            final int tx = tile.getX();
            final int ty = tile.getY();

            boolean imageWasOk = false;

            Image image = null;
            try {

                image = OsmUtil.loadTile(tx, ty, zoom, localCache);

                // Hook for subclasses to check or wait for the image. An exception here counts as
                // a failed load, the same as one from loadTile.
                imageWasOk = loadImage(image);

            } catch (Exception exception) {
                LOGGER.error("Exception while loadind " + tile, exception);
            }

            if (imageWasOk) {
                tile.setImage(image);
                repaint(100L);
            } else {
                // The cached file is deleted so the next attempt finds no file and fetches from
                // the server instead of rereading the same bytes. The .exp file is left in place.
                if (localCache != null) {
                    final File imageFileDir = new File(localCache, zoom + "/" + tx);
                    final File imageFile = new File(imageFileDir + "/" + ty + ".png");
                    if (imageFile.exists()) {
                        LOGGER.error("delete " + imageFile);
                        imageFile.delete();
                    }
                }
                String filename = "";
                if (localCache != null) {
                    filename = localCache + "/" + zoom + "/" + tx + "/" + ty + ".png";
                }
                final String urlname = zoom + "/" + tx + "/" + ty;
                // The error image stays visible until the cleaner thread resets the tile to no
                // image.
                tile.setImage(createErrorImage(filename, urlname));
                invalidImageCleanerThread.addTile(tile, SimpleOsmTileLoadQueue.this);
            }
        }

        /**
         * Draws a 256 by 256 magenta square with the cache path and the zoom/x/y name in black,
         * shown in place of the missing tile.
         */
        private Image createErrorImage(String filename, String urlname) {
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            g2d.setColor(Color.MAGENTA.brighter().brighter());
            g2d.fillRect(0, 0, 256, 256);
            g2d.setColor(Color.BLACK);
            g2d.drawString(filename, 10, 100);
            g2d.drawString(urlname, 10, 140);
            return image;
        }

        @Override
        public Exception getException() {
            return null;
        }

        @Override
        public String getName() {
            return "LoaderThread " + tile;
        }

        @Override
        public void kill() {
        }

        @Override
        public boolean success() {
            return true;
        }

        @Override
        public String toString() {
            return getName();
        }

        /**
         * Jobs compare by tile only, so two jobs for the same coordinates are equal whatever their
         * trackId, and the HashSet in removeCut holds one job per tile.
         */
        @Override
        public int hashCode() {
            return tile.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof LoaderJob && tile.equals(((LoaderJob) obj).tile);
        }

        public OsmTileQueue.OsmTile getTile() {
            return tile;
        }
    }

    /**
     * The default accepts every image, including null; subclasses override it to validate the
     * loaded image.
     */
    protected boolean loadImage(Image image) throws InterruptedException {
        return true;
    }

    public SimpleOsmTileLoadQueue(Properties properties) {
        this(properties, DEFAULT_PARALLEL_THREADS, DEFAULT_FETCH_PARENTS);
    }

    public SimpleOsmTileLoadQueue(Properties properties, int parallelThreads, int fetchParents) {
        super(parallelThreads);
        this.fetchParents = fetchParents;
        inputStreamTimeout = DEFAULT_INPUTSTREAM_TIMEOUT;
        localCache = OsmUtil.extractLocalcache(properties);
        // The cleaner thread must exist before any job can fail, because failed jobs call its
        // addTile.
        startCleanerThread();
        fetchMode = OsmUtil.extractFetchMode(properties);
    }

    private static synchronized void startCleanerThread() {
        if (invalidImageCleanerThread == null) {
            invalidImageCleanerThread = new InvalidImageCleanerThread();
            invalidImageCleanerThread.start();
        }
    }

    public synchronized void enqueueWish(final OsmTileQueue.OsmTile tile) {
        enqueueWish(tile, fetchParents);
    }

    /**
     * The recursion runs up the tree first. For addParents 2, the grandparent is queued, then the
     * parent, then the tile. Tiles that already have an image are not queued.
     */
    private synchronized void enqueueWish(final OsmTileQueue.OsmTile tile, int addParents) {
        if (addParents > 0) {
            OsmTileQueue.OsmTile parent = tile.getParent();
            if (parent != null) {
                enqueueWish(parent, addParents - 1);
            }
        }
        if (tile.getImage() == null) {
            int myTrackId;
            synchronized (trackLock) {
                myTrackId = trackId++;
            }
            enqueueJob(new LoaderJob(tile, myTrackId));
        }
    }

    public int getInputStreamTimeout() {
        return inputStreamTimeout;
    }

    /**
     * Keeps failed tiles in the order they failed. Once a tile is about a second old, the thread
     * clears its image and repaints the load queue that reported it.
     */
    private static class InvalidImageCleanerThread extends Thread {

        private Queue<InvalidTileElement> queue = new LinkedList<>();

        private boolean shutdown = false;

        public InvalidImageCleanerThread() {
            super(InvalidImageCleanerThread.class.getName());
        }

        public synchronized void addTile(final OsmTileQueue.OsmTile tile, final SimpleOsmTileLoadQueue loadQueue) {
            queue.add(new InvalidTileElement(tile, System.currentTimeMillis(), loadQueue));
        }

        @Override
        public void run() {
            super.run();
            do {
                final Tupel<Long, Collection<SimpleOsmTileLoadQueue>> tupel = checkQueue();
                Long timeToWait = tupel.getElement1();
                // An empty queue gives no wait time, so the thread checks again after one second.
                if (timeToWait == null) {
                    timeToWait = 1000L;
                }
                // Repaints happen outside the synchronized checkQueue, with a 10 ms delay passed
                // to the hook.
                tupel.getElement2().forEach(l -> l.repaint(10L));
                try {
                    Thread.sleep(timeToWait);
                } catch (final InterruptedException e) {
                }
            } while (!shutdown);

        }

        private synchronized Tupel<Long, Collection<SimpleOsmTileLoadQueue>> checkQueue() {
            final long currentTime = System.currentTimeMillis();
            // The identity map collects each affected load queue once, however many of its tiles
            // expired.
            final Map<SimpleOsmTileLoadQueue, Object> toRepaint = new IdentityHashMap<>();
            while (true) {
                final InvalidTileElement peek = queue.peek();
                if (peek == null) {
                    return new Tupel<>(null, toRepaint.keySet());
                }
                // error images are discarded one second after they were created
                final long timeToNext = (peek.getTimeToWait() + 1000L) - currentTime;
                // Elements are added with rising timestamps, so if the head is not due yet,
                // nothing behind it is due either. For example, an element added at 5000 with the
                // time now 5400 gives a wait of 600 ms.
                if (timeToNext > 0L) {
                    return new Tupel<>(timeToNext, toRepaint.keySet());
                }
                // setImage(null) also touches the tile in its OsmTileQueue. With no image, the
                // tile is queued again by the next enqueueWish.
                peek.getOsmTile().setImage(null);
                toRepaint.put(peek.getLoadQueue(), Boolean.TRUE);
                queue.poll();
            }
        }

        public void shutDown() {
            shutdown = true;
        }
    }

    private static class InvalidTileElement {

        private OsmTileQueue.OsmTile osmTile;
        /**
         * Holds the System.currentTimeMillis value taken when the tile was added, not a duration.
         */
        private long timeToWait;
        private SimpleOsmTileLoadQueue loadQueue;

        public InvalidTileElement(final OsmTileQueue.OsmTile osmTile, final long timeToWait, final SimpleOsmTileLoadQueue loadQueue) {
            this.osmTile = osmTile;
            this.timeToWait = timeToWait;
            this.loadQueue = loadQueue;
        }

        public OsmTileQueue.OsmTile getOsmTile() {
            return osmTile;
        }

        public long getTimeToWait() {
            return timeToWait;
        }

        public SimpleOsmTileLoadQueue getLoadQueue() {
            return loadQueue;
        }

    }

    /**
     * No-op hook, called after a successful load and by the cleaner thread; subclasses override it
     * to redraw the map.
     */
    protected void repaint(long tm) {
    }

    /**
     * Under the JobQueue's queue lock, removes every queued job whose tile is not in tilesToLoad
     * and returns the removed jobs. Matching relies on OsmTile equality by coordinates.
     */
    public Collection<LoaderJob> removeCut(Set<OsmTileQueue.OsmTile> tilesToLoad) {
        final Set<LoaderJob> toRemove;
        synchronized (getQueueLock()) {
            Collection<LoaderJob> queue = getQueuedJobs();
            toRemove = new HashSet<>();
            for (LoaderJob job : queue) {
                if (!tilesToLoad.contains(job.getTile())) {
                    toRemove.add(job);
                }
            }
            queue.removeAll(toRemove);
        }
        return toRemove;
    }
}
