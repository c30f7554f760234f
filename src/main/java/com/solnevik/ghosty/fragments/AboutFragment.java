/*
 * Shows the About page. onCreateView inflates the layout, and onViewCreated binds its views and
 * fills the list with a header followed by one card for each pair of entries from faq_titles and
 * faq_descriptions.
 */
package com.solnevik.ghosty.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevik.android.skyget.adapter.FaqRecyclerAdapter;
import com.solnevik.ghosty.R;
import com.solnevik.ghosty.fragments.base.BasePageFragment;
import com.solnevik.ghosty.util.Utils;

/**
 * About page: a header card that opens the tutorial video, then the questions and answers.
 */
public class AboutFragment extends BasePageFragment {

    /**
     * ButterKnife fills these fields in onViewCreated, so they are null before that and must not
     * be private.
     */
    @BindView(R.id.root)
    RelativeLayout mRoot;
    @BindView(R.id.about_recycler)
    RecyclerView mRecyclerView;

    public AboutFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the header card is clickable, so every click opens the tutorial.
        mRecyclerView.setAdapter(new FaqRecyclerAdapter(getActivity(),
                getResources().getStringArray(R.array.faq_titles),
                getResources().getStringArray(R.array.faq_descriptions),
                new FaqRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        // The clicked position is ignored; the link comes from the
                        // tutorial_video_link string.
                        Utils.openLink(getActivity(), getString(R.string.tutorial_video_link));
                    }
                }));
    }

    @Override
    public int getTitle() {
        return R.string.title_about;
    }
}
