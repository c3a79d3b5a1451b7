/*
 * Holds one persistent chat's alert settings and converts them to and from an XML element whose
 * attributes carry each setting. createFromElement builds a new instance from SAX Attributes, and
 * createElement writes the instance back as a DOM Element. Both directions use the same
 * attribute-name constants, so renaming one changes what stored XML can be read back. String
 * setters turn an empty string into null, so a field set through a setter never holds "". equals
 * and hashCode compare all fifteen fields, and the copy constructor and copyPrimData clone either
 * a whole alert or only its alert settings.
 */
package com.ibm.collaboration.realtime.persistentchat;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * Customized persistent chat alerts are stored as XML elements.
 * This is a POJO representing one chat alert element.
 * 
 */
public class PersistentChatAlert
{
	/**
	 * Identifies the chat this alert belongs to; createFromElement returns null when it is missing
	 * or empty, so every parsed alert has a non-null id.
	 */
	private String itsPersistentChatId;

	/**
	 * Flags default to false, and the reader only sets one when its attribute is exactly "true".
	 */
	private boolean itsIsModeratedChat = false;
	private boolean itsIsEnabled = false;
	private boolean itsIsAlertPeopleActive = false;
	/**
	 * Threshold count paired with itsIsAlertPeopleActive; createElement writes it only when
	 * positive, so zero or a negative value reloads as 0.
	 */
	private int itsAlertPeopleActive = 0;
	private boolean itsIsAlertUnreadLines = false;
	private int itsAlertUnreadLines = 0;
	private boolean itsIsAlertKeywords = false;
	/**
	 * Stored and serialized independently of itsIsAlertKeywords, so keywords can be kept while
	 * that flag is false.
	 */
	private String itsAlertKeywords;
	/**
	 * Unlike its neighbours the field name has no "Is", but its setter is still
	 * setIsAlertEveryLine and its XML attribute is "isAlertEveryLine".
	 */
	private boolean itsAlertEveryLine = false;
	private boolean itsIsAlertChatStarting = false;
	private boolean itsIsAlertTagAssociating = false;	
	private String itsAlertTagAssociating;
	private boolean itsIsAlertSoundFile = false;	
	private String itsAlertSoundFile;


	//Element and attribute strings	
	public final static String PCA_ELEM_ALERT         = "alert";
	
	/**
	 * Attribute names are shared by createFromElement and createElement; a change here alters both
	 * the written XML and what older XML can be parsed.
	 */
	private static final String PCA_ELEM_IDCHAT       = "idChat";
	private static final String PCA_ELEM_CHATTYPE     = "isModerated";
	private static final String PCA_ELEM_ENABLED      = "isEnabled";
	
	private static final String PCA_ELEM_ALERTPEOPLE  = "isAlertPeople";
	private static final String PCA_ELEM_ALERTPEOPLENUM = "alertPeople";
	
	private static final String PCA_ELEM_ALERTUNREADLINES = "isAlertUnreadLines";
	private static final String PCA_ELEM_ALERTUNREADLINESNUM = "alertUnreadLines";
	
	private static final String PCA_ELEM_ALERTEVERYLINE = "isAlertEveryLine";
	private static final String PCA_ELEM_ALERTKEYWORDS = "isAlertKeywords";
	private static final String PCA_ELEM_ALERTKEYWORDSSTR = "alertKeywords";
	
	private static final String PCA_ELEM_ALERTCHATSTART = "isAlertChatStart";
	
	private static final String PCA_ELEM_ALERTTAGASSOC = "isAlertTagAssociating";
	private static final String PCA_ELEM_ALERTTAGASSOCSTR = "alertTagAssociating";
	
	private static final String PCA_ELEM_ALERTSOUNDFILE = "isAlertSoundFile";
	private static final String PCA_ELEM_ALERTSOUNDFILESTR = "alertSoundFile";
	
