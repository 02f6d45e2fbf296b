/*
 * Holds the command-line options that args4j fills in for the exploration entry point, with
 * defaults for the address, target, make tool and dwarf tool. The class also serves as the option
 * sorter, fixing the order options appear in the usage text. A port of 0 means no port was given,
 * and the caller replaces it with the interpreter or analysis default depending on
 * standalone_mode.
 */
package plug.language.emi;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.Option;
import org.kohsuke.args4j.spi.OptionHandler;

/**
 * Class used to parse the arguments and store them
 *
 */
public class EMIRuntimeOptions implements Comparator<OptionHandler> {

	/**
	 * Shared with EMILoader: the analysis port is the remote-mode default and the interpreter port
	 * is the standalone-mode default.
	 */
	public static final int DEFAULT_EMI_ANALYSIS_PORT = 12346;
	public static final int DEFAULT_INTERPRETER_PORT = 12345;
	public static final String DEFAULT_IP_ADDRESS = "127.0.0.1";

	@Option(name = "-h", aliases = "--help", help = true, usage = "Print help")
	public boolean help;

	@Option(name = "-v", aliases = "--version", help = true, usage = "Print version")
	public boolean version;

	@Option(name = "-a", aliases = "--address", metaVar = "IP", usage = "IP address used for connection (address of emi-analysis in remote mode or of the interpreter in standalone mode)")
	public String address = DEFAULT_IP_ADDRESS;
	
	@Option(name = "-p", aliases = "--port", metaVar = "PORT", usage = "Port (port of emi-analysis in remote mode or of the interpreter in standalone mode)")
	public int port = 0;

	@Option(name = "-u", aliases = "--emi-uml-model", metaVar = "MODEL_DIR_PATH", usage = "Path to the interpreted EMI UML model (necessary for atom evaluations or for translation)")
	public String emiModel;

	/**
	 * Read from the environment when the object is built; null if EMI_HOME is unset.
	 */
	@Option(name = "-e", aliases = "--emi-home", metaVar = "DIR_PATH", usage = "EMI home directory (useful for atom evaluations) (default: use $EMI_HOME)")
	public String emiHome = System.getenv("EMI_HOME");

	@Option(name = "-t", aliases = "--interpreter-target", metaVar = "TARGET", usage = "Interpreter target (useful for atom evaluations)")
	public String target = "host";

	@Option(name = "-c", aliases = "--atoms-compiler", metaVar = "COMPILER", usage = "Atoms C compiler (useful for atom evaluations) (default: gcc on host)")
	public String compiler;

	@Option(name = "-m", aliases = "--make-tool", metaVar = "MAKE_TOOL", usage = "The software make to use (useful for atom evaluations)")
	public String makeTool = "make";

	@Option(name = "-d", aliases = "--dwarf-tool", metaVar = "DWARF_TOOL", usage = "Tool to read dwarf information (\"pahole\", \"objdump\", \"dwarfdump\") (useful for translation)")
	public String dwarfTool = "pahole";

	@Option(name = "-s", aliases = "--standalone-mode", usage = "Mode used to connect to the model interpreter (Use -s for \"standalone\" mode)")
	public boolean standalone_mode = false;

	@Argument
	private List<String> argument;

	/**
	 * Short option names in the order the usage text should list them.
	 */
	private final List<String> order = Arrays.asList("-h", "-v", "-a", "-p", "-u", "-e", "-t", "-c", "-m", "-d", "-s");

	@Override
	public int compare(final OptionHandler o1, final OptionHandler o2) {
		// The first space-separated token of the handler's name-and-meta text is its short name,
		// so "-p PORT" ranks 3; handlers missing from the list get index -1 and sort before all
		// listed ones.
		return Integer.compare(this.order.indexOf(o1.getNameAndMeta(null).split(" ")[0]),
				this.order.indexOf(o2.getNameAndMeta(null).split(" ")[0]));
	}
}
