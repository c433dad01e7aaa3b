/*
 * Declares operations only; comparison, cursor reads and copying come from implementers.
 */
package app.text;

import textbuffer.TextBuffer;

public interface TextProcessor {
    int compare(TextSource text, TextSource other);

    char currentChar();

    int position();

    char peekChar();

    void copyInto(TextBuffer builder, TextBuffer destination, int maxRefs);
}
