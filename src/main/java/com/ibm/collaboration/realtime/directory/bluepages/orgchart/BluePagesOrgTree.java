/*
 * Shows a reporting chain as a tree and puts the details of a chosen person into a browser as
 * HTML. The constructor wires the content and label providers, the sorter, selection handling, a
 * context menu and hover tooltips. If given a starting id, it also launches a GetReportsTo worker.
 * The workers run directory lookups on their own threads, then post model changes back to the UI
 * thread with asyncExec. Selecting a marker entry removes it and starts GetSameDept to fill its
 * department under the same parent. Selecting a person renders the details and hands the record to
 * the plugin.
 */
package com.ibm.collaboration.realtime.directory.bluepages.orgchart;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.BluepagesData;
import com.ibm.collaboration.realtime.directory.bluepages.RecordAndPerson;
import com.ibm.collaboration.realtime.directory.bluepages.gui.HTML;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesRecord;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 
 *         Org chart tree. Selected people are formatted as HTML and shown in
 *         the browser; most of the lookup work is done by the inner thread
 *         classes.
 * 
 */
public class BluePagesOrgTree extends Composite implements ISelectionChangedListener {
    /**
     * True until the first loaded chart splits the enclosing SashForm into equal halves; after
     * that, loadTree no longer changes the weights.
     */
    private boolean closed = true;

    public PersonContentProvider contentProvider = null;

    public PersonLabelProvider labelProvider = null;

    public TreeViewer treeViewer = null;

    /**
     * Invisible input of the viewer; the top of each loaded chain is added as its child.
     */
    public PersonModel root = null;

    public Shell bpGuiShell;

    private Browser browser;

    private String communityID;

    public static String[] neededAttrs = null;

    public BluePagesOrgTree(Composite parent, int style, Browser b) {
        this(parent, style, null, b);
    }

