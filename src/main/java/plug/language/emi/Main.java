/*
 * Command-line entry point that explores an EMI model's state space breadth-first without going
 * through the plugin loader. main assigns the static options and passes control to manageOptions,
 * which parses arguments, handles help and version, fills in the mode-dependent default port and
 * validates the EMI home and model paths. main then builds a plain or standalone client, wraps it
 * in an EMIRuntime and runs a BFSExplorer over a state space manager set to full configuration and
 * transition storage. The option checks read the static options field, so main must assign it
 * before manageOptions runs.
 */
package plug.language.emi;

import emi.analysis.client.EMISynchronousClient;
import emi.analysis.exception.EMIException;
import emi.analysis.model.EMIFireableTransition;
import emi.analysis.model.EMIModel;
import emi.analysis.standalone.client.EMISynchronousStandaloneClient;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ParserProperties;

import plug.core.IStateSpaceManager;
import plug.explorer.BFSExplorer;
import plug.language.emi.model.PlugRuntimeConfiguration;
import plug.language.emi.runtime.EMIRuntime;
import plug.statespace.SimpleStateSpaceManager;

public class Main {

    private static EMIRuntimeOptions options;
    private static BufferedWriter writer;
    private static final int HELP_WIDTH = 150;

    /**
     * @param args     The arguments given to the program
     * @return         Whether the exploration should continue or not
     * @throws CmdLineException
     * @throws IOException
     */
    private static final boolean manageOptions(final String... args) throws CmdLineException, IOException {

        // The options object is both the target of parsing and the sorter for the usage listing.
        final CmdLineParser parser = new CmdLineParser(options, ParserProperties.defaults().withOptionSorter(options));

        try {

            parser.parseArgument(args);

            if (options.help) {
                printHelp(parser);
            }
            if (options.version) {
                printVersion();
            }

            // Help and version each print first, so "-h -v" shows both before returning false.
            if (options.help || options.version) {
                return false;
            }

            // A port of 0 means none was given: with -s and no -p the port becomes 12345, and
            // without -s it becomes 12346.
            if (options.port == 0)
            {
                if (options.standalone_mode)
                {
                    options.port = EMIRuntimeOptions.DEFAULT_INTERPRETER_PORT;
                }
                else
                {
                    options.port = EMIRuntimeOptions.DEFAULT_EMI_ANALYSIS_PORT;
                }
            }

            // Check $EMI_HOME option
            Main.checkEMIHomeOption(parser);

            // Check EMI model option
            Main.checkEMIModelOption(parser);

        } catch (final CmdLineException e) {
            // Usage is printed before rethrowing, so the error message main prints follows the
            // list of valid options.
            printHelp(parser);
            throw e;
        }
        return true;
    }

    /*
     * Verify the options "emiHome" and "emiModel"
     */

    /**
     * Check if the EMI_HOME is set in standalone mode (necessary for atoms
     * evaluation) and if it the path exists
     */
    private static final void checkEMIHomeOption(final CmdLineParser parser) throws CmdLineException, IOException {

        // The home directory is required only in standalone mode; in either mode, a given value is
        // replaced by what EMIModel.checkEMIHome returns.
        if (options.standalone_mode) {
            if (options.emiHome == null) {
                throw new CmdLineException(parser,
                        "EMI home directory must be set in standalone mode (for atom evaluation)", new Error());
            }
        }
        if (options.emiHome != null) {
            options.emiHome = EMIModel.checkEMIHome(options.emiHome);
        }
    }

    /**
     * Check if the EMI model is set in standalone mode (necessary for
     * translation and for atoms evaluation) and if it the path exist
     */
    private static final void checkEMIModelOption(final CmdLineParser parser) throws CmdLineException, IOException {

        // The model path is required only in standalone mode; in either mode, a given path is
        // replaced by what EMIModel.checkEMIModel returns.
        if (options.standalone_mode) {
            if (options.emiModel == null) {
                throw new CmdLineException(parser,
                        "The EMI model must be set in standalone mode (for atom evaluation "
                                + "or for translation)", new Error());
            }
        }
        if (options.emiModel != null) {
            options.emiModel = EMIModel.checkEMIModel(options.emiModel);
        }
    }

    /**
     * Print help
     *
     * @param parser
     */
    private static final void printHelp(final CmdLineParser parser) {

        System.out.println("Usage:");
        // The wider usage width is set on the parser's properties before printing.
        parser.getProperties().withUsageWidth(HELP_WIDTH);
        parser.printUsage(System.out);
    }

    /**
     * Print the version of the binary EMI
     */
    private static final void printVersion() {

        System.out.println("Version 0.0.5 (under developement) !");
    }

    /**
     * Opens the file that will receive logs
     */
    private static void openFile(final String filename){
        try {
            // FileWriter truncates an existing file; if opening fails, writer stays null, which
            // closeFile tolerates.
            writer = new BufferedWriter(new FileWriter(filename));
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the file if it is opened
     */
    private static void closeFile(){
        if (writer != null) {
            try {
                writer.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static final void main(final String[] args) throws IOException {

        //Manage the options
        options = new EMIRuntimeOptions();
        // exit becomes true when manageOptions returns false for help or version, or when it
        // throws a parse or IO error, and main then returns without connecting.
        boolean exit = false;
        try {
            exit = !Main.manageOptions(args);
        } catch (CmdLineException | IOException e1) {
            System.err.println(e1.getMessage());
            exit = true;
        } finally {
            if (exit)
            {
                return;
            }
        }

        //Open the file for logging
        openFile("./state_space_logs.txt");

        EMISynchronousClient client = null;
        try {
            if (options.standalone_mode)
            {
                client = new EMISynchronousStandaloneClient(options.address, options.port, options.emiModel, options.emiHome,
                        options.target, options.compiler, options.makeTool, options.dwarfTool);
            }
            else {
                client = new EMISynchronousClient(options.address, options.port);
            }
        } catch (final EMIException e1) {
            e1.printStackTrace();
            closeFile();
            return;
        }

        final EMIRuntime runtime = new EMIRuntime(client);

        final IStateSpaceManager<PlugRuntimeConfiguration, EMIFireableTransition> stateSpaceManager = new SimpleStateSpaceManager();
        // Storage is configured before the explorer receives this manager.
        stateSpaceManager.fullConfigurationStorage();
        stateSpaceManager.fullTransitionStorage();

        final BFSExplorer<PlugRuntimeConfiguration, EMIFireableTransition> explorer = new BFSExplorer<>(runtime, stateSpaceManager);
        // Times only the exploration itself in wall-clock milliseconds, excluding option handling
        // and connection setup.
        final long timeStart = System.currentTimeMillis();
        explorer.execute();
        final long timeEnd = System.currentTimeMillis();

        closeFile();

        System.out.println("Exploration finished : size = " + stateSpaceManager.size() + " transitions count = " + stateSpaceManager.transitionCount());
        System.out.println("Exploration duration = " + (timeEnd -timeStart) + "ms");
    }
}
