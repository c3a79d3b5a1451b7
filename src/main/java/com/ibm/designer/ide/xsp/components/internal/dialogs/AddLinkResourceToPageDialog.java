/*
 * Builds a two-column form for an HTML link element: a required URL plus language, media,
 * relationship, target, charset and MIME type, each offered with suggestions. The media,
 * relationship and target combos pair fixed attribute values with localized labels. The language
 * combo is filled from the JVM's available locales sorted by display name, while the charset and
 * MIME type lists come from their own providers. As in the other add dialogs, a model stored
 * before opening switches to edit mode and prefills every field from the element's attributes. On
 * OK the values go to addResourceLink or editResourceLink on the LinkResourceElementRoot, and the
 * result is stored for getNewElementModel, while an empty URL keeps OK disabled.
 */
package com.ibm.designer.ide.xsp.components.internal.dialogs;

import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.swt.controls.LookupComboBox;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.css.ResourcesElementRoot;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.models.LinkResourceElement;
import com.ibm.designer.ide.xsp.components.internal.models.LinkResourceElementRoot;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

/**
 * The dialog to support the addition of a link resource.  The link resource has several attributes that
 * should have suggestions for the values of each.
 * The dialog also has an edit capability where it assumes the Elementroot is a LinkResourceElementRoot
 * and gets the values provided in the dialog and adds or edits the link in that RootModel.
 */
public class AddLinkResourceToPageDialog extends AbstractAddPageResourceDialog {
    private final String TITLE_MSG = ResourceHandler.getString("AddLinkResourceToPageDialog.Definearelationshipbetweenthecurr"); //$NON-NLS-1$
    private CustomText urlText;
    private LookupComboBox urlLanguage;
    private LookupComboBox media;
    private LookupComboBox relationship;
    private LookupComboBox target;
    private CTreeCombo mimeType;
    private ComboViewer charset;
    /**
     * DOM element of the link being edited, or null when adding. It chooses between
     * editResourceLink and addResourceLink.
     */
    private Element oldLink=null;

    /**
     * Turns the tree node picked in the MIME combo into its text. Entries listed in
     * MimeTypeConentProvider.TYPES and any non-string object yield an empty string, so only other
     * string nodes become a value.
     */
    private class MimeSerializer implements CTreeCombo.IPathSerializer { 

        public String getValue(Object obj) {
            if(Arrays.asList(MimeTypeConentProvider.TYPES).contains(obj)) { 
                return "";
            } 
            if(obj instanceof String)
                return (String)obj;
            return "";
        }
        
    }
    
	/**
	 * Creates an instance of AddLinkResourceToPageDialog
	 * @param parentShell
	 * @param root
	 */
    public AddLinkResourceToPageDialog(Shell parentShell, LinkResourceElementRoot root) {
	    // The root is typed as LinkResourceElementRoot here. setRoot below keeps that rule for
	    // later changes, and performDialogOperation relies on it when casting.
	    super(parentShell,root);
	    
	}

    public String getMessage() {
	    return TITLE_MSG;
	}

