/*
 * Finds zip archive entries whose names repeat when letter case is ignored, and reports the
 * outcome as a status code. processFile checks the trimmed path, reads the entry names through
 * getEntries and getEntriesOf, and groups matching names with getDuplicateFileEntries. If any
 * groups exist, it prints them and returns HAS_DUP_ENT. main turns the code into a message and
 * exits with -1 on every outcome except NO_PROBLEM.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DuplicateFileFinder {
	private String zipFile;
	/**
	 * Status codes returned by processFile; NULL_FNAME is the only negative one.
	 */
	public final static int NO_PROBLEM=0;
	public final static int NULL_FNAME=-1;
	public final static int NO_FILE=1;
	public final static int NOT_ZIP_FILE=2;
	public final static int HAS_DUP_ENT=3;
	public DuplicateFileFinder(String filename) {
		zipFile=filename.trim();
	}
	public Vector getEntriesOf(File file) {
 		ZipInputStream zin = null;
 		ZipEntry entry = null;
 		Vector entries = null;
 		boolean hasEntry=false;
 		try {
 			zin = new ZipInputStream(new FileInputStream(file));
 			entries = new Vector();
 			while((entry=zin.getNextEntry())!=null) {
 				hasEntry=true;
 				entries.add(entry.getName());
 				// Only names are collected, so closeEntry skips each entry's data without reading
 				// it.
 				zin.closeEntry();
 			}
 			// An archive with no entries returns null, just like a read failure, so processFile
 			// reports both as NOT_ZIP_FILE.
 			if(!hasEntry) return null;
 		}
 		catch(Exception e) { e.printStackTrace(); return null; }
 		finally {
 			try {
 				if(zin!=null) zin.close();
 			}catch(Exception e) { }
 		}
 		return entries;
	}
	public Vector getEntries() {
		return getEntriesOf(new File(zipFile));
	}
	public void showFileEntries(Vector entries){
		if(entries==null || (entries!=null && entries.size()==0)) {
			System.out.println("No Elements found");
			return;
		}
		int n=entries.size();
		for(int i=0;i<n;i++) {
			System.out.println(" "+i+". "+entries.elementAt(i));
		}
	}
	/**
	 * Keys are the first spelling of each name, and groups keep encounter order. Example: [A.txt,
	 * b, a.TXT, B] first pulls a.TXT out for A.txt, then B for b. The result is {A.txt=[A.txt,
	 * a.TXT], b=[b, B]}, and names without duplicates never appear.
	 */
	public Hashtable  getDuplicateFileEntries(Vector entries) {
		if(entries==null) return null;
		// The input is copied so that the removals below leave the caller's vector unchanged.
		Vector temp = new Vector(entries);
		Hashtable searchResult = new Hashtable();
		
		// matched elements are removed from temp, so indices only advance when nothing was removed
		for(int i=0;i<temp.size();) {
			String elementI = (String)temp.get(i);
			boolean hasDuplicate=false;
			for(int j=i+1;j<temp.size();) {
				String elementJ=(String)temp.get(j);
				if(elementI.equalsIgnoreCase(elementJ)) {
					hasDuplicate=true;
					Vector collection = (Vector)searchResult.get(elementI);
					if(collection==null) {
						collection = new Vector();
						collection.add(elementI);
					}
					collection.add(elementJ);
					searchResult.put(elementI,collection);
					temp.remove(j);
				}
				else {
					j++;
				}
			}
			if(hasDuplicate) {
				// Removing the matched name itself shifts the next unseen name into index i.
				temp.remove(i);
			}
			else {
				i++;
			}
		}
		
		return searchResult;
	}
	public void showDuplicateEntries(Hashtable table) {
		if(table == null) return;
		if(table.size()>0) {
			// Hashtable enumeration order is unspecified, so groups print in no fixed order.
			for(Enumeration keys=table.keys();keys.hasMoreElements();) {
				String element=(String)keys.nextElement ();
				Vector vector=(Vector)table.get(element);
				System.out.println("*****************************************");
				for(int i=0;i<vector.size();i++) {
					System.out.println(vector.get(i));
				}
				System.out.println("*****************************************");
				System.out.println("");
			}
		}
	}
	public int processFile() {
		// The constructor trimmed the name, so a whitespace-only name also fails the length check.
		if(zipFile==null || (zipFile!=null && zipFile.length()<=0)) return NULL_FNAME;
		File f = new File(zipFile);
		if(f.exists() && !f.isDirectory()) {
			Vector entries = getEntries();
			if(entries==null) return NOT_ZIP_FILE;
			Hashtable duplicateSet=getDuplicateFileEntries(entries);
			// duplicateSet is non-null here because entries was checked above.
			if(duplicateSet.size()>0) {
				showDuplicateEntries(duplicateSet);
				return HAS_DUP_ENT;
			}
			else return NO_PROBLEM;
		}
		else return NO_FILE;
	}
	public static void main(String args[]) {
		if(args.length<=0) {
			System.out.println("Usage java DuplicateFileFinder <zipfile>");
			System.exit(-1);
		}
		String zipFileName=args[0];
		if(zipFileName == null || (zipFileName!=null && zipFileName.trim().length()<=0)) {
			System.out.println("File name cannot be null");
			System.exit(-1);
		}
		zipFileName=zipFileName.trim();
		int result=new DuplicateFileFinder(zipFileName).processFile();
		String msg="";
		switch(result) {
			case NO_PROBLEM: msg=zipFileName+" has no duplicate entries";
				break;
			case NULL_FNAME: msg="File name cannot be null";
				break;
			case NO_FILE: msg="No such file: "+zipFileName;
				break;
			case HAS_DUP_ENT: msg=zipFileName+" has duplicate entries";
				break;
			case NOT_ZIP_FILE: msg=zipFileName+" is not a zip file/corrupted zip file";
				break;
		}
		System.out.println(msg);
		// The exit status follows the message text: any outcome except NO_PROBLEM exits with -1,
		// and NO_PROBLEM returns normally.
		if(msg.equalsIgnoreCase(zipFileName+" has duplicate entries") ||
			msg.equalsIgnoreCase(zipFileName+" is not a zip file/corrupted zip file") ||
			msg.equalsIgnoreCase("File name cannot be null") ||
			msg.equalsIgnoreCase("No such file: "+zipFileName)) {
			System.exit(-1);
		}
	}
}
