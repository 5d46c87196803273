/*
 * Renders a Velocity template found on the classpath with a supplied context and returns the
 * output as a Reader, held either in memory or in a temporary file. The resource loader is set on
 * the static Velocity singleton at the start of each render, so those settings are process-wide.
 * The nested adapter maps Velocity's LogChute levels onto an SLF4J logger.
 */
package de.alrevio.pdf.engine.processors;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfVelocityEmitter {
  private static final Logger LOGGER = LoggerFactory.getLogger(PdfVelocityEmitter.class);
 
  // Variablen
  private VelocityContext velocityContext;
  private String templateName;
  
  public PdfVelocityEmitter(VelocityContext velocityContext, String templateName) {
    super();
    this.velocityContext = velocityContext;
    this.templateName = templateName;
  }

  /**
   * The template is read as UTF-8; when useFile is true, output is written to a temp file and the
   * returned reader reads it back, otherwise it stays in a StringWriter. The caller owns the
   * returned reader and must close it.
   */
  public Reader callVelocity(boolean useFile) throws Exception {
    // Velocity Einstellungen
    Velocity.setProperty(VelocityEngine.RESOURCE_LOADER, "class");
    // With the classpath resource loader, templateName is resolved as a classpath resource path,
    // not a filesystem path.
    Velocity.setProperty("class." + VelocityEngine.RESOURCE_LOADER + ".class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    Velocity.setProperty("runtime.log.logsystem.log4j.logger", VelocityLogger.class.getName());
    Velocity.init();

    // Wir beziehen uns auf das Template
    Template template = Velocity.getTemplate(templateName, "UTF-8");

    Writer writer;
    StringWriter sw = null;
    File file = null;
    if (useFile) {
      file =  File.createTempFile("velo", "vm");
      // The temp file is removed only at JVM shutdown, so each file-backed call leaves one file on
      // disk until then.
      file.deleteOnExit();
      writer = new FileWriter(file);
    } else {
      sw = new StringWriter();
      writer = sw;
    }

    // The writer is flushed and closed before any reader is created, so the file reader sees the
    // complete output.
    template.merge(velocityContext, writer);
    writer.flush();
    writer.close();

    
    // In the in-memory branch writer is the same object as sw, so toString yields the rendered
    // text.
    return useFile ? new FileReader(file) : new StringReader(writer.toString()) ;
  }
   
  /**
   * Each LogChute level id goes to the SLF4J method of the same name; any unrecognised id is
   * treated as info.
   */
  private static class VelocityLogger implements LogChute {
     
    @Override
    public void init(RuntimeServices rs) throws Exception {
      // nothing to do
    }
 
    @Override
    public void log(int level, String message) {
      switch (level) {
      case LogChute.DEBUG_ID:
        LOGGER.debug(message);
        break;
      case LogChute.ERROR_ID:
        LOGGER.error(message);
        break;
      case LogChute.INFO_ID:
        LOGGER.info(message);
        break;
      case LogChute.TRACE_ID:
        LOGGER.trace(message);
        break;
      case LogChute.WARN_ID:
        LOGGER.warn(message);
        break;
      default:
        LOGGER.info(message);
        break;
      }
    }
 
    @Override
    public void log(int level, String message, Throwable t) {
      switch (level) {
      case LogChute.DEBUG_ID:
        LOGGER.debug(message, t);
        break;
      case LogChute.ERROR_ID:
        LOGGER.error(message, t);
        break;
      case LogChute.INFO_ID:
        LOGGER.info(message, t);
        break;
      case LogChute.TRACE_ID:
        LOGGER.trace(message, t);
        break;
      case LogChute.WARN_ID:
        LOGGER.warn(message, t);
        break;
      default:
        LOGGER.info(message, t);
        break;
      }
    }
 
    @Override
    public boolean isLevelEnabled(int level) {
      switch (level) {
      case LogChute.DEBUG_ID:
        return LOGGER.isDebugEnabled();
      case LogChute.ERROR_ID:
        return LOGGER.isErrorEnabled();
      case LogChute.INFO_ID:
        return LOGGER.isInfoEnabled();
      case LogChute.TRACE_ID:
        return LOGGER.isTraceEnabled();
      case LogChute.WARN_ID:
        return LOGGER.isWarnEnabled();
      default:
        return LOGGER.isInfoEnabled();
      }
    }
  }
}
