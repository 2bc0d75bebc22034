package com.telnedex.grandbazaar.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseDialogFragment;

/**
 * Stars to rate a shop with. The choice goes to the listener, and showLoading swaps the stars
 * for a progress bar while the rating is sent.
 */
public class ShopRatingDialogFragment extends BaseDialogFragment {

    public static final String TAG = ShopRatingDialogFragment.class.getName();

    private RatingBar.OnRatingBarChangeListener listener;
    private RatingBar ratingBar;
    private View progressBar;

    public void setListener(RatingBar.OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.rate);
        View view = inflater.inflate(R.layout.dialog_shop_rating, container, false);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(listener);
        progressBar = view.findViewById(R.id.progressBar);
        return view;
    }

    public void showLoading() {
        ratingBar.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }
}
