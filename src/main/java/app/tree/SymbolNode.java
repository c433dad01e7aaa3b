/*
 * A tree node that keeps only its SymbolToken's symbol, plus the inherited parent and indent.
 */
package app.tree;

import token.SymbolToken;

public class SymbolNode extends IndentNode {

    public final char symbol;

    public SymbolNode(IndentNode parent, SymbolToken token) {
        super(parent);

        this.symbol = token.getSymbol();
    }

    public char getSymbol() {
        return symbol;
    }
}
