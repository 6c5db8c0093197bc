/*
 * Represents one survey answer row (id, rank, revision, parent question id and text) and writes it
 * to a ContentValues under bracketed column keys. Equality and hashing cover all five fields, so
 * two answers that differ only in rank or text are distinct.
 */
package com.zenvevia.amp.lib.transfer;

import android.content.ContentValues;

public class SurveyAnswerTO implements ObjectTO
{
	private long id;
	private int rank;
	private int revision;
	private long surveyQuestionId;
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
		ContentValues values = new ContentValues();
		// The long ids are stored as Long values, and a null text is put as a null entry under
		// "[Text]".
		values.put("[_id]", this.id);
		values.put("[Rank]", this.rank);
		values.put("[Revision]", this.revision);
		values.put("[SurveyQuestionId]", this.surveyQuestionId);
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
		// Folds the upper 32 bits of the long into the lower ones. An id of 5 gives 5, and an id
		// of 2^32 gives 1.
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + rank;
		result = prime * result + revision;
		result = prime * result + (int) (surveyQuestionId ^ (surveyQuestionId >>> 32));
		result = prime * result + (text == null ? 0 : text.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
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
		// Compares the primitive fields first and the text last; a null text matches only another
		// null text.
		SurveyAnswerTO other = (SurveyAnswerTO) obj;
		if (id != other.id)
		{
			return false;
		}
		if (rank != other.rank)
		{
			return false;
		}
		if (revision != other.revision)
		{
			return false;
		}
		if (surveyQuestionId != other.surveyQuestionId)
		{
			return false;
		}
		if (text == null)
		{
			if (other.text != null)
			{
				return false;
			}
		}
		else if (!text.equals(other.text))
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "SurveyAnswerTO [id=" + id + ", rank=" + rank + ", revision=" + revision + ", surveyQuestionId=" + surveyQuestionId + ", text=" + text + "]";
	}

}
