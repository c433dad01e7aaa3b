/*
 * Splits lines from a LineReader into tokens separated by whitespace, where single or double
 * quotes group text, backslash escapes are decoded, and an unquoted '#' starts a comment running
 * to the end of the line. nextToken drives the loop: it fetches lines on demand and calls
 * parseToken, which fills the shared buffer and returns where the next scan resumes. A blank or
 * comment-only remainder makes nextToken read the next line, and it returns null for good once the
 * reader is exhausted.
 */
package app.tokenize;

import com.ibm.icu.impl.PatternProps;
import com.ibm.icu.impl.Utility;
import com.ibm.icu.text.UTF16;

import java.io.IOException;

public class LineTokenizer {

    public LineReader source;
    /**
     * Current line being scanned; null means the next nextToken call must read a fresh line.
     */
    public String line;
    public int position;
    public boolean endOfInput;
    public StringBuffer buffer;
    /**
     * Index where the current scan began, before whitespace is skipped; getColumn and getLocation
     * report it 1-based, and it reads 0 before the first token.
     */
    public int tokenStart;

    public LineTokenizer(LineReader source) {
        this.source = source;
        line = null;
        endOfInput = false;
        buffer = new StringBuffer();
        tokenStart = -1;
        position = -1;
    }
    
    public String getLocation() {
        return source.describePosition() + ":" + (tokenStart + 1);
    }

    public int getColumn() {
        return tokenStart + 1;
    }
    
    public String nextToken() throws IOException {
        if (endOfInput) {
            return null;
        }
        while (true) {
            if (line == null) {
                line = source.readLine();
                if (line == null) {
                    endOfInput = true;
                    return null;
                }
                position = 0;
            }
            buffer.setLength(0);
            tokenStart = position;
            position = parseToken(position);
            // A non-negative result is where the next scan resumes: on "ab cd", the first call
            // returns 3, just past the space.
            if (position >= 0) {
                return buffer.toString();
            }
            // The rest of the line was blank or a comment, so drop it and let the loop read the
            // next line.
            line = null;
        }
    }

    /**
     * Reads the next token of the current line into the buffer, starting at the given index.
     * Returns the index after the token, or -1 when the rest of the line is blank or a comment.
     */
    public final int parseToken(int start) {
        char quote;
        int i;

        i = PatternProps.skipWhiteSpace(line, start);
        if (i == line.length()) {
            return -1;
        }
        final int tokenBegin = i;
        quote = line.charAt(i++);
        // A quote character becomes the closing delimiter and is not kept; any other character is
        // kept and quote is set to 0, meaning unquoted.
        switch (quote) {
        case '"':
        case '\'':
            break;
        case '#':
            return -1;
        default:
            buffer.append(quote);
            quote = 0;
            break;
        }
        final int[] idx = new int[1];
        while (i < line.length()) {
            char ch;

            ch = line.charAt(i);
            // Escapes are decoded in both modes; unescapeAt advances idx[0] past the sequence, and
            // a negative result is raised as an error.
            if (ch == '\\') {
                idx[0] = i + 1;
                int ch2 = Utility.unescapeAt(line, idx);
                if (ch2 >= 0) {
                    UTF16.append(buffer, ch2);
                    i = idx[0];
                    continue;
                }
                throw new RuntimeException("Invalid escape at " + source.describePosition() + ":"
                        + i);
            }
            if ((quote != 0) && (ch == quote)) {
                return i + 1;
            }
            if ((quote == 0) && (PatternProps.isWhiteSpace(ch))) {
                return i + 1;
            }
            // The '#' is not consumed, so the next call sees it and returns -1: "ab#x" yields
            // "ab", then the line is dropped.
            if ((quote == 0) && (ch == '#')) {
                return i;
            }
            buffer.append(ch);
            i++;
        }
        // Running out of line inside quotes is an error, while an unquoted token simply ends at
        // the line end.
        if (quote != 0) {
            throw new RuntimeException("Unterminated quote at " + source.describePosition()
                    +":" + tokenBegin);
        }
        return i;
    }
}
