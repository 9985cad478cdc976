/*
 * Checks that the shared random generator in Utilities replays its sequence after a reset and that
 * LineCounter counts only non-blank lines in Java files. LineCounter's output is polled, so
 * results may arrive after countLines returns; waitFor does that polling for up to about two
 * seconds.
 */
package fth.system;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class SystemTest {

	@Test
	void resetSeedReplaysTheSequence() {
		// Draws three values of different kinds, then resets and draws them again; both runs must
		// match.
		Utilities.setSeed(1234);
		int[] first = { Utilities.randomInt(1000), Utilities.randomInt(5, 9), (int) (Utilities.randomFloat() * 1000) };
		Utilities.resetSeed();
		int[] again = { Utilities.randomInt(1000), Utilities.randomInt(5, 9), (int) (Utilities.randomFloat() * 1000) };
		assertArrayEquals(first, again);
	}

	@Test
	void lineCounterCountsNonBlankJavaLines() throws Exception {
		// The folder LineCounter reads is named only in its code; a first run with no such folder
		// prints it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output to learn the folder LineCounter reads from its message,
		// restoring the real stream in the finally block.
		System.setOut(new PrintStream(printed, true));
		try {
			LineCounter.countLines();
			waitFor(() -> printed.toString().contains("Not a directory: "));
		} finally {
			System.setOut(out);
		}
		String line = printed.toString().lines().filter(l -> l.startsWith("Not a directory: ")).findFirst().get();
		Path folder = Path.of(line.substring("Not a directory: ".length()));
		// A relative folder is deleted from its first path component, so that component must not
		// exist before the test creates anything.
		Path top = folder.isAbsolute() ? folder : Path.of(folder.iterator().next().toString());
		assertFalse(Files.exists(top), "the test would delete " + top);

		try {
			Files.createDirectories(folder.resolve("sub"));
			// A.java has 3 non-blank lines and B.java has 1; the text file is ignored, for 4 in
			// total.
			Files.writeString(folder.resolve("A.java"), "class A {\n\n   \n  int a;\n}\n");
			Files.writeString(folder.resolve("sub/B.java"), "class B {}\n\n");
			Files.writeString(folder.resolve("notes.txt"), "not\ncounted\n");

			LineCounter.countLines();
			waitFor(() -> LineCounter.getLinesOfCode() == 4);
			assertEquals(4, LineCounter.getLinesOfCode());
		} finally {
			try (Stream<Path> files = Files.walk(top)) {
				// Reverse order puts each file before its folder, so the folders are empty by the
				// time they are deleted.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms, up to 100 times, and then returns without failing; the caller's own
		// assertion decides the outcome.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
	}
}
