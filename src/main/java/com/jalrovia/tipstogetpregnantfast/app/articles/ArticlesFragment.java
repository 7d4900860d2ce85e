/*
 * Shows every stored article, highest RemoteId first, in a list backed by ArticlesCursorAdapter,
 * and reports taps to the hosting activity. A CursorLoader on the activity's loader manager
 * delivers the cursor to onLoadFinished, which passes it to showArticles. When apps exist,
 * showArticles appends one placeholder row so the adapter can draw its more-apps entry. The
 * clicked position and the list's scroll state are saved across recreation: the position is
 * re-applied after each load, and the scroll state on the next resume.
 */
package com.jalrovia.tipstogetpregnantfast.app.articles;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;

/**
 * Implements the raw LoaderCallbacks type, which is why onLoadFinished takes an Object and casts
 * it to Cursor.
 */
public class ArticlesFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
	private final String tag = ArticlesFragment.class.getSimpleName();

	private ListView							listView;
	private ArticlesCursorAdapter			 adapter;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

	private int	totalApps = App.getTotalApps();
	/**
	 * Defaults to 0, so row 0 counts as selected until a click or a restored bundle sets it.
	 */
	private int	selectedPosition;
	/**
	 * Scroll state taken from the saved bundle in onCreateView and applied once in onResume.
	 */
	private Parcelable listState = null;

	/**
	 * A callback interface that all activities containing this fragment must implement to communicate click events back
	 * to the activity.
	 */
	public interface OnArticleSelectedListener
	{
		void onItemSelected(int id, int listType);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		showArticles(loader, (Cursor) data);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/*------------------------------------------------------------
	* Fragment lifetime management
	*-----------------------------------------------------------*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Notify framework that this fragment has menu options
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// listState is cleared after use, so later resumes of the same instance do not jump back
		// to the old scroll position.
		if (listState != null)
			listView.onRestoreInstanceState(listState);

		listState = null;
	}

	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
		if (selectedPosition != ListView.INVALID_POSITION)
			savedState.putInt("selected_key", selectedPosition);

		// Needs listView, so this relies on onCreateView having run; the state is also kept in
		// listState.
		listState = listView.onSaveInstanceState();

		savedState.putParcelable("listState", listState);

		super.onSaveInstanceState(savedState);
	}

	/*------------------------------------------------------------
	* Menu
	*-----------------------------------------------------------*/
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/*------------------------------------------------------------
	 * UI Modifications
	 *---------------------------------------------------------*/
	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		listView = (ListView) view.findViewById(R.id.listview_articles);
		adapter = new ArticlesCursorAdapter(getActivity(), null, 0);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Move the adapter's cursor to the clicked row
				Cursor cursor = ((ArticlesCursorAdapter) adapterView.getAdapter()).getCursor();
				// Tapping the more-apps row reads the placeholder's RemoteId of -1, so the
				// activity then receives -1 with list type 1.
				if (cursor != null && cursor.moveToPosition(position))
				{
					int articleId = cursor.getInt(cursor.getColumnIndexOrThrow("RemoteId"));

					// 1 identifies the articles list
					((OnArticleSelectedListener) getActivity()).onItemSelected(articleId, 1);
				}

				// Recorded even when the cursor move fails, and re-applied by showArticles after
				// each load.
				selectedPosition = position;
			}
		});

		// When tablets rotate, the currently selected list item needs to be saved
		if (savedInstanceState != null && savedInstanceState.containsKey("selected_key"))
			selectedPosition = savedInstanceState.getInt("selected_key");

		if (savedInstanceState != null && savedInstanceState.containsKey("listState"))
			listState = savedInstanceState.getParcelable("listState");

		return view;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/*------------------------------------------------------------
	 * Loaders
	 *---------------------------------------------------------*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		loaderCallbacks = this;
		// Both fragments use the activity's shared loader manager, where FavoritesFragment takes
		// id 1 and this one id 0. The ids must differ, or one fragment would receive the other's
		// cursor.
		getActivity().getSupportLoaderManager().initLoader(0, null, loaderCallbacks);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		// A null selection returns all Article rows, and the sort order puts the highest RemoteId
		// first.
		return new CursorLoader(getActivity(), ContentProvider.createUri(Article.class, null), null, null, null, "RemoteId DESC");
	}

	public void showArticles(Loader<Cursor> loader, Cursor cursor)
	{
		MergeCursor mergeCursor = null;
		MatrixCursor moreAppsRow = null;

		// Append a "more apps" row after the articles if there are apps to recommend
		if (totalApps > 0)
		{
			// These column names match those read elsewhere, so getColumnIndexOrThrow("RemoteId")
			// in the click handler also finds the column on the placeholder row.
			String[] columns = new String[] {"_id", "RemoteId", "Title", "Text", "Thumb"};
			moreAppsRow = new MatrixCursor(columns);

			String[] row = {"-1", "-1", "Title", "Text", "Thumb"};
			moreAppsRow.addRow(row);

			Cursor[] cursors = {cursor, moreAppsRow};

			// MergeCursor numbers the article rows 0 to n-1 and the placeholder n. The adapter
			// treats position Article.getTotalArticles() as the more-apps row, so the two line up
			// when that count equals n.
			mergeCursor = new MergeCursor(cursors);
			cursor = mergeCursor;
		}

		adapter.swapCursor(cursor);

		if (selectedPosition != ListView.INVALID_POSITION)
			listView.setSelection(selectedPosition);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Drops the adapter's reference to the cursor the loader is releasing.
		adapter.swapCursor(null);
	}
}
