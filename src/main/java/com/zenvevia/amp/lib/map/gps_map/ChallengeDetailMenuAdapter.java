/*
 * Shows a challenge's answer options as list rows and records which one the user taps. Until the
 * challenge is answered or submitted, a tap stores the row's position and redraws the list so that
 * row takes the selected background. Once answered or submitted, every row shows an icon: the
 * correct row gets the success image and all others get the failure image. Images and row colours
 * come from extra properties of the challenge's parent item, with built-in drawables and formatter
 * colours as fallbacks. init must run before the list asks for rows, since it supplies the
 * answers, context and parent item.
 */
package com.zenvevia.amp.lib.map.gps_map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.image.ImageFinder;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.menu.MenuFormatter;
import com.zenvevia.amp.lib.menu.MenuFormatter.MenuSettings;
import com.zenvevia.amp.lib.util.Utils;

import java.util.ArrayList;

import javax.inject.Inject;

public class ChallengeDetailMenuAdapter extends MenuAdapter implements OnClickListener
{

	public static final String TAG = "ChallengeDetailMenuAdapter";
	private Context context;
	private LayoutInflater mInflater;
    private ArrayList<String> answerObject;
	private int correctAnswerPosition;
	private int selectedPosition;
	private boolean isAlreadyAnswered;
    private Item item = null;
	
	/**
	 * -1 means no row has been chosen yet.
	 */
	private int currentPosition = -1;
    private boolean isSubmit;

    private MenuSettings menuSettings;
    private MenuSettings appDomainSettings;

    private Item parentItem;

    @Inject
    public ChallengeDetailMenuAdapter(final Activity activity)
    {
        super(activity);
    }

	/**
	 * parentItem is looked up from the bundle's "ChallengeRootId" before setupColors runs, because
	 * setupColors builds its MenuFormatter from that item.
	 */
	public void init(final Context context, Bundle bundle, ArrayList<String> answerObject, int selectedPosition, int correctAnswerPosition, boolean isAlreadyAnswered, Item item)
	{
        super.init(item);
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
        this.answerObject = answerObject;
		this.selectedPosition = selectedPosition;
		this.isAlreadyAnswered = isAlreadyAnswered;
		this.correctAnswerPosition = correctAnswerPosition;
        this.item = item;

        int parentItemId = bundle.getInt("ChallengeRootId");
        this.parentItem = ItemManager.getItemForId(parentItemId);

        setupColors();
	}
	
	/**
	 * Caches a row's views on the row itself so recycled rows skip findViewById.
	 */
	class MenuViewHolder
    {
        TextView name;
        ImageView image;        
    }
	
	@Override
	public int getCount()
	{
		return answerObject.size();
	}

	@Override
	public int getViewTypeCount() 
	{ 
		return 2;
	}
	@Override
	public Object getItem(int i){
		return i;
	}

