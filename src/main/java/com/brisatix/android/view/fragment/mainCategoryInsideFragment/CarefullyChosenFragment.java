/*
 * Shows the content entries of one menu list in a vertical list. newInstance puts the list into
 * the arguments bundle as a Serializable under "ListContent", and onCreateView reads it back.
 * initView then sets up the RecyclerView and initData attaches an adapter built from the list.
 */
package com.brisatix.android.view.fragment.mainCategoryInsideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.CarefullyChosenRecyclerViewAdapter;
import com.brisatix.android.bean.ExploreMenuListBean;

import java.util.List;

public class CarefullyChosenFragment extends Fragment {
    private View view;
    private RecyclerView recyclerView;
    private ExploreMenuListBean.ListBeanX listBeanX;

    /**
     * Passing the list through arguments rather than a constructor parameter keeps it when the
     * framework recreates the fragment with its no-argument constructor.
     */
    public static CarefullyChosenFragment newInstance(ExploreMenuListBean.ListBeanX listBeanX){
        CarefullyChosenFragment fragment = new CarefullyChosenFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("ListContent", listBeanX);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carefully_chosen, container, false);

        Bundle bundle = getArguments();
        if(bundle != null){
            listBeanX = (ExploreMenuListBean.ListBeanX) bundle.getSerializable("ListContent");
        }
        // initView must come before initData, which sets the adapter on the RecyclerView found
        // there.
        initView();
        initData();
        initListener();

        return view;
    }

    private void initData() {
        // A new adapter is built each time the view is created, from the content list carried in
        // the arguments.
        List<ExploreMenuListBean.ListBeanX.ContentBean> contentBeans = listBeanX.getContent();

        CarefullyChosenRecyclerViewAdapter carefullyChosenRecyclerViewAdapter = new CarefullyChosenRecyclerViewAdapter(getContext(), contentBeans);
        recyclerView.setAdapter(carefullyChosenRecyclerViewAdapter);
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    private void initListener() {
    }
}
