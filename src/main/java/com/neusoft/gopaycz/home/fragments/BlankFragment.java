/*
 * Supplies an empty placeholder page for the home screen. onCreateView returns a bare View built
 * on the host activity and runs the empty init hooks. It then marks the fragment initialised and
 * calls the parent's isCanLoadData. Each lifecycle override places the superclass call between
 * instrumentation calls, which report the begin and end of create, start and resume, and also
 * pause and visibility changes, under this class name.
 */
package com.neusoft.gopaycz.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.neusoft.gopaycz.core.ui.activity.v4.SiHomeFragment;

public class BlankFragment extends SiHomeFragment {

	public NBSTraceUnit _nbs_trace;

	private View mView;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment",container);

		// A plain View with no layout and no children; it is all this fragment shows.
		mView = new View(getActivity());
		
		initView();
		
		initData();
		
		initEvent();
		
		// isInit is inherited state, set before isCanLoadData so the parent's check runs with the
		// view already built.
		isInit = true;

		super.isCanLoadData();

		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment");
		return mView;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initEvent() {
		
	}

	@Override
	protected void initData() {}

	@Override
	protected void lazyLoad() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instrumentation span is opened before super.onCreate and closed after it, so it
		// covers the parent's own create work too.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.neusoft.gopaycz.home.fragments.BlankFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
}
