package plug.language.emi.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a .emi file as Java properties, whose keys are the names of the PropertyKind constants.
 */
public class PropertyManager {

	private final Properties properties = new Properties();

	private InputStream input;

	/**
	 * A file that can't be read is printed and leaves every property null.
	 */
	public PropertyManager(File file) {
		try {
			input = new FileInputStream(file);
			properties.load(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the value of the property, or null when the file does not set it
	 */
	public String getProperty(PropertyKind kind) {
		return properties.getProperty(kind.getName());
	}

	public void close() {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
