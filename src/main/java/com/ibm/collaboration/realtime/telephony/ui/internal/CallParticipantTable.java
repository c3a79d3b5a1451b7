/*
 * Shows a call's participants as rows of a six-column table and keeps the rows current as
 * participants change. add wraps each participant in a row keyed by its id, skips duplicates,
 * subscribes to the participant's changes and refreshes the viewer. A change event from any thread
 * is passed to the display thread, which refreshes the table and redraws the status canvas.
 * removeAll unsubscribes from every row before clearing the list. The label provider turns each
 * row's participant state into the icon or text of each column.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.utils.ImageUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The table of the participants of a conference call: call state, name, status, speaking,
 * muted, and (last column, for a moderator) the arrow opening the participant's floor control
 * menu. Rows follow the participants' changes.
 */
public class CallParticipantTable {
	/**
	 * Column ids in display order; the label provider maps a column index to its id through this
	 * array, so reordering it reorders the columns.
	 */
	static final String[] COLUMNS = { "call_status_image", "name", "status", "is_speaking", "is_muted", "arrow_control_image" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	/**
	 * Pixel width of each column, read by the same index as COLUMNS, so both arrays must keep the
	 * same length.
	 */
	private static final int[] WIDTHS = { 20, 150, 110, 20, 20, 20 };

	private final TableViewer _viewer;
	private final TableCursor _cursor;
	private final Canvas _statusCanvas;
	private final List<TableCallParticipant> _rows = new ArrayList<TableCallParticipant>();
	private Listener _controlListener;
	/**
	 * Change events may come from a non-UI thread, so the refresh runs through asyncExec; the
	 * table is checked again inside the runnable because it can be disposed before the runnable
	 * runs.
	 */
	private final PropertyChangeListener _changeListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			final Table table = getTable();
			if (!table.isDisposed()) {
				table.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!table.isDisposed()) {
							_viewer.refresh();
							if (_statusCanvas != null && !_statusCanvas.isDisposed()) {
								_statusCanvas.redraw();
							}
						}
					}
				});
			}
		}
	};

	public CallParticipantTable(Composite parent, Canvas statusCanvas) {
		_statusCanvas = statusCanvas;
		_viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		Table table = _viewer.getTable();
		table.setHeaderVisible(false);
		for (int i = 0; i < COLUMNS.length; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			// Tags each column with its id so code holding only a TableColumn can tell which
			// column it is.
			column.setData("id", COLUMNS[i]); //$NON-NLS-1$
			column.setWidth(WIDTHS[i]);
		}
		_viewer.setContentProvider(ArrayContentProvider.getInstance());
		_viewer.setLabelProvider(new ParticipantLabelProvider());
		// The viewer's input is the live _rows list, and ArrayContentProvider reads it on each
		// refresh, so add and removeAll change the list first and refresh afterwards.
		_viewer.setInput(_rows);
		_cursor = new TableCursor(table, SWT.NONE);
	}

	public Table getTable() {
		return _viewer.getTable();
	}

	public TableViewer getTableViewer() {
		return _viewer;
	}

	public TableCursor getTableCursor() {
		return _cursor;
	}

	/** The listener of the floor control column (null: none). */
	public void setControlListener(Listener listener) {
		_controlListener = listener;
	}

	public void add(ParticipantInternal[] participants) {
		if (participants != null) {
			for (ParticipantInternal p : participants) {
				add(p);
			}
		}
	}

	/**
	 * Rows are equal when their participants' ids are equal, so a second participant with an id
	 * already shown is ignored and never gets a second listener.
	 */
	public void add(ParticipantInternal participant) {
		TableCallParticipant row = new TableCallParticipant(participant);
		if (participant == null || _rows.contains(row)) {
			return;
		}
		_rows.add(row);
		// This listener stays until removeAll removes it, which is the only place it is
		// unregistered.
		participant.addPropertyChangeListener(_changeListener);
		_viewer.refresh();
		// The cursor starts on the first cell only when no cell is selected yet.
		if (_cursor.getRow() == null) {
			// the keys reach the cells (the floor control arrow) once the cursor is on one
			_cursor.setSelection(0, 0);
		}
	}

	/** The people of the rows. */
	public Object[] getItems() {
		// Rows whose participant has no person are left out, so the array can be shorter than the
		// row count.
		List<Object> people = new ArrayList<Object>();
		for (TableCallParticipant row : _rows) {
			if (row.getCallParticipant().getPerson() != null) {
				people.add(row.getCallParticipant().getPerson());
			}
		}
		return people.toArray();
	}

	public void removeAll() {
		// Listeners are removed before the list is cleared so that later changes queue no
		// refreshes for rows that are gone.
		for (TableCallParticipant row : _rows) {
			row.getCallParticipant().removePropertyChangeListener(_changeListener);
		}
		_rows.clear();
		// removeAll may run while the window closes, and refreshing a disposed table would fail.
		if (!getTable().isDisposed()) {
			_viewer.refresh();
		}
	}

	private static class ParticipantLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int column) {
			ParticipantInternal p = ((TableCallParticipant) element).getCallParticipant();
			String id = COLUMNS[column];
			// Order sets the priority: a paused participant shows on hold even when also
			// disconnected, and the waiting icon shows only when none of the other states holds.
			if ("call_status_image".equals(id)) { //$NON-NLS-1$
				if (p.isPaused()) {
					return ImageUtils.getImage("images/On_Hold_14x14.png"); //$NON-NLS-1$
				}
				if (p.isDeclined()) {
					return ImageUtils.getImage("images/Declined_Call_14x14.png"); //$NON-NLS-1$
				}
				if (p.isDisconnected()) {
					return ImageUtils.getImage("images/disconnected_small.png"); //$NON-NLS-1$
				}
				return ImageUtils.getImage(p.isConnected() ? "images/Connected_14x14.png" : "images/Waiting_for_Response_14x14.png"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if ("is_speaking".equals(id) && p.isTalking()) { //$NON-NLS-1$
				return ImageUtils.getImage("images/Speaking.png"); //$NON-NLS-1$
			}
			// Either kind of mute shows the same icon.
			if ("is_muted".equals(id) && (p.isMuted() || p.isAudioMuted())) { //$NON-NLS-1$
				return ImageUtils.getImage("images/Participant_On_Mute.png"); //$NON-NLS-1$
			}
			// The arrow shows only on other participants' rows, and only when the local user
			// moderates this participant's call.
			if ("arrow_control_image".equals(id) && !p.isLocalUser() && TelephonyUtil.isModerator(p.getCallId())) { //$NON-NLS-1$
				return ImageUtils.getImage("images/arrow.png"); //$NON-NLS-1$
			}
			return null;
		}

		public String getColumnText(Object element, int column) {
			ParticipantInternal p = ((TableCallParticipant) element).getCallParticipant();
			// Only the name and status columns have text; the others return null and show just
			// their image.
			if ("name".equals(COLUMNS[column])) { //$NON-NLS-1$
				return CallParticipantStatus.getDisplayName(p);
			}
			if ("status".equals(COLUMNS[column])) { //$NON-NLS-1$
				return CallParticipantStatus.getDisplayStatus(p);
			}
			return null;
		}
	}
}
