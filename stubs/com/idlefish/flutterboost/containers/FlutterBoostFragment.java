// Stand-in for FlutterBoost (not served here): the fragment container of a Flutter page, shown as a
// plain page that names its route. Back pops that page, the only one in the container, so the
// host activity closes.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends a plain androidx Fragment that only shows a text line with the route, whereas
 * FlutterBoost's fragment extends Flutter's FlutterFragment and renders the Dart page on the
 * cached engine.
 */
public class FlutterBoostFragment extends Fragment {

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(FlutterBoostActivity.EXTRA_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(inflater.getContext());
        page.setText("Flutter page " + getUrl());
        return page;
    }

    public void onBackPressed() {
        FlutterBoost.instance().getEngine().getDartExecutor().receivePageBack(getUrl());
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public static class CachedEngineFragmentBuilder {
        private final Class<? extends FlutterBoostFragment> fragmentClass;
        private String url;
        private Map<String, Object> urlParams;

        public CachedEngineFragmentBuilder(Class<? extends FlutterBoostFragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public CachedEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public CachedEngineFragmentBuilder urlParams(Map<String, Object> params) {
            this.urlParams = params;
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterBoostFragment> T build() {
            try {
                T fragment = (T) fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(FlutterBoostActivity.EXTRA_URL, url);
                if (urlParams != null) {
                    args.putSerializable(FlutterBoostActivity.EXTRA_URL_PARAM, urlParams instanceof Serializable
                            ? (Serializable) urlParams : new HashMap<>(urlParams));
                }
                fragment.setArguments(args);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not create " + fragmentClass, e);
            }
        }
    }
}
