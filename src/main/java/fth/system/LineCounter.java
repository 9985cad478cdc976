package fth.system;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/** Count the lines of code. In my project! What do you think this does?! */
public class LineCounter implements Runnable {

	// Lines of code sum
	private static int sum = 0;

	/** Runs Line Counter on the Fail to Hero source folder. */
	public static void countLines() {
		LineCounter lineCounter = new LineCounter();
		// Counting runs on its own thread, so getLinesOfCode can return zero, a partial total or
		// the previous total until run finishes.
		lineCounter.runThread();
	}

	/** Start counting on a new thread. */
	private void runThread() {
		Thread t = new Thread(this);
		t.start();
	}

	@Override
	public void run() {
		// Load the source folder
		File sourceFolder = new File("C:/Java Projects/Example Workspace/Fail to Hero/src/fth");

		// Make sure the folder is there
		if (!sourceFolder.isDirectory()) {
			System.out.println("Not a directory: " + sourceFolder);

			return;
		}

		// Reset so a repeated run doesn't add onto the last total.
		sum = 0;

		// For all entries inside the source folder
		for (File file : sourceFolder.listFiles())
			// Go through sub folders to count lines of code
			sum += count(file);

		System.out.println(sum);
	}

	/**
	 * Go through all files in the FTH source files AND sub folders, count all
	 * lines of code/character in a file (no blank lines).
	 * 
	 * @return Lines of code
	 */
	private static int count(File file) {
		// If method is not already at the lowest file
		if (file.isDirectory()) {
			System.out.println("Entering " + file.getName());

			// This local sum shadows the static total and holds only this folder's count.
			int sum = 0;

			// Read contents of each subfolder
			for (File subFiles : file.listFiles())
				// Go through SubFiles (actual files if available)
				sum += count(subFiles);

			return sum;
		}

		// Only count java files
		if (!file.getName().endsWith(".java"))
			return 0;

		System.out.println("Counting " + file.getName());
		// Whitespace-only lines are not counted. A file that fails to read is logged and counts as
		// 0.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
			String s;
			int sum = 0;

			// While there are lines to count!
			while ((s = reader.readLine()) != null)
				// If the line isn't a empty, then count it up!
				if (!s.trim().isEmpty())
					sum++;

			return sum;
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		// Reached only when reading the file throws.
		return 0;
	}

	/** Lines of code in my Fail to Hero project. */
	public static int getLinesOfCode() {
		return sum;
	}
}
