/*
 * Reads semicolon-separated ISO-8859-1 CSV files from the directory named by the
 * postdirekt.directory property. Each row is inserted into the t_streets table of the
 * postdirekt.schema schema. Rows become SQL INSERT text that is sent through the DBConnector in
 * chunks, and whatever is left is sent after each file.
 */
package de.alrevio.osm;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.ralsarix.ee.spring.AccessiblePropertiesConfigurer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.xml.sax.SAXException;

public class ImportPostDirektBatch {
	
	public static void main(String[] args) throws JAXBException, IOException, ParserConfigurationException, SAXException, ClassNotFoundException {
		ApplicationContext applicationContext = new ClassPathXmlApplicationContext("spring/osm-context.xml");
		
		AccessiblePropertiesConfigurer placeholderConfig = (AccessiblePropertiesConfigurer) applicationContext.getBean("placeholderConfig");
		
		String directoryName = placeholderConfig.getProperties().getProperty("postdirekt.directory");
		File directory = new File(directoryName);
		// A missing path or a path that is not a directory prints the value and exits with status
		// 0.
		if (!directory.isDirectory()) {
			System.out.println("wrong property - " + directoryName);
			System.exit(0);
		}
		
		String schema = placeholderConfig.getProperties().getProperty("postdirekt.schema");
		
		DBConnector databasis = (DBConnector) applicationContext.getBean("databasisPostgres");
		databasis.setSchema("street_postdirekt");
		int total = 0;
		
		for (File file : directory.listFiles()) {
			CsvReader csvReader = new CsvReader(file, "ISO-8859-1");
			csvReader.setDelim(';');
			// The first line is the header; it is printed, never inserted.
			List<String> header = csvReader.readLine();
			System.out.println("read from the file " + file);
			System.out.println("file header " + header + "\n");
			
			String sqlQuery = "";
			int sum = 1;
			List<String> line;
			while ((line = csvReader.readLine()) != null) {
				
				// Columns 7 and 8 hold x and y, and an empty value becomes "0".
				String x = StringUtil.isEmpty(line.get(7))? "0" : line.get(7) ;
				String y = StringUtil.isEmpty(line.get(8))? "0" : line.get(8) ;
				
				// Single quotes are doubled so values stay valid inside SQL string literals, e.g.
				// Kaiser's Weg becomes Kaiser''s Weg.
				String name = line.get(0).replaceAll("'", "''");
				String city = line.get(4).replaceAll("'", "''");
				String district = line.get(5).replaceAll("'", "''");
				
				// Column order is 0 name, 1 number_from, 2 number_to, 3 postal_code, 4 city, 5
				// district, 6 kgs. Ids come from the s_streets sequence.
				sqlQuery += "INSERT INTO " + schema + ".t_streets(" +
						"id, name, number_from, number_to, postal_code, city, district, kgs, x, y" +
						")VALUES (" +
						"nextval('" + schema + ".s_streets'), '" + name + "', '" +
						line.get(1).replaceAll("'", "''") + "', '" + line.get(2).replaceAll("'", "''") + "', '" + line.get(3).replaceAll("'", "''") + "', '" +
						city + "', '" + district + "',  '" +
						line.get(6).replaceAll("'", "''") + "', '" + x.replaceAll("'", "''") + "', '" + y.replaceAll("'", "''") + "');" ;
				// send the collected inserts every 100 rows
				if (sum % 100 == 0 && !StringUtil.isBlank(sqlQuery)) {
					databasis.executeSqlQuerys(sqlQuery);
					sqlQuery = "";
					System.out.println("Commit - " + sum);
				}
				sum++;
			}
			
			// Sends the rows left after the last 100-row chunk. When the row count is a multiple
			// of 100, this string is empty.
			databasis.executeSqlQuerys(sqlQuery);
			total += sum;
			System.out.println("insert streets - " + sum);
		}
		
		System.out.println("insert streets - " + total);
	}

}
