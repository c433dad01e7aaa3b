/*
 * Wraps a DOM node so that data-binding paths can read values out of XML, and converts the node to
 * and from text for parceling and stream storage. A lookup splits a path into segments and walks
 * child nodes one segment at a time. Each step uses a matcher built from the segment: a tag name,
 * a wildcard, a zero-based index, or quoted attribute conditions. The final segment then reads
 * either the reached node's text or one of its attributes. Serializing always goes through a
 * Document, and the Parcel and InputStream constructors parse that text back with XmlParser.
 * Lookup failures are logged and give null rather than throwing.
 */
package com.evrinor.videa.module.core.cms.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.commonutilities.matching.Matcher;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.cms.models.parsers.xml.XmlParser;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The node passed in is held by reference, so later edits to that DOM change what lookups and
 * serialization see.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class BindableXml implements Bindable {
    @NonNull
    private static final String TAG = Logger.getTag(BindableXml.class);
    @NonNull
    public static final Parcelable.Creator<BindableXml> CREATOR = new BindableCreator<BindableXml>() {
        @Override
        protected
        @NonNull
        BindableXml createBindable(@NonNull BindableType type, @NonNull Parcel parcel) throws Parser.ParserException {
            return parse(type, parcel);
        }

        @Override
        public final
        @NonNull
        BindableXml[] newArray(@IntRange(from = 0) int size) {
            return new BindableXml[size];
        }

        protected final
        @NonNull
        BindableXml parse(@NonNull BindableType type, @NonNull Parcel parcel) throws Parser.ParserException {
            return new BindableXml(parcel);
        }
    };
    // Root for every lookup; may be a Document or any other node, such as an element inside a
    // larger document.
    @NonNull
    private final Node node;

    public BindableXml(@NonNull Node node) {
        this.node = node;
    }

    // Reads only the XML string. A null or empty string, any runtime error and any parse or I/O
    // failure are all rethrown as a ParserException, so the creator sees one failure type.
    protected BindableXml(@NonNull Parcel parcel) throws Parser.ParserException {
        try {
            String xml = parcel.readString();
            if (TextUtils.isEmpty(xml)) {
                throw new IllegalArgumentException("Failed to unparcel xml document");
            } else {
                this.node = XmlParser.parse(xml);
            }
        } catch (RuntimeException | SAXException | ParserConfigurationException | IOException e) {
            throw new Parser.ParserException(e);
        }
    }

    // Counterpart of writeTo: reads the string written by ParcelUtils.writeString and parses it,
    // reporting empty input and parse failures as IOException.
    public BindableXml(@NonNull InputStream inputStream) throws IOException {
        try {
            String xml = ParcelUtils.readString(inputStream);
            if (TextUtils.isEmpty(xml)) {
                throw new IllegalArgumentException("Failed to deserialize xml document");
            } else {
                this.node = XmlParser.parse(xml);
            }
        } catch (RuntimeException | SAXException | ParserConfigurationException e) {
            throw new IOException(e);
        }
    }

    @AnyThread
    @Nullable
    @Override
    public final String lookupValue(@NonNull String fieldPath) {
        // Gives the text or attribute value at the path, or null when a step fails to match or the
        // path cannot be resolved.
        return getValueAtPath(this.node, fieldPath);
    }

    // Descends from start one level per segment, removing each consumed segment from the front of
    // queue so the caller can see what is left. With stopAtTargetElement true, the last segment is
    // never consumed, leaving it free to name an attribute or the text marker. At each level only
    // the first child the matcher accepts is followed, with no backtracking. If that child lacks
    // the deeper path, the result is null even when a later sibling has it.
    @AnyThread
    @Nullable
    public static Node findNode(@NonNull Node start, @NonNull Deque<String> queue, boolean stopAtTargetElement) {
        if (queue.size() <= ((stopAtTargetElement) ? 1 : 0)) {
            return start;
        }

        final String target = queue.removeFirst();
        // A fresh matcher per level matters for index segments, whose counter must start at zero
        // for each parent's children.
        final Matcher<Node> matcher = createMatcher(target);

        final NodeList children = start.getChildNodes();
        final int size = children.getLength();
        Node nextStart;

        for (int i = 0; i < size; ++i) {
            nextStart = children.item(i);

            // the DOM traverses in document order so if a child matches, we can move into the child
            if (matcher.matches(nextStart)) {
                return findNode(nextStart, queue, stopAtTargetElement);
            }
        }

        return null;
    }

    @AnyThread
    @NonNull
    public static Matcher<Node> createMatcher(@Nullable String target) {
        if (TextUtils.isEmpty(target) || TextUtils.equals(target, "*")) {
            return new Matcher<Node>() {
                @Override
                @AnyThread
                public final boolean matches(@NonNull Node child) {
                    return true;
                }
            };
        } else {
            int indexOfLastOpenBracket, indexOfConditions = -1;
            final String targetTag;
            // The tag is everything before the last '[', found by scanning back from the closing
            // bracket.
            if (target.endsWith("]")) {
                int targetLength = target.length();
                indexOfLastOpenBracket = targetLength - 1;
                while ((target.charAt(indexOfLastOpenBracket) != '[') && (indexOfLastOpenBracket > 0)) {
                    --indexOfLastOpenBracket;
                }
                indexOfConditions = indexOfLastOpenBracket + 1;
                targetTag = target.substring(0, indexOfLastOpenBracket);
            } else {
                targetTag = target;
            }

            if (indexOfConditions != -1) {
                // making conditions
                final String conditionsString = target.substring(indexOfConditions, target.length() - 1);
                final boolean empty = TextUtils.isEmpty(conditionsString);
                if (!empty && !TextUtils.isDigitsOnly(conditionsString)) {
                    final List<Pair<String, String>> conditions = new LinkedList<>();
                    // Names and values must both be quoted. For item["type"="video","lang"="en"]
                    // the split gives empty, type, =, video, ",", lang, =, en. Pairs are read from
                    // positions 1 and 3, then 5 and 7, and the loop stops once no further group of
                    // four remains.
                    final String[] conditionParts = conditionsString.split("\"");

                    for (int i = 1; i < conditionParts.length; i += 4) {
                        conditions.add(new Pair<>(conditionParts[i], conditionParts[i + 2]));
                        if (conditionParts.length <= (i + 4)) {
                            break;
                        }
                    }

                    return new Matcher<Node>() {
                        @Nullable
                        private Node match;

                        @Override
                        @AnyThread
                        public final boolean matches(@NonNull Node node) {
                            if (TextUtils.equals(node.getNodeName(), targetTag)) {
                                final NamedNodeMap attributes = node.getAttributes();
                                // A node with fewer attributes than conditions cannot meet them
                                // all, so it is rejected before any lookup. Each condition then
                                // needs the named attribute with exactly the given text.
                                if ((attributes == null) || (attributes.getLength() < conditions.size())) {
                                    return false;
                                }

                                for (Pair<String, String> condition : conditions) {
                                    if (((match = attributes.getNamedItem(condition.first)) == null) || !TextUtils.equals(condition.second, match.getTextContent())) {
                                        return false;
                                    }
                                }

                                return true;
                            } else {
                                return false;
                            }
                        }
                    };
                } else {
                    return new Matcher<Node>() {
                        @IntRange(from = 0)
                        private final int targetIndex = (empty) ? 0 : Integer.parseInt(conditionsString);

                        @IntRange(from = 0)
                        private int count;

                        @Override
                        @AnyThread
                        public final boolean matches(@NonNull Node node) {
                            if (TextUtils.equals(node.getNodeName(), targetTag)) {
                                if (count == targetIndex) {
                                    return true;
                                } else {
                                    ++count;
                                }
                            }

                            return false;
                        }
                    };
                }
            } else {
                return new Matcher<Node>() {
                    @Override
                    @AnyThread
                    public final boolean matches(@NonNull Node node) {
                        // Compares against the whole segment, since it carried no brackets.
                        return TextUtils.equals(node.getNodeName(), target);
                    }
                };
            }
        }
    }

    @AnyThread
    @Nullable
    private static String getValueAtPath(@NonNull Node rootElement, @NonNull String fieldPath) {
        return getValueAtSegments(rootElement, DataBinder.splitPath(fieldPath));
    }

    @AnyThread
    @Nullable
    private static String getValueAtSegments(@NonNull Node rootElement, @NonNull final String[] segments) {
        String result;
        final LinkedList<String> pathQueue = new LinkedList<>();
        Collections.addAll(pathQueue, segments);
        Node value;

        try {
            // A Document root is named #document, so its first segment never matches here and must
            // instead match the document element as a child in findNode.
            if (pathQueue.size() > 1) {
                // we can attempt to directly check the root element with the first segment
                if (TextUtils.equals(rootElement.getNodeName(), pathQueue.peek())) {
                    // first segment matches the location of this node
                    pathQueue.removeFirst();
                }
            }

            // On success this leaves exactly one segment queued, because the walk stops when one
            // remains.
            value = findNode(rootElement, pathQueue, true);

            if (value != null) {
                if (pathQueue.size() == 1) {
                    // a version of the path remains and is now the final target
                    // such path is either the node text marker or an attribute name
                    final String target = pathQueue.pollFirst();

                    if (!TextUtils.isEmpty(target)) {
                        if (TextUtils.equals("@xmlNodeText", target)) {
                            result = value.getTextContent();
                        } else {
                            final NamedNodeMap attributes = value.getAttributes();
                            value = attributes.getNamedItem(target);
                            result = value.getTextContent();
                        }
                    } else {
                        throw new IllegalArgumentException("Invalid final binding: " + target);
                    }
                } else {
                    throw new IllegalStateException("Could not navigate to full path");
                }
            } else {
                result = null;
            }
        } catch (NullPointerException | IllegalStateException | IllegalArgumentException | IndexOutOfBoundsException | NoSuchElementException e) {
            Logger.e(TAG, "Failed to find field: " + Arrays.toString(segments), e);
            result = null;
        }

        return result;
    }

    @Override
    @CallSuper
    public void writeTo(@NonNull OutputStream outputStream) throws IOException {
        // Writes the XML of a Document built from the node, with its ancestors' namespace
        // declarations, in the form the InputStream constructor reads back.
        try {
            ParcelUtils.writeString(outputStream, toXmlString(asDocument()));
        } catch (ParserConfigurationException e) {
            throw new IOException("Failed to serialize the underlying XML Node", e);
        }
    }

    @NonNull
    @Override
    public BindableType getType() {
        return BindableType.XML;
    }

    @NonNull
    @Override
    public String toString() {
        String result = toXmlString(this.node);
        // Falls back to Object's form when toXmlString returns null after a failed transform.
        return (result != null) ? result : super.toString();
    }

    @AnyThread
    @Nullable
    public static String toXmlString(@Nullable Node node) {
        return toXmlString(node, "UTF-8", false);
    }

    @AnyThread
    @Nullable
    public static String toXmlString(@Nullable Node node, @NonNull String encoding, boolean prettyPrint) {
        String result = null;

        try {
            final Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            t.setOutputProperty(OutputKeys.METHOD, "xml");

            if (prettyPrint) {
                t.setOutputProperty(OutputKeys.INDENT, "yes");
                // Sets a four-space indent through the Apache transformer's namespaced output key.
                t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            }

            final StringWriter sw = new StringWriter(1024);
            t.transform(new DOMSource(node), new StreamResult(sw));
            result = sw.toString();
        } catch (TransformerException e) {
            Logger.e(TAG, "Encountered error while converting node into raw XML", e);
        }

        return result;
    }

    @AnyThread
    private Document asDocument() throws ParserConfigurationException {
        return (this.node instanceof Document) ? ((Document) this.node) : toDocument(this.node);
    }

    @AnyThread
    @NonNull
    public static Document toDocument(@NonNull Node resultingNode) throws ParserConfigurationException {
        if (resultingNode instanceof Document) {
            return (Document) resultingNode;
        }

        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().newDocument();
        document.appendChild(document.importNode(resultingNode, true));

        final Map<String, String> namespaces = new HashMap<>();
        Node currentNode = resultingNode;
        NamedNodeMap attributes;
        int namespaceCount, i;
        Attr currentAttribute;
        String name;

        do {
            if ((attributes = currentNode.getAttributes()) != null) {
                namespaceCount = attributes.getLength();

                for (i = 0; i < namespaceCount; ++i) {
                    currentAttribute = (Attr) attributes.item(i);
                    name = currentAttribute.getName();

                    // The containsKey check makes the innermost declaration of each name win,
                    // because the walk moves outward.
                    if (!TextUtils.isEmpty(name) && name.startsWith("xmlns") && !namespaces.containsKey(name)) {
                        namespaces.put(name, currentAttribute.getValue());
                    }
                }
            }

            currentNode = currentNode.getParentNode();
        } while (currentNode != null);

        if (namespaces.size() > 0) {
            final Element root = document.getDocumentElement();
            for (Map.Entry<String, String> entry : namespaces.entrySet()) {
                root.setAttribute(entry.getKey(), entry.getValue());
            }
        }

        return document;
    }

    @AnyThread
    @Override
    public boolean equals(@Nullable Object o) {
        // Uses isEqualNode, so two separately parsed copies of the same XML compare equal.
        return this == o || ((o instanceof BindableXml) && this.node.isEqualNode(((BindableXml) o).node));
    }

    @AnyThread
    @Override
    public int hashCode() {
        // Built only from parts that isEqualNode compares, so equal nodes give equal hashes.
        return hashNode(this.node);
    }

    @AnyThread
    private static int hashNode(@NonNull Node node) {
        int result = 31 * node.getNodeType() + String.valueOf(node.getNodeName()).hashCode();
        result = 31 * result + String.valueOf(node.getNodeValue()).hashCode();
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            result = 31 * result + hashNode(children.item(i));
        }
        return result;
    }

    @Override
    public final int describeContents() {
        // The type id, which writeToParcel also writes first.
        return this.getType().getId();
    }

    @CallSuper
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The id goes ahead of the XML. The Parcel constructor reads only the string, so whatever
        // reads the parcel must consume the id before that constructor runs.
        dest.writeInt(this.describeContents());
        try {
            dest.writeString(toXmlString(asDocument()));
        } catch (ParserConfigurationException e) {
            // Rethrown unchecked because writeToParcel cannot declare checked exceptions.
            throw new RuntimeException("Failed to parcel BindableXml", e);
        }
    }
}
