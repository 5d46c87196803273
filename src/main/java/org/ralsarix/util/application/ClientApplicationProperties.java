/*
 * Builds layered Properties for a desktop application from built-in defaults read from a stream, a
 * shared default.properties in a per-application base directory, and an optional specific file.
 * Each layer is the defaults of the next, so lookups fall through from specific to shared to
 * built-in. getPropBase decides and caches the base directory, and getSpecificFile picks the
 * specific file from a system property or the static name. The top layer can also consult JVM
 * system properties. setupProperties is a Swing flow, run before loading, that lets the user fix a
 * missing directory and choose a specific file, which it records as a system property.
 */
package org.ralsarix.util.application;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientApplicationProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientApplicationProperties.class);

    /**
     * Values for systemPropertiesMode: NEVER ignores JVM system properties, FALLBACK consults them
     * after file values miss, and OVERRIDE consults them before any file value.
     */
    public static final int SYSTEM_PROPERTIES_MODE_NEVER = 0;
    public static final int SYSTEM_PROPERTIES_MODE_FALLBACK = 1;
    public static final int SYSTEM_PROPERTIES_MODE_OVERRIDE = 2;

    /**
     * Used by getSpecificFile only when the system property application.properties.propertiesFile
     * is blank. It holds a base name without the .properties suffix.
     */
    public static String specificFilename;

    /**
     * Caches the base directory per application name, so the system properties read in getPropBase
     * count only on the first call for a name. A directory picked in setupProperties replaces the
     * computed one.
     */
    static private Map<String, File> propBaseFile = new HashMap<>(1);

    public static void setSpecificFileName(String fileName) {
        specificFilename = fileName;
    }

    public static Properties loadProperties(
            File propertiesFile,
            File defaultFile,
            InputStream internalDefaults)
            throws IOException {
        // Uses UTF-8, lets system properties override file values with no key prefix, and has no
        // outer parent.
        return loadProperties(propertiesFile,
                defaultFile,
                internalDefaults,
                "UTF-8",
                SYSTEM_PROPERTIES_MODE_OVERRIDE,
                "",
                null);
    }

    public static Properties loadProperties(
            File propertiesFile,
            File defaultFile,
            InputStream internalDefaults,
            String encoding, int systemPropertiesMode, String systemPrefix, Properties parent)
            throws IOException {

        InputStream in;
        Reader reader;
        if (internalDefaults != null) {
            in = internalDefaults;
            // Each loaded source becomes a new Properties whose defaults are the chain so far, so
            // later sources win: a key found in both the stream and default.properties takes the
            // file's value.
            parent = new Properties(parent);
            reader = new InputStreamReader(in, encoding);
            parent.load(reader);
            reader.close();
        }

        // load shared defaults
        LOGGER.debug("Check default: " + defaultFile);
        // A missing shared file is only logged, and the chain stays as it was.
        if (defaultFile != null && defaultFile.exists()) {
            LOGGER.info("load default properties from " + defaultFile);
            in = new FileInputStream(defaultFile);
            parent = new Properties(parent);
            reader = new InputStreamReader(in, encoding);
            parent.load(reader);
            reader.close();
        } else if (defaultFile != null) {
            LOGGER.info("defaults file " + defaultFile + " doesn't exist");
        }

        // now load specific props
        Properties properties = null;
        LOGGER.debug("Check specific property file: " + propertiesFile);
        if (propertiesFile != null && propertiesFile.exists()) {
            LOGGER.info("load specific properties from " + propertiesFile);
            in = new FileInputStream(propertiesFile);
            reader = new InputStreamReader(in, encoding);
            if (systemPropertiesMode != SYSTEM_PROPERTIES_MODE_NEVER) {
                properties = new LoadSystemDefaultProperties(parent, systemPropertiesMode == SYSTEM_PROPERTIES_MODE_OVERRIDE, systemPrefix);
            } else {
                properties = new Properties(parent);
            }
            properties.load(reader);
            reader.close();
        } else {
            if (propertiesFile != null) {
                LOGGER.info("specific file " + propertiesFile + " doesn't exist");
            }
            // Without a specific file the top layer is still created empty, so the method never
            // returns null and system properties still apply according to the mode.
            if (systemPropertiesMode != SYSTEM_PROPERTIES_MODE_NEVER) {
                properties = new LoadSystemDefaultProperties(parent, systemPropertiesMode == SYSTEM_PROPERTIES_MODE_OVERRIDE, systemPrefix);
            } else {
                properties = new Properties(parent);
            }
        }
        return properties;
    }

    public static Properties loadProperties(
            String applicationName,
            InputStream internalDefaults,
            String fileEncoding, int systemPropertiesMode, String systemPrefix, Properties parent)
            throws IOException {

        // The shared file is always looked for as default.properties in the base directory. The
        // specific file may be null, which the main overload treats as absent.
        File propbase = getPropBase(applicationName);
        File defaultFile = new File(propbase, "default.properties");

        File propsFile = getSpecificFile(applicationName);

        return loadProperties(propsFile, defaultFile, internalDefaults, fileEncoding, systemPropertiesMode, systemPrefix, parent);
    }

    public static File getSpecificFile(String applicationName) {
        File propbase = getPropBase(applicationName);
        File propsFile = null;
        // The system property takes precedence over the static specificFilename. With either one
        // set to prod the file is <base>/prod.properties, and with both blank the result is null.
        String specificFile = System.getProperty("application.properties.propertiesFile");
        if (StringUtil.isBlank(specificFile)) {
            specificFile = specificFilename;
        }
        if (!StringUtil.isBlank(specificFile)) {
            propsFile = new File(propbase, specificFile + ".properties");
        }
        return propsFile;
    }

    public static File getPropBase(String applicationName) {
        File file = propBaseFile.get(applicationName);
        if (file == null) {

            // The override name shapes only the path; the cache below stays keyed by the caller's
            // applicationName.
            String overrideAppname = System.getProperty("application.properties.applicationName",
                    applicationName);
            String propbase = System.getProperty("application.properties.baseDir");
            // The order of precedence is an explicit baseDir, else root.env.dir plus /etc/ and the
            // name, else a hidden directory in the home folder. For example, the name demo with
            // none of these set gives <home>/.demo.
            if (StringUtil.isBlank(propbase)) {
                String rootdir = System.getProperty("root.env.dir");
                if (StringUtil.isBlank(rootdir)) {
                    propbase = System.getProperty("user.home") + "/." + overrideAppname;
                } else {
                    propbase = rootdir + "/etc/" + overrideAppname;
                }
            }
            file = new File(propbase);
            propBaseFile.put(applicationName, file);
        }
        return file;
    }

    public static Properties loadProperties(
            String applicationName, InputStream internalDefaults, String systemPrefix)
            throws IOException {
        return loadProperties(applicationName, internalDefaults,
                "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE, systemPrefix, null);
    }

    public static Properties loadProperties(String applicationName, String systemPrefix)
            throws IOException {
        return loadProperties(applicationName, null,
                "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE, systemPrefix, null);
    }

    public static Properties loadProperties(String applicationName, InputStream internalDefaults)
            throws IOException {
        // A null systemPrefix is turned into an empty prefix by LoadSystemDefaultProperties.
        return loadProperties(applicationName, internalDefaults,
                "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE, null, null);
    }

    public static Properties loadProperties(String applicationName)
            throws IOException {
        return loadProperties(applicationName, null,
                "UTF-8", SYSTEM_PROPERTIES_MODE_OVERRIDE, null, null);
    }

    /**
     * Returns false when the user cancels a dialog or the base directory cannot be listed.
     * Otherwise it returns true, including when a file was already chosen or when no candidate
     * file exists, in which case nothing is chosen.
     */
    public static boolean setupProperties(String applicationName, String questionText, String dirNotFoundText, String error) {
        String specificFile = System.getProperty("application.properties.propertiesFile");
        // A specific file that is already chosen skips every dialog.
        if (specificFile == null) {
            File propbase = getPropBase(applicationName);
            if (!(propbase.exists() && propbase.isDirectory())) {
                JOptionPane.showMessageDialog(null,
                        propbase.getAbsolutePath()
                                + " does not exist or is not a directory",
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fileChooser.showOpenDialog(null);
                if (result != JFileChooser.APPROVE_OPTION) {
                    return false;
                }
                propbase = fileChooser.getSelectedFile();
                // Storing the picked directory in the cache makes later getPropBase and
                // loadProperties calls for this name use it.
                propBaseFile.put(applicationName, propbase);
            }
            File[] files = propbase.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    // Only regular .properties files count as choices; default.properties and
                    // dynamic.properties never appear.
                    return file.isFile()
                            && name.endsWith(".properties")
                            && !name.equals("default.properties")
                            && !name.equals("dynamic.properties");
                }
            });
            // listFiles gives null when the directory cannot be listed, and this is reported with
            // the caller's texts.
            if (files == null) {
                JOptionPane.showMessageDialog(null,
                        dirNotFoundText + " (" + propbase.getAbsolutePath() + ")",
                        error,
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Sorting gives a name-ordered list. names[i] is built from files[i], so the combo box
            // index maps straight back to a file.
            Arrays.sort(files);
            if (files.length > 0) {
                // A single candidate is chosen without asking.
                if (files.length == 1) {
                    File file = files[0];
                    String name = getPropertyName(file);
                    System.setProperty("application.properties.propertiesFile",
                            name);
                } else {
                    String[] names = new String[files.length];
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        Properties props = new Properties();
                        try {
                            props.load(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        }
                        // The label shown is the file's properties.name entry, falling back to the
                        // file name without its suffix when the entry is absent or the file can't
                        // be read.
                        String name = props.getProperty("properties.name", getPropertyName(file));
                        names[i] = name;
                    }
                    JComboBox propBox = new JComboBox(names);
                    int result =
                            JOptionPane.showConfirmDialog(null,
                                    propBox,
                                    questionText,
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                    // OK_OPTION and YES_OPTION share the value 0, so this accepts OK and rejects
                    // cancelling or closing the dialog.
                    if (result != JOptionPane.YES_OPTION) {
                        return false;
                    }
                    // The chosen file's base name is stored, not its display label, so
                    // getSpecificFile can build its path.
                    System.setProperty("application.properties.propertiesFile",
                            getPropertyName(files[propBox.getSelectedIndex()]));
                }
            }
        }
        return true;
    }

    // strips the ".properties" suffix
    private static String getPropertyName(File file) {
        String name = file.getName();
        // The filter passes only names ending in the 11-character .properties, so prod.properties
        // becomes prod.
        name = name.substring(0, name.length() - 11);
        return name;
    }
}
