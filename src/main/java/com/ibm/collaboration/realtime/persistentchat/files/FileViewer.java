/*
 * Shows the files shared in one persistent chat room as a sortable table: the file name with its
 * icon, the posted date, and a delete icon. It also uploads new files and downloads existing ones.
 * setChatWindowHandler must run first, because it sets the chat id and subscribes to the room's
 * file-list events. processEvent then adds or removes FileItem rows in fileList, re-sorts them and
 * refreshes the viewer on the UI thread. Uploads report progress through the FileUploadListener
 * callbacks into an upload-status strip above the table. Downloads go through the static
 * downloadFile methods, which either save the file where the user picks or open it from a temp
 * file.
 */
package com.ibm.collaboration.realtime.persistentchat.files;

import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.addon.ChatWindowExtension;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListenerInf;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.FileUploadListener;
import com.ibm.collaboration.realtime.persistentchat.PCItemChat;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatUtil;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomAdapter;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.ui.util.CustomAccessibleEvent;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.icu.text.Collator;
import com.ibm.icu.text.DateFormat;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;
import com.ibm.rcp.swt.swidgets.SViewForm;
import com.ibm.rcp.swt.swidgets.SViewStack;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtccore.connection.ResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

public class FileViewer extends ViewPart implements MessageEventListenerInf, ChatWindowExtension, FileUploadListener {
	private static final Logger logger = Logger.getLogger(FileViewer.class.getName());
	public static final String FILE_LIST = "/app/pchat/file/list";
	
	public static final String SORT_BY_FILENAME = "sort_by_filename";
	public static final String SORT_BY_POSTTIME = "sort_by_postedtime";

	/**
	 * Table viewer whose input is fileList; every row element is a FileItem.
	 */
	private TableViewer tableViewer;
	
	/**
	 * Event code this view subscribes to, of the form FILE_LIST + "/" + conversation id; it stays
	 * null until the first handler is set, and dispose skips deregistering while it is null.
	 */
	private String code = null;
	/**
	 * Conversation id of the owning chat; it is used to build download URLs and to look up the
	 * room adapter for uploads and deletes.
	 */
	private String chatId = null;
	
	private SToolBar toolBar = null;
	/**
	 * Toolbar upload button; it is disabled while an upload runs and enabled again by
	 * uploadComplete or uploadError.
	 */
	private SToolItem item = null;
	
	private TableColumn filename;
	private TableColumn posted;
	
	/**
	 * Upload progress panel hosted in scrollComp; the upload callbacks touch it only while it
	 * reports that an upload is in progress.
	 */
	private FileUploadStatus statusComposite = null;
	
	//Data array
	private ArrayList fileList = null;
	
	//Sort related variables
	final Collator collator =  Collator.getInstance();
	/**
	 * 0 means sort by file name, 1 means sort by posted time; the sort listener sets it and new
	 * rows reuse it.
	 */
	private int currSortColumn = 0;
	/**
	 * SWT.UP or SWT.DOWN; kept in step with the table's sort direction so rows added later land in
	 * the same order.
	 */
	private int currSortDir = SWT.UP;
	
	//menus
	private AddFileAction addFileAction = null;
	/**
	 * Created only when showFilePanel is true, as are addFileAction and fileColumnsResizeAction,
	 * so every use of them is guarded by that flag.
	 */
	private FileSortAction fileSortAction = null;
	//reset column width
	private ChatWindowAction fileColumnsResizeAction = null;
	
	/**
	 * Turned false in createPartControl when the chat item hides the files panel; the menu actions
	 * are then never created.
	 */
	private boolean showFilePanel = true;
	
	/**
	 * Holds statusComposite; its layout height is 0 while no upload is shown, and
	 * setFileUploaderVisible changes that.
	 */
	private ScrolledComposite scrollComp = null;
	
