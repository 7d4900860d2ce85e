/*
 * Binds article rows from a cursor into list items, and draws one extra "more apps" row with a
 * second layout. newView and bindView both ask getItemViewType about the cursor's current
 * position, so the layout that is inflated and the binding that is applied always agree. newView
 * gives each article row a ViewHolder tag. bindView then fills in the title, a length-limited text
 * preview, and either a bullet icon or a thumbnail fetched through the shared ImageLoader.
 */
package com.jalrovia.tipstogetpregnantfast.app.articles;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;

/**
 * Displays List of Articles. It must display a "more apps" row at position totalArticles, if apps exist
 */
public class ArticlesCursorAdapter extends CursorAdapter
{
	/**
	 * The two values must stay within 0 to getViewTypeCount()-1, because ListView uses them to
	 * choose which recycled views can be reused for a row.
	 */
	private final int moreAppsViewType = 0;
	private final int articleViewType = 1;

	private final String tag = ArticlesCursorAdapter.class.getSimpleName();

	private LayoutInflater	   inflater;
	private ImageLoader		   imageLoader;
	private DisplayImageOptions displayOptions;
	private String			   density;
	private String			   mediaServerUrl;
	/**
	 * Read once when the adapter is built, so getItemViewType never sees a later change in the
	 * number of apps.
	 */
	private int				   totalApps = App.getTotalApps();

	static class ViewHolder
	{
		public TextView		titleView;
		public TextView		previewView;
		public ImageView	  imageView;
		public FrameLayout	imageFrame;
	}

	public ArticlesCursorAdapter(Context context, Cursor cursor, int flags)
	{
		super(context, cursor, flags);

		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
		// Screen density as text, for example "2.0", sent to the media server as the d parameter
		// of thumbnail URLs.
		density = Float.toString(Resources.getSystem().getDisplayMetrics().density);
		mediaServerUrl = context.getResources().getString(R.string.media_server);
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Example: with 12 articles and at least one app, position 12 is the more-apps row and
		// positions 0 to 11 are articles.
		int totalArticles = Article.getTotalArticles();

		// The row right after the last article is the "more apps" row, present only if there are apps
		//
		return (totalApps > 0 && position == totalArticles) ? moreAppsViewType : articleViewType;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup)
	{
		int viewType = getItemViewType(cursor.getPosition());
		// getItemViewType only returns 0 or 1, so one of the two branches below always replaces
		// this -1.
		int layoutResource = -1;

		if (viewType == articleViewType)
			layoutResource = R.layout.list_item_articles;
		else if (viewType == moreAppsViewType)
			layoutResource = R.layout.list_item_more_apps;

		View view = inflater.inflate(layoutResource, viewGroup, false);

		// Only article rows get a ViewHolder tag. The more-apps view stays untagged, which is why
		// bindView returns before reading the tag for that type.
		if (viewType == articleViewType)
		{
			ViewHolder holder = new ViewHolder();

			holder.titleView = (TextView) view.findViewById(R.id.list_item_articles_tvTitle);
			holder.previewView = (TextView) view.findViewById(R.id.list_item_articles_tvPreview);
			holder.imageView = (ImageView) view.findViewById(R.id.list_item_articles_ivImage);
			holder.imageFrame = (FrameLayout) view.findViewById(R.id.list_item_image_frame);
			view.setTag(holder);
		}

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor)
	{
		String title = "";

		int position = cursor.getPosition();
		int viewType = getItemViewType(position);

		// More-apps rows have no data to bind and no ViewHolder to read.
		if (viewType != articleViewType)
			return;

		ViewHolder holder = (ViewHolder) view.getTag();
		Article article = new Article();
		article.loadFromCursor(cursor);

		title = article.title != null ? article.title : "";

		holder.titleView.setText(Html.fromHtml(title));

		boolean enableArticleTextPreview = context.getResources().getBoolean(R.bool.enableArticleTextPreview);
		int articleTextPreviewLength = context.getResources().getInteger(R.integer.articleTextPreviewLength);

		// At most the first 120 raw characters are parsed as HTML, so any markup counts toward
		// that cap, and the preview is then cut from the resulting plain text.
		String contents = Html.fromHtml(TextUtils.substring(article.text, 0, Math.min(120, article.text.length()))).toString();
		String ellipses = "";
		// The preview budget shrinks as the title grows. With articleTextPreviewLength 90 and a
		// 30-character title, text of 60 or more characters is cut to 60 and gets "...". A title
		// longer than 90 gives length 0, so only "..." shows.
		int length = contents.length();

		// Is specified preview length less than actual content length? If yes, then add '...' at end
		if (contents.length() >= (articleTextPreviewLength - title.length()))
		{
			// Calculate start and end position of substring to print
			length = Math.max(0, articleTextPreviewLength - title.length());
			ellipses = "...";
		}

		holder.previewView.setText(TextUtils.substring(contents, 0, length) + ellipses);

		boolean enableBulletIcon = context.getResources().getBoolean(R.bool.enableBulletIcon);

		if (enableBulletIcon)
		{
			// The bullet goes through the same ImageLoader and display options as thumbnails, but
			// comes from a drawable resource instead of the network.
			imageLoader.displayImage("drawable://" + R.drawable.ic_bullet, holder.imageView, displayOptions);
		}
		else
		{
			boolean enableArticleImagePreview = context.getResources().getBoolean(R.bool.enableArticleImagePreview);

			// Only load image if Thumb is not empty and if setting is enabled
			//
			if (article.thumb != null && !article.thumb.isEmpty() && enableArticleImagePreview)
			{
				// Example request: mediaServerUrl?url=<thumb>&d=2.0&t=thumb, using the density
				// string read in the constructor.
				String thumbUrl = mediaServerUrl + "?url=" + article.thumb + "&d=" + density + "&t=" + "thumb";

				// The frame has to be shown again here, because a recycled view may have had it
				// hidden by an earlier row that had no thumbnail.
				holder.imageFrame.setVisibility(View.VISIBLE);
				imageLoader.displayImage(thumbUrl, holder.imageView, displayOptions);
			}
			else
			{
				// No thumbnail to show, so hide the image frame
				holder.imageFrame.setVisibility(View.GONE);
			}
		}
	}
}