    protected void fillClientArea(Composite client) {
	    // Reset to add mode, then read the stored model; the read also clears it.
	    oldLink=null;
	    // Two columns give each field a label on the left and its control on the right, inside a
	    // 10-pixel side margin.
	    GridLayout layout = SWTLayoutUtils.createLayoutDefaultSpacing(2);
	    layout.marginWidth=10;
	    client.setLayout(layout);
	    client.setLayoutData(SWTLayoutUtils.createGDFillHorizontalNoGrab());
	    ElementModel model = this.getNewElementModel(); 
	    if(model!=null) { 
	        oldLink=model.getElement();
	    } 
	    new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.URL")); //$NON-NLS-1$
	    urlText = new CustomText(client,SWT.BORDER,"url.text.id"); ///$NON-NLS-1$
	    urlText.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
	    // Ties the language combo to the URL: an empty URL clears the language and disables it.
	    urlText.addModifyListener(new ModifyListener() { 
            public void modifyText(ModifyEvent e) {
                String urlVal=urlText.getText();
                // Guards against this listener running before the language combo below has been
                // created.
                if(urlLanguage!=null) { 
                    boolean isTextNotEmpty = StringUtil.isNotEmpty(urlVal);
                    if(!isTextNotEmpty) { 
                        //clear out the widget text value
                        urlLanguage.setText("");
                    } 
                    //enable the widget only when a URL is given
                    urlLanguage.setEnabled(isTextNotEmpty);
                } 
            }
	    });

	    new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.URLlanguage")); //$NON-NLS-1$
	    urlLanguage = new LookupComboBox(client, SWT.DROP_DOWN,"url.language.id"); ///$NON-NLS-1$
	    // Each locale gives a display name for the list and an id for the value. For example, in
	    // an English default locale, the locale en_US shows as "English (United States)".
	    Locale[] locales = Locale.getAvailableLocales();
	    String[] ids = new String[locales.length];
	    String[] names = new String[locales.length];
	    int i=0;
	    // Maps each display name to its id so the ids can be reordered after sorting. Two locales
	    // with the same display name keep only the id put last, and both sorted entries then get
	    // that id.
	    Map<String,String> namesMap = new HashMap<String, String>(locales.length);
	    for(Locale l : locales) { 
	        namesMap.put(l.getDisplayName(),l.toString());
	        names[i]=l.getDisplayName();
	        i++;
	    } 
        // The names are sorted, and ids is rebuilt in the same order, so ids[i] still belongs to
        // names[i] when both go to StringLookup.
        Arrays.sort(names); 
        i=0;
	    for(String l : names) { 
	        ids[i]=namesMap.get(l);
	        i++;
	    } 
	    urlLanguage.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
	    urlLanguage.setLookup(new StringLookup(ids,names));
	    urlLanguage.setEditableLabels(true);
	    // The combo starts disabled. The URL listener enables it once the URL has text, including
	    // when the edit prefill sets href.
	    urlLanguage.setEnabled(false);

        new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.Displaylinkedresourceon")); //$NON-NLS-1$
        media = new LookupComboBox(client, SWT.DROP_DOWN,"media.combo.id"); //$NON-NLS-1$
	    // Values and labels are parallel: mediaLabels[i] is shown for mediaValues[i]. Both hold
	    // nine entries and must change together in the same order.
	    String[] mediaValues = new String[]{"all", "aural",  //$NON-NLS-1$ //$NON-NLS-2$
	            "braille",  //$NON-NLS-1$
	            "handheld",  //$NON-NLS-1$
	            "print",  //$NON-NLS-1$
	            "projection",  //$NON-NLS-1$
	            "screen",  //$NON-NLS-1$
	            "tty",  //$NON-NLS-1$
	            "tv"}; //$NON-NLS-1$
	    
	    String[] mediaLabels = new String[]{ 
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Alldevices"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Speechsynthesizers"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Brailletactilefeedback"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Handheld"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Printandprintpreview"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Projectors"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Nonpagedscreen"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Fixedpitchcharactergrid"),        //$NON-NLS-1$
	        ResourceHandler.getString("AddLinkResourceToPageDialog.Television")        //$NON-NLS-1$
	    }; 
	    media.setLookup(new StringLookup(mediaValues,mediaLabels));
	    GridData gd = SWTLayoutUtils.createGDFillHorizontal();
	    media.setLayoutData(gd);
	    media.setEditableLabels(true);

