/*
 * Runs a designer application end to end over HTTP through PageServer, with Host as a filter that
 * sees every request before the page servlet. For each request Host puts an access list, a
 * read-only data object and a parsed XML element into request attributes. It also wraps the
 * request so that the user named by the query string is the signed-in principal. The test reads
 * rendered spans out of the returned HTML with text(), then posts the form back with the
 * view-state key taken from a page. It checks validation, conversion and a redirect, and relies on
 * PageServer resending the session cookie between calls.
 */
package com.ibm.xsp.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.Principal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import com.ibm.xsp.acl.ACL;
import com.ibm.xsp.acl.ACLEntry;
import com.ibm.xsp.model.DataObject;
import com.ibm.xsp.webapp.PageServer;

public class DesignerFacesControllerTest {

    /**
     * A fresh folder is made for each test and deleted after it, so files written into the
     * application folder never leak into another run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An entry of the page's access list. */
    static ACLEntry entry(String name, int type, int right) {
        // The anonymous entry captures the three arguments, and each getter returns its argument
        // unchanged.
        return new ACLEntry() {
            public String getName() {
                return name;
            }

            public int getTypeInt() {
                return type;
            }

            public int getRightInt() {
                return right;
            }
        };
    }

    /** The container's side: the user named by "as" in the query is signed in; the page gets an access list, an XML document and a data object. */
    static class Host implements Filter {
        /**
         * Nothing is set up or torn down, because doFilter builds all of its state again for each
         * request.
         */
        public void init(FilterConfig config) {
        }

        public void destroy() {
        }

        /**
         * New attributes are made on every call, so nothing set here carries from one request to
         * the next; only the session that PageServer keeps by cookie does.
         */
        public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
            HttpServletRequest http = (HttpServletRequest) req;
            String query = http.getQueryString();
            // Only a query that starts with "as=" names a user, so "as=alice" gives "alice". No
            // query, or a query such as "x=1&as=alice", gives null, and the page then sees no
            // principal.
            String user = query != null && query.startsWith("as=") ? query.substring(3) : null;
            // The everyone entry has right 1 and alice's user entry has right 3, which the test
            // expects to see rendered as "3.0" for alice and as "1.0" when no one is signed in.
            ACLEntry[] entries = {entry("-Default-", ACLEntry.TYPE_EVERYONE, 1), entry("alice", ACLEntry.TYPE_USER, 3)};
            req.setAttribute("acl", new ACL() {
                public int getEntryCount() {
                    return entries.length;
                }

                public ACLEntry getEntry(int index) {
                    return entries[index];
                }
            });
            // Every property reads back as "Re: " plus its name, so a "subject" binding renders
            // "Re: subject". Writes are dropped, and every property reports read-only.
            req.setAttribute("fields", new DataObject() {
                public Class<?> getType(Object property) {
                    return String.class;
                }

                public Object getValue(Object property) {
                    return "Re: " + property;
                }

                public void setValue(Object property, Object value) {
                }

                public boolean isReadOnly(Object property) {
                    return true;
                }
            });
            try {
                // The element is the root "p", with a title child "Profile" and a name child
                // "none". The echo span still shows "none" after the validator refuses a posted
                // name.
                req.setAttribute("doc", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader("<p><title>Profile</title><name>none</name></p>"))).getDocumentElement());
            } catch (Exception e) {
                // A parser failure is rethrown as a ServletException, so the request fails instead
                // of reaching the page without "doc".
                throw new ServletException(e);
            }
            // Only getUserPrincipal is overridden. The lambda is a Principal whose getName returns
            // the captured user.
            chain.doFilter(new HttpServletRequestWrapper(http) {
                public Principal getUserPrincipal() {
                    return user != null ? () -> user : null;
                }
            }, res);
        }
    }

    /** The span of the output text with the id in the form. */
    static String text(String html, String id) {
        // Matches id="form1:ID"> followed by the text up to the next '<', so for
        // id="form1:user">alice< it returns "alice", and null when no such element exists. The id
        // is put into the pattern as is, so it must hold no regex metacharacters.
        Matcher m = Pattern.compile("id=\"form1:" + id + "\">([^<]*)<").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void servesADesignerApplicationWithItsContextScriptsAndBindings() throws Exception {
        File app = tmp.newFolder("app");
        PageServer.write(app, "lib.jss", "function greet(word, who) { return word + ' ' + who; }");
        PageServer.write(app, "labels.properties", "hello=Hello");
        // Closing stops the server and clears the application finder, even when an assertion
        // fails.
        try (PageServer server = new PageServer(app, new Host())) {
            String html = server.request("profile.xsp?as=alice", null);
            // The page itself is the failure message, so an error page is shown in full.
            assertEquals(html, 200, server.status);
            assertEquals("alice", text(html, "user"));
            assertEquals("3.0", text(html, "rights"));
            assertEquals("Hello alice", text(html, "greeting"));
            assertEquals("Profile", text(html, "title"));
            assertEquals("form1:name", text(html, "nameId"));
            // The capture stops at the first '<', so escaped markup is compared with its entities
            // still in place.
            assertEquals("&lt;b&gt;bold&lt;/b&gt;", text(html, "filtered"));
            assertEquals("Re: subject", text(html, "subject"));
            assertEquals("1 v", text(html, "dom"));

            // anonymous: the everyone entry
            html = server.request("profile.xsp", null);
            // Without "as=" there is no principal, so the everyone entry with right 1 applies.
            assertEquals("1.0", text(html, "rights"));

            // the script validator refuses a short name; a good one goes to the document, the locale is converted
            Matcher m = Pattern.compile("name=\"javax.faces.ViewState\" value=\"([^\"]+)\"").matcher(html);
            assertTrue(html, m.find());
            String state = "&javax.faces.ViewState=" + m.group(1);
            // A one-letter name fails the script validator: the message is rendered and the
            // document keeps "none".
            html = server.request("profile.xsp?as=alice", "form1=form1&form1:name=B&form1:lang=fr_CA" + state);
            assertTrue(html, html.contains("Name too short"));
            assertEquals("none", text(html, "echo"));
            // A name of three letters passes and reaches the document, and "fr_CA" is converted to
            // a locale whose country is "CA".
            html = server.request("profile.xsp?as=alice", "form1=form1&form1:name=Bob&form1:lang=fr_CA" + state);
            assertEquals("Bob", text(html, "echo"));
            assertEquals("CA", text(html, "country"));

            // the button's script sends the browser to another page
            server.request("profile.xsp?as=alice", "form1=form1&form1:name=Bob&form1:go=go" + state);
            // PageServer does not follow redirects, so the status and Location seen here are those
            // of the redirect itself.
            assertEquals(302, server.status);
            assertTrue(server.location, server.location.endsWith("/app/hello.xsp"));
        }
    }
}
