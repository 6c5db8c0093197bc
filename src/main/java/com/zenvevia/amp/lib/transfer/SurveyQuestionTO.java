/*
 * Represents one survey question row (id, rank, revision, parent survey id and text) and turns it
 * into a ContentValues keyed by bracketed column names for the database. All five fields take part
 * in equals and hashCode, and the canonicalize and doExtraDbWork hooks are empty.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class SurveyQuestionTO implements ObjectTO
{
	private long id;
	private int rank;
	private int revision;
	private long surveyId;
	private String text;

	@Override
	public String getRevisionName()
	{
		return "Revision";
	}

	@Override
	public long getId()
	{
		return id;
	}

	@Override
	public int getRevision()
	{
		return revision;
	}

	@Override
	public ContentValues asContentValues()
	{
		final ContentValues values = new ContentValues();
		// The ids go in as Long values, and text may be null, which stores a null entry.
		values.put("[_id]", this.id);
		values.put("[Rank]", this.rank);
		values.put("[Revision]", this.revision);
		values.put("[SurveyId]", this.surveyId);
		values.put("[Text]", text);

		return values;
	}

	@Override
	public void canonicalize()
	{

	}

	@Override
	public void doExtraDbWork()
	{

	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Each field is folded into the running value times 31. With every field zero and a null
		// text the result is 31^5 = 28629151.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + rank;
		result = prime * result + revision;
		result = prime * result + (int) (surveyId ^ (surveyId >>> 32));
		result = prime * result + (text == null ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The else-if chain stops at the first differing field. The text test comes last, and
		// there null equals only null.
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
			SurveyQuestionTO other = (SurveyQuestionTO) obj;
			if (id != other.id)
			{
				result = false;
			}
			else if (rank != other.rank)
			{
				result = false;
			}
			else if (revision != other.revision)
			{
				result = false;
			}
			else if (surveyId != other.surveyId)
			{
				result = false;
			}
			else if (text == null)
			{
				if (other.text != null)
				{
					result = false;
				}
			}
			else if (!text.equals(other.text))
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "SurveyQuestionTO [id=" + id + ", rank=" + rank + ", revision=" + revision + ", surveyId=" + surveyId + ", text=" + text + "]";
	}

}
