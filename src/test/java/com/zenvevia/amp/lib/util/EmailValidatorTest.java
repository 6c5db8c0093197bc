package com.zenvevia.amp.lib.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmailValidatorTest
{
	@Test
	public void acceptsAddressesWithDomainAndTopLevelDomain()
	{
		assertTrue(EmailValidator.isValidEmailAddress("jane.doe+mrn@aquarium.example.org"));
		// Surrounding spaces are tolerated. An apostrophe, underscore and plus in the user part
		// and a hyphen in the domain are allowed.
		assertTrue(EmailValidator.isValidEmailAddress(" o'neil_2@mrn-events.co "));
	}

	@Test
	public void refusesAddressesWithoutUserDomainOrTopLevelDomain()
	{
		assertFalse(EmailValidator.isValidEmailAddress(null));
		assertFalse(EmailValidator.isValidEmailAddress("jane.aquarium.org"));
		assertFalse(EmailValidator.isValidEmailAddress("jane@aquarium"));
		// A one-letter top-level domain is refused.
		assertFalse(EmailValidator.isValidEmailAddress("jane@aquarium.o"));
		assertFalse(EmailValidator.isValidEmailAddress("jane doe@aquarium.org"));
	}
}
