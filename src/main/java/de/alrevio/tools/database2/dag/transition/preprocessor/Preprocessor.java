package de.alrevio.tools.database2.dag.transition.preprocessor;

import java.io.IOException;

/**
 * Preprocessing phase before executing a sql file
 */
public interface Preprocessor {
	/**
	 * Preprocesses a file before executing
	 * @param file content of the sql file
	 * @return the preprocessed content
	 * @throws IOException
	 */
	public String preprocess(String file) throws IOException;
}
