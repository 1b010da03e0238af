/*
 * Abstract base for the playback list fragments. On creation it takes the shared image fetcher
 * from the parent PlaybackFragment and records the screen orientation. Subclasses fill mainList
 * and the list view.
 */
package com.teltario.icam.playback.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltario.icam.playback.BaseListView;
import com.teltario.icam.playback.ObjectItem;
import com.teltario.icam.playback.PlaybackFragment;
import com.teltario.icam.playback.bitmapfunUtil.ImageFetcher;

import java.util.List;

public abstract class BaseListFragment extends Fragment
{
	protected BaseListView			fragmentListView;
	protected ImageFetcher			mImageFetcher;
	protected ProgressDialog		pDialog;
	protected int					mDisplayMode;

	// 讓子類別用來顯示於listview的arraylist
	protected List<ObjectItem>	mainList;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The cast requires this fragment to be nested in a PlaybackFragment; with no parent
		// fragment, reading mDetailFetcher throws NullPointerException.
		PlaybackFragment playbackFragment = (PlaybackFragment) getParentFragment();
		mImageFetcher = playbackFragment.mDetailFetcher;
		// Holds a Configuration orientation constant such as ORIENTATION_PORTRAIT or
		// ORIENTATION_LANDSCAPE.
		mDisplayMode = this.getResources().getConfiguration().orientation;
	}
}
