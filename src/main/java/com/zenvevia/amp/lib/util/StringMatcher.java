package com.zenvevia.amp.lib.util;

public class StringMatcher 
{	
	/**
	 * Returns true if the keyword occurs in the value at the first position
	 * where the keyword's first character is found.
	 * 
	 * @param value  The string value to be checked.
	 * @param keyword
	 * @return  True if the keyword matches at that position.
	 * 			Later occurrences of keyword in value are ignored.
	 * 			False otherwise.
	 */
	public static boolean match(String value, String keyword) 
	{
		boolean match = false;

		if ((value != null) && 
			(keyword != null) && 
			(keyword.length() > 0) && 
			(keyword.length() <= value.length()))
		{
			int valueIndex = 0;
			int keywordIndex = 0;
			
			char c1;
	        char c2;

	        do 
	        {
	        	c1 = keyword.charAt(keywordIndex);
	            c2 = value.charAt(valueIndex);	            
	        	
	            if (c1 == c2)
	            {
	                keywordIndex++;
	                valueIndex++;
	            }
	            else
	            {
	            	// Before the first char matches, the value is scanned forward. After it
	            	// matches, every following char must match in a row.
	            	if (keywordIndex > 0)
	            	{
	            		// this is the case of a partial match followed by
	            		// a mismatch. We don't count the value as a match
	            		// even if there was a partial match at an earlier
	            		// following index, as in the following case:
	            		// value = "Rrest Lot Parker"
	            		// keyword = "rre"
	            		break;
	            	}
	            	else
	            	{
	            		valueIndex++;
	            	}
	            }
	        } 
	        while ((valueIndex < value.length()) && 
		           (keywordIndex < keyword.length()));

	        // A keyword cut off by the end of value leaves keywordIndex short, so the result is
	        // false.
	        if (keywordIndex == keyword.length())
	        {
	        	match = true;
	        }
		}
		
        return match;
	}
}
