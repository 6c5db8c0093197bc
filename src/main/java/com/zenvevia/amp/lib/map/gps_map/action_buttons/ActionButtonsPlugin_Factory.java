/*
 * Dagger factory for ActionButtonsPlugin: each get call builds a new instance with the empty
 * constructor and then hands it to the members injector. No plugin is shared between calls, and
 * create only wraps the given injector.
 */
package com.zenvevia.amp.lib.map.gps_map.action_buttons;

import dagger.MembersInjector;
import dagger.internal.Factory;

/**
 * {@link Factory} for {@link ActionButtonsPlugin}.
 */
public final class ActionButtonsPlugin_Factory implements Factory<ActionButtonsPlugin>
{
    private final MembersInjector<ActionButtonsPlugin> membersInjector;

    public ActionButtonsPlugin_Factory(MembersInjector<ActionButtonsPlugin> membersInjector)
    {
        // Java assertions run only when enabled, so a null injector may otherwise fail later, in
        // get.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public ActionButtonsPlugin get()
    {
        ActionButtonsPlugin instance = new ActionButtonsPlugin();
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<ActionButtonsPlugin> create(MembersInjector<ActionButtonsPlugin> membersInjector)
    {
        return new ActionButtonsPlugin_Factory(membersInjector);
    }
}
