package parse.context;

public class StackLocator
{
	public Throwable trace;
	public StackLocator()
	{
		// The stack is captured once, here, so getFileName2 and getLineNumber2 report where this
		// object was built, not where they are called.
		trace = new Throwable();
	}
	
	public String getFileName2()
	{
		return findCaller().getFileName();
	}
	
	public int getLineNumber2()
	{
		return findCaller().getLineNumber();
	}
	
	/**
	 * Returns the first stack frame outside org.stringtemplate.v4, or the top frame if there is none.
	 */
	public StackTraceElement findCaller()
	{
		StackTraceElement[] trace_elements = trace.getStackTrace();
		
		for(StackTraceElement elem: trace_elements)
		{
			if(elem.toString().startsWith("org.stringtemplate.v4"))
				continue;
			
			return elem;
		}
		
		// Reached only when every frame comes from org.stringtemplate.v4; an empty stack would
		// throw here.
		return trace_elements[0];
	}

}
