/*
 * Applies colors and sizes from app domain settings to toolbars, tabs, menus, search views, the
 * side drawer and the message inbox filter icon. Most colors are read by getColorFromAdsField from
 * settings written as comma-separated r,g,b or r,g,b,alpha text. That method falls back either to
 * a caller-given default or to the NO_COLOR_DEFINED sentinel, which callers check before applying
 * anything. Icons are tinted with SRC_ATOP, so each keeps its shape and takes the configured
 * color. Some methods only register layout or click listeners, because the views they tint are not
 * yet present or reachable when the method is called.
 */
package com.zenvevia.amp.lib.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AppStyler {
    private static final String TAG = AppStyler.class.getSimpleName();

    /**
     * Returned by the one-argument lookup when a setting is missing or does not parse. Callers
     * compare against this value instead of applying it as a color.
     */
    public static int NO_COLOR_DEFINED = Integer.MAX_VALUE;
    /**
     * Paints both the tab layout and its parent, so the area around the tabs matches them. The
     * text color is used for both the normal and the selected tab state. A missing setting leaves
     * that part unchanged.
     */
    public static void styleTabLayout(TabLayout tabLayout)
    {
        String backgroundColorKey = "sectionheaderbackgroundcolor";
        String textColorKey = "sectionheaderfontcolor";
        int backgroundColor = getColorFromAdsField(backgroundColorKey);
        if (backgroundColor != Integer.MAX_VALUE) {
            tabLayout.setBackgroundColor(backgroundColor);
            ((View) tabLayout.getParent()).setBackgroundColor(backgroundColor);
        }
        int textColor = getColorFromAdsField(textColorKey);
        if (textColor != Integer.MAX_VALUE) {
            tabLayout.setTabTextColors(textColor,textColor);
        }
    }

    /**
     * Example: "255,128,0,0.5" gives alpha (int)(0.5 * 255) = 127 and returns argb(127, 255, 128,
     * 0). Components are not trimmed, so "255, 128, 0" fails to parse and returns the default.
     * Fewer than three parts throws an index error, which is caught; with more than four parts the
     * default is returned.
     */
    public static int getColorFromAdsField(String adsField, int defaultColor)
    {
        int color = defaultColor;
        String backgroundColorStr = LibraryApplication.getAppDomainSetting(adsField);
        if (backgroundColorStr != null && !backgroundColorStr.trim().isEmpty()) {
            try {
                String[] colorComps = backgroundColorStr.split(",");
                int r = Integer.parseInt(colorComps[0]);
                int g = Integer.parseInt(colorComps[1]);
                int b = Integer.parseInt(colorComps[2]);

                // The three numbers are parsed before this length check, so any malformed
                // component sends control to the catch block.
                if (colorComps.length == 3)
                {
                    color = Color.rgb(r, g, b);
                }
                else if (colorComps.length == 4)
                {
                    int alpha = (int)(Double.parseDouble(colorComps[3]) * 255);
                    color = Color.argb(alpha, r, g, b);
                }
            } catch (Exception e) {
                Log.e("TAG", "Error parsing string", e);
            }
        }
        return color;
    }

    /**
     * Color.WHITE is -1 as an int, so each fallback runs when the previous setting is missing,
     * unparseable or set to white itself. The chosen color is spanned over the full title of every
     * item that has one; items with a null title are left alone.
     */
    public static void styleOverFlowMenuItems(Menu overFlowMenu) {
        int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
        if (color == -1) {
            color = getColorFromAdsField("sidemenuitemfontcolor", Color.WHITE);
        }
        if (color == -1) {
            color = getColorFromAdsField("buttontextcolor", Color.WHITE);
        }
        for (int i = 0; i < overFlowMenu.size(); i++) {
            MenuItem menuItem = overFlowMenu.getItem(i);
            if (menuItem.getTitle() != null) {
                SpannableString newMenuTitle = new SpannableString(menuItem.getTitle());
                newMenuTitle.setSpan(new ForegroundColorSpan(color), 0, newMenuTitle.length(), 0);
                menuItem.setTitle(newMenuTitle);
            }
        }
    }

    /**
     * Only the drawable differs between the two branches: a back arrow when up navigation is
     * available, the drawer icon otherwise. Both are tinted the same way, and home-as-up is turned
     * on in either case so the icon is shown. The activity must have a support action bar.
     */
    public static void setDisplayHomeAsUpEnabled(AppCompatActivity activity, boolean upAvailable) {
        if (upAvailable) {
            Drawable upArrow = activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } else {
            Drawable threeBarIcon = activity.getResources().getDrawable(R.drawable.ic_drawer);
            int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
            threeBarIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            activity.getSupportActionBar().setHomeAsUpIndicator(threeBarIcon);
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static Drawable getActionBarIcon(Activity activity, int actionBarIconResId) {
        Drawable actionbarIcon = activity.getResources().getDrawable(actionBarIconResId);
        int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
        actionbarIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return actionbarIcon;
    }

    /**
     * The overflow button is found by its content description, and only after a layout pass,
     * because it does not exist until the menu is laid out. The listener runs on every global
     * layout until it finds the button, tints it and then removes itself. Below API 16 the older
     * method name has to be used for the removal.
     */
    public static void setOverflowButtonColor(final Activity activity) {
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (!outViews.isEmpty()) {
                    // The first match is taken and cast, so the view carrying that description
                    // must be an AppCompatImageView.
                    AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                    int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
                    overflow.setColorFilter(color);
                    if (Build.VERSION.SDK_INT < 16) {
                        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Tints the search view's current children straight away. It then waits for the search to be
     * expanded, which happens on click, to tint the toolbar's collapse button.
     */
    public static void setSearchViewColors(final Activity activity, final SearchView searchView) {
        int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);

        for (int i = 0; i < searchView.getChildCount(); i++) {
            AppStyler.setSearchViewColorsHelper(activity, searchView.getChildAt(0), color);
        }
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // tint the toolbar's collapse button, which is only reachable through reflection
                    Toolbar toolbar = ((Toolbar) activity.findViewById(R.id.action_bar));
                    // Reads a private Toolbar field by name. If the field is absent, or the
                    // toolbar or button is null, the exception is printed and the button keeps its
                    // default look.
                    Field f = toolbar.getClass().getDeclaredField("mCollapseButtonView");
                    f.setAccessible(true);
                    ImageButton b = (ImageButton) f.get(toolbar);
                    Drawable icon = activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
                    int color = getColorFromAdsField("titlebarbackbuttonfontcolor", Color.WHITE);
                    icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    b.setImageDrawable(icon);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }catch (NoSuchFieldException w) {
                    w.printStackTrace();
                }catch (NullPointerException q){
                    q.printStackTrace();
                }
            }
        });
    }

    /**
     * Descends only into LinearLayout children; other ViewGroup types are not searched. TextViews
     * get both their text and hint color set, and each ImageView reached must already hold a
     * drawable.
     */
    private static void setSearchViewColorsHelper(final Activity activity, View v, int color) {
        if (v instanceof LinearLayout) {
            for (int i = 0; i  < ((LinearLayout) v).getChildCount(); i++) {
                AppStyler.setSearchViewColorsHelper(activity, ((LinearLayout) v).getChildAt(i), color);
            }
        } else if (v instanceof TextView) {
            ((TextView)v).setTextColor(color);
            ((TextView) v).setHintTextColor(color);
        } else if (v instanceof ImageView) {
            Drawable icon = ((ImageView) v).getDrawable();
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) v).setImageDrawable(icon);
        }
    }

    /**
     * Parses in the same way as the overload above, but returns NO_COLOR_DEFINED instead of a
     * caller default when nothing usable is configured.
     */
    public static int getColorFromAdsField(String adsField)
    {
        int color = Integer.MAX_VALUE;
        String backgroundColorStr = LibraryApplication.getAppDomainSetting(adsField);
        if (backgroundColorStr != null && !backgroundColorStr.trim().isEmpty()) {
            try {
                String[] colorComps = backgroundColorStr.split(",");
                int r = Integer.parseInt(colorComps[0]);
                int g = Integer.parseInt(colorComps[1]);
                int b = Integer.parseInt(colorComps[2]);

                if (colorComps.length == 3)
                {
                    color = Color.rgb(r, g, b);
                }
                else if (colorComps.length == 4)
                {
                    int alpha = (int)(Double.parseDouble(colorComps[3]) * 255);
                    color = Color.argb(alpha, r, g, b);
                }
            } catch (Exception e) {
                Log.e("TAG", "Error parsing string", e);
            }
        }
        return color;
    }

    /**
     * Chooses the black icon when the theme's resource entry name contains "light" in any letter
     * case. The white icon is used otherwise, including when the theme name is null.
     */
    public static int getLocationFilterIconResID() {
        int locationFilterIconResID;
        String  themeName = getThemeName();
        if (themeName != null && themeName.toLowerCase().contains("light")) {
            locationFilterIconResID = R.drawable.filter_black_64px;
        } else {
            locationFilterIconResID = R.drawable.filter_white_64px;
        }
        return locationFilterIconResID;
    }

    /**
     * Resolves the application's theme resource id, taken from its package info, to its entry
     * name. Returns null when the package lookup fails.
     */
    @Nullable
    public static String getThemeName() {
        String themeName = null;
        try {
            PackageInfo packageInfo = LibraryApplication.context.getPackageManager().getPackageInfo(
                    LibraryApplication.context.getPackageName(), PackageManager.GET_META_DATA);
            int theme = packageInfo.applicationInfo.theme;
            themeName = LibraryApplication.context.getResources().getResourceEntryName(theme);
        } catch (PackageManager.NameNotFoundException e) {
            // theme name stays null
        }
        return themeName;
    }

    public static int getColorForUnreadMessageOptionsBarCircle() {
        int colorValue = Color.RED;
        String messageInboxColor = LibraryApplication.getAppDomainSetting("MessageInboxBadgeColor");
        if (messageInboxColor != null && !messageInboxColor.trim().isEmpty()) {
            colorValue = ColorService.getColorInt(messageInboxColor);
        }
        return colorValue;
    }

    public static int getColorForUnreadMessageOptionBarText() {
        int colorValue = Color.WHITE;
        String messageInboxColor = LibraryApplication.getAppDomainSetting("MessageInboxBadgeTextColor");
        if (messageInboxColor != null && !messageInboxColor.trim().isEmpty()) {
            colorValue = ColorService.getColorInt(messageInboxColor);
        }
        return colorValue;
    }

    /**
     * Returns NO_COLOR_DEFINED when the setting is blank, which lets getFilterIcon skip tinting
     * altogether.
     */
    public static int getColorForMessageInboxIcon() {
        int colorValue = NO_COLOR_DEFINED;
        String messageInboxColor = LibraryApplication.getAppDomainSetting("messageinboxiconcolor");
        if (messageInboxColor != null && !messageInboxColor.trim().isEmpty()) {
            colorValue = ColorService.getColorInt(messageInboxColor);
        }
        return colorValue;
    }

    /**
     * The setting is a percentage of the screen width. For example, 80 on a 1080 px wide screen
     * sets the width to (int)(1080 * 0.8) = 864. A missing setting leaves the params as they are,
     * while a non-numeric one throws NumberFormatException to the caller.
     */
    public static ViewGroup.LayoutParams getDrawerLayoutParams(ViewGroup.LayoutParams drawerLayoutParams) {
        String width = LibraryApplication.getAppDomainSetting("androidsidemenuwidth", null);
        if (width != null) {
            float widthPercInt = Float.parseFloat(width);
            DisplayMetrics metrics = LibraryApplication.context.getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            widthPixels = (int) (widthPixels * (widthPercInt/100f));
            drawerLayoutParams.width = widthPixels;
        }
        return drawerLayoutParams;
    }

    /**
     * With no unread messages, returns the filter drawable in its unselected state. Otherwise it
     * returns a bitmap copy of the selected state with a count badge drawn in the top-right
     * corner.
     */
    public static Drawable getFilterIcon(int unreadMessages) {
        Drawable drawable = LibraryApplication.context.getResources().getDrawable(R.drawable.ic_action_filter);

        int iconColor = AppStyler.getColorForMessageInboxIcon();
        if (iconColor != AppStyler.NO_COLOR_DEFINED) {
            // mutate gives this drawable its own state, so the MULTIPLY tint does not spread to
            // other uses of the same resource.
            drawable.mutate().setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        }

        if (unreadMessages <= 0) {
            int[] state = {-android.R.attr.state_selected};
            drawable.setState(state);
        } else {
            int[] state = {android.R.attr.state_selected};
            drawable.setState(state);

            // Example at 320 dpi: the text size is 8 * 2 = 16 px, so the circle has radius 16 and
            // is centred at (width - 16, 16). The count is centred on the same x with its baseline
            // at y = 20.
            Bitmap bm = UIUtils.drawableToBitmap(drawable);
            Bitmap bitmapBase = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

            String unreadMessageStr = String.valueOf(unreadMessages);

            Paint textPaint = new Paint();
            int textColor = AppStyler.getColorForUnreadMessageOptionBarText();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float textSize = PxConverter.convertDpToPixel(8f);
            textPaint.setTextSize(textSize);

            Paint circlePaint = new Paint();
            int circleColor = AppStyler.getColorForUnreadMessageOptionsBarCircle();
            circlePaint.setColor(circleColor);
            circlePaint.setTextAlign(Paint.Align.CENTER);

            Canvas canvasADrawOn = new Canvas(bitmapBase);
            canvasADrawOn.drawBitmap(bm, 0, 0, new Paint());
            float radius = textSize;
            canvasADrawOn.drawCircle(bitmapBase.getWidth() - radius, 0 + radius, radius, circlePaint);
            canvasADrawOn.drawText(unreadMessageStr, bitmapBase.getWidth() - textSize, 0 + textSize * 1.25f, textPaint);

            drawable = new BitmapDrawable(LibraryApplication.context.getResources(), bitmapBase);
        }
        return drawable;
    }
}
