/*
 * Rebuilds an HTML document by walking its body and copying only the elements, attributes and
 * content that the safelist permits into a new shell document, counting everything it leaves out.
 * clean returns the rebuilt document. isValid and isValidBodyHtml run the same copy and pass only
 * when nothing was dropped, with an extra check on the head or on parse errors. copySafeNodes runs
 * a CleaningVisitor depth-first over the source: head appends a filtered copy and moves a
 * destination cursor down into it, and tail moves the cursor back up, so the copy keeps the shape
 * of the allowed part of the source.
 */
package app.htmlsanitizer;

import java.util.List;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.ParseErrorList;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.safety.Safelist;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.jsoup.helper.Validate;

public class Cleaner {
    /**
     * Consulted for every tag and attribute decision; it is public and not final, so replacing it
     * changes all later cleaning.
     */
    public Safelist whitelist;

    public Cleaner(Safelist whitelist) {
        Validate.notNull(whitelist);
        this.whitelist = whitelist;
    }

    public Document clean(Document document) {
        Validate.notNull(document);
        // Only the source body is copied, so anything in the source head is absent from the
        // result; the new shell keeps the source's base URI.
        Document createShell = Document.createShell(document.baseUri());
        // A document without a body yields an empty shell.
        if (document.body() != null) {
            copySafeNodes(document.body(), createShell.body());
        }
        return createShell;
    }

    public boolean isValid(Document document) {
        Validate.notNull(document);
        Document createShell = Document.createShell(document.baseUri());
        int copySafeNodes = copySafeNodes(document.body(), createShell.body());
        // Valid means no body node or attribute was dropped and the head is empty; a fully allowed
        // body with a title in the head still fails.
        return copySafeNodes == 0 && document.head().childNodes().size() == 0;
    }

    public boolean isValidBodyHtml(String str) {
        Document createShell = Document.createShell("");
        Document createShell2 = Document.createShell("");
        // Records at most one parse error, which is enough to tell whether any occurred.
        ParseErrorList tracking = ParseErrorList.tracking(1);
        List<Node> parseFragment = Parser.parseFragment(str, createShell2.body(), "", tracking);
        // The parsed fragment goes into a body so the cleaner walks it as an ordinary body; the
        // first shell only receives a throwaway copy.
        createShell2.body().insertChildren(0, parseFragment);
        // A fragment with one disallowed tag gives a count of 1, so the result is false even when
        // it parsed without errors.
        return copySafeNodes(createShell2.body(), createShell.body()) == 0 && tracking.size() == 0;
    }

    /**
     * Copies from element into element2 and returns how many were dropped: disallowed elements,
     * rejected attributes, data under disallowed parents, and other node kinds.
     */
    public final int copySafeNodes(Element element, Element element2) {
        CleaningVisitor cleaningVisitor = new CleaningVisitor(element, element2);
        // head runs on each node before its children and tail after them, which the cursor
        // handling in the visitor depends on.
        NodeTraversor.traverse(cleaningVisitor, element);
        return cleaningVisitor.numDiscarded;
    }

    /**
     * Makes a childless copy with the same tag and base URI; the visitor appends the children as
     * the walk reaches them.
     */
    public final CleanResult createSafeElement(Element element) {
        String tagName = element.tagName();
        Attributes attributes = new Attributes();
        // The attributes object passed here is filled in below, so the copy ends up with the
        // filtered attributes.
        Element element2 = new Element(Tag.valueOf(tagName), element.baseUri(), attributes);
        int i = 0;
        for (Attribute attribute : element.attributes()) {
            // A rejected attribute is only counted; an element with three attributes, one of them
            // disallowed, gives a count of 1.
            if (this.whitelist.isSafeAttribute(tagName, element, attribute)) {
                attributes.put(attribute);
            } else {
                i++;
            }
        }
        // Enforced attributes are added after filtering, so they are present even when the source
        // lacks them, and they never add to the count.
        attributes.addAll(this.whitelist.getEnforcedAttributes(tagName));
        return new CleanResult(element2, i);
    }

    /**
     * Pairs the copied element with the number of attributes dropped from its source.
     */
    public static class CleanResult {
        public Element root;
        public int numDiscarded;

        public CleanResult(Element element, int i) {
            this.root = element;
            this.numDiscarded = i;
        }
    }

    /**
     * Keeps the destination cursor and the running count for one walk; nothing resets them, so
     * each copy needs a new visitor.
     */
    public final class CleaningVisitor implements NodeVisitor {
        public int numDiscarded;
        public Element destination;
        /**
         * The starting source element; when its tag is disallowed it is not counted, because the
         * destination container already stands in for it.
         */
        public final Element root;

        public CleaningVisitor(Element element, Element element2) {
            this.numDiscarded = 0;
            this.root = element;
            this.destination = element2;
        }

        // Leaving a copied element: step back up in the destination tree.
        @Override
        public void tail(Node node, int i) {
            // Uses the same test as head, so the cursor moves up once for each element that moved
            // it down; changing one test without the other misaligns the copy.
            if ((node instanceof Element) && Cleaner.this.whitelist.isSafeTag(node.nodeName())) {
                this.destination = this.destination.parent();
            }
        }

        // Entering a node: copy it if allowed, otherwise count it as discarded.
        @Override
        public void head(Node node, int i) {
            if (node instanceof Element) {
                Element element = (Element) node;
                // The copy is appended at the cursor and becomes the new cursor, so the element's
                // children land inside it.
                if (Cleaner.this.whitelist.isSafeTag(element.tagName())) {
                    CleanResult createSafeElement = Cleaner.this.createSafeElement(element);
                    Element element2 = createSafeElement.root;
                    this.destination.appendChild(element2);
                    this.numDiscarded += createSafeElement.numDiscarded;
                    this.destination = element2;
                } else if (node != this.root) {
                    this.numDiscarded++;
                }
            } else if (node instanceof TextNode) {
                // Text is always kept.
                this.destination.appendChild(new TextNode(((TextNode) node).getWholeText()));
            } else if (node instanceof DataNode) {
                // Data content is kept only when its parent's tag is allowed; otherwise it is
                // counted and skipped.
                if (!Cleaner.this.whitelist.isSafeTag(node.parent().nodeName())) {
                    this.numDiscarded++;
                    return;
                }
                this.destination.appendChild(new DataNode(((DataNode) node).getWholeData()));
            } else {
                // Any other node kind, such as a comment, is counted and not copied.
                this.numDiscarded++;
            }
        }
    }
}
