/*
 * Checks DuplicateFileFinder against real zip archives written into a JUnit temporary folder: the
 * child process's exit status and output, each status code from processFile, entry listing in
 * archive order, and grouping of names that match ignoring case. makeZip builds each archive,
 * status runs one finder, and printed captures what the show methods write to System.out.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DuplicateFileFinderTest {
	/**
	 * Separator line expected before and after every printed group of duplicates.
	 */
	private static final String STARS="*****************************************";
	/**
	 * Holds two pairs that differ only in case plus one unique name, so the archive yields exactly
	 * two groups and c.txt is in none.
	 */
	private static final String[] NAMES={"a.txt","B","A.TXT","b","c.txt"};
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File makeZip(String name, String[] entries) throws Exception {
		File file = folder.newFile(name);
		ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(file));
		for(int i=0;i<entries.length;i++) {
			zout.putNextEntry(new ZipEntry(entries[i]));
			// Each entry's content is its name followed by 0 to 199, so the deflated data runs
			// long enough for the truncation test to cut inside it.
			for(int j=0;j<200;j++) zout.write((entries[i]+j).getBytes("UTF-8"));
			zout.closeEntry();
		}
		zout.close();
		return file;
	}
	private int status(String filename) {
		return new DuplicateFileFinder(filename).processFile();
	}
	private String printed(DuplicateFileFinder finder, Object arg) {
		PrintStream out=System.out;
		ByteArrayOutputStream buffer=new ByteArrayOutputStream();
		// Redirects System.out into the buffer; the finally block puts the old stream back even if
		// a show method throws.
		System.setOut(new PrintStream(buffer, true));
		try {
			// A Hashtable goes to showDuplicateEntries; any other argument is cast to Vector for
			// showFileEntries.
			if(arg instanceof Hashtable) finder.showDuplicateEntries((Hashtable)arg);
			else finder.showFileEntries((Vector)arg);
		}
		finally { System.setOut(out); }
		return buffer.toString();
	}

	@Test
	public void commandPrintsGroupsAndVerdict() throws Exception {
		String zip=makeZip("dup.zip", NAMES).getPath();
		String java=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
		// Runs main in a child JVM with the same class path, so its exit status can be read;
		// stderr is merged into the same output.
		Process p=new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			"DuplicateFileFinder", zip).redirectErrorStream(true).start();
		String output=new String(p.getInputStream().readAllBytes(), "UTF-8");
		// An archive with duplicates must end the process with exit status 255.
		assertEquals(255, p.waitFor());
		assertTrue(output, output.contains(STARS+"\na.txt\nA.TXT\n"+STARS+"\n"));
		assertTrue(output, output.contains(STARS+"\nB\nb\n"+STARS+"\n"));
		assertTrue(output, output.endsWith("\n"+zip+" has duplicate entries\n"));
	}

	@Test
	public void processFileGivesEachStatus() throws Exception {
		assertEquals(DuplicateFileFinder.NO_PROBLEM, status(makeZip("ok.zip", new String[]{"a.txt","b.txt"}).getPath()));
		assertEquals(DuplicateFileFinder.HAS_DUP_ENT, status(makeZip("dup.zip", NAMES).getPath()));

		File text=folder.newFile("plain.txt");
		Files.write(text.toPath(), "not a zip".getBytes("UTF-8"));
		assertEquals(DuplicateFileFinder.NOT_ZIP_FILE, status(text.getPath()));
		// cut inside the deflated data of the first entry, so closeEntry throws
		byte[] whole=Files.readAllBytes(makeZip("full.zip", NAMES).toPath());
		File cut=folder.newFile("cut.zip");
		// Keeps the 30-byte fixed local file header, the first entry's name and 10 more bytes,
		// leaving a truncated first entry.
		Files.write(cut.toPath(), Arrays.copyOf(whole, 30+"a.txt".length()+10));
		assertEquals(DuplicateFileFinder.NOT_ZIP_FILE, status(cut.getPath()));

		assertEquals(DuplicateFileFinder.NO_FILE, status(new File(folder.getRoot(), "missing.zip").getPath()));
		// A directory, even one named like a zip, counts as a missing file.
		assertEquals(DuplicateFileFinder.NO_FILE, status(folder.newFolder("dir.zip").getPath()));
		// A name of only blanks is reported as a null file name.
		assertEquals(DuplicateFileFinder.NULL_FNAME, status("   "));
	}

	@Test
	public void listsEntriesInArchiveOrder() throws Exception {
		DuplicateFileFinder finder=new DuplicateFileFinder(makeZip("list.zip", NAMES).getPath());
		Vector entries=finder.getEntries();
		assertEquals(Arrays.asList(NAMES), entries);
		assertTrue(printed(finder, entries).startsWith(" 0. a.txt\n 1. B\n"));
		assertEquals("No Elements found\n", printed(finder, new Vector()));
	}

	@Test
	public void groupsNamesEqualIgnoringCase() {
		// No file is created here; getDuplicateFileEntries reads only the Vector passed to it.
		DuplicateFileFinder finder=new DuplicateFileFinder("unused.zip");
		Vector entries=new Vector(Arrays.asList(new String[]{"a.txt","B","A.TXT","b"}));
		Hashtable groups=finder.getDuplicateFileEntries(entries);
		assertEquals(2, groups.size());
		// Each group is keyed by the first spelling met and keeps the input order.
		assertEquals(Arrays.asList(new String[]{"a.txt","A.TXT"}), groups.get("a.txt"));
		assertEquals(Arrays.asList(new String[]{"B","b"}), groups.get("B"));
		// Grouping leaves the caller's Vector unchanged.
		assertEquals(Arrays.asList(new String[]{"a.txt","B","A.TXT","b"}), entries);

		Hashtable three=finder.getDuplicateFileEntries(new Vector(Arrays.asList(new String[]{"x","c","X","x"})));
		assertEquals(1, three.size());
		// Repeats of the exact same spelling stay in the group, giving three members.
		assertEquals(Arrays.asList(new String[]{"x","X","x"}), three.get("x"));
		assertNull(finder.getDuplicateFileEntries(null));

		String output=printed(finder, groups);
		// Each printed group is followed by a blank line.
		assertTrue(output, output.contains(STARS+"\na.txt\nA.TXT\n"+STARS+"\n\n"));
		assertTrue(output, output.contains(STARS+"\nB\nb\n"+STARS+"\n\n"));
	}
}
