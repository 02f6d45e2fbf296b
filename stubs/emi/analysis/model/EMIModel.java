// Stand-in for the EMI analysis client library (not served by a registry): checks of the paths the
// command line is given.
package emi.analysis.model;

import java.io.File;
import java.io.IOException;

public class EMIModel {

	public static String checkEMIHome(String path) throws IOException {
		return checkDirectory("EMI home directory", path);
	}

	public static String checkEMIModel(String path) throws IOException {
		return checkDirectory("EMI model", path);
	}

	private static String checkDirectory(String what, String path) throws IOException {
		File directory = new File(path);
		if (!directory.isDirectory()) {
			throw new IOException(what + " " + path + " does not exist or is not a directory");
		}
		return directory.getAbsolutePath();
	}
}
