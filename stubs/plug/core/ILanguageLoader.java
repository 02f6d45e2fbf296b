// Stand-in for the model-checking host (not served by a registry): gives the runtime of a model file.
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader<R> {

	R getRuntime(URI modelURI, Map<String, Object> options);
}
