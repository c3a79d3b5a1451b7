package com.ibm.xsp.registry.parse;

import com.ibm.xsp.core.CoreLogger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Utility class to make it easier to deal with the DOM.
 * <p>
 * This deals with finding particular elements and/or extracting information from them such as 
 * their text values.
 * </p>
 *
 */
public class ElementUtil {
    
    /**
     * Iterator type for iterating over child elements
     *
     */
    private static class ChildIterator implements Iterator<Element> {
        
        /**
         * While parent is non-null the iteration has not started. After the first next() call,
         * parent is cleared and current holds the element last returned. Once both are null, the
         * iterator is exhausted.
         */
        private Element parent;
        private String name; // optional
        private Element current; // may be null
        
        public ChildIterator(Element parent, String name) {
            this.parent = parent;
            this.name = name;
        }
        
        @Override
        public boolean hasNext() {
            // This looks ahead without moving the iterator, so each call rescans siblings from
            // current. Repeated calls give the same answer but each costs a scan.
            return computeNext(false) != null;
        }

        @Override
        public Element next() {
            Element elem = computeNext(true);
            if(elem==null) {
                throw new NoSuchElementException();
            }
            return elem;
        }
        /**
         * With updateCurrent false this is a pure lookahead; only next() passes true and advances.
         * If the first lookup finds nothing, parent and current both become null and every later
         * call returns null.
         */
        private Element computeNext(boolean updateCurrent) {
            Element next = null;
            if(parent!=null) {
                if(name==null) {
                    next = ElementUtil.getFirstChildElement(parent);
                } else {
                    next = ElementUtil.getFirstChildElement(parent, name);
                }
                if(updateCurrent) {
                    parent = null;
                    current = next;
                }
            } else if(current!=null) {
                if(name==null) {
                    next = ElementUtil.getNextElement(current);
                } else {
                    next = ElementUtil.getNextElement(current, name);
                }
                if(updateCurrent) {
                    current = next;
                }
            }
            return next;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
        
    }
    
    /**
     * An iterator for a sequence of DOM elements.
     */
    public static interface ElementIterator extends Iterator<Element> {
    
        /**
         * Return the next element.
         * <p>
         * Element iterators should implement the next() and nextElement() methods in the same way.
         * </p>
         * 
         * @return the next element in the sequence.
         * @throws NoSuchElementException if there are no more elements.
         */
        public Element nextElement();
    }
    
    /**
     * ElementIterator implementation for iterating over the children of extension elements.
     * <p>
     * It finds the child elements of the given parent which have the extension name
     * and iterates over the child elements of each of those in turn. For example, with
     * the extension name <code>faces-config-extension</code> and XML like follows:
     * </p><pre>
     * &lt;faces-config&gt;
     *    &lt;faces-config-extension&gt;
     *       &lt;namespace-uri&gt;...&lt;/namespace-uri&gt;
     *    &lt;/faces-config-extension&gt;
     *    &lt;faces-config-extension&gt;
     *       &lt;default-prefix&gt;...&lt;/default-prefix&gt;
     *    &lt;/faces-config-extension&gt;
     * &lt;/faces-config&gt;
     * </pre><p>
     * the iteration returns the &lt;namespace-uri&gt; and &lt;default-prefix&gt; elements 
     * individually. Extension elements without child elements are skipped.
     * </p>
     * 
     * @see FacesConfigParserImpl#parse(ConfigWrapper, Element)
     */
    private static class ExtensionElementsIterator implements ElementIterator {

        /**
         * Invariant: _extChild is the element the next call to next() returns, found ahead of
         * time; null means exhausted. _currentExt is the extension element that owns _extChild.
         */
        private final String _extensionName;
        private Element _currentExt; // may be null
        private Element _extChild; // may be null
        
        /**
         * Construct a new iterator.
         * 
         * @param parent the element whose child elements contain the extension elements.
         * @param extensionName tag name of the extension elements e.g. <code>faces-config-extension</code>
         */
        public ExtensionElementsIterator(Element parent, String extensionName) {
            this._extensionName = extensionName;
            // parent must be non-null. The first element is found here so that hasNext() is only a
            // null check.
            this._currentExt = ElementUtil.getFirstChildElement(parent, extensionName); // may be null
            if(this._currentExt!=null) {
                // Iteration happened to start on a valid extension, so get the child of that.
                toFirstExtensionChildElement();
            }
        }
        
        // Having identified an 'extension' element, retrieve the first child of that.
        private void toFirstExtensionChildElement() {
            this._extChild = ElementUtil.getFirstChildElement(this._currentExt);
            if(this._extChild==null) {
                // The current extension had no children, so find the next one with children.
                    toNextExtensionWithChild();
            }
        }

