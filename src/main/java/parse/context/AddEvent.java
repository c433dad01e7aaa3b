/*
 * Records a named value. toString appends the inherited StackLocator getFileName2 and
 * getLineNumber2 values, joined by a colon.
 */
package parse.context;

public class AddEvent extends StackLocator
{
	public String name;
	
	public Object value;
	
	public AddEvent(String name,Object value)
	{
		super();
		this.name = name;
		this.value = value;
	}
	
	@Override
	public String toString()
	{
		return "addEvent{" + ", name='" + name+'\'' +", value=" + value +", location="+getFileName2()+":"+getLineNumber2()+'}';
	}

}
