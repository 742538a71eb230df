/*
 * Builds a page that keeps its picture path in the fragment arguments. When its view is created,
 * it loads the bitmap through Contains.getListBitmap into imPage.
 */
package com.galmerix.photodesign.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmerix.photodesign.Contains;
import com.galmerix.photodesign.R;

/**
 * One page of a story: shows the picture file whose path it was made with.
 */
public class PagerFragment extends Fragment {
    private static final String PATH = "path";

    /**
     * The path lives in the arguments, not in a field, so it is still there when the system
     * recreates the fragment from saved state.
     */
    public static PagerFragment newInstance(String path) {
        PagerFragment fragment = new PagerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        ImageView imPage = view.findViewById(R.id.imPage);
        // getArguments is non-null only for fragments made through newInstance.
        imPage.setImageBitmap(Contains.getListBitmap(getContext(), getArguments().getString(PATH)));
        return view;
    }
}
