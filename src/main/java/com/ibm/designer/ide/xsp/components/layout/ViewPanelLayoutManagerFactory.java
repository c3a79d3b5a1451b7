/*
 * Supplies the layout factory with three class providers: the view panel one first, then the XF
 * default provider, then the stock default provider.
 */
package com.ibm.designer.ide.xsp.components.layout;

import com.ibm.designer.domino.xsp.layout.XFDefaultLayoutManagerClassProvider;
import com.ibm.etools.xve.renderer.layout.LayoutManagerClassProvider;
import com.ibm.etools.xve.renderer.layout.html.DefaultLayoutManagerClassProvider;
import com.ibm.etools.xve.renderer.layout.html.LayoutManagerFactoryImpl;

public class ViewPanelLayoutManagerFactory extends
		LayoutManagerFactoryImpl {

    /**
     * The array is static, so all factory instances return this one shared array.
     */
    private static LayoutManagerClassProvider[] providers = new LayoutManagerClassProvider[] {
            new ViewPanelLayoutManagerClassProvider(),
            new XFDefaultLayoutManagerClassProvider(),
            new DefaultLayoutManagerClassProvider()
        };
    
	protected LayoutManagerClassProvider[] getLayoutManagerClassProviders() {
		return providers;
	}

}
