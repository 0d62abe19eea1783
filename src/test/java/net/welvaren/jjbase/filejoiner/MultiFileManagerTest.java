/*
 * Runs MultiFileManager.main to join every file of a folder into one file, then opens the result
 * with MultiFile. Each member must come back byte for byte under its name, and an unknown name
 * must give false and null. The second test places the output inside the input folder and joins
 * twice, expecting the joined file and any subfolder to be left out.
 */
package net.welvaren.jjbase.filejoiner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiFileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void joinedFolderReadsBackMemberByMember() throws Exception {
		File dir = tmp.newFolder("obb");
		String[] names = { "a.txt", "b.bin", "c.mp4" };
		byte[][] contents = { "first".getBytes(), new byte[5000], "third member".getBytes() };
		// Seed 7 makes the 5000 random bytes the same on every run.
		new Random(7).nextBytes(contents[1]);
		for (int i = 0; i < names.length; i++) {
			Files.write(new File(dir, names[i]).toPath(), contents[i]);
		}
		File joined = new File(tmp.getRoot(), "main.obb");

		// The first argument is the folder to join and the second is the output file.
		MultiFileManager.main(new String[] { dir.getPath(), joined.getPath() });

		MultiFile multiFile = new MultiFile(joined);
		assertEquals(names.length, multiFile.fileNumber);
		for (int i = 0; i < names.length; i++) {
			assertArrayEquals(names[i], contents[i], multiFile.getFileByteArray(names[i]));
		}
		assertFalse(multiFile.containFile("missing.mp4"));
		assertNull(multiFile.getFileByteArray("missing.mp4"));
	}

	/**
	 * Bounds the test at 10 s, so a join that never ends fails instead of hanging the build.
	 */
	@Test(timeout = 10000)
	public void rejoinLeavesOutSubfoldersAndItsOwnOutput() throws Exception {
		File dir = tmp.newFolder("obb");
		Files.write(new File(dir, "a.txt").toPath(), "first".getBytes());
		Files.write(new File(dir, "b.txt").toPath(), "second".getBytes());
		new File(dir, "sub").mkdir();
		File joined = new File(dir, "main.obb");

		MultiFileManager.main(new String[] { dir.getPath(), joined.getPath() });
		// On the second run main.obb already sits in the folder, and it must not be joined into
		// itself.
		MultiFileManager.main(new String[] { dir.getPath(), joined.getPath() });

		MultiFile multiFile = new MultiFile(joined);
		// Only a.txt and b.txt are expected; the sub folder and main.obb are skipped.
		assertEquals(2, multiFile.fileNumber);
		assertArrayEquals("first".getBytes(), multiFile.getFileByteArray("a.txt"));
		assertArrayEquals("second".getBytes(), multiFile.getFileByteArray("b.txt"));
	}
}
