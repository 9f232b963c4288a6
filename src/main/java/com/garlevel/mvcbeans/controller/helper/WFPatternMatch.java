/*
 * Checks a value against a LIKE-style pattern by rewriting the pattern as a Java regex: % and *
 * match any run, _ matches one character, and [%] or [_] match the character itself.
 */
package com.garlevel.mvcbeans.controller.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WFPatternMatch
{
  /**
   * Trimming and uppercasing makes matching ignore case and outer spaces; null becomes empty, so a
   * null pattern matches only an empty or blank value.
   */
  public static boolean compareLikeObject(String comparer, String comparator, int operator)
  {
    boolean match = false;

    comparer = (comparer != null) ? comparer.trim().toUpperCase() : null;
    comparator = (comparator != null) ? comparator.trim().toUpperCase() : null;
	if(comparer==null){
         comparer = "";		 
		}  
   if(comparator==null){
     comparator = "";		 
   }  
   
   // Protect the bracketed literals [%], [_] and dots before translating wildcards into regex
   Pattern pattern = Pattern.compile("\\[%\\]");
   Matcher matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("~~~#~~~");
		
   pattern = Pattern.compile("\\[_\\]");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("~~~@~~~");
		
   pattern = Pattern.compile("[.]");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("~~~&~~~");
		
   pattern = Pattern.compile("([()+?$]|(?<!\\[)\\^)");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("\\\\$1");
		
   // Wildcards are translated only after the literal dots were hidden, so the dots they produce
   // stay wildcards. Example: A_B% becomes A.B.* and matches AXBYZ.
   pattern = Pattern.compile("[*]");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll(".*");
      
   pattern = Pattern.compile("%");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll(".*");
      
   pattern = Pattern.compile("_");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll(".");
      
   // Tokens come back as one-character classes, so each matches only its own literal character.
   pattern = Pattern.compile("~~~&~~~");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("[.]");
      
   pattern = Pattern.compile("~~~@~~~");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("[_]");
      
   pattern = Pattern.compile("~~~#~~~");
   matcher = pattern.matcher(comparator);
   comparator = matcher.replaceAll("[%]");
      
   // Pattern.matches requires the whole value to match.
   match =Pattern.matches(comparator, comparer);
      
   // Any operator other than the like code inverts the result.
   match = ((operator == Integer.parseInt(WFConstants.OP_LIKE))?match:!match);
      
   return match;    
   
  }
}
