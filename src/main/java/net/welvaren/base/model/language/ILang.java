/*
 * Declares two string accessors, tr and getValue, for implementing types.
 */
package net.welvaren.base.model.language;

public interface ILang {
	
	public String tr();
	
	public String getValue();

}
