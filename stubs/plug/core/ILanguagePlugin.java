// Stand-in for the model-checking host (not served by a registry): what it loads from a language plug-in.
package plug.core;

public interface ILanguagePlugin<R> {

	String[] getExtensions();

	String getName();

	ILanguageLoader<R> getLoader();

	IRuntimeView<?, ?> getRuntimeView(R runtime);
}
