/*
 * Buckets items into 128 lists by the first character of their toString, so get only scans items
 * sharing that first character and matches on full toString equality.
 */
package priveno.datatypes;

public class FasterList<E>
{
	private FasterListObject[] objects = new FasterListObject[128];
	
	public FasterList()
	{
		for (int i=0; i<objects.length; i++)
			objects[i] = new FasterListObject();
	}
	
	public void add(E o)
	{
		if (o.toString().length() == 0)
			return;
		
		int index = o.toString().charAt(0) % 128;
		
		objects[index].add(o);
	}
	
	public E get(String id)
	{
		if (id.length() == 0)
			return null;
		
		int index = id.charAt(0) % 128;
		
		return (E)objects[index].get(id);
	}
}
