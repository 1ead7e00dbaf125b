/*
 * Page with no content of its own: onCreateView returns the V field, which this class never
 * assigns, and Refresh, InitListeners and onClick have empty bodies, so onViewCreated calling
 * Refresh does nothing.
 */
package com.syterel.compactcassetteplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayer.Views.FragmentDynamic;

public class PageEmpty extends FragmentDynamic implements View.OnClickListener {

	Activity A;
	View V;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return V;
	}

	private void InitListeners() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Refresh();
	}

	@Override
	public void Refresh() {
	}

	@Override
	public void onClick(View view) {
	}

}
