/*
 * Keeps a public Provider and MembersInjector for MessageInboxFragment.MessageAdapter for use
 * inside this package.
 */
package com.zenvevia.amp.lib.messaging;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DaggerZennoTiaActivityComponent_PackageProxy {
	public Provider<MessageInboxFragment.MessageAdapter> messageAdapterProvider;
	public MembersInjector<MessageInboxFragment.MessageAdapter> messageAdapterMembersInjector;
}
