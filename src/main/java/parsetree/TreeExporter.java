/*
 * Static helpers that show a parse tree in a viewer window, render it to a string, write that
 * string to a file, or turn it into LISP-style text. Variants taking a b0_2 parser only convert
 * its rule names to a list, null when the parser is null, and forward it. Render and save calls
 * without font arguments default to Helvetica at size 11. All file output ends in
 * saveTreeToFileWithFont, which renders through TreeStringRenderer and writes the result.
 */
package parsetree;

import textutil.TextEscaper;

import tree.TreeNode;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import javax.print.PrintException;
import javax.swing.JFrame;

import org.antlr.v4.runtime.b0_2;

public class TreeExporter {

    public static String renderTreeToString(TreeNode tree, List<String> ruleNames) {
        // Same as renderTreeToStringWithFont with Helvetica at size 11.
        return renderTreeToStringWithFont(tree, ruleNames, "Helvetica", 11);
    }
    
    public static String renderTreeToStringWithFont(TreeNode tree, List<String> ruleNames, String fontName, int fontSize) {
        TreeStringRenderer renderer = new TreeStringRenderer(ruleNames, tree, fontName, fontSize);
        return renderer.generate();
    }
    

    /**
     * Returns the Future from TreeViewerFrame.open(); waiting on it yields the JFrame.
     */
    public static Future<JFrame> showTreeViewer(TreeNode tree, List<String> ruleNames) {
        TreeViewerFrame viewer = new TreeViewerFrame(ruleNames, tree);
        return viewer.open();
    }
    
    public static Future<JFrame> showTreeViewerForParser(TreeNode tree, b0_2 parser) {
        // A null parser gives null rule names rather than an empty list, passed on unchanged.
        List<String> ruleNames = parser != null ? Arrays.asList(parser.getRuleNames()) : null;
        return showTreeViewer(tree, ruleNames);
    }
    
    public static void printTree(TreeNode tree, List<String> ruleNames, String filename) throws IOException, PrintException {
        // Writes the rendered text to filename through saveTreeToFile with the default font.
        saveTreeToFile(tree, ruleNames, filename);
    }
    
    public static void saveTreeWithFont(TreeNode tree, List<String> ruleNames, String filename, String fontName, int fontSize) throws IOException {
        saveTreeToFileWithFont(tree, ruleNames, filename, fontName, fontSize);
    }
    
    public static void printTreeForParser(TreeNode tree, b0_2 parser, String filename) throws IOException, PrintException {
        List<String> ruleNames = parser != null ? Arrays.asList(parser.getRuleNames()) : null;
        printTree(tree, ruleNames, filename);
    }
    
    public static void saveTreeForParserWithFont(TreeNode tree, b0_2 parser, String filename, String fontName, int fontSize) throws IOException {
        List<String> ruleNames = parser != null ? Arrays.asList(parser.getRuleNames()) : null;
        saveTreeWithFont(tree, ruleNames, filename, fontName, fontSize);
    }
    
    // Renders the tree in LISP form: "(root child1 child2 ...)"; leaves are just their label.
    public static String toLispString(TreeNode t, TreeNodeLabeler nodeLabeler) {
        // A null node, including a null child, renders as the word null, so a tree with a missing
        // child still produces text.
        if (t == null) {
            return "null";
        }
        
        String s = nodeLabeler.getLabel(t);
        // Each label goes through TextEscaper.escapeWhitespace before it is appended.
        String nodeText = TextEscaper.escapeWhitespace(s, false);
        // Leaves print bare, without parentheses: a leaf labelled x gives x.
        if (t.getChildCount() == 0) {
            return nodeText;
        }
        
        StringBuilder buf = new StringBuilder();
        buf.append("(");
        s = TextEscaper.escapeWhitespace(nodeLabeler.getLabel(t), false);
        buf.append(s);
        // This space separates the label from the first child; the loop adds a space only before
        // later children.
        buf.append(' ');
        
        // Example: root a with leaf children b and c gives "(a b c)"; a child with its own
        // children nests, e.g. "(a (b c) d)".
        for (int i = 0; i < t.getChildCount(); i++) {
            if ( i>0 ) buf.append(' ');
            buf.append(toLispString(t.getChild(i), nodeLabeler));
        }
        
        buf.append(")");
        return buf.toString();
    }
    
    public static void saveTreeToFile(TreeNode tree, List<String> ruleNames, String filename) throws IOException {
        saveTreeToFileWithFont(tree, ruleNames, filename, "Helvetica", 11);
    }
    
    public static void saveTreeToFileWithFont(TreeNode tree, List<String> ruleNames, String filename, String fontName, int fontSize) throws IOException {
        String treeText = renderTreeToStringWithFont(tree, ruleNames, fontName, fontSize);
        
        // FileWriter replaces any existing file and encodes with the platform default charset.
        FileWriter fileWriter = new FileWriter(filename);
        BufferedWriter writer = new BufferedWriter(fileWriter);
        // close() in finally runs even if write throws; it flushes the buffer and closes the
        // FileWriter, so without it the text could stay unwritten.
        try {
            writer.write(treeText);
        } finally {
            writer.close();
        }
    }
}
