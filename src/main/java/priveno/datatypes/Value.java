/*
 * Base class holding an id string that subclasses set and read.
 */
package priveno.datatypes;

class Value
{
	protected String id;
}
