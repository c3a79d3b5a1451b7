/*
 * Keeps a per-database cache on disk under the plugin state location, in a "wsdls" subdirectory
 * named by an MD5 value, holding settings.txt, db.wsdl and property files. Each constructor
 * computes the hash and calls init, which creates the directories and loads the settings and the
 * stored last-modified date; failures there are only logged. sync builds a loadCache XML request
 * that lists the known WSDL doc ids, sends it through the dispatcher service and parses the reply
 * with CacheReader. If the reply asks for an update with a newer timestamp, sync wipes the
 * directory, re-runs init, moves the returned files in, records their doc ids and saves the
 * settings. The getters then expose the directory, the property files and the WSDL URL.
 */
package com.ibm.workplace.notes.cache;

import com.ibm.notes.util.NotesUtil;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.ipc.xml.parser.SAXReader;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotesCache 
{
	/**
	 * MD5 value used both as the cache directory name and as the OwnerID attribute sent in sync
	 * requests.
	 */
	private String _NotesHashCode;
	
	// Used for the SimpleDateFormat object
	private String dateFormat = "yyyy.MM.dd HH:mm:ss";
	
	/**
	 * Maps LAST_MODIFED to the stored timestamp and each cached document id to "wsdl" or
	 * "properties"; init loads it and save writes it.
	 */
	private Properties _settings;
	
	private File _directory; // The directory for this Cache, named by its hash code
	private File _parentDirectory; // Parent of _directory - the top level for all caches
	private File _wsdlFile;
	private File _settingsFile;
	private boolean _isSynced = false;

	private String _dbName;
	private String _serverUrl;
	private String _replicaID;

	/**
	 * Timestamp of the cached content as read from settings; null when none is stored or it fails
	 * to parse.
	 */
	private Date _lastModifiedTimeStamp;
	/**
	 * Timestamp reported by the most recent sync reply.
	 */
	private Date _notesModifiedTimeStamp;
		
	private static final String LAST_MODIFED = "lastModifiedDate";
	private static final String WSDL = "wsdl";
	private static final String PROPERTIES = "properties";
	

	/**
	 * Hashes the given key string alone, so server, database and replica do not shape the
	 * directory name here; an init failure is only logged and can leave _settings or _wsdlFile
	 * unset.
	 */
	public NotesCache(String hashCode, String serverUrl, String dbName, String replica)
	{
		_NotesHashCode = NotesUtil.getMD5Digest(hashCode);
		_dbName = dbName;
		_serverUrl = serverUrl;
		_replicaID = replica;
		try
		{
			init();
		}
		catch (Exception e) 
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Error occurred while trying to Initialize the Cache " + _NotesHashCode + " : " + e.toString());
			}
		}
	}
	
	/**
	 * Derives the hash from server URL, database name and replica id together.
	 */
	public NotesCache(String serverUrl, String dbName, String replica)
	{		
		_dbName = dbName;
		_serverUrl = serverUrl;
		_replicaID = replica;
		
		_NotesHashCode = NotesUtil.getMD5Hash(_serverUrl, _dbName, _replicaID);

		try
		{
			init();
		}
		catch (Exception e) 
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Error occurred while trying to Initialize the Cache " + _NotesHashCode + " : " + e.toString());
			}
		}
	}

	/**
	 * Server, database and replica are empty strings, so sync requests from this cache send those
	 * attributes empty.
	 */
	public NotesCache(String hashCode)
	{
		_NotesHashCode = NotesUtil.getMD5Digest(hashCode);
		_replicaID = "";
		_serverUrl = "";
		_dbName = "";
				
		try
		{
			init();
		}
		catch (Exception e) 
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Error occurred while trying to Initialize the Cache " + _NotesHashCode + " : " + e.toString());
			}
		}
	}

	/**
	 * Creates the parent and hash-named directories when absent, then loads settings.txt; sync
	 * calls it again after delete to rebuild the emptied directory with fresh, empty settings.
	 */
	public void init() throws Exception
	{
		Bundle bundle = NoteswcPlugin.getDefault().getBundle();
		_parentDirectory = new File(Platform.getStateLocation(bundle).toFile(), "wsdls");

		if(_parentDirectory.exists() == false)
		{
			_parentDirectory.mkdir();
		}

		_directory = new File(_parentDirectory, _NotesHashCode);

		if(_directory.exists() == false)
		{
			_directory.mkdir();
		}

		_settingsFile = new File(_directory, "settings.txt");
		FileInputStream fis = null;

		try
		{
			// Creating an empty file first lets the load below succeed on a first run, yielding an
			// empty property set.
			if(_settingsFile.exists() == false)
			{
				_settingsFile.createNewFile();
			}

			_settings = new Properties();

			fis = new FileInputStream(_settingsFile);
			_settings.load(fis);
		}
		catch (FileNotFoundException fe)
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("settings.txt not found for this Cache: " + _NotesHashCode + " : " + fe.toString());
			}

			throw new Exception("Error loading Settings ", fe);
		}
		catch (IOException ie)
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Error occurred while trying to load settings for Cache " + _NotesHashCode + " : " + ie.toString());
			}

			throw new Exception("Error loading Settings ", ie);
		}
		finally
		{
			if(fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e1) 
				{
					if (NotesWcLogger.get().isLoggable(Level.FINEST))
					{
						NotesWcLogger.get().log(Level.FINEST, "Error occurred while trying to close the FileInputStream inside init()", e1);
					}
				}
			}
		}

		// A stored date that does not match dateFormat is logged and ignored, leaving the
		// timestamp null, so the next sync sends an empty date.
		String lastModifiedDate = _settings.getProperty(LAST_MODIFED);
		if((lastModifiedDate != null) && (lastModifiedDate.length() > 0))
		{
			try 
			{
				_lastModifiedTimeStamp = new SimpleDateFormat(dateFormat).parse(lastModifiedDate);
			}
			catch (ParseException pe) 
			{
				if (NotesWcLogger.get().isLoggable(Level.FINEST))
				{
					NotesWcLogger.get().finest("Invalid last modified date timestamp in the Settings file : " + _NotesHashCode + " : " + pe.toString());
				}
			}
		}

		// Only the path is fixed here; the file itself appears once sync moves a WSDL into it.
		_wsdlFile = new File(_directory, "db.wsdl");

	}
	
	/**
	 * Writes the settings, stamping LAST_MODIFED with the current time when no timestamp is held
	 * yet; for example, a never-synced cache records the moment of this call.
	 */
	public void save() throws Exception
	{
		if(_lastModifiedTimeStamp == null)
		{
			_lastModifiedTimeStamp = new Date();
		}

		String date = new SimpleDateFormat(dateFormat).format(_lastModifiedTimeStamp);
		_settings.setProperty(LAST_MODIFED, date);

		FileOutputStream fos = null;
		try 
		{
			// Opening the stream truncates settings.txt, so store rewrites the whole property set
			// each time.
			fos = new FileOutputStream(_settingsFile);
			_settings.store(fos, "Used by Property Broker for Managing Cache");
		}
		catch (FileNotFoundException fe)
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("settings.txt not found for this Cache: " + _NotesHashCode + " : " + fe.toString());
			}

			throw new Exception("Error saving Settings ", fe);
		}
		catch (IOException ie)
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Error occurred while trying to save settings for Cache " + _NotesHashCode + " : " + ie.toString());
			}

			throw new Exception("Error saving Settings ", ie);
		}
		finally
		{
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e1) 
				{
					if (NotesWcLogger.get().isLoggable(Level.FINEST))
					{
						NotesWcLogger.get().log(Level.FINEST, "Error occurred while trying to close the FileOutputStream inside save()", e1);
					}
				}
			}
		}
	}
	
	/**
	 * Removes only the direct files of the cache directory and then the directory itself; the
	 * first file that cannot be deleted aborts with an exception, leaving the remaining files in
	 * place.
	 */
	public void delete() throws Exception
	{
		if (_directory != null) {
			File files[] = _directory.listFiles();

			for(int i = 0; i < files.length; i ++)
			{
				boolean isDeleted = files[i].delete();
				if(isDeleted == false)
				{
					throw new Exception("File " + files[i].getAbsolutePath() + " could not be deleted");
				}
			}

			boolean isDeleted = _directory.delete();
			if(isDeleted == false)
			{
				throw new Exception("Cache directory " + _directory.getAbsolutePath() + " could not be deleted");
			}
		}
	}
		
	/**
	 * Every exception inside the body is caught and logged at FINEST, so callers see a failure
	 * only through isSynced staying false.
	 */
	public void sync() throws Exception
	{
		long now = System.currentTimeMillis();
		
		_isSynced = false;
		
		String lastModifiedDateStr = "";
		try
		{	
			// With no stored timestamp the lastModifiedDate attribute is sent empty.
			if (_lastModifiedTimeStamp == null) {
				lastModifiedDateStr = "";
			}
			else {
				lastModifiedDateStr = NotesUtil.formatDate(_lastModifiedTimeStamp);	
			}
			XMLText req = new XMLText("request");
			XMLElement loadNSFCache = req.addChild("loadCache");
			loadNSFCache.addAttr("OwnerID", _NotesHashCode);
			loadNSFCache.addAttr(LAST_MODIFED, lastModifiedDateStr);
			loadNSFCache.addAttr("NSFFileName", _dbName);
			loadNSFCache.addAttr("server", _serverUrl);
			loadNSFCache.addAttr("replicaID", _replicaID);

			// Each settings key whose value ends with "wsdl" becomes a wsdl child carrying its doc
			// id; the LAST_MODIFED entry is skipped because its date value ends in digits.
			Enumeration ens = _settings.keys();
			while(ens.hasMoreElements())
			{
				String docId = (String)ens.nextElement();
				
				if(_settings.getProperty(docId).endsWith(WSDL))
				{
					XMLElement xe = loadNSFCache.addChild(WSDL);
				    xe.addAttr("docId", docId);
				}
			}

			String request = req.toString();
			byte[][] buffer = new byte[2][2]; 
			// The request is sent only when the native version check passes; the reply is then
			// read from buffer[0].
			if(NotesNativeCalls.isCorrectNotesVersion())
			{
				NotesDispatcherService.getInstance().sendMessage(request, buffer);
			}            
			
			// When no reply bytes are present, the method returns with _isSynced still false.
			if(buffer[0] == null)
			{
				return;
			}
						
			CacheReader nsfreader = new CacheReader(new ByteArrayInputStream(buffer[0]));
			nsfreader.Parse();

			// A non-zero error attribute on the response element aborts the sync; the outer catch
			// only logs it.
			if(nsfreader.errorCode != 0)
			{
				throw new Exception("Error during XML Processing : " + nsfreader.errorMessage);
			}	

			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Timestamp before Sync : " + _notesModifiedTimeStamp + " and after sync : " + nsfreader.notesModifiedTimeStamp);
			}
						
			_notesModifiedTimeStamp = nsfreader.notesModifiedTimeStamp;
			// No refresh happens when the update flag is false, or when a local timestamp exists
			// and the reply's is not later; for example, local 10:00 against reply 10:00 skips,
			// while reply 10:05 refreshes. With no local timestamp, the update flag alone decides.
			if((nsfreader.update == false) || (_lastModifiedTimeStamp != null && _notesModifiedTimeStamp.after(_lastModifiedTimeStamp) == false))
			{
				if (NotesWcLogger.get().isLoggable(Level.FINEST))
				{
					NotesWcLogger.get().finest("Sync not need for Notes NSF : " + _dbName + " : " + _replicaID + " : " + _NotesHashCode);
				}
			}
			else
			{
				if (NotesWcLogger.get().isLoggable(Level.FINEST))
				{
					NotesWcLogger.get().finest("Sync needed for Notes NSF : " + _dbName + " : " + _replicaID + " : " + _NotesHashCode);
				}
				
				// After delete, init recreates the directory with an empty settings.txt, so all
				// earlier doc-id entries are dropped and rebuilt from the reply.
				delete();
				
				init();
				
				// Move WSDL to _wsdlFile
				if(nsfreader.wsdl != null && nsfreader.wsdl.filePath != null)
				{
					moveFile(new File(nsfreader.wsdl.filePath), _wsdlFile);
				}
				// Every wsdl element in the reply is recorded by doc id, though only the last one
				// parsed was moved into db.wsdl above.
				for(int i = 0; i < nsfreader.wsdlFiles.size(); i ++)
				{
					Document doc = (Document)nsfreader.wsdlFiles.get(i);
					_settings.setProperty(doc.docId, WSDL);
				}
				
				// Move Property Files into the cache directory and create entries in settings
				for(int i = 0; i < nsfreader.propertyFiles.size(); i ++)
				{
					Document doc = (Document)nsfreader.propertyFiles.get(i);
					
					// Each property file keeps the file name given in the reply, placed directly
					// inside the cache directory.
					File to = new File(_directory, doc.fileName);	
					moveFile(new File(doc.filePath), to);
					
					_settings.setProperty(doc.docId, PROPERTIES);
				}

				// Save Settings
				_lastModifiedTimeStamp = _notesModifiedTimeStamp;
				save();
			}
			
			_isSynced = true;

			now = System.currentTimeMillis();
		}
		catch(Exception ex)
		{
			if (NotesWcLogger.get().isLoggable(Level.FINEST))
			{
				NotesWcLogger.get().finest("Exception caught while trying to sync with Notes NSF : " + ex.toString());
			}
		}

	}
	
	/**
	 * One file named in the reply: its doc id, the path where it currently lies, and the file name
	 * to use in the cache; attributes the reply omits stay null.
	 */
	private static class Document
	{
		String docId;
		String filePath;
		String fileName;
	}
	
	/**
	 * SAX handler whose fields sync reads directly: error code and message from response,
	 * timestamp and update flag from loadCache, and one Document per wsdl or properties element.
	 * Element names match ignoring case, using the qualified name when it is non-empty and the
	 * local name otherwise.
	 */
	public class CacheReader extends SAXReader
	{
		Document wsdl ;
		ArrayList propertyFiles = new ArrayList();
		ArrayList wsdlFiles = new ArrayList();
		int errorCode ;
		String errorMessage ;
		Date notesModifiedTimeStamp ;
		boolean update ;
		
		public CacheReader(InputStream is) throws ParserException
		{
			super(is);
		}

		@Override
		public void startElement(String namespaceURI, String localName, String name, Attributes attribs) throws SAXException 
		{
			String elName = localName;
			if(name.length() > 0)
			{
				elName = name;
			}

			if(elName.compareToIgnoreCase("wsdl") == 0)
			{
				setWSDL(attribs);
			}

			if(elName.compareToIgnoreCase(PROPERTIES) == 0)
			{
				setPropertyFiles(attribs);
			}
			
			if(elName.compareToIgnoreCase("response") == 0)
			{
				setStatusMessage(attribs);
			}
			
			if(elName.compareToIgnoreCase("loadCache") == 0)
			{
				this.setCache(attribs);
			}
		}
		
		private void setCache(Attributes attribs)
		{
			for(int i = 0; i < attribs.getLength(); i ++)
			{
				String qName = attribs.getQName(i);

				if(qName.equalsIgnoreCase(LAST_MODIFED))
				{
					String lastModifiedDate = attribs.getValue(i);
					if((lastModifiedDate != null) && (lastModifiedDate.length() > 0))
					{				
						notesModifiedTimeStamp = NotesUtil.parseDate(lastModifiedDate);				
					}
				}
				
				if(qName.equalsIgnoreCase("update"))
				{
					String sUpdate = attribs.getValue(i);
					// Any value other than "true", ignoring case, gives false, and a missing
					// attribute leaves the default false.
					update = ((sUpdate != null) && sUpdate.equalsIgnoreCase("true"));
				}
			}
		}
		
		private void setStatusMessage(Attributes attribs)
		{
			for(int i = 0; i < attribs.getLength(); i ++)
			{
				String qName = attribs.getQName(i);

				if(qName.equalsIgnoreCase("error"))
				{
					// A non-numeric error value throws NumberFormatException out of the handler.
					errorCode = Integer.parseInt(attribs.getValue(i));
				}

				if(qName.equalsIgnoreCase("statusmsg"))
				{
					errorMessage = attribs.getValue(i);
				}
			}
		}

		private void setWSDL(Attributes attribs)
		{
			Document doc = new Document();
			
			for(int i = 0; i < attribs.getLength(); i ++)
			{
				String qName = attribs.getQName(i);

				if(qName.equalsIgnoreCase("path"))
				{
					doc.filePath = attribs.getValue(i);
				}

				if(qName.equalsIgnoreCase("docId"))
				{
					doc.docId = attribs.getValue(i);
				}
				
				if(qName.equalsIgnoreCase("fileName"))
				{
					doc.fileName = attribs.getValue(i);
				}
			}

			// Each later wsdl element replaces the one held here, while wsdlFiles keeps all of
			// them.
			wsdl = doc;
			wsdlFiles.add(doc);
		}
		
		private void setPropertyFiles(Attributes attribs)
		{
			Document doc = new Document();
			
			for(int i = 0; i < attribs.getLength(); i ++)
			{
				String qName = attribs.getQName(i);

				if(qName.equalsIgnoreCase("path"))
				{
					doc.filePath = attribs.getValue(i);
				}

				if(qName.equalsIgnoreCase("docId"))
				{
					doc.docId = attribs.getValue(i);
				}

				if(qName.equalsIgnoreCase("fileName"))
				{
					doc.fileName = attribs.getValue(i);
				}
			}
			
			propertyFiles.add(doc);
		}
		
		@Override
		public Object getResultObject() 
		{
			// Results are read from the fields above, so no object is returned.
			return null;
		}
	}
	
	/**
	 * Tries a rename first; when that fails, for example across file systems, it copies in 32 KB
	 * chunks and then deletes the source. A missing or non-file source is silently ignored, and
	 * copy errors are only logged.
	 */
	void moveFile(File src, File dest)
	{
		// Try to move the file 
		if ( (!src.exists()) || (!src.isFile()) )
			return;
		
		if (!src.renameTo(dest)) {
			// Copy and Delete
			try {
				InputStream is = new FileInputStream(src);
				try {
					OutputStream os = new FileOutputStream(dest);
					try {
						byte[] bytes = new byte[32*1024];
						int bytesRead ;
						// The loop ends when read returns -1 at end of file.
						while ((bytesRead = is.read(bytes)) > 0) {
							os.write(bytes, 0, bytesRead);
						}
					}
					finally {
						os.close();
					}
				}
				finally {
					is.close();
				}
				// Reached only after both streams have closed without error, so a failed copy
				// keeps the source.
				src.delete();				
			}
			catch (Exception e) {
				if(NotesWcLogger.get().isLoggable(Level.WARNING))
				{
					NotesWcLogger.get().finest("Exception while Moving file " + 
					"source : " + src.getAbsolutePath() + " target : " + 
					dest.getAbsolutePath() + " Exception : " + e.toString());		
				}
			}
		}		
	}

	/**
	 * Returns the full pathname for the directory of the selected Cache
	 * @return String
	 */
	public String getDirectory()
	{
		if(_directory != null)
		{
			return _directory.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Keeps files whose names end with "properties", such as a.properties; returns an empty array
	 * when no directory was set.
	 */
	public File[] getPropertyFiles()
	{
		if(_directory == null)
		{
			return new File[0];
		}
		
		File[] files = _directory.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name) 
			{
				if(name.endsWith(PROPERTIES))
				{
					return true;
				}
				
				return false;
			}
		});
		
		return files;
	}
	
	public String getWsdlURL() 
	{
		if(_wsdlFile != null && _wsdlFile.exists())
		{
			return "file:///" + _wsdlFile.getAbsolutePath().replace('\\', '/');
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Reset to false at the start of each sync and set true only when sync reaches its end.
	 */
	public boolean isSynced()
	{
		return _isSynced;
	}
	
}
