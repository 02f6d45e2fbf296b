// Stand-in for the EMI analysis client library (not served by a registry): the client of standalone
// mode, which talks to the interpreter directly; here the same stand-in server. It keeps the settings
// the interpreter side would use for atoms and translation.
package emi.analysis.standalone.client;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;

public class EMISynchronousStandaloneClient extends EMISynchronousClient {

	private final String emiModel;
	private final String emiHome;
	private final String target;
	private final String compiler;
	private final String makeTool;
	private final String dwarfTool;

	public EMISynchronousStandaloneClient(String address, int port, String emiModel, String emiHome, String target,
			String compiler, String makeTool, String dwarfTool) throws EMIException {
		super(address, port);
		this.emiModel = emiModel;
		this.emiHome = emiHome;
		this.target = target;
		this.compiler = compiler;
		this.makeTool = makeTool;
		this.dwarfTool = dwarfTool;
	}
}