	/**
	 * Leaves every flag false, every count 0 and every string null; createFromElement starts from
	 * this state and changes only what the attributes switch on.
	 */
	public PersistentChatAlert(){}
	
	/**
	 * Copy constructor
	 */
	public PersistentChatAlert(PersistentChatAlert pca){
		// A null source yields an alert with all default values instead of throwing.
		if (pca == null){
			return;
		}
		// Values come through the source's getters, so they are already normalized and are
		// assigned without running the setters again.
		this.itsPersistentChatId = pca.getPersistentChatId();
		this.itsIsModeratedChat = pca.isModeratedChat();
		this.itsIsEnabled = pca.isEnabled();
		
		// The remaining twelve settings are copied by the shared helper, so a new field needs
		// adding in copyPrimData to reach both copy paths.
		copyPrimData(pca);
	}
	
	/**
	 * Copies the alert settings, but not the chat id, the moderated flag
	 * or the enabled flag.
	 */
	public void copyPrimData(PersistentChatAlert pca){
		// pca must not be null here, since the first getter call would throw NullPointerException.
		// Strings are shared by reference, which is harmless because String is immutable.
		this.itsIsAlertPeopleActive = pca.isAlertPeopleActive();
		this.itsAlertPeopleActive = pca.getAlertPeopleActive();
		this.itsIsAlertUnreadLines = pca.isAlertUnreadLines();
		this.itsAlertUnreadLines = pca.getAlertUnreadLines();
		this.itsIsAlertKeywords = pca.isAlertKeywords();
		this.itsAlertKeywords = pca.getAlertKeywords();
		this.itsIsAlertChatStarting = pca.isAlertChatStarting();
		this.itsIsAlertTagAssociating = pca.isAlertTagAssociating();
		this.itsAlertTagAssociating = pca.getAlertTagAssociating();
		this.itsAlertEveryLine = pca.isAlertEveryLine();
		this.itsIsAlertSoundFile = pca.isAlertSoundFile();
		this.itsAlertSoundFile = pca.getAlertSoundFile();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Identity shortcut; the field-by-field checks below only run for distinct objects.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass rather than instanceof, so a subclass instance never equals a base-class
		// instance, keeping equals symmetric.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		PersistentChatAlert that = (PersistentChatAlert) obj;
		// Null-aware comparison: two null ids are equal, while null against a value is unequal;
		// the three other string fields use the same pattern.
		if (this.itsPersistentChatId == null) {
			if (that.getPersistentChatId() != null) {
				return false;
			}
		} else if ( ! this.itsPersistentChatId.equals(that.getPersistentChatId()) ) {
			return false;
		}
		if (this.itsIsModeratedChat != that.isModeratedChat() ) {
			return false;
		}
		if (this.itsIsEnabled != that.isEnabled() ) {
			return false;
		}		
		if (this.itsIsAlertPeopleActive != that.isAlertPeopleActive() ) {
			return false;
		}
		if (this.itsAlertPeopleActive != that.getAlertPeopleActive() ) {
			return false;
		}
		if (this.itsIsAlertUnreadLines != that.isAlertUnreadLines() ) {
			return false;
		}
		if (this.itsAlertUnreadLines != that.getAlertUnreadLines() ) {
			return false;
		}
		if (this.itsAlertEveryLine != that.isAlertEveryLine() ) {
			return false;
		}
		if (this.itsIsAlertKeywords != that.isAlertKeywords() ) {
			return false;
		}
		if (this.itsAlertKeywords == null) {
			if (that.getAlertKeywords() != null) {
				return false;
			}
		} else if ( ! this.itsAlertKeywords.equals(that.getAlertKeywords()) ) {
			return false;
		}		
		if (this.itsIsAlertChatStarting != that.isAlertChatStarting() ) {
			return false;
		}
		if (this.itsIsAlertTagAssociating != that.isAlertTagAssociating() ) {
			return false;
		}	
		if (this.itsAlertTagAssociating == null) {
			if (that.getAlertTagAssociating() != null) {
				return false;
			}
		} else if ( ! this.itsAlertTagAssociating.equals(that.getAlertTagAssociating()) ) {
			return false;
		}		
		if (this.itsIsAlertSoundFile != that.isAlertSoundFile() ) {
			return false;
		}	
		if (this.itsAlertSoundFile == null) {
			if (that.getAlertSoundFile() != null) {
				return false;
			}
		} else if ( ! this.itsAlertSoundFile.equals(that.getAlertSoundFile()) ) {
			return false;
		}		
		return true;
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier fold over the same fields equals checks, so equal alerts hash
		// alike. Example: null id and moderated true give 17, then 31*17+0=527, then
		// 31*527+1=16338; later steps wrap silently on int overflow.
		int result = 17;
		result = 31 * result + (itsPersistentChatId == null ? 0 : itsPersistentChatId.hashCode());
		result = 31 * result + (itsIsModeratedChat ? 1 : 0);
		result = 31 * result + (itsIsEnabled ? 1 : 0);
		result = 31 * result + (itsIsAlertPeopleActive ? 1 : 0);
		result = 31 * result + itsAlertPeopleActive;
		result = 31 * result + (itsIsAlertUnreadLines ? 1 : 0);
		result = 31 * result + itsAlertUnreadLines;
		result = 31 * result + (itsAlertEveryLine ? 1 : 0);
		result = 31 * result + (itsIsAlertKeywords ? 1 : 0);
		result = 31 * result + (itsAlertKeywords == null ? 0 : itsAlertKeywords.hashCode());
		result = 31 * result + (itsIsAlertChatStarting ? 1 : 0);
		result = 31 * result + (itsIsAlertTagAssociating ? 1 : 0);
		result = 31 * result + (itsAlertTagAssociating == null ? 0 : itsAlertTagAssociating.hashCode());
		result = 31 * result + (itsIsAlertSoundFile ? 1 : 0);
		result = 31 * result + (itsAlertSoundFile == null ? 0 : itsAlertSoundFile.hashCode());
		return result;
	}

