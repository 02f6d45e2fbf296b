/*
 * Rebuilds a readable transition label from its JSON form, reading activeObject, name, source and
 * target, each of which must be present.
 */
package plug.language.emi.translator;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class PlugTransitionJson {
	
	public String deserialize(String transition) {
		
		JsonReader reader = Json.createReader(new StringReader(transition));
		JsonObject object = reader.readObject();
		reader.close();
		
		// Re-writing the translation from Json, where the name field
		// is allowed to be empty.
		String ao = object.getString("activeObject");
		String name = object.getString("name");
		String source = object.getString("source");
		String target = object.getString("target");
		
		String s = "[" + ao + "] ";
		
		// An empty name is left out: p, empty, a, b give [p] a -> b, while name t gives [p] : t a
		// -> b.
		if (!name.equals("")) {
			s = s.concat(": " + name + " ");
		}
		
		s = s.concat(source + " -> " + target);
		
		return s;
	}
}
