/*
 * Wraps the survey answers that a response lists as added or updated. The list field is
 * package-visible rather than private, and equality and hashing depend only on it.
 */
package com.zenvevia.amp.lib.transfer;

import java.util.List;

public class SurveyAnswerResponseTO extends AbstractResponseTO
{
	List<SurveyAnswerTO> addedOrUpdated;

	/**
	 * @return the addedOrUpdated
	 */
	@Override
	public List<SurveyAnswerTO> getAddedOrUpdated()
	{
		return addedOrUpdated;
	}

	@Override
	public String getRevisionName()
	{
		// Delegates to a fresh SurveyAnswerTO, so the revision name always matches the one its
		// items report ("Revision").
		final SurveyAnswerTO tempTO = new SurveyAnswerTO();
		return tempTO.getRevisionName();
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (addedOrUpdated == null ? 0 : addedOrUpdated.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Uses early returns: a different runtime class is never equal, and a null list equals
		// only another null list.
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		SurveyAnswerResponseTO other = (SurveyAnswerResponseTO) obj;
		if (addedOrUpdated == null)
		{
			if (other.addedOrUpdated != null)
			{
				return false;
			}
		}
		else if (!addedOrUpdated.equals(other.addedOrUpdated))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "SurveyAnswerResponseTO [addedOrUpdated=" + addedOrUpdated + "]";
	}
}
