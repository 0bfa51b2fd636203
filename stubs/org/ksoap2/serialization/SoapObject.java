// Stand-in for kSOAP2's SoapObject (no registry serves kSOAP2): a SOAP element with its properties in order.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * Only index lookup here; kSOAP2's SoapObject also finds properties by name.
 */
public class SoapObject
{
	private String namespace;
	private String name;
	private ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public String getName()
	{
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo)
	{
		properties.add(propertyInfo);
		return this;
	}

	public Object getProperty(int index)
	{
		return properties.get(index).getValue();
	}

	public int getPropertyCount()
	{
		return properties.size();
	}

	public PropertyInfo getPropertyInfo(int index)
	{
		return properties.get(index);
	}
}
