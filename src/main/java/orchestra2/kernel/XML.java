package orchestra2.kernel;

import org.w3c.dom.Element;

/**
 * Makes elements for a document; the caller appends them where they belong.
 */
public class XML {

    public static Element createElement(Element e, String name) {
        // The new element is not attached; e only supplies the owner document.
        return e.getOwnerDocument().createElement(name);
    }

    public static Element createElement(Element e, String name, String text) {
        Element e1 = createElement(e, name);
        e1.setTextContent(text);
        return e1;
    }
}
