package com.zenvevia.amp.lib.menu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads the menu items for one item id on a background task and switches between the list and the
 * progress views. It can also take the first item out as a static header.
 */
public class MenuManager {

    public static final String TAG = "Head-MenuManager";

    private List<Item> menuItems = null;

    public int id; // Displayed item id for display fragment

    private Item staticHeader;
    private MenuDataSource source;
    private View view;
    private View mListContainer;
    private View mProgressContainer;
    private boolean mListShown;
    
    private boolean initialized;
    

    @Inject
    StaticHeaderManager staticHeaderManager;

    private DownloadMenuItems menuTask;

    private Bundle arguments;

    private Activity activity;

    /**
     * The activity must implement HasActivityComponent. Its component is used here to inject
     * staticHeaderManager.
     */
    @Inject
    public MenuManager(Activity activity) {
        this.activity = activity;
        ((HasActivityComponent) activity).getComponent().inject(this);
    }

    /**
     * Must run before startMenuDownload, because the task reads source, id and arguments.
     */
    public void init(Activity activity, int id, MenuDataSource source, Bundle arguments) {
        this.activity = activity;
        this.id = id;
        Log.d(TAG + "-init():", "source=" + source);
        this.source = source;
        this.arguments = arguments;
        initialized = true;
    }
    
    public boolean isInitialized() {
    	return initialized;
    }

    /**
     * Attach to list view once the view hierarchy has been created.
     */
    public View onCreateView(View root) {
        int INTERNAL_EMPTY_ID = 0x00ff0001;

        // the empty view gets the id the list expects for its empty view
        if (root != null && root.findViewById(R.id.internalEmpty) != null) {
        	root.findViewById(R.id.internalEmpty).setId(INTERNAL_EMPTY_ID);
        }

        mListContainer = root.findViewById(R.id.list_container);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        // mListShown starts as true so that setListShown(false) gets past its same-state guard and
        // actually shows the progress view.
        mListShown = true;
        if (menuItems == null) {
            setListShown(false);
        }

        this.view = root;
        return root;
    }

    private boolean isMixedMenu(int id) {

        Item item = ItemManager.getItemForId(id);

        String itemType = item.getItemType();

        boolean isMixed = false;
        if (itemType != null && itemType.equalsIgnoreCase("mixedmenu")) {
            isMixed = true;
        }
        return isMixed;
    }

    public void onDestroy() {
        if (menuTask != null) {
            // After cancel, AsyncTask skips onPostExecute, so no adapter setup or view work
            // happens on a destroyed screen.
            menuTask.cancel(true);
        }
    }

