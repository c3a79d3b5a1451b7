/*
 * Renders the table body of a file-download control: one HTML row for each available data row in
 * the window set by first and rows, and one cell for each rendered column. Row and column classes
 * come from comma-separated attributes and are handed out in turn. The control's row index is
 * moved through the window while each column renders its children, and it is set back to -1 at the
 * end. In read-only mode cells get zero padding and the delete column is left out. The file-type
 * column also gets an icon chosen from the file's extension by a static lookup.
 */
package com.ibm.xsp.renderkit.html_extended;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.UIColumnEx;
import com.ibm.xsp.component.xp.XspFileDownload;
import com.ibm.xsp.util.FacesUtil;
import com.ibm.xsp.util.TypedUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

public class FileDownloadRenderer extends DataTableRendererEx {

	public FileDownloadRenderer() {
	}

	@Override
	public void encodeChildren(FacesContext context, UIComponent component) throws IOException{
		if(context == null || component == null){
			throw new NullPointerException();
		}
		// The cast is guarded, so any component other than XspFileDownload fails the same way as a
		// null argument.
		XspFileDownload fileDownload = component instanceof XspFileDownload ? (XspFileDownload)component : null;
		if(null == fileDownload){
			throw new NullPointerException();
		}
		// Do not render anything if the control is not rendered.
		if (!fileDownload.isRendered()){
        	return;
		}
		boolean readMode = fileDownload.isReadOnlyMode(context);
		ResponseWriter w = context.getResponseWriter();
		w.startElement("tbody", component);
		w.writeText("\n", null);
	    // The rows tried form the window first to first+rows-1; for first=2 and rows=3, last is 5
	    // and rows 2, 3 and 4 are tried.
	    int first = fileDownload.getFirst();
	    int rows = fileDownload.getRows();
	    int last = first + rows;
	    fileDownload.setRowIndex(first);
	    // Positioning on the first row before the loop means an empty data set writes an empty
	    // tbody.
	    boolean htmlTableRowAvailable = true; // assume we need to render at least one row
	    if(!fileDownload.isRowAvailable())
	    	htmlTableRowAvailable = false;
	    int rowIndex = 0;
	    int cellIndex = 0;
	    List columnsList = getColumnList(context, fileDownload);
	    String columnClasses = (String)component.getAttributes().get("columnClasses");
	    String[] columnClassArray = null;
	    if(null != columnClasses)
	    	columnClassArray = StringUtil.splitString(columnClasses, ',');

	    String rowClasses = (String)component.getAttributes().get("rowClasses");
	    String[] rowClassArray = null;
	    if(null != rowClasses)
	    	rowClassArray = StringUtil.splitString(rowClasses, ',');
	    
	    while(htmlTableRowAvailable){
	    	startRow(w,context, fileDownload);
	    	w.writeAttribute("role", "row", null);
	    	String rowClass = null;
	    	// Row classes are used in rotation: with rowClasses "odd,even", rows get odd, even,
	    	// odd and so on, because rowIndex wraps back to 0 after the last entry.
	    	if(null != rowClasses && rowClassArray.length > 0 ){
	    		rowClass = rowClassArray[rowIndex];
	    		rowIndex++;
	    		if(rowIndex >= rowClassArray.length)
	    			rowIndex = 0;
	    	}
	    	
	    	if(StringUtil.isNotEmpty(rowClass)){
	    		w.writeAttribute("class",rowClass,null);
			}
	    	
	    	  this.encodeRowAttrs(context, w, fileDownload);
		    	// Write the cells 
		    	for (int i = 0; i < columnsList.size(); i++){
		    		UIColumnEx childCol = (UIColumnEx)columnsList.get(i);
		    		if(!childCol.isRendered())
		    			continue;

					// The padding chosen here is written into the column's own style attribute, so
					// it replaces any style set on the column.
					String style = "padding:4px 4px 2px 2px";
					if(readMode){
						style = "padding:0px";
						//get the column for delete file and do not render in readMode
						if(childCol.equals(fileDownload.getFileDeleteColumn()))
							continue;
					}
					setStyle(childCol, style);
		    		w.startElement("td", childCol);
		    		w.writeAttribute("role", "gridcell", null);
		        	// cellIndex counts only cells actually written, so skipped columns, including
		        	// the delete column in read mode, do not use up a column class.
		        	encodeColumnAttributes(w,childCol, columnClassArray, cellIndex);
		        	cellIndex++;
		        	
		        	//writing icon for the file when the column is the file type column
		        	if(null != childCol && childCol.equals(fileDownload.getFileTypeColumn())){
		        		String fileId = fileDownload.getFileId();
		        		String fileIconUrl_temp = getFileIconUrl(fileId);
		        		// The icon path is a context-relative resource path, so it goes through
		        		// the external context to be encoded for the response.
		        		String fileIconUrl = context.getExternalContext().encodeResourceURL(fileIconUrl_temp);
		        		if(null != fileIconUrl){	        			
		        			w.startElement("img", childCol);
		        			w.writeAttribute("src",fileIconUrl,null);
		        			w.writeAttribute("alt","",null);
		        			w.endElement("img");
		        		}
		        	}
		        	FacesUtil.renderChildren(context, childCol);
		        	w.endElement("td");
					w.writeText("\n", null);
		    	}
		        endRow(w,context, fileDownload);
		        //setting cell index to 0 for next row
		        cellIndex = 0;
				// Rendering stops at the end of the window or at the first unavailable row; when
				// rows is 0, last equals first, so only the first row is written.
				if (first+1 < last){
					first++;
					fileDownload.setRowIndex(first);
					if (!fileDownload.isRowAvailable()) {
						htmlTableRowAvailable = false;
					}
				}
				else{
					htmlTableRowAvailable = false;
				}	
	    }
		w.endElement("tbody");
		w.writeText("\n", null);
		// Index -1 leaves no row current after rendering, the value JSF data components use to
		// mean no row.
		fileDownload.setRowIndex(-1);
	}
	
