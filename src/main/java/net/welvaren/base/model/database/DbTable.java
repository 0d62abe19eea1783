/*
 * Stores items as an ordered list plus an id-keyed map, both changed under the list's lock;
 * setElements replaces everything and rebuilds the map, while readers get a lookup by id or a copy
 * of the list.
 */
package net.welvaren.base.model.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbTable<E extends DbItem> {
	public String name;
	
	private List<E> elements = new ArrayList<E>();
	public Map<String, E> elementMap = new HashMap<String, E>();

	public DbTable(String name) {
		this.name = name;
	}
	
	public void clear() {
		synchronized (elements) {
			elements.clear();
			elementMap.clear();
		}
	}
	
	public void setElements(List<E> elements) {
		synchronized (this.elements) {
			this.elements.clear();
			this.elements.addAll(elements);
			
			elementMap.clear();
			// With duplicate ids the last item wins in the map, though the list keeps every one.
			for (E e : this.elements) 
				elementMap.put(e.id, e);						
			
		}
	}
	
	public E getElement(String id) {
		synchronized (elements) {
			E retElement = null;
			if (elementMap.containsKey(id)) 
				retElement = elementMap.get(id);
				 
			return retElement;
		}
		
	}
	
	public List<E> getElements() {
		synchronized (elements) {
			return new ArrayList<E>(elements);	
		}																								
	}

}
