/*
 * Checks the string helpers and the file copier. Arrays and sets are joined with pipes, and only
 * one leading star is removed from a term. FileExtensionAppender, given a path and a count, writes
 * that many whole copies named path + "0", path + "1" and so on.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.TreeSet;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void formatsWithPipes() {
		assertEquals("a|b", Util.formatArray(new Object[] { "a", "b" }));
		assertEquals("", Util.formatArray(new Object[0]));
		assertEquals("true|false", Util.formatArray(new boolean[] { true, false }));
		// The set is joined in its own iteration order, sorted here by the TreeSet.
		assertEquals("a|b", Util.formatSet(new TreeSet<String>(Arrays.asList("b", "a"))));
		assertEquals("", Util.formatSet(Collections.emptySet()));
	}

	@Test
	public void cleansOneLeadingStar() {
		// Only one leading star is removed: "**b" becomes "*b", and a trailing star stays.
		assertArrayEquals(new String[] { "a", "*b", "c*" }, Util.cleanStars(new String[] { "*a", "**b", "c*" }));
		assertEquals("x", Util.cleanStar("*x"));
		assertEquals("x", Util.cleanStar("x"));
	}

	@Test
	public void fileExtensionAppenderWritesNumberedCopies() throws Exception {
		File file = folder.newFile("notes.txt");
		Files.write(file.toPath(), "hello\nworld\n".getBytes(StandardCharsets.UTF_8));

		// A count of 2 writes notes.txt0 and notes.txt1, and no notes.txt2.
		FileExtensionAppender.main(new String[] { file.getPath(), "2" });

		for (int i = 0; i < 2; i++)
			assertEquals("hello\nworld\n", new String(Files.readAllBytes(new File(file.getPath() + i).toPath()),
					StandardCharsets.UTF_8));
		assertFalse(new File(file.getPath() + 2).exists());
	}

	@Test
	public void fileExtensionAppenderCopiesEmptyAndLongFilesWhole() throws Exception {
		// An empty text and one of 6000 × 10 = 60,000 characters, each of which must be copied
		// byte for byte.
		String[] texts = { "", String.join("", Collections.nCopies(6000, "0123456789")) };
		for (int t = 0; t < texts.length; t++) {
			File file = folder.newFile("text" + t);
			Files.write(file.toPath(), texts[t].getBytes(StandardCharsets.UTF_8));

			FileExtensionAppender.main(new String[] { file.getPath(), "1" });

			assertEquals(texts[t], new String(Files.readAllBytes(new File(file.getPath() + 0).toPath()),
					StandardCharsets.UTF_8));
		}
	}
}