    public BluePagesOrgTree(Composite parent, int style, String rootUID, Browser b) {
        super(parent, style);

        // Takes the id of the first community found for a fixed host, so at least one must exist
        // or indexing [0] fails.
        setCommunity();
        this.browser = b;

        setLayout(new FillLayout());
        setLayoutData(new GridData(GridData.FILL_BOTH));

        root = new PersonModel();
        contentProvider = new PersonContentProvider();
        labelProvider = new PersonLabelProvider();

        labelProvider.addListener(new ILabelProviderListener() {
            public void labelProviderChanged(LabelProviderChangedEvent event) {
            }
        });

        // Create view/viewer
        treeViewer = new TreeViewer(this);
        treeViewer.setContentProvider(contentProvider);
        treeViewer.setLabelProvider(labelProvider);
        treeViewer.setInput(root);
        treeViewer.setSorter(new PersonSorter());
        // Selections come back to selectionChanged on this object.
        treeViewer.addSelectionChangedListener(this);

        createTreeContextMenu();

        treeViewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
            public void mouseHover(MouseEvent e) {
                Point point = new Point(e.x, e.y);
                // getItem returns null when the pointer is not over a row, which clears the
                // tooltip in the else branch.
                TreeItem item = ((Tree) e.getSource()).getItem(point);
                if (item != null && item.getData() instanceof PersonModel) {
                    PersonModel pm = (PersonModel) item.getData();
                    if (pm != null) {
                        // People show their name and job title. A marker row stands for department
                        // members that have not been fetched yet.
                        if (!pm.isMarker())
                            treeViewer.getControl().setToolTipText(pm.getRecord().getName() + "\n"
                                    + pm.getRecord().getJobTitle() + "\n\nClick to display details.");
                        else
                            treeViewer.getControl().setToolTipText("Click to expand department.");
                    }
                } else
                    treeViewer.getControl().setToolTipText(null);

            }

        });

        // With no starting id, the tree stays empty until a displayReportsTo call.
        if (rootUID != null && !rootUID.equals("")) {
            GetReportsTo getReportsTo = new GetReportsTo(this, rootUID);
            getReportsTo.start();
        }
    }


    /**
     * Lower-cased once at class load so that isMac can match without regard to case.
     */
    public final static String osName = System.getProperty("os.name").toLowerCase();

    /**
     * Loaded once for the class, from a resource beside it, on whatever display is current when
     * the class loads.
     */
    public static final Image BACKGROUND = new Image(Display.getCurrent(),
            BluePagesOrgTree.class.getResourceAsStream("datinggame.gif"));


    public boolean isMac() {
        // Matches only when the name starts with "mac", for example "mac os x".
        if (osName.indexOf("mac") == 0)
            return true;
        else
            return false;
    }


    private void createTreeContextMenu() {

        final LiveNameContextMenu liveNamesCtxMenu = LiveNameServiceUtil.getLiveNameService()
                .createLiveNameContextMenu();
        // Registered under this class's name; the dispose listener below frees the menu together
        // with the tree control.
        liveNamesCtxMenu.registerContextMenu(this.getClass().getName(), treeViewer.getTree(), treeViewer);
        treeViewer.getTree().addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                liveNamesCtxMenu.dispose();
            }
        });

    }


    /*
     * Handle selection
     */
    public void selectionChanged(SelectionChangedEvent event) {
        ISelection selection = event.getSelection();
        if (selection instanceof IStructuredSelection) {
            for (Iterator i = ((IStructuredSelection) selection).iterator(); i.hasNext();) {
                // Each selected element is assumed to be a PersonModel; the last one handled stays
                // in currentPerson.
                currentPerson = (PersonModel) i.next();
                if (currentPerson.isMarker()) {
                    // if it's a marker, get the other members of the group, and remove
                    // the marker
                    PersonModel parent = currentPerson.getParent();
                    // The marker's own UID and country code serve as the manager keys for the
                    // colleague lookup. Without both, the marker is left in place and nothing is
                    // fetched.
                    String serialnum = currentPerson.getRecord().getUID();
                    String cc = currentPerson.getRecord().getCountryCode();
                    if (serialnum != null && cc != null) {
                        GetSameDept getSameDept = new GetSameDept(this, parent, serialnum, cc);
                        getSameDept.start();
                        // The marker is removed at once, while the colleagues arrive later through
                        // GetSameDept.updateDept under the same parent.
                        parent.removePerson(currentPerson);
                    }
                } else {
                    // A real person fills the browser and is passed to the plugin's saveRecord and
                    // setDetailDoNotShow.
                    fillDetailPane(currentPerson);
                    BluePagesPlugin.getDefault().saveRecord(currentPerson.getRecord());
                    BluePagesPlugin.getDefault().setDetailDoNotShow(currentPerson.getRecord());
                }
            }
        }
    }


    public void fillDetailPane(PersonModel currentPerson) {

        HTML html = new HTML();
        // Replaces the whole browser content with the HTML built for this one record.
        browser.setText(html.getHTML(new RecordAndPerson(currentPerson.getRecord())));
    }


    public String getAddress(BluePagesRecord m) {
        // A record without a worklocation attribute gets a placeholder text instead of a lookup.
        if (m.getAttribute("worklocation") == null)
            return "Address not available";

        // Blocks the calling thread on a detailed lookup keyed by the location value; the returned
        // table is handed to the record to format the address.
        Hashtable bpl = BluePagesLookup.doDetailedLookup((String) m.getAttribute("worklocation"), false);

        return m.getBusinessAddress(bpl);
    }


    public String checkForNull(String val) {

        // The literal text "null" also counts as missing, so checkForNull("null") returns
        // "Information not available". checkForNullShort applies the same test but returns "N/A".
        if (val == null || val.equals("") || val.equals("null"))
            return "Information not available";
        else
            return val;

    }


    public String checkForNullShort(String val) {

        if (val == null || val.equals("") || val.equals("null"))
            return "N/A";
        else
            return val;

    }


    public void displaySameDept(String serialnum) {
    }


    public void displayReportsTo(String serialnum) {
        // Start the thread
        GetReportsTo getReportsTo = new GetReportsTo(this, serialnum);
        getReportsTo.start();
    }


    public void displayReportsTo(String serialnum, int levels) {
    }


    public void displayReportsTo(BluePagesRecord m) {
        // Starts from the record's e-mail address rather than a UID.
        GetReportsTo getReportsTo = new GetReportsTo(this, m);
        getReportsTo.start();

    }


    public void displayManages() {
    }


    private void setCommunity() {
        communityID = CommunityUtil.getCommunityMgr().getCommunitiesByHost("messaging.example")[0].getId();
    }

    
    /**
     * The inner classes below are worker threads that run the directory
     * lookups so the GUI stays responsive while waiting for the results.
     */
    PersonModel currentPerson = null;
    
	/**
	 * Fetches the reporting chain for rootUID on its own thread, then builds the tree on the UI
	 * thread.
	 */
	protected static class GetReportsTo extends Thread {
		private String rootUID = null;

		private BluePagesOrgTree orgTree = null;

		/**
		 * Filled by run on the worker thread and read by loadTree only after asyncExec hands
		 * control back.
		 */
		private Vector hierarchy = null;

		public GetReportsTo(BluePagesOrgTree orgTree) {
			this.orgTree = orgTree;

			// Removes every top-level entry on the constructing thread, so a new chain never mixes
			// with the previous one.
			while (orgTree.root.size() > 0)
				orgTree.root.removePerson((PersonModel) orgTree.root.getChildren().get(0));
		}

		public GetReportsTo(BluePagesOrgTree orgTree, String rootUID) {
			this(orgTree);
			this.rootUID = rootUID;
		}

		/**
		 * The lookup starts from the e-mail address of the given record, as displayReportsTo(String) does.
		 */
		public GetReportsTo(BluePagesOrgTree orgTree, BluePagesRecord m) {
			this(orgTree);
			this.rootUID = m.getEmail();
		}

		public void run() {
			// The blocking lookup stays off the UI thread. Tree changes wait for asyncExec because
			// SWT widgets may only be touched on the display thread.
			hierarchy = BluePages.bpGUI.bpsp.getAction().getAction().getReportsTo(rootUID);
			orgTree.treeViewer.getTree().getDisplay().asyncExec(new Runnable() {
				public void run() {
					loadTree();
				}
			});
		}

		public void loadTree() {
			Iterator hierarchyIterator = hierarchy.iterator();
			PersonModel root = orgTree.root;
			// Each entry nests under the previous one and forms a single chain: [A, B, C] gives
			// root→A→B→C.
			while (hierarchyIterator.hasNext()) {
				BluepagesData bpd = (BluepagesData) hierarchyIterator.next();
				PersonModel lm = new PersonModel(bpd);
				root.addPerson(lm);
				root = lm;
			}
			// Looks three parents up from the tree control. Only when that is a SashForm are its
			// weights set, and only on the first load.
			if (orgTree.treeViewer.getControl().getParent().getParent().getParent() instanceof SashForm) {
				if (orgTree.closed) {
					((SashForm) orgTree.treeViewer.getControl().getParent().getParent().getParent()).setWeights(new int[] {
								50, 50 });

					orgTree.closed = false;
				}
			}
			orgTree.treeViewer.expandAll();
		}
	}

    /**
     * Fetches the colleagues for a department marker and appends them under the marker's former
     * parent.
     */
    protected static class GetSameDept extends Thread {
        private final BluePagesOrgTree orgTree;

        private final PersonModel startItem;

        private final String mgrserial;

        private final String mgrcountrycode;

        private Vector vecDept = null;

        public GetSameDept(BluePagesOrgTree orgTree, PersonModel startItem, String mgrserial, String mgrcountrycode) {
            this.orgTree = orgTree;
            this.startItem = startItem;
            this.mgrserial = mgrserial;
            this.mgrcountrycode = mgrcountrycode;
        }


        public void run() {
            // The lookup runs on the worker thread; updateDept runs later on the UI thread.
            vecDept = BluePages.bpGUI.bpsp.getAction().getAction().getCollegues(mgrserial, mgrcountrycode);
            orgTree.treeViewer.getTree().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    updateDept();
                }
            });
        }


        public void updateDept() {
            for (Iterator i = vecDept.iterator(); i.hasNext();) {
                BluepagesData bpd = (BluepagesData) i.next();
                PersonModel pm = new PersonModel(bpd);
                startItem.addPerson(pm);
            }
            // The refresh makes the viewer pick up the children just added to the model.
            orgTree.treeViewer.refresh();
        }
    }
}
