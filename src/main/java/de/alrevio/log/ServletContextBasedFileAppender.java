/*
 * Log4j appender plugin that writes to a file whose path is built at runtime from two static
 * parts, a root directory and a file name; until both are set, events are dropped. On each event
 * it checks that the file exists, and if it does not, the inner file appender is stopped and
 * rebuilt so the file is created again. The inner appender comes from a small programmatic
 * configuration with a fixed pattern layout. The path parts and the inner appender are static, so
 * every instance of this plugin shares them.
 */
package de.alrevio.log;

import java.io.File;
import java.io.Serializable;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.api.LayoutComponentBuilder;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.message.Message;

/**
 * Configurations refer to this appender by the plugin name given here.
 */
@Plugin(name = "ServletContextBaseFileAppender", category = "Core", elementType = "appender")
public class ServletContextBasedFileAppender extends AbstractAppender {
    
    private static String loggingRootDir;
    private static String completeFilename;
    private static String file;
    private static FileAppender fileAppender;

    public ServletContextBasedFileAppender(String name, Filter filter, Layout<? extends Serializable> layout, boolean ignoreExceptions, Property[] properties) {
        super(name, filter, layout, ignoreExceptions, properties);
    }

    @PluginFactory
    public static ServletContextBasedFileAppender createAppender(@PluginAttribute("name") String name, @PluginElement("Layout") Layout<? extends Serializable> layout) {
        // Built with no filter, no properties, and exceptions not ignored.
        return new ServletContextBasedFileAppender(name, null, layout, false, new Property[]{});
    }

    @Override
    public synchronized void append(final LogEvent event) {
        // completeFilename stays null until both setters have given values; events before that are
        // discarded, not buffered.
        if (completeFilename != null && checkFilter(event)) {
        	// Checked on every event, so a file deleted while running is recreated on the next
        	// write.
        	boolean exists = new File(completeFilename).exists();
        	if(!exists && fileAppender!=null){
        		fileAppender.stop();
        		fileAppender = null;
        	}
        	if(fileAppender==null){
	        	// A configuration is built only to obtain a configured File appender named log;
	        	// nothing else from it is used.
	        	ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
	
	            AppenderComponentBuilder file = builder.newAppender("log", "File");
	            file.addAttribute("fileName", completeFilename);
	            LayoutComponentBuilder standard = builder.newLayout("PatternLayout");
	            standard.addAttribute("pattern", "%5p %d{ISO8601} [%t][%x] %c - %m%n");
	            file.add( standard);
	            builder.add( file );
	            Configuration conf = builder.build();
	            
	            fileAppender = (FileAppender) conf.getAppender("log");
	            // The inner appender must be started before it accepts events.
	            fileAppender.start();
        	}
            try{
            	// Exceptions from the inner appender are printed to stderr and do not propagate to
            	// the caller.
            	fileAppender.append(event);
            }catch(Exception ex ){
            	System.err.println("Could not log");
            	ex.printStackTrace();
            }
        }
       
    }

    /**
     * Both substrings must appear for an event to be dropped; a null event, null message or null
     * formatted text is let through.
     */
    private boolean checkFilter(final LogEvent event) {
		// skip Hibernate messages containing HHH90000022
		if (event != null) {
			Message logMessage = event.getMessage();
			if (logMessage != null) {
				String message = logMessage.getFormattedMessage();
				if (message != null && message.contains("HHH90000022") && message.contains("Hibernate")) {
					return false;
				}
			}
		}
		return true;
	}
    
    private static void setCompletFile() {
        if (loggingRootDir != null && file != null) {
            // For example, root logs and file app.log give logs/app.log.
            completeFilename = loggingRootDir + "/" + file;
        } else {
            // Clearing either part makes append drop every event.
            completeFilename = null;
        }
    }

    /**
     * A new path takes effect only when no file exists there yet; otherwise the running inner
     * appender keeps writing to its old file.
     */
    public static void setLoggingRootDir(String loggingRootDir) {
        ServletContextBasedFileAppender.loggingRootDir = loggingRootDir;
        setCompletFile();
    }

    /**
     * Calling the setters in either order works, since each one rebuilds the full path.
     */
    public static void setServletContextBasedFile(String file) {
        ServletContextBasedFileAppender.file = file;
        setCompletFile();
    }
}
