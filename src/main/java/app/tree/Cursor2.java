/*
 * A tree node holding a symbol and a mutable count, both copied from a CountedToken.
 */
package app.tree;

import token.CountedToken;

public class Cursor2 extends IndentNode {

    public final char symbol;
    public int count;

    public Cursor2(IndentNode parent, CountedToken token) {
        super(parent);

        this.symbol = token.getSymbol();
        this.count = token.getCount();
    }

    /**
     * Past Integer.MAX_VALUE the count wraps to Integer.MIN_VALUE.
     */
    public void increment() {
        count += 1;
    }

    public int getCount() {
        return count;
    }

    public char getSymbol() {
        return symbol;
    }
}