	public int getAlertPeopleActive() {
		return itsAlertPeopleActive;
	}


	public void setAlertPeopleActive(int alertPeopleActive) {
		itsAlertPeopleActive = alertPeopleActive;
	}


	public String getAlertSoundFile() {
		return itsAlertSoundFile;
	}


	public void setAlertSoundFile(String alertSoundFile) {
		// An empty name becomes null, so "" is stored as absent and createElement then omits the
		// attribute.
		if ( alertSoundFile != null && alertSoundFile.length() == 0){
			alertSoundFile = null;
		}
		itsAlertSoundFile = alertSoundFile;
	}


	public int getAlertUnreadLines() {
		return itsAlertUnreadLines;
	}


	/**
	 * No range check; a negative count is kept in memory but never written by createElement.
	 */
	public void setAlertUnreadLines(int alertUnreadLines) {
		itsAlertUnreadLines = alertUnreadLines;
	}


	public String getAlertKeywords() {
		return itsAlertKeywords;
	}


	public void setAlertKeywords(String alertKeywords) {
		// Same empty-to-null rule as the other string setters, so equals sees "" and null as the
		// same value.
		if ( alertKeywords != null && alertKeywords.length() == 0){
			alertKeywords = null;
		}
		itsAlertKeywords = alertKeywords;
	}


	public boolean isAlertKeywords() {
		return itsIsAlertKeywords;
	}


	public void setIsAlertKeywords(boolean isAlertKeywords) {
		itsIsAlertKeywords = isAlertKeywords;
	}


	public boolean isAlertChatStarting() {
		return itsIsAlertChatStarting;
	}


	public void setIsAlertChatStarting(boolean isAlertChatStarting) {
		itsIsAlertChatStarting = isAlertChatStarting;
	}


	public boolean isAlertPeopleActive() {
		return itsIsAlertPeopleActive;
	}