	@Override
	public int getItemViewType(int position)
	{
	    return (position == 0 ? 0 : 1);
	}	
	@Override
	public long getItemId(int i){
		return i;
	}


    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)    
    @Override
	public View getView(int position, View view, ViewGroup parent) {
        MenuViewHolder holder = null;

        // A null view means there is no recycled row, so one is inflated and its holder attached;
        // otherwise the holder stored in the tag is reused.
        if (view == null){

            view = mInflater.inflate(R.layout.challenge_detail_cell_menu, null);

            holder = new MenuViewHolder();
            holder.name = (TextView) view.findViewById(R.id.objective_name);
            holder.image = (ImageView) view.findViewById(R.id.objective_image);
            view.setTag(holder);
        }
        else {
            holder = (MenuViewHolder) view.getTag();
        }
        
        holder.name.setText(answerObject.get(position));
        // The position on the name view lets onClick recover which row was tapped.
        holder.name.setTag(position);

        if(isAlreadyAnswered || isSubmit) {
            holder.image.setVisibility(View.VISIBLE);
            // For a challenge that was answered earlier, the stored choice becomes the current
            // selection so that row is drawn as selected.
            if(isAlreadyAnswered){
                currentPosition = selectedPosition;
            }
            // The icon depends only on whether this row is the correct answer, not on which row
            // was chosen.
            if(correctAnswerPosition == position){
                String successImageUrlString = parentItem.getItemExtraProperty("CorrectAnswer");
                if(!Utils.isNullOrEmpty(successImageUrlString)){
                    holder.image.setImageDrawable(ImageFinder.getDrawable(ImageFinder.getImageName(successImageUrlString), successImageUrlString));
                }
                else{
                    holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.challenge_detail_correct));
                }
            }
            else {

                String failureImageUrlString = parentItem.getItemExtraProperty("IncorrectAnswer");
                if(!Utils.isNullOrEmpty(failureImageUrlString)){
                    holder.image.setImageDrawable(ImageFinder.getDrawable(ImageFinder.getImageName(failureImageUrlString), failureImageUrlString));
                }
                else{
                    holder.image.setImageDrawable(this.context.getResources().getDrawable(R.drawable.challenge_detail_incorrect));
                }
            }
        }
        else  {
            holder.image.setVisibility(View.INVISIBLE);
        }

        // The formatter sets height and a default background first, and the branch below may
        // override that background.
        view = getFormatter().setupRowHeight(view, item, holder.image);
        setTextColor(item, holder.name);
        view = getFormatter().setBackground(item, view);

        //setup background
        if(currentPosition == position) {
            String selectedBackgroundColorString = parentItem.getItemExtraProperty("SelectedAnswerColor");
            if(!Utils.isNullOrEmpty(selectedBackgroundColorString)){
                view.setBackgroundColor(ColorService.getColorInt(selectedBackgroundColorString));
            }
            else{
                view.setBackgroundColor(getFormatter().getSelectedBkgColor(item));
            }
        }
        else {
            String unselectedBackgroundColorString = parentItem.getItemExtraProperty("UnselectedAnswerColor");
            if(!Utils.isNullOrEmpty(unselectedBackgroundColorString)){
                view.setBackgroundColor(ColorService.getColorInt(unselectedBackgroundColorString));
            }
            else {
                view = getFormatter().setBackground(item, view);
            }
        }

        view.setOnClickListener(this);
		
        return view;
	}

	@Override
	public void onClick(View clickedView)
    {
        // Taps are ignored once the answer is locked. Otherwise the tagged position becomes
        // current and the parent ListView's adapter is notified, so every visible row redraws with
        // the new backgrounds.
        if (!isAlreadyAnswered && !isSubmit) {
            currentPosition = Integer.parseInt(clickedView.findViewById(R.id.objective_name).getTag().toString());
            ((BaseAdapter)((ListView)clickedView.getParent()).getAdapter()).notifyDataSetChanged();
        }
	}

    /**
     * Returns -1 until a row has been tapped or a prior answer was applied during drawing.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Setting this locks taps at once, but icons only appear on the next redraw, since this does
     * not notify the list.
     */
    public void setIsSubmit(boolean isSubmit) {
        this.isSubmit = isSubmit;
    }

    //gets the text color of the passed in row object
    public int getTextColor(Item row)
    {
        int retVal = 0;
        if(row != null && row.getCellTxtColor() != Item.NOT_SET)
        {
            retVal = row.getCellTxtColor();
        }
        else if(this.menuSettings != null && this.menuSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET)
        {
            retVal = this.menuSettings.getChildrenTextColor();
        }
        else if(this.appDomainSettings != null && this.appDomainSettings.getChildrenTextColor() != MenuFormatter.MenuSettings.NOT_SET)
        {
            retVal = this.appDomainSettings.getChildrenTextColor();
        }
        return retVal;
    }

    /**
     * parentItem must already be set, because the formatter reads its settings from it.
     */
    public void setupColors() {
        MenuFormatter adf = new MenuFormatter(parentItem);
        menuSettings = adf.getMenuSettings();
        appDomainSettings = adf.getGlobalSettings();
    }

    public void setTextColor(Item row, TextView textView)
    {
        int textColor = getTextColor(row);
        // 0 is the "nothing set" result from getTextColor, so the TextView keeps its current
        // colour.
        if(textColor != 0)
        {
            textView.setTextColor(textColor);
        }
    }
}
