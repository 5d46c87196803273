/*
 * Holds parsed command-line input as an ordered list of plain commands and a map from switch name
 * to its values, both held as unmodifiable views, and flattens them into java.util.Properties.
 */
package de.alrevio.tools.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class CommandLineProperties {

	private List<String> commands;

	private Map<String, List<String>> switches;

	CommandLineProperties() {
	}

	CommandLineProperties(List<String> commands,
			Map<String, List<String>> switches) {
		this.commands = Collections.unmodifiableList(commands);
		this.switches = Collections.unmodifiableMap(switches);
	}

	void setCommands(List<String> commands) {
		this.commands = Collections.unmodifiableList(commands);
	}

	void setSwitches(Map<String, List<String>> switches) {
		this.switches = Collections.unmodifiableMap(switches);
	}

	public List<String> getCommands() {
		return commands;
	}

	public Map<String, List<String>> getSwitches() {
		return switches;
	}

	/**
	 * Commands become COMMAND_0, COMMAND_1 and so on in order; a switch without values maps to
	 * "true", otherwise to its values joined by commas, so -v x y gives v=x,y. Both fields must be
	 * set before this is called.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		int count = 0;
		for (String command : commands) {
			props.put("COMMAND_" + count, command);
			count++;
		}
		for (Map.Entry<String, List<String>> entry : switches.entrySet()) {
			List<String> value = entry.getValue();
			props.put(entry.getKey(), (value.isEmpty() ? "true"
					: StringUtils.join(value, ',')));
		}
		return props;
	}

}
