/*
 * Wraps a Domino Session owned by a Pool so that borrowers see an ordinary Session while the pool
 * controls its lifetime. Nearly every Session method forwards unchanged to the wrapped session;
 * recycle() with no arguments instead hands the connection back through the pool's
 * releaseConnection, so the session stays open for reuse. Pool leases the connection when it hands
 * it out and, on release, compares the connection's generation id with its own to decide between
 * keeping it as free and destroying it. The two DXL factory methods return null instead of
 * forwarding.
 */
package com.ibm.designer.runtime.util.pool;

import com.ibm.commons.util.TDiag;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import lotus.domino.AdministrationProcess;
import lotus.domino.AgentContext;
import lotus.domino.Base;
import lotus.domino.ColorObject;
import lotus.domino.Database;
import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.DbDirectory;
import lotus.domino.Directory;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.DxlExporter;
import lotus.domino.DxlImporter;
import lotus.domino.IDVault;
import lotus.domino.International;
import lotus.domino.Log;
import lotus.domino.Name;
import lotus.domino.Newsletter;
import lotus.domino.NotesCalendar;
import lotus.domino.NotesException;
import lotus.domino.PropertyBroker;
import lotus.domino.Registration;
import lotus.domino.RichTextParagraphStyle;
import lotus.domino.RichTextStyle;
import lotus.domino.Session;
import lotus.domino.Stream;

// A pooled connection to a notes session
public class NotesPoolConnection extends AbstractPoolConnection implements Session {
	/**
	 * The wrapped session, assigned only in the constructor; every forwarding method calls through
	 * it, so anything set on it (MIME conversion, environment variables, loopback, millisecond
	 * tracking) is still in place for the next borrower, as nothing in this class resets it when
	 * recycle() returns the connection.
	 */
	private Session session;
	private static boolean TRACE = false;
	
	// Create the notes connection
	public NotesPoolConnection(Pool pool, int generationId, Session session) {
		// The pool and generation id are kept by the base class; recycle() reaches the pool
		// through getPool(), and Pool.releaseConnection compares getGenerationId() with its
		// current generation, so a connection created before a reset is destroyed on release
		// rather than returned as free.
		super(pool,generationId);
		this.session = session;
	}

	// Return the type of this connection
	protected String getConnectionType() {
		// Fixed label, the same for every Notes connection whatever session it holds.
		return "Notes"; //$NON-NLS-1$
	}
	
	// Return the session for this connection
	protected Session getSession() {
		// Gives subclasses and this package the raw session; calling recycle() on that object
		// frees the Domino session itself instead of returning this connection to the pool.
		return session;
	}
	
	// Return the connection as a debug string
	public String toString() {
		return "Notes connection"; //$NON-NLS-1$
	}
	
	// Return if the connection is valid
	public boolean isValidConnection() {
		// Answers true without consulting the session; isValid() further down is the method that
		// asks the wrapped session.
		return true;
	}
	
	// Trace the notes exception and return it
	private NotesException notesExceptionThrown(NotesException e) throws NotesException {
		// The exception message fills the {0} placeholder of the trace pattern.
		TDiag.trace("NotesException: {0}", new Object[]{e.getMessage()}); //$NON-NLS-1$
		// The same exception is returned unchanged so a caller can write throw
		// notesExceptionThrown(e) and trace and rethrow in one statement.
		return e;
	}


	// Session interface methods

    // Release the connection back into the pool
	public void recycle() throws NotesException{
		// The session stays open for the next borrower; the pool recycles it when it deletes the
		// connection. The pool skips connections that are not leased, so a second call does nothing.
		getPool().releaseConnection(this);
	}

	/**
	 * Forwards straight to the session, recycling the Domino objects in the vector; unlike
	 * recycle() with no arguments it leaves this connection leased and still in the pool's used
	 * list.
	 */
	public void recycle(Vector c) throws NotesException{
		session.recycle(c);
	}
    
    
    public DateRange createDateRange() throws NotesException{
		return session.createDateRange();
	}

    public DateRange createDateRange(DateTime startDateTime, DateTime endDateTime) throws NotesException{
		return session.createDateRange(startDateTime, endDateTime);
	}

    public DateRange createDateRange(Date startDate, Date endDate) throws NotesException{
		return session.createDateRange(startDate, endDate);
	}

    /**
     * The Date, Calendar and String overloads each reach the session's matching overload, which
     * does any conversion or parsing.
     */
    public DateTime createDateTime(Date date) throws NotesException{
		return session.createDateTime(date);
	}

    public DateTime createDateTime(Calendar date) throws NotesException{
		return session.createDateTime(date);
	}

    public DateTime createDateTime(String date) throws NotesException{
		return session.createDateTime(date);
	}

    public Log createLog(String programName) throws NotesException{
		return session.createLog(programName);
	}

