package util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Given a text file and a number of additional files,
 * writes the single text file's content into numbered copies of that file.
 */
public class FileExtensionAppender {
	
	public static void main(String[] args) throws IOException {
		String fileName = args[0];
		int numberOfFiles = Integer.parseInt(args[1]);
		
		BufferedReader r = new BufferedReader(new FileReader(fileName));
		char[] buf = new char[50000];
		// Reads the whole file, up to 50000 characters at a time; an empty file gives no text.
		StringBuilder text = new StringBuilder();
		int l;
		while ((l=r.read(buf)) != -1)
			text.append(buf,0,l);
		r.close();
		for (int i = 0; i < numberOfFiles; i++) {
			// The index is appended to the full name, so a count of 3 gives notes.txt0 to
			// notes.txt2.
			try (FileWriter w = new FileWriter(fileName+i)) {
				w.write(text.toString());
			}
		}
	}

}