	/**
	 * Set by setChatWindowHandler; processEvent does nothing while it is null.
	 */
	ChatWindowHandler handler;

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	@Override
	public void dispose() {
		// Deregisters with an event code rebuilt from the same string that setChatWindowHandler
		// registered, so the listener pairs up.
		if (null != code) {
			MessageProcessor.getInstance().deRegisterEventListener(new MessageEventCode(code), this);
		}
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		//Determine if this view is visible or not
		if (!RtcRoomWindow.getPCItemChatFromHandler(handler).isMShowFilesPanel()) {
			
			// Runs when the chat item says the files panel is hidden: the view's SViewForm is
			// looked up two levels above the parent and hidden, and menu setup below is skipped.
			Composite c = findViewComposite(parent.getParent().getParent());
			if (null != c) {
				showFilePanel = false;
				c.setVisible(false);
			}
			
		}
		
		// Root composite uses a FormLayout; the toolbar, status strip and table are attached to
		// each other at the end of this method.
		Composite composite = new Composite(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		toolBar = new SToolBar(composite, SWT.FLAT);
		item = new SToolItem(toolBar, SWT.NONE);
		item.setToolTipText(SwtUtils.removeMnemonic(Messages.UploadNewFile));
		item.setImage(ImageCache.getImage(ExtPersistentChatPlugin.getDefault(), "images/Attach_18x18.png")); //NON-NLS
		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				uploadFile();
			}
		});
		
		// Adds the "add file", sort and column-resize actions to the window menus; the sort and
		// resize actions stay disabled until the first file row arrives in processEvent.
		if (showFilePanel) {
			IMenuManager menu = ((ImChatWindowHandler) getChatWindowHandler()).getMenuManager().findMenuUsingPath("tools");
	
			if (menu != null) {
				addFileAction = new AddFileAction(this);
				menu.appendToGroup("additions", addFileAction);
			}
			
			IMenuManager menuView = ((ImChatWindowHandler) getChatWindowHandler()).getMenuManager().findMenuUsingPath("view");
			fileSortAction = new FileSortAction(this);
			menuView.appendToGroup("viewStart", fileSortAction);
			fileSortAction.setEnabled(false);
			
			fileColumnsResizeAction = new ChatWindowAction() {
				
					@Override
					public void run() {
						SwtUtils.showConfigureColumnsDialog(tableViewer.getTable(), new IShellProvider() {			
							@Override
							public Shell getShell() {
								return parent.getShell();
							}
						});
					}
					
					@Override
					public String getText() {
						return Messages.ResizeFilesPanelColumnsMenu;
					}
				};
				
			menuView.appendToGroup("viewStart", fileColumnsResizeAction);
			fileColumnsResizeAction.setEnabled(false);
		}
		
		//Composite for displaying file uploading status
		scrollComp = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
		scrollComp.setExpandHorizontal(true);
		scrollComp.setExpandVertical(true);
		statusComposite = new FileUploadStatus(this, scrollComp, SWT.NONE);
		statusComposite.setChatId(chatId);
		scrollComp.setContent(statusComposite);
		scrollComp.setMinSize(statusComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrollComp.setVisible(false);
		
		tableViewer = new TableViewer(composite, SWT.FULL_SELECTION);
		tableViewer.getTable().setHeaderVisible(false);
		
		//table interaction support
		tableViewer.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDoubleClick(MouseEvent event) {
				// A double-click on a row downloads its file; downloadFile picks save or open from
				// the user preference.
				TableItem ti = tableViewer.getTable().getItem(new Point(event.x, event.y));
				if (null != ti) {
					FileItem fi = (FileItem) ti.getData();
					if (null != fi) {
						String url = fi.url;
						if (null != url) {
							downloadFile(chatId, fi.name, url);
						}
					}
				}
			}
			@Override
			public void mouseUp(MouseEvent event) {
				if (SwtUtils.rightClick(event)) {
					showSaveViewContextMenu();
				} else {
					TableItem ti = tableViewer.getTable().getItem(new Point(event.x, event.y));
					if (null != ti) {
						// Column 2 holds the delete icon; a click inside its image bounds asks for
						// confirmation and then asks the room adapter to delete by file id. The
						// row itself leaves later, when the matching "remove" event arrives.
						Rectangle r = ti.getImageBounds(2);
						if (r.contains(event.x, event.y)) {
							//Delete handler
							FileItem fi = (FileItem) ti.getData();
							if (null != fi) {
								//open dialog box
								boolean delete = MessageDialog.openQuestion(tableViewer.getTable().getShell(), Messages.RemoveTitle, NLS.bind(Messages.RemoveMessage, fi.name));
								if (delete) {
									RtcRoomAdapter ra = RtcRoomWindow.getRtcRoom(chatId);
									if (null != ra) {
										ra.deleteFile(fi.id);
									}
								}
							}
						}
					}
				}
			}
		});
		
		//delete & shift+F10 context menu key support
		tableViewer.getTable().addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent event) {
				// Delete acts on the first selected row; with no selection it falls back to the
				// first row in the table.
				if (event.keyCode == SWT.DEL) {
					TableItem ti = null;
					TableItem[] tis = tableViewer.getTable().getSelection();
					if (null != tis && tis.length > 0) {
						ti = tis[0];
					} else if (tableViewer.getTable().getItemCount() > 0) {
						ti = tableViewer.getTable().getItem(0);
					}
					if (null != ti) {
						FileItem fi = (FileItem) ti.getData();
						//open dialog box
						boolean delete = MessageDialog.openQuestion(tableViewer.getTable().getShell(), Messages.RemoveTitle, NLS.bind(Messages.RemoveMessage, fi.name));
						if (delete) {
							RtcRoomAdapter ra = RtcRoomWindow.getRtcRoom(chatId);
							if (null != ra) {
								ra.deleteFile(fi.id);
							}
						}
					}
				} else if ((event.stateMask & SWT.SHIFT) != 0 && event.keyCode == SWT.F10) {
					showSaveViewContextMenu();
				}
			}

			@Override
			public void keyReleased(KeyEvent event) {
			}
			
		});
		
		//Accessibility support by keyboard alone
		tableViewer.getTable().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent event) {
				// Return on a selected row downloads it, like a double-click; with no selection
				// nothing happens.
				if (event.detail == SWT.TRAVERSE_RETURN) {
					if (tableViewer.getTable().getSelection() == null
						|| tableViewer.getTable().getSelection().length <= 0)
						return;
					TableItem ti = tableViewer.getTable().getSelection()[0];
					if (null != ti) {
						FileItem fi = (FileItem) ti.getData();
						if (null != fi) {
							String url = fi.url;
							if (null != url) {
								downloadFile(chatId, fi.name, url);
							}
						}
					}
				}
			}
		});
		
		//tooltip on the file-name column for displaying: size, owner, and timestamp
		tableViewer.getTable().addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(MouseEvent event) {
				TableItem ti = tableViewer.getTable().getItem(new Point(event.x, event.y));
				if (null != ti) {
					// Over the delete column with an icon shown, the tooltip reads "Delete";
					// anywhere else on a row it shows size, owner and timestamp; off any row it is
					// cleared.
					Rectangle r = ti.getBounds(2);
					if (r.contains(new Point(event.x, event.y)) && (null != ti.getImage(2))) {
						//Delete handler
						tableViewer.getTable().setToolTipText(Messages.Delete);
					} else {
						FileItem fi = (FileItem) ti.getData();
						if (null != fi) {
							tableViewer.getTable().setToolTipText(NLS.bind(Messages.FilenameTooltip, 
														new String[] {fi.size, fi.owner, fi.timestamp}));
						} else {
							tableViewer.getTable().setToolTipText(null);
						}
					}
				} else {
					tableViewer.getTable().setToolTipText(null);
				}
			}
			
		});
		
		//Dispose
		tableViewer.getTable().addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				//see if any unwraped resources
				if (null != fileList) {
					// Row icons are Images created by the label provider and cached on each
					// FileItem, so they are disposed here with the table.
					for (int i = 0; i < fileList.size(); i++) {
						FileItem fi = (FileItem) fileList.get(i);
						if (fi.icon != null) {
							fi.icon.dispose();
						}
					}
				}
			}
			
		});
		
		tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CustomAccessibleEvent.notifyEvent(tableViewer.getTable(), -839909668, -34812433);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			
		});
		
		tableViewer.getControl().getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
			@Override
			public void getValue(AccessibleControlEvent e) {
				String result = "";
				// Screen readers get the selected row as one string of name, time, poster and
				// size; with no valid selection they get an empty string.
				int selection = tableViewer.getTable().getSelectionIndex();
				if (selection >= 0 && selection < tableViewer.getTable().getItemCount()) {
					TableItem item = tableViewer.getTable().getItem(selection);
					if (item != null) {
						FileItem fileItem = (FileItem) item.getData();
						if (fileItem != null) {
							String fileName = fileItem.name;
							String time = fileItem.timestamp;
							String postedBy = fileItem.owner;
							String fileSize = fileItem.size;
							result = NLS.bind(Messages.ChatRoomFileTableAccString, new String[] {fileName, time, postedBy, fileSize});
						}
					}
				}
				e.result = result;
			}
		});
		
		//Start - Content of the table in File Panel
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void dispose() {
			}
			
			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				
			}
			@Override
			public Object[] getElements(Object inputElement) {
				// Turns the ArrayList input into a FileItem array; any other input gives null.
				if (inputElement instanceof ArrayList) {
					ArrayList al = (ArrayList) inputElement;
					return (FileItem[]) al.toArray(new FileItem[al.size()]);
				}
				
				return null;
			}
		});
		
		tableViewer.setLabelProvider(new ITableLabelProvider() {
			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				if (element instanceof FileItem) {
					FileItem fi = (FileItem) element;
					// The icon is taken from the OS program registered for the file extension,
					// with a stock icon as fallback when that program has no image. It is created
					// once and cached in fi.icon.
					if (columnIndex == 0) {
						Image image = fi.icon;
						if (null == image) {
							String filename = fi.name;
							
							int index = filename.lastIndexOf(".")+1;
							if (index > -1) {
								String ext = filename.substring(index);
								Program e = Program.findProgram(ext);
								if (e != null) {
									ImageData id = e.getImageData();
									id = Program.findProgram(ext).getImageData();
									if (id==null)
										id = ImChatPlugin.getDefault().getImage("images/ST_SendFile.png").getImageData();
									if (null != id) {
										image = new Image(Display.getDefault(), id);
										fi.icon = image;
									}
								}
							}
						}
	
						return image;
					} else if (columnIndex == 2) {
						// The delete icon shows only when the user's server name is known and the
						// user has manager access, owns the room, or matches the file owner
						// (case-insensitive). Without the icon, clicks and hover there do nothing.
						boolean hasManager = false;
						PCItemChat pc = RtcRoomWindow.getPCItemChatFromHandler(getChatWindowHandler());
						
						if (null != pc) {
							String longname = CommunityAdapter.getAdvancedServerUserName();
							if (null != longname) {
								if (pc.hasManagerAccess() ||
									pc.isOwner(longname) ||
									longname.equalsIgnoreCase(fi.owner)) {
									hasManager = true;
								}
							}
						}
						
						if (hasManager) {
							return ImageCache.getImage(ExtPersistentChatPlugin.getDefault(), "images/Remove.gif");
						}
					} 
				} 

				return null;
			}

			@Override
			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof FileItem) {
					FileItem fi = (FileItem) element;
					if (columnIndex == 0) {
						return fi.name;
					} else if (columnIndex == 1) {
						// The posted date is formatted lazily from timestampms in the short date
						// style and cached in fi.timestamp. A row with timestampms 0 and no text
						// shows nothing.
						if (null == fi.timestamp && fi.timestampms > 0) {
							Date d = new Date();
							d.setTime(fi.timestampms);
							fi.timestamp = DateFormat.getDateInstance(DateFormat.SHORT).format(d);
						}
						return fi.timestamp;
					}
				}
	
				return null;
			}

			@Override
			public void addListener(ILabelProviderListener listener) {
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			@Override
			public void removeListener(ILabelProviderListener listener) {
			}
		});
		//End - Content of the table in File Panel
		
		//Resize Columns
		tableViewer.getTable().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Table t = tableViewer.getTable();
				// Width left for columns is the composite's client width minus both table borders
				// and any vertical scrollbar. Example: 300 wide, border 1, bar 17 gives 281, and
				// column 0 gets (int)(281*0.6) = 168; the other columns keep their widths.
				int totalWidth = composite.getClientArea().width-2*t.getBorderWidth();
				
				Point ts = t.getVerticalBar().getSize();
				if (ts.x > 0) {
					totalWidth -= ts.x;
				}
				
				TableColumn[] tc = t.getColumns();
				
				// file name column takes 60% of the available width
				Double d = new Double(totalWidth*0.6);
				tc[0].setWidth(d.intValue());
			}
		});
		
		// Created after the listeners are attached but before setInput below; processEvent and
		// sortContents assume it is non-null from here on.
		fileList = new ArrayList<FileItem>();
		
		// The toolbar spans the top edge.
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		toolBar.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(toolBar, 0);
		// The status strip starts with zero height under the toolbar, so the table sits directly
		// below the toolbar until an upload begins.
		data.height = 0;
		scrollComp.setLayoutData(data);
		
		data = new FormData();
		data.top = new FormAttachment(toolBar, 0);
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.bottom = new FormAttachment(100, 0);
		
		// The table fills the rest; setFileUploaderVisible later moves its top attachment between
		// the toolbar and the status strip.
		tableViewer.getTable().setLayoutData(data);
		
		//Start - Columns of the table of File Panel
		filename = new TableColumn(tableViewer.getTable(), SWT.NONE);
		filename.setText(Messages.Filename);
		posted = new TableColumn(tableViewer.getTable(), SWT.NONE);
		posted.setText(Messages.Posted);		
		final TableColumn toDelete = new TableColumn(tableViewer.getTable(), SWT.NONE);
		toDelete.setText(Messages.Delete);
		//End - Columns of the table of File Panel
		
		//Sorting the columns
		final Table table = tableViewer.getTable();
		// Clicking the current sort column flips its direction; clicking another column makes it
		// the sort column, ascending. Only the name and posted columns get this listener.
		Listener sortListener = new Listener() {
			@Override
			public void handleEvent(Event e) {
				// determine new sort column and direction
				TableColumn sortColumn = table.getSortColumn();
				TableColumn currentColumn = (TableColumn) e.widget;
				int dir = table.getSortDirection();
				if (sortColumn == currentColumn) {
					dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
				} else {
					table.setSortColumn(currentColumn);
					dir = SWT.UP;
				}
				
				//Set the sort direction
				currSortColumn = (currentColumn==filename) ? 0 : 1;
				currSortDir = dir;
				
				// sort the data based on column and direction
				table.setSortDirection(dir);
				// fileList is reordered in place, then set again as input so the viewer shows the
				// new order.
				sortContents(currSortColumn,currSortDir);
				
				// update data displayed in table
				tableViewer.setInput(fileList);
			}
		};
		
		// add the listener to the column
		filename.addListener(SWT.Selection, sortListener);
		posted.addListener(SWT.Selection, sortListener);
		// Initial state, name ascending, matches the defaults of currSortColumn and currSortDir.
		table.setSortColumn(filename);
		table.setSortDirection(SWT.UP);
		
		//Set the input to the table viewer
		tableViewer.setInput(fileList);
	}
	
	/**
	 * Shows the status strip at its natural height and hangs the table beneath it, or collapses it
	 * back to height 0 with the table under the toolbar. The parent layout pass makes either
	 * change take effect.
	 */
	protected void setFileUploaderVisible(boolean val) {
		if (val) {
			FormData data = (FormData) scrollComp.getLayoutData();
			data.top = new FormAttachment(toolBar, 0);
			data.left = new FormAttachment(0, 0);
			data.right = new FormAttachment(100, 0);
			data.height = SWT.DEFAULT;
			scrollComp.setVisible(true);
			
			((FormData)tableViewer.getTable().getLayoutData()).top = new FormAttachment(scrollComp, 0);
			
			scrollComp.getParent().layout();
		} else {
			FormData data = (FormData) scrollComp.getLayoutData();
			data.top = new FormAttachment(toolBar, 0);
			data.left = new FormAttachment(0, 0);
			data.right = new FormAttachment(100, 0);
			data.height = 0;
			scrollComp.setVisible(false);
			
			((FormData)tableViewer.getTable().getLayoutData()).top = new FormAttachment(toolBar, 0);
			
			scrollComp.getParent().layout();
		}
	}

	/**
	 * It sorts the files list based on the column clicked by the user
	 * @param column
	 * @param direction
	 */
	private void sortContents(final int column, final int direction) {
		// Sorts a copy of fileList and writes it back in order. Names compare with the locale
		// Collator; times compare numerically. For a descending sort, both cases just swap the
		// operands. Equal names or equal times give 0.
		Object[] contents = fileList.toArray();
		
		Arrays.sort(contents, new Comparator(){
			@Override
			public int compare(Object obj1, Object obj2) {
				int result = 0;
				
				FileItem fileItem1 = (FileItem)obj1;
				FileItem fileItem2 = (FileItem)obj2;
				
				if (column == 0) {
					//File name is selected for sorting
					
					if (fileItem1.name.equals(fileItem2.name)) {
						return result;
					} else {
						if (direction == SWT.UP) {
							result =  collator.compare(fileItem1.name, fileItem2.name);
						} else {
							result = collator.compare(fileItem2.name, fileItem1.name);
						}
					}
				} else {
					//Posted time is selected for sorting
					
					if (fileItem1.timestampms == fileItem2.timestampms) {
						return result;
					} else {
						if (direction == SWT.UP) {
							result = fileItem1.timestampms < fileItem2.timestampms ? -1 : 1;
						} else {
							result = fileItem1.timestampms < fileItem2.timestampms ? 1 : -1;
						}
					}
				}
				
				return result;
			}
		});
		
		//Update the file list with sorted array
		fileList.clear();
		for (int i=0; i<contents.length; i++) {
			fileList.add(contents[i]);
		}
	}
	
	@Override
	public void setFocus() {
	}

	@Override
	public void processEvent(MessageEvent event) {
		// Runs only once a handler exists and only for this room's event code. "add" builds and
		// inserts a row on the UI thread; "remove" drops the row with the matching uid.
		if (handler == null) {
			return;
		}
		if (event.getMessageEventCodeString().equals(code)) {
			String action = (String) event.getProperty("action");
			if ("add".equals(action)) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						//Add this file to the list
						//Construct a file item class
						FileItem item = new FileItem();
						
						String fileName = (String) event.getProperty("name");
						// The raw name is kept before it is unescaped for display, since the
						// download URL must use the name as sent.
						item.originalname = new String(fileName);
						
						//unique id between server and client
						String id = (String) event.getProperty("uid");
						String url = null;
						
						try {
							// URL = server base + event "url" + "/" + chatId + "/" + uid + "/" +
							// URL-encoded name, so a name like "a b.txt" becomes "a+b.txt". If
							// encoding fails, url stays null and the row cannot be downloaded.
							url = new StringBuilder(String.valueOf(HTTPUtils.getAdvancedServerBaseUrl())).append(event.getProperty("url")).append("/").append(chatId).append("/").append(id).append("/").append(URLEncoder.encode(fileName,"UTF-8")).toString();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						// The display name is HTML-unescaped and passed through TextProcessor for
						// bidirectional display.
						item.name = TextProcessor.process(StringEscapeUtils.unescapeHtml(fileName));
						
						item.id = id;
						item.url = url;
						
						item.uid = id;
						item.owner = (String) event.getProperty("owner");
						Object value = event.getProperty("size");
						// Size and time are read only when the event carries Long values;
						// otherwise size stays unset and timestampms stays at its default.
						if (value instanceof Long) {
							item.size = ((Long)value).toString();
						}
						value = event.getProperty("time");
						if (value instanceof Long) {
							item.timestampms = (Long) value;
						}
						
						// A new row is inserted in the current sort order. The table header and
						// the sort and resize menu items appear with the first row, and the row is
						// also recorded on the chat item.
						if (!fileList.contains(item)) {
							//Add to the list in the current conversation
							//Add this file to the list
							fileList.add(item);
							sortContents(currSortColumn,currSortDir);
							tableViewer.refresh();
							tableViewer.getTable().setHeaderVisible(true);
							
							if (showFilePanel) {
								fileSortAction.setEnabled(true);
								fileColumnsResizeAction.setEnabled(true);
							}
							
							//Pack the other columns
							tableViewer.getTable().getColumn(1).pack();
							tableViewer.getTable().getColumn(2).pack();
							//Resize the file name column
							tableViewer.getTable().getColumn(0).setWidth(tableViewer.getTable().getBounds().width - tableViewer.getTable().getColumn(1).getWidth() - tableViewer.getTable().getColumn(2).getWidth());
							
							PCItemChat pc = RtcRoomWindow.getPCItemChatFromHandler(getChatWindowHandler());
							if (null != pc) {
								pc.addFile(item);
							}
						}
					}
				});
			} else if ("remove".equals(action)) {
				// The row is matched by uid and removed from fileList at once; the viewer refresh
				// is posted to the UI thread.
				String id = (String) event.getProperty("uid");
				
				if (null != fileList && null != id) {
					FileItem fi = null;
					for (int i = 0; i < fileList.size(); i++) {
						FileItem tmp = (FileItem) fileList.get(i);
						if (id.equals(tmp.uid)) {
							fi = tmp;
							break;
						}
					}
					
					if (null != fi) {
						fileList.remove(fi);
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								tableViewer.refresh();
							}
							
						});
						
						PCItemChat pc = RtcRoomWindow.getPCItemChatFromHandler(getChatWindowHandler());
						if (null != pc) {
							pc.removeFile(fi);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean canBeConsumed() {
		// Returns false, so this extension never claims the chat window to itself.
		return false;
	}
	
	@Override
	public ChatWindowHandler getChatWindowHandler() {
		return handler;
	}
	
	@Override
	public void setChatWindowHandler(ChatWindowHandler ch) {
		// Only the first handler triggers subscription; later calls replace the handler but keep
		// the first chat id and code.
		if (null == handler) {
			chatId = ch.getConversationId();
			code = new StringBuilder(FILE_LIST).append("/").append(ch.getConversationId()).toString();
			MessageProcessor.getInstance().registerEventListener(new MessageEventCode(code), this);
		}
		handler = ch;
	}
	
	protected static String parseFileExtension(String file) {
		// Builds a save-dialog filter from the last dot onward: "report.pdf" gives "*.pdf",
		// "a.tar.gz" gives "*.gz", and "README" gives "*".
		String result = "*";
		
		int start=file.lastIndexOf(".");
		if (start != -1) {
			result = new StringBuilder(result).append(file.substring(start, file.length())).toString();
		}
		
		return result;
	}
	
	public static void downloadFile(final String chatId, final String fileName, final String url) {
		// Only on Windows, with the "defaultFileAction" preference set to "view", is the file
		// opened from a temp copy; every other case shows a save dialog.
		String action = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getString("defaultFileAction");
		
		boolean openOnly = false;
		if (null != action && action.equalsIgnoreCase("view")) {
			if (OSUtils.isWin32()) {
				openOnly = true;
			}
		}

		downloadFile(chatId, fileName, url, !openOnly);
	}

	/**
	 * 
	 * @param chatId
	 * @param fileName
	 * @param url
	 * @param downloadOnly if true means download only, if false means download and launch
	 */
	public static void downloadFile(final String chatId, final String fileName, final String url, final boolean downloadOnly) {
		// With downloadOnly true the user picks the target in a save dialog; otherwise the file
		// goes to the temp directory and is launched after writing. A cancelled dialog or a
		// rejected temp path yields null, and then no request is sent.
		final ImChatWindowHandler chatHandler = ImChatPlugin.getChatWindow(chatId);

		String inter;
		if (downloadOnly) {
			FileDialog fd = new FileDialog(chatHandler.getShell(), SWT.SAVE);
			String p = parseFileExtension(fileName);
			fd.setFilterExtensions(new String[]{p});
			fd.setFileName(fileName);
			inter = fd.open();
		} else {
			inter = tempFilePath(fileName);
		}

		final String fileNameCopy = inter;

		if (null != fileNameCopy) {
			GetMethod get = (GetMethod) PersistentChatUtil.getMethod("GET", url);	
			PersistentChatUtil.getHttpClient().post(get, new ResponseHandler() {
				@Override
				public void processResponse(int responseCode, HttpMethod method) {
					// On HTTP 200 the body is written to disk and, when opening was asked for,
					// handed to the OS program for that file. Any other status is logged and shown
					// in an error dialog for the chat.
					if (responseCode == 200) {
						//Read the input stream
						readInputStream(method, fileNameCopy, downloadOnly, chatId);
						
						if (!downloadOnly) {
							Program.launch(fileNameCopy);	
						}
					} else {
						if(logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, new StringBuilder(String.valueOf(Messages.FileDownloadErrorMessage)).append(" ").append(responseCode).append(" ").append(url).toString());
						}
						RtcRoomWindow.showErrorDialog(chatHandler.getConversationId(), Messages.MsgTitleError, 
								new StringBuilder(String.valueOf(Messages.FileDownloadErrorMessage)).append(" ").append(Messages.HttpStatusErrorCode).append(responseCode).toString());
					}
				}
			});
		}
	}
	
	private static String tempFilePath(String fileName) {
		// Only the last path element of fileName is kept and placed in java.io.tmpdir. The path is
		// returned only when its canonical parent is exactly the canonical temp directory;
		// otherwise, or on an IOException, the method returns null.
		File dir = new File(String.valueOf(System.getProperty("java.io.tmpdir")));
		File f = new File(dir, new File(fileName).getName());
		try {
			File parent = f.getCanonicalFile().getParentFile();
			if (parent != null && parent.equals(dir.getCanonicalFile())) {
				return f.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Writes the response body to the given file and, for plain downloads, reports success
	 * @param method
	 */
	protected static void readInputStream(HttpMethod method, String fileName, boolean downloadOnly, String chatId) {
		// The whole response body is written in one call. A success dialog appears only for plain
		// downloads, since opened files show themselves. I/O failures are printed and nothing else
		// is reported.
		File f = new File(fileName);
		try {
			FileOutputStream fout = new FileOutputStream(f);
			fout.write(method.getResponseBody());
			fout.flush();
			fout.close();
			if (downloadOnly) {
				displaySuccessfulDownloadMessage(fileName, chatId);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected static void displaySuccessfulDownloadMessage(final String fileName, final String chatId) {
		// syncExec runs the dialog on the UI thread, and the calling thread waits until the modal
		// dialog is closed.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				ImChatWindowHandler handler = ImChatPlugin.getChatWindow(chatId);
				MessageDialog.openInformation(handler.getShell(), 
						Messages.FileDownloadCompletedTitle, NLS.bind(Messages.FileDownloadCompletedMessage, fileName));
			}
		});
	}
	
	@Override
	public Image getTitleImage() {
		return ImageCache.getImage("images/trans.gif");
	}

	@Override
	public void bytesUploaded(final int length) {
		// Progress, completion and error callbacks are ignored unless the status panel reports an
		// active upload. Widget updates are posted to the panel's display thread.
		if (statusComposite.isUploading()) {
			statusComposite.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					statusComposite.setBytesUploaded(length);
				}
			});
		}
	}

	@Override
	public void uploadComplete() {
		// Enables the upload button and the menu action again, both disabled by uploadFile, and
		// lets the status panel show completion.
		if (statusComposite.isUploading()) {
			statusComposite.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					item.setEnabled(true);
					if (showFilePanel) {
						addFileAction.setEnabled(showFilePanel);
					}
					statusComposite.uploadComplete();
				}
			});
		}
	}

	@Override
	public void uploadError(String message) {
		// Same re-enabling as uploadComplete, but the status panel shows the upload as cancelled.
		if (statusComposite.isUploading()) {
			statusComposite.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					item.setEnabled(true);
					if (showFilePanel) {
						addFileAction.setEnabled(showFilePanel);
					}
					statusComposite.uploadCancelled();
				}
			});
		}
	}

	protected void uploadFile() {
		// When a room adapter exists, the upload controls are disabled and the upload starts with
		// this view as listener. The status panel is then filled with the file's name and size,
		// resized, and shown.
		String selectedFile = new FileDialog(toolBar.getShell(), SWT.OPEN).open();
		if (null != selectedFile) {
			RtcRoomAdapter ra = RtcRoomWindow.getRtcRoom(chatId);
			if (null != ra) {
				item.setEnabled(false);
				if (showFilePanel) {
					addFileAction.setEnabled(false);
				}
				ra.uploadFile(selectedFile, true, this);
			}
			File f = new File(selectedFile);
			statusComposite.setFilename(f.getName());
			statusComposite.setFilesize(f.length());
			scrollComp.setMinSize(statusComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			this.setFileUploaderVisible(true);
		}
	}
	
	/**
	 * Maps a menu sort id to its column and fires a synthetic selection on it, so the column sort
	 * listener runs. Picking the column already sorted therefore flips its direction. Unknown ids
	 * do nothing.
	 */
	public void sortTableView(String columnId) {
		TableColumn sortColumn = null;
		if (SORT_BY_FILENAME.equals(columnId)) {
			sortColumn = filename;
		} else if (SORT_BY_POSTTIME.equals(columnId)) {
			sortColumn = posted;
		}
		
		Event evt = new Event();
		evt.widget = sortColumn;
		evt.data = sortColumn;
		if (sortColumn != null && !sortColumn.isDisposed()) {
			sortColumn.notifyListeners(SWT.Selection,evt);
		}
	}
	
	public String getTableSortedIdentifier() {
		// Reports the sort column as one of the SORT_BY_* ids that sortTableView accepts.
		if (currSortColumn == 0) {
			return SORT_BY_FILENAME;
		} else if (currSortColumn == 1) {
			return SORT_BY_POSTTIME;
		} else {
			return null;
		}
	}
	
	private Composite findViewComposite(Composite comp) {
		// Looks through the SViewStacks among comp's children for the SViewForm whose "VIEW_CLASS"
		// data names this class, and returns null if none matches.
		Control[] controls = comp.getChildren();
		
		for (int i = 0; i < controls.length; i++) {
			if ((controls[i]) instanceof SViewStack) {
				SViewStack vs = (SViewStack) controls[i];
				Control[] c = vs.getControls(true);
				for (int j = 0; j < c.length; j++) {
					if ((c[j]) instanceof SViewForm) {
						SViewForm sv = (SViewForm) c[j];
						String vc = (String) sv.getData("VIEW_CLASS");
						if (vc != null && vc.equals("com.ibm.collaboration.realtime.persistentchat.files.FileViewer")) {
							return  sv;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	private void showSaveViewContextMenu(){ 
		// The popup exists only on Windows. "Save" downloads to a chosen location and "View" opens
		// a temp copy, both for the first selected row.
		if (OSUtils.isWin32()) {
			Menu m = new Menu(tableViewer.getTable().getShell(), SWT.POP_UP);
			
			MenuItem mi = new MenuItem(m, SWT.NONE);
			mi.setText(Messages.FileSave);
			mi.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					TableItem[] tis = tableViewer.getTable().getSelection();
					if (tis.length == 0) {
						return;
					}
					TableItem ti = tis[0];
					if (null != ti) {
						FileItem fi = (FileItem) ti.getData();
						if (null != fi) {
							String url = fi.url;
							if (null != url) {
								downloadFile(chatId, fi.name, url, true);
							}
						}
					}
				}
			});
			
			mi = new MenuItem(m, SWT.NONE);
			mi.setText(Messages.FileView);
			mi.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					TableItem[] tis = tableViewer.getTable().getSelection();
					if (tis.length == 0) {
						return;
					}
					TableItem ti = tis[0];
					if (null != ti) {
						FileItem fi = (FileItem) ti.getData();
						if (null != fi) {
							String url = fi.url;
							if (null != url) {
								downloadFile(chatId, fi.name, url, false);
							}
						}
					}
				}
			});
			
			m.setVisible(true);
		}
	}
	
    public static String encodeURIComponent(String s) {
        String result = null;

        try {
            // URLEncoder output is turned into URI-component form: the escapes for ! ' ( ) [ ] ~
            // are undone and "+" becomes "%20". Example: "a b!" encodes to "a+b%21" and ends as
            // "a%20b!". If encoding fails, s is returned unchanged.
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("%21", "!")
                    .replaceAll("%27", "'")
                    .replaceAll("%28", "(")
                    .replaceAll("%29", ")")
                    .replaceAll("%5B", "[")
                    .replaceAll("%5D", "]")
                    .replaceAll("%7E", "~")
                    .replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException exception) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "Unable to encode: " + s);
            }
            result = s;
        }

        return result;
    }
}
