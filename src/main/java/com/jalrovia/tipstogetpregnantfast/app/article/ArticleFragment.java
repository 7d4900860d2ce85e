/*
 * Shows one stored article as a pager page. The article id comes from the fragment arguments, and
 * a CursorLoader on the activity's loader manager queries the Article table by RemoteId.
 * showArticle then fills in the title, an optional image fetched through the media server, and the
 * body, rendered as styled HTML in a WebView. The loader id equals the article id, so showArticle
 * can ignore results meant for other pages and destroy the loader once the page is drawn. Creating
 * the loader marks the article as read, and the options menu toggles and saves its favorite flag.
 */
package com.jalrovia.tipstogetpregnantfast.app.article;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.content.ContentProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;

public class ArticleFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    private final String TAG = ArticleFragment.class.getSimpleName();
    /**
     * Base URL of the image server, read from a string resource in onCreate; showArticle appends
     * the article's image URL and the screen density to it as query parameters.
     */
    String mediaServer;
    /**
     * Holds the spinner, which is shown in place of the image while the image is loading.
     */
    LinearLayout spinnerContainer;
    private ImageLoader imageLoader;
    private View rootView;
    private TextView titleView;
    private ImageView imageView;
    private TextView textView;
    private WebView webView;
    private float textScale = 1.0f;
    private DisplayImageOptions displayOptions;
    private boolean debugMode = false;
    /**
     * Set from the arguments in onCreate and again in onCreateLoader, and also used as the loader
     * id, so it must differ between pages that share the activity's loader manager.
     */
    private int articleId;
    /**
     * Device density from the system display metrics, sent as the d parameter of every image
     * request.
     */
    private float density;
    private float scaledDensity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageLoader = ImageLoader.getInstance();
        // Images are cached on disk but not in memory, decoded as RGB_565 and scaled to fill the
        // view exactly; a failed load shows the no-image drawable.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_no_image)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The metrics come from the system resources, which describe the default display rather
        // than this activity's configuration.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        mediaServer = getActivity().getResources().getString(R.string.media_server);
        // The arguments bundle must be set before this runs, because getArguments() is
        // dereferenced without a null check; a missing key yields 0.
        articleId = getArguments().getInt("article_id");
        debugMode = getResources().getBoolean(R.bool.debugMode);
        if(debugMode){
            Log.e(TAG,"Loading Article "+Integer.toString(articleId));
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present
        inflater.inflate(R.menu.articlesfragment, menu);
        // Item 0 of the inflated menu is treated as the favorite toggle, and its icon mirrors the
        // stored favorite flag each time the menu is built.
        MenuItem item = menu.getItem(0);
        Article article = Article.getArticle(articleId);
        if(article.favorite){
            item.setIcon(R.drawable.ic_action_favorite_active);
        }
        else{
            item.setIcon(R.drawable.ic_action_favorite);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean action = true;
        Article article;
        if (item.getItemId() == R.id.action_favorite){
            article = Article.getArticle(articleId);
            // Flips the flag and sets the matching icon; save() then persists the change, so the
            // next menu build reads the new value.
            article.favorite = !article.favorite;
            if(article.favorite){
                item.setIcon(R.drawable.ic_action_favorite_active);
            }
            else{
                item.setIcon(R.drawable.ic_action_favorite);
            }
            article.save();
        }
        else{
           // Any other item goes to the default handling, and that result is returned.
           action = super.onOptionsItemSelected(item);
        }
        return action;
    }

    // Lifecycle: 2 -> Called to Create Layout for Fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the xml layout
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        titleView = (TextView) rootView.findViewById(R.id.detail_title);
        imageView = (ImageView) rootView.findViewById(R.id.detail_image);
        textView = (TextView) rootView.findViewById(R.id.detail_text);
        webView = (WebView) rootView.findViewById(R.id.detail_html);
        spinnerContainer = (LinearLayout) rootView.findViewById(R.id.spinner_container);
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.linear_foo);
        // A new detector is built with each view; the touch listener below is its only source of
        // events.
        scaleDetector =
                new ScaleGestureDetector(getActivity(), new ScaleListener());

        contentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the content layout is passed to the scale detector and consumed
                // by returning true.
                scaleDetector.onTouchEvent(event);
                return true;
            }
        });


        // Return top level layout
        return rootView;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    // Lifecycle: 3 -> Called after onCreateView
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Start the loader
        Bundle args = getArguments();
        // The loader starts only when an article id was passed. initLoader reuses an existing
        // loader with the same id instead of making a new one.
        if (args != null && args.containsKey("article_id")) {
            getActivity().getSupportLoaderManager().initLoader(articleId, null, this);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        if(debugMode){
            Log.e(TAG,"onCreateLoader "+Integer.toString(articleId));
        }

        articleId = getArguments().getInt("article_id");

        // Creating the loader has a side effect: the article is marked read and saved before its
        // contents are shown.
        Article article = Article.getArticle(articleId);
        article.read = true;
        article.save();

        // Queries the ActiveAndroid content provider URI for the Article table, with all columns,
        // no sort order, and rows whose RemoteId equals the article id.
        return new CursorLoader(this.getActivity(),
                ContentProvider.createUri(Article.class,null),
                null,
                "RemoteId=?",
                new String[]{
                        Integer.toString(articleId)
                },
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback types are cast back to a cursor loader and a cursor.
        showArticle((Loader<Cursor>)loader,(Cursor)data);
    }

    public void showArticle(Loader<Cursor> loader,Cursor data){
        // Make sure appropriate article is being loaded !
        if (loader.getId() == this.articleId) {
            if(debugMode){
                Log.e(TAG,"OnLoadFinished "+Integer.toString(articleId));
            }

            // An empty cursor leaves the views untouched and keeps the loader alive.
            if(data.moveToFirst()) {
                // The title is stored as HTML and shown as styled text.
                titleView.setText(Html.fromHtml(data.getString(data.getColumnIndexOrThrow("Title"))));
                String imageUrl = data.getString(data.getColumnIndexOrThrow("Images"));
                boolean enableImage = getResources().getBoolean(R.bool.enableArticleImage);
                // The image is requested only when a URL is stored and the enableArticleImage flag
                // is on.
                if (imageUrl!=null && !imageUrl.isEmpty() && enableImage){
                    // Example: with density 2.0 and stored URL u, the request is mediaServer +
                    // "?url=u&d=2.0"; the URL is appended exactly as stored.
                    String request = mediaServer+ "?url=" + imageUrl + "&d=" + Float.toString(density);
                    imageLoader.displayImage(request, imageView, displayOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    // While loading, the spinner replaces the image. On failure or
                                    // completion they swap back, so a failed load shows the fail
                                    // drawable.
                                    spinnerContainer.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.GONE);
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    spinnerContainer.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    spinnerContainer.setVisibility(View.GONE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            });

                }
                // The plain text view is hidden, so the body appears only in the WebView.
                textView.setVisibility(View.GONE);

                String html = data.getString(data.getColumnIndexOrThrow("Text"));
                // getDimension returns pixels, and the cast truncates them to an int; for example,
                // 16sp at a scaled density of 2.0 gives "32".
                String textSize = Integer.toString((int)getResources().getDimension(R.dimen.article_detail_text));
                // toHexString writes the resolved ARGB int without padding; for example,
                // 0xFF333333 becomes "#ff333333".
                String textColor= "#"+ Integer.toHexString(getResources().getColor(R.color.article_text));

                String customFont="";
                String fontFace="";

                boolean enableFont = getResources().getBoolean(R.bool.enableCustomFont);
                // When enabled, an @font-face rule loads the font file named by the customFont
                // string from the app assets, and the body rule selects that font.
                if (enableFont){
                    customFont = "font-family: MyFont;";
                    fontFace = "@font-face {font-family: MyFont;src: url(\"file:///android_asset/"+getResources().getString(R.string.customFont)+"\");}";
                }

                String alignmentCss = "text-align:justify;";
                String fontCss = "font-size:"+textSize+"px;";
                String colorCss = "color:"+textColor+";";
                String lineHeightCss = "line-height:1.5em;";

                // The optional @font-face rule comes first, followed by one body rule that sets
                // font, justification, size, color and a 1.5em line height.
                String style = "<style type=\"text/css\">"
                        +fontFace
                        +"body{"+customFont+alignmentCss+fontCss+colorCss+lineHeightCss+"}</style>";

                if(debugMode){
                    Log.e(TAG,"Loading css: "+style);
                }
                String htmlString = "<html><head>"
                        + style
                        + "</head><body>"
                        + html
                        + "</body></html>";
                // The page is loaded as UTF-8 HTML, with empty strings as both the base URL and
                // the history URL.
                webView.loadDataWithBaseURL("",htmlString, "text/html","UTF-8","");

                // Destroying the loader once the article is drawn stops further deliveries for
                // this id. A later initLoader with the same id builds a fresh loader, which marks
                // the article read again.
                getActivity().getSupportLoaderManager().destroyLoader(articleId);

            }
        }
    }
    @Override
    public void onLoaderReset(Loader loader) {}

    /**
     * Created in onCreateView and fed by the content layout's touch listener.
     */
    ScaleGestureDetector scaleDetector;
    public class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector){
            // Each callback multiplies the text view's current pixel size, so steps compound. For
            // example, 32px with a factor of 1.1 becomes 35.2px, and it is set in pixel units so
            // no density scaling is added. orig is only logged.
            float scaleFactor = detector.getScaleFactor();

            Log.e("Scale Gesture", "Factor: "+ String.valueOf(detector.getScaleFactor()));
            float base = textView.getTextSize();
            Log.e("TextSize", String.valueOf(base));
            float orig = getResources().getDimension(R.dimen.article_detail_text);
            Log.e("TextSize 2", String.valueOf(orig));
            float newSize = base*scaleFactor;
            Log.e("TextSize Final", String.valueOf(newSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,newSize);
            return true;
        }
    }
}
