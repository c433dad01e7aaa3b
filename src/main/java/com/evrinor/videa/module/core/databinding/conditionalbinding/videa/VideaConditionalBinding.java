/*
 * Parses a conditional expression once, at construction, into a tree of nodes, then evaluates that
 * tree against a data binder whenever asked. The parse is an operator-precedence scan that
 * consumes the text from the left. Operands go onto an operand stack: quoted or bare literals, and
 * brace-delimited binding references. Operators from the static table go onto an operator stack,
 * where pushOperator and buildNode fold them into nodes. The resulting root is kept and reused by
 * every evaluate call, and each literal or binding token met is recorded in the tokens list.
 */
package com.evrinor.videa.module.core.databinding.conditionalbinding.videa;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.collections.OperatorRegistry;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBinding;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingEvaluationException;
import com.evrinor.videa.module.core.databinding.conditionalbinding.ConditionalBindingParserException;

import java.util.Collections;
import java.util.EmptyStackException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public final class VideaConditionalBinding extends ConditionalBinding
{
    /**
     * Shared by every instance and filled once in the static block. parse3 asks it which operator,
     * if any, begins the remaining text, then consumes that operator's symbol length.
     */
    @NonNull
    private static final OperatorRegistry<Operator> operators = new OperatorRegistry<>();

    static
    {
        operators.register("&&", AndOperator.INSTANCE);
        operators.register("==", EqualsOperator.INSTANCE);
        operators.register(">", GreaterThanOperator.INSTANCE);
        operators.register(">=", GreaterThanOrEqualOperator.INSTANCE);
        operators.register("<", LessThanOperator.INSTANCE);
        operators.register("<=", LessThanOrEqualOperator.INSTANCE);
        operators.register("!", NotOperator.INSTANCE);
        operators.register("!=", NotEqualsOperator.INSTANCE);
        operators.register("||", OrOperator.INSTANCE);
    }

    /**
     * Collects each literal and binding token in the order parse3 meets them. readOnlyTokens is a
     * live unmodifiable view of this same list, so it shows tokens added later too.
     */
    @NonNull
    private final List<String> tokens = new LinkedList<>();
    @NonNull
    private final List<String> readOnlyTokens = Collections.unmodifiableList(this.tokens);

    @NonNull
    private final Node root;

    /**
     * Field initializers run after super returns and before parse3, so tokens already exists when
     * parsing starts. A malformed expression makes this constructor throw, and no instance is
     * created.
     */
    VideaConditionalBinding(@NonNull String expression) throws ConditionalBindingParserException
    {
        super(expression);
        try
        {
            this.root = parse3(this.getExpression());
        }
        catch (EmptyStackException e)
        {
            throw new ConditionalBindingParserException("Missing operand in expression: " + this.getExpression());
        }
    }

    @WorkerThread
    @Override
    public final boolean evaluate(@NonNull final DataBinder dataBinder) throws ConditionalBindingEvaluationException
    {
        // The tree is evaluated with the binder obtained from withResolveAll(true) rather than
        // with the caller's binder directly.
        final DataBinder customDataBinder = dataBinder.withResolveAll(true);
        return this.root.evaluate(customDataBinder);
    }

    /**
     * Parses the expression into a node tree, using an operator stack and an operand stack.
     */
    @NonNull
    private Node parse3(@NonNull String expression) throws ConditionalBindingParserException
    {
        // An empty or null expression yields a single leaf holding the literal text "true".
        if (TextUtils.isEmpty(expression))
        {
            return new Node(null, null, new Literal(Boolean.toString(true)));
        }

        // Kept for error messages, because expression is shortened as it is consumed.
        final String originalExpression = expression;

        Node nx;
        Operator op;
        Stack<Operator> operatorStack = new Stack<>();
        Stack<Node> operandStack = new Stack<>();

        // Counts consumed characters for the index reported in parse errors.
        int currentPosition = 0;

        while (!TextUtils.isEmpty(expression))
        {
            // Whitespace between tokens is skipped one character at a time.
            if (Character.isWhitespace(expression.charAt(0)))
            {
                expression = expression.substring(1);
                currentPosition++;
            }
            else if ((op = operators.find(expression)) != null)
            {
                // Operators are tried before any other token, so text starting with a registered
                // symbol is never read as a literal. pushOperator first reduces stacked operators
                // that bind at least as tightly.
                pushOperator(operatorStack, operandStack, op);

                expression = expression.substring(op.getSymbol().length());
                currentPosition += op.getSymbol().length();
            }
            else
            {
                switch (expression.charAt(0))
                {
                    case '(':
                    {
                        currentPosition++;
                        expression = expression.substring(1);
                        // The parenthesis marker stops pushOperator's reductions, so operators
                        // inside the group cannot fold operands from outside it.
                        operatorStack.push(LeftParenthesis.INSTANCE);
                        break;
                    }

                    case ')':
                    {
                        currentPosition++;
                        expression = expression.substring(1);

                        // Pops and reduces operators until the matching marker. For "(a || b)",
                        // the ')' folds a and b under || and discards the marker. Reaching the
                        // bottom of the stack first means a ')' with no '(' and the parse fails.
                        boolean foundParenthesis = false;
                        while (!operatorStack.isEmpty())
                        {
                            op = operatorStack.pop();

                            if (op == LeftParenthesis.INSTANCE)
                            {
                                foundParenthesis = true;
                                break;
                            }

                            this.buildNode(operandStack, op);
                        }

                        if (!foundParenthesis)
                        {
                            throw new ConditionalBindingParserException("Unbalanced parenthesis");
                        }

                        break;
                    }

                    case '{':
                    {
                        // Finds the end of a binding by counting depth, so nested braces stay
                        // inside one token. For "{x{y}} == 1" the count rises to 2 and returns to
                        // 0 at the second '}', giving end index 6. If the braces never balance,
                        // the scan runs to the end and the whole remainder becomes the binding.
                        int bindingStartIndex = 0;
                        int bindingEndIndex = 0;

                        int openedBindingCount = 0;

                        char currentChar;
                        while (bindingEndIndex < expression.length())
                        {
                            currentChar = expression.charAt(bindingEndIndex);

                            if (currentChar == '{')
                            {
                                openedBindingCount += 1;
                                bindingEndIndex += 1;
                            }
                            else if (currentChar == '}')
                            {
                                bindingEndIndex += 1;

                                openedBindingCount -= 1;

                                if (openedBindingCount == 0)
                                {
                                    break;
                                }
                            }
                            else
                            {
                                bindingEndIndex += 1;
                            }
                        }

                        if (bindingEndIndex == 0)
                        {
                            throw new ConditionalBindingParserException("Invalid token or unbalanced binding found at index " + currentPosition + ": " + originalExpression);
                        }

                        // The token keeps its braces, e.g. "{a.b}", and is stored as a binding
                        // reference rather than as a literal.
                        String token = expression.substring(bindingStartIndex, bindingEndIndex).trim();
                        nx = new Node(null, null, new BindingReference(token));

                        operandStack.push(nx);
                        this.tokens.add(token);

                        expression = expression.substring(bindingEndIndex);
                        currentPosition += bindingEndIndex;
                        break;
                    }

                    default:
                    {
                        // A bare token runs up to the first parenthesis or operator character.
                        // Spaces and braces do not stop it, so trailing spaces are included and
                        // then trimmed.
                        int tokenLength = 0;

                        scan:
                        while (tokenLength < expression.length())
                        {
                            switch (expression.charAt(tokenLength))
                            {
                                case '(':
                                case ')':
                                case '=':
                                case '>':
                                case '<':
                                case '!':
                                case '&':
                                case '|':
                                {
                                    break scan;
                                }

                                default:
                                {
                                    tokenLength += 1;
                                }
                            }
                        }

                        // Zero length means the text starts with an operator character that forms
                        // no registered symbol, such as a lone '=' or '&'.
                        if (tokenLength == 0)
                        {
                            throw new ConditionalBindingParserException("Invalid token found at index " + currentPosition + ": " + originalExpression);
                        }
                        else
                        {
                            currentPosition += tokenLength;

                            String token = expression.substring(0, tokenLength).trim();
                            // A token wrapped in matching single or double quotes loses them. For
                            // "'abc' == x" the scan takes "'abc' " (six characters), trims it to
                            // "'abc'" and stores the literal abc. Quotes are optional, so unquoted
                            // words become literals as well.
                            if ((token.charAt(0) == '\'' && token.charAt(token.length() - 1) == '\'') || (token.charAt(0) == '\"' && token.charAt(token.length() - 1) == '\"'))
                            {
                                token = token.substring(1, token.length() - 1);
                            }
                            nx = new Node(null, null, new Literal(token));

                            operandStack.push(nx);
                            this.tokens.add(token);

                            expression = expression.substring(tokenLength);
                        }

                        break;
                    }
                }
            }
        }

        if (expression.length() > 0)
        {
            nx = new Node(null, null, new BindingReference(expression));

            operandStack.push(nx);
            this.tokens.add(expression);
        }

        // Once the text is consumed, the remaining operators are reduced from the top of the stack
        // down, and the single node left on the operand stack is the root.
        while (!operatorStack.isEmpty())
        {
            op = operatorStack.pop();

            if (op == LeftParenthesis.INSTANCE)
            {
                throw new ConditionalBindingParserException("Unbalanced parenthesis");
            }

            this.buildNode(operandStack, op);
        }

        return operandStack.pop();
    }

    private void buildNode(@NonNull Stack<Node> operands, @NonNull Operator op)
    {
        // A unary operator such as ! takes one operand, stored as the node's left child.
        if (op instanceof UnaryOperator)
        {
            Node rt = operands.pop();
            operands.push(new Node(rt, null, op));
        }
        else
        {
            // Operands leave the stack in reverse order. For "a > b", b is popped first as the
            // right child and a as the left, which keeps the written order.
            Node rt = operands.pop();
            Node lt = operands.pop();
            operands.push(new Node(lt, rt, op));
        }
    }

    /**
     * Reduces stacked operators of higher precedence (or equal precedence, when left-associative)
     * before pushing the new operator.
     */
    private void pushOperator(@NonNull Stack<Operator> s, @NonNull Stack<Node> operands, @NonNull Operator newOperator)
    {
        while (!s.isEmpty())
        {
            // A null entry or a parenthesis marker ends the reduction, confining it to the current
            // group.
            Operator op = s.peek();

            if (op == null || op == LeftParenthesis.INSTANCE)
            {
                break;
            }

            // A negative comparison is taken to mean the stacked operator binds more tightly, so
            // it is reduced now. At equal precedence it is also reduced, unless the new operator
            // is right-associative. Because && binds tighter than || in Java, the condition reads
            // as (not right-associative and equal) or lower.
            int precedenceBalance = newOperator.comparePrecedence(op);
            if (!newOperator.isRightAssociative() && precedenceBalance == 0 || precedenceBalance < 0)
            {
                s.pop();
                this.buildNode(operands, op);
            }
            else
            {
                break;
            }
        }

        s.push(newOperator);
    }
}
