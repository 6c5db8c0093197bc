package com.zenvevia.amp.lib.transfer;

/**
 * Carries one error message. Nothing in the class sets it, so it stays null unless filled from
 * outside.
 */
public class ErrorMessageTO
{
	private String errorMessage;

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
