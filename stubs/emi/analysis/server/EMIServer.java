// Stand-in for the EMI servers (not served by a registry): emi-analysis in remote mode and the
// interpreter in standalone mode. Started as "EMIServer MODEL_FILE PORT", it listens on 127.0.0.1 and
// interprets a plain text model, one transition a line, "OBJECT SOURCE -> TARGET [NAME]", where "#"
// starts a comment. Each object starts in the source state of its first line; a configuration is the
// state of every object, in the order of their first lines.
package emi.analysis.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArrayBuilder;

public class EMIServer {

	private final String name;
	private final List<String> objects = new ArrayList<>();
	private final List<String> initial = new ArrayList<>();
	/** Each transition as { OBJECT, SOURCE, TARGET, NAME }. */
	private final List<String[]> transitions = new ArrayList<>();
	/** The configuration last reset or fired to, on which atoms are evaluated. */
	private String[] current;

	public EMIServer(File model) throws IOException {
		name = model.getName();
		for (String line : Files.readAllLines(model.toPath(), StandardCharsets.UTF_8)) {
			String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
			if (words.length == 1 && words[0].isEmpty()) {
				continue;
			}
			if ((words.length != 4 && words.length != 5) || !words[2].equals("->")) {
				throw new IOException("Invalid model line: " + line);
			}
			if (!objects.contains(words[0])) {
				objects.add(words[0]);
				initial.add(words[1]);
			}
			transitions.add(new String[] { words[0], words[1], words[3], words.length == 5 ? words[4] : "" });
		}
		current = initial.toArray(new String[0]);
	}

	public ServerSocket listen(int port) throws IOException {
		return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	/** Serves each connection in its own thread until the server socket is closed. */
	public void accept(ServerSocket serverSocket) {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> serve(socket));
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket;
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String reply;
				try {
					reply = "OK " + handle(line.split(" "));
				} catch (RuntimeException e) {
					reply = "ERROR " + e.getMessage();
				}
				out.println(reply.trim());
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	synchronized String handle(String[] request) {
		switch (request[0]) {
			case "DIFF":
				return "";
			case "RESET":
				current = initial.toArray(new String[0]);
				return String.join(",", current);
			case "FIREABLE": {
				String[] states = decode(request[1]);
				StringJoiner ids = new StringJoiner(" ");
				for (int i = 0; i < transitions.size(); i++) {
					if (isFireable(transitions.get(i), states)) {
						ids.add(Integer.toString(i));
					}
				}
				return ids.toString();
			}
			case "FIRE": {
				String[] transition = transitions.get(Integer.parseInt(request[1]));
				String[] states = decode(request[2]);
				if (!isFireable(transition, states)) {
					throw new IllegalArgumentException("Transition " + request[1] + " is not fireable");
				}
				states[objects.indexOf(transition[0])] = transition[2];
				current = states;
				return String.join(",", current);
			}
			case "CONFIGURATION": {
				String[] states = decode(request[1]);
				JsonArrayBuilder array = Json.createArrayBuilder();
				for (int i = 0; i < states.length; i++) {
					array.add(Json.createObjectBuilder().add("name", objects.get(i)).add("type", "object")
							.add("value", states[i]));
				}
				return Json.createObjectBuilder().add("name", name).add("type", "configuration")
						.add("objects", array).build().toString();
			}
			case "TRANSITION": {
				String[] transition = transitions.get(Integer.parseInt(request[1]));
				return Json.createObjectBuilder().add("activeObject", transition[0]).add("name", transition[3])
						.add("source", transition[1]).add("target", transition[2]).build().toString();
			}
			case "ATOMS": {
				StringJoiner values = new StringJoiner(" ");
				for (int i = 1; i < request.length; i++) {
					String[] atom = request[i].split("==");
					int object = objects.indexOf(atom[0]);
					if (atom.length != 2 || object < 0) {
						throw new IllegalArgumentException("Invalid atom " + request[i]);
					}
					values.add(Boolean.toString(current[object].equals(atom[1])));
				}
				return values.toString();
			}
			default:
				throw new IllegalArgumentException("Unknown request " + request[0]);
		}
	}

	private boolean isFireable(String[] transition, String[] states) {
		return states[objects.indexOf(transition[0])].equals(transition[1]);
	}

	private String[] decode(String configuration) {
		String[] states = configuration.split(",");
		if (states.length != objects.size()) {
			throw new IllegalArgumentException("Invalid configuration " + configuration);
		}
		return states;
	}

	public static void main(String[] args) throws IOException {
		EMIServer server = new EMIServer(new File(args[0]));
		ServerSocket serverSocket = server.listen(Integer.parseInt(args[1]));
		System.out.println("EMI stand-in serving " + args[0] + " on 127.0.0.1:" + serverSocket.getLocalPort());
		server.accept(serverSocket);
	}
}
