/*
 * Carries the state of one file's parse between parser calls: the project and path are fixed, the
 * namespace may change until the fragment exists, and the fragment is made lazily by
 * getRequiredFragment. The render kit methods look kit fragments up in that fragment and do
 * nothing when it, or the kit, is not there yet, so addRenderKitDetails must come before aliases,
 * base ids or renderers for a kit.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.registry.FacesProject;
import com.ibm.xsp.registry.FacesRenderKitFragment;
import com.ibm.xsp.registry.FacesRenderKitFragmentImpl;
import com.ibm.xsp.registry.LibraryFragmentImpl;

/**
 * One config file being parsed: its project, path and namespace, and the library fragment made
 * for it once the namespace is known.
 */
public class ConfigWrapper {

    private final FacesProject _project;
    private final String _filePath;
    /**
     * Starts as the default namespace, and is not final because getRequiredFragment may replace it
     * before the fragment exists.
     */
    private String _namespaceUri;
    /**
     * Null until the first successful getRequiredFragment, and never changed after that.
     */
    private LibraryFragmentImpl _fragment;

    public ConfigWrapper(FacesProject project, String filePath, String namespaceUri) {
        this._project = project;
        this._filePath = filePath;
        this._namespaceUri = namespaceUri;
    }

    public FacesProject getProject() {
        return _project;
    }

    public String getFilePath() {
        return _filePath;
    }

    public String getNamespaceUri() {
        return _namespaceUri;
    }

    /** The fragment of the file, or null while no namespace is known. */
    public LibraryFragmentImpl getFragment() {
        return _fragment;
    }

    /**
     * The fragment of the file, made on first call; a namespace given here replaces the file's
     * default one.
     */
    public LibraryFragmentImpl getRequiredFragment(String namespaceUri, String defaultPrefix, ConfigParserHandler handler) {
        if (_fragment == null) {
            // Once the fragment exists both arguments are ignored, so the first successful call
            // decides the namespace and the prefix; a first call of (null, null) with a default
            // namespace set makes a fragment with a null prefix.
            if (namespaceUri != null) {
                _namespaceUri = namespaceUri;
            }
            // With no namespace known, nothing is made, so the handler is called again on every
            // such call.
            if (_namespaceUri == null) {
                handler.handle();
                return null;
            }
            _fragment = new LibraryFragmentImpl(_namespaceUri, defaultPrefix, _project, _filePath);
        }
        return _fragment;
    }

    /** Makes sure the file has a fragment for the render kit. */
    public void addRenderKitDetails(String renderKitId, ConfigParserHandler handler) {
        LibraryFragmentImpl frag = getRequiredFragment(null, null, handler);
        // A repeated kit id keeps the existing kit fragment, so several render-kit elements with
        // one id in a file share a single fragment.
        if (frag != null && frag.getRenderKitFragment(renderKitId) == null) {
            frag.register(new FacesRenderKitFragmentImpl(frag, renderKitId));
        }
    }

    public FacesRenderKitFragmentImpl getRenderKitFragment(String renderKitId) {
        if (_fragment == null) {
            return null;
        }
        FacesRenderKitFragment kit = _fragment.getRenderKitFragment(renderKitId);
        // Kits are registered by addRenderKitDetails as FacesRenderKitFragmentImpl, which this
        // cast relies on.
        return (FacesRenderKitFragmentImpl) kit;
    }

    public void addRenderKitAlias(String renderKitId, String alias) {
        // Does nothing when the kit is not yet known; addBaseRenderKitId below behaves the same
        // way.
        FacesRenderKitFragmentImpl kit = getRenderKitFragment(renderKitId);
        if (kit != null) {
            kit.registerRenderKitAlias(alias);
        }
    }

    public void addBaseRenderKitId(String renderKitId, String baseRenderKitId) {
        FacesRenderKitFragmentImpl kit = getRenderKitFragment(renderKitId);
        if (kit != null) {
            kit.setBaseRenderKitId(baseRenderKitId);
        }
    }
}