    /**
     * Switches between the list and the progress indicator. Nothing happens
     * if the list is already in the requested state.
     *
     * @param shown
     * @param animate
     */
    private void setListShown(boolean shown, boolean animate) {
        if (mListShown == shown) {
            Log.d(TAG, "mListShown == shown. returning");
            return;
        } else {
            mListShown = shown;
        }

        if (shown) {
            if (animate && activity != null) {
                if (mProgressContainer != null) {
                    mProgressContainer.startAnimation(AnimationUtils
                            .loadAnimation(activity, android.R.anim.fade_out));
                }
                if (mListContainer != null) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(
                            activity, android.R.anim.fade_in));
                }
            }
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.GONE);
            }
            if (mListContainer != null) {
                mListContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (animate && activity != null) {
                if (mProgressContainer != null) {
                    mProgressContainer.startAnimation(AnimationUtils
                            .loadAnimation(activity, android.R.anim.fade_in));
                }
                if (mListContainer != null) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(
                            activity, android.R.anim.fade_out));
                }
            }
            if (mProgressContainer != null) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }
            if (mListContainer != null) {
                // INVISIBLE rather than GONE keeps the list's layout space while progress is
                // shown.
                mListContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown
     *            Whether the list is being displayed. When this value is true,
     *            the progress indicator will be hidden; when false, the
     *            progress indicator will be shown.
     */
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Like
     * {@link #setListShown(boolean)}, but no animation is used when transitioning from the
     * previous state.
     */
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public boolean hasMenuItems() {
        return menuItems != null;
    }

    public List<Item> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<Item> menuItems) {
        this.menuItems = menuItems;
    }

    public void startMenuDownload() {
        Log.d(TAG + "-startMenuDownload():", "Entered id=" + id);
        menuTask = new DownloadMenuItems(id);
        menuTask.execute();
    }

    public Item getItem(int position) {
        return menuItems.get(position);
    }

    /**
     * doInBackground runs on a worker thread, so populating items and extracting the header stay
     * off the UI thread. onPostExecute then runs on the UI thread.
     */
    private class DownloadMenuItems extends AsyncTask<Void, Void, Void> {

        private int id;

        public DownloadMenuItems(int id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "populating menuItems");
            menuItems = source.populateMenuItems(id);
            prepareStaticHeader();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Log.d(TAG + "-onPostExecute():", "Finished DownloadMenuItems");
            super.onPostExecute(result);
            // A null list skips adapter setup, but onFinishedLoading is still called.
            if (menuItems != null) {
                executePostItemDownloadTasks();
            }

            source.onFinishedLoading();
        }
    }

    public void executePostItemDownloadTasks() {
        Log.d(TAG + "-executePostItemDownloadTasks():", "Entered list="
                + getMenuItems().size());
        Log.d(TAG + "-executePostItemDownloadTasks():", "source=" + source);
        if (isMixedMenu(id)) {
            // For a mixed menu, every item is removed, from the last index down, before the
            // adapter is set up.
            int num = menuItems.size() - 1;
            for (int i = num; i >= 0; i--) {
                menuItems.remove(i);
            }
        }

        // The adapter is set up before the list is revealed, so it never appears without its data.
        source.setupListAdapter();

        if (view != null) {
            setListShown(true, true);
            Log.d(TAG + "-executePostItemDownloadTasks():", "staticHeader="
                    + staticHeader);
            if (staticHeader != null) {
                final LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.linear_list_container);
                staticHeaderManager.setupStaticHeader(activity, layout,
                        staticHeader);
            }
        }
    }

    private void prepareStaticHeader() {
        // Returning on an empty list keeps remove(0) below from failing.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        // The header is taken out either when both the resource flag and the "isTab" argument are
        // true, or when the "StaticHeader" argument parses as true. A missing string parses as
        // false. arguments must be non-null.
        if (LibraryApplication.context.getResources().getBoolean(
                R.bool.has_stationary_headers)
                && arguments.getBoolean("isTab", false)) {
            Log.d(TAG + "-prepareStaticHeader():",
                    "menuItems.size()=" + menuItems.size());
            for (Item item : menuItems) {
                Log.d(TAG + "-prepareStaticHeader():", "item=" + item);
            }

            // remove header item
            staticHeader = menuItems.remove(0);
            Log.d(TAG + "-prepareStaticHeader():", "staticHeader="
                    + staticHeader);
            Log.d(TAG + "-prepareStaticHeader():", "staticHeader.getItemExtraProps()" +
            		"="+staticHeader.getItemExtraProps());
        } else {
            Log.d(TAG + "-prepareStaticHeader():", "arguments=" + arguments);
            final boolean useStaticHeader = Boolean.parseBoolean(arguments
                    .getString("StaticHeader"));
            Log.d(TAG + "-prepareStaticHeader():", "useStaticHeader="
                    + useStaticHeader);
            if (useStaticHeader) {
                // header is always the first item.
            	staticHeader = menuItems.remove(0);
            }
        }
    }

    /**
     * Fragments/Activities implementing this interface will have specific
     * implementation of how to populate the menuItems.
     */
    public interface MenuDataSource {

        /**
         * Populates menuItems
         */
        List<Item> populateMenuItems(int id);

        /**
         * Specifies what adapter this menu items should use. Don't use an
         * overriding method with the same signature (setupListAdapter())
         * so that we don't conflict with stuff called by
         * ListActivity/ListFragment
         */
        void setupListAdapter();

        /**
         * Define what should happen after menu items download is finished.
         */
        void onFinishedLoading();
    }
}
