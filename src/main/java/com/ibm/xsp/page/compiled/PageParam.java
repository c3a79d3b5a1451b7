/*
 * The fixed parameters a compiled page is initialized with: its name, locale, render kit id,
 * custom control flag and error handler.
 */
package com.ibm.xsp.page.compiled;

import java.util.Locale;

/**
 * What a compiled page is loaded for: its name, the locale and render kit of the view, whether
 * it is a custom control, and its error handler.
 */
public class PageParam {

    private final String _pageName;
    private final Locale _locale;
    private final String _renderKitId;
    private final boolean _customControl;
    /**
     * CompiledPageDriver passes null here, so getErrorHandler can return null.
     */
    private final PageErrorHandler _errorHandler;

    /**
     * Values are stored as given; none is checked for null.
     */
    public PageParam(String pageName, Locale locale, String renderKitId, boolean customControl, PageErrorHandler errorHandler) {
        this._pageName = pageName;
        this._locale = locale;
        this._renderKitId = renderKitId;
        this._customControl = customControl;
        this._errorHandler = errorHandler;
    }

    public String getPageName() {
        return _pageName;
    }

    public Locale getLocale() {
        return _locale;
    }

    public String getRenderKitId() {
        return _renderKitId;
    }

    public boolean isCustomControl() {
        return _customControl;
    }

    public PageErrorHandler getErrorHandler() {
        return _errorHandler;
    }
}
