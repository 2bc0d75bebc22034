/*
 * Builds the tutorial dialog's view. A pager holds one inflated text page for each tutorial_pages
 * string, a circle indicator follows that pager from page 0, and a close button dismisses the
 * dialog.
 */
package com.telnedex.grandbazaar.home;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseDialogFragment;
import com.telnedex.grandbazaar.utils.CirclePageIndicator;

/**
 * "How it works": swipeable pages of the tutorial_pages texts with a dot a page, and a close
 * button.
 */
public class TutorialDialogFragment extends BaseDialogFragment {

    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment creates its dialog before it asks for this view, so getDialog() can be
        // used here to set the title.
        getDialog().setTitle(R.string.how_it_works);
        View view = inflater.inflate(R.layout.dialog_tutorial, container, false);

        // Read once: the array's length is the page count, and each page position indexes it
        // directly.
        final String[] pages = getResources().getStringArray(R.array.tutorial_pages);
        ViewPager pager = (ViewPager) view.findViewById(R.id.tutorialPager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated with attachToRoot false and then added by hand, because PagerAdapter
                // expects instantiateItem to put the page into the container itself.
                TextView page = (TextView) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.component_tutorial_page, container, false);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView in instantiateItem when the pager drops a page beyond its
                // offscreen range.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        ((CirclePageIndicator) view.findViewById(R.id.tutorialIndicator)).setViewPager(pager, 0);

        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
