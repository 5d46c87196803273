/*
 * A Spring dispatcher servlet that sets its own web application context class, which reads each
 * configured bean definition location as a file under the web application's real root path. Each
 * file is wrapped in a PreprocessableResource together with one pair: the text
 * ${application.properties} and a file: URL pointing to WEB-INF/application.properties.
 */
package de.alrevio.util.configuration;

import java.io.IOException;
import java.util.Collections;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ralsarix.ee.spring.PreprocessableResource;
import org.ralsarix.util.datatypes.Tupel;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

@Deprecated
public class AlrevioDispatcherServlet extends DispatcherServlet {

	private static final long serialVersionUID = 3408598322550628807L;

	
	public AlrevioDispatcherServlet() {
		// This must be set before init, because DispatcherServlet creates its context during
		// initialisation using this class.
		setContextClass(ReplacingApplicationContext.class);
	}
	
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		super.service(request, response);
	}
		
	
	public static class ReplacingApplicationContext extends XmlWebApplicationContext {

		@Override
		protected void loadBeanDefinitions(XmlBeanDefinitionReader reader) throws IOException {
			String[] configLocations = getConfigLocations();
			String appPath = getServletContext().getRealPath("/WEB-INF/application.properties");
			// With no configured locations nothing is loaded, and the context has no bean
			// definitions from files.
			if (configLocations != null) {
				for (String configLocation : configLocations) {
					PreprocessableResource pre = new PreprocessableResource(new FileSystemResource(getServletContext().getRealPath("/") + configLocation),
							Collections.singletonList(new Tupel<>("${application.properties}", "file:" + appPath)));
					reader.loadBeanDefinitions(pre);
				}
			}
		}
	}
	
}
