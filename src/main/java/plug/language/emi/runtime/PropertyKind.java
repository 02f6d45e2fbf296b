/*
 * Lists property keys; each constant carries the string returned by getName, e.g. EMI_MODEL gives
 * emiModel.
 */
package plug.language.emi.runtime;

public enum PropertyKind {
	MODE("mode"),
	ADDRESS("address"),
	PORT("port"),
	EMI_MODEL("emiModel"),
	EMI_HOME("emiHome"),
	TARGET("target"),
	COMPILER("compiler"),
	MAKE_TOOL("makeTool"),
	DWARF_TOOL("dwarfTool");
	
	private String name;
	
	PropertyKind(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
