/*
 * Fixed set of languages, each with a name and a suffix; the first has an empty suffix.
 */
package net.welvaren.base.model.language;

public enum Language {
	
	HUNGARIAN("hungarian", ""),
	ENGLISH("english", "_eng"),
	SERBIAN("serbian", "_srb");
	
	private String name;
	private String specEnd;
	
	private Language(String name, String specEnd) {
		this.name = name;
		this.specEnd = specEnd;
	}

	public String getName() {
		return name;
	}

	public String getSpecEnd() {
		return specEnd;
	}

	/**
	 * Changes the suffix for that constant across the whole process, since enum constants are
	 * singletons.
	 */
	public void setSpecEnd(String specEnd) {
		this.specEnd = specEnd;
	}
	
}
