package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Serves as both tree content provider and label provider; it keeps no per-instance state, so one
 * instance can back one viewer in both roles.
 */
public class MimeTypeConentProvider implements ITreeContentProvider, ILabelProvider {

	/**
	 * Holds labels for both group names and full MIME types in one map, with package access and no
	 * synchronisation; it is filled in the static block below and read only by getText. Keys are
	 * compared exactly and case-sensitively, so "application/EDI-X12" must match the string
	 * getChildren returns character for character.
	 */
	static Map<String,String> names = new HashMap<String,String>();
	
	static {
		// Leaf labels are resolved once, at class load, through ResourceHandler, so every string a
		// viewer shows is fixed for the life of the class.
		names.put( "application/x-www-form-urlencoded", ResourceHandler.getString("MimeTypeConentProvider.FormEncodedDataXD")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/EDI-X12", ResourceHandler.getString("MimeTypeConentProvider.EDIX12data")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/EDIFACT", ResourceHandler.getString("MimeTypeConentProvider.EDIEDIFACTdata")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/javascript", ResourceHandler.getString("MimeTypeConentProvider.JavaScript")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/octet-stream", ResourceHandler.getString("MimeTypeConentProvider.Arbitrarybinarydata")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/ogg", ResourceHandler.getString("MimeTypeConentProvider.Ogg")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/pdf", ResourceHandler.getString("MimeTypeConentProvider.PortableDocumentFormat")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/xhtml+xml", ResourceHandler.getString("MimeTypeConentProvider.XHTML")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/xml-dtd", ResourceHandler.getString("MimeTypeConentProvider.DTDfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/json", ResourceHandler.getString("MimeTypeConentProvider.JavaScriptObjectNotationJSON")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/zip", ResourceHandler.getString("MimeTypeConentProvider.ZIParchivefiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/basic", ResourceHandler.getString("MimeTypeConentProvider.mulawaudioat8KHz")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/mpeg", ResourceHandler.getString("MimeTypeConentProvider.MP3orotherMPEGaudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/ogg", ResourceHandler.getString("MimeTypeConentProvider.OggVorbis")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/vorbis", ResourceHandler.getString("MimeTypeConentProvider.Vorbisencodedaudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/x-ms-wma", ResourceHandler.getString("MimeTypeConentProvider.WindowsMediaAudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/vnd.rn-realaudio", ResourceHandler.getString("MimeTypeConentProvider.RealAudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio/x-wav", ResourceHandler.getString("MimeTypeConentProvider.WAVaudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/gif", ResourceHandler.getString("MimeTypeConentProvider.GIFimage")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/jpeg", ResourceHandler.getString("MimeTypeConentProvider.JPEGJFIFimage")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/png", ResourceHandler.getString("MimeTypeConentProvider.PortableNetworkGraphics")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/svg+xml", ResourceHandler.getString("MimeTypeConentProvider.SVGvectorimage")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/tiff", ResourceHandler.getString("MimeTypeConentProvider.TagImageFileFormat")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image/vnd.microsoft.icon", ResourceHandler.getString("MimeTypeConentProvider.ICOimage")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "message/http", ResourceHandler.getString("MimeTypeConentProvider.messagehttp")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/mixed", ResourceHandler.getString("MimeTypeConentProvider.MIMEEmail")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/alternative", ResourceHandler.getString("MimeTypeConentProvider.MIMEEmail.1")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/related", ResourceHandler.getString("MimeTypeConentProvider.MIMEEmail.2")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/form-data", ResourceHandler.getString("MimeTypeConentProvider.MIMEWebform")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/signed", ResourceHandler.getString("MimeTypeConentProvider.MimeSigned")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart/encrypted", ResourceHandler.getString("MimeTypeConentProvider.MimeEncrypted")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text/css", ResourceHandler.getString("MimeTypeConentProvider.CascadingStyleSheets")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text/csv", ResourceHandler.getString("MimeTypeConentProvider.Commaseparatedvalues")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text/html", ResourceHandler.getString("MimeTypeConentProvider.HTML")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text/plain", ResourceHandler.getString("MimeTypeConentProvider.Textualdata")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text/xml", ResourceHandler.getString("MimeTypeConentProvider.ExtensibleMarkupLanguage")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video/mpeg", ResourceHandler.getString("MimeTypeConentProvider.MPEG1videowithmultiplexedaudio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video/mp4", ResourceHandler.getString("MimeTypeConentProvider.MP4video")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video/ogg", ResourceHandler.getString("MimeTypeConentProvider.OggTheora")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video/quicktime", ResourceHandler.getString("MimeTypeConentProvider.QuickTimevideo")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video/x-ms-wmv", ResourceHandler.getString("MimeTypeConentProvider.WindowsMediaVideo")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.oasis.opendocument.text", ResourceHandler.getString("MimeTypeConentProvider.OpenDocumentText")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.oasis.opendocument.spreadsheet", ResourceHandler.getString("MimeTypeConentProvider.OpenDocumentSpreadsheet")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.oasis.opendocument.presentation", ResourceHandler.getString("MimeTypeConentProvider.OpenDocumentPresentation")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.oasis.opendocument.graphics", ResourceHandler.getString("MimeTypeConentProvider.OpenDocumentGraphics")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.ms-excel", ResourceHandler.getString("MimeTypeConentProvider.MicrosoftExcel")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.ms-powerpoint", ResourceHandler.getString("MimeTypeConentProvider.MicrosoftPowerpoint")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/msword", ResourceHandler.getString("MimeTypeConentProvider.MicrosoftWord")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/vnd.mozilla.xul+xml", ResourceHandler.getString("MimeTypeConentProvider.MozillaXUL")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-dvi", ResourceHandler.getString("MimeTypeConentProvider.DigitalVideo")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-httpd-php", ResourceHandler.getString("MimeTypeConentProvider.PHPfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-httpd-php-source", ResourceHandler.getString("MimeTypeConentProvider.PHPsourcefiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-latex", ResourceHandler.getString("MimeTypeConentProvider.LaTeXfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-shockwave-flash", ResourceHandler.getString("MimeTypeConentProvider.AdobeFlashfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-stuffit", ResourceHandler.getString("MimeTypeConentProvider.StuffItarchivefiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-rar-compressed", ResourceHandler.getString("MimeTypeConentProvider.RARarchivefiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-tar", ResourceHandler.getString("MimeTypeConentProvider.Tarballfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-pkcs12", ResourceHandler.getString("MimeTypeConentProvider.p12files")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-pkcs7-certificates", ResourceHandler.getString("MimeTypeConentProvider.p7bfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-pkcs7-certreqresp", ResourceHandler.getString("MimeTypeConentProvider.p7rfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-pkcs7-mime", ResourceHandler.getString("MimeTypeConentProvider.p7cfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "application/x-pkcs7-signature", ResourceHandler.getString("MimeTypeConentProvider.p7sfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		// Group labels share the map with leaf labels; getText tells them apart by checking
		// membership in TYPES, not by the key's shape.
		names.put( "application", ResourceHandler.getString("MimeTypeConentProvider.Applications")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "audio", ResourceHandler.getString("MimeTypeConentProvider.Audio")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "image", ResourceHandler.getString("MimeTypeConentProvider.Images")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "message", ResourceHandler.getString("MimeTypeConentProvider.Messages")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "multipart", ResourceHandler.getString("MimeTypeConentProvider.Multipart")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "text", ResourceHandler.getString("MimeTypeConentProvider.Plaintext")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "video", ResourceHandler.getString("MimeTypeConentProvider.Video")); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "vnd", ResourceHandler.getString("MimeTypeConentProvider.Vendorspecificfiles")); //$NON-NLS-1$ //$NON-NLS-2$
		// This group label is a literal rather than a ResourceHandler lookup, so it does not
		// follow the looked-up labels.
		names.put( "x", "Non standard files"); //$NON-NLS-1$ //$NON-NLS-2$
		names.put( "x-pkcs", ResourceHandler.getString("MimeTypeConentProvider.PKCSstandardfiles")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Root elements of the tree, in display order; the same array is returned by getElements and
	 * searched by hasChildren and getText, so adding a group here also needs a branch in
	 * getChildren and a label in names.
	 */
	public static final String[] TYPES = new String[]{
			"application", //$NON-NLS-1$
			"audio", //$NON-NLS-1$
			"image", //$NON-NLS-1$
			"message", //$NON-NLS-1$
			"multipart", //$NON-NLS-1$
			"text", //$NON-NLS-1$
			"video", //$NON-NLS-1$
			"vnd", //$NON-NLS-1$
			"x", //$NON-NLS-1$
			"x-pkcs", //$NON-NLS-1$
	};
	
	/**
	 * Matches the parent against each group name and returns a new array of full MIME type strings
	 * in a fixed order. Only these ten strings have children; any leaf, unknown value or null
	 * falls through to null, which the tree treats as having no children because hasChildren
	 * already answers false for such elements.
	 */
	public Object[] getChildren(Object parentElement) {
		// The literal goes first so a null parent just fails the comparison.
		if("application".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"application/x-www-form-urlencoded", //$NON-NLS-1$
					"application/EDI-X12", //$NON-NLS-1$
					"application/EDIFACT", //$NON-NLS-1$
					"application/javascript", //$NON-NLS-1$
					"application/octet-stream", //$NON-NLS-1$
					"application/ogg", //$NON-NLS-1$
					"application/pdf", //$NON-NLS-1$
					"application/xhtml+xml", //$NON-NLS-1$
					"application/xml-dtd", //$NON-NLS-1$
					"application/json", //$NON-NLS-1$
					"application/zip", //$NON-NLS-1$
			};
		}
		if("audio".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"audio/basic", //$NON-NLS-1$
					"audio/mpeg", //$NON-NLS-1$
					"audio/ogg", //$NON-NLS-1$
					"audio/vorbis", //$NON-NLS-1$
					"audio/x-ms-wma", //$NON-NLS-1$
					"audio/vnd.rn-realaudio", //$NON-NLS-1$
					"audio/x-wav", //$NON-NLS-1$
			};
		}
		if("image".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"image/gif", //$NON-NLS-1$
					"image/jpeg", //$NON-NLS-1$
					"image/png", //$NON-NLS-1$
					"image/svg+xml", //$NON-NLS-1$
					"image/tiff", //$NON-NLS-1$
					"image/vnd.microsoft.icon", //$NON-NLS-1$
			};
		}
		// A group with a single child still returns an array, so the group can be expanded like
		// the rest.
		if("message".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"message/http", //$NON-NLS-1$
			};
		}
		if("multipart".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"multipart/mixed", //$NON-NLS-1$
					"multipart/alternative", //$NON-NLS-1$
					"multipart/related", //$NON-NLS-1$
					"multipart/form-data", //$NON-NLS-1$
					"multipart/signed", //$NON-NLS-1$
					"multipart/encrypted", //$NON-NLS-1$
			};
		}
		if("text".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"text/css", //$NON-NLS-1$
					"text/csv", //$NON-NLS-1$
					"text/html", //$NON-NLS-1$
					"text/plain", //$NON-NLS-1$
					"text/xml", //$NON-NLS-1$
			};
		}
		if("video".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"video/mpeg", //$NON-NLS-1$
					"video/mp4", //$NON-NLS-1$
					"video/ogg", //$NON-NLS-1$
					"video/quicktime", //$NON-NLS-1$
					"video/x-ms-wmv", //$NON-NLS-1$
			};
		}
		// Gathers vendor subtypes found under application/, plus application/msword, so these
		// strings are listed here and not under the application group; no MIME type is returned
		// under two groups.
		if("vnd".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"application/vnd.oasis.opendocument.text", //$NON-NLS-1$
					"application/vnd.oasis.opendocument.spreadsheet", //$NON-NLS-1$
					"application/vnd.oasis.opendocument.presentation", //$NON-NLS-1$
					"application/vnd.oasis.opendocument.graphics", //$NON-NLS-1$
					"application/vnd.ms-excel", //$NON-NLS-1$
					"application/vnd.ms-powerpoint", //$NON-NLS-1$
					"application/msword", //$NON-NLS-1$
					"application/vnd.mozilla.xul+xml", //$NON-NLS-1$
			};
		}
		// Same pattern: application/x-* types are grouped here, and the PKCS ones separately under
		// x-pkcs below.
		if("x".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"application/x-dvi", //$NON-NLS-1$
					"application/x-httpd-php", //$NON-NLS-1$
					"application/x-httpd-php-source", //$NON-NLS-1$
					"application/x-latex", //$NON-NLS-1$
					"application/x-shockwave-flash", //$NON-NLS-1$
					"application/x-stuffit", //$NON-NLS-1$
					"application/x-rar-compressed", //$NON-NLS-1$
					"application/x-tar", //$NON-NLS-1$
			};
		}
		if("x-pkcs".equals(parentElement)) { //$NON-NLS-1$
			return new String[]{
					"application/x-pkcs12", //$NON-NLS-1$
					"application/x-pkcs7-certificates", //$NON-NLS-1$
					"application/x-pkcs7-certreqresp", //$NON-NLS-1$
					"application/x-pkcs7-mime", //$NON-NLS-1$
					"application/x-pkcs7-signature", //$NON-NLS-1$
			};
		}
		// Reached for leaves and anything not in TYPES.
		return null;
	}

	/**
	 * Returns null for every element, so the viewer cannot work out a leaf's group from this
	 * provider; revealing or expanding to a leaf by itself relies on the viewer already having
	 * built that group's children.
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * Answers from TYPES alone: an element has children exactly when it is one of the group names,
	 * which agrees with getChildren only while both lists match.
	 */
	public boolean hasChildren(Object element) {
		// Arrays.asList wraps the existing array instead of copying it, so the check is a linear
		// scan over the ten names using equals.
		List<String> list = Arrays.asList(TYPES);
		return list.contains(element);
	}

	/**
	 * Ignores the viewer input and returns the shared static array itself, not a copy, so the
	 * group order is always that of TYPES.
	 */
	public Object[] getElements(Object inputElement) {
		return TYPES;
	}

	/**
	 * Nothing is cached per viewer, so there is nothing to release or reset.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Rows have no icon.
	 */
	public Image getImage(Object element) {
		return null;
	}

	/**
	 * Picks among three labels. A group name with a label shows just that label; a leaf with a
	 * label shows "label (type)", so text/css becomes its looked-up label followed by
	 * "(text/css)"; any element with no or an empty label shows as its own string.
	 */
	public String getText(Object element) {
		String val = names.get(element);
		if(StringUtil.isNotEmpty(val)) {
			List<String> list = Arrays.asList(TYPES);
			// Group names are shown without the raw key, since strings like "vnd" or "x-pkcs" are
			// not MIME types.
			if(list.contains(element)) {
				return val;
			}
			// Adding the raw type lets rows with similar labels, such as the three multipart email
			// entries, still be told apart.
			return StringUtil.format("{0} ({1})", val, (String)element);
		}
		// The cast needs the element to be a String; any other object without a label throws
		// ClassCastException.
		return (String)element;
	}

	/**
	 * Listeners are neither stored nor notified, because the labels never change once the class
	 * has loaded.
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * Labels depend only on the element string, so no property change ever requires a relabel.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}
}
