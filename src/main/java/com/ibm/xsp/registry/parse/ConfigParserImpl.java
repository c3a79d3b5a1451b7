/*
 * Turns the DOM elements of one config file into registry objects. parse wraps the file in a
 * ConfigWrapper and hands the root to a FacesConfigParserImpl built around this object, and
 * render-kit and facet elements go to parsers built the same way. Each create method reads child
 * values through ElementUtil, loads the named classes through the FacesClassLoader, builds the
 * definition with its properties and facets, and registers it in the file's fragment last. An
 * incomplete definition or renderer is dropped, with a warning where logged and a handle() call.
 */
package com.ibm.xsp.registry.parse;

import com.ibm.xsp.core.CoreLogger;
import com.ibm.xsp.library.FacesClassLoader;
import com.ibm.xsp.registry.AbstractFacesDefinition;
import com.ibm.xsp.registry.CollectionPropertyImpl;
import com.ibm.xsp.registry.ComplexDefinitionImpl;
import com.ibm.xsp.registry.ComponentDefinitionImpl;
import com.ibm.xsp.registry.ConverterDefinitionImpl;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesFacet;
import com.ibm.xsp.registry.FacesLibraryFragment;
import com.ibm.xsp.registry.FacesProject;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRenderKitFragmentImpl;
import com.ibm.xsp.registry.GroupDefinitionImpl;
import com.ibm.xsp.registry.LibraryFragmentImpl;
import com.ibm.xsp.registry.MethodBindingPropertyImpl;
import com.ibm.xsp.registry.RendererDefinitionImpl;
import com.ibm.xsp.registry.SimplePropertyImpl;
import com.ibm.xsp.registry.ValidatorDefinitionImpl;
import com.ibm.xsp.registry.ref.ComplexDefinitionRef;
import com.ibm.xsp.registry.ref.ComponentDefinitionRef;
import com.ibm.xsp.registry.ref.GroupDefinitionRef;

import org.w3c.dom.Element;

/**
 * Reads xsp-config (faces-config) documents into a project of the registry: definitions of
 * components, composite components, complex types, converters, validators and groups with
 * their properties and facets, and render kits with their renderers.
 */
public class ConfigParserImpl {

    /**
     * Used when no handler is given, so _handler is never null and every problem path can call
     * handle() without a check.
     */
    private static final ConfigParserHandler LOG_ONLY = new ConfigParserHandler() {
        public void handle() {
            // problems are logged where they are found
        }
    };

    /**
     * Resolves every class a file names, apart from primitive names, which loadClass maps itself.
     */
    private final FacesClassLoader _loader;
    private final ConfigParserHandler _handler;

    public ConfigParserImpl(FacesClassLoader loader, ConfigParserHandler handler) {
        this._loader = loader;
        this._handler = handler != null ? handler : LOG_ONLY;
    }

    /**
     * The handler in use: the one given, or LOG_ONLY when the constructor got null.
     */
    public ConfigParserHandler getProblemHandler() {
        return _handler;
    }

    /** Parses the document of one config file into the project; gives its fragment, or null. */
    public FacesLibraryFragment parse(FacesProject project, String filePath, String defaultNamespaceUri, Element root) {
        // The wrapper starts with the default namespace; a namespace read later from the file can
        // replace it until the fragment is made (see ConfigWrapper.getRequiredFragment).
        ConfigWrapper wrapper = new ConfigWrapper(project, filePath, defaultNamespaceUri);
        return new FacesConfigParserImpl(this).parse(wrapper, root);
    }

    public void createRenderKitFragment(ConfigWrapper wrapper, Element root) {
        // A new RenderKitParserImpl is made for each render-kit element.
        new RenderKitParserImpl(this).parse(wrapper, root);
    }

