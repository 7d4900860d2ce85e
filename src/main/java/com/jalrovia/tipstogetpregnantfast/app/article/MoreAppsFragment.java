package com.jalrovia.tipstogetpregnantfast.app.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrovia.tipstogetpregnantfast.R;

/**
 * The pager's last page: the "more apps" row. Reaching it opens the recommended apps.
 */
public class MoreAppsFragment extends Fragment
{
	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.list_item_more_apps, container, false);
	}
}
