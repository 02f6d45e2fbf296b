/*
 * Exports a state-space graph to a directory. Each vertex is written to node_<id>.json holding the
 * client's translation of its configuration, then transitions.graph lists one source-target id
 * pair per line. Ids come from a map filled on first sight, so node files and edge lines share the
 * same numbering.
 */
package plug.language.emi.visualization;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIFireableTransition;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import plug.core.IFiredTransition;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.statespace.IGraphAccess;

public class StateSpace2Json<N, T, J> {
	private StateSpace2Json() {
	}
	
	public static void toJson(IGraphAccess<PlugRuntimeConfiguration, EMIFireableTransition> graphView, 
			EMISynchronousClient client, String dirname) throws IOException, EMIException {
		
		Map<PlugRuntimeConfiguration, Integer> idMap = new HashMap<>();
		File directory = new File(dirname);
		directory.mkdir();
		
		// Write nodes
		graphView.getVertices().forEach(vertex -> {
			try {
				// A node whose translation or file write fails is reported and skipped, and the
				// export carries on with the rest.
				writeNode(vertex, dirname, idMap, client);
			} catch (EMIException | IOException e) {
				e.printStackTrace();
			}
		});
		
		// Write edges / transitions
		Writer transitionWriter = new BufferedWriter(new FileWriter(dirname + "/transitions.graph"));
		try {
			for(PlugRuntimeConfiguration vertex : graphView.getInitialVertices()) {
				// Id 0 is never given to a vertex, so it serves as a shared source for the edges
				// to initial vertices.
				transitionWriter.write("0 " + getID(vertex, idMap) + "\n");
			}
			
			for(PlugRuntimeConfiguration source : graphView.getVertices()) {
				int sourceId = getID(source, idMap);
				for(IFiredTransition<PlugRuntimeConfiguration, EMIFireableTransition> transition : graphView.getOutgoingEdges(source)) { 
					// One line is written per target, so a transition with two targets gives two
					// lines.
					for(PlugRuntimeConfiguration target : transition.getTargets()) {
						transitionWriter.write(sourceId + " " + getID(target, idMap) + "\n");
					}
				}
			}
		} finally {
			transitionWriter.close();
		}
	}
	
	// Synchronized because every call shares the id map
	private static synchronized int getID(PlugRuntimeConfiguration vertex, Map<PlugRuntimeConfiguration, Integer> idMap) {
		Integer id = idMap.get(vertex);
		if(id == null) {
			// Ids start at 1 and grow by one per new vertex: the first three vertices get 1, 2, 3.
			idMap.put(vertex, id = idMap.size() + 1);
		}
		return id;
	}
	
	private static void writeNode(PlugRuntimeConfiguration node, String dirname, Map<PlugRuntimeConfiguration, Integer> idMap, EMISynchronousClient client) throws EMIException, IOException {
		int id = getID(node, idMap);
		Writer vertexWriter = new BufferedWriter(new FileWriter(dirname + "/node_" + id + ".json"));
		try {
			String content = client.getTranslation(node.getEMIConfiguration());
			
			vertexWriter.write(content);
		} finally {
			vertexWriter.close();
		}
	}
}
