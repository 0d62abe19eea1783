/*
 * Holds an id and a name; two items are equal only when both strings match.
 */
package net.welvaren.base.model.database;

public class DbItem {
	public String id;
	public String name;
	
	public DbItem(String id) {
		this(id, "");				
	}
	
	public DbItem(String id, String name) {
		this.id = id;
		this.name = name;		
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof DbItem) {
			DbItem other = (DbItem) o;
			// The other item's id and name must be non-null, since equals is called on them.
			return other.id.equals(id) && other.name.equals(name);
		}
		return false;
	}
	
}
