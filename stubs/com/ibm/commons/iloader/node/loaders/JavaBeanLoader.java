// Stand-in for the panel toolkit's data-node model: the loader of Java beans. A member is a bean property of text (its
// getter and setter); a bean that has getAttribute/setAttribute(String) holds any other name that way.
package com.ibm.commons.iloader.node.loaders;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

public class JavaBeanLoader implements ILoader {

	/** The loader of beans of the named kind ("" for any). */
	public JavaBeanLoader(String name) {
	}

	public IClassDef loadNativeClass(final Class<?> type) throws NodeException {
		return new IClassDef() {
			public IMember getMember(final String name) {
				return new IAttribute() {
					public String getName() {
						return name;
					}
				};
			}

			public ILoader getLoader() {
				return JavaBeanLoader.this;
			}

			public Object newInstance(Object parent) throws NodeException {
				try {
					return type.getConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new NodeException(e, type.getName());
				}
			}
		};
	}

	public IClassDef getClassOf(Object object) throws NodeException {
		return loadNativeClass(object.getClass());
	}

	private static Method method(Object bean, String name, Class<?>... params) {
		try {
			return bean.getClass().getMethod(name, params);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static String property(String prefix, String name) {
		return prefix + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static Object invoke(Method m, Object bean, Object... args) throws NodeException {
		try {
			return m.invoke(bean, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new NodeException(e, m.getName());
		}
	}

	public String getValue(Object bean, IAttribute attribute) throws NodeException {
		Method getter = method(bean, property("get", attribute.getName()));
		if (getter != null && getter.getReturnType() != String.class) getter = null;
		Object v = getter != null ? invoke(getter, bean) : method(bean, "getAttribute", String.class) != null
				? invoke(method(bean, "getAttribute", String.class), bean, attribute.getName()) : null;
		return v == null ? null : v.toString();
	}

	public void setValue(Object bean, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException {
		Method setter = method(bean, property("set", attribute.getName()), String.class);
		if (setter != null) {
			invoke(setter, bean, value);
		} else if (method(bean, "setAttribute", String.class, String.class) != null) {
			invoke(method(bean, "setAttribute", String.class, String.class), bean, attribute.getName(), value);
		} else {
			throw new NodeException(null, "No property " + attribute.getName()); //$NON-NLS-1$
		}
	}

	/** A bean's member holds no list of objects. */
	public com.ibm.commons.iloader.node.IObjectCollection getObjectCollection(Object bean, com.ibm.commons.iloader.node.ICollection member) {
		return null;
	}

	/** A bean's member holds no complex value. */
	public Object getObject(Object bean, IAttribute attribute) {
		return null;
	}
}
