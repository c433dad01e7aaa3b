/*
 * Expression context subtype that adds nothing beyond its ExprContext constructor arguments.
 */
package parse.context;

import dr.d_2;

public class SubExprContext extends ExprContext{
	public SubExprContext(d_2 parseContext,int start,int stop,int exprStart,int exprStop)
	{
		super(parseContext,start, stop, exprStart, exprStop);
		
	}
}