	    new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.Relationshiptolinkedresource")); //$NON-NLS-1$
	    relationship = new LookupComboBox(client, SWT.DROP_DOWN,"relationship.combo.id"); //$NON-NLS-1$
	    // The sixteen relationship values pair by position with the sixteen labels below, so an
	    // insertion must go at the same index in both arrays.
	    String[] relationshipValues = new String[]{ 
                "alternate", //$NON-NLS-1$
                "appendix",  //$NON-NLS-1$
                "bookmark",  //$NON-NLS-1$
                "chapter",  //$NON-NLS-1$
                "contents",  //$NON-NLS-1$
                "copyright",  //$NON-NLS-1$
                "glossary",  //$NON-NLS-1$
                "help",  //$NON-NLS-1$
                "home",  //$NON-NLS-1$
                "index",  //$NON-NLS-1$
                "next",  //$NON-NLS-1$
                "prev",  //$NON-NLS-1$
                "section",  //$NON-NLS-1$ 
                "start",  //$NON-NLS-1$
                "stylesheet",  //$NON-NLS-1$
                "subsection" //$NON-NLS-1$
        }; 
	    String[] relationshipLabels = new String[]{
                ResourceHandler.getString("AddLinkResourceToPageDialog.Alternateversion"),  //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Appendix"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Bookmark"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Chapter"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Tableofcontents"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Copyright"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Glossary"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Help"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Home"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Index"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Next"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Previous"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Section"),   //$NON-NLS-1$ 
                ResourceHandler.getString("AddLinkResourceToPageDialog.Start"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Stylesheet"),   //$NON-NLS-1$
                ResourceHandler.getString("AddLinkResourceToPageDialog.Subsection")  //$NON-NLS-1$
        }; 
	    relationship.setLookup(new StringLookup(relationshipValues,relationshipLabels));
	    // Each control gets its own copy of gd, because SWT layout data objects must not be shared
	    // between controls.
	    relationship.setLayoutData(GridDataFactory.copyData(gd));
	    relationship.setEditableLabels(true);

        new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.Target")); //$NON-NLS-1$
        target = new LookupComboBox(client, SWT.NONE,"target.combo.id"); //$NON-NLS-1$
	    // The four target values pair by position with the four labels below.
	    String[] targetValues = new String[]{"_blank",  //$NON-NLS-1$
	            "_self",  //$NON-NLS-1$
	            "_top",  //$NON-NLS-1$
	            "_parent"}; //$NON-NLS-1$ 
	    
	    String[] targetLabels = new String[]{
               ResourceHandler.getString("AddLinkResourceToPageDialog.Newwindow"),   //$NON-NLS-1$
               ResourceHandler.getString("AddLinkResourceToPageDialog.Samewindowframeset"),   //$NON-NLS-1$
               ResourceHandler.getString("AddLinkResourceToPageDialog.Topframeset"),   //$NON-NLS-1$
               ResourceHandler.getString("AddLinkResourceToPageDialog.Parentframeset")  //$NON-NLS-1$
        };
	    target.setLookup(new StringLookup(targetValues,targetLabels));
	    target.setLayoutData(GridDataFactory.copyData(gd));
	    target.setEditableLabels(true);
	    
	    new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.Charset")); //$NON-NLS-1$
	    charset =new ComboViewer(client, SWT.DROP_DOWN);
	    charset.getCombo().setLayoutData(GridDataFactory.copyData(gd));
	    CharsetProvider charsetProvider = new CharsetProvider();
	    charset.setContentProvider(charsetProvider);
	    charset.setLabelProvider(charsetProvider);
	    charset.setInput(""); //$NON-NLS-1$
	    
	    new Label(client, SWT.NONE).setText(ResourceHandler.getString("AddLinkResourceToPageDialog.Mimetype")); //$NON-NLS-1$
	    mimeType = new CTreeCombo(client,SWT.BORDER | SWT.DROP_DOWN,"mime.combo.id");
	    mimeType.setLayoutData(GridDataFactory.copyData(gd));
	    // The serializer decides what text a pick in the MIME tree writes into the combo.
	    mimeType.setPathSerializer(new MimeSerializer());
	    MimeTypeConentProvider mimeTypeProvider = new MimeTypeConentProvider();
	    mimeType.setTreeContent(mimeTypeProvider);
	    mimeType.setLabelProvider(mimeTypeProvider); 
	    mimeType.setTreeInput(""); //$NON-NLS-1$
	    
	    //Perform the fill of the data updating the combos as well. 
	    if(oldLink!=null) { 
	        urlText.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "href"))); //$NON-NLS-1$
	        urlLanguage.setValue(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "hreflang"))); //$NON-NLS-1$
	        media.setValue(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "media"))); //$NON-NLS-1$
	        relationship.setValue(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "rel"))); //$NON-NLS-1$
	        target.setValue(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "target"))); //$NON-NLS-1$
	        charset.setSelection(new StructuredSelection(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "charset"))));
	        mimeType.setText(StringUtil.getNonNullString(FormModelUtil.getAttribute(oldLink, "type")));
	    } 
	    urlText.setFocus();
	    // Packing sizes the form to its fields. The dirty flag is reset afterwards because the
	    // prefill above fires modify events.
	    client.pack(true);
	    setDirty(false);
	}

    protected boolean performDialogOperation(IProgressMonitor monitor) {
	    // The lookup combos report their value through getValue, while the URL and MIME type are
	    // taken as raw text.
	    String urlVal = urlText.getText();
	    String urlLanguageVal = urlLanguage.getValue() ; 
	    String mediaVal = media.getValue();
	    String rel = relationship.getValue();
	    String targetVal = target.getValue();
	    String mimeTypeVal=mimeType.getText();
	    ISelection selection = charset.getSelection();
	    String charsetVal=null;
	    // charsetVal stays null when the viewer reports no selected element.
	    if(selection instanceof IStructuredSelection) { 
	        charsetVal=(String)((IStructuredSelection)selection).getFirstElement();
	    } 
	    
	    // With no remembered element this is an addition; otherwise the existing link is edited.
	    if(oldLink==null) { 
	        this.setNewElementModel(((LinkResourceElementRoot)getRoot()).addResourceLink(urlVal, urlLanguageVal, rel ,mediaVal,targetVal,mimeTypeVal,charsetVal));
	    } else { 
	        LinkResourceElementRoot root = (LinkResourceElementRoot)getRoot();
	        // The remembered element is mapped back to its live model in the root and cast to
	        // LinkResourceElement for the edit.
	        this.setNewElementModel(root.editResourceLink((LinkResourceElement)root.getElementModel(oldLink), urlVal, urlLanguageVal, rel ,mediaVal,targetVal,mimeTypeVal,charsetVal));
	    }
	    // Always reports success, because validateDialog has already kept OK disabled for an empty
	    // URL.
	    return true;
	}
	
    /**
     * Only accepts a LinkResourceElementRoot
     */
    @Override
	public void setRoot(ResourcesElementRoot root) {
    	// Roots of any other type are ignored silently and the previous root stays, so the casts
    	// in performDialogOperation keep holding.
    	if(root instanceof LinkResourceElementRoot) {
    		super.setRoot(root);
    	}
    }

    protected String getDialogTitle() {
	    return ResourceHandler.getString("AddLinkResourceToPageDialog.CreateLinkedResource"); //$NON-NLS-1$
	}

	@Override
	protected Point getInitialSize() {
		// The shell is packed, and its preferred size becomes both the initial and the minimum
		// size, so the dialog cannot shrink below what fits every field.
		super.getShell().pack(true);
		Point size = super.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		this.getShell().setMinimumSize(size);
		return size;
	}
	
	@Override
	protected void validateDialog() {
		if(urlText != null && !urlText.isDisposed()) {
			String url = urlText.getText();
			// An empty URL shows an error and disables OK, and returns without the superclass
			// check.
			if(StringUtil.isEmpty(url)) {
				super.invalidateDialog(ResourceHandler.getString("AddLinkResourceToPageDialog.Aurlvalueisrequiredtocreatethelin")); //$NON-NLS-1$
				disableOk();
				return;
			}
		}
		// Reached only when a URL is present or the URL widget is gone.
		super.validateDialog();
	}
	
	@Override
    protected void cancelPressed() {
    	// Edit mode is cleared before the superclass clears the stored model.
    	oldLink=null;
    	super.cancelPressed();
    }
}
