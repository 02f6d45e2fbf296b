/*
 * Turns a JSON configuration description into a tree of ConfigurationItem nodes. The public method
 * parses the text and marks only the root expanded, and the private method builds one node per
 * JSON object, recursing into nested objects and arrays.
 */
package plug.language.emi.translator;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonValue;

import plug.core.view.ConfigurationItem;

public class PlugConfigurationJson {
	
	public ConfigurationItem deserialize(String config) {
		
		JsonReader reader = Json.createReader(new StringReader(config));
		JsonObject object = reader.readObject();
		reader.close();
		
		ConfigurationItem tree = deserialize(object);
		tree.setExpanded(true);
		return tree;
	}

	private ConfigurationItem deserialize(JsonObject object) {

		String name = object.getString("name");
		String type = object.getString("type");
		String value = "";
		
		try {
			// getString throws NullPointerException when the key is absent, so a missing value
			// leaves the label as the bare name; otherwise name x with value 3 gives x = 3.
			value = object.getString("value");
		} catch (NullPointerException e) {}

		String nameLabel = name;
		if (!value.contentEquals("")) {
			nameLabel = nameLabel.concat(" = " + value);
		}

		List<ConfigurationItem> children = new ArrayList<>();
		for (Map.Entry<String, JsonValue> entry : object.entrySet()) {
			switch (entry.getValue().getValueType()) {
				// String members such as name, type and value are label data, not children.
				case STRING:
					break;
				case OBJECT:
					children.add(deserialize((JsonObject) entry.getValue()));
					break;
				case ARRAY:
					JsonArray array = (JsonArray) entry.getValue();
					for (int i = 0; i < array.size(); i++) {
						children.add(deserialize(array.getJsonObject(i)));
					}
					break;
				default:
					// Numbers, booleans and null members are reported and otherwise ignored.
					System.err.println("Default case in Json configuration deserialization.");
			}
		}

		return new ConfigurationItem(type, nameLabel, null, children);
	}
}
