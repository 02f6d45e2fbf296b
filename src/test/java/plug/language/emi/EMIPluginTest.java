/*
 * Tests the EMI language plug-in end to end against a local EMI server that is started once for
 * the class on the lights model. Each test writes a .emi properties file into a temporary folder
 * and gets a runtime from the plug-in's loader. It then checks when a runtime is reused or
 * replaced, that bad settings are rejected, the tree and text the runtime view shows, how atomic
 * propositions are registered and evaluated, the errors thrown after close, and the JSON export of
 * a breadth-first explored state space. The server's port is kept in a static field that MainTest
 * also reads.
 */
package plug.language.emi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIFireableTransition;
import emi.analysis.server.EMIServer;
import emi.analysis.standalone.client.EMISynchronousStandaloneClient;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.view.ConfigurationItem;
import plug.explorer.BFSExplorer;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.language.emi.runtime.EMIRuntime;
import plug.language.emi.visualization.StateSpace2Json;
import plug.statespace.SimpleStateSpaceManager;

public class EMIPluginTest {

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the model.emi written by
	 * one test never leaks into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each test fails after 60 seconds, so a socket read that blocks forever ends as a failure
	 * instead of a hung build.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Set once in startServer and read by MainTest too; it stays package-visible for that reason.
	 */
	static int port;

	/**
	 * JUnit 4 builds a new test instance per test, so each test starts with its own plug-in; the
	 * reuse test relies on one plug-in serving both of its loads.
	 */
	private final EMIPlugin plugin = new EMIPlugin();

	/** Starts the EMI server stand-in on the sample model, on a free loopback port. */
	@BeforeClass
	public static void startServer() throws IOException {
		// The model path is relative, so the tests must run with the project root as the working
		// directory.
		EMIServer server = new EMIServer(new File("stubs/emi/analysis/server/lights.model"));
		// Port 0 lets the system pick any free port, which is read back below.
		ServerSocket socket = server.listen(0);
		Thread thread = new Thread(() -> server.accept(socket));
		// A daemon thread does not keep the JVM alive, so the accept loop needs no shutdown.
		thread.setDaemon(true);
		thread.start();
		port = socket.getLocalPort();
	}

	/**
	 * Every call rewrites the same model.emi, so successive loads in one test go through the same
	 * URI with new content.
	 */
	private EMIRuntime load(String settings) throws IOException {
		File file = new File(folder.getRoot(), "model.emi");
		Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
		// An empty options map is passed, so only the file's properties decide the runtime.
		return plugin.getLoader().getRuntime(file.toURI(), Collections.emptyMap());
	}

	private EMIRuntime loadRemote() throws IOException {
		return load("mode=remote\naddress=127.0.0.1\nport=" + port + "\n");
	}

	@Test
	public void loadingReusesTheRuntimeWhileTheFileIsUnchanged() throws IOException {
		EMIRuntime remote = loadRemote();
		assertNotNull(remote);
		// The same file with the same content must give back the very same runtime object.
		assertSame(remote, loadRemote());

		String home = folder.getRoot().getPath();
		// The temporary folder is used for both emiModel and emiHome because any existing
		// directory will do here.
		EMIRuntime standalone = load("mode=standalone\nport=" + port + "\nemiModel=" + home + "\nemiHome=" + home + "\n");
		assertNotSame(remote, standalone);
		assertTrue(standalone.getClient() instanceof EMISynchronousStandaloneClient);
		// Loading changed settings for the same file must close the earlier runtime's client, so a
		// request on it has to fail with EMIException.
		try {
			remote.getClient().reset();
			fail("the runtime of the old file is still open");
		} catch (EMIException e) {
		}
		// Two fireable transitions from the initial state, the same two whose descriptions are
		// checked in runtimeViewShowsItemsAndDescriptions.
		assertEquals(2, standalone.fireableTransitionsFrom(standalone.initialConfigurations().iterator().next()).size());
	}

	@Test
	public void loadingRejectsUnknownModeAndNonIPAddress() throws IOException {
		// "local" is not an accepted mode, so the loader must return null rather than throw.
		assertNull(load("mode=local\nport=" + port + "\n"));
		// A host name rather than an IP literal must also give null.
		assertNull(load("mode=remote\naddress=emi.example\nport=" + port + "\n"));
	}

