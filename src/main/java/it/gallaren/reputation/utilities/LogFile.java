package it.gallaren.reputation.utilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends lines to the text files under logs/.
 */
public class LogFile {

	/**
	 * Appends one line to logs/file, creating logs/ if it is missing. A failure is only printed.
	 */
	public static synchronized void writeLog(String file, String line) {
		File log = new File("logs", file);
		log.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(log, true)) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.out.println("Problem occurred writing " + log + ": " + e.getMessage());
		}
	}
}