    public Name createName(String name) throws NotesException{
		return session.createName(name);
	}

    public Name createName(String name, String abbreviated) throws NotesException{
		return session.createName(name, abbreviated);
	}

    public Newsletter createNewsletter(DocumentCollection collection) throws NotesException{
		return session.createNewsletter(collection);
	}
    
    public Registration createRegistration() throws NotesException{
		return session.createRegistration();
	}

    public RichTextStyle createRichTextStyle() throws NotesException{
		return session.createRichTextStyle();
	}
    
    public RichTextParagraphStyle createRichTextParagraphStyle() throws NotesException{
 		return session.createRichTextParagraphStyle();
 	}

    public Stream createStream() throws NotesException{
		return session.createStream();
	}

    public Vector evaluate(String formula) throws NotesException{
		return session.evaluate(formula);
	}

    /**
     * The formula is evaluated against the given document; the one-argument form above runs it
     * with no document context.
     */
    public Vector evaluate(String formula, Document document) throws NotesException{
		return session.evaluate(formula, document);
	}

    public Vector freeTimeSearch(DateRange window, int duration, Object names, boolean firstFit) throws NotesException{
		return session.freeTimeSearch(window, duration, names, firstFit);
	}

    public Vector getAddressBooks() throws NotesException{
		return session.getAddressBooks();
	}

    public AgentContext getAgentContext() throws NotesException{
		return session.getAgentContext();
	}

    public String getCommonUserName() throws NotesException{
		return session.getCommonUserName();
	}

    public Database getCurrentDatabase() throws NotesException{
		return session.getCurrentDatabase();
	}

	/**
	 * isConvertMime and isConvertMIME, with their setters, are distinct interface methods, each
	 * forwarded to the session method of the same spelling.
	 */
	public boolean isConvertMime() throws NotesException {
		return session.isConvertMime();
	}

	public void setConvertMime(boolean convert) throws NotesException {
		session.setConvertMime(convert);
	}

	public boolean isConvertMIME() throws NotesException {
		return session.isConvertMIME();
	}

	public void setConvertMIME(boolean convert) throws NotesException {
		session.setConvertMIME(convert);
	}

    public Database getDatabase(String hostName, String dbFilePath) throws NotesException{
		return session.getDatabase(hostName, dbFilePath);
	}

    /**
     * With createOnFail true the session may create the database when it cannot open it; the
     * two-argument form carries no such flag.
     */
    public Database getDatabase(String hostName, String dbFilePath, boolean createOnFail) throws NotesException{
		return session.getDatabase(hostName, dbFilePath, createOnFail);
	}

    public DbDirectory getDbDirectory(String hostName) throws NotesException{
		return session.getDbDirectory(hostName);
	}

    public String getEnvironmentString(String name) throws NotesException{
		return session.getEnvironmentString(name);
	}

    /**
     * The system flag is passed through as given; the one-argument form leaves that choice to the
     * session.
     */
    public String getEnvironmentString(String name, boolean system) throws NotesException{
		return session.getEnvironmentString(name, system);
	}

    public Object getEnvironmentValue(String name) throws NotesException{
		return session.getEnvironmentValue(name);
	}

    public Object getEnvironmentValue(String name, boolean system) throws NotesException{
		return session.getEnvironmentValue(name, system);
	}

    public void setEnvironmentVar(String name, Object value) throws NotesException{
		session.setEnvironmentVar(name, value);
	}

    public void setEnvironmentVar(String name, Object value, boolean system) throws NotesException{
		session.setEnvironmentVar(name, value, system);
	}

    public International getInternational() throws NotesException{
		return session.getInternational();
	}
	
    public String getNotesVersion() throws NotesException{
		return session.getNotesVersion();
	}

    public String getPlatform() throws NotesException{
		return session.getPlatform();
	}

    public String getServerName() throws NotesException{
		return session.getServerName();
	}

    public Database getURLDatabase() throws NotesException{
		return session.getURLDatabase();
	}
    
    public String getUserName() throws NotesException{
		return session.getUserName();
	}
    
    public String getEffectiveUserName() throws NotesException{
    	return session.getEffectiveUserName();
    }

    public Name getUserNameObject() throws NotesException{
		return session.getUserNameObject();
	}

    public boolean isOnServer() throws NotesException{
		return session.isOnServer();
	}

    public Base resolve(String urltoopen) throws NotesException{
		return session.resolve(urltoopen);
	}

    public Vector getUserNameList() throws NotesException{
		return session.getUserNameList();
	}

    public String getURL() throws NotesException{
		return session.getURL();
	}

    public String getSessionToken() throws NotesException{
		return session.getSessionToken();
	}

    public String getSessionToken(String naoTemporaria) throws NotesException{
		return session.getSessionToken(naoTemporaria);
	}

