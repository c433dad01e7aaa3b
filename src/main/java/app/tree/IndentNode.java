package app.tree;

/**
 * Base for tree nodes whose indent string is fixed at construction from the parent chain. A root
 * node, with a null parent, has an empty indent.
 */
public abstract class IndentNode {
    /**
     * Three spaces per nesting level, so a node two levels below a root has six spaces.
     */
    public static final String INDENT = "   ";

    public static final String EMPTY = "";

    public final IndentNode parent;
    public final String indent;

    public IndentNode(IndentNode parent) {
        this.parent = parent;
        // Each nested node is indented one step deeper than its parent.
        this.indent = parent != null ? parent.indent + INDENT : EMPTY;
    }

    public String getIndent() {
        return indent;
    }

    public IndentNode getParent() {
        return parent;
    }
}
