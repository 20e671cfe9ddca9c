/*
 * One HTML element as FieldStringTokenizer.getNextElement reads it: the attributes of its start tag
 * (values without their quotes) and the raw text between its start and end tags.
 */
package garrara.util;

import java.util.Map;

public class SimpleElement
{
	/** The inner HTML, "" if there is none */
	public final String body;

	private final Map<String, String> attributes;

	public SimpleElement(Map<String, String> attributes, String body)
	{
		this.attributes = attributes;
		this.body = body;
	}

	/** The attribute's value, or null if the start tag does not have it */
	public String getAttributeValue(String name)
	{
		return attributes.get(name);
	}
}
