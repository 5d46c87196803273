package de.alrevio.util.configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.jdbc.datasource.AbstractDriverBasedDataSource;

/**
 * Writes one info log entry listing every driver-based data source bean in the context, one line
 * per bean with its name, JDBC URL and user name. It reacts to ContextStartedEvent, which Spring
 * publishes when start() is called on the context, not on an ordinary refresh.
 */
public class DataSourceLogger implements ApplicationListener<ContextStartedEvent>
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceLogger.class);
	
	@Override
	public void onApplicationEvent(ContextStartedEvent event) {
		ApplicationContext applicationContext = event.getApplicationContext();
        String[] beanNames = applicationContext.getBeanNamesForType(AbstractDriverBasedDataSource.class);
        StringBuilder sb = new StringBuilder();
        sb.append("Following datasource connections are used:");
        for (String beanName : beanNames) {
            // Fetching a bean by name creates it if it does not exist yet.
            AbstractDriverBasedDataSource dataSource =  (AbstractDriverBasedDataSource) applicationContext.getBean(beanName);
            sb.append("\n");
            sb.append(beanName).append(" - ").append(dataSource.getUrl()).append(" - ").append(dataSource.getUsername());
        }
		LOGGER.info(sb.toString());
	}
}
