/*
 * Runs the command-line entry point Main.main in-process, returning what it printed to standard
 * output and keeping standard error in a field. It checks help, invalid options and the version,
 * and runs explorations in remote and standalone mode against the server EMIPluginTest starts.
 */
package plug.language.emi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Filled across every run call in a test, so later checks see the text of earlier runs as
	 * well.
	 */
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeClass
	public static void startServer() throws IOException {
		// This starts another server and overwrites the shared static port, which the tests below
		// read.
		EMIPluginTest.startServer();
	}

	/** Runs the program and returns what it printed on standard output. */
	private String run(String... args) throws IOException {
		// The real streams are kept so the finally block can restore them even if main throws;
		// otherwise later tests would print into this buffer.
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return out.toString();
	}

	@Test
	public void helpListsTheOptionsInOrderAndStops() throws IOException {
		String usage = run("-h");
		int last = -1;
		// The options must appear in exactly this order; an option that is missing gives index -1,
		// which can never exceed the previous index, so it fails as well.
		for (String option : new String[] { "-h", "-v", "-a", "-p", "-u", "-e", "-t", "-c", "-m", "-d", "-s" }) {
			int at = usage.indexOf(" " + option + " (");
			assertTrue(option + " out of order in\n" + usage, at > last);
			last = at;
		}
		// Help must stop the program before any exploration.
		assertFalse(usage.contains("Exploration"));
	}

	@Test
	public void invalidOptionPrintsItsMessageAndTheUsage() throws IOException {
		// An invalid option prints the usage on standard output and its message on standard error.
		assertTrue(run("-x").startsWith("Usage:"));
		assertTrue(err.toString().contains("\"-x\" is not a valid option"));
	}

	@Test
	public void versionIsPrintedAlone() throws IOException {
		// trim drops the line break println adds.
		assertEquals("Version 0.0.5 (under developement) !", run("-v").trim());
	}

	@Test
	public void remoteModeExploresTheServedModel() throws IOException {
		String output = run("-a", "127.0.0.1", "-p", Integer.toString(EMIPluginTest.port));
		// The served model explores to 4 states and 8 transitions.
		assertTrue(output, output.contains("Exploration finished : size = 4 transitions count = 8"));
		assertTrue(output.contains("Exploration duration = "));
	}

	@Test
	public void standaloneModeExploresTheServedModel() throws IOException {
		String dir = folder.getRoot().getPath();
		String output = run("-s", "-p", Integer.toString(EMIPluginTest.port), "-e", dir, "-u", dir);
		assertTrue(output, output.contains("Exploration finished : size = 4 transitions count = 8"));
	}

	@Test
	public void standaloneModeReportsMissingOrWrongSettings() throws IOException {
		String dir = folder.getRoot().getPath();
		String port = Integer.toString(EMIPluginTest.port);
		// Without -u the model is unset, so the usage is printed along with the message about the
		// EMI model.
		assertTrue(run("-s", "-p", port, "-e", dir).startsWith("Usage:"));
		assertTrue(err.toString().contains("The EMI model must be set in standalone mode"));

		String missing = new File(dir, "missing").getPath();
		// A model path that does not exist must stop the program before exploring and be named on
		// standard error.
		assertFalse(run("-s", "-p", port, "-e", dir, "-u", missing).contains("Exploration"));
		assertTrue(err.toString().contains(missing));
	}
}