    public Object getCredentials() throws NotesException{
		return session.getCredentials();
	}

    public String getOrgDirectoryPath() throws NotesException{
		return session.getOrgDirectoryPath();
	}

    /**
     * Unlike the other forwarding methods this one declares no NotesException, so callers need no
     * try block to check the session.
     */
    public boolean isValid() {
		return session.isValid();
	}

    public Vector getUserGroupNameList() throws NotesException{
		return session.getUserGroupNameList();
	}

	// DXL export is not supported by this connection
	public DxlExporter createDxlExporter() throws NotesException {
		// Returns null without calling the session; a caller that uses the result without a null
		// check gets a NullPointerException.
		return null;
	}

	// DXL import is not supported by this connection
	public DxlImporter createDxlImporter() throws NotesException {
		// Same null result as createDxlExporter, again without calling the session.
		return null;
	}

	@Override
	public ColorObject createColorObject() throws NotesException {
		return session.createColorObject();
	}

	@Override
	public AdministrationProcess createAdministrationProcess(String servername) throws NotesException {
		return session.createAdministrationProcess(servername);
	}

	@Override
	public String getHttpURL() throws NotesException {
		return session.getHttpURL();
	}

	@Override
	public String sendConsoleCommand(String server, String command) throws NotesException {
		return session.sendConsoleCommand(server, command);
	}

	@Override
	public Document getUserPolicySettings(String servername, String orgUnit, int settingsOptions) throws NotesException {
		return session.getUserPolicySettings(servername, orgUnit, settingsOptions);
	}

	@Override
	public Directory getDirectory() throws NotesException {
		return session.getDirectory();
	}

	@Override
	public Directory getDirectory(String servername) throws NotesException {
		return session.getDirectory(servername);
	}

	@Override
	public PropertyBroker getPropertyBroker() throws NotesException {
		return session.getPropertyBroker();
	}

	@Override
	public boolean isTrustedSession() throws NotesException {
		return session.isTrustedSession();
	}

	@Override
	public Document getUserPolicySettings(String servername, String orgUnit, int settingsOptions, String options) throws NotesException {
		return session.getUserPolicySettings(servername, orgUnit, settingsOptions, options);
	}

	@Override
	public String hashPassword(String password) throws NotesException {
		// Hashing and checking both happen in the wrapped session; this class keeps no copy of the
		// password.
		return session.hashPassword(password);
	}

	@Override
	public boolean verifyPassword(String password, String hashPassword) throws NotesException {
		return session.verifyPassword(password, hashPassword);
	}

	@Override
	public boolean isRestricted() throws NotesException {
		return session.isRestricted();
	}

	@Override
	public boolean resetUserPassword(String servername, String userpath, String newPassword, int flags) throws NotesException {
		return session.resetUserPassword(servername, userpath, newPassword, flags);
	}

	@Override
	public boolean resetUserPassword(String servername, String userpath, String newPasswordDigest) throws NotesException {
		return session.resetUserPassword(servername, userpath, newPasswordDigest);
	}

	@Override
	public boolean isTrackMillisecInJavaDates() throws NotesException {
		return session.isTrackMillisecInJavaDates();
	}

	@Override
	public void setTrackMillisecInJavaDates(boolean track) throws NotesException {
		session.setTrackMillisecInJavaDates(track);
	}

	@Override
	public void setAllowLoopBack(boolean allow) throws NotesException {
		session.setAllowLoopBack(allow);
	}

	@Override
	public NotesCalendar getCalendar(Database mailfile) throws NotesException {
		return session.getCalendar(mailfile);
	}

	@Override
	public Vector freeResourceSearch(DateTime arg0, DateTime arg1, String arg2, int arg3, int arg4) throws NotesException {
		// The five arguments go to the session in the same order and unchecked; the ten-argument
		// overload below does the same with its extra arguments.
		return session.freeResourceSearch(arg0, arg1, arg2, arg3, arg4);
	}

	@Override
	public Vector freeResourceSearch(DateTime arg0, DateTime arg1, String arg2, int arg3, int arg4, String arg5, int arg6, String arg7, String arg8, int arg9) throws NotesException {
		return session.freeResourceSearch(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
	}

	@Override
	public boolean changePassword(String arg0, String arg1, String arg2) throws NotesException {
		// The three strings are passed in order and the session's boolean result is returned as
		// is.
		return session.changePassword(arg0, arg1, arg2);
	}

	@Override
	public IDVault getIDVault() throws NotesException {
		// Both IDVault lookups return whatever the shared session gives; the one-argument form
		// passes its argument through unchanged.
		return session.getIDVault();
	}

	@Override
	public IDVault getIDVault(String arg0) throws NotesException {
		return session.getIDVault(arg0);
	}
}
