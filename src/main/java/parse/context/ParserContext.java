/*
 * Plain parse context that passes its d_2 context and range straight to ParseContextBase.
 */
package parse.context;

import dr.d_2;

public class ParserContext extends ParseContextBase{
	public ParserContext(d_2 parseContext,int start, int stop)
	{
		super(parseContext,start, stop);
		
	}
	

}
