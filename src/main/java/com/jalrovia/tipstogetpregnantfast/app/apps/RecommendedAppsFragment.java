package com.jalrovia.tipstogetpregnantfast.app.apps;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.content.ContentProvider;
import com.jalrovia.tipstogetpregnantfast.R;
import com.jalrovia.tipstogetpregnantfast.app.database.App;

public class RecommendedAppsFragment extends Fragment implements LoaderManager.LoaderCallbacks
{
	private final String tag = RecommendedAppsFragment.class.getSimpleName();

	private ListView							listView;
	private AppsCursorAdapter			  adapter;
	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;

	/**
	 * Starts at 0, not INVALID_POSITION, so showApps jumps to the first row unless a tap or saved
	 * state sets it.
	 */
	private int selectedPosition;
	private boolean debugLogging = true;


	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		showApps(loader, (Cursor) data);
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
		if (debugLogging)
			Log.e(tag, "onCreateView");

		View view = inflater.inflate(R.layout.fragment_recommended_apps, container, false);
		listView = (ListView) view.findViewById(R.id.listview_apps);
		// The adapter starts with no cursor, so the list stays empty until the loader delivers
		// rows.
		adapter = new AppsCursorAdapter(getActivity(), null, 0);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				// Move the adapter's cursor to the clicked row
				Cursor cursor = ((AppsCursorAdapter) adapterView.getAdapter()).getCursor();
				// If the row cannot be reached, no intent is sent, but the tapped position is
				// still recorded below.
				if (cursor != null && cursor.moveToPosition(position))
				{
					String appUrl = cursor.getString(cursor.getColumnIndexOrThrow("Url"));

					if (appUrl != null)
					{
						if (!appUrl.startsWith("market://details?id="))
							appUrl = "market://details?id=" + appUrl;

						// Start a ViewIntent. We will be redirected to Google Play Store when we visit this URI
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));

						startActivity(viewIntent);
					}
				}

				selectedPosition = position;
			}
		});

		// Must be set here, because onCreateView runs before onActivityCreated, which passes this
		// field to initLoader.
		loaderCallbacks = this;

		// When tablets rotate, the currently selected list item needs to be saved
		if (savedInstanceState != null && savedInstanceState.containsKey("selected_key"))
			selectedPosition = savedInstanceState.getInt("selected_key");

		return view;
	}

	@Override
	public void onStop()
	{
		if (debugLogging)
			Log.e(tag, "onStop");

		super.onStop();
	}

	/*------------------------------------------------------------
	 * Loaders
	 *---------------------------------------------------------*/
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		if (debugLogging)
			Log.e(tag, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);

		// The loader belongs to the activity's manager under id 4. After rotation, initLoader
		// reuses the existing loader and redelivers its cursor instead of querying again.
		getActivity().getSupportLoaderManager().initLoader(4, null, loaderCallbacks);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		if (debugLogging)
			Log.e(tag, "onCreateLoader");

		// The null projection, selection and sort order return all columns of all App rows in
		// provider order.
		return new CursorLoader(getActivity(), ContentProvider.createUri(App.class, null), null, null, null, null);
	}

	public void showApps(Loader<Cursor> loader, Cursor cursor)
	{
		// swapCursor leaves the old cursor open, since the loader owns and closes it.
		adapter.swapCursor(cursor);

		if (selectedPosition != ListView.INVALID_POSITION)
			listView.setSelection(selectedPosition);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Drops the adapter's reference before the loader closes the cursor.
		adapter.swapCursor(null);
	}
}
