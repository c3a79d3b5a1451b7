package com.ibm.ws.javax.sip.message;

import com.ibm.ws.javax.sip.header.BaseHeader;
import com.ibm.ws.javax.sip.header.HeaderFactoryImpl;
import com.ibm.ws.sip.stack.config.Configuration;
import com.ibm.ws.sip.stack.dispatch.Dispatch;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Iterate over a SIP message header names.
 */
public class HeaderNameIterator implements ListIterator<String> {
	/** The backing message. */
	private final MessageImpl m_message;

	/** The index of the first header of the name that a call to previous returns. */
	private int m_topValue;

	/** The index of the last header of the name returned by the last call to next. */
	private int m_bottomValue;

	/** The index of the header name returned by the last call to previous or next. */
	private int m_nameIndex;

	/** The size of the SIP message in headers. */
	private final int m_size;

	/** The state version of the backing message. */
	private final int m_stateVersion;

	/**
	 * Construct the iterator.
	 * 
	 * @param message
	 *            the message to iterate over
	 * @param size
	 *            the current size of the message
	 */
	HeaderNameIterator(MessageImpl message, int size) {
		// Every index starts at -1, so the first next() scans from header 0 and hasPrevious() is
		// false. The size is fixed here and is not re-read from the message.
		m_message = message;
		m_topValue = -1;
		m_bottomValue = -1;
		m_nameIndex = -1;
		m_size = size;
		// This is a snapshot of the message state version. Any later change to the message makes
		// next() and previous() throw ConcurrentModificationException.
		m_stateVersion = message.getStateVersion();
	}

	/**
	 * Validate that the message state version has not changed.
	 * 
	 * @throws ConcurrentModificationException
	 *             if the state version has changed since the iterator was constructed
	 */
	private void validate()
			throws ConcurrentModificationException {
		if (m_message.getStateVersion() != m_stateVersion) {
			throw new ConcurrentModificationException();
		}
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#hasNext() */
	@Override
	public boolean hasNext() {
		Dispatch d = Dispatch.instance();
		// Off the dispatch thread, when dispatchAll is set, the call is handed to Dispatch with
		// this iterator. Only the dispatch thread reads the indices directly. The same pattern
		// appears in every query method below.
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorHasNext(this);
		}

		// No version check is made here. The answer uses only the size captured at construction.
		return (m_bottomValue < (m_size - 1));
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#next() */
	@Override
	public String next() {
		Dispatch d = Dispatch.instance();
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorNext(this);
		}

		validate();
		if (m_bottomValue >= (m_size - 1)) {
			throw new NoSuchElementException();
		}

		// Advance the indices to the next one.
		int currentIndex = m_bottomValue = m_topValue = ++m_bottomValue;
		String currentName = ((BaseHeader) m_message.getHeader(currentIndex)).getName();
		// Names are matched with headerNamesEqual, not String.equals. Only adjacent headers are
		// grouped, so a name that appears again further down is returned again.
		while ((++currentIndex < m_size) && HeaderFactoryImpl.headerNamesEqual(((BaseHeader) m_message.getHeader(currentIndex)).getName(), currentName)) {
			m_bottomValue = currentIndex;
		}

		// And bump the name offset.
		++m_nameIndex;
		return currentName;
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#hasPrevious() */
	@Override
	public boolean hasPrevious() {
		Dispatch d = Dispatch.instance();
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorHasPrevious(this);
		}

		return !(m_topValue < 0);
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#previous() */
	@Override
	public String previous() {
		Dispatch d = Dispatch.instance();
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorPrevious(this);
		}

		validate();
		if (m_topValue < 0) {
			throw new NoSuchElementException();
		}

		// Extract the index of the header we're returning.
		int currentIndex = m_topValue;
		String currentName = ((BaseHeader) m_message.getHeader(currentIndex)).getName();

		// And advance the scanner pointers.
		m_topValue = m_bottomValue = currentIndex - 1;

		// Find the first header matching for the next iteration.
		if (m_topValue > 0) {
			currentIndex = m_topValue;
			String nextName = ((BaseHeader) m_message.getHeader(currentIndex)).getName();
			while ((--currentIndex >= 0) && HeaderFactoryImpl.headerNamesEqual(((BaseHeader) m_message.getHeader(currentIndex)).getName(), nextName)) {
				m_topValue = currentIndex;
			}
		}
		--m_nameIndex;
		return currentName;
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#nextIndex() */
	@Override
	public int nextIndex() {
		Dispatch d = Dispatch.instance();
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorNextIndex(this);
		}

		// Indices count header names, not headers. In the [Via, Via, To] example, nextIndex() is 1
		// after one next().
		return m_nameIndex + 1;
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#previousIndex() */
	@Override
	public int previousIndex() {
		Dispatch d = Dispatch.instance();
		if (Configuration.dispatchAll() && !d.isDispatchThread()) {
			return d.headerNameIteratorPreviousIndex(this);
		}

		return m_nameIndex;
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#remove() */
	@Override
	public void remove() {
		// This iterator is read-only. remove, set and add always throw.
		throw new UnsupportedOperationException("remove called on name iterator");
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#set(java.lang.Object) */
	@Override
	public void set(String headerName) {
		throw new UnsupportedOperationException("set called on name iterator");
	}

	/* (non-Javadoc)
	 * @see java.util.ListIterator#add(java.lang.Object) */
	@Override
	public void add(String headerName) {
		throw new UnsupportedOperationException("add called on name iterator");
	}
}
