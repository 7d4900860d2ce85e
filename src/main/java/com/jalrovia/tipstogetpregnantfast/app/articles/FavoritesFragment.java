/*
 * Lists the articles marked as favorites using an ArticlesCursorAdapter, and reports taps to the
 * hosting activity with list type 2. onCreateView builds the list and sets loaderCallbacks.
 * onActivityCreated, which the fragment lifecycle runs afterwards, then starts loader 1 with those
 * callbacks. showFavorites swaps each finished load into the adapter and re-selects the last
 * clicked position.
 */
package com.jalrovia.tipstogetpregnantfast.app.articles;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.Article;

public class FavoritesFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
	private final String tag = FavoritesFragment.class.getSimpleName();

	private ListView						   listView;
	private ArticlesCursorAdapter			   adapter;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

	/**
	 * Starts at 0 and is otherwise set by a click or by the selected_key entry of a restored
	 * bundle.
	 */
	private int selectedPosition;

	/**
	 * A callback interface that all activities containing this fragment must implement to communicate click events back
	 * to the activity.
	 */
	public interface OnFavoriteSelectedListener
	{
		void onItemSelected(int id, int listType);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		showFavorites(loader, (Cursor) data);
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

	/*------------------------------------------------------------
	 * UI Modifications
	 *---------------------------------------------------------*/
	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_favorites, container, false);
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

				// The adapter's cursor is moved to the clicked row so that row's RemoteId can be
				// read; if the move fails, no callback is sent.
				if (cursor != null && cursor.moveToPosition(position))
				{
					int articleId = cursor.getInt(cursor.getColumnIndexOrThrow("RemoteId"));

					// 2 identifies the favorites list
					((OnFavoriteSelectedListener) getActivity()).onItemSelected(articleId, 2);
				}

				// Kept even when no callback was sent, and re-applied by showFavorites after the
				// next load.
				selectedPosition = position;
			}
		});

		// Must be set before onActivityCreated passes it to initLoader.
		loaderCallbacks = this;

		// When tablets rotate, the currently selected list item needs to be saved
		if (savedInstanceState != null && savedInstanceState.containsKey("selected_key"))
			selectedPosition = savedInstanceState.getInt("selected_key");

		return view;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/*------------------------------------------------------------
	 * Loaders
	 *---------------------------------------------------------*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Id 1 keeps this loader apart from ArticlesFragment's id 0 in the activity's shared
		// loader manager.
		getActivity().getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		// Only rows whose Favorite column equals 1 are returned, and no sort order is given.
		return new CursorLoader(getActivity(), ContentProvider.createUri(Article.class, null), null, "Favorite=1", null, null);
	}

	public void showFavorites(Loader<Cursor> loader, Cursor cursor)
	{
		// Unlike ArticlesFragment, this list gets no placeholder row appended.
		adapter.swapCursor(cursor);

		if (selectedPosition != ListView.INVALID_POSITION)
			listView.setSelection(selectedPosition);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Clears the adapter's cursor before the loader releases it.
		adapter.swapCursor(null);
	}

	@Override
	public void onSaveInstanceState(Bundle savedState)
	{
		super.onSaveInstanceState(savedState);
	}
}
