/*
 * Gives unit tests a minimal FacesContext: building one makes it the current instance, `install`
 * returns it, and `clear` removes it again. Value bindings from its Application read and write
 * entries of the caller's map, keyed by the exact expression text. The external context is built
 * on proxies of ServletContext, HttpServletRequest and HttpServletResponse whose every method
 * returns null. Every other Application member is a stub that returns null or ignores its
 * argument.
 */
package com.garlevel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.faces.application.Application;
import javax.faces.application.NavigationHandler;
import javax.faces.application.StateManager;
import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.MethodBinding;
import javax.faces.el.PropertyResolver;
import javax.faces.el.ValueBinding;
import javax.faces.el.VariableResolver;
import javax.faces.event.ActionListener;
import javax.faces.validator.Validator;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.myfaces.context.FacesContextWrapper;
import org.apache.myfaces.context.servlet.ServletExternalContextImpl;

/** Smallest current FacesContext for unit tests: an expression ("#{wfsession}") resolves to beans.get(expression); request and servlet objects are empty proxies. */
public final class TestFaces extends FacesContextWrapper {

    /**
     * The caller's map, held by reference, so values that code under test sets through a binding
     * are visible to the test afterwards.
     */
    private final Map beans;
    private final ExternalContext externalContext = new ServletExternalContextImpl((ServletContext) proxy(ServletContext.class),
            (HttpServletRequest) proxy(HttpServletRequest.class), (HttpServletResponse) proxy(HttpServletResponse.class));
    /**
     * App reads `beans` only when a binding is used, so it does not matter that this field is
     * initialised before the constructor assigns `beans`.
     */
    private final Application application = new App();

    private TestFaces(Map beans) {
        // Wraps no real context; the members this class needs are overridden below.
        super(null);
        this.beans = beans;
        // Puts this object in JSF's per-thread current-instance slot, so
        // FacesContext.getCurrentInstance() on the same thread returns it until `clear` is called.
        setCurrentInstance(this);
    }

    public static FacesContext install(Map beans) {
        return new TestFaces(beans);
    }

    /**
     * Empties the current-instance slot so a context from one test is not seen by a later test on
     * the same thread.
     */
    public static void clear() {
        setCurrentInstance(null);
    }

    public ExternalContext getExternalContext() {
        return externalContext;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * A no-op, so a call from code under test is not handed to the null wrapped context.
     */
    public void responseComplete() {
    }

    private static Object proxy(Class type) {
        // Returns null for every call; a proxied method with a primitive return type therefore
        // throws NullPointerException when called.
        InvocationHandler none = (p, method, args) -> null;
        return Proxy.newProxyInstance(TestFaces.class.getClassLoader(), new Class[] {type}, none);
    }

    private class App extends Application {
        /**
         * The expression is not parsed: "#{wfsession}" looks up the key "#{wfsession}" as it
         * stands, and a binding for "#{wfsession.id}" uses that whole string as its key.
         */
        public ValueBinding createValueBinding(final String ref) {
            return new ValueBinding() {
                public Object getValue(FacesContext context) { return beans.get(ref); }
                // Writes into the shared map, so a later getValue with the same expression returns
                // this value.
                public void setValue(FacesContext context, Object value) { beans.put(ref, value); }
                public boolean isReadOnly(FacesContext context) { return false; }
                public Class getType(FacesContext context) { return Object.class; }
            };
        }
        public ActionListener getActionListener() { return null; }
        public void setActionListener(ActionListener l) { }
        public Locale getDefaultLocale() { return null; }
        public void setDefaultLocale(Locale l) { }
        public String getDefaultRenderKitId() { return null; }
        public void setDefaultRenderKitId(String s) { }
        public String getMessageBundle() { return null; }
        public void setMessageBundle(String s) { }
        public NavigationHandler getNavigationHandler() { return null; }
        public void setNavigationHandler(NavigationHandler h) { }
        public PropertyResolver getPropertyResolver() { return null; }
        public void setPropertyResolver(PropertyResolver r) { }
        public VariableResolver getVariableResolver() { return null; }
        public void setVariableResolver(VariableResolver r) { }
        public ViewHandler getViewHandler() { return null; }
        public void setViewHandler(ViewHandler h) { }
        public StateManager getStateManager() { return null; }
        public void setStateManager(StateManager m) { }
        public void addComponent(String t, String c) { }
        public UIComponent createComponent(String t) { return null; }
        public UIComponent createComponent(ValueBinding b, FacesContext c, String t) { return null; }
        public Iterator getComponentTypes() { return null; }
        public void addConverter(String i, String c) { }
        public void addConverter(Class t, String c) { }
        public Converter createConverter(String i) { return null; }
        public Converter createConverter(Class t) { return null; }
        public Iterator getConverterIds() { return null; }
        public Iterator getConverterTypes() { return null; }
        public MethodBinding createMethodBinding(String r, Class[] p) { return null; }
        public Iterator getSupportedLocales() { return null; }
        public void setSupportedLocales(Collection l) { }
        public void addValidator(String i, String c) { }
        public Validator createValidator(String i) { return null; }
        public Iterator getValidatorIds() { return null; }
    }
}