    public void createRenderer(String renderKitId, ConfigWrapper wrapper, Element element) {
        // Null until the kit fragment exists (ConfigWrapper.addRenderKitDetails), and also while
        // the file has no fragment at all.
        FacesRenderKitFragmentImpl kit = wrapper.getRenderKitFragment(renderKitId);
        // v[0], v[1] and v[2] are read as renderer type, renderer class and component family,
        // matching the checks below.
        String[] v = ElementUtil.extractThreeValues(element, "renderer-type", "renderer-class", "component-family", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // The class is loaded even when kit is null, so a class name that cannot be loaded is
        // still warned about.
        Class<?> cls = loadClass(v[1], wrapper);
        // Type and class are required, while the family may be null; any failure gives one
        // handle() call and nothing is registered.
        if (kit == null || v[0] == null || cls == null) {
            _handler.handle();
            return;
        }
        RendererDefinitionImpl renderer = new RendererDefinitionImpl(kit, v[0], cls, v[2]);
        // Facets are added before the renderer is registered, so it enters the kit complete.
        addFacets(renderer, wrapper, element);
        kit.register(renderer);
    }

    public void createDefinition(ConfigWrapper wrapper, Element element, String tagName) {
        // Passing no namespace keeps whatever is already known; when none is known the wrapper has
        // already called handle(), and nothing more is reported here.
        LibraryFragmentImpl frag = wrapper.getRequiredFragment(null, null, _handler);
        if (frag == null) {
            return;
        }
        AbstractFacesDefinition def = null;
        // Each branch leaves def null when a required value or class is missing, and all such
        // cases meet the single logInvalid below.
        if ("component".equals(tagName)) { //$NON-NLS-1$
            def = createComponent(wrapper, frag, element);
        } else if ("composite-component".equals(tagName)) { //$NON-NLS-1$
            // Type and composite name are required, while the composite file may be null.
            String[] v = ElementUtil.extractThreeValues(element, "component-type", "composite-name", "composite-file", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (v[0] != null && v[1] != null) {
                def = createComposite(frag, v[0], v[1], v[2]);
            }
        } else if ("complex-type".equals(tagName)) { //$NON-NLS-1$
            String[] v = ElementUtil.extractTwoValues(element, "complex-id", "complex-class"); //$NON-NLS-1$ //$NON-NLS-2$
            // The complex id and class are required; tag-name and base-complex-id come from the
            // complex-extension child and may be absent.
            Class<?> cls = loadClass(v[1], wrapper);
            if (v[0] != null && cls != null) {
                ComplexDefinitionImpl complex = new ComplexDefinitionImpl(frag, v[0], cls, extension(element, "complex-extension", "tag-name")); //$NON-NLS-1$ //$NON-NLS-2$
                String base = extension(element, "complex-extension", "base-complex-id"); //$NON-NLS-1$ //$NON-NLS-2$
                if (base != null) {
                    // The base is stored as a ComplexDefinitionRef holding only the fragment and
                    // the id, not as a definition.
                    complex.setBaseComplexType(new ComplexDefinitionRef(frag, base));
                }
                def = complex;
            }
        } else if ("converter".equals(tagName)) { //$NON-NLS-1$
            String[] v = ElementUtil.extractTwoValues(element, "converter-id", "converter-class"); //$NON-NLS-1$ //$NON-NLS-2$
            Class<?> cls = loadClass(v[1], wrapper);
            if (v[0] != null && cls != null) {
                def = new ConverterDefinitionImpl(frag, v[0], cls, extension(element, "converter-extension", "tag-name")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if ("validator".equals(tagName)) { //$NON-NLS-1$
            String[] v = ElementUtil.extractTwoValues(element, "validator-id", "validator-class"); //$NON-NLS-1$ //$NON-NLS-2$
            Class<?> cls = loadClass(v[1], wrapper);
            if (v[0] != null && cls != null) {
                def = new ValidatorDefinitionImpl(frag, v[0], cls, extension(element, "validator-extension", "tag-name")); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if ("group".equals(tagName)) { //$NON-NLS-1$
            // A group needs only its group-type; no class is loaded for it.
            String id = ElementUtil.extractValue(element, "group-type"); //$NON-NLS-1$
            if (id != null) {
                def = new GroupDefinitionImpl(frag, id);
            }
        }
        // Unknown tag names end here too, since no branch sets def.
        if (def == null) {
            logInvalid(wrapper, tagName);
            return;
        }
        // Every child whose tag ends in -extension is read, whatever its kind, so
        // component-extension and complex-extension alike supply group refs, since and
        // default-property; values found are set in document order.
        for (Element ext : ElementUtil.getChildren(element)) {
            if (ext.getTagName().endsWith("-extension")) { //$NON-NLS-1$
                for (Element ref : ElementUtil.getChildren(ext, "group-type-ref")) { //$NON-NLS-1$
                    // Each group-type-ref becomes a GroupDefinitionRef built from its text and
                    // this fragment.
                    def.addGroupDefinitionRef(new GroupDefinitionRef(frag, ElementUtil.getValue(ref)));
                }
                String since = ElementUtil.extractValue(ext, "since"); //$NON-NLS-1$
                if (since != null) {
                    def.setSince(since);
                }
                String dflt = ElementUtil.extractValue(ext, "default-property"); //$NON-NLS-1$
                if (dflt != null) {
                    def.setDefaultProperty(dflt);
                }
            }
        }
        // Only direct property children are read; a property that fails is skipped alone, after
        // its own handle() call, and the definition is still registered.
        for (Element prop : ElementUtil.getChildren(element, "property")) { //$NON-NLS-1$
            FacesProperty p = createProperty(wrapper, frag, prop);
            if (p != null) {
                def.register(p);
            }
        }
        // Registration is the last step, so the fragment receives the definition only once it is
        // fully built.
        frag.register(def);
    }

    /**
     * The composite definition names the composite component class of the runtime; it is looked
     * up by name so that the registry can be read where the page components are not loaded (the
     * designer).
     */
    private AbstractFacesDefinition createComposite(FacesLibraryFragment frag, String type, String tagName, String file) {
        // Any failure, from a class that cannot be found to an error in the constructor, gives
        // null, which the caller reports through logInvalid.
        try {
            Class<?> c = Class.forName("com.ibm.xsp.registry.CompositeComponentDefinitionImpl"); //$NON-NLS-1$
            // The constructor is picked by its four parameter types; the arguments are the
            // fragment, the component type, the composite name and the composite file, in that
            // order.
            return (AbstractFacesDefinition) c.getConstructor(FacesLibraryFragment.class, String.class, String.class, String.class)
                .newInstance(frag, type, tagName, file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when the type or class is missing, which createDefinition then reports.
     */
    private ComponentDefinitionImpl createComponent(ConfigWrapper wrapper, FacesLibraryFragment frag, Element element) {
        String[] v = ElementUtil.extractTwoValues(element, "component-type", "component-class"); //$NON-NLS-1$ //$NON-NLS-2$
        Class<?> cls = loadClass(v[1], wrapper);
        if (v[0] == null || cls == null) {
            return null;
        }
        // This constructor takes the class before the type, while the complex, converter and
        // validator constructors take the id first.
        ComponentDefinitionImpl comp = new ComponentDefinitionImpl(frag, cls, v[0], extension(element, "component-extension", "tag-name")); //$NON-NLS-1$ //$NON-NLS-2$
        // Family, renderer type and base type are optional and are set only when present.
        String family = extension(element, "component-extension", "component-family"); //$NON-NLS-1$ //$NON-NLS-2$
        if (family != null) {
            comp.setComponentFamily(family);
        }
        String rendererType = extension(element, "component-extension", "renderer-type"); //$NON-NLS-1$ //$NON-NLS-2$
        if (rendererType != null) {
            comp.setRendererType(rendererType);
        }
        String base = extension(element, "component-extension", "base-component-type"); //$NON-NLS-1$ //$NON-NLS-2$
        if (base != null) {
            comp.setBaseComponentType(new ComponentDefinitionRef(frag, base));
        }
        // Facets are parsed with the component as owner, and a facet the FacetParserImpl gives
        // back as null is skipped.
        for (Element facet : ElementUtil.getChildren(element, "facet")) { //$NON-NLS-1$
            FacesFacet f = new FacetParserImpl(this).parse(comp, wrapper, facet);
            if (f != null) {
                comp.registerFacet(f);
            }
        }
        return comp;
    }

    private void addFacets(RendererDefinitionImpl renderer, ConfigWrapper wrapper, Element element) {
        for (Element facet : ElementUtil.getChildren(element, "facet")) { //$NON-NLS-1$
            // Renderer facets are handled the same way as component facets, with the renderer as
            // owner.
            FacesFacet f = new FacetParserImpl(this).parse(renderer, wrapper, facet);
            if (f != null) {
                renderer.registerFacet(f);
            }
        }
    }

    /**
     * A property: simple, a collection of items (property-extension/collection-property), or a
     * method binding (property-extension/method-binding-property).
     */
    private FacesProperty createProperty(ConfigWrapper wrapper, FacesLibraryFragment frag, Element element) {
        // The name is required; without a property-class the property's class is String.
        String[] v = ElementUtil.extractTwoValues(element, "property-name", "property-class"); //$NON-NLS-1$ //$NON-NLS-2$
        if (v[0] == null) {
            _handler.handle();
            return null;
        }
        // Only the exact text true counts as true; any other value is false.
        boolean required = "true".equals(extension(element, "property-extension", "required")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // A method binding property is decided before any class is loaded, so its property-class
        // is never read and cannot fail it.
        if ("true".equals(extension(element, "property-extension", "method-binding-property"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            MethodBindingPropertyImpl mb = new MethodBindingPropertyImpl(frag, v[0]);
            mb.setRequired(required);
            return mb;
        }
        // A named class that cannot be loaded fails the property, unlike a missing name, which
        // gives String.
        Class<?> cls = v[1] != null ? loadClass(v[1], wrapper) : String.class;
        if (cls == null) {
            _handler.handle();
            return null;
        }
        // A collection property wraps an item property of the same name, whose class defaults to
        // Object when property-item-class is absent.
        if ("true".equals(extension(element, "property-extension", "collection-property"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            String itemClassName = extension(element, "property-extension", "property-item-class"); //$NON-NLS-1$ //$NON-NLS-2$
            Class<?> itemClass = itemClassName != null ? loadClass(itemClassName, wrapper) : Object.class;
            if (itemClass == null) {
                _handler.handle();
                return null;
            }
            SimplePropertyImpl item = new SimplePropertyImpl(frag, v[0], itemClass);
            // The collection is built from the container class and the item; no fragment is passed
            // to it.
            CollectionPropertyImpl coll = new CollectionPropertyImpl(v[0], cls, item);
            coll.setRequired(required);
            return coll;
        }
        SimplePropertyImpl prop = new SimplePropertyImpl(frag, v[0], cls);
        prop.setRequired(required);
        String since = extension(element, "property-extension", "since"); //$NON-NLS-1$ //$NON-NLS-2$
        if (since != null) {
            prop.setSince(since);
        }
        return prop;
    }

    /**
     * Reads the value of childName under the extensionName child of element, e.g. tag-name under
     * component-extension.
     */
    private static String extension(Element element, String extensionName, String childName) {
        return ElementUtil.extractValue(ElementUtil.getExtension(element, extensionName), childName);
    }

    /**
     * A null name gives null with no warning; names are trimmed first, so " int " maps to
     * int.class.
     */
    private Class<?> loadClass(String name, ConfigWrapper wrapper) {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        // Primitive names cannot be loaded through a class loader, so they are mapped here.
        switch (n) {
        case "boolean": return boolean.class; //$NON-NLS-1$
        case "byte": return byte.class; //$NON-NLS-1$
        case "char": return char.class; //$NON-NLS-1$
        case "double": return double.class; //$NON-NLS-1$
        case "float": return float.class; //$NON-NLS-1$
        case "int": return int.class; //$NON-NLS-1$
        case "long": return long.class; //$NON-NLS-1$
        case "short": return short.class; //$NON-NLS-1$
        default:
        }
        try {
            // Array names recurse on the element name and build an empty array to get its class:
            // int[][] leads to int[], then int, giving int.class, then int[].class, then
            // int[][].class.
            if (n.endsWith("[]")) { //$NON-NLS-1$
                return java.lang.reflect.Array.newInstance(loadClass(n.substring(0, n.length() - 2), wrapper), 0).getClass();
            }
            // Other names go to the FacesClassLoader; an array whose element class gives null also
            // ends in the catch, because making an array of a null class throws.
            return _loader.loadClass(n);
        } catch (Exception e) {
            // The warning carries the trimmed name and the file path, and is built only when warn
            // level is on.
            if (CoreLogger.get().isWarnEnabled()) {
                CoreLogger.get().warnp(this, "loadClass", "The class {0} named in the file {1} cannot be loaded.", n, wrapper.getFilePath()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return null;
        }
    }

    /**
     * Logs and then calls handle(), so every definition dropped in createDefinition for a missing
     * value or class gives one handle() call from here.
     */
    private void logInvalid(ConfigWrapper wrapper, String tagName) {
        if (CoreLogger.get().isWarnEnabled()) {
            CoreLogger.get().warnp(this, "createDefinition", "An incomplete {0} definition in the file {1} is ignored.", tagName, wrapper.getFilePath()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        _handler.handle();
    }
}
