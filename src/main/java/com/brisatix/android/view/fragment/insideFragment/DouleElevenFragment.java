/*
 * Fragment that only inflates and shows the fragment_doubleeleven layout, with no state or logic
 * of its own.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brisatix.android.R;

public class DouleElevenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_doubleeleven, container, false);
        return view;
    }
}
