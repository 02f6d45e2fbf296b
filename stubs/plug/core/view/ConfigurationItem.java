// Stand-in for the model-checking host (not served by a registry): one node of a configuration's tree view.
package plug.core.view;

import java.util.List;

public class ConfigurationItem {

	private final String type;
	private final String name;
	private final String icon;
	private final List<ConfigurationItem> children;
	private boolean expanded;

	public ConfigurationItem(String type, String name, String icon, List<ConfigurationItem> children) {
		this.type = type;
		this.name = name;
		this.icon = icon;
		this.children = children;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public List<ConfigurationItem> getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