	//set style on the columns
	private void setStyle(UIColumnEx column, String style){
	    // The attribute map is changed in place, so the style stays on the column after this
	    // render.
	    Map<String, Object> attrs = TypedUtil.getAttributes(column);
	    attrs.put("style", style);
	}
	
    // File type mapping information
    private static final String BMP_FILE_EXT = ".bmp"; //$NON-NLS-1$
    private static final String GIF_FILE_EXT = ".gif"; //$NON-NLS-1$
    private static final String JPG_FILE_EXT  = ".jpg"; //$NON-NLS-1$
    private static final String JPEG_FILE_EXT  = ".jpeg"; //$NON-NLS-1$
    private static final String PNG_FILE_EXT  = ".png"; //$NON-NLS-1$
    private static final String DOC_FILE_EXT  = ".doc"; //$NON-NLS-1$
    private static final String PPT_FILE_EXT  = ".ppt"; //$NON-NLS-1$
    private static final String PDF_FILE_EXT  = ".pdf"; //$NON-NLS-1$

    private static final String BMP_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconImage.gif";
    private static final String GIF_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconImage.gif";
    private static final String JPG_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconImage.gif";
    private static final String JPEG_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconImage.gif";
    private static final String PNG_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconImage.gif";
    private static final String DOC_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconWord.gif";
    private static final String PPT_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconPPT.gif";
    private static final String PDF_FILE_ICON = "/.ibmxspres/global/theme/common/images/iconPDF.gif";


    /**
     * Keys are lower-case extensions with their leading dot, matching the key getFileIconUrl
     * builds; the five image types share one icon.
     */
    private static final Map<String,String> FILE_ICONS_MAP = new HashMap<String, String>();
    static {
		FILE_ICONS_MAP.put(BMP_FILE_EXT, BMP_FILE_ICON);
		FILE_ICONS_MAP.put(GIF_FILE_EXT, GIF_FILE_ICON);
		FILE_ICONS_MAP.put(JPG_FILE_EXT, JPG_FILE_ICON);
		FILE_ICONS_MAP.put(JPEG_FILE_EXT, JPEG_FILE_ICON);
		FILE_ICONS_MAP.put(PNG_FILE_EXT, PNG_FILE_ICON);
		FILE_ICONS_MAP.put(DOC_FILE_EXT, DOC_FILE_ICON);
		FILE_ICONS_MAP.put(PPT_FILE_EXT, PPT_FILE_ICON);
		FILE_ICONS_MAP.put(PDF_FILE_EXT, PDF_FILE_ICON);
    }
    
    /**
     * Get the ICON url given uploaded fileId
     * @param fileId the uploaded file name
     * @return the icon url, or the generic file icon when the extension is unknown
     */
    protected static String getFileIconUrl(String fileId){
    	String iconUrl = null;
        String tempUrl = null;
        if(fileId != null && !fileId.equals("")) { //$NON-NLS-1$
            //decide type of url base on extension
            int idx = fileId.lastIndexOf(".");
            // The dot must not be the first character, so a name such as ".pdf" or one with no dot
            // gets the generic icon; for "Report.PDF" the key is ".pdf" after lower-casing.
            if(idx > 0 && idx < fileId.length()) {
                String fileExt = fileId.substring(idx, fileId.length());
                if(StringUtil.isNotEmpty(fileExt)){
                	tempUrl = FILE_ICONS_MAP.get(fileExt.toLowerCase());
                } 
            } 
            if(tempUrl != null) {
                iconUrl = tempUrl;
            } else {
                // Extensions missing from the map, such as ".docx", get the generic file icon, so
                // the result is never null.
                iconUrl = "/.ibmxspres/global/theme/common/images/iconFile.gif";
            }
        } else {
        	iconUrl = "/.ibmxspres/global/theme/common/images/iconFile.gif"; 
        }
        return iconUrl;
    }
    
}
