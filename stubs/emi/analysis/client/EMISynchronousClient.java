// Stand-in for the EMI analysis client library (not served by a registry). Talks to the stand-in
// server emi.analysis.server.EMIServer over TCP: one request line, one reply line, "OK [PAYLOAD]" or
// "ERROR MESSAGE".
package emi.analysis.client;

import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIAtom;
import emi.analysis.model.EMIConfiguration;
import emi.analysis.model.EMIFireableTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EMISynchronousClient {

	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;

	public EMISynchronousClient(String address, int port) throws EMIException {
		try {
			socket = new Socket(address, port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
		} catch (IOException e) {
			throw new EMIException("Cannot connect to " + address + ":" + port + ": " + e.getMessage());
		}
	}

	private synchronized String request(String line) throws EMIException {
		String reply;
		try {
			out.println(line);
			reply = in.readLine();
		} catch (IOException e) {
			throw new EMIException("Connection error: " + e.getMessage());
		}
		if (reply == null || out.checkError()) {
			throw new EMIException("Connection closed");
		}
		if (!reply.startsWith("OK")) {
			throw new EMIException(reply.replaceFirst("^ERROR ", ""));
		}
		return reply.substring(2).trim();
	}

	public void startDiffMode() throws EMIException {
		request("DIFF");
	}

	public EMIConfiguration reset() throws EMIException {
		return new EMIConfiguration(request("RESET"));
	}

	public List<EMIFireableTransition> getFireableTransitions(EMIConfiguration configuration) throws EMIException {
		List<EMIFireableTransition> transitions = new ArrayList<>();
		for (String id : request("FIREABLE " + configuration).split(" ")) {
			if (!id.isEmpty()) {
				transitions.add(new EMIFireableTransition(id));
			}
		}
		return transitions;
	}

	public EMIConfiguration fireTransition(EMIFireableTransition transition, EMIConfiguration configuration)
			throws EMIException {
		return new EMIConfiguration(request("FIRE " + transition + " " + configuration));
	}

	public String getTranslation(EMIConfiguration configuration) throws EMIException {
		return request("CONFIGURATION " + configuration);
	}

	public String getTranslation(EMIFireableTransition transition) throws EMIException {
		return request("TRANSITION " + transition);
	}

	public boolean[] evaluateAtoms(EMIAtom[] atoms) throws EMIException {
		StringBuilder line = new StringBuilder("ATOMS");
		for (EMIAtom atom : atoms) {
			line.append(' ').append(atom);
		}
		String[] values = request(line.toString()).split(" ");
		boolean[] results = new boolean[atoms.length];
		for (int i = 0; i < atoms.length; i++) {
			results[i] = Boolean.parseBoolean(values[i]);
		}
		return results;
	}

	public void close() throws IOException {
		socket.close();
	}
}
