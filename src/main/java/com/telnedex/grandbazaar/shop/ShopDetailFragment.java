/*
 * Shows one shop's details. createInstance stores the shop id in the arguments. onViewCreated
 * binds the views and requests the shop; the reply either fills shopModel and the views through
 * setContentData, or shows the message and pops the back stack. The map item, add-to-list button
 * and gallery read shopModel, which stays null until that reply, while rating reads the id from
 * the arguments. Add and rate each send their own request with the shop id and the device's
 * installation id, then update the button or rating bar from the reply.
 */
package com.telnedex.grandbazaar.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.RequestParams;
import com.telnedex.grandbazaar.R;
import com.telnedex.grandbazaar.common.BaseActivity;
import com.telnedex.grandbazaar.common.BaseFragment;
import com.telnedex.grandbazaar.gallery.GalleryActivity;
import com.telnedex.grandbazaar.home.HomeActivity;
import com.telnedex.grandbazaar.model.ImageModel;
import com.telnedex.grandbazaar.model.ShopModel;
import com.telnedex.grandbazaar.services.GrandBazaarREST;
import com.telnedex.grandbazaar.services.GrandBazaarRESTListener;
import com.telnedex.grandbazaar.services.GrandBazaarRESTResponseHandler;
import com.telnedex.grandbazaar.utils.InstallationUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopDetailFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = ShopDetailFragment.class.getName();

    private TextView name, address, ratingCount, category, allPhotosText;
    private WebView description;
    private RatingBar ratingBar;
    private ImageView image;
    private ImageButton addToListButton;
    private ShopRatingDialogFragment ratingDialog;
    private ShopModel shopModel;
    /**
     * True while an add request is pending, so repeated taps send only one; cleared again when
     * that add fails.
     */
    private boolean addingShop = false;

    public static ShopDetailFragment createInstance(String shopId) {
        ShopDetailFragment fragment = new ShopDetailFragment();
        Bundle data = new Bundle();
        data.putString("shopId", shopId);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the map item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_detail, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever items the menu already holds before shop_detail is inflated, so only
        // this screen's items show.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shop_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.action_map:
            // Inside HomeActivity this fragment is popped and the shop selected through a static
            // call; from any other activity HomeActivity is started with the shop as the "shop"
            // extra.
            if(getActivity() instanceof HomeActivity) {
                getFragmentManager().popBackStack();
                HomeActivity.selectShop(shopModel);
            }
            else {
                Intent data = new Intent(getActivity(), HomeActivity.class);
                data.putExtra("shop", shopModel);
                startActivity(data);
            }

            handled = true;
            break;

        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }

        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        name = (TextView) view.findViewById(R.id.name);
        address = (TextView) view.findViewById(R.id.address);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        ratingCount = (TextView) view.findViewById(R.id.ratingCount);
        description = (WebView) view.findViewById(R.id.description);
        image = (ImageView) view.findViewById(R.id.mainImage);
        category = (TextView) view.findViewById(R.id.category);
        allPhotosText = (TextView) view.findViewById(R.id.allPhotos);
        // Stays hidden unless the loaded shop has more than one image.
        allPhotosText.setVisibility(View.GONE);

        addToListButton = (ImageButton) view.findViewById(R.id.addToListButton);
        addToListButton.setOnClickListener(this);
        view.findViewById(R.id.rateButton).setOnClickListener(this);

        Bundle data = getArguments();

        RequestParams params = new RequestParams();
        // Without a shopId argument the request still goes out, carrying only the language
        // parameter.
        if(data.containsKey("shopId")) {
            params.add("shop_id", data.getString("shopId"));
            params.add("udid", InstallationUtil.id(getActivity()));
        }

        // With progress shown and handleFail set, a failed load reaches listener with null data
        // and closes this screen.
        GrandBazaarREST.get(getActivity(), getString(R.string.ws_get_shop), params, new GrandBazaarRESTResponseHandler(getActivity(), listener, true, true));

        ((BaseActivity) getActivity()).showBottomBanner = true;
        ((BaseActivity) getActivity()).onCreateBanner();
    }

    private GrandBazaarRESTListener listener = new GrandBazaarRESTListener() {
        public void onResult(String message, JsonElement data) {
            // Null data means the load failed or the server refused it; the message is toasted and
            // the back stack popped.
            if(data != null) {
                Gson gson = new Gson();
                shopModel = gson.fromJson(data, ShopModel.class);
                setContentData();
            }
            else {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                getFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Runs only from the load reply, once shopModel is set; the gallery click is attached here, so
     * the gallery cannot open before the shop loads.
     */
    protected void setContentData() {
        name.setText(shopModel.getName());
        address.setText(shopModel.getAddress());
        description.loadDataWithBaseURL(null, shopModel.getDescription(), "text/html", "UTF-8", null);

        category.setText(shopModel.getCategoryName());

        int rating = shopModel.getRatingRatio();
        ratingBar.setRating(rating);
        ratingCount.setText(shopModel.getRatingCount() + " " + getString(R.string.vote));
        getView().findViewById(R.id.gallery).setOnClickListener(this);

        Picasso.with(getActivity()).load(shopModel.getMainImage()).into(image);

        // Two or more images make the all-photos text visible; one or none keep it hidden.
        if(shopModel.getImages() != null && shopModel.getImages().size() > 1) {
            allPhotosText.setVisibility(View.VISIBLE);
        }

        // Only switches to the added icon; a shop not in the list keeps the layout's icon.
        if(shopModel.isInCustomerList()) {
            addToListButton.setImageResource(R.drawable.icon_added_to_list);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addToListButton:
                // The add is sent only when the shop is loaded, not yet listed and no add is
                // pending; in every other case the already-in-list toast is shown.
                if (shopModel != null && !shopModel.isInCustomerList() && !addingShop) {
                    RequestParams params = new RequestParams();
                    params.add("shop_id", shopModel.getShopId());
                    params.add("udid", InstallationUtil.id(getActivity()));
                    // handleFail is on so a failed add reaches addShopListener with null data and
                    // can be tried again.
                    GrandBazaarREST.get(getActivity(), getString(R.string.ws_customer_add_shop), params, new GrandBazaarRESTResponseHandler(getActivity(), addShopListener, true, true));

                    // Blocks further add requests until addShopListener hears back.
                    addingShop = true;
                }
                else {
                    Toast.makeText(getActivity(), R.string.shop_already_in_list, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.rateButton:
                FragmentManager fm = getFragmentManager();
                // A new dialog on each tap; ratingDialog keeps the latest so both rating listeners
                // can show its loading state and dismiss it.
                ratingDialog = new ShopRatingDialogFragment();
                ratingDialog.setListener(ratingChangedListener);
                ratingDialog.show(fm, ShopRatingDialogFragment.TAG);
                break;

            case R.id.gallery:
                showProductGallery();
                break;
        }
    }

    /**
     * The gallery opens even with no images, then without the images extra; each image contributes
     * its URL string in list order.
     */
    public void showProductGallery() {
        Intent intent = new Intent(getActivity(), GalleryActivity.class);

        if(shopModel.getImages() != null && shopModel.getImages().size() > 0) {
            ArrayList<String> images = new ArrayList<String>();
            for (ImageModel imageModel : shopModel.getImages()) {
                images.add(imageModel.getImage());
            }
            intent.putStringArrayListExtra("images", images);
        }
        startActivity(intent);
    }

    private RatingBar.OnRatingBarChangeListener ratingChangedListener = new RatingBar.OnRatingBarChangeListener() {
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if(ratingDialog != null) {
                ratingDialog.showLoading();
            }

            // Rounds the bar's float to a whole rating: 3.5 becomes 4, 3.4 becomes 3.
            int selectedRating = Math.round(rating);

            RequestParams params = new RequestParams();
            // The id comes from the arguments, so a rating picked before the details load works too.
            params.add("shop_id", getArguments().getString("shopId"));
            params.add("rating", String.valueOf(selectedRating));
            params.add("udid", InstallationUtil.id(getActivity()));
            // No progress dialog here because the rating dialog shows its own loading; handleFail
            // lets a failure still dismiss it.
            GrandBazaarREST.get(getActivity(), getString(R.string.ws_customer_rate_shop), params, new GrandBazaarRESTResponseHandler(getActivity(), shopRatingChangedListener, false, true));
        }
    };

    private GrandBazaarRESTListener addShopListener = new GrandBazaarRESTListener() {
        public void onResult(String message, JsonElement data) {
            // The message is toasted on success and failure alike.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            if (data == null) {
                addingShop = false;
                return;
            }
            // addingShop stays true after a success, so no second add is sent even though
            // shopModel still reports the shop as not listed.
            addToListButton.setImageResource(R.drawable.icon_added_to_list);
        }
    };

    private GrandBazaarRESTListener shopRatingChangedListener = new GrandBazaarRESTListener() {
        public void onResult(String message, JsonElement data) {
            if(ratingDialog != null) {
                // Dismissed on both outcomes; allowing state loss keeps this from throwing if the
                // reply arrives after the fragment's state is saved.
                ratingDialog.dismissAllowingStateLoss();
            }

            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            // data is null when the rating request failed
            if(data != null) {
                // On success the reply's data is read as a single integer and replaces the bar's
                // value.
                int rating = data.getAsInt();
                ratingBar.setRating(rating);
            }
        }
    };
}
