/*
 * Adds an expression's character range to ParseContextBase, along with its text cut from a string
 * reached through the d_2 argument.
 */
package parse.context;

import dr.d_2;

/**
 * Context of an expression; keeps the expression's source text and its character range.
 */
public class ExprContext extends ParseContextBase{


	public final String expr;
	public final int exprStart;
	public final int exprStop;
	


	
	public ExprContext(d_2 parseContext,int start,int stop,int exprStart,int exprStop)
	{
		super(parseContext,start, stop);
		this.exprStart = exprStart;
		this.exprStop = exprStop;
		
		// Both bounds are inclusive: exprStart 3 and exprStop 5 give substring(3, 6), three
		// characters. A negative bound on either side leaves expr empty.
		expr = exprStart>=0&&exprStop>=0?parseContext.b.a.c.substring(exprStart, exprStop+1):"";

	}
	


	
	@Override
	public String toString()
	{
		return getClass().getSimpleName()+"{self="+self.b+", expr='" + expr+'\'' +", exprStartChar=" + exprStart +", exprStopChar=" + exprStop+", start=" + start +  ", stop=" + stop +'}';
	}

}
