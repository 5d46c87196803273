/*
 * Does no work per request and exists for its init step. It records the web application's real
 * root folder and points ServletContextBasedFileAppender at a log file named after that folder,
 * under the directory from the system property root.log.dir. It also installs a default
 * uncaught-exception handler that logs each uncaught throwable before handing it to the handler
 * installed before it, if any.
 */
package de.alrevio.util.log;

import de.alrevio.log.ServletContextBasedFileAppender;

import java.io.File;
import java.io.IOException;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServletContextBasedAppenderInitializeServlet extends GenericServlet {
	private static final long serialVersionUID = -9073825911861225512L;
	private static final Logger LOGGER = LoggerFactory.getLogger(ServletContextBasedAppenderInitializeServlet.class);

	private static File servletDir;
	
	@Override
	public void service(ServletRequest req, ServletResponse res) throws ServletException, IOException {
	}

	@Override
	public void init() throws ServletException {
		super.init();
		servletDir = new File(getServletContext().getRealPath("/"));
		// A root folder named shop gives shop.log.
		String logfile = servletDir.getName()+".log";
		ServletContextBasedFileAppender.setLoggingRootDir(System.getProperty("root.log.dir"));
		ServletContextBasedFileAppender.setServletContextBasedFile(logfile);
		// Captured before the replacement so the new handler can chain to it.
		Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				LOGGER.error(e.getMessage(),e);
				if(uncaughtExceptionHandler != null){
					uncaughtExceptionHandler.uncaughtException(t, e);
				}
			}
		});
	}

	/**
	 * Null until init has run.
	 */
	public static File getServletDir() {
		return servletDir;
	}
}
