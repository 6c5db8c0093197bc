package com.zenvevia.amp.lib.web;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvevia.amp.lib.base.AMPActivity;
import com.zenvevia.amp.lib.item.ItemManager;

public class BookmarkActivity extends AMPActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra("Content");
		// The url is the key for looking up an existing bookmark.
		final boolean exists = ItemManager.itemIsFavorite(url);
		setTitle(exists ? "Edit Bookmark" : "Add Bookmark");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setSingleLine(true);
		name.setHint("Name");
		// A new bookmark's name defaults to the url itself.
		name.setText(exists ? ItemManager.getFavoriteByUrl(url).getName() : url);
		layout.addView(name);

		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemManager.setFavorite(url, name.getText().toString(), true);
				finish();
			}
		});
		layout.addView(save);

		// Delete is offered only for an existing bookmark.
		if (exists) {
			Button delete = new Button(this);
			delete.setText("Delete");
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete passes false where Save passes true.
					ItemManager.setFavorite(url, name.getText().toString(), false);
					finish();
				}
			});
			layout.addView(delete);
		}
		setContentView(layout);
	}
}
