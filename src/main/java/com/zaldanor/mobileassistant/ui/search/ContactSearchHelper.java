/*
 * Searches the loaded contacts by substring against one index string per contact, built lazily on
 * first search. The string joins the name's spelling, its lowercased form and its lowercased
 * initials, then each number and e-mail lowercased, all separated by "&&". Contacts come from
 * ContactsManager when the list is empty, and reloadContacts also empties the index. Results are
 * wrapped in a new ContactsAdapter. The second overload searches a previous result set instead of
 * all contacts.
 */
package com.zaldanor.mobileassistant.ui.search;

import android.app.Activity;

import com.zaldanor.mobileassistant.access.db.ContactsManager;
import com.zaldanor.mobileassistant.phone.Contact;
import com.zaldanor.mobileassistant.ui.ContactsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactSearchHelper {
	/**
	 * Keeps adjacent pieces apart, so "ab" followed by "cd" does not let the key "bc" match across
	 * them.
	 */
	private static final String SEPARATOR = "&&";
	public List<Contact> contacts = null;
	private Activity context;
	
	/**
	 * Maps a contact id to its index string. Entries are filled by the search methods and cleared
	 * by reloadContacts.
	 */
	public HashMap<Long,String> searchIndex = new HashMap<Long,String>();
	
	public ContactSearchHelper(Activity context){
		this.context = context;
		contacts= new ArrayList<Contact>();
		
	}
	
	public void reloadContacts(){
		
		contacts= new ArrayList<Contact>();
		searchIndex.clear();
		// The list was just replaced by an empty one, so this call always loads from
		// ContactsManager.
		getContactCards();
	}
	
	private void getContactCards() {
		// If the manager returns an empty list, every later call queries it again.
		if(contacts.size() == 0){
			contacts = ContactsManager.INSTANCE.getContacts(context);
		}
	}
	
	
	private void initSearchIndex(){
		if(searchIndex.size() == 0){
			for(Contact contact:contacts)
			{
				Long id = contact.getId();
				searchIndex.get(id);
			}
		}
	}
	private String getSearchIndexString(Contact contact)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.getSubSearchIndexString(
				contact.getDisplayName(),
				CompareRule.COMPARE_CHS));
		for(String number: contact.getSetNumbers()){
			sb.append(this.getSubSearchIndexString(
					number,
					CompareRule.COMPARE_ENG));
		}
		for(String email: contact.getSetMails()){
			sb.append(this.getSubSearchIndexString(
					email,
					CompareRule.COMPARE_ENG));
		}
		return sb.toString();
	}
	
	/**
	 * For CHS this yields spelling&&lowercase&&initials&&. For ENG and NUM it yields only
	 * lowercase&&. Any other type yields an empty string.
	 */
	public String getSubSearchIndexString(String item, int type){
		StringBuilder sb = new StringBuilder();
		if(type == CompareRule.COMPARE_CHS)
		{
			sb.append(ChineseSpelling.getInstance().getSpelling(item));
			sb.append(SEPARATOR);
			sb.append(item.toLowerCase());
			sb.append(SEPARATOR);
			sb.append(ChineseSpelling.getInstance().getSpellingAlpha(item).toLowerCase());
			sb.append(SEPARATOR);
		}else if(type == CompareRule.COMPARE_ENG)
		{
			sb.append(item.toLowerCase());
			sb.append(SEPARATOR);
		}
		else if(type == CompareRule.COMPARE_NUM)
		{
			sb.append(item.toLowerCase());
			sb.append(SEPARATOR);
		}
		return sb.toString();
	}

	public String[] getSearchAutoTokens()
	{
		this.getContactCards();
		// The set drops duplicate names, numbers and addresses across contacts; the array order
		// follows HashSet iteration.
		Set<String> tokens = new HashSet<String>();
		for (Contact contact : contacts ){
			tokens.add(contact.getDisplayName());
			tokens.addAll(contact.getSetNumbers());
			tokens.addAll(contact.getSetMails());			
		}
		return tokens.toArray(new String[tokens.size()]);
	}
	
	/***
	 * Return the search results
	 */
	public ContactsAdapter getContactSearchResult(String key)
	{
		//Construct the index
		this.initSearchIndex();
		
		
		//Compare
		String s = key.toLowerCase();
		List<Contact> resultList = new ArrayList<Contact>();
		for(Contact item:contacts)
		{
			String content = searchIndex.get(item.getId());
			if(content == null)
			{
				content = getSearchIndexString(item);
				searchIndex.put(item.getId(), content);
			}
			// The match can fall anywhere in the index string, so an empty key matches every
			// contact.
			if(content.contains(s))
			{
				resultList.add(item);
			}
		}
		
		//Return Result
		return new ContactsAdapter(this.context, 0, resultList);
	}
	
	/**
	 * Any contact matching a key also matches each substring of it. So when the new key contains
	 * the previous one, filtering the previous results gives the same list as a full search.
	 */
	public ContactsAdapter getContactSearchResult(String key,List<Contact> lastSet)
	{
		//Construct the index
		this.initSearchIndex();		
		//Compare
		String s = key.toLowerCase();
		List<Contact> resultList = new ArrayList<Contact>();
		for(Contact item:lastSet)
		{
			String content = searchIndex.get(item.getId());
			if(content == null)
			{
				content = getSearchIndexString(item);
				searchIndex.put(item.getId(), content);
			}
			
			if(content.contains(s))
			{
				resultList.add(item);
			}
		}
		
		//Return Result
		return new ContactsAdapter(this.context, 0, resultList);
	}	
}
