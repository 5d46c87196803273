/*
 * Loads tile images from the map data service, optionally through an on-disk cache. The cache is
 * laid out as zoom/x/y.png, and a sibling .exp file holds the expiry time in milliseconds.
 * loadTile chooses between serving cached bytes, revalidating them against the server by MD5 hash,
 * or fetching fresh data; it then decodes the bytes and writes new data back to the cache. The
 * extract methods read the cache directory and the fetch mode from configuration properties.
 */
package de.alrevio.peppergis.client.gui.osm;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.mapdata.TileDto;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OsmUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(OsmUtil.class);

    public static enum TileFetchMethod {
        FILE,
        FORK,
        HOST
    }

    public static enum FetchMode {
        REGULAR,
        PREFER_LOCAL_CACHE
    }

    /**
     * One shared environment is used for every server fetch that loadTile makes.
     */
    private static final ModelEnviroment OSM_MODEL_ENVIROMENT = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);

    public static Image loadTile(final int tx, final int ty, final int zoom, final File localcache) throws IOException {
        Image image = null;

        TileDto tileDto;
        boolean loadedLocal;
        boolean writeFileToCache = false;
        boolean writeExp = false;
        // Without a cache directory, every call fetches from the server and nothing is written to
        // disk.
        if (localcache != null) {
            final File imageFile = getImageFile(tx, ty, zoom, localcache);
            if (!imageFile.exists()) {
                tileDto = OSM_MODEL_ENVIROMENT.getAllCaller().getMapDataCaller().fetchTile(tx, ty, zoom);
                loadedLocal = false;
                writeFileToCache = true;
                writeExp = true;
            } else {
                final File expireFile = new File(imageFile.getParent(), imageFile.getName() + ".exp");
                Date expired = null;
                try {
                    // A missing or unparsable expiry file leaves expired null, which is treated as
                    // already expired.
                    expired = new Date(Long.parseLong(FileUtils.readFileToString(expireFile)));
                } catch (Exception e) {
                }
                final byte[] bytes = FileUtils.readFileToByteArray(imageFile);
                // The expiry is either unknown or past, so the server is asked with the MD5 of the
                // cached bytes. The local bytes are kept when the server reports no change or
                // sends no data; otherwise the new data replaces the file.
                if (expired == null || expired.before(new Date())) {
                    final String hash = StringUtil.getMd5String(bytes);
                    tileDto = OSM_MODEL_ENVIROMENT.getAllCaller().getMapDataCaller().fetchTileOnlyIfModified(tx, ty, zoom, hash);
                    if (tileDto.isNotModified() || tileDto.getData() == null) {
                        tileDto.setData(bytes);
                        loadedLocal = true;
                    } else {
                        writeFileToCache = true;
                        loadedLocal = false;
                    }
                    writeExp = true;
                } else {
                    // The cached tile is still valid, so its bytes are used without contacting the
                    // server.
                    tileDto = new TileDto();
                    tileDto.setData(bytes);
                    tileDto.setExpires(expired);
                    tileDto.setNotModified(true);
                    loadedLocal = true;
                }
            }
        } else {
            tileDto = OSM_MODEL_ENVIROMENT.getAllCaller().getMapDataCaller().fetchTile(tx, ty, zoom);
            loadedLocal = false;
        }

        try {
            image = Toolkit.getDefaultToolkit().createImage(tileDto.getData());
        } catch (Exception ex) {
            // Only cached bytes get a second attempt with a fresh server fetch. That refetched
            // data is not written to the cache, because writeFileToCache stays false on this path.
            // If the second attempt also fails, the method returns null.
            if (loadedLocal) {
                tileDto = OSM_MODEL_ENVIROMENT.getAllCaller().getMapDataCaller().fetchTile(tx, ty, zoom);
                try {
                    image = Toolkit.getDefaultToolkit().createImage(tileDto.getData());
                } catch (final Exception e) {
                }
            }
        }

        // The cache is written only for newly fetched data that produced an image. The expiry file
        // is written only together with the image.
        if (image != null && localcache != null && writeFileToCache) {
            final File imageFile = getImageFile(tx, ty, zoom, localcache);
            FileUtils.writeByteArrayToFile(imageFile, tileDto.getData());
            if (writeExp) {
                final File expireFile = new File(imageFile.getParent(), imageFile.getName() + ".exp");
                final Date expires = tileDto.getExpires();
                // When the server gives no expiry, the old .exp file is removed, so the next call
                // revalidates the tile.
                if (expires == null) {
                    if (expireFile.exists()) {
                        expireFile.delete();
                    }
                } else {
                    FileUtils.writeStringToFile(expireFile, Long.toString(expires.getTime()));
                }
            }
        }

        return image;
    }

    /**
     * Creates the zoom/x directories as a side effect; for example, zoom 12, x 2200 and y 1343
     * give localcache/12/2200/1343.png.
     */
    private static File getImageFile(final int tx, final int ty, final int zoom, final File localcache) {
        final File imageFileDir = new File(localcache, zoom + "/" + tx);
        if (!imageFileDir.exists()) {
            imageFileDir.mkdirs();
        }
        return new File(imageFileDir + "/" + ty + ".png");
    }

    public static File extractLocalcache(final Properties properties) {
        File localCache = null;
        if (properties != null && !StringUtil.isBlank(properties.getProperty("tileserver.localcache"))) {
            // Each ~ in the configured path is replaced by the user's home directory.
            final String dirname = properties.getProperty("tileserver.localcache").replace("~", System.getProperty("user.home"));
            localCache = new File(dirname);
            if (!localCache.exists()) {
                LOGGER.debug("create tile cache dir " + localCache.getAbsolutePath());
                if (!localCache.mkdirs()) {
                    // If the directory cannot be created, the method returns null and callers run
                    // without a cache.
                    localCache = null;
                }
            }
        }
        return localCache;
    }

    public static FetchMode extractFetchMode(final Properties properties) {
        FetchMode fetchMode = FetchMode.REGULAR;
        try {
            // A missing property, a null properties object or an unknown name all throw an
            // exception that is caught here, leaving REGULAR.
            fetchMode = FetchMode.valueOf(properties.getProperty("tileserver.fetchMode"));
        } catch (final Exception e) {
        }
        return fetchMode;
    }

}
