// Stand-in for kSOAP2's PropertyInfo (no registry serves kSOAP2): one named parameter or answer field.
package org.ksoap2.serialization;

public class PropertyInfo
{
	private String name = null;
	private Object value = null;
	private Object type = null;

	public PropertyInfo()
	{ }

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void setType(Object type)
	{
		this.type = type;
	}
}
