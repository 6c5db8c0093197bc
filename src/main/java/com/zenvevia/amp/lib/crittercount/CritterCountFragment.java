package com.zenvevia.amp.lib.crittercount;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvevia.amp.lib.base.AmpFragment;

public class CritterCountFragment extends AmpFragment
{
	/**
	 * Indices into counts and countViews; they must match the order of CRITTER_NAMES.
	 */
	static final int BUTTERFLY = 0;
	static final int BIRD = 1;
	static final int RABBIT = 2;
	static final int FROG = 3;
	static final int FOX = 4;
	private static final String[] CRITTER_NAMES = { "Butterflies", "Birds", "Rabbits", "Frogs", "Foxes" };

	private final int[] counts = new int[CRITTER_NAMES.length];
	private final TextView[] countViews = new TextView[CRITTER_NAMES.length];
	private TextView totalView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Counts are loaded before the rows are built, so the first showCounts displays the stored
		// values.
		loadCounts();

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < CRITTER_NAMES.length; i++)
		{
			layout.addView(createRow(i));
		}
		totalView = new TextView(getActivity());
		totalView.setGravity(Gravity.CENTER);
		layout.addView(totalView);

		Button resetButton = new Button(getActivity());
		resetButton.setText("Reset");
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reset();
			}
		});
		layout.addView(resetButton);
		showCounts();

		ScrollView view = new ScrollView(getActivity());
		view.addView(layout);
		setupBackground(view);
		return super.onCreateView(inflater, container, savedInstanceState, view);
	}

	private View createRow(final int critter)
	{
		LinearLayout row = new LinearLayout(getActivity());
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView name = new TextView(getActivity());
		name.setText(CRITTER_NAMES[critter]);
		row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button less = new Button(getActivity());
		less.setText("-");
		less.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				count(critter, -1);
			}
		});
		row.addView(less);
		countViews[critter] = new TextView(getActivity());
		countViews[critter].setGravity(Gravity.CENTER);
		row.addView(countViews[critter], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button more = new Button(getActivity());
		more.setText("+");
		more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				count(critter, 1);
			}
		});
		row.addView(more);
		return row;
	}

	void loadCounts()
	{
		CritterCountDBManager.CritterCount critterCount = CritterCountDBManager.getValuesFromCritterCountTable();
		// When nothing is stored, the counts keep their current values.
		if (critterCount != null)
		{
			counts[BUTTERFLY] = critterCount.getButterflyCount();
			counts[BIRD] = critterCount.getBirdCount();
			counts[RABBIT] = critterCount.getRabbitCount();
			counts[FROG] = critterCount.getFrogCount();
			counts[FOX] = critterCount.getFoxCount();
		}
	}

	void count(int critter, int sightings)
	{
		// Counts never go below zero, so extra taps on "-" do nothing. Every change rewrites all
		// five stored counts together with the total.
		counts[critter] = Math.max(0, counts[critter] + sightings);
		CritterCountDBManager.insertValuesIntoCritterCountTable(counts[BUTTERFLY], counts[BIRD], counts[RABBIT], counts[FROG], counts[FOX], getTotalCount());
		showCounts();
	}

	void reset()
	{
		// Clears the stored counts as well as the ones on screen.
		CritterCountDBManager.deleteCritterCountTable();
		for (int i = 0; i < counts.length; i++)
		{
			counts[i] = 0;
		}
		showCounts();
	}

	int getTotalCount()
	{
		int total = 0;
		for (int count : counts)
		{
			total += count;
		}
		return total;
	}

	private void showCounts()
	{
		// totalView is set only after every row's count view exists. So this skips display updates
		// made before onCreateView has built the layout.
		if (totalView != null)
		{
			for (int i = 0; i < counts.length; i++)
			{
				countViews[i].setText(Integer.toString(counts[i]));
			}
			totalView.setText("Total: " + getTotalCount());
		}
	}
}
