/*
 * Builds a form, index 1 under root 0, whose children 2 to 15 each show one service of the
 * runtime, mostly through the helper text, which makes an output text with an id and an
 * Object-typed binding. The bindings mix plain EL, "javascript:" scripts, "xpath:" paths into
 * "doc" and "id:" lookups. The inputs name and lang write their values back, name through a script
 * validator and lang through a locale converter, and the texts echo and country read those values
 * again.
 */
package xsp;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandButton;
import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlInputText;
import javax.faces.component.html.HtmlMessages;
import javax.faces.component.html.HtmlOutputText;
import javax.faces.context.FacesContext;

import com.ibm.xsp.component.UIViewRootEx;
import com.ibm.xsp.converter.ConverterImpl;
import com.ibm.xsp.page.compiled.AbstractCompiledPage;
import com.ibm.xsp.page.compiled.NoSuchComponentException;
import com.ibm.xsp.page.compiled.PageExpressionEvaluator;
import com.ibm.xsp.validator.ValidatorMethodBinding;

/**
 * The compiled form of "/profile.xsp" of a designer application: the current user, the user's
 * rights over the request's ACL, a greeting from the script library "lib" with a word of the bundle "labels", and a form editing
 * the XML document "doc" (through "xpath:" bindings) and a locale; the client id of the name field; HTML
 * filtered by the context; the field "subject" of the data object "fields";
 * a script calling the document's element methods; a button that goes to the page "/hello.xsp".
 */
public class Profile extends AbstractCompiledPage {

    public Profile() {
        // Entry 1 lists 2 to 15, so every later component is a direct child of the form, in that
        // order, and none of them has children.
        super(0, new ComponentInfo[] {new ComponentInfo(false, new int[] {1}), new ComponentInfo(false, new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15}),
            ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL,
            ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL,
            ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL, ComponentInfo.EMPTY_NORMAL});
    }

    private static HtmlOutputText text(PageExpressionEvaluator evaluator, String id, String expr) {
        HtmlOutputText text = new HtmlOutputText();
        text.setId(id);
        evaluator.setValue(text, "value", evaluator.createValueBinding(text, expr, id, Object.class), false, true);
        return text;
    }

    public UIComponent createComponent(int index, FacesContext context, UIComponent parent, PageExpressionEvaluator evaluator) throws NoSuchComponentException {
        switch (index) {
            case 0:
                UIViewRootEx root = new UIViewRootEx();
                initViewRoot(root);
                return root;
            case 1:
                HtmlForm form = new HtmlForm();
                form.setId("form1");
                return form;
            case 2:
                return text(evaluator, "user", "#{context.user.name}");
            case 3:
                return text(evaluator, "rights", "#{javascript:facesContext.getApplication().getUserRights(facesContext, acl)}");
            case 4:
                // The script imports the library "lib" before calling greet, which must come from
                // it; the greeting word is the bundle key "hello", and the name is the same user
                // the text at 2 shows.
                return text(evaluator, "greeting", "#{javascript:import lib; greet(context.bundle('labels').getString('hello'), context.getUser().getName())}");
            case 5:
                return text(evaluator, "title", "#{xpath:doc/title}");
            case 6:
                HtmlInputText name = new HtmlInputText();
                name.setId("name");
                evaluator.setValue(name, "value", evaluator.createValueBinding(name, "#{xpath:doc/name}", "name", String.class), false, true);
                ValidatorMethodBinding check = new ValidatorMethodBinding();
                // "A" has length 1 and gets "Name too short", while "Al" gets null; the messages
                // component at 10 is where such a result can be listed.
                check.setValidate(evaluator.createMethodBinding(name, "#{javascript:value.length < 2 ? 'Name too short' : null}",
                    ValidatorMethodBinding.PARAM_NAMES, ValidatorMethodBinding.PARAM_TYPES, "name"));
                name.addValidator(check);
                return name;
            case 7:
                HtmlInputText lang = new HtmlInputText();
                lang.setId("lang");
                ConverterImpl locale = new ConverterImpl();
                locale.setConverterId("com.ibm.xsp.Locale");
                lang.setConverter(locale);
                // The text at 9 reads .country from the stored value, so it depends on this
                // converter having turned the typed text into a locale rather than leaving a
                // String.
                evaluator.setValue(lang, "value", evaluator.createValueBinding(lang, "#{requestScope.lang}", "lang", Object.class), false, true);
                return lang;
            case 8:
                return text(evaluator, "echo", "#{xpath:doc/name}");
            case 9:
                return text(evaluator, "country", "#{requestScope.lang.country}");
            case 10:
                return new HtmlMessages();
            case 11:
                return text(evaluator, "nameId", "#{id:name}");
            case 12:
                // The input tag carries an onclick handler, so the output is whatever filterHTML
                // keeps of markup with a script attribute.
                return text(evaluator, "filtered", "#{javascript:context.filterHTML('<b onclick=\\'x()\\'>bold</b>')}");
            case 13:
                HtmlCommandButton go = new HtmlCommandButton();
                go.setId("go");
                go.setAction(evaluator.createMethodBinding(go, "#{javascript:context.redirectToPage('/hello.xsp')}", null, null, "action"));
                return go;
            case 14:
                return text(evaluator, "subject", "#{fields.subject}");
            case 15:
                // Sets the attribute k on doc before reading it back, so the second part is "v";
                // one name element gives "1 v".
                return text(evaluator, "dom", "#{javascript:doc.setAttribute('k', 'v'); doc.getElementsByTagName('name').getLength() + ' ' + doc.getAttribute('k')}");
        }
        throw new NoSuchComponentException(index);
    }
}
