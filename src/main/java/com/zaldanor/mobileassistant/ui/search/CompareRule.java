/*
 * Decides whether a search key matches text, choosing comparison modes from bit flags on each
 * content string. The map overload first sorts the key into number, Chinese or English, then
 * returns true at the first entry that matches. The string overload tries every mode its type
 * flags allow. Chinese text can also match by full spelling or initials through the
 * ChineseSpelling singleton.
 */
package com.zaldanor.mobileassistant.ui.search;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CompareRule {
	
	/**
	 * The flags are distinct bits, so a type can combine them (for example 6 is ENG plus NUM) and
	 * is tested with &.
	 */
	public static int COMPARE_CHS = 1;//Chinese
	public static int COMPARE_ENG = 2;//English
	public static int COMPARE_NUM = 4;//Number
	
	
	/**
	 * Compare the given contents, mapped to their compare types, with key string.
	 */
	public boolean compare(Map<String, Integer> content, String key)
	{
		
		boolean ret = false;
		//Check if it is a number
		if(isNumber(key))
		{
			Set <String> keyset = content.keySet();
			Iterator<String> iter = keyset.iterator();
			while(iter.hasNext())
			{
				String cc = iter.next();
				Integer type = content.get(cc);
				// if it is in number or English
				if(((type&COMPARE_NUM)>0)||((type&COMPARE_ENG)>0))
				{
					if(!ret){
						ret = compareNumber(cc, key);
					}
					if(!ret){
						ret = compareWord(cc, key);
					}
					if(ret)
					{
						return true;
					}
				}
			}
		}else if(isChinese(key)){
			Set <String> keyset = content.keySet();
			Iterator<String> iter = keyset.iterator();
			while(iter.hasNext())
			{
				String cc = iter.next();
				Integer type = content.get(cc);
				if((type&COMPARE_CHS)>0)
				{
					if(!ret){
						ret = compareChinese(cc, key);
					}					
					if(ret)
					{
						return true;
					}
				}
			}
		}else{
			//English

			Set <String> keyset = content.keySet();
			Iterator<String> iter = keyset.iterator();
			while(iter.hasNext())
			{
				String cc = iter.next();
				Integer type = content.get(cc);
				if((type&COMPARE_ENG)>0)
				{					
					if(!ret)
					{
						ret = compareWord(cc, key);
					}
					if(ret)
					{
						return true;
					}
				}
				if((type&COMPARE_CHS)>0)
				{
					
					if(!ret)
					{
						ret = compareWord(cc, key);
					}
					if(!ret)
					{
						ret = compareChineseSpelling(cc, key);
					}
					if(!ret)
					{
						ret = compareChineseSpellingAlpha(cc, key);
					}
					if(ret)
					{
						return true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Compare the given content of the given compare type with key string.
	 */
	public boolean compare(String c,String key, int type)
	{
		boolean ret = false;
		Log.d("CompareRule", "Search C:"+c+"Key:"+key );

			// For Chinese content the checks run as literal substring, then full spelling, then
			// initials, stopping at the first hit.
			if((COMPARE_CHS&type)>0)
			{
				if(!ret){
					ret = compareChinese(c, key);
				}
				if(!ret){
					ret = compareChineseSpelling(c, key);
				}
				if(!ret){
					ret = compareChineseSpellingAlpha(c, key);
				}
				
				if(ret)
				{
					return true;
				}
			}
			if(((COMPARE_ENG&type)>0)||((COMPARE_NUM&type)>0))
			{
				if(!ret)
				{
					ret = compareWord(c, key);
				}
				
				if(ret)
				{
					return true;
				}
			}
		return ret;

	}
	
	/**
	 * Start compare the word
	 */
	private boolean compareWord(String content,String key)
	{
		return content.toLowerCase().contains(key.toLowerCase());
	}
	
	/**
	 * Start compare the Chinese
	 */
	private boolean compareChinese(String content,String key)
	{
		return content.contains(key);
	}
	
	private boolean compareChineseSpelling(String content, String key)
	{
		String chinese = ChineseSpelling.getInstance().getSpelling(content);
		// Only the key's case is changed here; the spelling is compared as ChineseSpelling returns
		// it.
		return chinese.contains(key.toLowerCase());
	}
	
	private boolean compareChineseSpellingAlpha(String content, String key)
	{
		String chinese = ChineseSpelling.getInstance().getSpellingAlpha(content);
		// The key is uppercased for the initials comparison, while the full-spelling comparison
		// uses lowercase.
		return chinese.contains(key.toUpperCase());
	}
	
	/**
	 * Start compare the number
	 */
	private boolean compareNumber(String content,String key)
	{
		return content.contains(key);
	}
	
	/**
	 * If it is a Number
	 */
	private boolean isNumber(String key)
	{
		boolean isNum = false;
		try
		{
			// "-5" parses, so it counts as a number. An empty key does not. "12345678901234567890"
			// overflows long, fails to parse, and so takes the Chinese or English path.
			Long.parseLong(key);
			isNum = true;
		}
		catch(Exception e)
		{
			isNum = false;
		}
		return isNum;
	}
	
	/**
	 * If it is a chinese String
	 */
	private boolean isChinese(String key)
	{
		String re = ChineseSpelling.getInstance().getSpelling(key);
		// A key whose spelling keeps the same length falls to the English branch.
		return  key.length()!=re.length();//not alpha
	}
	
	/**
	 * Log lines mark the start and the end of each loop, so elapsed time is read from the log
	 * timestamps.
	 */
	public static void test()
	{
		CompareRule cr = new CompareRule();
		Log.d("CompareRule", "Start");
		for(int i=0;i<10000;i++)
		{
			cr.compareWord("content", "en");
		}
		Log.d("CompareRule", "End1");
		for(int i=0;i<100;i++)
		{
			cr.compareChineseSpelling("\ufffd\u3f6d \ufffd\ufffd\ufffd\ufffd", "ou");
		}
		Log.d("CompareRule", "End2");
	}
}
