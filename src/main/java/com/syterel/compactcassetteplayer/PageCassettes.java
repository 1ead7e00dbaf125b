/*
 * Shows the cassettes from DataCollector split into two grids by style, Classic and Deluxe.
 * Refresh gives each grid an adapter only if it has none yet. A tap in either grid highlights that
 * cell and passes a clone of the cassette to the player fragment, then moves ShowcaseActivity to
 * the next page. The page stays registered with UIController from view creation until onDestroy.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syterel.compactcassetteplayer.Adapters.CassetteListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.CassetteInfo;
import com.syterel.compactcassetteplayer.Entities.CassetteList;
import com.syterel.compactcassetteplayer.Enums.CassetteStyle;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

public class PageCassettes extends FragmentDynamic implements AdapterView.OnItemClickListener {
	/**
	 * Debugging tag for this page.
	 */
	private static final String TAG = "PageCassettes";

	private GridView grid_classic;
	private GridView grid_deluxe;

	/**
	 * Cell currently drawn as selected; only one cell across both grids keeps the highlight.
	 */
	private View currentSelectedView;

	Activity A;
	View V;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		V = inflater.inflate(R.layout.page_cassettes, container, false);

		try {
			A = getActivity();

			InitListeners();
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

		return V;
	}

	private void InitListeners() {

		try {
			UIController.setPageCassettes(this);

			grid_classic = (GridView) V.findViewById(R.id.grid_classic);
			grid_classic.setOnItemClickListener(this);

			grid_deluxe = (GridView) V.findViewById(R.id.grid_deluxe);
			grid_deluxe.setOnItemClickListener(this);

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Refresh();
	}

	@Override
	public void Refresh() {
		try {
			CassetteList mData;
			CassetteListAdapter mAdapter;

			// Each grid is checked on its own, so one grid that already has an adapter does not
			// stop the other from being filled.
			mAdapter = (CassetteListAdapter) grid_classic.getAdapter();

			if (mAdapter == null) {

				mData = DataCollector.getCassettes().toStyleList(CassetteStyle.Classic);
				mAdapter = new CassetteListAdapter(A.getApplicationContext(), 0, mData);
				grid_classic.setAdapter(mAdapter);
			}

			mAdapter = (CassetteListAdapter) grid_deluxe.getAdapter();

			if (mAdapter == null) {

				mData = DataCollector.getCassettes().toStyleList(CassetteStyle.Deluxe);
				mAdapter = new CassetteListAdapter(A.getApplicationContext(), 0, mData);
				grid_deluxe.setAdapter(mAdapter);
			}

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	@Override
	public void onDestroy() {
		UIController.setPageCassettes(null);

		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Reads the item through parent so the same handler serves both grids.
			CassetteInfo mCassette = (CassetteInfo) parent.getItemAtPosition(position);

			if (mCassette != null) {
				updateCurrentRow(view);
				
				// The player fragment may not exist yet; the cassette is then only highlighted
				// before the page swipe.
				if (UIController.getFragmentPlayer() != null)
					UIController.getFragmentPlayer().setCassette(mCassette.clone());

				((ShowcaseActivity) A).SwipeToNextPage();
			}

		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}

	/**
	 * A previous cell is unhighlighted only if it differs from the tapped one; tapping the same
	 * cell again just reapplies the highlight.
	 */
	private void updateCurrentRow(View view) {			
		if (currentSelectedView != null) {				
			if (currentSelectedView != view) {
				unhighlightCurrentRow(currentSelectedView);
			}		
		}			
		currentSelectedView = view;			
		highlightCurrentRow(currentSelectedView);
	}

	/**
	 * Restores the normal colours: transparent background, cream-gray name and type, gray
	 * description.
	 */
	private void unhighlightCurrentRow(View rowView) {			
		rowView.setBackgroundColor(Color.TRANSPARENT);				
		
		TextView labelName = (TextView)rowView.findViewById(R.id.labelName);
		labelName.setTextColor(getResources().getColor(R.color.creamGray));			
		TextView labelType = (TextView)rowView.findViewById(R.id.labelType);
		labelType.setTextColor(getResources().getColor(R.color.creamGray));

		TextView labelDescription = (TextView)rowView.findViewById(R.id.labelDescription);
		labelDescription.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Selected colours: gray background, white name and type, cream description.
	 */
	private void highlightCurrentRow(View rowView) {			
		rowView.setBackgroundColor(getResources().getColor(R.color.gray));				
		
		TextView labelName = (TextView)rowView.findViewById(R.id.labelName);
		labelName.setTextColor(getResources().getColor(R.color.white));			
		TextView labelType = (TextView)rowView.findViewById(R.id.labelType);
		labelType.setTextColor(getResources().getColor(R.color.white));			
		
		TextView labelDescription = (TextView)rowView.findViewById(R.id.labelDescription);
		labelDescription.setTextColor(getResources().getColor(R.color.cream));
	}

}
