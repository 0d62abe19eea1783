/*
 * Decodes MultiFile header text; MultiFile's default decoder uses standard Base64.
 */
package net.welvaren.jjbase.filejoiner;

public interface Base64Decoder {
	public String decodeString(String src);

}
