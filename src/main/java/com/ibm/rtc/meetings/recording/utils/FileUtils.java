package com.ibm.rtc.meetings.recording.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

public class FileUtils {
	/**
	 * Returns a byte array from a file
	 * @param file file to be converted to bytes
	 * @return byte[] of the file
	 * @throws java.io.IOException
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		// The stream is closed only on success; an exception while reading leaves it open.
		InputStream is = new FileInputStream(file);
		
		// Get the size of the file
		long length = file.length();
		
		// Create the byte array to hold the data
		byte[] bytes = new byte[(int)length];
		
		// Read in the bytes
		int offset = 0;
		int numRead = 0;
        // read may return fewer bytes than asked for, so it loops until the array is full or end
        // of stream (-1).
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
		
		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			throw new IOException("Could not completely read file "+file.getName());
		}
		
		// Close the input stream and return bytes
		is.close();
		return bytes;
	}
	
	/**
	 * Copies a file to a new location.
	 * @param inputFile location of the file to copy
	 * @param outputDirectory Destination directory
	 * @throws FileNotFoundException
	 * @throws IOException
	 */	
	public static boolean copyFile(String inputFile, String outputDirectory) throws FileNotFoundException, IOException{
		FileChannel in = null; 
		FileChannel out = null;
		File inFile = new File(inputFile);
		File outDir = new File(outputDirectory);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		
		try{
			in = new FileInputStream(inputFile).getChannel();
			// The output path is outputDirectory + file name joined without a separator, so
			// outputDirectory must end with one.
			out = new FileOutputStream(new File(outputDirectory + inFile.getName())).getChannel();
			in.transferTo(0, in.size(), out);

		}catch(FileNotFoundException fex){
			throw fex;
		}catch(IOException ex){
			throw ex;
		}finally{
			if(in != null)
				in.close();
			if(out != null)
				out.close();
		}
		return true;
	}	

	/**
	 * Copies a file to a new location, and also rename it
	 * @param inputFile location of the file to copy
	 * @param outputDirectory Destination directory
	 * @param filename New file name
	 * @return true when the copy completed
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static boolean copyFile(String inputFile, String outputDirectory, String filename) throws FileNotFoundException, IOException{
		FileChannel in = null; 
		FileChannel out = null;
		// The new name keeps the source extension, e.g. "clip.mov" copied as "rec1" becomes
		// "rec1.mov".
		String outfile = filename + getExtension(inputFile);
		File outDir = new File(outputDirectory);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		
		try{
			in = new FileInputStream(inputFile).getChannel();
			out = new FileOutputStream(new File(outputDirectory + outfile)).getChannel();
			in.transferTo(0, in.size(), out);

		}catch(FileNotFoundException fex){
			throw fex;
		}catch(IOException ex){
			throw ex;
		}finally{
			if(in != null)
				in.close();
			if(out != null)
				out.close();
		}
		return true;
	}

	private static String getExtension(String inputFile) {
		// set the extension with a default
		String extension = ".mov";
		if(inputFile != null){
			//Check for ext
			extension = inputFile.substring(inputFile.lastIndexOf("."));
		}
		return extension;
	}
	
	public static boolean deleteRecording(String recordingToDelete){
		boolean deleted = false;
		File recording = new File(recordingToDelete);
		// Only paths containing ".mov" are deleted; anything else returns false untouched.
		if(recording.exists() && recordingToDelete.contains(".mov")){
			deleted = recording.delete();
			// Delete the containing directory if its empty
			File parent = new File(recordingToDelete.substring(0,recordingToDelete.lastIndexOf(File.separator)));
			if(parent.isDirectory()){
				String[] contents = parent.list();
				if(contents.length == 0)
					parent.delete();
			}
		}
		return deleted;
	}
	
	public static String getRandomString(){		
		// Math.abs(Long.MIN_VALUE) is still negative, so in that rare case the result starts with
		// "-"; otherwise it is base-36 digits and letters.
		return Long.toString(Math.abs(new Random().nextLong()), 36);
	}
}
