/*
 * Shows a single image whose drawable resource id newInstance stores in the fragment arguments
 * under "id"; onCreateView reads the id back after inflating the layout.
 */
package com.fenbevia.jsq.concrete.entrance.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;

public class GuideFragment extends Fragment {

    private ImageView imageView;

    public static Fragment newInstance(int id) {
        Fragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // Arguments are kept when the system recreates the fragment, unlike values passed in a
        // constructor.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout parameters of the root in the layout file are not
        // applied.
        View convertView = inflater.inflate(R.layout.guide_fragment_layout, null);
        imageView = convertView.findViewById(R.id.common_image_view_id);
        Bundle bundle = getArguments();
        // Without arguments, the image view keeps whatever the layout sets.
        if (bundle != null) {
            imageView.setImageResource(bundle.getInt("id"));
        }
        return convertView;
    }
}