	@Test
	public void runtimeViewShowsItemsAndDescriptions() throws IOException {
		EMIRuntime runtime = loadRemote();
		// The cast is needed because the plug-in returns the view under a wildcard type.
		EMIRuntimeView view = (EMIRuntimeView) plugin.getRuntimeView(runtime);
		PlugRuntimeConfiguration initial = runtime.initialConfigurations().iterator().next();

		// The first item is the root; its children are named "object = value" in the model's
		// object order.
		ConfigurationItem root = view.getConfigurationItems(initial).get(0);
		assertTrue(root.isExpanded());
		assertEquals("light = off", root.getChildren().get(0).getName());
		assertEquals("fan = off", root.getChildren().get(1).getName());
		List<String> descriptions = new ArrayList<>();
		for (EMIFireableTransition transition : runtime.fireableTransitionsFrom(initial)) {
			descriptions.add(view.getFireableTransitionDescription(transition));
		}
		assertEquals(Arrays.asList("[light] : switchOn off -> on", "[fan] off -> on"), descriptions);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void atomicPropositionsAreEvaluatedOnTheInitialConfiguration() throws IOException {
		EMIRuntime runtime = loadRemote();
		IAtomicPropositionsEvaluator<PlugRuntimeConfiguration, EMIFireableTransition> evaluator =
				(IAtomicPropositionsEvaluator<PlugRuntimeConfiguration, EMIFireableTransition>) runtime.getAtomicPropositionEvaluator();
		// Ids are handed out in registration order, starting at 0.
		assertArrayEquals(new int[] { 0, 1 }, evaluator.registerAtomicPropositions(new String[] { "light == on", "fan == off" }));
		PlugRuntimeConfiguration initial = runtime.initialConfigurations().iterator().next();
		boolean[] values = evaluator.getAtomicPropositionValuations(initial);
		assertEquals(2, values.length);
		// In the initial state the light is off, so "light == on" is false, and the fan is off, so
		// "fan == off" is true.
		assertTrue(!values[0] && values[1]);

		// "light on" has no "==", so the whole batch is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> evaluator.registerAtomicPropositions(new String[] { "fan == on", "light on" }));
		// Unchanged valuations of the same length show that the rejected batch registered nothing,
		// not even its valid "fan == on".
		assertArrayEquals(values, evaluator.getAtomicPropositionValuations(initial));
		// A well-formed atom naming an unknown object is accepted here; its failure only shows
		// when valuations are requested.
		evaluator.registerAtomicPropositions(new String[] { "door == open" });
		assertThrows(RuntimeException.class, () -> evaluator.getAtomicPropositionValuations(initial));
	}

	@Test
	public void runtimeThrowsWhenTheClientFails() throws IOException {
		EMIRuntime runtime = loadRemote();
		PlugRuntimeConfiguration initial = runtime.initialConfigurations().iterator().next();
		// The state and transition are taken before closing, so that after close only the
		// runtime's own calls can fail.
		EMIFireableTransition transition = runtime.fireableTransitionsFrom(initial).iterator().next();
		// After close, each of the three transition relation methods must turn the client's
		// failure into a RuntimeException.
		runtime.close();
		assertThrows(RuntimeException.class, () -> runtime.initialConfigurations());
		assertThrows(RuntimeException.class, () -> runtime.fireableTransitionsFrom(initial));
		assertThrows(RuntimeException.class, () -> runtime.fireOneTransition(initial, transition));
	}

	@Test
	public void stateSpaceIsWrittenAsJsonNodesAndEdgeList() throws Exception {
		EMIRuntime runtime = loadRemote();
		SimpleStateSpaceManager<PlugRuntimeConfiguration, EMIFireableTransition> stateSpace = new SimpleStateSpaceManager<>();
		stateSpace.fullConfigurationStorage();
		stateSpace.fullTransitionStorage();
		new BFSExplorer<>(runtime, stateSpace).execute();
		File out = new File(folder.getRoot(), "space");
		StateSpace2Json.toJson(stateSpace, runtime.getClient(), out.getPath());

		// The exporter is expected to write exactly five entries into the output folder,
		// transitions.graph and node_N.json files among them.
		assertEquals(5, out.list().length);
		List<String> edges = Files.readAllLines(new File(out, "transitions.graph").toPath());
		// Nine edge lines: one from the initial marker 0 plus the eight transitions that MainTest
		// also counts.
		assertEquals(9, edges.size());
		// The first line links marker 0 to the initial node, e.g. "0 3"; substring(2) then gives
		// "3" and the file node_3.json.
		assertTrue(edges.get(0).matches("0 [1-4]"));
		String initialNode = new String(Files.readAllBytes(new File(out, "node_" + edges.get(0).substring(2) + ".json").toPath()),
				StandardCharsets.UTF_8);
		PlugRuntimeConfiguration initial = runtime.initialConfigurations().iterator().next();
		// A node file must hold the client's JSON translation of its configuration, unchanged.
		assertEquals(runtime.getTranslation(initial.getEMIConfiguration()), initialNode);
		// Every other edge joins two of the four nodes 1 to 4, so 0 appears only as the source of
		// the first line.
		for (String edge : edges.subList(1, edges.size())) {
			assertTrue(edge, edge.matches("[1-4] [1-4]"));
		}
	}
}
