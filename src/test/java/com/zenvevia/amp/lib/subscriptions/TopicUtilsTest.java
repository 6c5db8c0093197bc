package com.zenvevia.amp.lib.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvevia.amp.lib.item.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicUtilsTest
{
	private static Topic topic(String prop, String value)
	{
		Item item = new Item();
		item.setName("News");
		if (prop != null) {
			item.putItemExtraProperty(prop, value);
		}
		return new Topic(item);
	}

	@Test
	public void syncUrlIsTheCustomTopicOfTheMessagingTopicId()
	{
		// The part after "customtopics-" in the topic id gives "customtopic/news". Without the
		// property there is no URL.
		Topic t = topic("messagingtopicid-gcm", "arn:aws:sns:us-east-1:42:amp-messaging-295-customtopics-news");
		assertEquals("customtopic/news", TopicUtils.getTopicSyncUrl(t));
		assertNull(TopicUtils.getTopicSyncUrl(topic(null, null)));
	}

	@Test
	public void subscriptionTypeDecidesRequiredOrOptional()
	{
		// The subscription type compares without case. A blank value is neither required nor
		// optional.
		Topic required = topic("subscriptiontype", "Required");
		assertTrue(TopicUtils.isRequired(required));
		assertFalse(TopicUtils.isOptional(required));
		assertTrue(TopicUtils.isOptional(topic("subscriptiontype", "optional")));
		assertFalse(TopicUtils.isRequired(topic("subscriptiontype", " ")));
	}
}
