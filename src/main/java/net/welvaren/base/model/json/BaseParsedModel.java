/*
 * Puts the id key at the front of the model's field list, before the given fields.
 */
package net.welvaren.base.model.json;

public abstract class BaseParsedModel extends ParsedModel{
	public static final String FIELD_ID = "id";
	
	
	public BaseParsedModel(String name, String...fields) {
		super(name, fields);		
		this.fields.add(0, FIELD_ID);
	}

}
