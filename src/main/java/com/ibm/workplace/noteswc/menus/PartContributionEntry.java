/*
 * Holds the contribution state of one view part: whether it contributes, a control id, a preview
 * composite with its own id, and a perspective descriptor. Equality and hashing are tied to the
 * part field.
 */
package com.ibm.workplace.noteswc.menus;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;

/**
 * This class is for the private use of action menu modules.
 * Holds the contribution state of a view part.
 */
class PartContributionEntry {
	private IViewPart _part;
	private boolean _bContribute; 
	private int _controlId; 
	private Composite _preview;
	private int _previewId;
	private IPerspectiveDescriptor _perspDescriptor;
	

	/**
	 * A new entry starts out contributing, with control id 0; the preview, preview id and
	 * perspective descriptor stay at their Java defaults until set.
	 */
	public PartContributionEntry(IViewPart part_) {
		_part = part_; 
		_bContribute = true; // by default
		_controlId = 0; // by default
	}
	
	public void setPart(IViewPart part_) {_part = part_; }
	public IViewPart getPart() { return _part; }

	public void setContribute(boolean bContribute_ ) {_bContribute = bContribute_; }
	public boolean getContribute() { return _bContribute; }
	
	public void setControlId(int id_ ) {_controlId = id_; }
	public int getControlId() { return _controlId; }

	public void setPreview(Composite preview_) {_preview = preview_; }
	public Composite getPreview() { return _preview; }

	public void setPreviewId(int id_) {_previewId = id_; }
	public int getPreviewId() { return _previewId; }

	public boolean equals(Object other_) {
		if (this == other_)
			return true;
		if (!super.equals(other_))
			return false;
		if (getClass() != other_.getClass())
			return false;
		PartContributionEntry other = (PartContributionEntry) other_;
		// A null part matches only another entry whose part is also null; otherwise the parts' own
		// equals decides.
		if (_part == null) {
			if (other._part != null)
				return false;
		} else if (!_part.equals(other._part))
			return false;
		return true;
	}
	
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the usual 31-multiplier mix: result = 31 * super.hashCode() + the part's hash,
		// where a null part adds 0.
		result = (prime * result) + ((_part == null) ? 0 : _part.hashCode());
		return result;
	}

	/**
	 * @return the _perspDescriptor
	 */
	public IPerspectiveDescriptor getPerspDescriptor() {
		return _perspDescriptor;
	}

	/**
	 * @param perspDescriptor_ the _perspDescriptor to set
	 */
	public void setPerspDescriptor(IPerspectiveDescriptor perspDescriptor_) {
		_perspDescriptor = perspDescriptor_;
	}

}
