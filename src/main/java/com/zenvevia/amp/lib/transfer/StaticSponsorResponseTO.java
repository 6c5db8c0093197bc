/*
 * Holds the sponsor records that a response lists as added or updated. Equality and hashing depend
 * on that list alone.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class StaticSponsorResponseTO extends AbstractResponseTO
{
	private List<StaticSponsorTO> addedOrUpdated;

	/**
	 * @return the addedOrUpdated
	 */
	@Override
	public List<StaticSponsorTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	/**
	 * Asks a throwaway StaticSponsorTO for its revision column name, so the response and its items
	 * both report "Revision" from one place.
	 */
	@Override
	public String getRevisionName()
	{
		final StaticSponsorTO tempTO = new StaticSponsorTO();
		return tempTO.getRevisionName();
	}

	@Override
	public int hashCode()
	{
		// With one field the result is 31 * 1 + list hash, so a null list hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + (addedOrUpdated == null ? 0 : addedOrUpdated.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Starts true and is cleared only by a failing check. The getClass test means an instance
		// of a subclass never compares equal.
		boolean result = true;
		if (this == obj)
		{
			result = true;
		}
		else if (obj == null)
		{
			result = false;
		}
		else if (getClass() != obj.getClass())
		{
			result = false;
		}
		else
		{
			StaticSponsorResponseTO other = (StaticSponsorResponseTO) obj;
			if (addedOrUpdated == null)
			{
				if (other.addedOrUpdated != null)
				{
					result = false;
				}
			}
			else if (!addedOrUpdated.equals(other.addedOrUpdated))
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "StaticSponsorResponseTO [addedOrUpdated=" + addedOrUpdated + "]";
	}

}