	public void setIsAlertPeopleActive(boolean isAlertPeopleActive) {
		itsIsAlertPeopleActive = isAlertPeopleActive;
	}


	public boolean isAlertEveryLine() {
		return itsAlertEveryLine;
	}


	public void setIsAlertEveryLine(boolean alertEveryLine) {
		itsAlertEveryLine = alertEveryLine;
	}


	public boolean isAlertSoundFile() {
		return itsIsAlertSoundFile;
	}


	public void setIsAlertSoundFile(boolean isAlertSoundFile) {
		itsIsAlertSoundFile = isAlertSoundFile;
	}


	public boolean isAlertTagAssociating() {
		return itsIsAlertTagAssociating;
	}


	public void setIsAlertTagAssociating(boolean isAlertTagAssociating) {
		itsIsAlertTagAssociating = isAlertTagAssociating;
	}


	public String getAlertTagAssociating() {
		return itsAlertTagAssociating;
	}


	public void setAlertTagAssociating(String alertTagAssociating) {
		// Empty tag text is normalized to null like the other strings.
		if ( alertTagAssociating != null && alertTagAssociating.length() == 0){
			alertTagAssociating = null;
		}		
		itsAlertTagAssociating = alertTagAssociating;
	}


	public boolean isAlertUnreadLines() {
		return itsIsAlertUnreadLines;
	}


	public void setIsAlertUnreadLines(boolean isAlertUnreadLines) {
		itsIsAlertUnreadLines = isAlertUnreadLines;
	}


	public boolean isModeratedChat() {
		return itsIsModeratedChat;
	}


	public void setIsModeratedChat(boolean isChatTypeModerated) {
		itsIsModeratedChat = isChatTypeModerated;
	}


	public String getPersistentChatId() {
		return itsPersistentChatId;
	}


	public void setPersistentChatId(String persistentChatId) {
		// createFromElement relies on this conversion: idChat="" becomes null and the whole
		// element is rejected.
		if ( persistentChatId != null && persistentChatId.length() == 0){
			persistentChatId = null;
		}
		itsPersistentChatId = persistentChatId;
	}

	public boolean isEnabled() {
		return itsIsEnabled;
	}


	public void setIsEnabled(boolean isEnabled) {
		itsIsEnabled = isEnabled;
	}
	
