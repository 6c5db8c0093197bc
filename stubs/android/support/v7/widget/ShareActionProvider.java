// Stand-in for the support library's v7 ShareActionProvider: its action view shares the intent set through a chooser.
package android.support.v7.widget;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.View;
import android.widget.ImageButton;

public class ShareActionProvider extends ActionProvider {
	private final Context context;
	private Intent shareIntent;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	public void setShareIntent(Intent shareIntent) {
		this.shareIntent = shareIntent;
	}

	@Override
	public View onCreateActionView() {
		ImageButton button = new ImageButton(context);
		button.setImageResource(android.R.drawable.ic_menu_share);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareIntent != null) {
					context.startActivity(Intent.createChooser(shareIntent, null));
				}
			}
		});
		return button;
	}
}
