/*
 * Shows a grid of VU meter choices and applies the tapped one to the player. Refresh builds the
 * grid adapter once from DataCollector's VU meter list. A tap highlights the tapped cell, passes
 * the choice's type to the player fragment if UIController has one, and swipes the hosting
 * ShowcaseActivity to its next page. The page registers itself with UIController from view
 * creation until onDestroy.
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

import com.syterel.compactcassetteplayer.Adapters.VUMeterListAdapter;
import com.syterel.compactcassetteplayer.Classes.ErrorBox;
import com.syterel.compactcassetteplayer.Entities.VUMeterInfo;
import com.syterel.compactcassetteplayer.Entities.VUMeterList;
import com.syterel.compactcassetteplayer.Tasks.DataCollector;
import com.syterel.compactcassetteplayer.Tasks.UIController;
import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

public class PageView  extends FragmentDynamic 
							implements
								AdapterView.OnItemClickListener {
	private GridView grid_vumeters;
	
	Activity activity;
	View rootView;
	/**
	 * The cell currently drawn highlighted; null until the first tap.
	 */
	private View currentSelectedView;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
        rootView = inflater.inflate(R.layout.page_view, container, false);
        try {
        	activity = getActivity();  
        	InitListeners();
        } catch (Exception ex){
        	ErrorBox.Show(ex);
        }
        return rootView;
    }

	private void InitListeners() {
		try {
			
			// Registered so UIController can reach this page; cleared again in onDestroy.
			UIController.setPageView(this);
			
			// Vu-meters - grid
			grid_vumeters = (GridView) rootView.findViewById(R.id.grid_vumeters);
			grid_vumeters.setOnItemClickListener(this);
			
		} catch (Exception ex){
        	ErrorBox.Show(ex);
        }
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Refresh();        
    }
    
    /**
     * Refreshes the page.
     */
    @Override
    public void Refresh() {
    	try {               	
    		
    		// get adapter
    		VUMeterListAdapter existingAdapter = (VUMeterListAdapter) grid_vumeters.getAdapter();
	    	// Data is loaded only once; later calls keep the existing adapter.
	    	if (existingAdapter == null) {
	    		
	    		// load data
	    		VUMeterList mData = DataCollector.getVUMeterList();	    	
	        	
	        	// initialize adapter
	        	VUMeterListAdapter adapter = new VUMeterListAdapter(activity.getApplicationContext(), 0, mData);
	        	grid_vumeters.setAdapter(adapter);
	    	}

    	} catch (Exception ex) {
    		ErrorBox.Show(ex);
    	}
    }     
    
    
    
    @Override
	public void onDestroy() {
		UIController.setPageView(null);
		super.onDestroy();
	}

    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			VUMeterInfo item = (VUMeterInfo)parent.getItemAtPosition(position);	
			if (item != null) {
				// The highlight changes before the player is told, and only for a non-null item.
				updateCurrentRow(view);
				
				if (UIController.getFragmentPlayer() != null) {
					// Skipped when no player fragment is registered; the swipe below still
					// happens.
					UIController.getFragmentPlayer().setVUMeter(item.getType());
				}
				
				// move to player page
				((ShowcaseActivity)activity).SwipeToNextPage();
			}
			
		} catch (Exception ex) {
			ErrorBox.Show(ex);
		}
	}
	
	private void updateCurrentRow(View view) {
		// Only a different previous cell is reset, so tapping the same cell twice keeps it
		// highlighted.
		if (currentSelectedView != null && currentSelectedView != view ) {
			unhighlightCurrentRow(currentSelectedView);
		}
		
		currentSelectedView = view;
		highlightCurrentRow(currentSelectedView);
	}
	
	/**
	 * Restores the unselected look: transparent background, cream-gray name and gray description.
	 */
	private void unhighlightCurrentRow(View rowView){
		rowView.setBackgroundColor(Color.TRANSPARENT);
		
		TextView nameView = (TextView)rowView.findViewById(R.id.labelName);
		nameView.setTextColor(getResources().getColor(R.color.creamGray));
		
		TextView descriptionView = (TextView)rowView.findViewById(R.id.labelDescription);
		descriptionView.setTextColor(getResources().getColor(R.color.gray));
	}
	
	/**
	 * Selected look: gray background, white name and cream description; every cell needs labelName
	 * and labelDescription views for these lookups to succeed.
	 */
	private void highlightCurrentRow(View rowView){		
		rowView.setBackgroundColor(getResources().getColor(R.color.gray));
		
		TextView nameView = (TextView)rowView.findViewById(R.id.labelName);
		nameView.setTextColor(getResources().getColor(R.color.white));
		
		TextView descriptionView = (TextView)rowView.findViewById(R.id.labelDescription);
		descriptionView.setTextColor(getResources().getColor(R.color.cream));
	}
	
}
