// Stand-in for the visual editor renderer's layouts: the layout of a figure, from the first of its providers that
// names a class for it.
package com.ibm.etools.xve.renderer.layout.html;

import org.eclipse.draw2d.LayoutManager;

import com.ibm.etools.xve.renderer.figures.IElementFigure;
import com.ibm.etools.xve.renderer.layout.LayoutManagerClassProvider;

public class LayoutManagerFactoryImpl {
	protected LayoutManagerClassProvider[] getLayoutManagerClassProviders() {
		return new LayoutManagerClassProvider[] { new DefaultLayoutManagerClassProvider() };
	}

	public LayoutManager createLayoutManager(IElementFigure figure) {
		for (LayoutManagerClassProvider p : getLayoutManagerClassProviders()) {
			Class c = p.getLayoutManagerClass(figure);
			if (c == null) continue;
			try {
				return (LayoutManager) c.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
