/*
 * One member inside a MultiFile: its name and byte length, with its start offset computed by the
 * owning MultiFile.
 */
package net.welvaren.jjbase.filejoiner;

public class FileDescriptor {
	public MultiFile multiFile;
	public String name;
	public long length;

	public FileDescriptor(MultiFile multiFile, String name, long length) {
		super();
		this.multiFile = multiFile;
		this.name = name;
		this.length = length;
	}

	public long getStartPos() {
		return multiFile.getStartPos(this);
	}

}
