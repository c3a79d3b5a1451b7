package com.ibm.rtccore.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ThreadSwitcher posts requests to objects to be invoked in the target thread rather
 * than in the calling thread.
 */
public class ThreadSwitcher {
    static final Logger logger = Logger.getLogger(ThreadSwitcher.class.getName());

    private final Object proxy;
    private final Object target;
    private final CommandDispatcher commandDispatcher;

    /**
     * Constructor for ThreadSwitcher
     *
     * @param object - Target object
     * @param interfaces - Interfaces made available in the proxy
     * @param commandDispatcher - CommandDispatcher object
     */
    public ThreadSwitcher(Object object, Class[] interfaces, CommandDispatcher commandDispatcher) {
        this.target = object;
        this.commandDispatcher = commandDispatcher;
        // The proxy is defined in the target's class loader, so the interfaces must be visible to
        // that loader.
        proxy = Proxy.newProxyInstance(object.getClass().getClassLoader(), interfaces, new InvokeHandler());
    }

    /**
     * Accessor method for Proxy property
     *
     * @return Object
     */
    public Object getProxy() {
        return proxy;
    }

    /**
     * This method is used when the proxy receives an invocation
     *
     * @param method - the invoked method
     * @param args - method arguments
     */
    protected void processInvoke(Method method, Object[] args) {
        commandDispatcher.postCommand(new InvokeCommand(target, method, args));
    }

    /**
     * An exception thrown by the target method is logged, and the caller is never told about it.
     */
    protected void invoke(Object target, Method method, Object[] args) {
        try {
            method.invoke(target, args);
        }
        catch(Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    class InvokeHandler implements InvocationHandler {

        /**
         * The call returns at once with null, or zero or false for a primitive return type, and
         * results are never passed back. hashCode, equals and toString are answered by the proxy
         * itself from its identity. The args array is queued by reference, without copying it.
         */
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getDeclaringClass() == Object.class) {
                String name = method.getName();
                if (name.equals("equals")) {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if (name.equals("hashCode")) {
                    return Integer.valueOf(System.identityHashCode(proxy));
                }
                if (name.equals("toString")) {
                    return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                }
            }
            processInvoke(method, args);
            return defaultValue(method.getReturnType());
        }

        private Object defaultValue(Class<?> type) {
            if (type == boolean.class) return Boolean.FALSE;
            if (type == char.class) return Character.valueOf((char) 0);
            if (type == byte.class) return Byte.valueOf((byte) 0);
            if (type == short.class) return Short.valueOf((short) 0);
            if (type == int.class) return Integer.valueOf(0);
            if (type == long.class) return Long.valueOf(0L);
            if (type == float.class) return Float.valueOf(0f);
            if (type == double.class) return Double.valueOf(0d);
            return null;
        }
    }

    class InvokeCommand extends AbstractCommand {
        private final Object object;
        private final Method method;
        private final Object[] parameters;


        /**
         * Constructor for InvokeCommand
         *
         * @param object - Target object
         * @param method - to be invoked
         * @param parameters - method parameters
         */
        public InvokeCommand(Object object, Method method, Object[] parameters) {
            // The method name becomes the command name, which is shown in the dispatcher's log
            // lines.
            super(method.getName());
            this.object = object;
            this.method = method;
            this.parameters = parameters;
        }

        public void process() {
            invoke(object, method, parameters);
        }
    }
}