        private void toNextExtensionChildElement() {
            // Children of the current extension are used up first; only then does iteration move
            // on to the next extension element.
            this._extChild = ElementUtil.getNextElement(this._extChild);
            if(this._extChild==null) {
                // Once we've exhausted the child elements of the current extension
                // step to the next extension (if one).
                toNextExtensionWithChild();
            }
        }
        
        /**
         * Extension elements with no child elements are skipped. This exits either with _extChild
         * set on a later extension, or with _currentExt and _extChild both null, which ends the
         * iteration.
         */
        private void toNextExtensionWithChild() {
            while(this._currentExt!=null) {
                this._currentExt = ElementUtil.getNextElement(this._currentExt, this._extensionName);
                if(this._currentExt==null) {
                    return;
                }
                this._extChild = ElementUtil.getFirstChildElement(this._currentExt);
                if(this._extChild!=null) {
                    return;
                }
            }
        }
        
        @Override
        public boolean hasNext() {
            return this._extChild!=null;
        }

        @Override
        public Element next() {
            return nextElement();
        }

        @Override
        public Element nextElement() {
            Element next = this._extChild;
            if(next==null) {
                throw new NoSuchElementException();
            }
            // The iterator advances before returning, so hasNext() already reflects the element
            // after this one.
            toNextExtensionChildElement();
            return next;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
    
    /**
     * Get an iterator that iterates over the children of 'extension' elements of the given type.
     */
    public static ElementIterator getExtension(Element parent, String extensionName) {
        return new ExtensionElementsIterator(parent, extensionName);
    }

    /**
     * As for {@link #getExtension(Element, String)} but which returns an iterable for use instead of an
     * iterator.
     * <p>
     * <strong>NOTE:</strong> elements from iterators returned by the {@link Iterable} are safe to use with
     * for-each because a new iterator is created each time.
     * </p>
     */
    public static Iterable<Element> getExtensions(final Element parent, final String extensionName) {
        // Each iterator() call starts a fresh traversal from parent, so the Iterable can be looped
        // over more than once.
        return new Iterable<Element>() {
            @Override
            public Iterator<Element> iterator() {
                return getExtension(parent, extensionName);
            }
        };
    }

    /**
     * Get the first child element with the given name.
     */
    public static Element getFirstChildElement(Element parent, String localName) {
        Element first = ElementUtil.getFirstChildElement(parent);
        // Matching is on the full tag name, so a prefixed element such as "x:facet" matches only
        // if the prefix is included. localName must be non-null.
        if(first==null || localName.equals(first.getTagName())) {
            return first;
        }
        return ElementUtil.getNextElement(first, localName);
    }

    /**
     * Get the first remaining element from the iterator whose tag name matches the one supplied,
     * or null if there is no such element.
     */
    public static Element getFirstChildElement(ElementIterator iter, String localName) {
        // This consumes the iterator up to and including the match; non-matching elements read on
        // the way cannot be read again.
        while(iter.hasNext()) {
            Element element = iter.nextElement();
            if(element.getTagName().equals(localName)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Get an iterator over the child elements with the given name.
     * <p>
     * <strong>NOTE:</strong> Elements from iterators returned by the {@link Iterable} are
     * safe to use with for-each because a new iterator is created each time.
     * </p>
     */
    public static Iterable<Element> getChildren(final Element parent, final String localName) {
        return new Iterable<Element>() {
            @Override
            public Iterator<Element> iterator() {
                return new ChildIterator(parent, localName);
            }
        };
    }

    /**
     * Get an iterator over the child elements of the given parent element.
     * <p>
     * <strong>NOTE:</strong> Elements from iterators returned by the {@link Iterable} are
     * safe to use with for-each because a new iterator is created each time.
     * </p>
     */
    public static Iterable<Element> getChildren(final Element parent) {
        return new Iterable<Element>() {
            @Override
            public Iterator<Element> iterator() {
                return new ChildIterator(parent, null);
            }
        };
    }

    /**
     * Get the next element after the given one which has a tag name matching the one supplied.
     */
    public static Element getNextElement(Element current, String localName) {
        Element element = current;
        // Only following siblings are searched, never descendants.
        while((element = ElementUtil.getNextElement(element))!=null) {
            if(localName.equals(element.getTagName())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Get the first child element of the given element or null if no such element exists.
     */
    public static Element getFirstChildElement(Element parent) {
        // Only direct children are considered; text, comment and other non-element nodes are
        // skipped. parent must be non-null.
        Node childNode = parent.getFirstChild();
        if(childNode instanceof Element) {
            return (Element)childNode;
        }
        if(childNode==null) {
            return null;
        }
        return ElementUtil.getNextElement(childNode);
        
    }

    /**
     * Get the next element after the given node, or null if there are no more.
     */
    public static Element getNextElement(Node current) {
        Node node = current;
        while((node = node.getNextSibling())!=null) {
            if(node instanceof Element) {
                return (Element)node;
            }
        }
        return null;
    }
    
    /**
     * Get the string value of an element.
     * <p>
     * Element values in a config file are strings optionally contained in CDATA blocks.  
     * </p>
     */
    public static String getValue(Element elem) {
        if(elem==null) {
            return null;
        }
        // Only the first child node is read. A CDATA section is a Text node, so
        // <x><![CDATA[a]]></x> yields "a". An empty element yields null rather than "".
        Node child = elem.getFirstChild();
        if(child==null) {
            return null;
        }
        if(!(child instanceof Text)) {
            // The message is built only when trace is enabled, so the normal path pays nothing for
            // it.
            if(CoreLogger.get().isTraceDebugEnabled()) {
                String msg = new StringBuilder("An element with name ").append(elem.getTagName())
                        .append(" does not contain a Text node as its ").append("first child, so it will be ")
                        .append("ignored. Its first child is the ").append(child.getClass().getName()).append(" ")
                        .append(child).append(".").toString();
                CoreLogger.get().traceDebugp(ElementUtil.class, "getValue", msg, new Object[0]);
            }
            return null;
        }
        // Surrounding whitespace is trimmed, e.g. "  abc\n" becomes "abc".
        return ((Text)child).getData().trim();
    }
    
    /**
     * Find the text value of two likely elements from the given iterator.
     * <p>
     * This iterator finds the elements with the given names and retrieves the text value
     * of those elements. It returns a String[] containing the values found at index 0 and 1, or
     * null if no element with a matching name is present.
     * </p>
     */
    public static String[] extractTwoValues(ElementIterator parent, String childName1, String childName2, String[] reuse) {
        if(reuse==null || reuse.length<2) {
            reuse = new String[2];
        } else {
            Arrays.fill(reuse, 0, 2, null);
        }
        // The loop stops once both slots hold non-null values. An element whose value is null
        // leaves its slot empty, so the scan goes on and a later element of the same name can
        // still fill it. The iterator is consumed up to the point of return.
        while(parent.hasNext()) {
            Element child = parent.nextElement();
            String name = child.getTagName();
            if(name.equals(childName1)) {
                reuse[0] = getValue(child);
                if(reuse[1]!=null) {
                    return reuse;
                }
            }
            if(name.equals(childName2)) {
                reuse[1] = getValue(child);
                if(reuse[0]!=null) {
                    return reuse;
                }
            }
        }
        return reuse;
    }
    
    /**
     * Find the text value of two likely child elements of the given parent.
     * <p>
     * This method is equivalent to calling extractTwoValues(parent, childName1, childName2, null).
     * </p>
     * 
     * @see ElementUtil#extractTwoValues(Element, String, String, String[])
     */
    public static String[] extractTwoValues(Element parent, String childName1, String childName2) {
        return extractTwoValues(parent, childName1, childName2, null);
    }

    /**
     * Find the text value of two likely child elements of the given parent.
     * <p>
     * This method locates the text value of two different element which are expected to have
     * unique names in the parent element. This method is optimised for that case.
     * </p>
     * 
     * <p>
     * This method finds the child elements with the given names and retrieves the text value
     * of those elements. It returns a String[] containing the values found at index 0 and 1, or
     * null if no element with a matching name is present. The supplied array can be reused, the
     * caller should check that any values at index 2 or greater are ignored.
     * </p>
     */
    public static String[] extractTwoValues(Element parent, String childName1, String childName2, String[] reuse) {
        // Only indices 0 and 1 are cleared; any later entries keep whatever the caller left there.
        if(reuse==null || reuse.length<2) {
            reuse = new String[2];
        } else {
            Arrays.fill(reuse, 0, 2, null);
        }
        Element child = ElementUtil.getFirstChildElement(parent);
        while(child!=null) {
            String name = child.getTagName();
            // The two tests are not exclusive: if childName1 equals childName2, one element fills
            // both slots.
            if(name.equals(childName1)) {
                reuse[0] = getValue(child);
                if(reuse[1]!=null) {
                    return reuse;
                }
            }
            if(name.equals(childName2)) {
                reuse[1] = getValue(child);
                if(reuse[0]!=null) {
                    return reuse;
                }
            }
            child = ElementUtil.getNextElement(child);
        }
        return reuse;
    }

    /**
     * Extract the value of the named child text element.
     */
    public static String extractValue(Element parent, String childName) {
        // Only the first child with that tag name is read; later duplicates are ignored.
        Element child = ElementUtil.getFirstChildElement(parent, childName);
        if(child==null) {
            return null;
        }
        return ElementUtil.getValue(child);
    }

    /**
     * Find the string value of three likely child elements of the given parent.
     * <p>
     * This method locates the text value of three different elements which are expected to have
     * unique names in the parent element. This method is optimised for that case.
     * </p>
     * <p>
     * This method finds the child elements with the given names and retrieves the text value
     * of those elements. It returns a String[] containing the values found at index 0, 1 and 2, or
     * null if no element with a matching name is present. The supplied array can be reused, the
     * caller should check that any values at index 3 or greater are ignored.
     * </p>
     */
    public static String[] extractThreeValues(Element parent, String childName1, String childName2, String childName3, String[] reuse) {
        // Only indices 0 to 2 are cleared; any later entries are left as they were.
        if(reuse==null || reuse.length<3) {
            reuse = new String[3];
        } else {
            Arrays.fill(reuse, 0, 3, null);
        }
        // count drops once per matching element, not once per distinct name, so the early return
        // relies on each name appearing at most once. For example, two <a> children and one <b>
        // bring count to zero before <c> is seen.
        int count = 3;
        for(Element child=ElementUtil.getFirstChildElement(parent); child!=null; child=ElementUtil.getNextElement(child)) {
            String name = child.getTagName();
            if(name.equals(childName1)) {
                reuse[0] = getValue(child);
                if(--count==0) {
                    return reuse;
                }
            }
            if(name.equals(childName2)) {
                reuse[1] = getValue(child);
                if(--count==0) {
                    return reuse;
                }
            }
            if(name.equals(childName3)) {
                reuse[2] = getValue(child);
                if(--count==0) {
                    return reuse;
                }
            }
        }
        return reuse;
    }

    /**
     * Extract the values of the child elements of the parent whose names are given.
     */
    public static String[] extractValues(Element parent, String[] childq, String[] reuse) {
        // childq must be non-null; its length sets how many leading slots are cleared and filled.
        int qlength = childq.length;

        // Make sure the reuse has enough space and is cleared.
        if(reuse==null || reuse.length<qlength) {
            reuse = new String[qlength];
        } else {
            Arrays.fill(reuse, 0, qlength, null);
        }
        
        // A null parent or one with no children yields the cleared array, never null.
        if(parent==null || !parent.hasChildNodes()) {
            return reuse;
        }
        
        // Find them answers..
        int count = qlength;
        for(Element child=ElementUtil.getFirstChildElement(parent); child!=null; child=ElementUtil.getNextElement(child)) {
            String name = child.getTagName();
            // Later matching children overwrite earlier values, so when a child name repeats, the
            // last occurrence wins.
            for(int q=0; q<childq.length; q++) {
                if(name.equals(childq[q])) {
                    reuse[q] = getValue(child);
                    if(--count==0) {
                        break;
                    }
                }
            }
        }
        return reuse;
    }

    /**
     * Extract the values of the elements from an iterator whose names are given.
     */
    public static String[] extractValues(ElementIterator parent, String[] childq, String[] reuse) {
        int qlength = childq.length;

        // Make sure the reuse has enough space and is cleared.
        if(reuse==null || reuse.length<qlength) {
            reuse = new String[qlength];
        } else {
            Arrays.fill(reuse, 0, qlength, null);
        }
        
        // A null or already exhausted iterator yields the cleared array.
        if(parent==null || !parent.hasNext()) {
            return reuse;
        }
        
        // Find them answers..
        while(parent.hasNext()) {
            Element child = parent.nextElement();
            String name = child.getTagName();
            for(int q=0; q<childq.length; q++) {
                if(name.equals(childq[q])) {
                    reuse[q] = getValue(child);
                }
            }
        }
        return reuse;
    }

    /**
     * Extract the value of the named child text element.
     */
    public static String extractValue(ElementIterator parent, String childName) {
        // This consumes the iterator up to and including the first match. It returns null if
        // nothing matches or if the match has no text value.
        while(parent.hasNext()) {
            Element element = parent.nextElement();
            if(element.getTagName().equals(childName)) {
                return getValue(element);
            }
        }
        return null;
    }

}
