/*
 * One bucket: a linear list returning the first item whose toString equals the id, or null.
 */
package priveno.datatypes;

import java.util.ArrayList;

class FasterListObject
{
	private ArrayList<Object> objects = new ArrayList<Object>();

	void add(Object o)
	{
		objects.add(o);
	}

	Object get(String id)
	{
		for (int i=0; i<objects.size(); i++)
			if (id.equals(objects.get(i).toString()))
				return objects.get(i);

		return null;
	}
}
