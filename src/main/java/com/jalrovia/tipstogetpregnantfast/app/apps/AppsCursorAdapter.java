package com.jalrovia.tipstogetpregnantfast.app.apps;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;

/**
 * Displays the list of recommended apps.
 */
public class AppsCursorAdapter extends CursorAdapter
{
	private final String tag = AppsCursorAdapter.class.getSimpleName();

	private LayoutInflater	   inflater;
	private ImageLoader		   imageLoader;
	private DisplayImageOptions displayOptions;
	private String			   density;
	private String			   mediaServerUrl;

	static class ViewHolder
	{
		public TextView		titleView;
		public TextView		previewView;
		public ImageView	  imageView;
	}

	public AppsCursorAdapter(Context context, Cursor cursor, int flags)
	{
		super(context, cursor, flags);

		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Rows use a disk cache only and RGB_565 decoding (2 bytes per pixel, no alpha). EXACTLY
		// scales each image to the view size. resetViewBeforeLoading clears a recycled row's old
		// image before the new one arrives.
		displayOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		// Taken from the system display metrics, so a density of 2.0 is sent as "2.0" in the d
		// parameter of every thumbnail URL.
		density = Float.toString(Resources.getSystem().getDisplayMetrics().density);
		mediaServerUrl = context.getResources().getString(R.string.media_server);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
	{
		View view = inflater.inflate(R.layout.list_item_apps, viewGroup, false);

		// Cache child views directly by storing them with the view
		//
		// holder will provide direct access to the images and text views and avoid
		// repeated expensive calls to findViewById()
		ViewHolder holder = new ViewHolder();

		holder.titleView = (TextView) view.findViewById(R.id.list_item_apps_tvTitle);
		holder.previewView = (TextView) view.findViewById(R.id.list_item_apps_tvPreview);
		holder.imageView = (ImageView) view.findViewById(R.id.list_item_apps_ivImage);
		view.setTag(holder); // store in the tag so we can access cached views later

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		// Every view passed here comes from newView, which always stores a ViewHolder in the tag.
		ViewHolder holder = (ViewHolder) view.getTag();	// view we are holding for optimized access to views
		App app = new App();							// dummy
		String contents;
		String ellipses = "";

		app.loadFromCursor(cursor);						// load raw data into dummy object

		holder.titleView.setText(Html.fromHtml(app.title));

		contents = Html.fromHtml(app.description).toString();
		// Title and preview share a 90-character budget. For example, a 30-character title with a
		// 100-character description shows 60 characters plus "...". A title of 90 or more
		// characters leaves only "...".
		int length = contents.length();	// assume we're going to output specified amount of characters

		// Is specified preview length less than actual content length? If yes, then add '...' at end
		if (contents.length() >= (90 - app.title.length()))
		{
			// Calculate start and end position of substring to print
			length = Math.max(0, 90 - app.title.length());
			ellipses = "...";
		}

		// length never exceeds contents.length(): the shortened branch only runs when contents is
		// at least as long as the budget.
		holder.previewView.setText(contents.substring(0, length) + ellipses);

		// By default, we display the app thumbnail in the user's device's screen resolution
		String thumbUrl = mediaServerUrl + "?url=" + app.image + "&d=" + density + "&t=" + "thumb";

		imageLoader.displayImage(thumbUrl, holder.imageView, displayOptions);
	}
}