	/**
	 * Expects the attributes of one alert element, as handed to a SAX handler. Returns null when
	 * attrs is null or idChat is missing or empty. Boolean attributes are case-sensitive, so
	 * "TRUE" leaves a flag false. Count attributes go through Integer.parseInt, which throws
	 * NumberFormatException for text such as "abc" or " 5"; the exception reaches the caller.
	 */
	public static PersistentChatAlert createFromElement (Attributes attrs){
		PersistentChatAlert chatAlert = null;
		if (attrs != null){
			chatAlert = new PersistentChatAlert();					
			chatAlert.setPersistentChatId(attrs.getValue(PCA_ELEM_IDCHAT));
			// The id check comes before any other attribute is read, so a rejected element costs
			// no further parsing.
			if ( chatAlert.getPersistentChatId() == null ){
				return null;
			}
			String value = attrs.getValue(PCA_ELEM_CHATTYPE);
			if (value != null && value.equals("true")) {
				chatAlert.setIsModeratedChat(true);
			}   
			String enabled = attrs.getValue(PCA_ELEM_ENABLED);
			if (enabled != null && enabled.equals("true")) {
				chatAlert.setIsEnabled(true);
			}   			
			String alertPeople = attrs.getValue(PCA_ELEM_ALERTPEOPLE);    
			if (alertPeople != null && alertPeople.equals("true")) {
				chatAlert.setIsAlertPeopleActive(true);
			}    
			String peopleCount = attrs.getValue(PCA_ELEM_ALERTPEOPLENUM);  
			// The length check skips an empty attribute, leaving the count at its default of 0
			// instead of letting parseInt fail on "".
			if ( peopleCount != null && peopleCount.length() > 0){
				chatAlert.setAlertPeopleActive(Integer.parseInt(peopleCount));
			}      
			String alertPeopleUnread = attrs.getValue(PCA_ELEM_ALERTUNREADLINES);   			
			if (alertPeopleUnread != null && alertPeopleUnread.equals("true")) {
				chatAlert.setIsAlertUnreadLines(true);
			}   
			String alertPeopleUnreadNum = attrs.getValue(PCA_ELEM_ALERTUNREADLINESNUM);   			
			if ( alertPeopleUnreadNum != null && alertPeopleUnreadNum.length() > 0){
				chatAlert.setAlertUnreadLines(Integer.parseInt(alertPeopleUnreadNum));
			}           
			String alertEveryLine = attrs.getValue(PCA_ELEM_ALERTEVERYLINE);  
			if (alertEveryLine != null && alertEveryLine.equals("true")) {
				chatAlert.setIsAlertEveryLine(true);
			}        	 
			String alertKeywords = attrs.getValue(PCA_ELEM_ALERTKEYWORDS);           
			if (alertKeywords != null && alertKeywords.equals("true")) {
				chatAlert.setIsAlertKeywords(true);
			}     
			// Keywords are read whether or not the flag is "true"; the setter converts a missing
			// or empty value to null.
			chatAlert.setAlertKeywords(attrs.getValue(PCA_ELEM_ALERTKEYWORDSSTR));
			String alertChatStart = attrs.getValue(PCA_ELEM_ALERTCHATSTART);          
			if (alertChatStart != null && alertChatStart.equals("true")) {
				chatAlert.setIsAlertChatStarting(true);
			}	 					 
			String alertTagAssoc = attrs.getValue(PCA_ELEM_ALERTTAGASSOC);
			if (alertTagAssoc != null && alertTagAssoc.equals("true")) {
				chatAlert.setIsAlertTagAssociating(true);
			}   
			// Tag text is likewise read regardless of its flag.
			chatAlert.setAlertTagAssociating(attrs.getValue(PCA_ELEM_ALERTTAGASSOCSTR));
			String alertSoundFile = attrs.getValue(PCA_ELEM_ALERTSOUNDFILE);
			if (alertSoundFile != null && alertSoundFile.equals("true")) {
				chatAlert.setIsAlertSoundFile(true);
			}   	 					 
			// Sound file text is read regardless of its flag, completing the attribute set that
			// createElement can write.
			chatAlert.setAlertSoundFile(attrs.getValue(PCA_ELEM_ALERTSOUNDFILESTR));

		}
		return chatAlert;
	}	
	
	/**
	 * Returns null when doc is null. The element is created by doc but not appended anywhere, so
	 * the caller must insert it. Only idChat, isModerated and isEnabled are always written; other
	 * attributes appear only when a flag is true, a count is positive or a string is non-empty.
	 * createFromElement fills the omitted ones with defaults, so a round trip keeps every value
	 * except counts of zero or less, which come back as 0.
	 */
	public Element createElement (Document doc){
		Element pcaElem = null;
		if (doc != null){
			pcaElem = doc.createElement(PersistentChatAlert.PCA_ELEM_ALERT);	
			Attr attrIdChat = doc.createAttribute(PersistentChatAlert.PCA_ELEM_IDCHAT);
			// The Attr is attached before its value is set; this works because the element holds
			// the same node object that setValue then updates.
			pcaElem.setAttributeNode(attrIdChat);
			attrIdChat.setValue(getPersistentChatId());

			Attr attrChatMod = doc.createAttribute(PersistentChatAlert.PCA_ELEM_CHATTYPE);
			pcaElem.setAttributeNode(attrChatMod);
			attrChatMod.setValue(Boolean.toString(isModeratedChat()));			

			Attr attrEnabled = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ENABLED);
			pcaElem.setAttributeNode(attrEnabled);
			attrEnabled.setValue(Boolean.toString(isEnabled()));	

			// A false flag is omitted rather than written as "false"; the reader treats absence as
			// false.
			if (isAlertPeopleActive()){
				Attr attrAlertPeople = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTPEOPLE);
				pcaElem.setAttributeNode(attrAlertPeople);
				attrAlertPeople.setValue(Boolean.toString(isAlertPeopleActive()));					
			}

