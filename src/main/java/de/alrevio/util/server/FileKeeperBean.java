/*
 * Resolves file names inside a working directory built from a base path, the application name and
 * a servlet name shared by all instances. The directory is computed, and created if missing, on
 * the first getFileForName call, so the setters must run before that; later changes do not affect
 * an instance that has already resolved its directory.
 */
package de.alrevio.util.server;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileKeeperBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileKeeperBean.class);
    private File directory;
    private String baseDirectory = "/var/tomcat/";
    private String applicationName;
    /**
     * Static, so setting it affects every instance that has not yet built its directory; null
     * selects the folder "local".
     */
    private static String servletName;
    
    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }
    
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
    
    public static void setServletName(String servletName) {
        FileKeeperBean.servletName = servletName;
    }
    
    /**
     * Synchronized so concurrent first calls build the File only once; an existing plain file at
     * that path raises a RuntimeException instead.
     */
    private synchronized File getDirectory() {
        if (directory == null) {
            directory = new File(baseDirectory + "/" + applicationName + "/" + (servletName == null ? "local" : servletName));
            if (!directory.exists()) {
                directory.mkdirs();
            } else if (!directory.isDirectory()) {
                throw new RuntimeException(directory.getAbsolutePath()+" is not a directory");
            }
        }
        return directory;
    }

    public File getFileForName(String name) {
        File file = new File(getDirectory(),name);
        LOGGER.debug("Getting file "+file.getAbsolutePath());
        return file;
    }
}
