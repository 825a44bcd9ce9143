/*
 * Carries a validity flag and a list of messages. Each constructor or add call overwrites the flag
 * with the value passed rather than combining it with the old one. The messages can be logged one
 * by one as warnings or joined into one string.
 */
package com.soldanor.utilities;

import java.util.ArrayList;

public final class DTSStatus
{
	private boolean _isValid = true;					// Is the status valid
	private ArrayList<String> _messages = new ArrayList<String>();		// Messages attached to this status

	public DTSStatus(boolean isValid)
	{
		setIsValid(isValid);
	}

	public DTSStatus(boolean isValid, String message)
	{
		addMessage(isValid, message);
	}
	
	public DTSStatus(boolean isValid, ArrayList<String> messages)
	{
		addMessages(isValid, messages);
	}

	public void setIsValid(boolean isValid)
	{
		_isValid = isValid;
	}

	public boolean getIsValid()
	{
		return _isValid;
	}
	
	/**
	 * Returns the live list, so changes the caller makes to it change this status.
	 */
	public ArrayList<String> getMessages()
	{
		return _messages;
	}
		
	public void addMessage(boolean isValid, String message)
	{
		// The last call decides validity: addMessage(false, ...) followed by addMessage(true, ...)
		// leaves the status valid.
		_isValid = isValid;
		_messages.add(message);
	}
		
	public void addMessages(boolean isValid, ArrayList<String> messages)
	{
		_isValid = isValid;
		// A null list only sets the flag.
		if (messages != null)
		{
			for (String message : messages)
			{
				_messages.add(message);
			}
		}
	}
	
	public void logMessages()
	{
		for (String message : _messages)
		{
			TraceUtility.traceLog_Warning(DTSStatus.class.getName(), message);
		}
	}
	
	public String getMessagesString()
	{
		StringBuilder rv = new StringBuilder();
		for (String message : _messages)
		{
			// A line separator goes before every message, so the result starts with one, and is
			// empty when there are no messages.
			rv.append(System.getProperty("line.separator"));
			rv.append(message);
		}
		
		return rv.toString();
	}
}
