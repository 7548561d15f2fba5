/*
 * Shows the museum floor map: the map layout is inflated, and the indoor_map drawable's bitmap is
 * set into a MatrixImageView.
 */
package com.quadetix.museum.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadetix.museum.R;
import com.quadetix.museum.ui.view.MatrixImageView;

public class MuseumMapFragment extends BaseFragment {
    private View mView;
    private MatrixImageView mImageView;

    @Override
    protected void unRegisterListener() {
    }

    @Override
    protected void perInitData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_museummap, container, false);
        mImageView = (MatrixImageView) mView.findViewById(R.id.museummapImage);
        // The cast works only while indoor_map resolves to a bitmap drawable rather than a vector
        // or shape resource.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.indoor_map);
        mImageView.setImageBitmap(bd.getBitmap());
        return mView;
    }

}
