/*
 * Checks that ScriptingEditorSite answers for the page editor's site it wraps. Dynamic proxies
 * stand for the page editor's site, its action bar contributor and a selection provider. The site
 * proxy answers for id, plug-in id and contributor, and records the argument of every
 * setSelectionProvider call. The test then checks what the wrapper reports before and after
 * disposeSite, and what it passed on to the page editor's site.
 */
package com.ibm.commons.script.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorSite;
import org.junit.Test;

/**
 * A script editor embedded in the page editor gets this site: it answers for the page editor's own site, and when the
 * panel holding the script editor goes, the page editor's site no longer serves the script editor's selection.
 */
public class ScriptingEditorSiteTest {

	@Test
	public void embeddedEditorWorksThroughThePageEditorsSite() {
		// Every call on this proxy returns null; only its identity is checked, with assertSame.
		IEditorActionBarContributor contributor = (IEditorActionBarContributor) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEditorActionBarContributor.class }, (p, m, a) -> null);
		List<Object> providersSet = new ArrayList<Object>();
		IEditorSite pageEditorSite = (IEditorSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorSite.class },
				(p, m, a) -> {
					switch (m.getName()) {
					case "getId": return "page.editor";
					case "getPluginId": return "com.ibm.designer.domino.xsp.editor";
					case "getActionBarContributor": return contributor;
					case "setSelectionProvider": providersSet.add(a[0]); return null;
					default: return null;
					}
				});
		ScriptingEditorSite site = new ScriptingEditorSite(pageEditorSite);
		assertEquals("page.editor", site.getId());
		assertEquals("com.ibm.designer.domino.xsp.editor", site.getPluginId());
		assertSame(contributor, site.getActionBarContributor());
		ISelectionProvider scriptSelection = (ISelectionProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ISelectionProvider.class }, (p, m, a) -> null);
		site.setSelectionProvider(scriptSelection);
		assertSame(scriptSelection, site.getSelectionProvider());

		site.disposeSite();
		// After dispose there is exactly one recorded call, and its argument is null. So setting
		// the script provider on the wrapper did not pass it to the page editor's site, and
		// disposeSite cleared that site's provider.
		assertEquals(1, providersSet.size());
		assertNull(providersSet.get(0));
		assertNull(site.getSelectionProvider());
	}
}
