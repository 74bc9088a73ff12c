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
		// One read takes at most 50000 characters and may return fewer; an empty file returns -1.
		int l=r.read(buf);
		r.close();
		for (int i = 0; i < numberOfFiles; i++) {
			// The index is appended to the full name, so a count of 3 gives notes.txt0 to
			// notes.txt2.
			FileWriter w = new FileWriter(fileName+i);
			w.write(buf,0,l);
			w.close();
		}
	}

}