			// Example: a count of 0 or -3 is left out, and reading the element back gives 0.
			if (getAlertPeopleActive() > 0){
				Attr attrAlertPeopleNum = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTPEOPLENUM);
				pcaElem.setAttributeNode(attrAlertPeopleNum);
				attrAlertPeopleNum.setValue(Integer.toString(getAlertPeopleActive()));					
			}

			if (isAlertUnreadLines()){
				Attr attrIsAlertUnreadPeople = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTUNREADLINES);
				pcaElem.setAttributeNode(attrIsAlertUnreadPeople);
				attrIsAlertUnreadPeople.setValue(Boolean.toString(isAlertUnreadLines()));					
			}

			if (getAlertUnreadLines() > 0){
				Attr attrAlertUnreadPeopleNum = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTUNREADLINESNUM);
				pcaElem.setAttributeNode(attrAlertUnreadPeopleNum);
				attrAlertUnreadPeopleNum.setValue(Integer.toString(getAlertUnreadLines()));					
			}

			if (isAlertEveryLine()){
				Attr alertEveryLine = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTEVERYLINE);
				pcaElem.setAttributeNode(alertEveryLine);
				alertEveryLine.setValue(Boolean.toString(isAlertEveryLine()));	
			}  	

			if (isAlertKeywords()){
				Attr attrAlertKeywords = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTKEYWORDS);
				pcaElem.setAttributeNode(attrAlertKeywords);
				attrAlertKeywords.setValue(Boolean.toString(isAlertKeywords()));					
			}  	

			// Null or empty keywords produce no attribute, so the reader's setter sees null and
			// stores null.
			if (getAlertKeywords() != null && getAlertKeywords().length() > 0){
				Attr attrAlertKeywordsStr = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTKEYWORDSSTR);
				pcaElem.setAttributeNode(attrAlertKeywordsStr);
				attrAlertKeywordsStr.setValue(getAlertKeywords());					
			}			

			if (isAlertChatStarting()){
				Attr attrAlertChatStart = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTCHATSTART);
				pcaElem.setAttributeNode(attrAlertChatStart);
				attrAlertChatStart.setValue(Boolean.toString(isAlertChatStarting()));					
			}  

			if (isAlertTagAssociating()){
				Attr attrAlertTagAssoc = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTTAGASSOC);
				pcaElem.setAttributeNode(attrAlertTagAssoc);
				attrAlertTagAssoc.setValue(Boolean.toString(isAlertTagAssociating()));					
			}  

			// Tag text is written only when non-empty, mirroring the keywords handling above.
			if (getAlertTagAssociating() != null && getAlertTagAssociating().length() > 0){
				Attr attrAlertTagAssocStr = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTTAGASSOCSTR);
				pcaElem.setAttributeNode(attrAlertTagAssocStr);
				attrAlertTagAssocStr.setValue(getAlertTagAssociating());					
			}       	

			if (isAlertSoundFile()){
				Attr attrSoundFileAlert = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTSOUNDFILE);
				pcaElem.setAttributeNode(attrSoundFileAlert);
				attrSoundFileAlert.setValue(Boolean.toString(isAlertSoundFile()));					
			}  

			// Same rule for the sound file: absent when null or empty.
			if (getAlertSoundFile() != null && getAlertSoundFile().length() > 0){
				Attr attrSoundFileAlertStr = doc.createAttribute(PersistentChatAlert.PCA_ELEM_ALERTSOUNDFILESTR);
				pcaElem.setAttributeNode(attrSoundFileAlertStr);
				attrSoundFileAlertStr.setValue(getAlertSoundFile());					
			}  			
		}
		return pcaElem;
	}


}
