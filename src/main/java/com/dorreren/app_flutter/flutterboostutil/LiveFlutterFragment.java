/*
 * FlutterBoost fragment container whose onCreateView, onResume and onHiddenChanged overrides only
 * call through to FlutterBoostFragment and add nothing, so creating, resuming and hiding the
 * Flutter page behave exactly as in the base class.
 */
package com.dorreren.app_flutter.flutterboostutil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

public class LiveFlutterFragment extends FlutterBoostFragment {


    // 标识
    private String uniqueId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


}
