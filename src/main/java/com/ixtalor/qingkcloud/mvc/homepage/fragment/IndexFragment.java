/*
 * Builds the index page and shows or hides its statistics block from a saved setting, exposing the
 * live fragment through a static field so other screens can switch the block while the view
 * exists.
 */
package com.ixtalor.qingkcloud.mvc.homepage.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtalor.qingkcloud.R;
import com.ixtalor.qingkcloud.helper.SharedPreUtils;

//统计布局跟随设置页的统计开关
public class IndexFragment extends Fragment {

    public static IndexFragment inStance;
    private View statisticLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        statisticLayout = view.findViewById(R.id.index_statisticLayout);
        // Only the saved value "close" hides the block; any other value shows it.
        setStatisticLayoutStatus(!"close".equals(SharedPreUtils.getPreStringInfo(getActivity(), "isOpenStatictis6.0.1.0")));
        inStance = this;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so callers going through inStance stop reaching a layout whose view is gone.
        inStance = null;
    }

    public void setStatisticLayoutStatus(boolean show) {
        statisticLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
