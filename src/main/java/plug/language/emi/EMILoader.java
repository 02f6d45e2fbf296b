/*
 * Builds an EMIRuntime for a model file and caches it, reusing the cached runtime while the
 * SHA-256 hash of the file is unchanged. getRuntime reads the file's properties through a
 * PropertyManager and dispatches on the MODE property to one of two init methods. Each init method
 * builds a plain or standalone client and wraps it in a runtime. The loader holds one client, one
 * runtime and one hash at a time, and a changed file closes the old runtime before a new one is
 * built. EMIException failures are printed rather than thrown, so callers can receive null.
 */
package plug.language.emi;

import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.google.common.net.InetAddresses;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;
import emi.analysis.standalone.client.EMISynchronousStandaloneClient;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.language.emi.runtime.EMIRuntime;
import plug.language.emi.runtime.PropertyKind;
import plug.language.emi.runtime.PropertyManager;

public class EMILoader implements ILanguageLoader<EMIRuntime> {
	private EMISynchronousClient client;
	private EMIRuntime runtime;
	private String lastChecksum;

	public EMILoader() {
		client = null;
		runtime = null;
		lastChecksum = null;
	}

	@Override
	public EMIRuntime getRuntime(final URI modelURI, final Map<String,Object> options) {
		System.out.println("Get runtime");
		final File file = new File(modelURI);

		final String checksum = this.getChecksum(file);
		// Reuse needs a runtime and two equal non-null hashes, so a failed hash (null) forces a
		// rebuild; loading the same unchanged file twice returns the same instance.
		if (this.runtime != null && this.lastChecksum != null && this.lastChecksum.equals(checksum)) {
			System.out.println("Return same runtime");
			return this.runtime;
		}

		if (this.runtime != null)
		{
			System.out.println("Close runtime");

			// Closed before the field is cleared, since the loader keeps no other reference to the
			// old runtime.
			this.runtime.close();
			this.runtime = null;
		}

		System.out.println("Load new runtime");

		final PropertyManager propManager = new PropertyManager(file);
		try {

			// Any value other than "remote" or "standalone" throws an EMIException, which is
			// caught below and leaves the runtime null.
			final String mode = propManager.getProperty(PropertyKind.MODE);
			switch (mode) {
				case "remote" : {
					this.initRuntimeInRemoteMode(propManager);
					break;
				} case "standalone" : {
					this.initRuntimeInStandaloneMode(propManager);
					break;
				} default : {
					throw new EMIException("Unknown mode (only \"remote\" or \"standalone\" are available)");
				}
			}

			// Recorded even if the init method caught its own failure and left the runtime null;
			// the reuse check also needs a non-null runtime, so that case is rebuilt on the next
			// call.
			this.lastChecksum = this.getChecksum(file);

		} catch (final EMIException e) {
			e.printStackTrace();
		} finally {
			// The manager is closed on both success and failure, after all properties have been
			// read.
			propManager.close();
		}
		// Null when the mode is unknown or initialization failed.
		return this.runtime;
	}

	/**
	 * Missing properties fall back to DEFAULT_IP_ADDRESS and to the analysis port,
	 * DEFAULT_EMI_ANALYSIS_PORT (12346).
	 */
	private void initRuntimeInRemoteMode(final PropertyManager propManager) {
		try {
			String address = propManager.getProperty(PropertyKind.ADDRESS);
			if (address == null) {
				address = EMIRuntimeOptions.DEFAULT_IP_ADDRESS;
			}

			final String portString = propManager.getProperty(PropertyKind.PORT);
			int port = 0;

			if (portString == null) {
				port = EMIRuntimeOptions.DEFAULT_EMI_ANALYSIS_PORT;
			} else {
				// A non-numeric port throws NumberFormatException, which this catch block does not
				// handle.
				port = Integer.parseInt(portString);
			}

			if (!"localhost".contentEquals(address) && !InetAddresses.isInetAddress(address))
			{
				System.err.println("EMI: address=" + address + " is not an IP address");
				throw new EMIException("Invalid IP address");
			}

			// The client is also kept in a field, replacing any earlier one.
			this.client = new EMISynchronousClient(address, port);
			this.runtime = new EMIRuntime(this.client);

		} catch (final EMIException e) {
			this.runtime = null;
			e.printStackTrace();
		}
	}

	/**
	 * Same address and port handling as remote mode, but the default port is the interpreter port
	 * (12345), and the six model and tool properties are passed to the standalone client as read,
	 * null included.
	 */
	private void initRuntimeInStandaloneMode(final PropertyManager propManager) {
		try {
			String address = propManager.getProperty(PropertyKind.ADDRESS);
			if (address == null) {
				address = EMIRuntimeOptions.DEFAULT_IP_ADDRESS;
			}

			final String portString = propManager.getProperty(PropertyKind.PORT);
			int port = 0;

			if (portString == null) {
				// Standalone mode talks to the interpreter.
				port = EMIRuntimeOptions.DEFAULT_INTERPRETER_PORT;
			} else {
				port = Integer.parseInt(portString);
			}

			final String emiModel = propManager.getProperty(PropertyKind.EMI_MODEL);
			final String emiHome = propManager.getProperty(PropertyKind.EMI_HOME);
			final String target = propManager.getProperty(PropertyKind.TARGET);
			final String compiler = propManager.getProperty(PropertyKind.COMPILER);
			final String makeTool = propManager.getProperty(PropertyKind.MAKE_TOOL);
			final String dwarfTool = propManager.getProperty(PropertyKind.DWARF_TOOL);

			if (!"localhost".contentEquals(address) && !InetAddresses.isInetAddress(address))
			{
				System.err.println("EMI: address=" + address + " is not an IP address");
				throw new EMIException("Invalid IP address");
			}

			this.client = new EMISynchronousStandaloneClient(address, port, emiModel, emiHome, target, compiler, makeTool, dwarfTool);
			this.runtime = new EMIRuntime(this.client);

		} catch (final EMIException e) {
			this.runtime = null;
			e.printStackTrace();
		}
	}

	/**
	 * Hashes the whole file content with SHA-256 and returns it as Guava's hex string, or null
	 * when the file cannot be read.
	 */
	private String getChecksum(final File file) {
		String checksum = null;

		try {
			checksum = Files.asByteSource(file).hash(Hashing.sha256()).toString();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return checksum;
	}
}
